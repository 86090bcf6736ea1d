package com.bravavik.quiclick.activity;

import android.widget.SlidingDrawer;

import com.bravavik.quiclick.R;

/**
 * 滑动抽屉栏进入关闭状态
 **/
class DrawerClosedShowListener
    implements SlidingDrawer.OnDrawerCloseListener {

    final AppManagerActivity activity;

    DrawerClosedShowListener(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public void onDrawerClosed() {
        // Undoes the open listener: the pager is VISIBLE (0) again and the handle gets its normal
        // icon.
        activity.gridViewPager.setVisibility(0);
        activity.appHandle.setBackgroundResource(R.drawable.phone_apps);
    }
}
