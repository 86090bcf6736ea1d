/*
 * Plain holder of one fast key. FastKeyLauncher reads kind to choose between starting the stored
 * intent and running the built-in function selected by id. launchByName matches name against the
 * keys ContactDao returns.
 */
package com.bravavik.quiclick.model;

import android.content.Intent;

/**
 * FastKeyInfo 表的一行。name 为 FastKeyChinese；titleRes/iconRes 为
 * FastKeyName/FastKeyDrawable 所指的资源id（由 ContactDao 读取时解析）；kind 为 FastKeyType
 * （0 intent，1 内置功能）；category 为 ParentId；type 为 updateFastKey 要写入的行id；
 * number 为 Extras（呼救号码）。
 */
public class FastKeyInfo {
    /**
     * For built-in keys this is the value launchFunction switches on; for example, 8 opens
     * LightActivity and 6 opens SosActivity.
     */
    private int id;
    private String name;
    private int titleRes;
    private int iconRes;
    /**
     * 0 makes FastKeyLauncher.launch start intent, which must then be non-null; any other value
     * runs launchFunction with id.
     */
    private int kind;
    private int category;
    private int type;
    private String number;
    /**
     * Only used when kind is 0. launch adds FLAG_ACTIVITY_NEW_TASK to this same object, so the
     * flag stays on it afterwards.
     */
    private Intent intent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
