/*
 * Background sync engine for locally cached forms and their photos. onCreate loads the user id,
 * builds three server URLs and starts a Timer that runs SyncTask every 300000 ms. SyncTask calls
 * syncAll, which queues posts for uploaded forms, photo uploads and posts for unsynced forms on
 * one shared Volley queue. Replies arrive in the listener classes, which update FormDao, write id,
 * mId, statusCode and sortingId back into this service, start syncImagesFor for a newly synced
 * record and call sendUpdate to broadcast the remaining pending count. Both the timer thread and
 * the main thread, where Volley delivers replies, reach these fields and methods.
 */
package com.lanretra.wssd.WSSD.Services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import app.cache.FormDao;
import app.cache.LoginFormTable;
import app.location.AppUtils;
import app.location.PrefsManager;

import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check that flags a Service subclass not declared in the manifest.
 */
@SuppressLint("Registered")
public class ScheduledService extends Service {

    //stores sorting Id;
    long sortingId;

    /**
     * Scratch values overwritten for each image inside the upload loops; they hold only the last
     * image handled.
     */
    private   String imageName=null;
    private   String encodedImage=null;
    private   String recordId=null;
    private PrefsManager preferences;
    /**
     * Incremented once for each upload queued in uploadImage.
     */
    private int pendingCount=0;

    /**
     * Read from the login table in onCreate. It stays null if that record lacks subRootData, and
     * it is passed into every image upload.
     */
    String subRootData;
    String userId;
    /**
     * id, mId and statusCode are overwritten by SyncSuccessListener from each successful reply, so
     * with several replies in flight they hold whichever reply arrived last.
     */
    String id;
    String mId;
    String statusCode;
    String userName;




    int syncCount=0;
    int attempts=0;
    String unusedTag;

    /**
     * Built in onCreate by appending AppUtils paths to the current base URL: uploadUrl for new
     * forms, dataUrl for forms whose images are done, and imageUrl for photos.
     */
    private String uploadUrl;
    private String dataUrl;
    private String imageUrl;

    FormDao database;


    @SuppressLint("UseSparseArrays")
    private HashMap<Integer,String> pendingNames=new HashMap<>();
    private HashMap<String,String> cache=new HashMap<>();

    private Timer syncTimer=new Timer();

    private RequestQueue sharedQueue;

