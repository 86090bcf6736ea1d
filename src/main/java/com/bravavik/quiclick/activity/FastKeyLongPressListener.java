package com.bravavik.quiclick.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.view.DragGridView;

class FastKeyLongPressListener implements AdapterView.OnItemLongClickListener {
    final AppManagerActivity activity;

    FastKeyLongPressListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires this listener to be set only on a DragGridView.
        DragGridView gridView = (DragGridView)parent;
        Object item = gridView.getItems().get(position);
        if(item instanceof FastKeyInfo) {
            FastKeyInfo fastKeyInfo = (FastKeyInfo)item;
            // Only fast keys with a stored count above zero can open a drawer. Other items fall
            // through to a drag.
            if(activity.fastKeyDatabase.getFastKeyCount(fastKeyInfo.getId()) > 0) {
                // The names are compared with fixed strings, so renaming a key breaks the match.
                if("\u4E00\u952E\u7535\u8BDD".equals(fastKeyInfo.getName())) {
                    activity.bindPhoneGrid();
                    activity.phoneDrawer.setVisibility(View.VISIBLE);
                    activity.phoneDrawer.animateOpen();
                    activity.appHandle.setBackgroundColor(Color.WHITE);
                    return true;
                }
                if("\u4E00\u952E\u5206\u4EAB".equals(fastKeyInfo.getName())) {
                    activity.setupShareGrid();
                    activity.shareDrawer.setVisibility(View.VISIBLE);
                    activity.shareDrawer.animateOpen();
                    activity.appHandle.setBackgroundColor(Color.WHITE);
                    return true;
                }
                if("\u4E00\u952E\u5230\u8FBE".equals(fastKeyInfo.getName())) {
                    activity.setupArriveGrid();
                    activity.arriveDrawer.setVisibility(View.VISIBLE);
                    activity.arriveDrawer.animateOpen();
                    activity.appHandle.setBackgroundColor(Color.WHITE);
                    return true;
                }
                // For this name a drag starts. Any other counted fast key is consumed with no
                // drag.
                if("\u4E00\u952E\u547C\u6551".equals(fastKeyInfo.getName()))
                    gridView.startDrag(view);
                return true;
            }
        }
        gridView.startDrag(view);
        Log.i("DragGridView", "onItemLongClick");
        return true;
    }
}
