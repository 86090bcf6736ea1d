/*
 * Click handler for the about screen. Each click fetches the clipboard service from the activity,
 * puts a fixed string resource on the clipboard, then shows a confirmation toast through
 * ToastUtils with a duration of 2000.
 */
package com.bravavik.quiclick.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.utils.ToastUtils;

class AboutClipboardListener implements View.OnClickListener {
  final AboutActivity aboutActivity;

  AboutClipboardListener(AboutActivity activity) {
    this.aboutActivity = activity;
  }

  @Override
  public void onClick(View v) {
    ClipboardManager clipboard = (ClipboardManager) aboutActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setText(aboutActivity.getString(R.string.about_clip_content));
    ToastUtils.makeText(aboutActivity,
        aboutActivity.getString(R.string.about_clip_toast),
        2000).show();
  }
}
