package com.lanretra.wssd.WSSD.activity;

import b.a.a.s.a_2;
import b.a.a.x;
import b.a.a.y;

final class WssdErrorListener implements a_2 {
    final WSSD owner;

    WssdErrorListener(WSSD owner) {
        this.owner = owner;
    }

    /**
     * Logs the error message and dismisses the progress dialog for any error.
     */
    @Override
    public void a(x error) {
        y.a("Response", "Error: " + error.getMessage());
        owner.progressDialog.dismiss();
    }
}
