package com.lanretra.wssd.WSSD.Services;

import android.util.Log;

import b.a.a.s;
import b.a.a.x;

class ScheduledServiceErrorListener implements s.a_2 {

    final ScheduledService service;

    ScheduledServiceErrorListener(ScheduledService service) {
        this.service = service;
    }

    @Override
    public void a(x error) {
        // Only logs the error. syncCount and stored records are left unchanged.
        Log.e("Error", error.getMessage());
    }
}
