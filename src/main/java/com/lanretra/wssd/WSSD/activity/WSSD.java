/*
 * Main screen after login: it shows one card per form template owned by the signed-in user and a
 * count of records still waiting to be sent, and it uploads the locally stored form data and
 * images to the server. onCreate reads the user id from preferences, looks up the user's name and
 * subRootData, builds the three endpoint URLs, and lays out the cards. Each card's image view id
 * is a key into idToTemplateName. syncAll and the per-template methods read rows from FormDao and
 * queue Volley POSTs: records go to dataUrl or recordUrl, and images go as Base64 JPEGs to
 * imageUrl. Receivers registered in onResume and removed in onPause keep the online/offline menu
 * and the pending count current, and updateRecordCount closes the sync progress dialog once
 * nothing is pending.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.ConnectivityReceiver;
import com.lanretra.wssd.WSSD.Services.MyApplication;
import com.lanretra.wssd.WSSD.Services.ScheduledService;
import com.lanretra.wssd.WSSD.Services.ImageUploadRequest;
import app.cache.FormDao;
import app.cache.LoginFormTable;
import app.cache.TemplatesDao;
import app.location.AppUtils;
import app.location.PrefsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the drawer's item listener and, once onResume registers it with MyApplication, as the
 * connectivity listener whose callback repaints the online/offline menu.
 */
public class WSSD extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, ConnectivityReceiver.ConnectivityListener {

    /**
     * Next view id to give a template card's image. It starts at 0 and rises by one per card
     * built, so ids match the order of templateList.
     */
    int viewIdCounter = 0;
    /**
     * Maps an image view id to the short template name shown on that card. TemplateClickListener
     * is given this activity, and this map is what links a clicked view id to a template.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, String> idToTemplateName = new HashMap<>();
    String userId, userName, language;
    private String dataUrl, recordUrl, imageUrl;
    String subRootData, pendingKey, pendingValue, pendingName;
    PrefsManager prefs;
    JSONArray templateList;
    long lastActionTime;
    @SuppressLint("StaticFieldLeak")
    public static TextView recordCountText;
    ProgressDialog progressDialog;
    Dialog logoutDialog;
    private RippleView partialSyncRipple;
    /**
     * The options menu, saved in onCreateOptionsMenu. It stays null until then, and updateModeUi
     * does nothing while it is null.
     */
    private Menu menu1;
    Context context = WSSD.this;
    Locale locale;
    private String imageFileName = null;
    private String imageBase64 = null;
    private String recordId = null;
    FormDao dataHelper;
    /**
     * Full template name to the part after its last slash, filled while the cards are built.
     */
    private HashMap<String, String> templateNameToShortName = new HashMap<>();

    /**
     * Registered in onResume for the updateUI action and unregistered in onPause, so it only
     * receives broadcasts while the screen is in the foreground.
     */
    BroadcastReceiver uiUpdateReceiver = new SyncCountReceiver(this);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wssd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must be set before the User_Id read below and before any dialog that reads the Language
        // preference.
        prefs = PrefsManager.getInstance(this);

        // Runs on every creation of the activity. If the service is already running, startService
        // only delivers another start command to it.
        Intent intent = new Intent(WSSD.this, ScheduledService.class);
        startService(intent);
        // The dialog is indeterminate and cannot be cancelled by touch or back, so only the
        // dismiss calls in the sync code and in updateRecordCount ever close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.dialogtitle));
        progressDialog.setMessage(getResources().getString(R.string.syncdia));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        // The three endpoints are built once from the current base URL. A later change of that URL
        // only takes effect when the activity is recreated.
        String url = AppUtils.getCurrentUrl(this);
        dataUrl = url + AppUtils.templateDataAddPath;
        recordUrl = url + AppUtils.templateDataUpdatePath;
        imageUrl = url + AppUtils.uploadImagePath;

        userId = prefs.getString("User_Id", "");
        LoginFormTable dataTable = new LoginFormTable(getApplicationContext());

