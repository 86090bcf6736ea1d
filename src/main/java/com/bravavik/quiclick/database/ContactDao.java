/*
 * Reads and writes the app's SQLite tables through DatabaseHelper: fast keys, top shortcuts,
 * launch statistics and a single DeviceInfo row, plus the touch switch kept in preferences.
 * writeFastKey splits a key's Intent into component, action, data, category and flags columns, and
 * readFastKey rebuilds it, turning the stored resource names into ids. Shortcut and statistics
 * rows carry a state column: the unsynced queries select state 0, and updateState moves every row
 * from one state to another in one update. Every cursor is closed in a finally block.
 */
package com.bravavik.quiclick.database;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.model.ShortcutItem;
import com.bravavik.quiclick.model.StatisticsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库读写：快捷键、顶部快捷方式、使用统计、设备信息（DeviceInfo 只有一行）。
 */
public class ContactDao {

    /**
     * Used for resource lookups, the package name, display metrics and preferences.
     */
    private final Context context;
    private final DatabaseHelper helper;

    public ContactDao(Context context) {
        this.context = context;
        this.helper = DatabaseHelper.getInstance(context);
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the database open once it has opened it, so calling this for each
        // query does not reopen it; reads also go through the writable handle.
        return helper.getWritableDatabase();
    }

    // ---------------- FastKeyInfo ----------------

    /** 顶层快捷键（ParentId 0），按 OrderNo 排序 */
    public List<FastKeyInfo> getAllFastKeys() {
        // ParentId 0 marks the top level, so this method and getFastKeyCount() cover the same
        // rows.
        return getFastKeysByGroup(0);
    }

    public int getFastKeyCount() {
        return getFastKeyCount(0);
    }

    /** 快捷键 parentId 的子项，按 OrderNo 排序 */
    public List<FastKeyInfo> getFastKeysByGroup(int parentId) {
        List<FastKeyInfo> list = new ArrayList<FastKeyInfo>();
        // The id is bound as a selection argument rather than concatenated into the SQL.
        Cursor c = db().rawQuery("select * from FastKeyInfo where ParentId=? order by OrderNo",
                new String[] { String.valueOf(parentId) });
        try {
            // A cursor starts before the first row, so moveToNext both advances and ends the loop;
            // no rows give an empty list.
            while (c.moveToNext()) {
                list.add(readFastKey(c));
            }
        } finally {
            // Closing in finally releases the cursor even if readFastKey throws.
            c.close();
        }
        return list;
    }

