/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), an outside library
 * that is not served. Only the members this app calls. The behind view lies over the content on
 * the side the mode names (1 = right, else left) and leaves the offset of the content visible.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu {
    private final View behind;
    private int mode;
    private int offset;
    private int shadowWidth;
    private int touchModeAbove;

    public SlidingMenu(View behind) {
        this.behind = behind;
        behind.setVisibility(View.GONE);
        layout();
    }

    private void layout() {
        int width = behind.getResources().getDisplayMetrics().widthPixels - offset;
        behind.setLayoutParams(new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, mode == 1 ? Gravity.RIGHT : Gravity.LEFT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        layout();
    }

    public void setBehindOffsetRes(int resId) {
        offset = behind.getResources().getDimensionPixelSize(resId);
        layout();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void showMenu() {
        behind.setVisibility(View.VISIBLE);
    }

    public void toggle() {
        if (behind.getVisibility() == View.VISIBLE) {
            behind.setVisibility(View.GONE);
        } else {
            showMenu();
        }
    }
}
