/*
 * Handles a failed district request from LoginActivity. Any Volley error is treated as a timeout:
 * cached login form rows and templates are cleared, the progress indicator is hidden and an error
 * dialog is shown.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import app.cache.LoginFormTable;
import app.cache.TemplatesDao;
import app.location.AppUtils;

class DistrictErrorListener implements com.android.volley.Response.ErrorListener {

    final LoginActivity activity;

    DistrictErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("DistResponse", "Error: " + error.getMessage());

        // Clearing both tables means the next login attempt starts with no cached form or template
        // data.
        LoginFormTable loginFormTable = new LoginFormTable(activity);
        loginFormTable.clearTable();

        // Clear Templates Table
        TemplatesDao templateDao = new TemplatesDao(activity.getApplicationContext());
        templateDao.clearTemplates();

        activity.hideProgress();
        AppUtils.showErrorDialog(activity, "Connection Timeout!!!");

    }

}
