package com.bravavik.quiclick.activity;

import android.view.View;

import com.bravavik.quiclick.R;

class ShowFragmentClickListener implements View.OnClickListener {
    final AppManagerActivity activity;

    ShowFragmentClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // menuFragment is placed into menu_content first, and only then is slidingMenu called.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, activity.menuFragment).commit();
        activity.slidingMenu.toggle();
    }
}
