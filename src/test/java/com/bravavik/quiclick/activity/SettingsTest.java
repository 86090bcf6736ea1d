/*
 * Checks the mode settings screen: its four check boxes must reflect and write shared preferences,
 * and the edge strip that SuperTouchService adds must follow them. boxes builds a fresh
 * ModeSetting and reads the boxes as a 0/1 string in BOXES order, so each call shows what was
 * stored. After each test the static DatabaseHelper instance is cleared, so the next test opens
 * its own database.
 */
package com.bravavik.quiclick.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.bravavik.quiclick.ActivityTracker;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.SuperTouchService;
import com.bravavik.quiclick.database.DatabaseHelper;
import com.bravavik.quiclick.view.EdgeTouchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * This order fixes the digit order of the boxes string: switch, show zones, feedback, upload.
     */
    private static final int[] BOXES = {R.id.cb_touch_switch, R.id.cb_show_touch_zones,
            R.id.cb_touch_feedback, R.id.cb_upload_enabled};

    @After
    public void closeDb() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
    }

    private static String boxes() {
        ModeSetting m = Robolectric.buildActivity(ModeSetting.class).setup().get();
        String s = "";
        for (int id : BOXES) s += ((CheckBox) m.findViewById(id)).isChecked() ? 1 : 0;
        return s;
    }

    @Test
    public void boxesShowAndStoreSettings() {
        // Defaults are touch switch and upload on, zone display and feedback off.
        assertEquals("1001", boxes());
        ModeSetting m = Robolectric.buildActivity(ModeSetting.class).setup().get();
        // One click flips each box. touch_switch is stored as an int (0 means off) and the others
        // as booleans. Each read uses the opposite default, so a missing key fails.
        for (int id : BOXES) m.findViewById(id).performClick();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(m);
        assertEquals(0, p.getInt("touch_switch", 1));
        assertTrue(p.getBoolean("show_touch_zones", false));
        assertTrue(p.getBoolean("touch_feedback", false));
        assertFalse(p.getBoolean("upload_enabled", true));
        assertEquals("0110", boxes());
    }

    @Test
    public void edgeStripObeysSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.activityStopped();
        // Starting the service adds views through the window manager, and the first view is taken
        // as the edge strip.
        Object wm = Robolectric.setupService(SuperTouchService.class).getSystemService(Context.WINDOW_SERVICE);
        EdgeTouchView v = (EdgeTouchView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        // Gives the strip a 1000 by 30 size, so the tap and the drawing have bounds to work in.
        v.layout(0, 0, 1000, 30);
        // Counts drawRect calls; it is an array so the anonymous Canvas can change it.
        final int[] rects = {0};
        Canvas c = new Canvas() {
            @Override
            public void drawRect(Rect r, Paint p) {
                rects[0]++;
            }
        };
        ModeSetting m = Robolectric.buildActivity(ModeSetting.class).setup().get();
        // Turns the switch off. A tap at (80,10) must then start nothing, show no toast, write no
        // update_state and draw no rectangles.
        m.findViewById(R.id.cb_touch_switch).performClick();
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 80, 10, 0);
        v.onSingleTapUp(tap);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(p.contains("update_state"));
        v.draw(c);
        assertEquals(0, rects[0]);

        // Switches back on; turning on zone display must then invalidate the strip so that it
        // redraws.
        m.findViewById(R.id.cb_touch_switch).performClick();
        shadowOf(v).clearWasInvalidated();
        m.findViewById(R.id.cb_show_touch_zones).performClick();
        assertTrue(shadowOf(v).wasInvalidated());
        // The same tap is now handled and writes update_state, and drawing the zones takes four
        // drawRect calls.
        v.onSingleTapUp(tap);
        assertTrue(p.contains("update_state"));
        v.draw(c);
        assertEquals(4, rects[0]);
    }
}
