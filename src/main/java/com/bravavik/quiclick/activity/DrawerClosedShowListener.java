package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.SlidingDrawer;

import com.bravavik.quiclick.R;

/**
 * 滑动抽屉栏进入关闭状态
 **/
class DrawerClosedShowListener
    implements SlidingDrawer.OnDrawerCloseListener {

    final AppManagerActivity activity;

    DrawerClosedShowListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
        // Undoes the open listener: the pager is visible again and the handle gets its normal
        // icon.
        activity.gridViewPager.setVisibility(View.VISIBLE);
        activity.appHandle.setBackgroundResource(R.drawable.phone_apps);
    }
}
