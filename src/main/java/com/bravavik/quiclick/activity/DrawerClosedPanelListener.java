package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.SlidingDrawer;

import com.bravavik.quiclick.R;

/**
 * 滑动抽屉栏进入关闭状态
 **/
class DrawerClosedPanelListener implements SlidingDrawer.OnDrawerCloseListener {

    final AppManagerActivity activity;
    final View firstPanel;
    final View secondPanel;

    DrawerClosedPanelListener(AppManagerActivity appmanageractivity, View view, View view1) {
        super();
        activity = appmanageractivity;
        firstPanel = view;
        secondPanel = view1;
    }

    @Override
    public void onDrawerClosed() {
        // 8 is GONE and 0 is VISIBLE. The adapter refresh redraws the grid once it shows again.
        firstPanel.setVisibility(8);
        secondPanel.setVisibility(8);
        activity.gridViewPager.setVisibility(0);
        activity.gridAdapter.notifyDataSetChanged();
        activity.appHandle.setBackgroundResource(R.drawable.phone_apps);
    }
}
