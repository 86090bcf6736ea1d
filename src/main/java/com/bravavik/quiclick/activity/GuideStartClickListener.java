/*
 * Starts RebootActivity and then finishes GuideActivity, so pressing back from the boot guide does
 * not return to the guide pages.
 */
package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.view.View;

/**
 * Ends the guide and opens the boot permission guide.
 */
class GuideStartClickListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideStartClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, RebootActivity.class));
        activity.finish();
    }
}
