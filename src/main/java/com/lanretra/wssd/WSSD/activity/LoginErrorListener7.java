package com.lanretra.wssd.WSSD.activity;

/**
 * Only logs the error message. The login screen and its progress indicator are left as they are.
 */
class LoginErrorListener7 implements b.a.a.s.a_2 {

    final LoginActivity activity;

    LoginErrorListener7(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(b.a.a.x volleyError) {
        b.a.a.y.a("Response", "Error: " + volleyError.getMessage());
    }
}
