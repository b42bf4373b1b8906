/*
 * Handles the survey template response for the login screen. When success is true, the data array
 * is cached per user in SurveyTemplateStore: it is inserted if no row exists or updated if the
 * stored text differs, and fetchLocationData is called next. When success is false, an error
 * dialog is shown and the progress is hidden. JSON and null-pointer failures also hide the
 * progress, and JSON failures show a toast as well.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.SurveyTemplateStore;
import app.location.AppUtils;
import app.model.ComplexEntry;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SurveyTemplateListener implements Response.Listener<JSONObject> {
    final LoginActivity activity;
    SurveyTemplateListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.v("S JsonSchemaForm",response.toString());
            // Parses the response's own text again, which gives a separate copy.
            JSONObject jSchema = new JSONObject(String.valueOf(response));
            // A missing success key throws JSONException, which leads to the toast branch.
            boolean isSuccess = jSchema.getBoolean("success");
            Log.d("SurveyTemplate",response.toString());
            if (isSuccess) {
                if (!jSchema.isNull("data")) {
                    JSONArray jsonarray = jSchema.getJSONArray("data");
                    // An empty or null data array skips caching but still reaches
                    // fetchLocationData.
                    if (jsonarray.length() != 0) {
                        SurveyTemplateStore dao = new SurveyTemplateStore(activity.getApplicationContext());
                        JSONObject responseresult = dao.getResponseByUser(activity.userId);
                        if (responseresult == null) {
                            ComplexEntry entity = new ComplexEntry();
                            // The user id goes into ComplexId and the array text into ComplexName.
                            entity.setComplexId(activity.userId);
                            entity.setComplexName(jsonarray.toString());
                            long id = dao.insert(entity);
                            if (id != -1)
                                Log.e("SurveyTemplate", "SurveyTemplate inserted");
                            else Log.e("SurveyTemplate", "SurveyTemplate not inserted");
                        } else {
                            String id = responseresult.getString("Id");
                            String responseobject = responseresult.getString("ResponseObject");
                            // Text comparison, so an unchanged response causes no write.
                            if (!jsonarray.toString().equals(responseobject)) {
                                dao.updateResponse(jsonarray.toString(), activity.userId, id);
                            }
                        }
                    }
                }
                activity.fetchLocationData();
            } else {
                // A blank or missing message falls back to the fixed text.
                String message1 = (response.opt("message") != null) &&
                        !(response.getString("message").equals(""))
                        ? response.getString("message")
                        : "No Data found!!!";
                // The dialog is shown before the progress is hidden.
                AppUtils.showErrorDialog(activity, message1);
                activity.hideProgress();
            }
        } catch (NullPointerException e) {
            // Hides the progress without showing any message.
            Log.d("NullPointer Exception", String.valueOf(e));
            activity.hideProgress();
        } catch (JSONException e) {
            activity.hideProgress();
            // The toast shows the exception's text.
            Toast.makeText(activity.getApplicationContext(),
                    e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
