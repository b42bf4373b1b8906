package com.lanretra.wssd.WSSD.activity;

/** Error listener for login requests (just logs the error). */
class LoginErrorLogListener implements b.a.a.s.a_2 {
    final LoginActivity activity;

    LoginErrorLogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b.a.a.x error) {
        // Only logs; unlike LoginErrorListener5, the progress stays shown.
        b.a.a.y.a("Response", new StringBuilder().append("Error: ").append(error.getMessage()).toString());
    }
}
