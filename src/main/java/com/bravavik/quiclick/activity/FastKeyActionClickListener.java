package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.utils.FastKeyLauncher;

import java.util.List;

class FastKeyActionClickListener implements AdapterView.OnItemClickListener {

    final AppManagerActivity activity;
    final List fastKeys;

    FastKeyActionClickListener(AppManagerActivity appmanageractivity, List list) {
        super();
        activity = appmanageractivity;
        fastKeys = list;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // equals is called on the name directly, so it must not be null.
        String name = ((FastKeyInfo)fastKeys.get(i)).getName();
        // The four fixed names open their drawers, and every other name goes to launchByName.
        if(name.equals("\u4E00\u952E\u7535\u8BDD")) {
            activity.bindPhoneGrid();
            activity.phoneDrawer.setVisibility(0);
            activity.phoneDrawer.animateOpen();
            // -1 is opaque white. The close listeners set the handle back to phone_apps.
            activity.appHandle.setBackgroundColor(-1);
        } else if("\u4E00\u952E\u5206\u4EAB".equals(name)) {
            activity.setupShareGrid();
            activity.shareDrawer.setVisibility(0);
            activity.shareDrawer.animateOpen();
            activity.appHandle.setBackgroundColor(-1);
        } else if("\u4E00\u952E\u5230\u8FBE".equals(name)) {
            activity.setupArriveGrid();
            activity.arriveDrawer.setVisibility(0);
            activity.arriveDrawer.animateOpen();
            activity.appHandle.setBackgroundColor(-1);
        } else if("\u4E00\u952E\u547C\u6551".equals(name)) {
            activity.setupSosGrid();
            activity.sosDrawer.setVisibility(0);
            activity.sosDrawer.animateOpen();
            activity.appHandle.setBackgroundColor(-1);
        } else {
            FastKeyLauncher.launchByName(name, activity);
        }
    }
}
