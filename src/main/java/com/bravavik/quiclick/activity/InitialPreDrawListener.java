package com.bravavik.quiclick.activity;

import android.view.ViewTreeObserver;

class InitialPreDrawListener
    implements ViewTreeObserver.OnPreDrawListener {

    final AppManagerActivity activity;

    InitialPreDrawListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // The enabled flag makes the menu buttons build only once, on the first pre-draw.
        // Returning true lets drawing go on.
        if(!activity.enabled) {
            activity.buildMenuButtons();
            activity.enabled = true;
        }
        return true;
    }
}
