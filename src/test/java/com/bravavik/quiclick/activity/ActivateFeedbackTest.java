/*
 * Drives ActivateActivity and FeedBackActivity against a local AppServer whose address is written
 * into AppConstants.updateUrl. Each test starts by resetting the shared database helper and the
 * user id. The assertions read back toast text, the DeviceInfo table, the server's recorded
 * feedback, users and devices, and whether the activity finished.
 */
package com.bravavik.quiclick.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.database.DatabaseHelper;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import scanner.CaptureActivity;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ActivateFeedbackTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The database helper is shared across tests, so it is closed before each one, and userId
        // is cleared so each test starts without one.
        DatabaseHelper.getInstance(app).closeInstance();
        AppConstants.userId = null;
        server = new AppServer();
        // start(0) returns the port the server got, which becomes part of the API base URL.
        AppConstants.updateUrl = "http://localhost:" + server.start(0) + "/api";
    }

    @After
    public void tearDown() {
        // server may be null, because the first test stops it and clears the field.
        if (server != null) server.stop();
    }

    private static void awaitToast() throws InterruptedException {
        // Polls for at most about 5 s, in 100 rounds of 50 ms, idling the main looper each time so
        // results posted from background threads run; it ends at the first toast, so callers reset
        // ShadowToast before acting.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String activeId() {
        // Reads activeid from the first DeviceInfo row, so such a row must exist.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select activeid from DeviceInfo", null);
        c.moveToFirst();
        String id = c.getString(0);
        c.close();
        return id;
    }

    @Test
    public void scannedCodeIsStoredAndLicenceServerRefuses() throws Exception {
        ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.btn_scanbarcode).performClick();
        Intent scan = sa.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the scanned code is still stored, lower-cased, and the
        // network-error toast is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        sa.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "AB12"));
        assertEquals("ab12", activeId());
        assertEquals(a.getString(R.string.neteeror), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowToast.reset();
        // A URL result keeps only its last path segment, without .wht and lower-cased, so
        // ...CD34.wht is stored as cd34.
        sa.receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://qr.example.com/apk/CD34.wht"));
        assertEquals("cd34", activeId());
        // A dialog is showing while activation runs, and it is gone once the server's refusal text
        // arrives as a toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitToast();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().equals("activation refused for code cd34"));
        // the server unreachable: activate_fail
        server.stop();
        server = null;
        ShadowToast.reset();
        // With the server stopped, activate_fail is shown, no activation code is saved, and the
        // activity stays open without starting another screen.
        sa.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "EF56"));
        awaitToast();
        assertEquals(a.getString(R.string.activate_fail), ShadowToast.getTextOfLatestToast());
        assertNull(new ContactDao(a).getActivateCode());
        assertFalse(a.isFinishing());
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void feedbackIsRegisteredLoggedInAndSubmitted() throws Exception {
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) f.findViewById(R.id.et_feedback_contact)).setText("me@example.com");
        ((EditText) f.findViewById(R.id.et_feedback)).setText("The edge strip works well");
        f.findViewById(R.id.bt_feedback_commit).performClick();
        awaitToast();
        assertEquals(f.getString(R.string.feedbackInfo), ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        assertEquals(1, server.getFeedback().size());
        Map<String, Object> fb = server.getFeedback().get(0);
        assertEquals("me@example.com", fb.get("contact"));
        assertEquals("The edge strip works well", fb.get("content"));
        // The userId sent with the feedback is the one the server holds for this device's id, so
        // the activity got a user from the server before submitting.
        assertEquals(server.getUsers().get(new ContactDao(f).getDeviceId()), fb.get("userId"));
    }

    @Test
    public void feedbackLengthBoundsAndBackButton() throws Exception {
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText text = (EditText) f.findViewById(R.id.et_feedback);
        // Accepted lengths run from 4 to 400: empty text gives the empty-content toast, 3 and 401
        // give the limit toast, and only 4 and 400 add one device entry on the server.
        int[] lengths = { 0, 3, 4, 400, 401 };
        String limit = f.getString(R.string.feedBack_contact_limit);
        String[] toasts = { f.getString(R.string.feedBack_contact_null), limit, null, null, limit };
        for (int i = 0; i < lengths.length; i++) {
            ShadowToast.reset();
            int sent = server.getDevices().size();
            // Builds a string of n 'x' characters: a new char array is all '\0', and each one is
            // replaced.
            text.setText(new String(new char[lengths[i]]).replace('\0', 'x'));
            f.findViewById(R.id.bt_feedback_commit).performClick();
            // For accepted lengths, waits up to about 2 s for the server's device count to grow;
            // rejected ones need no wait.
            for (int t = 0; t < 100 && toasts[i] == null && server.getDevices().size() == sent; t++) {
                Thread.sleep(20);
            }
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(sent + (toasts[i] == null ? 1 : 0), server.getDevices().size());
        }
        // After all the attempts the screen is still open; the first child of the system_title
        // view is then clicked as its back button, and that must finish it.
        assertFalse(f.isFinishing());
        ((ViewGroup) f.findViewById(R.id.system_title)).getChildAt(0).performClick();
        assertTrue(f.isFinishing());
    }
}
