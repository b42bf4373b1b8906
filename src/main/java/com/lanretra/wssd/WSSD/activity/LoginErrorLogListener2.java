package com.lanretra.wssd.WSSD.activity;

class LoginErrorLogListener2 implements b.a.a.s.a_2 {

    final LoginActivity activity;

    LoginErrorLogListener2(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(b.a.a.x volleyError) {
        // Only logs the error message. The login screen and its progress indicator are left as
        // they are.
        b.a.a.y.a("Response", "Error: " + volleyError.getMessage());
    }
}
