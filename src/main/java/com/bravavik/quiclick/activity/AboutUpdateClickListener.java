/*
 * On click, checks connectivity through FeedBackSender, then shows the activity's loading
 * indicator and starts the update check on the activity's requestExecutor.
 */
package com.bravavik.quiclick.activity;

import android.view.View;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.net.FeedBackSender;
import com.bravavik.quiclick.utils.ToastUtils;

/**
 * Asks the server for a newer release; the answer arrives in AboutActivity's UpdateHandler.
 */
class AboutUpdateClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutUpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FeedBackSender sender = new FeedBackSender(activity);
        // When offline, only a toast is shown, so no loading indicator is left waiting for an
        // answer.
        if (!sender.isNetworkAvailable()) {
            ToastUtils.makeText(activity, R.string.neteeror, 2000).show();
            return;
        }
        activity.showLoading();
        sender.checkUpdate(activity.requestExecutor);
    }
}
