/*
 * Drives EdgeTouchView, the overlay that SuperTouchService adds to the WindowManager, with
 * synthetic touches and checks which activity starts. A short tap runs the top button of the zone
 * it hits, a long press opens the main screen, and a switch preference, the app's own foreground
 * activity or a game in front blocks both. The tests also cover debug drawing of the zones and how
 * zones map under each display rotation for two package names. reset, offline, strip, tap and next
 * are static so ServerSyncTest can reuse them.
 */
package com.bravavik.quiclick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.bravavik.quiclick.ActivityTracker;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.SuperTouchService;
import com.bravavik.quiclick.activity.AppManagerActivity;
import com.bravavik.quiclick.activity.LightActivity;
import com.bravavik.quiclick.activity.RecordActivity;
import com.bravavik.quiclick.activity.SosActivity;
import com.bravavik.quiclick.activity.WebViewActivity;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.database.DatabaseHelper;
import com.bravavik.quiclick.model.ShortcutItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class EdgeTouchViewTest {
    Application app = RuntimeEnvironment.getApplication();
    ContactDao dao;

    @Before
    public void setUp() throws Exception {
        // Done before offline, so each test gets a new database and a cleared foreground flag.
        dao = reset();
        offline(app);
    }

    // a tap neither checks for updates nor uploads
    static void offline(Context c) {
        // commit() writes synchronously, so the values are in place before the first tap reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("update_state", 2)
                .putString("update_time", "2999-01-01 23:59:59").putBoolean("upload_enabled", false)
                .commit();
    }

    /**
     * Unlike DatabaseTest, this drops the singleton without closing it, so the next ContactDao
     * builds a new helper. activityStopped clears the foreground flag that
     * switchOffGameOrMainScreenBlocksTheStrip sets, which would otherwise block every tap.
     */
    static ContactDao reset() throws Exception {
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ActivityTracker.activityStopped();
        return new ContactDao(RuntimeEnvironment.getApplication());
    }

    /**
     * Creating the service adds the strip to the window manager. The first view the shadow window
     * manager recorded is taken to be it.
     */
    static EdgeTouchView strip() {
        Robolectric.buildService(SuperTouchService.class).create();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        return (EdgeTouchView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
    }

    /**
     * Both the looper clock and the up event's time advance by hold. Whichever one the view
     * measures, 10 ms reads as a tap and 1000 ms as a long press. The final idle runs the work the
     * view posted on release.
     */
    static void tap(EdgeTouchView v, float x, float y, long hold) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        v.onTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call consumes one started intent. Null means nothing was launched, which is what
     * assertNull(next()) relies on.
     */
    static String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Turns a top button into a fast-key button: shortType 1 with the key id, or "" for none, in
     * packageName.
     */
    private void setButton(int position, String value) {
        ShortcutItem s = dao.getShortcut(position);
        s.setPackageName(value);
        s.setShortType(1);
        dao.updateShortcut(s);
    }

    @Test
    public void tapRunsTheTopButtonOfItsZone() throws Exception {
        // Settings is registered as a launcher activity so button 1's package resolves to a launch
        // intent.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, launcher);
        EdgeTouchView v = strip();
        int w = v.getWidth();
        // The zone centres at 0.09, 0.36, 0.64 and 0.91 of the width hit buttons 0 to 3 in order.
        // Launching a package also records a statistics row under its name.
        tap(v, w * 0.36f, 1, 10);
        assertEquals(settings.getClassName(), next());
        assertEquals("com.android.settings", dao.getUnsyncedStatistics().get(0).getAppId());
        tap(v, w * 0.91f, 1, 10);
        assertEquals(LightActivity.class.getName(), next());
        setButton(3, "6");
        tap(v, w * 0.91f, 1, 10);
        assertEquals(SosActivity.class.getName(), next());
        setButton(0, "2");
        tap(v, w * 0.09f, 1, 10);
        // Read from the raw intent, since this launch is identified by category rather than by the
        // component that next() reads.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_MESSAGING));
        setButton(2, "");
        tap(v, w * 0.64f, 1, 10);
        // An empty button opens the main screen and shows a prompt to set it.
        assertEquals(AppManagerActivity.class.getName(), next());
        assertEquals(app.getString(R.string.prompt_set_short_icon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOpensTheMainScreen() {
        EdgeTouchView v = strip();
        // Near the left edge, a 1000 ms hold is a long press rather than a tap on button 0.
        tap(v, 5, 1, 1000);
        assertEquals(AppManagerActivity.class.getName(), next());
    }

    @Test
    public void switchOffGameOrMainScreenBlocksTheStrip() throws Exception {
        EdgeTouchView v = strip();
        float x = v.getWidth() * 0.91f;
        // Each tap-and-hold pair is checked with one assertNull, because next() returns the first
        // launch if either gesture started one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("touch_switch", 0).commit();
        tap(v, x, 1, 10);
        tap(v, x, 1, 1000);
        assertNull(next());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("touch_switch", 1).commit();
        // With the switch on, the app's own activity in front still blocks the strip.
        ActivityTracker.activityStarted(null);
        tap(v, x, 1, 10);
        tap(v, x, 1, 1000);
        assertNull(next());
        ActivityTracker.activityStopped();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // A top task whose package is installed with the game category blocks it as well.
        game.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game.packageName, "Main");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
        tap(v, x, 1, 10);
        tap(v, x, 1, 1000);
        assertNull(next());
    }

    @Test
    public void showTouchZonesDrawsTheZones() {
        EdgeTouchView v = strip();
        final List<Rect> rects = new ArrayList<Rect>();
        Canvas c = new Canvas() {
            @Override
            public void drawRect(Rect r, Paint p) {
                rects.add(r);
            }
        };
        v.onDraw(c);
        // Nothing is drawn until show_touch_zones is set.
        assertEquals(0, rects.size());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_touch_zones", true).commit();
        v.onDraw(c);
        int w = v.getWidth(), h = v.getHeight();
        // Each zone spans the full height and 0.097 of the width. Its centre is at 0.0875, 0.3625,
        // 0.6375 or 0.9125, for example (0.039 + 0.136) / 2 = 0.0875. The int casts truncate the
        // same way the expected values are built.
        assertEquals(Arrays.asList(new Rect((int) (w * 0.039), 0, (int) (w * 0.136), h),
                new Rect((int) (w * 0.314), 0, (int) (w * 0.411), h),
                new Rect((int) (w * 0.589), 0, (int) (w * 0.686), h),
                new Rect((int) (w * 0.864), 0, (int) (w * 0.961), h)), rects);
    }

    @Test
    public void zoneFollowsRotationAndFlavor() {
        String[] keys = {"8", "22", "37", "6"};
        // Keys 8, 22, 37 and 6 open these four activities, one per button.
        Class<?>[] acts = {LightActivity.class, RecordActivity.class, WebViewActivity.class, SosActivity.class};
        for (int i = 0; i < 4; i++) {
            setButton(i, keys[i]);
        }
        // A different package name gives the wrapper its own default preferences file, so it needs
        // its own offline call.
        Context kpdzm = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.bravavik.kpdzm";
            }
        };
        offline(kpdzm);
        // tap positions: QUICLICK's weighted zones (then two gaps), other flavors' quarters of a
        // strip taller than wide
        float[][] at = {{0.0875f, 0.3625f, 0.6375f, 0.9125f, 0.2f, 0.02f}, {0.125f, 0.375f, 0.625f, 0.875f}};
        // Rows are rotations, and each row gives the button hit by tap j. Rotations 1 and 2 run
        // the buttons in reverse. Gap taps (j 4 and 5) expect no launch.
        int[][] button = {{0, 1, 2, 3}, {3, 2, 1, 0}, {3, 2, 1, 0}, {0, 1, 2, 3}};
        for (int f = 0; f < 2; f++) {
            // Laid out directly as 400x400 for the first package and 400x800 for the second.
            EdgeTouchView v = new EdgeTouchView(f == 0 ? app : kpdzm);
            v.layout(0, 0, 400, 400 + 400 * f);
            for (int r = 0; r < 4; r++) {
                shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(r);
                for (int j = 0; j < at[f].length; j++) {
                    // Even rotations measure along the width and tap at (p, 5); odd ones along the
                    // height at (5, p). Example: second package, rotation 1, j 0 gives p = 800 *
                    // 0.125 = 100, so a tap at (5, 100) expects button 3, SosActivity.
                    float p = (r % 2 == 0 ? v.getWidth() : v.getHeight()) * at[f][j];
                    tap(v, r % 2 == 0 ? p : 5, r % 2 == 0 ? 5 : p, 10);
                    assertEquals("flavor " + f + " rotation " + r + " at " + p,
                            j < 4 ? acts[button[r][j]].getName() : null, next());
                }
            }
        }
    }
}
