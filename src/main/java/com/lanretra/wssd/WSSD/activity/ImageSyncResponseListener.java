package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import app.cache.FormDao;

import com.android.volley.Response;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges one image upload result into the record it names; once none of that record's photos is
 * pending, marks its images uploaded, refreshes the count and sends the record's update.
 */
class ImageSyncResponseListener implements Response.Listener<String> {

    final WSSD activity;
    final JSONArray jsonArray;

    ImageSyncResponseListener(WSSD activity, JSONArray jsonArray) {
        this.activity = activity;
        this.jsonArray = jsonArray;
    }

    @Override
    public void onResponse(String response) {
        Log.v("Response0", response);
        try {
            JSONObject object = new JSONObject(response);
            JSONObject resultObject = new JSONObject();
            for (String key : new String[]{"statusCode", "filterValue", "message", "data", "success"}) {
                resultObject.put(key, object.getString(key));
            }
            // dataTextField is "<recordId>$<imageName>"
            String[] idNameArr = object.getString("dataTextField").split("\\$");
            String id = idNameArr[0], uploadedImageList = idNameArr[1];
            FormDao dao = new FormDao(activity.getApplicationContext());
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject json = jsonArray.getJSONObject(count);
                String recordId = json.getString("Id");
                JSONArray imagesArray = lastArray(json.getJSONObject("Images"));
                for (int i = 0; i < imagesArray.length(); i++) {
                    JSONObject jsonObject = imagesArray.getJSONObject(i);
                    if (jsonObject.has("tempPath") && id.equals(recordId)) {
                        String path = jsonObject.getString("tempPath");
                        if (uploadedImageList.contains(path.substring(path.lastIndexOf("/") + 1))) {
                            imagesArray.put(resultObject);
                            imagesArray.remove(i);
                        }
                    }
                }
                // the record's update waits until its last photo's reply has replaced its tempPath
                if (id.equals(recordId) && !imagesArray.toString().contains("\"tempPath\":")) {
                    dao.markImagesUploaded(imagesArray.toString(), recordId);
                    activity.updateRecordCount();
                    activity.uploadTemplateData(recordId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The image list under the last key of Images, as the upload loops read it. */
    private static JSONArray lastArray(JSONObject images) throws JSONException {
        JSONArray array = new JSONArray();
        Iterator<String> keys = images.keys();
        while (keys.hasNext()) {
            Object value = images.get(keys.next());
            if (value instanceof JSONArray) array = (JSONArray) value;
        }
        return array;
    }
}
