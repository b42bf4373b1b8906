package com.lanretra.wssd.WSSD.activity;

class ErrorResponseListener implements b.a.a.s.a_2 {

    final WSSD activity;

    ErrorResponseListener(WSSD context) {
        this.activity = context;
    }

    @Override
    public void a(b.a.a.x error) {
        b.a.a.y.a("Response", "Error: " + error.getMessage());

        // After the error is logged, the progress dialog is always dismissed.
        activity.progressDialog.dismiss();
    }

}
