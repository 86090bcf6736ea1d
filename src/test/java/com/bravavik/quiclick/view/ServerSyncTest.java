/*
 * Runs strip taps and AboutActivity's update button against a local AppServer, checking device
 * registration, login, uploads and the state columns they change, plus update dialogs,
 * notifications and the update_state and update_time rules. setUp rebuilds the database with
 * EdgeTouchViewTest.reset and points AppConstants.updateUrl at the server. userId is static, so it
 * is cleared both before and after each test. Requests run on background threads, so settle waits
 * for them and delivers their results on the main looper.
 */
package com.bravavik.quiclick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.activity.AboutActivity;
import com.bravavik.quiclick.activity.UpdateActivity;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.database.DatabaseHelper;
import com.bravavik.quiclick.model.StatisticsItem;
import com.bravavik.quiclick.net.RequestThread;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    AppServer server = new AppServer();
    ContactDao dao;

    @Before
    public void setUp() throws Exception {
        dao = EdgeTouchViewTest.reset();
        AppConstants.userId = null;
        // Port 0 lets the server pick a free port, which start returns.
        AppConstants.updateUrl = "http://localhost:" + server.start(0) + "/api";
    }

    @After
    public void tearDown() {
        server.stop();
        AppConstants.userId = null;
    }

    // idles the main looper until no request has run for two rounds
    static void settle() throws InterruptedException {
        // Each round sleeps 20 ms, then idles the main looper to deliver finished results. A live
        // RequestThread or SyncThread resets the quiet count, so a request started from a callback
        // during one idle is still waited for. The loop gives up after 300 rounds.
        for (int quiet = 0, i = 0; quiet < 2 && i < 300; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet++;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof RequestThread || t.getClass().getName().endsWith("SyncThread")) {
                    quiet = 0;
                }
            }
        }
    }

    /**
     * States come back joined in row order, for example "2,2,2,2" for the four buttons; an empty
     * table gives null.
     */
    private String states(String table) {
        return DatabaseUtils.stringForQuery(DatabaseHelper.getInstance(app).getReadableDatabase(),
                "select group_concat(state) from " + table, null);
    }

    /**
     * Same prefs as offline but with uploads left enabled, so a tap skips the update check and
     * syncs. The inserted row starts unsynced, as the "0" state assertion confirms.
     */
    private void syncOnTap() {
        sp.edit().putInt("update_state", 2).putString("update_time", "2999-01-01 23:59:59").commit();
        StatisticsItem item = new StatisticsItem();
        item.setAppId("com.example.app");
        dao.insertStatistics(item);
    }

    /**
     * A tap at 0.2 of the width falls in a gap between zones, so only the tap's background work
     * runs.
     */
    private void tap(EdgeTouchView v) throws InterruptedException {
        EdgeTouchViewTest.tap(v, v.getWidth() * 0.2f, 1, 10);
        settle();
    }

    @Test
    public void tapRegistersLogsInAndUploads() throws Exception {
        syncOnTap();
        tap(EdgeTouchViewTest.strip());
        // The device id exists only once registration has succeeded.
        String dev = dao.getDeviceId();
        assertEquals(Arrays.asList(dev), server.getDevices());
        assertEquals(server.getUsers().get(dev), AppConstants.userId);
        assertEquals(4, server.getShortcuts().size());
        assertEquals("com.example.app", server.getStatistics().get(0).get("appId"));
        // After a successful upload, every button and statistics row is in state 2.
        assertEquals("2,2,2,2", states("ShortPackageInfo"));
        assertEquals("2", states("AppStatistics"));
    }

    @Test
    public void refusedLoginOrUploadLeavesRowsNew() throws Exception {
        syncOnTap();
        // Marks the app as registered under device 7, which the server does not know, so login is
        // refused and its message is shown.
        dao.saveRegisterInfo("7", "2024-01-01");
        EdgeTouchView v = EdgeTouchViewTest.strip();
        tap(v);
        assertEquals("device 7 is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(AppConstants.userId);
        // A preset userId skips login, so the upload itself is refused with the server's message.
        AppConstants.userId = "u9";
        tap(v);
        assertEquals("user u9 is not logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("0,0,0,0", states("ShortPackageInfo"));
        assertEquals("0", states("AppStatistics"));
        assertEquals(0, server.getShortcuts().size());
    }

    @Test
    public void aboutUpdateButtonOffersANewerRelease() throws Exception {
        // The description holds a literal backslash-r backslash-n pair. The dialog shows a real
        // line break, while the intent extra keeps the escaped text.
        server.setRelease(2, "2.0", 2048, "http://localhost/q.apk", "fixes\\r\\nfaster");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.findViewById(R.id.btn_about_update).performClick();
        settle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("fixes\nfaster", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2.0 fixes\\r\\nfaster http://localhost/q.apk 2048", i.getStringExtra("versionName") + " "
                + i.getStringExtra("describe") + " " + i.getStringExtra("downloadUrl") + " "
                + i.getIntExtra("fileSize", 0));
    }

    @Test
    public void aboutUpdateButtonSaysLatestOrNetworkError() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.findViewById(R.id.btn_about_update).performClick();
        settle();
        assertEquals(a.getString(R.string.latestinfo), ShadowToast.getTextOfLatestToast());
        AppServer down = new AppServer();
        // Starting and then stopping a server yields a port nothing listens on, so the request
        // fails with the network-error toast.
        AppConstants.updateUrl = "http://localhost:" + down.start(0) + "/api";
        down.stop();
        a.findViewById(R.id.btn_about_update).performClick();
        settle();
        assertEquals(a.getString(R.string.neteeror), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With no active network the toast appears without settle, so the check happens before any
        // request starts.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.btn_about_update).performClick();
        assertEquals(a.getString(R.string.neteeror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapNotifiesANewerRelease() throws Exception {
        // No syncOnTap here, so the default prefs make the tap check for updates.
        server.setRelease(2, "2.0", 2048, "http://localhost/q.apk", "fixes");
        tap(EdgeTouchViewTest.strip());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2.0", i.getStringExtra("versionName"));
        // %tF formats today as yyyy-MM-dd, and a check stamps update_time with the end of the
        // current day.
        assertEquals(String.format("%tF 23:59:59", new Date()), sp.getString("update_time", ""));
    }

    @Test
    public void updateStateDecidesCheckOrSync() throws Exception {
        EdgeTouchView v = EdgeTouchViewTest.strip();
        // States 0, 3 and 4 with no time, and state 2 with yesterday's stamp, each run a check
        // that stamps today and registers no device. State 2 with a future stamp skips the check,
        // keeps its time and syncs.
        int[] states = {0, 3, 4, 2, 2};
        String[] times = {"", "", "", String.format("%tF 23:59:59", new Date(System.currentTimeMillis() - 86400000)),
                "2999-01-01 23:59:59"};
        for (int k = 0; k < 5; k++) {
            sp.edit().putInt("update_state", states[k]).putString("update_time", times[k]).commit();
            tap(v);
            assertEquals("case " + k, k < 4 ? String.format("%tF 23:59:59", new Date()) : times[4],
                    sp.getString("update_time", ""));
            // The device list accumulates across cases; the first four leave it empty, so the
            // single device comes from case 4 alone.
            assertEquals("case " + k, k < 4 ? 0 : 1, server.getDevices().size());
        }
    }
}
