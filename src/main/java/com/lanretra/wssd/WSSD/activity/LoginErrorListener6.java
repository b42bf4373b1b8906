package com.lanretra.wssd.WSSD.activity;

/**
 * On a failed login request, logs the message and hides progress.
 */
class LoginErrorListener6 implements b.a.a.s.a_2 {
    final LoginActivity activity;

    LoginErrorListener6(LoginActivity activity) {
        this.activity = activity;
    }

    //listener for login error callback
    @Override
    public void a(b.a.a.x error) {
        b.a.a.y.a("Response", "Error: " + error.getMessage());
        this.activity.hideProgress();
    }
}
