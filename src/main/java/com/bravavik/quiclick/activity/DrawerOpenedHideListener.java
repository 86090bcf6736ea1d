package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.SlidingDrawer;

class DrawerOpenedHideListener
    implements SlidingDrawer.OnDrawerOpenListener {

    final AppManagerActivity activity;

    DrawerOpenedHideListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
        // GONE, so the pager and the handle both stop taking layout space.
        activity.gridViewPager.setVisibility(View.GONE);
        activity.appHandle.setVisibility(View.GONE);
    }
}
