/*
 * Checks how the web screens choose their start page: a site typed in the main screen's drawer, a
 * saved website preference, or the default homepage. save writes the webSite key in the website
 * preferences. opened reads the last URL loaded into baidu_webview. The database is reset before
 * and after each test through DatabaseTest.
 */
package com.bravavik.quiclick.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.database.DatabaseTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    @After
    public void reset() throws Exception {
        new DatabaseTest().resetDb();
    }

    static String opened(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.baidu_webview)).getLastLoadedUrl();
    }

    /**
     * Uses commit so the write has finished before the next activity is built.
     */
    static void save(String site) {
        RuntimeEnvironment.getApplication().getSharedPreferences("website", 0).edit().putString("webSite", site).commit();
    }

    @Test
    public void arriveDrawerRowFourSavesTheAddressTheWebsiteOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // onCreate builds the drawers; the licence check of onResume is tested with activation
        AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class).create().get();
        ((AdapterView<?>) ((ViewGroup) a.findViewById(R.id.gridview_viewpger)).getChildAt(0)).performItemClick(null, 0, 0);
        ((AdapterView<?>) a.findViewById(R.id.viewstub_arrive)).performItemClick(null, 4, 4);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://", a.searchEdit.getText().toString());
        a.searchEdit.setText(" http://example.org/x ");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the positive button before a new WebViewActivity is built; that
        // activity must then load the trimmed address.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://example.org/x", opened(Robolectric.buildActivity(WebViewActivity.class).setup().get()));
    }

    @Test
    public void websiteOfTenCharsOrNoneOpensTheDefaultPage() {
        // With no saved website, the default homepage loads.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(AppConstants.HOMEPAGE_URL, opened(a));
        // A volume key must not close the screen.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        save("http://a.b");
        assertEquals(AppConstants.HOMEPAGE_URL, opened(Robolectric.buildActivity(WebViewActivity.class).setup().get()));
    }

    @Test
    public void officePageOpensFlavorPageAndBackWalksHistoryThenCloses() {
        // The office page ignores the saved website and loads the homepage.
        save("http://example.org/x");
        WebViewOfficeActivity a = Robolectric.buildActivity(WebViewOfficeActivity.class).setup().get();
        assertEquals(AppConstants.HOMEPAGE_URL, opened(a));
        WebView w = (WebView) a.findViewById(R.id.baidu_webview);
        // Two history entries make one goBack possible, so the first back stays on the screen and
        // the second one finishes it.
        shadowOf(w).pushEntryToHistory(opened(a));
        shadowOf(w).pushEntryToHistory("https://www.example.com/next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(a.isFinishing());
        // Exactly one goBack call shows that back walked the history instead of closing the
        // screen.
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
