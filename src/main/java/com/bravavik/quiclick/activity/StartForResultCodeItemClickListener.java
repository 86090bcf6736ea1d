package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Like the other start-for-result listener, but here the request code equals the row, 0 to 3. Rows
 * beyond 3 are ignored.
 */
class StartForResultCodeItemClickListener implements AdapterView.OnItemClickListener {
    final AppManagerActivity activity;
    final Intent intent;

    StartForResultCodeItemClickListener(AppManagerActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(position) {
        // Keep these codes apart from 16 to 19 on the same activity so results from the two lists
        // can be told apart.
        case 0:
            // A failed launch is only printed and changes nothing.
            try {
                activity.startActivityForResult(intent, 0);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            break;

        case 1:
            try {
                activity.startActivityForResult(intent, 1);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            break;

        case 2:
            try {
                activity.startActivityForResult(intent, 2);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            break;

        case 3:
            try {
                activity.startActivityForResult(intent, 3);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            break;

        default:
            break;
        }
    }
}
