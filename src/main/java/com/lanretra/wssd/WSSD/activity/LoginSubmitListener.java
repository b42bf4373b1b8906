/*
 * Starts a login when the submit ripple finishes. It shows a blocking progress dialog, reads the
 * credentials, and picks the server base URL. It derives every endpoint URL from that base and
 * builds the JSON login body. Online, it calls submitLogin(). Offline, it shows the server name
 * and calls loginOffline().
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.ProgressDialog;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.cache.FormUrlTable;
import app.location.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginSubmitListener implements RippleView.OnRippleCompleteListener {

    final LoginActivity activity;

    LoginSubmitListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Built with the localized context, so its title and wait text match the chosen language.
        activity.progressDialog = new ProgressDialog(activity.localizedContext);
        activity.progressDialog.setTitle(activity.getResources().getString(R.string.dataimport));
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.wait));
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setIndeterminate(true);
        // The dialog was created just above, so this check is false and the dialog is always
        // shown.
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
        // The username is trimmed, but the password is kept exactly as typed, spaces included.
        activity.username = activity.usernameInput.getText().toString().trim();
        activity.enteredPassword = activity.passwordInput.getText().toString();
        FormUrlTable formUrl = new FormUrlTable(activity.getApplicationContext());
        JSONObject objectJson = formUrl.getFormUrls();
        // A stored "UrlUpdate" value wins. If the stored JSON lacks that key, the exception is
        // only logged and officeUrl keeps whatever value it already had.
        if (objectJson != null) {
            try {
                activity.officeUrl = objectJson.getString("UrlUpdate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Fixed default base when no form URLs are stored.
            activity.officeUrl = "http://203.0.113.10:8080/app/rest/";
        }
        AppUtils.setCurrentUrl(activity.officeUrl);
        AppUtils.noOp();
        // Each endpoint is the base URL with a path constant from AppUtils appended directly, with
        // no separator added.
        activity.jsonSchemaUrl = activity.officeUrl + AppUtils.mobileAllPath;
        activity.loginUrl = activity.officeUrl + AppUtils.loginVerifyPath;
        activity.locationDataUrl = activity.officeUrl + AppUtils.mobileAddressPath;
        activity.dataUrl = activity.officeUrl + AppUtils.referenceDataPath;
        activity.userListUrl = activity.officeUrl + AppUtils.localizationPath;
        activity.formDataUrl = activity.officeUrl + AppUtils.mobileAapPath;
        activity.schemeDataUrl = activity.officeUrl + AppUtils.sanitationAssetStatusPath;
        activity.programDataUrl = activity.officeUrl + AppUtils.householdDataPath;
        activity.assetDataUrl = activity.officeUrl + AppUtils.sanitaryComplexDataPath;
        activity.dataChangesUrl = activity.officeUrl + AppUtils.surveyByUserPath;
        activity.deviceRegisterUrl = activity.officeUrl + AppUtils.fcmUserPath;
        activity.logoutUrl = activity.officeUrl + AppUtils.newUpdateFlagPath;
        activity.masterDataUrl = activity.officeUrl + AppUtils.mastersDataPath;
        activity.schemeLookupUrl = activity.officeUrl + AppUtils.schemesDataPath;
        activity.schemeNameUrl = activity.officeUrl + AppUtils.mobileOmDataPath;
        activity.userDataUrl = activity.officeUrl + AppUtils.progByFinYearPath;
        activity.settingsUrl = activity.officeUrl + AppUtils.allRolePath;
        // The login body is built before the network check, so both the online and offline
        // branches see the same fields.
        activity.templates = new JSONObject();
        try {
            activity.templates.put("username", activity.username.trim());
            activity.templates.put("password", activity.enteredPassword);
            activity.templates.put("IMEICode", activity.imeiCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Offline login happens only when AppUtils reports no network. The progress dialog shown
        // above is not dismissed here.
        if (AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
            activity.submitLogin();
        } else {
            activity.serverText.setText(activity.serverName);
            activity.loginOffline();
        }
    }
}
