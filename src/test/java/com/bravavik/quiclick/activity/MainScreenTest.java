/*
 * Builds the main screen against a seeded database and a fake launcher app list. It checks the
 * shortcut pager, the app pager and the top button row, then checks that an unactivated user is
 * sent on. The database is reset before and after the test through DatabaseTest, so seeded rows do
 * not leak between tests. External storage is reported mounted before the build. The main looper
 * is idled after setup so that posted work finishes before views are read.
 */
package com.bravavik.quiclick.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.SuperTouchService;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.database.DatabaseTest;
import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.model.ShortcutItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        new DatabaseTest().resetDb();
    }

    @Test
    public void buildsPagesAndTopButtonsThenSendsUnactivatedUserToActivate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContactDao dao = new ContactDao(app);
        // Stores a shortcut at position 2 with package name "14" and type 1; item 2 of the key
        // page must then have id 10.
        ShortcutItem it = new ShortcutItem();
        it.setPackageName("14");
        it.setPosition(2);
        it.setShortType(1);
        dao.updateShortcut(it);
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers 12 launcher activities p0 to p11. Other launcher entries may already exist, so
        // the real total is queried back afterwards.
        for (int i = 0; i < 12; i++) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = "p" + i;
            ri.activityInfo.name = "p" + i + ".A";
            ri.nonLocalizedLabel = "p" + i;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        }
        int apps = app.getPackageManager().queryIntentActivities(launcher, 0).size();

        AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup keyPages = (ViewGroup) a.findViewById(R.id.gridview_viewpger);
        // All fast keys fit on one page, which has as many items as the DAO reports.
        assertEquals(1, keyPages.getChildCount());
        AdapterView<?> page = (AdapterView<?>) keyPages.getChildAt(0);
        assertEquals(dao.getFastKeyCount(), page.getAdapter().getCount());
        assertEquals(10, ((FastKeyInfo) page.getAdapter().getItem(2)).getId());

        ViewGroup appPages = (ViewGroup) a.findViewById(R.id.app_viewpager);
        // Apps go 12 to a page. Two pages are expected, with the second holding whatever exceeds
        // the first 12.
        assertEquals(2, appPages.getChildCount());
        assertEquals(12, ((AdapterView<?>) appPages.getChildAt(0)).getAdapter().getCount());
        assertEquals(apps - 12, ((AdapterView<?>) appPages.getChildAt(1)).getAdapter().getCount());

        ViewGroup top = (ViewGroup) a.findViewById(R.id.layout_images);
        // Four children in the top row; children 1 to 3 must carry these icons as top compound
        // drawables, and child 0 is not checked.
        assertEquals(4, top.getChildCount());
        int[] icons = { R.drawable.ic_launcher, R.drawable.fasticon_share, R.drawable.light_new };
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], shadowOf(((TextView) top.getChildAt(i + 1)).getCompoundDrawables()[1]).getCreatedFromResId());
        }

        // Setup starts SuperTouchService, and because the user is not activated, the screen opens
        // ActivateActivity and finishes.
        assertEquals(SuperTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ActivateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
