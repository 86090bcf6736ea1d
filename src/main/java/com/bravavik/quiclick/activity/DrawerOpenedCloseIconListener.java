package com.bravavik.quiclick.activity;

import android.widget.SlidingDrawer;

import com.bravavik.quiclick.R;

class DrawerOpenedCloseIconListener
    implements SlidingDrawer.OnDrawerOpenListener {

    final AppManagerActivity activity;

    DrawerOpenedCloseIconListener(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public void onDrawerOpened() {
        // Unlike the hide variant, the handle stays shown and switches to the close icon while
        // open.
        activity.gridViewPager.setVisibility(8);
        activity.appHandle.setBackgroundResource(R.drawable.phone_apps_close);
    }
}
