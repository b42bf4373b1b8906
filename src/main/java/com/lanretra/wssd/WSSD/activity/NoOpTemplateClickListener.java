/*
 * Click listener with an empty body; once set on a view, that view becomes clickable but its taps
 * change nothing.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpTemplateClickListener implements View.OnClickListener {
    final Record_Functional_Scheme_Status activity;

    NoOpTemplateClickListener(Record_Functional_Scheme_Status activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // no-op
    }
}
