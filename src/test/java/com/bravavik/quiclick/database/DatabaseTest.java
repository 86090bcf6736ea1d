/*
 * Exercises DatabaseHelper and ContactDao against a real SQLite file under Robolectric. The tests
 * cover the rows a new database is seeded with, upgrades from user versions 5 to 8 that must end
 * identical to a fresh version 9 database, where fast-key writes land, and how sync states move.
 * The helper is a static singleton, so resetDb closes it through reflection before and after every
 * test. The upgrade test builds each old database by hand from the DDL and rows of a freshly
 * created one, then compares text dumps.
 */
package com.bravavik.quiclick.database;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.model.ShortcutItem;
import com.bravavik.quiclick.model.StatisticsItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Class name the top button at position 0 holds, both when seeded and after every upgrade.
     */
    static final String MAIN = "com.bravavik.quiclick.activity.AppManagerActivity";
    /**
     * Name a fast-key row reads back with once its contents have been written to a different row,
     * as the slot test checks.
     */
    static final String NONE = "\u5C1A\u672A\u5B9A\u4E49";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The helper keeps its connection in the private static field instance, reached through
     * reflection. closeInstance runs only when an earlier test created one, so a connection opened
     * in one test is not carried into the next.
     */
    @Before
    @After
    public void resetDb() throws Exception {
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) ((DatabaseHelper) f.get(null)).closeInstance();
    }

    /**
     * Keeps the DAO's order, so the list assertions check both which ids come back and their
     * order.
     */
    static List<Integer> ids(List<FastKeyInfo> keys) {
        List<Integer> l = new ArrayList<Integer>();
        for (FastKeyInfo k : keys) l.add(k.getId());
        return l;
    }

    /**
     * The four seeded top buttons take positions 0 to 3. Only the last has shortType 1, which
     * stores a fast-key id ("8") in packageName instead of a package.
     */
    @Test
    public void newDatabaseHoldsTopButtonsAssetKeysAndPresets() throws Exception {
        ContactDao dao = new ContactDao(app);
        List<ShortcutItem> s = dao.getShortcuts();
        assertEquals(4, s.size());
        String[] pkg = { "com.bravavik.quiclick", "com.android.settings", "com.android.contacts", "8" };
        for (int i = 0; i < 4; i++) {
            assertEquals(pkg[i], s.get(i).getPackageName());
            assertEquals(i == 3 ? 1 : 0, s.get(i).getShortType());
            assertEquals(0, s.get(i).getState());
        }
        assertEquals(MAIN, s.get(0).getClassName());
        // Each asset line inserts one FastKeyInfo row. The id is the text between "values(" and
        // the next comma, so a line containing "values(12, ..." yields 12. The id doubles as the
        // assertion message.
        BufferedReader r = new BufferedReader(new InputStreamReader(app.getAssets().open("insert_fast.sql"), "utf-8"));
        int lines = 0;
        for (String l; (l = r.readLine()) != null; lines++) {
            String id = l.substring(l.indexOf("values(") + 7, l.indexOf(',', l.indexOf("values(")));
            assertNotNull(id, dao.getFastKeyById(Integer.parseInt(id)));
        }
        // Beyond the asset rows, the table holds seven more: presets 6, 22 and 33 to 36, plus key
        // 37, matching what the upgrade test adds per version.
        assertEquals(lines + 7, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getWritableDatabase(), "FastKeyInfo"));
        // Ids are not in ascending order here, so this pins the order the DAO sorts by rather than
        // by Id.
        assertEquals(Arrays.asList(1, 8, 10, 14, 6), ids(dao.getAllFastKeys()));
        assertEquals(Arrays.asList(2, 3, 4, 22, 37), ids(dao.getFastKeysByGroup(1)));
        assertEquals(Arrays.asList(33, 34, 35, 36), ids(dao.getFastKeysByGroup(6)));
        assertEquals(Arrays.asList(23, 24, 25, 26), ids(dao.getFastKeysByGroup(10)));
    }

    /**
     * With a null table, this lists every table with its column names sorted, read from a zero-row
     * query, so a column added by ALTER TABLE compares equal to one declared in CREATE TABLE. With
     * a table name, it writes every row ordered by Id with each cell followed by '|'; a null cell
     * prints as "null".
     */
    static String dump(SQLiteDatabase db, String table) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.rawQuery(table == null ? "select name from sqlite_master where type='table' order by name"
                : "select * from " + table + " order by Id", null);
        while (c.moveToNext()) {
            if (table == null) {
                Cursor t = db.rawQuery("select * from " + c.getString(0) + " limit 0", null);
                String[] n = t.getColumnNames();
                Arrays.sort(n);
                t.close();
                sb.append(c.getString(0)).append(Arrays.toString(n));
            } else {
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append('|');
            }
            sb.append('\n');
        }
        c.close();
        return sb.toString();
    }

    /**
     * The fresh database's dumps are the target every upgraded database must match.
     */
    @Test
    public void upgradeFrom5To8EndsAtNewSchemaWithPresets() {
        SQLiteDatabase fresh = DatabaseHelper.getInstance(app).getWritableDatabase();
        String schema = dump(fresh, null), keys = dump(fresh, "FastKeyInfo");
        List<String> ddl = new ArrayList<String>();
        // The ORDER BY expression is 0 for every other table and 1 for FastKeyInfo, so
        // FastKeyInfo's DDL sorts last and the loop below can drop it for versions without that
        // table.
        Cursor c = fresh.rawQuery("select sql from sqlite_master where type='table' and name not in"
                + " ('android_metadata','ShortPackageInfo') order by name='FastKeyInfo'", null);
        while (c.moveToNext()) ddl.add(c.getString(0));
        c.close();
        List<ContentValues> rows = new ArrayList<ContentValues>();
        c = fresh.rawQuery("select * from FastKeyInfo", null);
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
            rows.add(cv);
        }
        c.close();
        List<Integer> presets = Arrays.asList(6, 22, 33, 34, 35, 36);
        // Each round deletes the file, recreates the version-v layout, stamps user_version v and
        // reopens through the helper, which must upgrade it to 9.
        for (int v = 5; v <= 8; v++) {
            DatabaseHelper.getInstance(app).closeInstance();
            app.deleteDatabase("quiclick.db");
            // Opened directly rather than through the helper, so neither onCreate nor onUpgrade
            // runs while the old layout is built.
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("quiclick.db"), null);
            // <6 adds className, <7 shortType and FastKeyInfo, <8 the presets, <9 key 37
            for (int i = 0; i < ddl.size() - (v < 7 ? 1 : 0); i++) old.execSQL(ddl.get(i));
            // Reproduces ShortPackageInfo as it was: className appears from version 6 and
            // shortType from version 7.
            old.execSQL("create table ShortPackageInfo (Id INTEGER PRIMARY KEY, packageName TEXT, position TEXT, state INT"
                    + (v > 5 ? ", className TEXT" : "") + (v > 6 ? ", shortType INT" : "") + ")");
            // Position 3 holds the same button in each old format: "IntentAppInfo3" in v5, a
            // LightActivity class name in v6, and fast key "8" with shortType 1 from v7. The
            // assertions below require all of them to end as "8" with type 1.
            ContentValues a = new ContentValues(), b = new ContentValues();
            a.put("packageName", "com.bravavik.quiclick");
            a.put("position", 0);
            b.put("position", 3);
            b.put("packageName", v == 5 ? "IntentAppInfo3" : v == 6 ? "com.bravavik.quiclick" : "8");
            if (v > 5) {
                a.put("className", MAIN);
                b.put("className", v == 6 ? "com.bravavik.quiclick.activity.LightActivity" : "");
            }
            if (v > 6) {
                b.put("shortType", 1);
                for (ContentValues cv : rows) {
                    int id = cv.getAsInteger("Id");
                    // Key 37 is never copied, and the presets are copied only for v8. For example,
                    // row 22 is present only when v is 8.
                    if (id != 37 && (v == 8 || !presets.contains(id))) old.insert("FastKeyInfo", null, cv);
                }
            }
            // v7 also gets a row with Id 9 that the fresh table lacks; otherwise this plain insert
            // would clash with the copied row. The keys dump therefore passes only if the upgrade
            // removes it.
            if (v == 7) old.execSQL("insert into FastKeyInfo (Id, FastKeyChinese, ParentId) values (9, '\u4E00\u952E\u622A\u5C4F', 0)");
            old.insert("ShortPackageInfo", null, a);
            old.insert("ShortPackageInfo", null, b);
            // user_version is what the helper compares against 9 to choose an upgrade.
            old.setVersion(v);
            old.close();

            SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
            assertEquals("v" + v, 9, db.getVersion());
            assertEquals("v" + v, schema, dump(db, null));
            assertEquals("v" + v, keys, dump(db, "FastKeyInfo"));
            ContactDao dao = new ContactDao(app);
            assertEquals(MAIN, dao.getShortcut(0).getClassName());
            assertEquals(0, dao.getShortcut(0).getShortType());
            assertEquals("v" + v, "8", dao.getShortcut(3).getPackageName());
            assertEquals(1, dao.getShortcut(3).getShortType());
        }
    }

    /**
     * updateFastKey writes to the row whose Id equals the key's type (24, not 23). saveFastKey
     * writes to the row named by its id (35), leaving both the original row 33 and the type row 34
     * untouched.
     */
    @Test
    public void slotWritesGoToTypeRowOrIdRow() {
        ContactDao dao = new ContactDao(app);
        FastKeyInfo k = dao.getFastKeyById(23);
        k.setName("Ann");
        k.setIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")));
        k.setType(24);
        dao.updateFastKey(k);
        assertEquals(NONE, dao.getFastKeyById(23).getName());
        FastKeyInfo r = dao.getFastKeyById(24);
        assertEquals("Ann", r.getName());
        assertEquals(Intent.ACTION_CALL, r.getIntent().getAction());
        assertEquals("tel:123", r.getIntent().getDataString());

        k = dao.getFastKeyById(33);
        k.setId(35);
        k.setType(34);
        k.setName("Bob");
        k.setNumber("110");
        dao.saveFastKey(k);
        assertEquals(NONE, dao.getFastKeyById(33).getName());
        assertEquals(NONE, dao.getFastKeyById(34).getName());
        assertEquals("Bob", dao.getFastKeyById(35).getName());
        // Only row 35 has a number, so the SOS list holds just "110".
        assertEquals(Arrays.asList("110"), dao.getSosNumbers());
    }

    @Test
    public void syncStatesMoveOnlyFromTheGivenState() {
        ContactDao dao = new ContactDao(app);
        ShortcutItem it = new ShortcutItem();
        it.setPackageName("x");
        it.setPosition(4);
        it.setState(2);
        dao.insertShortcut(it);
        // The four seeded buttons are state 0; the inserted state-2 row is not counted.
        assertEquals(4, dao.getUnsyncedShortcuts().size());
        dao.updateShortcutSyncState(0, 1);
        assertEquals(0, dao.getUnsyncedShortcuts().size());
        dao.updateShortcutSyncState(1, 0);
        assertEquals(4, dao.getUnsyncedShortcuts().size());
        // The state-2 row at position 4 survives both moves, because neither one started from
        // state 2.
        assertEquals(2, dao.getShortcut(4).getState());
        for (int st : new int[] { 0, 1, 2 }) {
            StatisticsItem s = new StatisticsItem();
            s.setAppId("a" + st);
            s.setState(st);
            dao.insertStatistics(s);
        }
        assertEquals("a0", dao.getUnsyncedStatistics().get(0).getAppId());
        // Moving a1 from 1 to 0 makes two unsynced rows, a0 and a1. Moving 0 to 2 then clears
        // both, while a2 already sat at 2.
        dao.updateStatisticsSyncState(1, 0);
        assertEquals(2, dao.getUnsyncedStatistics().size());
        dao.updateStatisticsSyncState(0, 2);
        assertEquals(0, dao.getUnsyncedStatistics().size());
    }
}
