/*
 * Finishes UpdateActivity when clicked, closing the update screen without opening any download
 * address.
 */
package com.bravavik.quiclick.activity;

import android.view.View;

class UpdateCancelClickListener implements View.OnClickListener {

    final UpdateActivity activity;

    UpdateCancelClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
