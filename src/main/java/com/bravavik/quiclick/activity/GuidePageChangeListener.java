/*
 * Copies the settled page index into GuideActivity.currentPage on each selection; scroll progress
 * and scroll-state changes are ignored.
 */
package com.bravavik.quiclick.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps GuideActivity.currentPage.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Called once per selection change, not on every scroll frame.
        activity.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
