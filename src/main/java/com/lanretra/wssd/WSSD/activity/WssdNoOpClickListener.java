/*
 * Click listener with an empty onClick, so taps on its view lead to no action.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

final class WssdNoOpClickListener implements View.OnClickListener
{
    final WSSD owner;

    WssdNoOpClickListener(WSSD owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
