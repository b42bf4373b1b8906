/*
 * Timer task that runs syncAll only when AppUtils reports a network. It catches every Exception,
 * because an uncaught exception would end the Timer thread and stop all later syncs.
 */
package com.lanretra.wssd.WSSD.Services;

import app.location.AppUtils;

import java.util.TimerTask;

class SyncTask extends TimerTask {

    final ScheduledService service;

    SyncTask(final ScheduledService service){
        this.service = service;
    }

    @Override
    public void run() {
        if(AppUtils.isNetworkAvailable(service.getApplicationContext())){//Network is available
            try {
                service.syncAll();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
