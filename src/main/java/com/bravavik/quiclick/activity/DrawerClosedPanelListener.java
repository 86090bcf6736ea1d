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

    DrawerClosedPanelListener(AppManagerActivity activity, View firstPanel, View secondPanel) {
        this.activity = activity;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
    }

    @Override
    public void onDrawerClosed() {
        // The adapter refresh redraws the grid once it shows again.
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        activity.gridViewPager.setVisibility(View.VISIBLE);
        activity.gridAdapter.notifyDataSetChanged();
        activity.appHandle.setBackgroundResource(R.drawable.phone_apps);
    }
}
