/*
 * Handles the role-template response after login. For each template in the data array it adds the
 * name to the user's roles, finds a matching pending-template path, and inserts or updates the
 * locally cached copy for the current user. It then starts either a data-change fetch or a
 * location fetch on the login activity, depending on whether the survey path is pending. A false
 * success flag, null data or an empty array shows an error dialog and hides progress, and JSON
 * errors show a toast.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.TemplatesDao;
import app.location.AppUtils;
import app.model.ComplexDetail;

import com.lanretra.wssd.WSSD.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoleTemplatesResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    final LoginActivity activity;

    RoleTemplatesResponseListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject _responseObj) {

        try {
            Log.e("JsonSchemaForm", _responseObj.toString());

            boolean fetchDataChangesRequest = true;

            JSONObject jsonObject;
            // getBoolean throws JSONException if 'success' is missing or is not a boolean, and
            // that ends in the toast handler below.
            if (_responseObj.getBoolean("success")) {

                jsonObject = new JSONObject(_responseObj.toString());

                // A missing or JSON-null 'data' field counts as invalid credentials and returns
                // before any template is processed.
                if(jsonObject.isNull("data")){
                    AppUtils.showErrorDialog(activity, activity.getResources().getString(R.string.invalidcredin));
                    activity.hideProgress();
                    return;
                }

                JSONArray dataArrayResponse = jsonObject.getJSONArray("data");
                // An empty array is also treated as invalid credentials, and neither follow-up
                // fetch starts.
                if (dataArrayResponse.length() != 0) {

                    JSONObject jsonobject;
                    String text, url;

                    //We are looping through templates, and for each template we are checking
                    // that template in pending templates. if that pending temlate is there , then
                    // we are taking url from pending templates else we are giving null to url

                    //  Here 'a' is used for looping through the templates
                    for (int a = 0; a < dataArrayResponse.length(); a++) {

                        jsonobject = dataArrayResponse.getJSONObject(a);

                        String templateName = jsonobject.getString("TemplateName");

                        // Each name is appended to the role array, so a template sent twice
                        // appears twice.
                        activity.userRoles.put(templateName);


                        // The url is reset for every template so one template's match never
                        // carries over to the next.
                        url = null;
                        for (int b = 0; b < activity.pendingTemplates.length(); b++) {
                            text = activity.pendingTemplates.getString(b);
                            // Only entries that contain a slash are checked, and the check is a
                            // contains() on the part after the last slash, with the last matching
                            // entry winning. For 'A/B/Survey' and template 'Survey' the url is
                            // 'A/B/Survey'. 'X/Conduct Survey' would also match 'Survey'.
                            if (text.contains("/")) {
                                if (text.substring(text.lastIndexOf("/") + 1).contains(templateName)) {
                                    url = text;
                                }
                            }
                        }


                        // This looks up the cached template for this name and user, and null means
                        // nothing is stored yet.
                        TemplatesDao table = new TemplatesDao(activity.getApplicationContext());
                        activity.userDetails = table.getTemplateByNameAndUser(
                                templateName, activity.userId);


                        if (activity.userDetails == null) {
                            ComplexDetail cd = new ComplexDetail();

                            TemplatesDao td = new TemplatesDao(
                                    activity.getApplicationContext());

                            // New rows reuse ComplexDetail fields: address holds the template
                            // name, village holds the raw template JSON and landmark holds the
                            // user id.
                            cd.setAddress(templateName);

                            //The template url is stored in the pincode field
                            cd.setPincode(url);
                            cd.setVillage(jsonobject.toString());
                            cd.setLandmark(activity.userId);

                            // A -1 from saveTemplate is only logged, and the loop moves on to the
                            // next template.
                            long templateTable = td.saveTemplate(cd);
                            if (templateTable != -1) {
                                Log.e("TempDataInserted",
                                        "Temp Data Inserted");
                            } else {
                                Log.e("TempDataNotInserted",
                                        "Temp Data Not Inserted");
                            }
                        } else {

                            // The cached copy is compared as serialized text with the server JSON.
                            // Any textual difference triggers an update that also writes the url
                            // matched above.
                            JSONObject jsonTable = activity.userDetails.getJSONObject("Templates");
                            // The cached row's Id is passed to updateTemplate together with the
                            // name and user.
                            int user_id = activity.userDetails.getInt("Id");

                            String newJson = jsonobject.toString();
                            //if local data not equal with server data then update local data from server data
                            if (!jsonTable.toString().equals(newJson)) {
                                TemplatesDao td_inner = new TemplatesDao(activity.getApplicationContext());
                                long templateTable = td_inner.updateTemplate(templateName, url, jsonobject, activity.userId, user_id);
                                if (templateTable != -1) {
                                    Log.v("Success", "Record Update Successfully");
                                } else {
                                    Log.v("Error", "Record not Update Successfully");
                                }
                            }

                        }

                    }

                    // This is an exact match on the full survey path. Each matching entry calls
                    // fetchDataChanges, so a duplicated entry calls it more than once.
                    for (int b = 0; b < activity.pendingTemplates.length(); b++) {
                        text = activity.pendingTemplates.getString(b);
                        if (text.equals("Program List/WSSD/Survey Management/Survey/Conduct Survey")) {
                            activity.fetchDataChanges();
                            fetchDataChangesRequest = false;
                        }
                    }
                    // fetchLocationData runs only when no pending entry matched the survey path.
                    if(fetchDataChangesRequest) {
                        activity.fetchLocationData();
                    }

                } else {
                    AppUtils.showErrorDialog(activity, activity.getResources().getString(R.string.invalidcredin));
                    activity.hideProgress();
                }
            } else {
                // A missing or empty message falls back to the fixed 'No Data found!!!' text.
                String message = null;
                if (_responseObj.opt("message") != null) {
                    if (!_responseObj.getString("message").equals("")) {
                        message = _responseObj.getString("message");
                    } else {
                        message = "No Data found!!!";
                    }
                } else {
                    message = "No Data found!!!";
                }
                AppUtils.showErrorDialog(activity, message);
                activity.hideProgress();
            }
        } catch(NullPointerException ne){
            // A NullPointerException hides the progress indicator. A JSONException shows its text
            // in a toast and also hides the progress indicator.
            Log.d("NullPointer Exception", String.valueOf(ne));
            activity.hideProgress();

        }
        catch (JSONException e) {
            // Any JSONException inside the loop, such as a missing 'TemplateName', abandons the
            // remaining templates. Templates already saved or updated stay in the cache.
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            activity.hideProgress();
        }
    }
}
