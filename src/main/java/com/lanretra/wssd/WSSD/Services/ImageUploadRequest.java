/*
 * Volley string request that posts one Base64 image and its record details as form parameters.
 * ScheduledService builds one of these per image file and queues it with its own response and
 * error listeners.
 */
package com.lanretra.wssd.WSSD.Services;

import android.content.Context;

import com.android.volley.Response;

import java.util.Hashtable;
import java.util.Map;

//Upload images requests
public class ImageUploadRequest extends com.android.volley.toolbox.StringRequest{

    final Context service;

    final String fileData;
    final String userId;
    final String imagePath;
    final String imageName;
    final String recordId;

    public ImageUploadRequest(final Context service, final int method, String url, Response.Listener listener, Response.ErrorListener errorListener,
                       String enc, String id, String path, String imageName, String procId) {
        super(method, url, listener, errorListener);
        this.service = service;
        this.fileData=enc;
        this.userId=id;
        this.imagePath=path;
        this.imageName=imageName;
        this.recordId=procId;    //Unique record id
    }

    @Override
    protected Map<String, String> getParams() {
        // Hashtable throws NullPointerException for a null key or value, so every constructor
        // value must be non-null by the time Volley asks for the body. The last two entries are
        // sent as form fields, not as headers.
        Map<String, String> params = new Hashtable<>();
        params.put("file", fileData);
        params.put("user", userId);
        params.put("path", imagePath);
        params.put("imageName",imageName);
        params.put("id",recordId);
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
