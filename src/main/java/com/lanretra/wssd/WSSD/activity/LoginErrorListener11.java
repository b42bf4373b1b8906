package com.lanretra.wssd.WSSD.activity;

/**
 * Logs the error message and hides progress. It does not retry and shows no message to the user.
 */
class LoginErrorListener11 implements b.a.a.s.a_2 {
    final LoginActivity activity;

    LoginErrorListener11(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b.a.a.x error) {
        b.a.a.y.a("Response", "Error: " + error.getMessage());
        activity.hideProgress();
    }
}
