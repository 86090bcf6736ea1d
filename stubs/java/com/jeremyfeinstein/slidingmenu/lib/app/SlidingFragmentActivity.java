/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu.lib.app), an
 * outside library that is not served. Only the members this app calls: the behind view is kept in
 * the window's content frame beside the content (hidden until the menu shows).
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private View behind;
    private SlidingMenu slidingMenu;

    public void setBehindContentView(int layoutResId) {
        behind = getLayoutInflater().inflate(layoutResId, null);
        if (behind.getBackground() == null) {
            behind.setBackgroundColor(Color.WHITE);
        }
        slidingMenu = new SlidingMenu(behind);
        if (getWindow().peekDecorView() != null) {
            attachBehind();
        }
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    // setContentView empties the content frame and then calls this: put the behind view back.
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        attachBehind();
    }

    private void attachBehind() {
        if (behind != null && behind.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(behind);
        }
    }
}
