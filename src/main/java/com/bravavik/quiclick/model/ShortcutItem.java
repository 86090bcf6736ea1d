/*
 * Plain holder of one top-button entry. PhoneUtils.resolveShortcut turns an app entry into its
 * launcher activity. ShortcutsSerializer writes packageName, className, position and shortType,
 * but not state, into the upload array.
 */
package com.bravavik.quiclick.model;

/**
 * ShortPackageInfo 表的一行：packageName 为应用包名或快捷键id，position 为顶部按钮序号 0..3，
 * state 为同步状态（0 新，1 同步中，2 已同步），shortType 0 应用 / 1 快捷键。
 */
public class ShortcutItem {
    private String packageName;
    /**
     * May be empty or null; resolveShortcut then takes the first launcher activity of the package.
     */
    private String className;
    private int position;
    private int state;
    private int shortType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getShortType() {
        return shortType;
    }

    public void setShortType(int shortType) {
        this.shortType = shortType;
    }
}
