/*
 * Robolectric tests of the login screen, each against a fresh StubServer. They cover the server
 * label, the language toggle, online and offline login, and how the response listeners react to
 * refused or unparsable replies. Some tests go through AppTestSupport's full login. Others build
 * the activity and call a listener directly with a crafted body. Outcomes are read from
 * PrefsManager, the cache tables, the next started activity and the first error AlertDialog.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanretra.wssd.WSSD.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import android.net.ConnectivityManager;

import app.cache.LoginFormTable;
import app.cache.SpinnerTable;
import app.cache.TemplatesDao;
import app.location.PrefsManager;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String prefs(String key) {
        // Returns null when the key is absent, which the failure tests rely on to show that no
        // user id was stored.
        return PrefsManager.getInstance(context).getString(key, null);
    }

    /** The message of the error dialog (AppUtils.showErrorDialog), not the progress dialog. */
    private String dialogMessage() throws Exception {
        // If no error dialog appears before the wait times out, errorDialog() returns null and the
        // next line fails.
        AppTestSupport.waitFor(() -> errorDialog() != null);
        return shadowOf(errorDialog()).getMessage().toString();
    }

    private static AlertDialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is skipped here. The first other
            // AlertDialog shown is returned.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void showsTheServerNameFromTheBaseUrlRequest() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView server = (TextView) activity.findViewById(R.id.txtServer);
        // A colon in the label means the base-url reply has filled it. The label must then end
        // with the activity's serverName.
        assertTrue(AppTestSupport.waitFor(() -> server.getText().toString().contains(":")));
        assertTrue(server.getText().toString().endsWith(activity.serverName));
    }

    @Test
    public void languageTextTogglesAndIsSaved() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView language = (TextView) activity.findViewById(R.id.txtLanguage);
        // The label names the language a click switches to. Clicking "English" saves English and
        // finishes the activity, and a restarted activity offers "Marathi".
        assertEquals("English", language.getText().toString());
        language.performClick();
        assertEquals("English", prefs("Language"));
        assertTrue(activity.isFinishing());
        LoginActivity restarted = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Marathi", ((TextView) restarted.findViewById(R.id.txtLanguage)).getText().toString());
    }

    @Test
    public void onlineLoginFillsTheCacheAndOpensTheDashboard() throws Exception {
        Intent next = AppTestSupport.login();
        assertEquals(WSSD.class.getName(), next.getComponent().getClassName());
        // The server's id for this user is stored, and the templates and spinner data below are
        // looked up under that same id.
        assertEquals("101", prefs("User_Id"));
        assertTrue(PrefsManager.getInstance(context).getBoolean("LoginFlag", false));
        assertEquals(1, new LoginFormTable(context).findByUserId(AppTestSupport.USER).length());
        JSONArray templates = new TemplatesDao(context).getTemplatesByUser("101");
        // Six templates are expected from the server's data for this user.
        assertEquals(6, templates.length());
        assertTrue(new SpinnerTable(context).getSpinnerMasterData("ProgramName", "101", "Conduct Survey") != null);
    }

    @Test
    public void aMalformedLastMasterReplyStillOpensTheDashboard() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With pendingRequests at 1, this reply is the last outstanding one. So even a body that
        // is not JSON must still lead on to the dashboard.
        activity.pendingRequests = 1;
        new HouseholdResponseListener(activity).onResponse("<html>");
        assertEquals(WSSD.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedAddressReplyClosesTheProgressAndShowsTheMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A showing progress dialog is installed by hand so the test can check that a refused
        // reply closes it.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.show();
        // The reply has success false and a message. That message must appear in the error dialog.
        new DistrictResponseListener(activity).onResponse("{\"success\":false,\"message\":\"No address for this user\"}");
        assertEquals("No address for this user", dialogMessage());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = AppTestSupport.startLogin(AppTestSupport.USER, "wrong").get();
        // Only checks that the message mentions a password, that no screen opened and that no user
        // id was stored.
        assertTrue(dialogMessage().toLowerCase().contains("password"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(prefs("User_Id"));
    }

    @Test
    public void officeLevelOutsideTwoToFourIsRefused() throws Exception {
        LoginActivity activity = AppTestSupport.startLogin("villageuser", "Village@123").get();
        // This account is refused with login_access_msg, and nothing is started.
        assertEquals(activity.getString(R.string.login_access_msg), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineLoginChecksTheCachedUser() throws Exception {
        AppTestSupport.login();
        // The cached login row must not contain the password text.
        assertFalse(new LoginFormTable(context).findByUserId(AppTestSupport.USER).toString().contains(AppTestSupport.PASSWORD));
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network takes the device offline. The logins below are then checked
        // against the row cached by the first login.
        connectivity.setActiveNetworkInfo(null);
        LoginActivity wrong = AppTestSupport.startLogin(AppTestSupport.USER, "wrong").get();
        assertEquals(wrong.getString(R.string.invalidcredin), dialogMessage());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        LoginActivity right = AppTestSupport.startLogin(AppTestSupport.USER, AppTestSupport.PASSWORD).get();
        // With the right password, the offline login opens the dashboard and stores a non-empty
        // user id.
        assertEquals(WSSD.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs("User_Id").isEmpty());
    }
}
