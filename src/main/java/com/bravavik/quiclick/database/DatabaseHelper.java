/*
 * Owns the app's SQLite database through a single shared helper returned by getInstance. On first
 * open, onCreate builds six tables through createTable. It fills the fast-key table from an asset
 * script plus fixed inserts, then writes four default shortcut rows whose first entry depends on
 * the build flavor. onUpgrade runs each migration whose threshold the stored version falls below,
 * all inside one outer transaction, so a database several versions behind runs every later step in
 * order. Query cursors and result values are kept in shared fields.
 */
package com.bravavik.quiclick.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.model.ShortcutItem;

import channel.AppChannel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
     * each new step in onUpgrade must be keyed to the new number.
     */
    private static final int DB_VERSION = 9; // 数据版本号

    private static final String DB_NAME = "quiclick.db"; // 数据库名字

    // 数据库字段类型
    private static final String TYPE_PRIMARY_KEY = "INTEGER PRIMARY KEY";
    private static final String TYPE_INT = "INT";
    private static final String TYPE_TEXT = "TEXT";
    private static final String TYPE_BLOB = "BLOB";

    private Context context;
    /**
     * Filled lazily by getInstance; closeInstance clears it, so the next getInstance builds a
     * fresh helper.
     */
    private static DatabaseHelper instance;

    /**
     * Shared by hasDeviceInfoTable and getDeviceCount, and each closes it before returning.
     */
    private Cursor cursor;
    /**
     * hasDeviceInfoTable only ever sets this to true and never back to false.
     */
    boolean tableExists;
    private int deviceCount;

    /**
     * Private, so callers go through getInstance. The stored context supplies the assets and
     * resources used for seeding and upgrades.
     */
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Synchronized on the helper, so concurrent callers open or return the writable database one
     * at a time.
     */
    @Override
    public  synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * 该方法在数据库第一次创建的时候会执行
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 根据是否存在设备信息表判断是否需要创建其它表
        if (!hasDeviceInfoTable(db)) {
            // Seeding happens only if DeviceInfo is absent. The tables are created first because
            // executeAssetSql and the preset inserts write into FastKeyInfo.
            createShortPackageTable(db);
            createDeviceInfoTable(db);
            createAppStatisticsTable(db);
            createWebSiteInfoTable(db);
            createIntentAppInfoTable(db);
            createFastKeyTable(db);//创建快捷键表
            executeAssetSql(db);//快捷键表写数据脚本
            insertFastKeyPresets(db);//插入FastKey默认值
            insertWebsiteFastKey(db);//插入一键网站入口
            List<ShortcutItem> shortList = new ArrayList<ShortcutItem>();
            // Four flavors start with a fast-key shortcut (shortType 1) whose packageName "37"
            // matches the id of the row insertWebsiteFastKey adds. All other flavors start with a
            // shortcut to this app's AppManagerActivity.
            AppChannel.AppFlavor flavor = AppChannel.fromPackageName(this.context.getPackageName());
            if(flavor == AppChannel.AppFlavor.ADPZM || flavor == AppChannel.AppFlavor.ADPVIPZM || flavor == AppChannel.AppFlavor.MKLZM || flavor == AppChannel.AppFlavor.DKZM) {
                ShortcutItem shortcutItem1 = new ShortcutItem();
                shortcutItem1.setPackageName("37");
                shortcutItem1.setPosition(0);
                shortcutItem1.setState(0);
                shortcutItem1.setShortType(1);
                shortList.add(shortcutItem1);
            } else {
                ShortcutItem shortcutItem1 = new ShortcutItem();
                shortcutItem1.setPackageName("com.bravavik.quiclick");
                shortcutItem1.setClassName("com.bravavik.quiclick.activity.AppManagerActivity");
                shortcutItem1.setPosition(0);
                shortcutItem1.setState(0);
                shortcutItem1.setShortType(0);
                shortList.add(shortcutItem1);
            }


            ShortcutItem shortcutItem2 = new ShortcutItem();
            shortcutItem2.setPackageName("com.android.settings");
            // An empty string is stored rather than null.
            shortcutItem2.setClassName("");
            shortcutItem2.setPosition(1);
            shortcutItem2.setState(0);
            shortcutItem2.setShortType(0);
            shortList.add(shortcutItem2);

            ShortcutItem shortcutItem3 = new ShortcutItem();
            String deviceModel = Build.MODEL;
            // Two device model prefixes get the dialer package in slot 2 instead of contacts.
            if (deviceModel.startsWith("MX4") || deviceModel.startsWith("M045")) {
                shortcutItem3.setPackageName("com.android.dialer");
            } else {
                shortcutItem3.setPackageName("com.android.contacts");
            }
            shortcutItem3.setClassName("");
            shortcutItem3.setPosition(2);
            shortcutItem3.setState(0);
            shortcutItem3.setShortType(0);
            shortList.add(shortcutItem3);

            ShortcutItem shortcutItem4 = new ShortcutItem();
            // A shortType 1 entry with packageName "8", the same value updateLightActivityEntries
            // writes on upgrade.
            shortcutItem4.setPackageName("8");
            shortcutItem4.setPosition(3);
            shortcutItem4.setState(0);
            shortcutItem4.setShortType(1);
            shortList.add(shortcutItem4);

            // The bound of 4 matches the four items built above. ContentValues(4) is only an
            // initial capacity, and five keys are put. Passing "id" as the null-column hack
            // matters only for an empty row.
            for (int i = 0; i < 4; i++) {
                ShortcutItem item = shortList.get(i);
                ContentValues cv = new ContentValues(4);
                cv.put("packageName", item.getPackageName());
                cv.put("position", item.getPosition());
                cv.put("state", item.getState());
                cv.put("className", item.getClassName());
                cv.put("shortType", item.getShortType());
                db.insert("ShortPackageInfo", "id", cv);
            }
        }
    }

    /**
     * 检查是否存在设备信息表
     */
    public boolean hasDeviceInfoTable(SQLiteDatabase db) {
        // Counts sqlite_master entries of type table named DeviceInfo; any count above zero marks
        // the table present.
        cursor = db.rawQuery(
                "select count(*) as c from sqlite_master where " +
                        "type ='table' and name ='DeviceInfo';", null);
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0) {
                tableExists = true;
            }
        }
        cursor.close();
        return tableExists;
    }

    /**
     * 统计设备信息表中的记录数
     */
    public int getDeviceCount(SQLiteDatabase db) {
        // count(*) always yields one row, so deviceCount takes the current count.
        cursor = db.rawQuery("select count(*) from deviceInfo", null);
        if(cursor.moveToNext()) {
            deviceCount = cursor.getInt(0);
        }
        cursor.close();
        return deviceCount;
    }

    /**
     * 在DB_VERSION比之前版本新的情况下执行
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative. An oldVersion of 5 skips the first block and runs the <6, <7, <8
        // and <9 blocks in that order. Helpers that begin their own transactions nest inside this
        // one, so nothing commits unless the whole chain reaches setTransactionSuccessful.
        db.beginTransaction();
        if (oldVersion <= 4) {// 更新灯光效果图标
            updateIntentAppIcon(db);
        }
        if (oldVersion < 6) {// 更改表结构及修改灯光效果包名
            addClassNameColumn(db);
            updateShortPackageNames(db);
        }
        if (oldVersion < 7) {
            addShortTypeColumn(db);
            updateLightActivityEntries(db);
            // A plain CREATE TABLE, so this relies on FastKeyInfo not existing before version 7.
            createFastKeyTable(db);//创建快捷键表
            executeAssetSql(db);//快捷键表写数据脚本
        }
        if (oldVersion < 8) {
            insertFastKeyPresets(db);//插入FastKey默认值
        }
        if (oldVersion < 9) {
            insertWebsiteFastKey(db);//插入一键网站入口
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void insertWebsiteFastKey(SQLiteDatabase db){
        // The fixed id 37 is what the flavor-specific default shortcut in onCreate stores. Because
        // Id is the primary key, running this when row 37 already exists makes execSQL throw.
        db.execSQL("insert into [FastKeyInfo] (id,FastKeyName,FastKeyType,FastKeyDrawable,OrderNo,FastKeyChinese,ComponentPackage,ComponentClass,Action,Data,Category,Extras,Flags,ParentId,Type) values(37,'fast_website', 1, 'fasticon_web', 5, '一键网站', null, null, null, null, null, null, 0, '1', null);");
    }


    private void insertFastKeyPresets(SQLiteDatabase db) {
        db.beginTransaction();
        // Removes one preset by its FastKeyChinese text, then inserts rows with the fixed ids 22
        // and 6.
        db.execSQL("delete from FastKeyInfo where FastKeyChinese='一键截屏'");
        db.execSQL("insert into [FastKeyInfo] (id,FastKeyName,FastKeyType,FastKeyDrawable,OrderNo,FastKeyChinese,ComponentPackage,ComponentClass,Action,Data,Category,Extras,Flags,ParentId,Type) values(22,'arrive_video', 1, 'yijian_arrive_video', 4, '一键录像', null, null, null, null, null, null, 0, '1', null);");
        db.execSQL("insert into [FastKeyInfo] (id,FastKeyName,FastKeyType,FastKeyDrawable,OrderNo,FastKeyChinese,ComponentPackage,ComponentClass,Action,Data,Category,Extras,Flags,ParentId,Type) values(6,'fast_help', 1, 'fasticon_help', 8, '一键呼救', null, null, null, null, null, null, 0, '0', null);");
        // Adds four child rows whose ParentId '6' is the id inserted just above. Each has id 32+i
        // and OrderNo i, so i=1 gives id 33 with OrderNo 1, and i=4 gives id 36 with OrderNo 4.
        for(int i=1;i<=4;i++)
        {
            db.execSQL("insert into [FastKeyInfo] (id,FastKeyName,FastKeyType,FastKeyDrawable,OrderNo,FastKeyChinese,ComponentPackage,ComponentClass,Action,Data,Category,Extras,Flags,ParentId,Type) values("
                    + (32+i) +",'fast_help', 0, 'fasticon_help', " + i + ", '尚未定义', null, null, null, null, null, null, 0, '6', null);");
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    private void executeAssetSql(SQLiteDatabase db) {
        try {
            // Reads insert_fast.sql as UTF-8 and runs each non-empty line as one statement, so
            // every statement in the asset must fit on a single line.
            InputStream inputStream = context.getAssets().open("insert_fast.sql");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    if (!TextUtils.isEmpty(line))
                        db.execSQL(line);
                }
            } finally {
                br.close();
                inputStream.close();
            }

        } catch (SQLException e) {
            // A failing statement or a missing asset stops the loop. Statements already run stay
            // applied, and the exception is not rethrown.
            e.fillInStackTrace();
        } catch (IOException e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Must run after addClassNameColumn because both updates write className. Self-launch rows get
     * AppManagerActivity, and rows stored as 'IntentAppInfo3' are repointed to this app's
     * LightActivity.
     */
    private void updateShortPackageNames(SQLiteDatabase db) {
        // 更新快捷方式的类名，并将灯光效果条目改为本应用的包名与类名
        db.beginTransaction();
        db.execSQL("update shortpackageInfo set className='com.bravavik.quiclick.activity.AppManagerActivity' where packagename='com.bravavik.quiclick'");

        db.execSQL("update shortpackageInfo set packagename='com.bravavik.quiclick',className='com.bravavik.quiclick.activity.LightActivity' where packagename='IntentAppInfo3'");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** 将灯光效果条目改为快捷键类型 */
    private void updateLightActivityEntries(SQLiteDatabase db) {
        // Runs after addShortTypeColumn because it sets shortType. It turns rows pointing at
        // LightActivity into shortType 1 rows with packageName '8' and an empty className.
        db.execSQL("update shortpackageInfo set className='',packagename='8',shortType=1 where className='com.bravavik.quiclick.activity.LightActivity'");
    }

    // 更新图标
    private void updateIntentAppIcon(SQLiteDatabase db) {
        db.beginTransaction();
        // If decoding yields null, bitmapToBytes returns null and the icon of row 3 is set to
        // NULL.
        Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_new);
        byte[] icon3 = bitmapToBytes(bitmap3);
        db.execSQL("update intentAppInfo set icon=? where id=3", new Object[] { icon3 });
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 向ShortPackageInfo表中添加className字段
     */
    private void addClassNameColumn(SQLiteDatabase db) {
        db.beginTransaction();
        // The check lets this step repeat without the error SQLite raises when adding a column
        // that already exists.
        if (!columnExists(db, "ShortPackageInfo", "className")) {
            db.execSQL("ALTER TABLE ShortPackageInfo ADD className Text ");
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void addShortTypeColumn(SQLiteDatabase db) {
        db.beginTransaction();
        if (!columnExists(db, "ShortPackageInfo", "shortType")) {
            // Declared with no type and a default of 0, so existing rows read shortType as 0.
            db.execSQL("ALTER TABLE ShortPackageInfo ADD shortType default 0 ");
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * @param db
     * @param tableName 表名
     * @param columnName 字段名
     * @return 判断表中是否存在某字段
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        db.beginTransaction();
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            // LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex gives
            // -1 only when the column is absent. Any exception, such as a missing table, leaves
            // the result false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            hasColumn = (cursor != null && cursor.getColumnIndex(columnName) != -1);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasColumn;
    }

    private void createTable(SQLiteDatabase db, Map<String, String> columnsMap, String tableName) {
        StringBuilder columns = new StringBuilder();
        // Builds "CREATE TABLE name (col type,col type)". For example, {Id: INTEGER PRIMARY KEY,
        // name: TEXT} gives "CREATE TABLE t (Id INTEGER PRIMARY KEY,name TEXT)", with the column
        // order set by HashMap iteration. An empty map has no trailing comma to strip and yields
        // "CREATE TABLE t ()".
        columns.append("CREATE TABLE " + tableName + " (");
        Set<Entry<String, String>> set = columnsMap.entrySet();
        for (Entry<String, String> entry : set) {
            String k = entry.getKey();
            String v = entry.getValue();
            columns.append(k.toString() + " " + v.toString() + ",");
        }
        // 判断最后是否包含','并删除
        if (columns.lastIndexOf(",") == columns.length() - 1) {
            columns.deleteCharAt(columns.length() - 1);
        }
        String tableSql = columns.append(")").toString();
        db.execSQL(tableSql);
    }

    private void createShortPackageTable(SQLiteDatabase db) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Id", TYPE_PRIMARY_KEY);
        map.put("packageName", DatabaseHelper.TYPE_TEXT);
        // TEXT affinity, so the int positions inserted in onCreate are stored as text.
        map.put("position", DatabaseHelper.TYPE_TEXT);
        map.put("state", DatabaseHelper.TYPE_INT);
        map.put("className", DatabaseHelper.TYPE_TEXT);
        map.put("shortType", DatabaseHelper.TYPE_INT);
        createTable(db, map, "ShortPackageInfo");
    }

    private void createDeviceInfoTable(SQLiteDatabase db) {
        Map<String, String> DeviceInfoMap = new HashMap<String, String>();
        DeviceInfoMap.put("Id", TYPE_PRIMARY_KEY);
        DeviceInfoMap.put("deviceType", TYPE_TEXT);
        DeviceInfoMap.put("osType", TYPE_TEXT);
        DeviceInfoMap.put("devId", TYPE_TEXT);
        DeviceInfoMap.put("screenWidth", TYPE_INT);
        DeviceInfoMap.put("screenHeight", TYPE_INT);
        DeviceInfoMap.put("devModel", TYPE_TEXT);
        DeviceInfoMap.put("registerTime", TYPE_TEXT);
        DeviceInfoMap.put("activeid", TYPE_TEXT);
        DeviceInfoMap.put("activecode", TYPE_TEXT);
        createTable(db, DeviceInfoMap, "DeviceInfo");
    }

    private void createAppStatisticsTable(SQLiteDatabase db) {
        Map<String, String> AppStatisticsMap = new HashMap<String, String>();
        AppStatisticsMap.put("Id", TYPE_PRIMARY_KEY);
        AppStatisticsMap.put("appId", TYPE_TEXT);
        AppStatisticsMap.put("appVersion", TYPE_TEXT);
        AppStatisticsMap.put("appTitle", TYPE_TEXT);
        AppStatisticsMap.put("startTime", TYPE_INT);
        AppStatisticsMap.put("state", TYPE_INT);
        createTable(db, AppStatisticsMap, "AppStatistics");
    }

    private void createWebSiteInfoTable(SQLiteDatabase db) {
        Map<String, String> WebSiteInfoMap = new HashMap<String, String>();
        WebSiteInfoMap.put("Id", TYPE_PRIMARY_KEY);
        WebSiteInfoMap.put("webName", TYPE_TEXT);
        WebSiteInfoMap.put("webSite", TYPE_TEXT);
        WebSiteInfoMap.put("position", TYPE_TEXT);
        WebSiteInfoMap.put("state", TYPE_INT);
        createTable(db, WebSiteInfoMap, "webSiteInfo");
    }

    private void createIntentAppInfoTable(SQLiteDatabase db) {
        Map<String, String> InfoMap = new HashMap<String, String>();
        InfoMap.put("Id", TYPE_PRIMARY_KEY);
        InfoMap.put("name", TYPE_TEXT);
        InfoMap.put("icon", TYPE_BLOB);
        InfoMap.put("action", TYPE_TEXT);
        createTable(db, InfoMap, "intentAppInfo");
    }


    /**
     * 创建快捷键表
     */
    private void createFastKeyTable(SQLiteDatabase db) {
        Map<String, String> FastKeyMap = new HashMap<String, String>();
        FastKeyMap.put("Id", TYPE_PRIMARY_KEY);
        FastKeyMap.put("FastKeyName", TYPE_TEXT);
        FastKeyMap.put("FastKeyType", TYPE_INT);
        FastKeyMap.put("FastKeyDrawable", TYPE_TEXT);
        FastKeyMap.put("OrderNo", TYPE_INT);
        FastKeyMap.put("FastKeyChinese", TYPE_TEXT);
        FastKeyMap.put("ComponentPackage", TYPE_TEXT);
        FastKeyMap.put("ComponentClass", TYPE_TEXT);
        FastKeyMap.put("Action", TYPE_TEXT);
        FastKeyMap.put("Data", TYPE_TEXT);
        FastKeyMap.put("Category", TYPE_TEXT);
        FastKeyMap.put("Extras", TYPE_TEXT);
        FastKeyMap.put("Flags", TYPE_INT);
        FastKeyMap.put("ParentId", TYPE_INT);
        FastKeyMap.put("Type", TYPE_TEXT);
        createTable(db, FastKeyMap, "FastKeyInfo");
    }


    /**
     * Encodes as PNG, for which the quality of 100 has no effect since PNG is lossless. Returns
     * null for a null bitmap or if closing the stream fails.
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] data = null;
        if (bitmap == null) {
            return data;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            data = output.toByteArray();
            output.close();
        } catch (IOException e) {
        }
        return data;
    }

    /**
     * Built with the application context, so the Activity passed in is not held by the singleton.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * getWritableDatabase opens the database if needed and then closes it. Any error is printed,
     * and the singleton is cleared in either case.
     */
    public void closeInstance() {
        if (instance != null) {
            try {
                instance.getWritableDatabase().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }
}
