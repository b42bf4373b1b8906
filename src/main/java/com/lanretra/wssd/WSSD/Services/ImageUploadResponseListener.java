/*
 * Handles one image upload reply, whose dataTextField carries a record id and the uploaded image
 * names joined by '$'. The first pass rewrites the image entries of the shared jsonArray in place,
 * so each later reply works on the entries earlier replies changed. The second pass picks out the
 * named record and, if it has no tempPath entries left, stores its images and starts its next sync
 * step. Any JSONException ends the handling of that reply after it has been logged.
 */
package com.lanretra.wssd.WSSD.Services;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import app.cache.FormDao;

import com.android.volley.Response;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges one upload result into the pending records in jsonArray, then stores the image list of
 * the record it names and starts that record's next sync step once all its photos are uploaded.
 */
class ImageUploadResponseListener implements Response.Listener<String> {

    final ScheduledService service;
    final JSONArray jsonArray;

    ImageUploadResponseListener(ScheduledService service, JSONArray jsonArray) {
        this.service = service;
        this.jsonArray = jsonArray;
    }

    /**
     * JSONArray.remove(int) exists only from API 19 (KitKat), which is why the method carries this
     * target.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onResponse(String response) {
        // Counted before any parsing, so a malformed reply still raises syncCount.
        service.syncCount++;
        Log.v("Response0", response);
        try {
            // Five fields are copied as strings into resultObject; if any of them is missing,
            // getString throws and the reply is dropped by the outer catch.
            JSONObject resultObject = new JSONObject();
            JSONObject object = new JSONObject(response);
            JSONObject imageObject = new JSONObject();
            String idNImageName = object.getString("dataTextField");
            resultObject.put("statusCode", object.getString("statusCode"));
            resultObject.put("filterValue", object.getString("filterValue"));
            resultObject.put("message", object.getString("message"));
            resultObject.put("data", object.getString("data"));
            resultObject.put("success", object.getString("success"));
            // split takes a regex, so '$' must be escaped; "12$a.jpg,b.jpg" gives id "12" and list
            // "a.jpg,b.jpg". A reply with no '$' yields one element, and reading index 1 then
            // throws ArrayIndexOutOfBoundsException, which this method does not catch.
            String[] idNameArr = idNImageName.split("\\$");
            String id = idNameArr[0], uploadedImageList = idNameArr[1];
            JSONArray imagesArray = new JSONArray();
            // Replace each uploaded image entry of the matching record with the server result
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject json = jsonArray.getJSONObject(count);
                String recordId = json.getString("Id");
                imageObject = json.getJSONObject("Images");
                Iterator<String> keys = imageObject.keys();
                // imagesArray ends up holding the array under the last key that holds an array; a
                // non-array value is only logged and leaves the previous array in place.
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        imagesArray = imageObject.getJSONArray(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < imagesArray.length(); i++) {
                    JSONObject jsonObject = imagesArray.getJSONObject(i);
                    if (jsonObject.has("tempPath")) {
                        String path = jsonObject.getString("tempPath");
                        // "/storage/x/a.jpg" gives "a.jpg"; a path without '/' gives lastIndexOf
                        // -1, so the whole path is used.
                        String imageName = path.substring(path.lastIndexOf("/") + 1);
                        // contains checks for a substring of the whole list, so "a.jpg" also
                        // matches inside "aa.jpg".
                        if (uploadedImageList.contains(imageName))
                            if (id.equals(recordId)) {
                                // The result is appended at the end, then index i is removed, so
                                // the length stays the same and the entries after i move down by
                                // one.
                                imagesArray.put(resultObject);
                                imagesArray.remove(i);
                            }
                    }
                }
            }
            // Store the updated images of the record the reply names and continue syncing it, once
            // none of its photos is still a tempPath
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.d("update", jsonArray.toString());
                JSONArray array = new JSONArray();
                try {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    // Overwritten for every record in turn; after the loop it holds the last
                    // record's Id.
                    service.unusedTag = object1.getString("Id");
                    imageObject = object1.getJSONObject("Images");
                    Iterator<String> keys = imageObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            array = imageObject.getJSONArray(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A record is stored only if the reply names it and its serialized images
                    // contain no "tempPath" key at all.
                    if (!id.equals(service.unusedTag) || array.toString().contains("\"tempPath\":")) continue;
                    service.database = new FormDao(service.getApplicationContext());
                    // The images are saved before sendUpdate and syncDataFor run, so the next step
                    // reads the updated list.
                    service.database.markImagesUploaded(array.toString(), service.unusedTag);
                    service.sendUpdate();
                    service.syncDataFor(service.unusedTag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }
}
