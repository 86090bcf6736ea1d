package com.bravavik.quiclick.activity;

import android.view.View;

class FinishClickListener
    implements View.OnClickListener {

    final AppBaseActivity activity;

    FinishClickListener(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the host activity, whichever AppBaseActivity subclass it is.
        activity.finish();
    }
}
