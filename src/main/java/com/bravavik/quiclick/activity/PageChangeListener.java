package com.bravavik.quiclick.activity;

import android.support.v4.view.ViewPager;

class PageChangeListener
    implements ViewPager.OnPageChangeListener {

    final AppManagerActivity activity;

    PageChangeListener(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public void onPageSelected(int i) {
        // There are half as many dots as banner views. With 6 views, page 7 lights dot 1. Needs at
        // least two views.
        int j = i % (activity.bannerImages.size() / 2);
        activity.pointGroup.getChildAt(activity.pendingPage).setEnabled(false);
        activity.pointGroup.getChildAt(j).setEnabled(true);
        activity.pendingPage = j;
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
