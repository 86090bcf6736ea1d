package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the same intent for a result, with request code 16 to 19 chosen by row 0 to 3. Any other
 * row does nothing.
 */
class StartForResultItemClickListener implements AdapterView.OnItemClickListener {
    final AppManagerActivity activity;
    final Intent intent;

    StartForResultItemClickListener(AppManagerActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(position) {
        case 0:
            // A failed launch, such as no matching activity, is only printed, so the tap has no
            // effect.
            try {
                activity.startActivityForResult(intent, 16);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            break;

        case 1:
            try {
                activity.startActivityForResult(intent, 17);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            break;

        case 2:
            try {
                activity.startActivityForResult(intent, 18);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            break;

        case 3:
            try {
                activity.startActivityForResult(intent, 19);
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
