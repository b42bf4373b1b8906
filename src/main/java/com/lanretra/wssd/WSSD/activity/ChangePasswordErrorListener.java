package com.lanretra.wssd.WSSD.activity;

import android.support.design.widget.Snackbar;

class ChangePasswordErrorListener implements b.a.a.s.a_2 {

    final Change_Password password;

    ChangePasswordErrorListener(Change_Password password) {
        this.password = password;
    }

    @Override
    public void a(b.a.a.x error) {
        password.dismissProgressDialog();
        b.a.a.y.a("Response", "Error: " + error.getMessage());
        Snackbar.make(password.rootView, error.toString(), Snackbar.LENGTH_SHORT).show();
    }
}
