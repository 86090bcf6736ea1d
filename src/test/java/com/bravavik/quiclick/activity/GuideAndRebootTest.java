/*
 * Drives the first-run guide and the reboot/permission guide screens under Robolectric and checks
 * where each one sends the user. The rom helper fakes a phone by setting the manufacturer, the
 * build id, optional ROM version properties and the mode of app-op 24 for this package. Tests call
 * rom before building a RebootActivity, and twoStepGuideAndOpenButton shows that a resume alone
 * picks up a changed mode. next consumes one started intent per call, and opensMain pairs that
 * intent with isFinishing to detect a hand-off to AppManagerActivity.
 */
package com.bravavik.quiclick.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravavik.quiclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class GuideAndRebootTest {

    /**
     * Same guide under a different reported package name; it lets the test show that the page
     * count depends on getPackageName: 2 pages here against 3 for the default.
     */
    public static class KpdzmGuide extends GuideActivity {
        @Override
        public String getPackageName() {
            return "com.bravavik.kpdzm";
        }
    }

    /**
     * Returns and removes the next intent the activity started, or null if there is none, so
     * repeated calls see successive intents.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Counts pages through the pager's adapter, not its child views, so pages that are not yet
     * laid out still count.
     */
    private static int pages(Activity a) {
        return ((ViewPager) a.findViewById(R.id.viewpager_app)).getAdapter().getCount();
    }

    @Test
    public void guidePagesStartAndBack() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher entry of this package must resolve to GuideActivity, so a launcher tap
        // opens the guide.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertEquals(3, pages(guide));
        assertEquals(2, pages(Robolectric.buildActivity(KpdzmGuide.class).setup().get()));
        // The start button must launch RebootActivity and finish the guide, so back does not
        // return to it.
        guide.findViewById(R.id.iv_start).performClick();
        assertEquals(RebootActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        GuideActivity g2 = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Back is consumed (returns true), goes to the home screen instead of a previous activity,
        // and finishes the guide.
        assertTrue(g2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertTrue(next(g2).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(g2.isFinishing());
    }

    /**
     * A null miui or emui leaves that property untouched, so a value from an earlier call stays in
     * force unless the properties are reset. allowed maps to MODE_ALLOWED or MODE_IGNORED for op
     * 24 under this process uid and package.
     */
    private static void rom(String manufacturer, String id, String miui, String emui, boolean allowed) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setId(id);
        if (miui != null) ShadowSystemProperties.override("ro.miui.ui.version.name", miui);
        if (emui != null) ShadowSystemProperties.override("ro.build.version.emui", emui);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(24,
                Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True only when the activity is finishing and its next intent targets AppManagerActivity; a
     * null intent gives false instead of a NullPointerException.
     */
    private static boolean opensMain(Activity a) {
        Intent i = next(a);
        return a.isFinishing() && i != null
                && i.getComponent().getClassName().equals(AppManagerActivity.class.getName());
    }

    @Test
    public void permissionGrantedGoesToMainScreen() {
        // With the op allowed on a ROM that has no special guide, the reboot screen skips itself
        // at once.
        rom("Samsung", "ABC12", null, null, true);
        assertTrue(opensMain(Robolectric.buildActivity(RebootActivity.class).setup().get()));
    }

    @Test
    public void twoStepGuideAndOpenButton() {
        // Xiaomi with MIUI V5 and the op ignored: the screen stays open and shows both the flow
        // text and the reboot text.
        rom("Xiaomi", "KTU84P", "V5", null, false);
        ActivityController<RebootActivity> c = Robolectric.buildActivity(RebootActivity.class).setup();
        RebootActivity a = c.get();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.reboot_homi1s_flow), text(a, R.id.tv_content_flow));
        assertEquals(a.getString(R.string.reboot_homi_reboot), text(a, R.id.tv_content_reboot));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_open).getVisibility());
        // The open button leads to this package's app-details settings page.
        a.findViewById(R.id.bt_open).performClick();
        Intent i = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.bravavik.quiclick", i.getDataString());
        // Granting the op and then cycling pause/resume on the same instance must be enough for
        // the screen to move on.
        rom("Xiaomi", "KTU84P", "V5", null, true);
        c.pause().resume();
        assertTrue(opensMain(a));
    }

    @Test
    public void oneStepGuideAndRebootButton() {
        // OPPO with the op allowed still shows the one-step guide on the first visit. The reboot
        // button stores reboot_guide as false, and that stored value lets the next build skip
        // straight to the main screen.
        rom("OPPO", "JLS36C", null, null, true);
        RebootActivity a = Robolectric.buildActivity(RebootActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.tv_content_flow).getVisibility());
        assertEquals(a.getString(R.string.reboot_small_title22), text(a, R.id.reboot_small_title2));
        assertEquals(a.getString(R.string.reboot_oppo_find), text(a, R.id.tv_content_reboot));
        a.findViewById(R.id.bt_reboot).performClick();
        assertTrue(opensMain(a));
        // The read defaults to true, so the assertion fails if the key was never written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("reboot_guide", true));
        assertTrue(opensMain(Robolectric.buildActivity(RebootActivity.class).setup().get()));
    }

    @Test
    public void romBranches() {
        // Each row holds the manufacturer, MIUI version, EMUI version and op mode, plus the string
        // that must appear. The build id is KTU84P in every row.
        Object[][] cases = {
            {"Xiaomi", "V6", null, false, R.string.reboot_miui_flow},
            {"HUAWEI", null, "EmotionUI_3.0.5", false, R.string.reboot_huawei_flow_x2},
            {"HUAWEI", null, "EmotionUI_3.0", false, R.string.reboot_huawei_flow_mote7},
            {"HUAWEI", null, "EmotionUI_2.0", true, R.string.reboot_huawei_reboot_p6},
            {"Meizu", null, null, true, R.string.reboot_Meizu},
            {"vivo", null, null, true, R.string.reboot_vivo_max},
            {"Lanmei", null, null, false, R.string.reboot_small_title22},
        };
        for (Object[] c : cases) {
            // Clears the previous row's overrides, because rom only sets properties that are
            // non-null.
            ShadowSystemProperties.reset();
            rom((String) c[0], "KTU84P", (String) c[1], (String) c[2], (Boolean) c[3]);
            RebootActivity a = Robolectric.buildActivity(RebootActivity.class).setup().get();
            String want = a.getString((Integer) c[4]);
            assertFalse(c[0] + "", a.isFinishing());
            // Depending on the branch, the expected text lands in one of three views, so a match
            // in any of them passes.
            assertTrue(c[0] + " " + c[2], want.equals(text(a, R.id.tv_content_flow))
                    || want.equals(text(a, R.id.tv_content_reboot))
                    || want.equals(text(a, R.id.reboot_small_title2)));
        }
    }
}
