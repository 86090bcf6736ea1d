/*
 * Runs the device features under Robolectric: torch, video and audio recording, SOS text messages
 * and duration formatting. Their effects are checked through shadows: camera flash mode and
 * release, MediaRecorder state, toasts, dialogs, started intents and broadcasts. Private fields
 * such as camera and recorder are read by reflection to reach the objects the code under test
 * created. The Sms shadow stands in for SmsManager in the SOS tests and records each message, and
 * setUp declares a camera so the camera screens start.
 */
package com.bravavik.quiclick.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.hardware.Camera.Parameters.*;
import static org.robolectric.shadows.ShadowMediaRecorder.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.quiclick.AudioServices;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.WatchDogService;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.database.DatabaseHelper;
import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.view.MediaRecorderSurface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private Application app;

    /** Keeps every SMS sent, one part each (no SMS service here). */
    @Implements(SmsManager.class)
    public static class Sms extends ShadowSmsManager {
        /**
         * These fields are static, so a test that uses the shadow sets fail and clears SENT
         * itself; a CopyOnWriteArrayList lets sends from other threads be read while the test
         * polls.
         */
        static final List<String> SENT = new CopyOnWriteArrayList<String>();
        static boolean fail;

        @Implementation
        protected static SmsManager getDefault() {
            // getDefault() callers get the manager for subscription 1, whose calls this shadow
            // handles.
            return SmsManager.getSmsManagerForSubscriptionId(1);
        }

        @Implementation
        protected void sendTextMessage(String to, String sc, String text, PendingIntent s, PendingIntent d) {
            // fail makes every send throw SecurityException, as a missing SEND_SMS permission
            // would.
            if (fail) throw new SecurityException("no SEND_SMS");
            SENT.add(to + ":" + text);
        }

        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            // Never splits, so each message is one part whatever its length.
            return new ArrayList<String>(Arrays.asList(text));
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DatabaseHelper.getInstance(app).closeInstance();
        // Declares a camera so the camera screens open; the no-camera test turns it off again.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    private static void idle(int ms) throws InterruptedException {
        // The sleep first lets background threads finish, then idle() runs what they posted to the
        // main thread.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void torchFollowsResumeButtonAndPause() {
        ActivityController<LightActivity> c = Robolectric.buildActivity(LightActivity.class).setup();
        // Reads the private camera field to get the Camera the activity opened.
        Camera cam = ReflectionHelpers.getField(c.get(), "camera");
        assertEquals(FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
        assertTrue(shadowOf(cam).isPreviewing());
        View button = c.get().findViewById(R.id.btn_light);
        button.performClick();
        assertEquals(FLASH_MODE_OFF, cam.getParameters().getFlashMode());
        // Switching off also releases the camera, so the next click opens a new one and the field
        // is read again.
        assertTrue(shadowOf(cam).isReleased());
        button.performClick();
        cam = ReflectionHelpers.getField(c.get(), "camera");
        assertEquals(FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
        // Pausing must turn the torch off, release the camera and stop its preview.
        c.pause();
        assertEquals(FLASH_MODE_OFF, cam.getParameters().getFlashMode());
        assertTrue(shadowOf(cam).isReleased());
        assertFalse(shadowOf(cam).isPreviewing());
    }

    @Test
    public void torchWithoutCameraShowsTipAndFinishes() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // Only create() runs: the missing feature is handled there, a tip is shown and the screen
        // finishes.
        LightActivity a = Robolectric.buildActivity(LightActivity.class).create().get();
        assertEquals(a.getString(R.string.cameratip), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void recordStopsAsksThenKeepsOrDeletes() throws Exception {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        View button = a.findViewById(R.id.btn_record);
        MediaRecorderSurface view = (MediaRecorderSurface) a.findViewById(R.id.surfaceViewCamera);
        TextView times = (TextView) a.findViewById(R.id.recordTimes);
        button.performClick();
        File kept = view.getRecordFile();
        // The file exists as soon as recording starts.
        assertTrue(kept.exists());
        // Waits up to about 5 s for the timer text to reach one second.
        for (int i = 0; i < 100 && !"01".equals(times.getText().toString()); i++) idle(50);
        assertEquals("01", times.getText().toString());
        button.performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.rtip), shadowOf(d).getTitle());
        // The message is the path prefix, the file path, a line break and a size ending in M,
        // which is 0M for this file.
        assertEquals(a.getString(R.string.rpath) + kept.getAbsolutePath() + "\n0M", shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(kept.exists());
        // Keeping the clip sends a media scanner broadcast for it.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        button.performClick();
        File dropped = view.getRecordFile();
        assertNotEquals(kept, dropped);
        // The negative button deletes only the second clip; the first one stays.
        button.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dropped.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void earlierClipTimerStopsWhenNextStarts() throws Exception {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        View button = a.findViewById(R.id.btn_record);
        TextView times = (TextView) a.findViewById(R.id.recordTimes);
        button.performClick();
        button.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        button.performClick();
        // Waits until the display first leaves its initial 00:00, then 400 ms more; it must read
        // 01, as only the second clip's timer may still update it.
        for (int i = 0; i < 100 && "00:00".equals(times.getText().toString()); i++) idle(50);
        idle(400);
        assertEquals("01", times.getText().toString());
    }

    @Test
    public void recordBackStopsAndGoesHome() {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        a.findViewById(R.id.btn_record).performClick();
        // The recorder reference is taken now, because release() clears the view's field.
        MediaRecorder r = ReflectionHelpers.getField(a.findViewById(R.id.surfaceViewCamera), "recorder");
        assertEquals(STATE_RECORDING, shadowOf(r).getState());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(STATE_RELEASED, shadowOf(r).getState());
        // Back stops and releases the recorder, starts the home screen and finishes.
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void formatDurationDropsZeroHourAndMinute() {
        // No lifecycle is run; only the formatting method is used.
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).get();
        // Seconds are truncated, so 5999 ms is 05; 65000 ms is 1 min 5 s and 3725000 ms is 1 h 2
        // min 5 s, each field with two digits.
        assertEquals("00", a.formatDuration(0));
        assertEquals("05", a.formatDuration(5999));
        assertEquals("01:05", a.formatDuration(65000));
        assertEquals("01:02:05", a.formatDuration(3725000));
    }

    @Test
    @Config(shadows = Sms.class)
    public void sosTextsEachNumberAndImageFollowsDeliveries() throws Exception {
        Sms.SENT.clear();
        Sms.fail = false;
        ContactDao dao = new ContactDao(app);
        // Fast keys 33 and 34 get the numbers 55533 and 55534, and the SOS screen texts each one.
        for (int id = 33; id <= 34; id++) {
            FastKeyInfo k = dao.getFastKeyById(id);
            k.setNumber("555" + id);
            dao.saveFastKey(k);
        }
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(1.5);
        loc.setLongitude(2.5);
        // A fixed GPS location makes each message end with 1.5,2.5.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        WatchDogService dog = Robolectric.buildService(WatchDogService.class).create().get();
        // Binding to WatchDogService returns this instance's binder, so the test can read its
        // delivery count.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WatchDogService.class), dog.onBind(null));
        ActivityController<SosActivity> c = Robolectric.buildActivity(SosActivity.class).setup();
        for (int i = 0; i < 100 && Sms.SENT.size() < 2; i++) idle(50);
        // Each text is sms_content, then sos_address_tip, then latitude,longitude.
        String text = app.getString(R.string.sms_content) + app.getString(R.string.sos_address_tip) + "1.5,2.5";
        assertEquals(Arrays.asList("55533:" + text, "55534:" + text), Sms.SENT);
        ImageView image = (ImageView) c.get().findViewById(R.id.image_sos);
        assertEquals(R.drawable.sos_running, shadowOf(image.getBackground()).getCreatedFromResId());
        // Two delivery reports, one per number, bring the success toast and a count of 2.
        app.sendBroadcast(new Intent("DELIVERED_SMS_ACTION"));
        app.sendBroadcast(new Intent("DELIVERED_SMS_ACTION"));
        idle(0);
        assertEquals(app.getString(R.string.sms_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dog.getDeliveredCount());
        // Waits up to 8 s, in 160 rounds of 50 ms, for the image to go back to the sos drawable.
        for (int i = 0; i < 160 && shadowOf(image.getBackground()).getCreatedFromResId() != R.drawable.sos; i++) idle(50);
        assertEquals(R.drawable.sos, shadowOf(image.getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = Sms.class)
    public void sosSendFailureIsShown() throws Exception {
        // Every send throws, and the failure toast must be shown.
        Sms.fail = true;
        ContactDao dao = new ContactDao(app);
        FastKeyInfo k = dao.getFastKeyById(33);
        k.setNumber("55533");
        dao.saveFastKey(k);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WatchDogService.class),
                Robolectric.buildService(WatchDogService.class).create().get().onBind(null));
        Robolectric.buildActivity(SosActivity.class).setup();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) idle(50);
        assertEquals(app.getString(R.string.sms_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sosWithoutNumbersShowsNoDefineAndMainScreen() {
        // With no numbers stored, the screen shows sos_no_define, opens AppManagerActivity and
        // finishes, all within create().
        SosActivity a = Robolectric.buildActivity(SosActivity.class).create().get();
        assertEquals(a.getString(R.string.sos_no_define), ShadowToast.getTextOfLatestToast());
        assertEquals(AppManagerActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void audioStartRecordsNextStartStopsAndKeeps() throws Exception {
        // The intent carries record=768; the first start command begins microphone recording into
        // the public Music directory.
        Intent start = new Intent(app, AudioServices.class).putExtra("record", 768);
        ServiceController<AudioServices> c = Robolectric.buildService(AudioServices.class, start)
                .create().startCommand(0, 1);
        MediaRecorder r = ReflectionHelpers.getField(c.get(), "recorder");
        assertEquals(STATE_RECORDING, shadowOf(r).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(r).getAudioSource());
        File file = new File(shadowOf(r).getOutputPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), file.getParentFile());
        // createNewFile returns true only if the file did not exist yet, so the recorder had not
        // created it; the test creates it so that keeping the file can be checked.
        assertTrue(file.createNewFile());
        // A second start command stops and releases the recorder and stops the service, leaving
        // the file in place.
        c.startCommand(0, 2);
        assertEquals(STATE_RELEASED, shadowOf(r).getState());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertTrue(file.exists());
    }
}
