/*
 * Robolectric tests of the WSSD dashboard and its background parts, all run against a stub server
 * started anew for each test. saveRecord puts form records straight into Form_schema through
 * FormDao, with small JPEGs in the app's files folder. Partial sync, the ScheduledService timer
 * and the response listener are then driven, and the tests poll with AppTestSupport.waitFor until
 * the rows leave the table and the pending-count label reads zero. Other tests cover the template
 * cards, the connectivity icon, the language and logout drawer items, the back confirmation, push
 * notifications and FCM token refresh. tearDown cancels the service's private Timer by reflection,
 * because its thread outlives the test.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.FirebaseIDService;
import com.lanretra.wssd.WSSD.Services.MyFirebaseMessagingService;
import com.lanretra.wssd.WSSD.Services.ScheduledService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;

import app.cache.DatabaseHelper;
import app.cache.FormDao;
import app.cache.TemplatesDao;
import app.location.PrefsManager;
import app.model.SanitationReport;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WSSDTest {

    /**
     * USER_ID is the logged-in user's id; it is used both to store records and to look up that
     * user's templates and pending images.
     */
    private static final String USER_ID = "101", CARD = "Water Scheme Asset Status";

    private StubServer server;
    private Context context;
    /**
     * Set only by the scheduled-service test, so tearDown knows whether there is a timer to
     * cancel.
     */
    private ServiceController<ScheduledService> service;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) { // its Timer thread outlives the service
            // syncTimer is private, so it is read by reflection; cancelling it keeps a leftover
            // timer from syncing while later tests run.
            Field timer = ScheduledService.class.getDeclaredField("syncTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(service.get())).cancel();
        }
        server.stop();
    }

    /** Logs in and opens the dashboard with the Intent the login sent. */
    private ActivityController<WSSD> dashboard() throws Exception {
        // setup runs create, start and resume with the Intent that login produced, the same way
        // the app opens the dashboard.
        return Robolectric.buildActivity(WSSD.class, AppTestSupport.login()).setup();
    }

    private PrefsManager prefs() {
        return PrefsManager.getInstance(context);
    }

    /** A form record as the form screens' submit listeners store it, with the given photos. */
    private void saveRecord(String... photos) throws Exception {
        JSONArray paths = new JSONArray();
        for (String name : photos) {
            // Each named photo becomes a 4x4 JPEG in the files folder, and its absolute path goes
            // into the record's Photo array.
            File file = new File(context.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.put(file.getAbsolutePath());
        }
        // The card's template path is used both as the record's path and in its metadata.
        String path = new TemplatesDao(context).getTemplatePath(CARD);
        SanitationReport report = new SanitationReport();
        report.setOwnerName(path);
        // These values mirror a row saved by the form: data with a "name$id" district and
        // WorkflowStatus, and metadata with the user, the path and the platform.
        report.setAddress(new JSONObject().put("District", "Pune$1").put("WorkflowStatus", "Sent For Verification").toString());
        report.setType(new JSONObject().put("userID", USER_ID).put("Path", path).put("Platform", "Mobile App").toString());
        // The workflow's CurrentState is "Sent For Verification", the same state a confirmed form
        // save writes.
        report.setDistrict(new JSONObject().put("CurrentState", new JSONObject().put("State", "Sent For Verification")).toString());
        report.setUsageCount(1);
        report.setLocation(USER_ID);
        report.setCapacity(1);
        // A record with no photos stores "{}"; otherwise it stores {"Photo": [paths]}, which the
        // sync uploads after the record itself.
        report.setRemarks(photos.length == 0 ? "{}" : new JSONObject().put("Photo", paths).toString());
        report.setWaterCount(1);
        // insert returns -1 on failure, so a failed insert stops the test here.
        assertTrue(new FormDao(context).insert(report) != -1);
    }

    private static String count(WSSD activity) {
        return ((TextView) activity.findViewById(R.id.textRecordCnt)).getText().toString();
    }

    private static String label(WSSD activity, int pending) {
        // The expected label is the localized labelsynccnt text followed by the number, e.g. the
        // label plus "2" for two pending records.
        return activity.getString(R.string.labelsynccnt) + pending;
    }

    private int rows() {
        // Counts every Form_schema row; sync removes rows as they finish, so 0 means everything
        // was sent.
        Cursor cursor = DatabaseHelper.getInstance(context).executeQuery("select * from Form_schema");
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online is a connected Wi-Fi network; offline is no active network at all.
        if (online) shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        else shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static void drawer(WSSD activity, int item) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only if the drawer handled the item.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // one card per template, with its icon; a tap opens the card's form with TemplateName
    @Test
    public void cardsShowEachTemplateWithIconAndOpenItsForm() throws Exception {
        WSSD activity = dashboard().get();
        LinearLayout cards = (LinearLayout) activity.findViewById(R.id.lincardview);
        // The number of cards must equal the number of templates for the user, which the stub data
        // makes 6.
        assertEquals(new TemplatesDao(context).getTemplatesByUser(USER_ID).length(), cards.getChildCount());
        assertEquals(6, cards.getChildCount());
        ImageView icon = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Inside each CardView's first child, the icon sits at index 1 and the title at index
            // 2.
            ViewGroup card = (ViewGroup) ((CardView) cards.getChildAt(i)).getChildAt(0);
            ImageView image = (ImageView) card.getChildAt(1);
            assertNotNull(image.getDrawable());
            if (CARD.equals(((TextView) card.getChildAt(2)).getText().toString())) icon = image;
        }
        // If no card's title matched CARD, icon stays null and this line throws.
        assertEquals(R.mipmap.water_scheme_assets, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Tapping the icon starts the form screen and passes the card title as TemplateName.
        icon.performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(Record_Functional_Scheme_Status.class.getName(), form.getComponent().getClassName());
        assertEquals(CARD, form.getStringExtra("TemplateName"));
    }

    // the count shows records at every pending stage; a sent-but-photo-less record is not pending
    @Test
    public void recordCountShowsThePendingRecords() throws Exception {
        Intent open = AppTestSupport.login();
        // Both records are saved after login and before the dashboard is built, so the first count
        // already includes them.
        saveRecord();
        saveRecord("a.jpg");
        WSSD activity = Robolectric.buildActivity(WSSD.class, open).setup().get();
        assertEquals(label(activity, 2), count(activity));
        // Status "200" with id "9" and MId "1" marks record 1 as sent; since it has no photos,
        // nothing remains for it and the count falls from 2 to 1.
        new FormDao(context).updateSyncStatus("200", "9", "1", new JSONObject());
        // The label is refreshed only when updateRecordCount is called, so it is called
        // explicitly.
        activity.updateRecordCount();
        assertEquals(label(activity, 1), count(activity));
    }

    // partial sync: add, image upload, update; the count drops to 0 and the rows leave the table
    @Test
    public void partialSyncSendsRecordsImagesAndUpdatesThenCountIsZero() throws Exception {
        Intent open = AppTestSupport.login();
        saveRecord("one.jpg", "uno.jpg");
        saveRecord("two.jpg");
        saveRecord();
        WSSD activity = Robolectric.buildActivity(WSSD.class, open).setup().get();
        assertEquals(label(activity, 3), count(activity));
        AppTestSupport.tap((RippleView) activity.findViewById(R.id.mRipPartialSync));
        // The progress dialog is shown at once, before any reply arrives.
        assertTrue(activity.progressDialog.isShowing());
        // Sync finishes on its own time, so the test polls until the table is empty and the label
        // reads 0.
        assertTrue(AppTestSupport.waitFor(() -> rows() == 0 && count(activity).equals(label(activity, 0))));
        assertFalse(activity.progressDialog.isShowing());
        // Three records reach the server, with ids 1, 2 and 3 in the order they were saved.
        assertEquals(3, server.records().size());
        for (JSONObject record : server.records()) {
            JSONArray docs = record.optJSONArray("UploadedDocuments");
            // Record 3 has no photos, so it is never updated with documents.
            if (record.getString("Id").equals("3")) assertNull(docs); // no photo: no update needed
            else assertEquals(record.getString("Id").equals("1") ? "one.jpg,uno.jpg" : "two.jpg", photosOf(docs));
        }
    }

    /** The documents of a record on the server: the uploaded files' names, sorted (no local tempPath left). */
    private String photosOf(JSONArray docs) throws Exception {
        String[] names = new String[docs.length()];
        for (int i = 0; i < names.length; i++) {
            // Once uploaded, a document keeps only its server data URL and no longer has its local
            // tempPath.
            assertFalse(docs.getJSONObject(i).has("tempPath"));
            String url = docs.getJSONObject(i).getString("data");
            // The file name is the last path segment of the URL, and the server must hold an image
            // under that name.
            names[i] = url.substring(url.lastIndexOf('/') + 1);
            assertNotNull(server.images().get(names[i]));
        }
        // Sorting the names makes the result independent of upload order, e.g. "one.jpg,uno.jpg".
        Arrays.sort(names);
        return String.join(",", names);
    }

    @Test
    public void partialSyncResumesARecordWhosePhotoWasNotSent() throws Exception {
        Intent open = AppTestSupport.login();
        saveRecord("early.jpg", "late.jpg");
        File photo = new File(context.getFilesDir(), "late.jpg"), away = new File(context.getFilesDir(), "away");
        // Moving late.jpg away makes its upload fail while early.jpg still goes through.
        assertTrue(photo.renameTo(away));
        WSSD activity = Robolectric.buildActivity(WSSD.class, open).setup().get();
        RippleView sync = (RippleView) activity.findViewById(R.id.mRipPartialSync);
        AppTestSupport.tap(sync);
        // the early photo's reply leaves the record waiting for its late one
        assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Response0").stream().anyMatch(log -> log.msg.contains("early.jpg"))));
        activity.updateRecordCount();
        // One photo is still missing, so the record remains pending.
        assertEquals(label(activity, 1), count(activity));
        assertTrue(away.renameTo(photo));
        AppTestSupport.tap(sync);
        // The second sync sends only what was left, and then the row is removed.
        assertTrue(AppTestSupport.waitFor(() -> rows() == 0));
        assertEquals("early.jpg,late.jpg", photosOf(server.records().get(0).getJSONArray("UploadedDocuments")));
        // The record itself is not sent again: the server still holds a single record, now with
        // both photos.
        assertEquals(1, server.records().size());
    }

    @Test
    public void aSyncReplyWithASmallSortingIdIsStored() throws Exception {
        Intent open = AppTestSupport.login();
        saveRecord();
        WSSD activity = Robolectric.buildActivity(WSSD.class, open).setup().get();
        // The listener is called directly with a success reply; its SortingId of 7 is kept as the
        // dashboard's lastActionTime.
        new WssdResponseListener(activity, new FormDao(context)).onResponse(new JSONObject(
                "{\"success\":true,\"statusCode\":\"200\",\"message\":\"Record saved\",\"data\":{\"id\":\"9\",\"MId\":\"1\",\"SortingId\":7}}"));
        assertEquals(7L, activity.lastActionTime);
        // The matching row is removed after the reply, since the record has no photos left to
        // send.
        assertTrue(AppTestSupport.waitFor(() -> rows() == 0));
    }

    @Test
    public void partialSyncWithNothingPendingOrOfflineSaysSo() throws Exception {
        WSSD activity = dashboard().get();
        RippleView sync = (RippleView) activity.findViewById(R.id.mRipPartialSync);
        AppTestSupport.tap(sync);
        // With nothing pending, the sync ends at the allreadysync toast and never shows progress.
        assertEquals(activity.getString(R.string.allreadysync), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        saveRecord();
        setOnline(false);
        AppTestSupport.tap(sync);
        // Once a record is pending but the device is offline, the "No Internet Connection!" toast
        // is shown and no request is made.
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void partialSyncErrorsCloseTheProgressAndKeepTheRecord() throws Exception {
        WSSD activity = dashboard().get();
        saveRecord();
        // Stopping the server makes the request fail, so the progress dialog must still close and
        // the record stay pending.
        server.stop();
        AppTestSupport.tap((RippleView) activity.findViewById(R.id.mRipPartialSync));
        assertTrue(AppTestSupport.waitFor(() -> !activity.progressDialog.isShowing()));
        activity.updateRecordCount();
        assertEquals(label(activity, 1), count(activity));
    }

    // ScheduledService (as WSSD starts it) uploads on its timer and broadcasts the count
    @Test
    public void scheduledServiceUploadsOnItsTimerAndBroadcastsTheCount() throws Exception {
        Intent open = AppTestSupport.login();
        saveRecord("one.jpg", "uno.jpg");
        saveRecord("two.jpg");
        // the first run sends both records while their photos are away; the next sends all photos at once
        File dir = context.getFilesDir();
        String[] photos = {"one.jpg", "uno.jpg", "two.jpg"};
        // Each photo is renamed with ".away" so that the first run can send the records but not
        // their images.
        for (String name : photos) assertTrue(new File(dir, name).renameTo(new File(dir, name + ".away")));
        WSSD activity = Robolectric.buildActivity(WSSD.class, open).setup().get();
        // The dashboard starts ScheduledService; the test builds that service itself, from the
        // same Intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ScheduledService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ScheduledService.class, started).create();
        FormDao dao = new FormDao(context);
        // Both records are on the server with their photos still owed, so getPendingImages returns
        // two entries.
        assertTrue(AppTestSupport.waitFor(() -> dao.getPendingImages(USER_ID) != null && dao.getPendingImages(USER_ID).length() == 2));
        for (String name : photos) assertTrue(new File(dir, name + ".away").renameTo(new File(dir, name)));
        // syncAll is called directly instead of waiting for the timer's next tick.
        service.get().syncAll(); // the timer's next run
        assertTrue(AppTestSupport.waitFor(() -> rows() == 0));
        assertEquals(2, server.records().size());
        for (JSONObject record : server.records()) {
            String expected = record.getString("Id").equals("1") ? "one.jpg,uno.jpg" : "two.jpg";
            assertEquals(expected, photosOf(record.getJSONArray("UploadedDocuments")));
        }
        assertTrue(AppTestSupport.waitFor(() -> count(activity).equals(label(activity, 0))));
        Intent last = null;
        // Only the last updateUI broadcast counts; if none was sent, last stays null and the
        // assertion throws.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lanretra.wssd.WSSD.updateUI".equals(sent.getAction())) last = sent;
        }
        assertEquals(0, last.getIntExtra("count", -1));
    }

    // the online/offline icon follows connectivity
    @Test
    public void modeIconFollowsConnectivity() throws Exception {
        WSSD activity = dashboard().get();
        // Idling lets the toolbar menu and the first connectivity check finish before the titles
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("On", menu.findItem(R.id.action_mode).getTitle().toString());
        setOnline(false);
        // The connectivity broadcast is what makes the dashboard read the network state again and
        // swap the title and icon.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Off", menu.findItem(R.id.action_mode).getTitle().toString());
        assertEquals(R.drawable.ic_offline_red, shadowOf(menu.findItem(R.id.action_all_mode).getIcon()).getCreatedFromResId());
        setOnline(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("On", menu.findItem(R.id.action_mode).getTitle().toString());
        assertEquals(R.drawable.ic_online, shadowOf(menu.findItem(R.id.action_all_mode).getIcon()).getCreatedFromResId());
    }

    // the drawer's language choice is saved and the dashboard restarts in it
    @Test
    public void languageFromTheDrawerIsSavedAndRestartsInIt() throws Exception {
        WSSD activity = dashboard().get();
        drawer(activity, R.id.nav_lang);
        AlertDialog dialog = (AlertDialog) latestDialog();
        // Item 0 is the choice saved as "English"; the positive button then applies it.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("English", prefs().getString("Language", null));
        // The dashboard finishes and starts itself again with a new Intent.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        WSSD restarted = Robolectric.buildActivity(WSSD.class, restart).setup().get();
        // The expected text is read from an English configuration, so the restarted count must
        // show the English label followed by 0.
        Configuration english = new Configuration(context.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        String englishLabel = context.createConfigurationContext(english).getString(R.string.labelsynccnt);
        assertEquals(englishLabel + 0, count(restarted));
    }

    // logout opens Login, and the next start opens Login too
    @Test
    public void logoutReturnsToLoginAndSticks() throws Exception {
        ActivityController<WSSD> controller = dashboard();
        WSSD activity = controller.get();
        drawer(activity, R.id.nav_logout);
        // Tapping Yes in the logout dialog starts LoginActivity and closes the dashboard.
        AppTestSupport.tap((RippleView) latestDialog().findViewById(R.id.rippleLogoutYes));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The login flag is checked only after destroy, so it must still be false once the
        // lifecycle has fully ended.
        controller.pause().stop().destroy();
        assertFalse(prefs().getBoolean("LoginFlag", true));
        // With the flag false, the next Splash run opens Login, not the dashboard.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheDashboardWithoutLogoutKeepsTheLogin() throws Exception {
        ActivityController<WSSD> controller = dashboard();
        prefs().putBoolean("LoginFlag", false); // as Splash leaves it when it opens the dashboard
        // Pausing and stopping set LoginFlag to true again, so a later start still skips the
        // login.
        controller.pause().stop();
        assertTrue(prefs().getBoolean("LoginFlag", false));
    }

    // Back asks before exiting: No stays, Yes exits logged in
    @Test
    public void backAsksBeforeExiting() throws Exception {
        WSSD activity = dashboard().get();
        activity.onBackPressed();
        // Back shows a confirmation; tapping No closes it and keeps the dashboard open.
        Dialog confirm = latestDialog();
        assertTrue(confirm.isShowing());
        AppTestSupport.tap((RippleView) confirm.findViewById(R.id.rippleConfirmNo));
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Tapping Yes closes the dashboard without clearing the login flag.
        AppTestSupport.tap((RippleView) latestDialog().findViewById(R.id.rippleConfirmYes));
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean("LoginFlag", false));
    }

    @Test
    public void drawerOpensChangePassword() throws Exception {
        WSSD activity = dashboard().get();
        drawer(activity, R.id.nav_change_password);
        assertEquals(Change_Password.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // a push message posts notification 235 that opens NotificationActivity with the message
    @Test
    public void pushMessagePostsANotificationThatShowsTheMessage() throws Exception {
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with no content posts no notification 235; only the message with text does.
        push.onMessageReceived(new RemoteMessage(null));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(235));
        push.onMessageReceived(new RemoteMessage("Survey due today"));
        Notification notification = shadowOf(manager).getNotification(235);
        assertEquals("Survey due today", shadowOf(notification).getContentText().toString());
        // The notification's saved Intent opens NotificationActivity, which shows the same text.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals("Survey due today", ((TextView) screen.findViewById(R.id.textNotification)).getText().toString());
    }

    @Test
    public void refreshedTokenIsStoredAndSentWithTheLogin() throws Exception {
        // A token refresh stores the current FCM token under "regId".
        Robolectric.buildService(FirebaseIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs().getString("regId", null));
        // The next login sends the stored token, and the server records it for user 101.
        AppTestSupport.login();
        assertEquals(token, server.fcmTokens().get(USER_ID));
    }
}
