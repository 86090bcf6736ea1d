package com.bravavik.quiclick.activity;

import android.support.v4.view.ViewPager;

class PageChangeListener
    implements ViewPager.OnPageChangeListener {

    final AppManagerActivity activity;

    PageChangeListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // There are half as many dots as banner views. With 6 views, page 7 lights dot 1. Needs at
        // least two views.
        int dot = position % (activity.bannerImages.size() / 2);
        activity.pointGroup.getChildAt(activity.currentDot).setEnabled(false);
        activity.pointGroup.getChildAt(dot).setEnabled(true);
        activity.currentDot = dot;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