        // If the row lacks UserName or subRootData, the JSONException is caught and that field
        // stays null. A null subRootData is later passed unchanged into every image upload.
        JSONObject obj = dataTable.findByUserIdentifier(userId);

        try {
            userName = obj.getString("UserName");
            subRootData = obj.getString("subRootData");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        partialSyncRipple = (RippleView) findViewById(R.id.mRipPartialSync);

        // Must be assigned before updateRecordCount is called, because that method writes straight
        // into this view.
        recordCountText = (TextView) findViewById(R.id.textRecordCnt);
        updateRecordCount();

        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.lincardview);
        TemplatesDao templatesDao = new TemplatesDao(getApplicationContext());
        templateList = templatesDao.getTemplatesByUser(userId);
        LinearLayout.LayoutParams params;
        partialSyncRipple.setOnClickListener(new SyncClickListener(this));

        // A null template list makes the length call throw a NullPointerException. The outer catch
        // then skips building every card, and the drawer setup below still runs.
        try {
            if (templateList.length() >= 0) {
                for (int i = 0; i < templateList.length(); i++) {
                    // The JSONException catch is per template, so one malformed entry drops only
                    // its own card and the loop goes on with the next.
                    try {
                        JSONObject object = templateList.getJSONObject(i);
                        String templateName = object.getString("TemplateName");
                        Log.d("name", templateName);
                        // Keeps the text after the last slash, for example "forms/Water Sample
                        // Collection" gives "Water Sample Collection". A name with no slash gives
                        // lastIndexOf -1, so the substring starts at 0 and the whole name is kept.
                        String templateNameNew = templateName.substring(templateName.lastIndexOf("/") + 1);
                        templateNameToShortName.put(templateName, templateNameNew);
                        CardView cardTest = new CardView(this);

                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins, radius and padding are raw pixel values, so they look smaller
                        // on denser screens.
                        params.setMargins(15, 15, 15, 15);
                        cardTest.setLayoutParams(params);
                        cardTest.setRadius(10);
                        // View.setBackground only exists from API 16, which is why this call is
                        // guarded.
                        if (Build.VERSION.SDK_INT >= 16) {
                            cardTest.setBackground(getResources().getDrawable(R.drawable.cardviewborder));
                        }
                        cardTest.setPadding(30, 30, 30, 30);
                        LinearLayout layoutTest = new LinearLayout(this);
                        layoutTest.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                        layoutTest.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        layoutTest.setOrientation(LinearLayout.VERTICAL);
                        layoutTest.setBackground(getResources().getDrawable(R.drawable.cardviewborder));

                        ImageView image = new ImageView(this);
                        // The icon is chosen by exact match on the short name. A template whose
                        // name matches no case still gets a card, but its ImageView has no picture
                        // set.
                        switch (templateNameNew) {
                            case "Water Scheme Asset Status":
                                image.setImageResource(R.mipmap.water_scheme_assets);
                                break;
                            case "Water Sample Collection":
                                image.setImageResource(R.mipmap.water_sample_collection);
                                break;
                            case "Sanitation Asset Functional Status":
                                image.setImageResource(R.mipmap.sanitation_asset_function);
                                break;
                            case "Conduct Survey":
                                image.setImageResource(R.mipmap.water_quality_san_survey);
                                break;
                            case "Ground Water Observation Well Reading":
                                image.setImageResource(R.mipmap.ground_water_observation);
                                break;
                            case "Record Meeting Details":
                                image.setImageResource(R.mipmap.record_meeting_details);
                                break;
                        }

                        // Plain integers from 0 are used as view ids. The same value is stored as
                        // the key in idToTemplateName two statements below, which is what links a
                        // clicked view to its template.
                        image.setId(viewIdCounter);
                        TextView textOpen = new TextView(this);
                        textOpen.setText(getResources().getString(R.string.openformhint));
                        textOpen.setTextColor(getResources().getColor(R.color.textcolor));
                        textOpen.setGravity(Gravity.CENTER);
                        TextView textView = new TextView(this);
                        textView.setText(templateNameNew);
                        textView.setTextSize(20);
                        textView.setTextColor(getResources().getColor(R.color.textcolor));
                        textView.setGravity(Gravity.CENTER);
                        layoutTest.addView(textOpen);
                        layoutTest.addView(image);
                        layoutTest.addView(textView);
                        // Example: the third template built gets id 2, so idToTemplateName maps 2
                        // to its short name.
                        idToTemplateName.put(viewIdCounter, templateNameNew);
                        viewIdCounter++;
                        cardTest.addView(layoutTest);
                        rootLayout.addView(cardTest);
                        // Only the image is clickable; taps on the card's text or border do
                        // nothing.
                        image.setOnClickListener(new TemplateClickListener(this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle wires the toolbar's hamburger icon to the drawer, and syncState sets its icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView navUserName = (TextView) headerView.findViewById(R.id.textUserName);
        // userName is null here if the login row lookup above failed.
        navUserName.setText(userName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Saved before inflating so that syncModeWithConnectivity, and later connectivity
        // callbacks, can find the mode items.
        menu1 = menu;
        getMenuInflater().inflate(R.menu.working_mode, menu);
        // Paints the mode items right after they exist, so the menu shows the current state even
        // before any connectivity change arrives.
        syncModeWithConnectivity();
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is already closed does it ask
        // whether to leave the app.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_logout) {
            showLogoutDialog();
        } else if (id == R.id.nav_lang) {
            showLanguageDialog();
        } else if (id == R.id.nav_change_password) {
            startActivity(new Intent(this, Change_Password.class));
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



   /**
    * Online sets the title "On", the online icon and the normal ripple background. Offline sets
    * "Off", the red offline icon and the disabled colour. Only the look of the sync ripple changes
    * here, not its click listener.
    */
   private void updateModeUi(boolean isOnline) {
        if (menu1 != null) {
            MenuItem onlineItem = menu1.findItem(R.id.action_mode);
            MenuItem actionModeItem = menu1.findItem(R.id.action_all_mode);
            if (isOnline) {
                onlineItem.setTitle("On");
                actionModeItem.setIcon(R.drawable.ic_online);
                partialSyncRipple.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            } else {
                onlineItem.setTitle("Off");
                actionModeItem.setIcon(R.drawable.ic_offline_red);
                partialSyncRipple.setBackgroundColor(getResources().getColor(R.color.disablecolor));
            }
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Called through MyApplication's listener, which onResume points at this activity.
        updateModeUi(isConnected);
    }

    private void showLanguageDialog() {
        String[] languageTitles = new String[]{"English", "Marathi"};
        int checkedItem = 0;
        // A missing preference counts as Marathi, so item 1 is checked. Any stored value other
        // than exactly "Marathi" checks English, item 0.
        language = prefs.getString("Language", "Marathi");
        if (language.equals("Marathi")) {
            checkedItem = 1;
        } else {
            checkedItem = 0;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(WSSD.this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.selectlang));
        // Picking an item is handled apart from confirming it. The positive button has its own
        // restart listener, and cancel goes to the dismiss listener.
        builder.setSingleChoiceItems(languageTitles, checkedItem, new LanguageSelectionListener(this, languageTitles));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new WssdDialogDismissListener(this));
        builder.setPositiveButton(getResources().getString(R.string.ok), new WssdRestartClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showLogoutDialog() {

        // setCancelable(false) below means back and outside taps do not close this dialog; only
        // its buttons do.
        logoutDialog = new Dialog(this);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        logoutDialog.setContentView(R.layout.dia_logout);
        RippleView ripLogoutYes = (RippleView) logoutDialog.findViewById(R.id.rippleLogoutYes);
        RippleView ripLogoutNo = (RippleView) logoutDialog.findViewById(R.id.rippleLogoutNo);

        // The window animation is set before show so that the opening animation already uses it.
        logoutDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        logoutDialog.setCancelable(false);
        logoutDialog.show();
        Button btnLogoutYes = (Button) logoutDialog.findViewById(R.id.btnYes);
        Button btnLogoutNo = (Button) logoutDialog.findViewById(R.id.btnNO);

        // The actions are hung on the RippleView completion callbacks, which fire once the ripple
        // animation ends. The inner buttons get their own separate click listeners.
        ripLogoutYes.setOnRippleCompleteListener( new LogoutClickListener(this));
        btnLogoutYes.setOnClickListener(new EmptyClickListener(this));

        ripLogoutNo.setOnRippleCompleteListener( new DismissRippleListener(this));
        btnLogoutNo.setOnClickListener( new WssdNoOpClickListener(this));
    }



    private void syncModeWithConnectivity() {
        // Reads the static connectivity state on demand. This covers menu creation and restarts,
        // where no change event may arrive.
        updateModeUi(ConnectivityReceiver.isConnected());
    }

    private void showExitDialog() {

        // Kept local, unlike logoutDialog, and passed straight to the No listener that closes it.
        Dialog confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        confirmDialog.setContentView(R.layout.confirm_dialog);
        RippleView ripLogoutYes = (RippleView) confirmDialog.findViewById(R.id.rippleConfirmYes);
        RippleView ripLogoutNo = (RippleView) confirmDialog.findViewById(R.id.rippleConfirmNo);

        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        Button btnLogoutYes = (Button) confirmDialog.findViewById(R.id.btn_yes);
        Button btnLogoutNo = (Button) confirmDialog.findViewById(R.id.btn_no);

        // As in the logout dialog, Yes and No act through ripple-complete callbacks, and each
        // inner button has its own listener.
        ripLogoutYes.setOnRippleCompleteListener( new ExitClickListener(this));
        btnLogoutYes.setOnClickListener( new NoOpExitYesClickListener(this));

        ripLogoutNo.setOnRippleCompleteListener( new WssdDialogRippleDismissListener(this, confirmDialog));
        btnLogoutNo.setOnClickListener( new WssdNoOpTapListener(this));
    }

    @SuppressLint("SetTextI18n")
    final void updateRecordCount() {
        FormDao dataHelper = new FormDao(getApplicationContext());
        JSONArray array = dataHelper.getPendingForms(userId);
        int count = 0;
        if (array == null || array.length() == 0) {
            count = 0;
            recordCountText.setText(getResources().getString(R.string.labelsynccnt) + count);
        } else {
            count = array.length();
            recordCountText.setText(getResources().getString(R.string.labelsynccnt) + count);
        }

        // A zero count is also the signal that a sync has finished: the progress dialog is closed
        // if it is up. The catch covers a call made before progressDialog exists.
        if (count == 0) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens before onCreate, so every resource lookup in this activity already uses
        // the language the wrapper applies.
        super.attachBaseContext(MyApplication.wrapWithLanguage(base));
    }
    @Override
    protected void onDestroy() {
        // The flag is set on both stop and destroy, so it is true whenever the activity leaves the
        // foreground, unless it is finishing: logout clears the flag and exit sets it itself.
        if (!isFinishing()) prefs.putBoolean("LoginFlag", true);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers registered in onResume are removed here. unregisterReceiver throws if the
        // receiver is not registered, and these two methods always run in pairs.
        MyApplication.unregisterConnectivityReceiver(this);
        unregisterReceiver(uiUpdateReceiver);
    }

    @Override
    protected void onRestart() {
        // onRestart only follows onStop, so this refreshes the mode and count that may have
        // changed while another screen was in front.
        syncModeWithConnectivity();
        updateRecordCount();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.registerConnectivityReceiver(this);
        MyApplication.getInstance().setConnectivityListener(this);
        // The action string must match the one the broadcasting code sends, or the count label
        // will not refresh.
        IntentFilter filter = new IntentFilter("com.lanretra.wssd.WSSD.updateUI");
        registerReceiver(uiUpdateReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Same rule as in onDestroy: the flag is set whenever the activity stops without
        // finishing.
        if (!isFinishing()) prefs.putBoolean("LoginFlag", true);
        super.onStop();
    }

    /**
     * Entry point for a full sync. All three pending sets are read once here to decide which
     * upload steps to run, and each step then queries FormDao again on its own.
     */
    public void syncAll() {
        progressDialog.show();

        FormDao dataHelper = new FormDao(getApplicationContext());
        JSONArray unsyncedForms = dataHelper.getUnsyncedForms(userId);
        JSONArray pendingImages = dataHelper.getPendingImages(userId);
        JSONArray uploadedForms = dataHelper.getUploadedForms(userId);

        try {

            // The "already synced" toast needs no pending images and both form queries null. A
            // non-null but empty form array still leads to its upload step.
            if (pendingImages == null || pendingImages.length() == 0) {
                if (unsyncedForms == null && uploadedForms == null) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.allreadysync), Toast.LENGTH_LONG).show();
                }
            }
            // Steps run in this order: update records, then images, then new data records. Each
            // one only queues Volley requests and returns, so their network replies can arrive in
            // any order.
            if (uploadedForms != null) {
                uploadFormRecords();
            }
            if (!(pendingImages == null || pendingImages.length() == 0)) {
                uploadPendingImages();
            }
            if (unsyncedForms != null) {
                uploadDataRecords();
            }
        } catch (NullPointerException e) {
            progressDialog.dismiss();
            Log.d("NullPointer Exception", String.valueOf(e));
        }

    }

    /**
     * Posts each unsynced form to dataUrl as its own request, after adding the UserId key, with
     * WssdResponseListener given the same FormDao instance.
     */
    public void uploadDataRecords() {
        FormDao dataHelper = new FormDao(getApplicationContext());
        JSONArray unsyncedForms = dataHelper.getUnsyncedForms(userId);
        if (unsyncedForms == null) {
            Toast.makeText(this, "Data Already Synced", Toast.LENGTH_LONG).show();
        } else {
            for (int i = 0; i < unsyncedForms.length(); i++) {
                JSONObject object = null;
                try {
                    object = unsyncedForms.getJSONObject(i);
                    object.put("UserId", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("SS", String.valueOf(object));
                RequestQueue queue = MyApplication.getInstance().getRequestQueue();
                WssdRequest req = new WssdRequest(this, Request.Method.POST, dataUrl, object,
                        new WssdResponseListener(this,dataHelper), new WssdErrorListener(this));
                // Volley's DefaultRetryPolicy takes the timeout, the retry count and the backoff
                // multiplier. Here that is 50000 ms, one retry, and a multiplier of 1.0, so the
                // retry waits 50000 + 50000 × 1.0 = 100000 ms.
                int socketTimeout = 50000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
                req.setRetryPolicy(policy);
                queue.add(req);
            }
        }
    }

    /**
     * Posts every form FormDao returns as uploaded to recordUrl through uploadRecord, adding
     * UserId to each. A malformed entry is skipped and the rest continue.
     */
    public void uploadFormRecords() {
        FormDao dataHelper = new FormDao(getApplicationContext());
        JSONArray uploadedForms = dataHelper.getUploadedForms(userId);
        if (uploadedForms != null) {
            for (int i = 0; i < uploadedForms.length(); i++) {
                JSONObject pendingForm = null;
                try {
                    pendingForm = uploadedForms.getJSONObject(i);
                    pendingForm.put("UserId", userId);
                    uploadRecord(pendingForm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sync for one template. If it has no pending images the form row is deleted and the count
     * refreshed. Otherwise every image listed for each pending record is queued for upload.
     */
    public void syncTemplate(String templateId) {
        String path;
        JSONObject images;
        // One array collects an {Id, Images:{UploadedDocuments:[{tempPath}]}} entry per record.
        // The same object, not a copy, is handed to every image upload and keeps growing as later
        // records are added.
        JSONArray allDocs = new JSONArray();
        FormDao dataHelper = new FormDao(getApplicationContext());
        JSONArray pendingImages = dataHelper.getPendingImageById(userId, templateId);
        if (pendingImages.length() == 0) {
            dataHelper.deleteForm(templateId);
            updateRecordCount();
        } else {
            for (int i = 0; i < pendingImages.length(); i++) {
                JSONArray jSonDocument = new JSONArray();
                JSONObject uploadedDocs = new JSONObject();
                JSONObject object = new JSONObject();
                JSONArray jsonDocument = new JSONArray();
                try {
                    JSONObject pendingImage = pendingImages.getJSONObject(i);
                    // Stored in the field; the value for this record is also passed explicitly to
                    // uploadImage.
                    recordId = pendingImage.getString("Id");

                    images = pendingImage.getJSONObject("Images");

                    path = pendingImage.getString("path");

                    // the image list of the last key is the one used
                    Iterator<String> keys = images.keys();
                    // If Images has no keys, jsonDocument stays the empty array made above. The
                    // record is then added with an empty UploadedDocuments list and no image is
                    // uploaded for it.
                    while (keys.hasNext()) {
                        String currentKey = keys.next();
                        try {
                            jsonDocument = images.getJSONArray(currentKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each stored path becomes {"tempPath": path} in the list sent to the server.
                    for (int k = 0; k < jsonDocument.length(); k++) {
                        try {
                            JSONObject singleDocument = new JSONObject();
                            singleDocument.put("tempPath", jsonDocument.getString(k));
                            jSonDocument.put(singleDocument);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    object.put("Id", recordId);
                    uploadedDocs.put("UploadedDocuments", jSonDocument);
                    object.put("Images", uploadedDocs);
                    allDocs.put(object);
                    for (int j = 0; j < jsonDocument.length(); j++) {
                        try {
                            File file = new File((String) jsonDocument.get(j));
                            String actualImage = jsonDocument.getString(j);
                            Log.e("ActualImage", actualImage);
                            // The file name is the text after the last slash, for example
                            // "/storage/pics/img_1.jpg" gives "img_1.jpg".
                            imageFileName = actualImage.substring(actualImage.lastIndexOf("/") + 1);
                            // A path whose file is missing, or that cannot be decoded into a
                            // bitmap, is skipped. Its entry still stays in the UploadedDocuments
                            // list built above.
                            if (file.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // BitmapFactory treats a sample size of 1 or less as 1, so the
                                // image is decoded at full resolution.
                                options.inSampleSize = 0;
                                Bitmap bitmap = BitmapFactory.decodeFile((String) jsonDocument.get(j), options);
                                if (bitmap == null) { continue; }
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // The image is re-encoded as JPEG at quality 100 whatever its
                                // original format. Base64.DEFAULT breaks the text into lines of 76
                                // characters.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                byte[] byteArray = byteArrayOutputStream.toByteArray();
                                imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                uploadImage(imageBase64, path, subRootData, imageFileName, recordId, allDocs);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("FinalUpdate", pendingImages.toString());
    }

    /**
     * Per-template version of uploadFormRecords. A null result from FormDao shows a toast and
     * closes the progress dialog; otherwise each form gets UserId added and is posted through
     * uploadRecord.
     */
    public void uploadTemplateData(String templateId) {
        FormDao dataHelper = new FormDao(getApplicationContext());
        JSONArray uploadedForms = dataHelper.getUploadedFormById(userId, templateId);
        if (uploadedForms == null) {
            Toast.makeText(this, "Images Already Synced", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {
            for (int i = 0; i < uploadedForms.length(); i++) {
                try {
                    JSONObject pendingForm = uploadedForms.getJSONObject(i);
                    pendingForm.put("UserId", userId);
                    uploadRecord(pendingForm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does the same work as syncTemplate, but over every pending image record of the user. It only
     * closes the progress dialog when there is nothing to upload, and never deletes a form.
     */
    public void uploadPendingImages() {
        JSONObject images, pendingImage, record;
        JSONArray jsonDocument, jSonDocument, docsAll;
        JSONObject uploadedDocs;
        String path;
        docsAll = new JSONArray();
        FormDao dataHelper = new FormDao(getApplicationContext());
        JSONArray pendingImages = dataHelper.getPendingImages(userId);
        // syncAll only calls this method after checking the list is neither null nor empty, so
        // this branch is reached only when another caller uses it directly.
        if (pendingImages.length() == 0) {
            progressDialog.dismiss();
        } else {
            for (int i = 0; i < pendingImages.length(); i++) {
                jsonDocument = new JSONArray();
                jSonDocument = new JSONArray();
                uploadedDocs = new JSONObject();
                record = new JSONObject();
                try {
                    pendingImage = pendingImages.getJSONObject(i);
                    recordId = pendingImage.getString("Id");
                    // A record without Id, Images or path throws here and is skipped whole by the
                    // outer catch.
                    images = pendingImage.getJSONObject("Images");
                    path = pendingImage.getString("path");
                    // the image list of the last key is the one used
                    Iterator<String> keys = images.keys();
                    while (keys.hasNext()) {
                        String currentKey = keys.next();
                        try {
                            jsonDocument = images.getJSONArray(currentKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    for (int k = 0; k < jsonDocument.length(); k++) {
                        try {
                            JSONObject singleDocument = new JSONObject();
                            singleDocument.put("tempPath", jsonDocument.getString(k));
                            jSonDocument.put(singleDocument);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    record.put("Id", recordId);
                    uploadedDocs.put("UploadedDocuments", jSonDocument);
                    record.put("Images", uploadedDocs);
                    docsAll.put(record);

                    // Each readable image becomes its own request. A record with three images
                    // queues three POSTs, and every one of them carries the shared docsAll array.
                    for (int j = 0; j < jsonDocument.length(); j++) {
                        try {
                            File file = new File((String) jsonDocument.get(j));
                            String actualImage = jsonDocument.getString(j);
                            Log.e("ActualImage", actualImage);
                            imageFileName = actualImage.substring(actualImage.lastIndexOf("/") + 1);
                            if (file.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 0;
                                Bitmap bitmap = BitmapFactory.decodeFile((String) jsonDocument.get(j), options);
                                if (bitmap == null) { continue; }
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                byte[] byteArray = byteArrayOutputStream.toByteArray();
                                imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                uploadImage(imageBase64, path, subRootData, imageFileName, recordId, docsAll);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each image is sent as its own POST on the shared request queue. The values passed in are the ones
     * current at call time, so later changes to the recordId or imageFileName fields do not affect
     * a request already queued.
     */
    private void uploadImage(final String base64, final String path, final String subRootData, final String fileName, final String recordId, final JSONArray docsAll) {
        // The reply goes to ImageSyncResponseListener together with the shared document array;
        // failures go to WssdErrorListener.
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        int method = Request.Method.POST;
        ImageUploadRequest req = new ImageUploadRequest(this, method,
                imageUrl, new ImageSyncResponseListener(this, docsAll), new WssdErrorListener(this), base64, subRootData, path, fileName, recordId);
        // Same policy as the data uploads: a 50000 ms first attempt and one retry at 100000 ms.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        req.setRetryPolicy(policy);
        queue.add(req);
    }

    /**
     * Posts one form to recordUrl. Unlike uploadDataRecords, which posts to dataUrl, the reply is
     * handled by SaveResponseListener and errors by ErrorResponseListener.
     */
    private void uploadRecord(final JSONObject object) {
        Log.e("SS", String.valueOf(object));
        FormDao dataHelper;
        dataHelper = new FormDao(getApplicationContext());
        // The queue is the application-wide one, so these requests share it with the image and
        // data uploads.
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        WssdJsonRequest req = new WssdJsonRequest(this, Request.Method.POST, recordUrl, object,
                new SaveResponseListener(this, dataHelper), new ErrorResponseListener(this));
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        req.setRetryPolicy(policy);
        queue.add(req);
    }
}
