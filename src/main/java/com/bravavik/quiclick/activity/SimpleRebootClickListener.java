package com.bravavik.quiclick.activity;

/**
 * The one-step guide's reboot button; it ends the guide as RebootClickListener does.
 */
class SimpleRebootClickListener extends RebootClickListener {

    SimpleRebootClickListener(RebootActivity activity) {
        super(activity);
    }
}
