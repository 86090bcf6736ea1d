/*
 * Starts an ACTION_VIEW intent for WEIBO_URL, so the system picks a browser or app that handles
 * the address.
 */
package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the Weibo page.
 */
class AboutSinaClickListener implements View.OnClickListener {

    static final String WEIBO_URL = "http://weibo.com/";

    final AboutActivity activity;

    AboutSinaClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEIBO_URL)));
    }
}
