package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.MyApplication;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import app.cache.FormUrlTable;
import app.cache.LoginFormTable;
import app.cache.TemplatesDao;
import app.location.AppUtils;
import app.location.PrefsManager;
import app.model.LocationDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. Online, each server reply fires the next request: login, office level, role,
 * templates, address tree, device registration and the master data; then SyncRunnable opens WSSD.
 * Offline, the credentials are checked against the cached Login_Form row.
 */
public class LoginActivity extends AppCompatActivity {

    PrefsManager preferences;
    /** The activity itself: the progress dialog and startActivity need an activity context. */
    Context localizedContext;
    ProgressDialog progressDialog;
    EditText usernameInput, passwordInput;
    TextView serverText, languageText;
    String language, username, enteredPassword, imeiCode, officeUrl, serverName, userId,
            pendingMessage, templateName;
    // Set by LoginSubmitListener from officeUrl and the AppUtils paths
    String jsonSchemaUrl, loginUrl, locationDataUrl, dataUrl, userListUrl, formDataUrl,
            schemeDataUrl, programDataUrl, assetDataUrl, dataChangesUrl, deviceRegisterUrl,
            logoutUrl, masterDataUrl, schemeLookupUrl, schemeNameUrl, userDataUrl, settingsUrl;
    /** templates is the login request body; userDetails the cached template being compared. */
    JSONObject templates, userDetails;
    /** Role keys (pendingTemplates) and template names (userRoles) of the current attempt. */
    JSONArray pendingTemplates = new JSONArray(), userRoles = new JSONArray();
    Object lastResponse;
    /** Master-data replies counted against the number of master-data requests sent. */
    int retryCount, pendingRequests;
    boolean masterDataLoaded, offlineDataAvailable, templatesSynced;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyApplication.wrapWithLanguage(newBase));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferences = PrefsManager.getInstance(this);
        localizedContext = this;

        usernameInput = (EditText) findViewById(R.id.edtUserName);
        passwordInput = (EditText) findViewById(R.id.edtPassword);
        serverText = (TextView) findViewById(R.id.txtServer);
        languageText = (TextView) findViewById(R.id.txtLanguage);
        RippleView loginRipple = (RippleView) findViewById(R.id.rippleLogin);
        Button loginButton = (Button) findViewById(R.id.btnLogin);

        // The language text offers the other language; a click stores it as the Language pref.
        language = preferences.getString("Language", "Marathi");
        languageText.setText(language.equalsIgnoreCase("English") ? "Marathi" : "English");

        imeiCode = "";
        try {
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephony == null ? null : telephony.getDeviceId();
            if (deviceId != null) {
                imeiCode = deviceId;
            }
        } catch (SecurityException e) {
            Log.d("IMEI", String.valueOf(e));
        }

        loginRipple.setOnRippleCompleteListener(new LoginSubmitListener(this));
        loginButton.setOnClickListener(new NoOpLoginClickListener(this));
        languageText.setOnClickListener(new LanguageClickListener(this));

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            send(new FormUrlRequest(this, Request.Method.GET, AppUtils.baseUrl, null,
                    new FormUrlResponseListener(this), new FormUrlErrorListener(this)));
        } else {
            JSONObject formUrl = new FormUrlTable(getApplicationContext()).getFormUrls();
            if (formUrl != null) {
                officeUrl = formUrl.optString("UrlUpdate");
                serverName = formUrl.optString("ServerName");
                serverText.setText(getResources().getString(R.string.server) + ":" + serverName);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.registerConnectivityReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.unregisterConnectivityReceiver(this);
    }

    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Restarts the screen so that it is built in the language just stored. */
    void switchLanguage() {
        languageText.setText(language.equalsIgnoreCase("English") ? "Marathi" : "English");
        finish();
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(0, 0);
    }

    /** Step 1: verify the credentials (templates holds the body LoginSubmitListener built). */
    void submitLogin() {
        pendingTemplates = new JSONArray();
        userRoles = new JSONArray();
        retryCount = 0;
        pendingRequests = 0;
        masterDataLoaded = false;
        offlineDataAvailable = false;
        templatesSynced = false;
        send(new LoginCredentialsRequest(this, Request.Method.POST, loginUrl, templates,
                new LoginCredentialsResponseListener(this), new LoginCredentialsErrorListener(this)));
    }

    /** Step 2: the office level of the user; levels 2..4 go on to continueLogin. */
    static void fetchOfficeLevel(LoginActivity activity, JSONObject response, String userId) {
        activity.userId = userId;
        activity.send(new OfficeLevelRequest(activity, Request.Method.GET,
                activity.officeUrl + AppUtils.officeDataPath + userId,
                new OfficeLevelResponseListener(activity, response), new OfficeLevelErrorListener(activity)));
    }

    /** Step 3: keep the user for WSSD and offline login, then ask for the roles. */
    static void continueLogin(LoginActivity activity, JSONObject response) {
        activity.preferences.putString("User_Id", activity.userId);
        try {
            String subRootData = response.getJSONObject("data").getJSONObject("User").getJSONObject("data").toString();
            LoginFormTable loginFormTable = new LoginFormTable(activity.getApplicationContext());
            // Column UserId holds the login name (loginOffline looks it up), User_id the server id.
            JSONArray cached = loginFormTable.findByUserId(activity.username);
            if (cached.length() == 0) {
                LocationDetail detail = new LocationDetail();
                detail.setState(activity.username);
                detail.setDistrict(hashPassword(activity.enteredPassword, UUID.randomUUID().toString()));
                detail.setBlock(response.toString());
                detail.setHabitation(activity.username);
                detail.setPanchayat(activity.userId);
                detail.setPinCode(subRootData);
                loginFormTable.insert(detail);
            } else {
                loginFormTable.update(activity.username, activity.userId,
                        hashPassword(activity.enteredPassword, UUID.randomUUID().toString()), response.toString(),
                        activity.username, cached.getJSONObject(cached.length() - 1).getString("Id"), subRootData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.send(new RoleJsonRequest(activity, Request.Method.GET, activity.settingsUrl + "UserId=" + activity.userId,
                null, new RoleResponseListener(activity), new RoleErrorListener(activity)));
    }

    /** Step 4: the templates of the user's roles. */
    void fetchJsonSchemaForm() {
        send(new RoleTemplatesRequest(this, Request.Method.GET, jsonSchemaUrl + "UserId=" + userId, null,
                new RoleTemplatesResponseListener(this), new RoleTemplatesErrorListener(this)));
    }

    /** The form labels (Resources_data), alongside the templates. */
    void fetchUserList() {
        send(new LoginStringRequest2(this, Request.Method.GET, userListUrl + "UserId=" + userId,
                new ResourcesResponseListener(this), new ResourcesErrorListener(this)));
    }

    /** Step 4b: the survey templates, only with the Conduct Survey role. */
    void fetchDataChanges() {
        send(new SurveyTemplateRequest(this, Request.Method.GET, dataChangesUrl + "UserId=" + userId, null,
                new SurveyTemplateListener(this), new LoginErrorListener9(this)));
    }

    /** Step 5: the address tree of the user. */
    void fetchLocationData() {
        send(new HeaderStringRequest(this, Request.Method.GET, locationDataUrl + userId,
                new DistrictResponseListener(this), new DistrictErrorListener(this)));
    }

    /** Step 6: register the device token with the user's levels. */
    void syncToServer(JSONObject object) {
        send(new FcmTokenRequest(this, Request.Method.POST, deviceRegisterUrl, object,
                new FcmTokenResponseListener(this, object), new LoginErrorListener10(this)));
    }

    static void registerDevice(LoginActivity activity, JSONObject object) {
        activity.syncToServer(object);
    }

    /** Step 6 when the address tree named no level: ask for the office level again. */
    void syncUserDetails(JSONObject object, String district, String block, String panchayat, String village, String habitation) {
        send(new UserSyncRequest(this, Request.Method.GET, officeUrl + AppUtils.officeDataPath + userId,
                new UserSyncResponseListener(this, object, district, block, panchayat, village, habitation),
                new UserSyncErrorListener(this)));
    }

    /**
     * Step 7: the first call sends the master-data requests; the listener whose reply completes
     * them calls again, which finishes the login once.
     */
    /**
     * Called with each master-data reply once it is counted, whether or not it parsed: the reply
     * that brings retryCount to pendingRequests marks the data loaded and resumes the sync. The
     * test is equality, so it fires once.
     */
    void resumeWhenMasterDataLoaded() {
        if (pendingRequests == retryCount) {
            masterDataLoaded = true;
            offlineDataAvailable = true;
            resumeSync();
        }
    }

    void resumeSync() {
        if (masterDataLoaded) {
            if (offlineDataAvailable) {
                offlineDataAvailable = false;
                templatesSynced = true;
                runOnUiThread(new SyncRunnable(this));
            }
            return;
        }
        if (pendingRequests != 0) {
            return;
        }
        String query = "UserId=" + userId;
        List<Request<?>> requests = new ArrayList<>();
        requests.add(new LoginCorsRequest(this, Request.Method.GET, programDataUrl + query,
                new HouseholdResponseListener(this), new HouseholdErrorListener(this)));
        requests.add(new SanitaryComplexRequest(this, Request.Method.GET, assetDataUrl + query,
                new SanitaryComplexResponseListener(this), new LoginErrorListener2(this)));
        requests.add(new SanitationAssetRequest(this, Request.Method.GET, schemeDataUrl + query,
                new SanitationAssetResponseListener(this), new SanitationAssetErrorListener(this)));
        requests.add(new SchemeDataRequest(this, Request.Method.GET, schemeLookupUrl, null,
                new SchemeDataListener(this), new SchemeDataErrorListener(this)));
        requests.add(new LoginStringRequest2(this, Request.Method.GET, schemeNameUrl + query,
                new OmSchemesResponseListener(this), new LoginErrorListener9(this)));
        requests.add(new HeaderStringRequest(this, Request.Method.GET, dataUrl,
                new SpinnerDataResponseListener(this), new LoginErrorListener10(this)));
        requests.add(new LoginStringRequest2(this, Request.Method.GET, formDataUrl + query,
                new ActionPlanResponseListener(this), new LoginErrorListener2(this)));
        requests.add(new LoginCorsRequest(this, Request.Method.GET, userDataUrl + query,
                new ProgramYearResponseListener(this), new LoginErrorListener9(this)));
        // One masters request per master list (meta.DataTextField) that a template of the user names.
        JSONArray userTemplates = new TemplatesDao(getApplicationContext()).getTemplatesByUser(userId);
        for (int i = 0; userTemplates != null && i < userTemplates.length(); i++) {
            JSONObject template = userTemplates.optJSONObject(i);
            String name = template.optString("TemplateName");
            Set<String> keys = new LinkedHashSet<>();
            collectMasterKeys(template.opt("Templates"), keys);
            for (String key : keys) {
                JSONObject body = new JSONObject();
                try {
                    body.put("DataTextField", key);
                    body.put("TemplateName", name.substring(name.lastIndexOf("/") + 1));
                    body.put("UserId", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requests.add(new MastersRequest(this, Request.Method.POST, masterDataUrl, body,
                        new MastersResponseListener(this), new MastersErrorListener(this)));
            }
        }
        pendingRequests = requests.size();
        for (Request<?> request : requests) {
            send(request);
        }
    }

    /** Tells the server (setNewUpdateFlag) that this device holds the current templates. */
    void logoutDevice() {
        JSONObject body = new JSONObject();
        try {
            body.put("UserId", userId);
            body.put("IMEICode", imeiCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(new UpdateFlagRequest(this, Request.Method.POST, logoutUrl, body,
                new LoginUpdateFlagListener(this), new UpdateFlagErrorListener(this)));
    }

    /** Offline: the cached Login_Form row of this login name must hold the entered password's hash. */
    void loginOffline() {
        JSONArray cached = new LoginFormTable(getApplicationContext()).findByUserId(username);
        for (int i = cached.length() - 1; i >= 0; i--) {
            JSONObject row = cached.optJSONObject(i);
            String stored = row == null ? "" : row.optString("Password");
            if (stored.indexOf(':') > 0 && stored.equals(hashPassword(enteredPassword, stored.substring(0, stored.indexOf(':'))))) {
                userId = row.optString("User_id");
                preferences.putString("User_Id", userId);
                preferences.putBoolean("LoginFlag", true);
                hideProgress();
                Intent intent = new Intent(localizedContext, WSSD.class);
                intent.putExtra("AppMode", "offline");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localizedContext.startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
                finish();
                return;
            }
        }
        hideProgress();
        AppUtils.showErrorDialog(localizedContext, getResources().getString(R.string.invalidcredin));
    }

    /** The password as Login_Form keeps it: "salt:" and the Base64 of its PBKDF2 hash. */
    static String hashPassword(String password, String salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256)).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectMasterKeys(Object node, Set<String> keys) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            JSONObject meta = object.optJSONObject("meta");
            if (meta != null && meta.has("DataTextField")) {
                keys.add(meta.optString("DataTextField"));
            }
            Iterator<String> names = object.keys();
            while (names.hasNext()) {
                collectMasterKeys(object.opt(names.next()), keys);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                collectMasterKeys(array.opt(i), keys);
            }
        }
    }

    private void send(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
