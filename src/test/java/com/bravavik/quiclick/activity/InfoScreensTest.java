/*
 * Checks the update offer, about, help and lock-screen tip screens; each is built under
 * Robolectric from an intent or a locale and then driven by clicks. update packs the four extras
 * UpdateActivity reads into its intent. text and art read back what a view shows; art resolves a
 * view's background resource id to its entry name. Locale cases call setQualifiers before each
 * build so the activity sees the new locale.
 */
package com.bravavik.quiclick.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravavik.quiclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static UpdateActivity update(String version, int size, String describe, String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("versionName", version).putExtra("fileSize", size)
                .putExtra("describe", describe).putExtra("downloadUrl", url);
        return Robolectric.buildActivity(UpdateActivity.class, i).setup().get();
    }

    @Test
    public void updateShowsDetailsOpensDownloadAndCancels() {
        // describe holds double spaces and a literal backslash-r-backslash-n; the shown text drops
        // the spaces and turns that sequence into a newline.
        UpdateActivity a = update("2.1", 2047, "New  edge strip\\r\\nFixes", "http://localhost/q.apk");
        assertEquals("2.1", text(a, R.id.textview_version_info));
        // A fileSize of 2047 must format as 1, so the size is scaled down and truncated, for
        // example 2047/1024 = 1 rather than 2.
        assertEquals(a.getString(R.string.file_size, 1), text(a, R.id.textview_filesize));
        assertEquals("Newedgestrip\nFixes", text(a, R.id.textview_descibe_info));
        a.findViewById(R.id.button_update).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://localhost/q.apk", i.getDataString());
        a.findViewById(R.id.button_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateDetailsNeedVersionDescribeAndSize() {
        // Each row lacks one of version, describe or size (size 0). All three fields must then
        // stay empty, and the update button must start nothing.
        String[][] cases = {{null, "d", "5000"}, {"2.1", null, "5000"}, {"2.1", "d", "0"}};
        for (String[] c : cases) {
            UpdateActivity a = update(c[0], Integer.parseInt(c[2]), c[1], null);
            assertEquals("", text(a, R.id.textview_version_info) + text(a, R.id.textview_filesize)
                    + text(a, R.id.textview_descibe_info));
            a.findViewById(R.id.button_update).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void aboutVersionWeChatAndWeibo() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Expects version 1.0 formatted into the app_version string.
        assertEquals(a.getString(R.string.app_version, "1.0"), text(a, R.id.tv_version));
        // The WeChat row copies a fixed text to the clipboard and shows a toast; the Weibo row
        // opens WEIBO_URL with ACTION_VIEW.
        a.findViewById(R.id.ll_about_weixin).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(a.getString(R.string.about_clip_content), cm.getText().toString());
        assertEquals(a.getString(R.string.about_clip_toast), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_about_sina).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(AboutSinaClickListener.WEIBO_URL, i.getDataString());
    }

    @Test
    public void helpPageFollowsLocale() throws Exception {
        String en = "file:///android_asset/help/eng/quiclick-EN.htm";
        // Only zh-rCN gets the Chinese page; zh-rHK falls back to English just like en.
        String[][] cases = {{"en", en}, {"zh-rHK", en}, {"zh-rCN", "file:///android_asset/help/chs/quiclick.htm"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            Help h = Robolectric.buildActivity(Help.class).setup().get();
            String url = shadowOf((WebView) h.findViewById(R.id.wv_help)).getLastLoadedUrl();
            assertEquals(c[0], c[1], url);
            h.getAssets().open(url.substring(22)).close();
        }
    }

    @Test
    public void lockScreenTipArtAndOk() {
        // Each row holds the locale, the expected tip art and the expected OK button art; English
        // gets the _en variants.
        String[][] cases = {{"zh-rCN", "ftip", "ok"}, {"en", "ftip_en", "ok_en"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // Fully qualified because org.junit.Test is already imported under the same simple
            // name.
            Activity t = Robolectric.buildActivity(com.bravavik.quiclick.activity.Test.class).setup().get();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(c[1], art(t, d.findViewById(R.id.flyme_tip)));
            assertEquals(c[2], art(t, d.findViewById(R.id.mybt_ok)));
            // OK must also finish the activity, not just close the dialog.
            d.findViewById(R.id.mybt_ok).performClick();
            assertTrue(t.isFinishing());
        }
    }

    /**
     * Reads View's private mBackgroundResource field, because the drawable alone does not name the
     * resource it came from.
     */
    private static String art(Activity a, android.view.View v) {
        int id = ReflectionHelpers.getField(v, "mBackgroundResource");
        return a.getResources().getResourceEntryName(id);
    }
}
