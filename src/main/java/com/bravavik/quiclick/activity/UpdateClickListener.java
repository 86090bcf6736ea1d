package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the download address of the new release.
 */
class UpdateClickListener implements View.OnClickListener {

    final UpdateActivity activity;

    UpdateClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without extras there is no address to open.
        if (activity.downloadUrl != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.downloadUrl)));
        }
    }
}
