package com.lanretra.wssd.WSSD.Services;

import b.a.a.s;
import b.a.a.x;
import b.a.a.y;

class UploadErrorListener implements s.a_2{

    final ScheduledService service;

    UploadErrorListener(final ScheduledService service){
        this.service = service;
    }


    /**
     * Local records are left unchanged on failure.
     */
    @Override
    public void a(x error) {
        y.a("Response", "Error: " + error.getMessage());
    }
}
