package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * The guide is done: it is not shown again, and the app manager opens.
 */
class RebootClickListener implements View.OnClickListener {

    final RebootActivity activity;

    RebootClickListener(RebootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("reboot_guide", false).commit();
        activity.startActivity(new Intent(activity, AppManagerActivity.class));
        activity.finish();
    }
}
