/*
 * Parses a string response as JSON and caches its data array in ResourcesTable. If no row is found
 * for the login user, the array text is inserted as a new StatusRecord. Otherwise the stored row
 * is updated only when its ResponseObject text differs. Any failure, including malformed JSON, is
 * printed and otherwise ignored.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import app.cache.ResourcesTable;
import app.model.StatusRecord;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class ResourcesResponseListener implements Response.Listener<String> {
    final LoginActivity activity;

    ResourcesResponseListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        try {
            JSONObject jSchema = new JSONObject(String.valueOf(response));
            if (!jSchema.isNull("data")) {
                JSONArray jsonarray = jSchema.getJSONArray("data");
                // An empty array leaves the cache unchanged.
                if (jsonarray.length() != 0) {
                    ResourcesTable dao = new ResourcesTable(activity.getApplicationContext());
                    JSONObject responseresult = dao.findLatest(activity.userId);
                    if (responseresult == null) {
                        StatusRecord entity = new StatusRecord();
                        entity.setStatus(jsonarray.toString());
                        // insert returns -1 on failure, which is only logged.
                        long id = dao.insert(entity);
                        if (id != -1)
                            Log.e("Success", "Resources Save Successfully");
                        else Log.e("Error", "Resources not Save Successfully");
                    } else {
                        String id = responseresult.getString("Id");
                        String responseobject = responseresult.getString("ResponseObject");
                        // Compares serialized text, so an identical array causes no write.
                        if (!jsonarray.toString().equals(responseobject)) {
                            dao.update(jsonarray.toString(), id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
