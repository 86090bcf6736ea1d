package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.SlidingDrawer;

import com.bravavik.quiclick.R;

class DrawerOpenedCloseIconListener
    implements SlidingDrawer.OnDrawerOpenListener {

    final AppManagerActivity activity;

    DrawerOpenedCloseIconListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
        // Unlike the hide variant, the handle stays shown and switches to the close icon while
        // open.
        activity.gridViewPager.setVisibility(View.GONE);
        activity.appHandle.setBackgroundResource(R.drawable.phone_apps_close);
    }
}
