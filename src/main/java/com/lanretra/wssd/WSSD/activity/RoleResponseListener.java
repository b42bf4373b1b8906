/*
 * Handles the role lookup reply during login. On success it adds every key of the reply's data
 * object to the activity's pendingTemplates, then asks the activity to fetch the form schema and
 * then the user list. On failure it shows the server's message, or a default one, in an error
 * dialog and hides progress. A JSON parse error hides progress and shows the exception text as a
 * toast.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.location.AppUtils;

import com.android.volley.Response;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class RoleResponseListener implements Response.Listener<JSONObject> {
    final LoginActivity loginActivity;

    /**
     * On success collects the template keys and fetches the form schema and the user list,
     * otherwise shows the error message.
     *
     * @param response server response
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            String resp = response.toString();
            Log.v("R JsonSchemaForm", resp);

            JSONObject responseString = new JSONObject(String.valueOf(response));
            // A missing or non-boolean success field throws JSONException and ends in the toast
            // path.
            boolean isSuccess = responseString.getBoolean("success");
            if (isSuccess) {
                /**
                 * collects the keys of the response data
                 */
                if (!responseString.isNull("data")) {
                    // Throws JSONException if data is present but not an object, which skips both
                    // fetches below.
                    JSONObject data = responseString.getJSONObject("data");
                    if (!data.equals("")) {
                        Iterator<String> stateIterator = data.keys();
                        while (stateIterator.hasNext()) {
                            String key = stateIterator.next();
                            loginActivity.pendingTemplates.put(key);
                        }
                    }
                }
                // Both fetches run even when data is null, absent or empty.
                loginActivity.fetchJsonSchemaForm();

                loginActivity.fetchUserList();

            } else {
                String errorMsg = "Role is not assigned to this user!!!";

                // An absent "message" keeps the default message. A JSON null reads as "null", which
                // falls back to the default.
                if (response.opt("message") != null && !response.getString("message").equals("null"))
                    errorMsg = response.getString("message");
                else if (response.opt("message") == null || response.getString("message").equals("null")) {
                    errorMsg = "Role is not assigned to this user!!!";
                }
                // The dialog and hideProgress end this login attempt; neither fetch is started.
                AppUtils.showErrorDialog(loginActivity, errorMsg);
                loginActivity.hideProgress();
            }

        } catch (NullPointerException ne) {
            Log.d("NullPointer Exception", String.valueOf(ne));
            loginActivity.hideProgress();
        } catch (JSONException e) {
            loginActivity.hideProgress();

            // The raw exception text is shown to the user in a short toast.
            Toast.makeText(loginActivity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    RoleResponseListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

}
