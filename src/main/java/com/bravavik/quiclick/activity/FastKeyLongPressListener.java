package com.bravavik.quiclick.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.view.DragGridView;

class FastKeyLongPressListener implements AdapterView.OnItemLongClickListener {
    final AppManagerActivity activity;

    FastKeyLongPressListener(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // The cast requires this listener to be set only on a DragGridView.
        DragGridView draggridview = (DragGridView)adapterview;
        Object obj = draggridview.getItems().get(i);
        if(obj instanceof FastKeyInfo) {
            FastKeyInfo fastkeyinfo = (FastKeyInfo)obj;
            // Only fast keys with a stored count above zero can open a drawer. Other items fall
            // through to a drag.
            if(activity.fastKeyDatabase.getFastKeyCount(fastkeyinfo.getId()) > 0) {
                // The names are compared with fixed strings, so renaming a key breaks the match.
                if("\u4E00\u952E\u7535\u8BDD".equals(fastkeyinfo.getName())) {
                    activity.bindPhoneGrid();
                    activity.phoneDrawer.setVisibility(0);
                    activity.phoneDrawer.animateOpen();
                    // -1 is opaque white as ARGB.
                    activity.appHandle.setBackgroundColor(-1);
                    return true;
                }
                if("\u4E00\u952E\u5206\u4EAB".equals(fastkeyinfo.getName())) {
                    activity.setupShareGrid();
                    activity.shareDrawer.setVisibility(0);
                    activity.shareDrawer.animateOpen();
                    activity.appHandle.setBackgroundColor(-1);
                    return true;
                }
                if("\u4E00\u952E\u5230\u8FBE".equals(fastkeyinfo.getName())) {
                    activity.setupArriveGrid();
                    activity.arriveDrawer.setVisibility(0);
                    activity.arriveDrawer.animateOpen();
                    activity.appHandle.setBackgroundColor(-1);
                    return true;
                }
                // For this name a drag starts. Any other counted fast key is consumed with no
                // drag.
                if("\u4E00\u952E\u547C\u6551".equals(fastkeyinfo.getName()))
                    draggridview.startDrag(view);
                return true;
            }
        }
        draggridview.startDrag(view);
        Log.i("DragGridView", "onItemLongClick");
        return true;
    }
}