    public int getFastKeyCount(int parentId) {
        Cursor c = db().rawQuery("select count(*) from FastKeyInfo where ParentId=?",
                new String[] { String.valueOf(parentId) });
        try {
            // count(*) yields one row even when nothing matches, e.g. 0 for an unused parentId;
            // the 0 fallback covers a cursor with no rows.
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public FastKeyInfo getFastKeyById(int id) {
        Cursor c = db().rawQuery("select * from FastKeyInfo where Id=?",
                new String[] { String.valueOf(id) });
        try {
            // null when no row has this Id.
            return c.moveToNext() ? readFastKey(c) : null;
        } finally {
            c.close();
        }
    }

    /** 把 k 的标题、intent 和号码写入 Id 为 k.getType() 的行（槽位行） */
    public void updateFastKey(FastKeyInfo k) {
        // updateFastKey and saveFastKey write the same columns through writeFastKey; only the
        // target row differs, so a key whose getType() and getId() differ lands on different rows.
        writeFastKey(k, k.getType());
    }

    /** 把 k 的标题、intent 和号码写入 Id 为 k.getId() 的行 */
    public void saveFastKey(FastKeyInfo k) {
        writeFastKey(k, k.getId());
    }

    /** 呼救号码：ParentId 为 6 且有号码（Extras）的行 */
    public List<String> getSosNumbers() {
        List<String> list = new ArrayList<String>();
        // Rows with a null or empty number are left out, and OrderNo sets the order of the
        // returned numbers.
        Cursor c = db().rawQuery("select Extras from FastKeyInfo where ParentId=? and Extras is not null"
                + " and Extras<>'' order by OrderNo", new String[] { "6" });
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private void writeFastKey(FastKeyInfo k, int rowId) {
        // FastKeyChinese takes the display name and Extras the number; columns such as
        // FastKeyName, FastKeyDrawable, ParentId and OrderNo are not touched.
        ContentValues cv = new ContentValues();
        cv.put("FastKeyChinese", k.getName());
        cv.put("Extras", k.getNumber());
        Intent intent = k.getIntent();
        // Every column defaults to null and flags to 0, so a key without an Intent clears the
        // stored one; readFastKey then finds no package, action or data and leaves the key without
        // an Intent.
        String pkg = null, cls = null, action = null, data = null, category = null;
        int flags = 0;
        if (intent != null) {
            ComponentName cn = intent.getComponent();
            // An explicit component stores both package and class; an implicit intent stores only
            // its target package, which may itself be null.
            if (cn != null) {
                pkg = cn.getPackageName();
                cls = cn.getClassName();
            } else {
                pkg = intent.getPackage();
            }
            action = intent.getAction();
            data = intent.getDataString();
            // Only one category is kept: for an intent with two categories, e.g. LAUNCHER and
            // DEFAULT, only the one the set's iterator yields first is stored.
            if (intent.getCategories() != null && !intent.getCategories().isEmpty()) {
                category = intent.getCategories().iterator().next();
            }
            flags = intent.getFlags();
        }
        cv.put("ComponentPackage", pkg);
        cv.put("ComponentClass", cls);
        cv.put("Action", action);
        cv.put("Data", data);
        cv.put("Category", category);
        cv.put("Flags", flags);
        // This is an update only: if no row has rowId, nothing changes and the returned count is
        // ignored, so this never creates a key.
        db().update("FastKeyInfo", cv, "Id=?", new String[] { String.valueOf(rowId) });
    }

    /**
     * Columns are found by name, so the query must select them all, as the select * queries here
     * do.
     */
    private FastKeyInfo readFastKey(Cursor c) {
        FastKeyInfo k = new FastKeyInfo();
        k.setId(c.getInt(c.getColumnIndex("Id")));
        k.setName(c.getString(c.getColumnIndex("FastKeyChinese")));
        // FastKeyName and FastKeyDrawable hold resource names that become string and drawable ids;
        // an empty or unknown name gives 0.
        k.setTitleRes(resId(c.getString(c.getColumnIndex("FastKeyName")), "string"));
        k.setIconRes(resId(c.getString(c.getColumnIndex("FastKeyDrawable")), "drawable"));
        k.setKind(c.getInt(c.getColumnIndex("FastKeyType")));
        // The ParentId column becomes the key's category.
        k.setCategory(c.getInt(c.getColumnIndex("ParentId")));
        k.setNumber(c.getString(c.getColumnIndex("Extras")));
        String pkg = c.getString(c.getColumnIndex("ComponentPackage"));
        String cls = c.getString(c.getColumnIndex("ComponentClass"));
        String action = c.getString(c.getColumnIndex("Action"));
        String data = c.getString(c.getColumnIndex("Data"));
        String category = c.getString(c.getColumnIndex("Category"));
        // An Intent is rebuilt only when a package, action or data is present; a row with only a
        // class or a category gets none.
        if (!TextUtils.isEmpty(pkg) || !TextUtils.isEmpty(action) || !TextUtils.isEmpty(data)) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            // A class name is used only together with its package; without a package the class is
            // dropped and the intent stays implicit.
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
                intent.setClassName(pkg, cls);
            } else if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            if (!TextUtils.isEmpty(data)) {
                intent.setData(Uri.parse(data));
            }
            if (!TextUtils.isEmpty(category)) {
                intent.addCategory(category);
            }
            // Flags come back as the raw int writeFastKey stored, 0 when the key had no Intent.
            intent.setFlags(c.getInt(c.getColumnIndex("Flags")));
            k.setIntent(intent);
        }
        return k;
    }

    /**
     * getIdentifier also returns 0 when this package has no resource of that name and type.
     */
    private int resId(String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // ---------------- ShortPackageInfo ----------------

    /** 顶部快捷方式，按 position 排序 */
    public List<ShortcutItem> getShortcuts() {
        // The SQL has no placeholders, so the arguments are null.
        return queryShortcuts("select * from ShortPackageInfo order by position", null);
    }

    public ShortcutItem getShortcut(int position) {
        List<ShortcutItem> list = queryShortcuts("select * from ShortPackageInfo where position=?",
                new String[] { String.valueOf(position) });
        // Several rows may share a position; the first row returned is used, or null when there is
        // none.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ShortcutItem> getShortcutsByPackage(String packageName) {
        return queryShortcuts("select * from ShortPackageInfo where packageName=? order by position",
                new String[] { packageName });
    }

    /**
     * Selects state 0; updateShortcutSyncState(0, n) moves the rows that are in state 0 at that
     * moment to state n.
     */
    public List<ShortcutItem> getUnsyncedShortcuts() {
        return queryShortcuts("select * from ShortPackageInfo where state=?", new String[] { "0" });
    }

    public void insertShortcut(ShortcutItem item) {
        // "Id" is the null-column hack for insert; the database assigns Id itself, since
        // shortcutValues never sets it.
        db().insert("ShortPackageInfo", "Id", shortcutValues(item));
    }

    /** 按 position 覆盖 */
    public void updateShortcut(ShortcutItem item) {
        // Every row at that position is overwritten; when no such row exists, nothing is inserted.
        db().update("ShortPackageInfo", shortcutValues(item), "position=?",
                new String[] { String.valueOf(item.getPosition()) });
    }

    /**
     * Moves every row in state from to state to, e.g. (0, 1) empties what getUnsyncedShortcuts
     * would return.
     */
    public void updateShortcutSyncState(int from, int to) {
        updateState("ShortPackageInfo", from, to);
    }

    private ContentValues shortcutValues(ShortcutItem item) {
        ContentValues cv = new ContentValues();
        cv.put("packageName", item.getPackageName());
        cv.put("className", item.getClassName());
        cv.put("position", item.getPosition());
        cv.put("state", item.getState());
        cv.put("shortType", item.getShortType());
        return cv;
    }

    /**
     * Shared reader for the four shortcut queries; columns are read by name, so each query selects
     * *.
     */
    private List<ShortcutItem> queryShortcuts(String sql, String[] args) {
        List<ShortcutItem> list = new ArrayList<ShortcutItem>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                ShortcutItem item = new ShortcutItem();
                item.setPackageName(c.getString(c.getColumnIndex("packageName")));
                item.setClassName(c.getString(c.getColumnIndex("className")));
                item.setPosition(c.getInt(c.getColumnIndex("position")));
                item.setState(c.getInt(c.getColumnIndex("state")));
                item.setShortType(c.getInt(c.getColumnIndex("shortType")));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private void updateState(String table, int from, int to) {
        ContentValues cv = new ContentValues();
        cv.put("state", to);
        // Only the two fixed table names reach here; rows in any state other than from are
        // untouched.
        db().update(table, cv, "state=?", new String[] { String.valueOf(from) });
    }

    // ---------------- AppStatistics ----------------

    public void insertStatistics(StatisticsItem item) {
        // The state is stored as given; rows saved with 0 are the ones getUnsyncedStatistics
        // returns.
        ContentValues cv = new ContentValues();
        cv.put("appId", item.getAppId());
        cv.put("appVersion", item.getAppVersion());
        cv.put("appTitle", item.getAppTitle());
        cv.put("startTime", item.getStartTime());
        cv.put("state", item.getState());
        db().insert("AppStatistics", "Id", cv);
    }

    public List<StatisticsItem> getUnsyncedStatistics() {
        List<StatisticsItem> list = new ArrayList<StatisticsItem>();
        Cursor c = db().rawQuery("select * from AppStatistics where state=?", new String[] { "0" });
        try {
            while (c.moveToNext()) {
                StatisticsItem item = new StatisticsItem();
                item.setAppId(c.getString(c.getColumnIndex("appId")));
                item.setAppVersion(c.getString(c.getColumnIndex("appVersion")));
                item.setAppTitle(c.getString(c.getColumnIndex("appTitle")));
                // startTime is read back with getLong.
                item.setStartTime(c.getLong(c.getColumnIndex("startTime")));
                item.setState(c.getInt(c.getColumnIndex("state")));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void updateStatisticsSyncState(int from, int to) {
        updateState("AppStatistics", from, to);
    }

    // ---------------- DeviceInfo（一行） ----------------

    /** 扫描得到的设备号 */
    public void saveDeviceId(String id) {
        ContentValues cv = new ContentValues();
        // Only activeid is set; the update leaves the row's other columns as they were.
        cv.put("activeid", id);
        saveDeviceInfo(cv);
    }

    /** 只由服务器的激活应答写入 */
    public void saveActivateCode(String code) {
        ContentValues cv = new ContentValues();
        cv.put("activecode", code);
        saveDeviceInfo(cv);
    }

    public String getActivateCode() {
        return getDeviceInfo("activecode");
    }

    public void saveRegisterInfo(String devId, String date) {
        // Width and height are the current DisplayMetrics in pixels, so they follow the
        // orientation at call time, e.g. 1080 by 1920 in portrait but 1920 by 1080 in landscape.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ContentValues cv = new ContentValues();
        cv.put("devId", devId);
        cv.put("registerTime", date);
        cv.put("devModel", Build.MODEL);
        cv.put("screenWidth", dm.widthPixels);
        cv.put("screenHeight", dm.heightPixels);
        saveDeviceInfo(cv);
    }

    public String getDeviceId() {
        return getDeviceInfo("devId");
    }

    /** 扫描得到、随激活请求发送的设备码 */
    public String getActiveId() {
        return getDeviceInfo("activeid");
    }

    public boolean isDeviceRegistered() {
        // True once devId is non-empty; a missing row or a null devId gives false.
        return !TextUtils.isEmpty(getDeviceId());
    }

    private void saveDeviceInfo(ContentValues cv) {
        // An update with no where clause writes every row; a row is inserted only when the update
        // touched none, so later calls fill the same row column by column.
        if (db().update("DeviceInfo", cv, null, null) == 0) {
            db().insert("DeviceInfo", "Id", cv);
        }
    }

    private String getDeviceInfo(String column) {
        // Reads the column from the first row returned; with the single DeviceInfo row, that is
        // the device row.
        Cursor c = db().query("DeviceInfo", new String[] { column }, null, null, null, null, null);
        try {
            // null when the table has no row or the column is null.
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    // ---------------- 设置 ----------------

    /** 触摸开关：1 开 / 0 关，默认 1（ModeSetting 写入） */
    public int getSwitchState() {
        // Read from the default SharedPreferences, not from the database.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("touch_switch", 1);
    }
}