    /**
     * Synchronized because the timer thread and the main thread can both ask for the queue. The
     * first caller creates it, and every later request reuses it until onDestroy stops it.
     */
    private synchronized RequestQueue getQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedQueue;
    }







    final void sendUpdate() {

        // Counts the user's pending forms and broadcasts the count on the updateUI action. A null
        // or empty result sends 0, and 3 pending forms send count 3.
        FormDao dao = new FormDao(getApplicationContext());
        JSONArray forms = dao.getPendingForms(userId);

        int size = (forms == null || forms.length() == 0) ? 0 : forms.length();

        Intent ui = new Intent("com.lanretra.wssd.WSSD.updateUI");
        ui.putExtra("count",size);
        sendBroadcast(ui);

    }



    //Uploads a single image to the server
    private void uploadImage(final String enc, String procId, String path, String name, String id,JSONArray forms)
    {
        pendingCount++;

        // The forms array goes to ImageUploadResponseListener as is, so every upload queued from
        // one loop shares the same array object.
        ImageUploadRequest request=new ImageUploadRequest(this, Request.Method.POST, imageUrl,
                new ImageUploadResponseListener(this,forms),
                new ImageUploadErrorListener(this),
                enc,
                path,
                procId,
                name,
                id);
        RequestQueue requestQueue = getQueue();
        // The policy uses a 50000 ms timeout, one retry and a multiplier of 1.0. The retry adds
        // 50000 * 1.0 to the timeout, so the first attempt waits 50 s and the retry 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Posts one already-uploaded form to dataUrl. RecordSuccessListener marks it done and removes
     * it, using the MId in the reply.
     */
    private void postRecord(JSONObject data)
    {
        Log.e("SS", String.valueOf(data));
        FormDao dao = new FormDao(getApplicationContext());
        RequestQueue requestQueue = getQueue();
        RecordRequest postDataRequest = new RecordRequest(this, Request.Method.POST, dataUrl, data,
                new RecordSuccessListener(this, dao),
                new RecordErrorListener(this));
        int socketTimeout = 50000;//50 seconds
        // Same policy as uploadImage: the first attempt waits 50 s and the one retry waits 100 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postDataRequest.setRetryPolicy(policy);
        requestQueue.add(postDataRequest);
    }



    //Uploads images  to the server one by one
    private void uploadAllImages()
    {
        // One forms array is shared by all records in this call and handed to every upload. Later
        // entries are appended to the same object that earlier listeners already hold.
        JSONArray forms = new JSONArray();
        FormDao dao = new FormDao(getApplicationContext());

        JSONArray pendingRecords = dao.getPendingImages(userId);;
        // Returns at once when nothing is pending, so no request is queued; a null result here
        // would throw.
        if(pendingRecords.length()==0){ return;}
        for (int p = 0; p < pendingRecords.length(); p++) {
            JSONArray photos = new JSONArray();
            JSONObject images = new JSONObject();
            JSONObject photoObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            try {
                JSONObject jso = pendingRecords.getJSONObject(p);
                recordId = jso.getString("Id");
                JSONObject data = jso.getJSONObject("Images");
                String rootPath = jso.getString("path");

                Iterator keys = data.keys();
                while (keys.hasNext()) {
                    // loop to get the dynamic key
                    String currentDynamicKey = (String) keys.next();
                    try {
                        //Only the array of the last readable key is kept
                        jsonArray = data.getJSONArray(currentDynamicKey);
                    } catch (JSONException e) {
                        // Something went wrong!
                        e.printStackTrace();
                    }
                }

                // Builds the UploadedDocuments list of {tempPath} entries from the paths before
                // any file is read, so the list includes missing or undecodable files too.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject detail=new JSONObject();
                        detail.put("tempPath",jsonArray.getString(i));

                        photos.put(detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Shape appended to forms: {Id, Images: {UploadedDocuments: [{tempPath}, ...]}}.
                photoObj.put("Id", recordId);
                images.put("UploadedDocuments",photos);
                photoObj.put("Images",images);
                forms.put(photoObj);

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    try {
                        File file = new File(  (String) jsonArray.get(i));

                        String fileName = jsonArray.getString(i);
                        // Keeps the text after the last slash: "/sdcard/a/b.jpg" gives "b.jpg". A
                        // path with no slash gives the whole string, since lastIndexOf returns -1
                        // and -1 + 1 is 0.
                        imageName = fileName.substring(fileName.lastIndexOf("/")+1);
                        // Missing or undecodable files are skipped and no upload is queued for them.
                        if(file.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Values of 1 or less mean no downsampling, so the full-size bitmap is
                            // decoded.
                            options.inSampleSize = 0;
                            Bitmap bm = BitmapFactory.decodeFile( (String) jsonArray.get(i) , options);
                            if (bm == null) { continue; }

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] byte_arr = baos.toByteArray();
                            // Encodes as JPEG at quality 100, then as Base64 with flag 0
                            // (DEFAULT), which wraps the output in lines.
                            encodedImage = Base64.encodeToString(byte_arr, 0);

                            //The collected forms are handed to the response listener
                            uploadImage(encodedImage,rootPath, subRootData,  imageName, recordId,forms);
                        }

                    }
                    catch (JSONException je){ je.printStackTrace(); }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Queues three kinds of work in a fixed order: posts for uploaded forms, photo uploads, then
     * posts for unsynced forms. It then broadcasts the count. The requests run asynchronously, so
     * only their queuing order is fixed, and the broadcast reflects the state before any reply.
     */
    public void syncAll()
    {
        FormDao dao = new FormDao(getApplicationContext());

        //Fetch unsynced forms
        JSONArray unsyncedForms=dao.getUnsyncedForms(userId);
        //Fetch unuploaded images


        JSONArray uploadedImages=dao.getPendingImages(userId);

        //Fetch uploaded forms
        JSONArray uploadedForms = dao.getUploadedForms(userId);

        try {
            //Number of pending images
            int count = 0;

            if ((uploadedImages != null)) {
                count = uploadedImages.length();
            }

            if (uploadedForms != null) {
                syncData();
            }
            if ((uploadedImages != null) && uploadedImages.length() != 0) {
                uploadAllImages();
            }

            if (unsyncedForms != null) {
                syncPendingRecords();
            }

            sendUpdate();
        }
        catch (NullPointerException e){
            Log.d("NullPointer Exception", String.valueOf(e));
        }



    }

    //Upload specific images
    public void syncImagesFor(String reference)
    {
        // Called by SyncSuccessListener with the MId of a form that was just synced. It repeats
        // the uploadAllImages steps for that single reference.
        FormDao dao = new FormDao(getApplicationContext());

        JSONArray forms = new JSONArray();

        JSONArray pendingRecords = dao.getPendingImageById(userId, reference);

        if(pendingRecords.length()==0){//No more pending photos, just remove
            //record from cache, it has been uploaded

            dao.deleteForm(reference);

            // Runs after deleteForm, so the broadcast count no longer includes the deleted record.
            sendUpdate();

            //Return here, do not go further; this record does not have pending images
            return;
        }

        for (int p = 0; p < pendingRecords.length(); p++) {
            JSONArray photos = new JSONArray();
            JSONObject images = new JSONObject();
            JSONObject photoObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();



            try {
                JSONObject jso = pendingRecords.getJSONObject(p);
                recordId = jso.getString("Id");
                JSONObject data = jso.getJSONObject("Images");
                String rootPath = jso.getString("path");

                Iterator keys = data.keys();
                while (keys.hasNext()) {
                    // loop to get the dynamic key
                    String currentDynamicKey = (String) keys.next();
                    try {
                        //Only the array of the last readable key is kept
                        jsonArray = data.getJSONArray(currentDynamicKey);
                    } catch (JSONException e) {
                        // Something went wrong!
                        e.printStackTrace();
                    }
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject detail=new JSONObject();
                        detail.put("tempPath",jsonArray.getString(i));

                        photos.put(detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                photoObj.put("Id", recordId);
                images.put("UploadedDocuments",photos);
                photoObj.put("Images",images);
                forms.put(photoObj);

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    try {

                        File file = new File( (String) jsonArray.get(i) );

                        String fileName = jsonArray.getString(i);
                        Log.e("ActualImage", fileName);
                        imageName = fileName.substring(fileName.lastIndexOf("/")+1);
                        if( file.exists() ) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 0;
                            Bitmap bm = BitmapFactory.decodeFile( (String) jsonArray.get(i) , options);
                            if (bm == null) { continue; }

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] byte_arr = baos.toByteArray();
                            encodedImage = Base64.encodeToString(byte_arr, 0);

                            //The collected forms are handed to the response listener
                            uploadImage(encodedImage,rootPath, subRootData,imageName, recordId,forms);
                        }

                    }
                    catch (JSONException je){ je.printStackTrace(); }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    //Will sync only data
    public void syncData()
    {
        // Queues one RecordRequest per uploaded form, adding UserId to each form first. A form
        // that cannot be read is skipped and the loop continues.
        FormDao dao = new FormDao(getApplicationContext());
        //fetch forms which have been uploaded
        JSONArray uploadedForms = dao.getUploadedForms(userId);
        if(uploadedForms!=null){
            for(int i=0;i<uploadedForms.length();i++)
            {
                try {
                    JSONObject data=uploadedForms.getJSONObject(i);
                    data.put("UserId",userId);
                    postRecord(data);//Upload and mark as done where necessary
                }
                catch (JSONException jse){
                    jse.printStackTrace();
                }
            }
        }

    }

    public void syncDataFor(String reference)
    {
        JSONArray uploadedForms;

        FormDao dao = new FormDao(getApplicationContext());
        //fetch uploaded forms for this reference
        uploadedForms = dao.getUploadedFormById(userId, reference);

        // A null result shows a toast; an empty array posts nothing and shows nothing.
        if(uploadedForms!=null){
            for(int i=0;i<uploadedForms.length();i++)
            {
                try {
                    JSONObject data=uploadedForms.getJSONObject(i);
                    data.put("UserId",userId);
                    postRecord(data);//Upload and mark as done where necessary
                }
                catch (JSONException jse){
                    jse.printStackTrace();
                }
            }
        }
        else
        {
            Toast.makeText(ScheduledService.this, "Images Already Synced", Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Posts each unsynced form to uploadUrl; SyncSuccessListener then records the server ids and
     * starts that form's image upload.
     */
    public void syncPendingRecords(){
        JSONArray pendingForms=null;
        FormDao dao = new FormDao(getApplicationContext());
        pendingForms = dao.getUnsyncedForms(userId);

        if(pendingForms==null){
            Toast.makeText(this,"Data Already Synced", Toast.LENGTH_LONG).show();
        }
        else {
            for (int i = 0; i < pendingForms.length(); i++) {
                // If entry i cannot be read or tagged, data keeps its current value and the
                // request is still queued with it. That value is null when getJSONObject failed,
                // or the form without UserId when put failed.
                JSONObject data = null;
                try {
                    data=pendingForms.getJSONObject(i);
                    data.put("UserId",userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("SS", String.valueOf(data));

                RequestQueue requestQueue = getQueue();

                SyncRequest postDataRequest = new SyncRequest(this, Request.Method.POST, uploadUrl, data,
                        new SyncSuccessListener(this, dao),
                        new SyncErrorListener(this));

                int socketTimeout = 50000;//50 seconds
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                postDataRequest.setRetryPolicy(policy);
                requestQueue.add(postDataRequest);

            }
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = PrefsManager.getInstance(ScheduledService.this);
        // Falls back to an empty user id when none is stored; every FormDao query and every posted
        // form then uses that value.
        userId = preferences.getString("User_Id","");


        String currentUrl = AppUtils.getCurrentUrl(this);

        uploadUrl = currentUrl + AppUtils.templateDataAddPath;
        dataUrl = currentUrl + AppUtils.templateDataUpdatePath;
        imageUrl = currentUrl + AppUtils.uploadImagePath;

        //Set user details
        LoginFormTable table = new LoginFormTable(getApplicationContext());
        JSONObject tableRec = table.findByUserIdentifier(userId);

        try {
            // A missing key logs the JSONException and leaves userName or subRootData null. The
            // timer scheduled after this block still starts: it runs SyncTask at once (delay 0),
            // then at a fixed rate on the Timer's own thread, catching up in bursts if runs fall
            // behind.
            userName = tableRec.getString("UserName");
            subRootData = tableRec.getString("subRootData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Start the timer to handle sync at fixed rate
        syncTimer.scheduleAtFixedRate(new SyncTask(this),0,300000L);//Sync
        //every 5 minutes

    }



    @Override
    public void onDestroy() {
        // Cancelling the timer stops further SyncTask runs, and stopping the queue halts its
        // dispatchers so no more queued requests are sent.
        syncTimer.cancel();
        if (sharedQueue != null) { sharedQueue.stop(); }
        super.onDestroy();
    }

}
