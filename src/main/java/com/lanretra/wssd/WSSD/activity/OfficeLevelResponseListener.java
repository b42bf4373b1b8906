/*
 * Checks the office level reply before letting LoginActivity finish login. It parses the string
 * response as JSON and splits OfficeLevel at '$' into an office code and a level number. Only for
 * levels 2 to 4 does it store the code and call LoginActivity.continueLogin with the login object
 * kept from construction. Other levels and any exception close the progress and show the
 * login_access_msg text, while a false success shows the server's message.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import com.lanretra.wssd.WSSD.R;

import app.location.AppUtils;

import org.json.JSONObject;

class OfficeLevelResponseListener implements com.android.volley.Response.Listener<String> {

    final LoginActivity activity;
    final JSONObject object;

    OfficeLevelResponseListener(LoginActivity activity, JSONObject object) {
        this.activity = activity;
        this.object = object;
    }

    @Override
    public void onResponse(String response) {
        Log.v("getOfficeLevel Response", response);
        try {
            JSONObject result = new JSONObject(String.valueOf(response));

            if (result.getBoolean("success")) {
                if (!result.isNull("data")) {      //if there is valid response from GetOfficeLevel service
                    JSONObject data = result.getJSONObject("data");
                    // For example, "Code$3" gives the code "Code" and level 3. A value with no '$'
                    // throws at index 1 and lands in the catch.
                    String[] officeCodeAndLevel = data.getString("OfficeLevel").split("\\$");
                    String levelCode = officeCodeAndLevel[1].trim();
                    if (levelCode != null && !levelCode.equals("")) {
                        // Level text that is not a number throws NumberFormatException, which is
                        // also caught below.
                        int levelId = Integer.parseInt(levelCode);
                        // Levels such as 1 or 5 fall through to the denial dialog.
                        if (levelId >= 2 && levelId <= 4) {
                            //store office code
                           this.activity.pendingMessage = officeCodeAndLevel[0];
                            LoginActivity.continueLogin(this.activity, this.object);
                        } else {
                            this.activity.hideProgress();
                            AppUtils.showErrorDialog(this.activity, this.activity.localizedContext.getResources().getString(R.string.login_access_msg));
                        }
                    }
                }
            } else {   //if service returned error message
                String errorMessage = result.getString("message");
                AppUtils.showErrorDialog(this.activity, errorMessage);               //show error message
                this.activity.hideProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.hideProgress();
            AppUtils.showErrorDialog(this.activity, this.activity.localizedContext.getResources().getString(R.string.login_access_msg));
        }
    }
}
