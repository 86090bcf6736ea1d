package com.bravavik.quiclick.activity;

import android.widget.SlidingDrawer;

class DrawerOpenedHideListener
    implements SlidingDrawer.OnDrawerOpenListener {

    final AppManagerActivity activity;

    DrawerOpenedHideListener(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public void onDrawerOpened() {
        // 8 is GONE, so the pager and the handle both stop taking layout space.
        activity.gridViewPager.setVisibility(8);
        activity.appHandle.setVisibility(8);
    }
}
