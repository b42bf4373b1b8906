/*
 * Robolectric tests that drive the meeting-minutes screen end to end and check what the user sees
 * and what gets saved. Each test starts a stub server, opens the screen through its dashboard
 * card, fills fields through the screen's fieldViews map and taps the ripple buttons. It then
 * checks dialogs, toasts, field errors and the rows written to the Form_schema table. Most helpers
 * act on a view and then advance the main looper, so that posted spinner callbacks and dialog work
 * finish before the next assertion. Saving takes two taps here: Save opens the confirmation held
 * in meeting.dialog, and its Yes button does the write.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.cache.DatabaseHelper;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ManageMinutesOfMeetingTest {

    /**
     * A new stub backend is created before each test and stopped after it, so each test gets its
     * own.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test body throws, so the server is released on failure
        // too.
        server.stop();
    }

    /** Logs in, taps the "Record Meeting Details" card and builds the screen from its intent. */
    private static Manage_Minutes_of_Meeting open() throws Exception {
        Manage_Minutes_of_Meeting meeting = AppTestSupport.openCard(Manage_Minutes_of_Meeting.class, "Record Meeting Details");
        // The screen's loading work is posted, so idling here lets it finish;
        // cardOpensTheFormWithEveryTemplateField relies on this when it checks that loadingDialog
        // is no longer showing.
        idle();
        return meeting;
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward one second and runs every task that
        // falls due, including delayed posts; plain idle() would run only tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Spinner spinner(Manage_Minutes_of_Meeting meeting, String key) {
        // fieldViews is keyed by template field key; the cast fails if that key maps to some other
        // view type.
        return (Spinner) meeting.fieldViews.get(key);
    }

    /** Picks the entry shown as label; the spinner reports the choice on the next layout. */
    private static void select(Manage_Minutes_of_Meeting meeting, String key, String label) {
        Spinner spinner = spinner(meeting, key);
        int position = AppTestSupport.items(spinner).indexOf(label);
        // The check needs a position above 0 because index 0 holds the "---Select---" placeholder.
        // So both the placeholder and a missing label (-1) fail, and the message lists the items
        // that were on offer.
        assertTrue(key + " lacks " + label + ": " + AppTestSupport.items(spinner), position > 0);
        spinner.setSelection(position);
        // The spinner reports the choice only after a layout pass on the looper. Without idling,
        // the spinner below (panchayat after block, and so on) would still hold its old items.
        idle();
    }

    private static void type(Manage_Minutes_of_Meeting meeting, String key, String text) {
        ((EditText) meeting.fieldViews.get(key)).setText(text);
    }

    private static void pickDate(Manage_Minutes_of_Meeting meeting, String key, int year, int month, int day) {
        meeting.fieldViews.get(key).performClick();
        // Clicking the date field opens a DatePickerDialog, and the latest shown dialog is that
        // picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar: (2024, 0, 15) is 15 January, which the saved
        // record shows as "2024-01-15".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills every field the save needs, leaving out the one named in skip. */
    private static void fillValidForm(Manage_Minutes_of_Meeting meeting, String skip) {
        // Under the water-supply theme the scheme spinner is enabled, so the scheme can be chosen
        // last, once theme and meeting-for have filled its list.
        fillValidForm(meeting, skip, "Water Supply", "Gram Sabha");
        select(meeting, "SchemeName", "Wagholi PWS");
    }

    /**
     * The order of the calls matters. Each location level gets its items from the level above, and
     * MeetingFor's items come from the theme, so a reordered call would look for a label that is
     * not loaded yet.
     */
    private static void fillValidForm(Manage_Minutes_of_Meeting meeting, String skip, String theme, String meetingFor) {
        select(meeting, "Block", "Haveli");
        select(meeting, "Panchayat", "Wagholi");
        select(meeting, "Village", "Wagholi");
        select(meeting, "Habitation", "Ubale Nagar");
        select(meeting, "ProgramTheme", theme);
        select(meeting, "MeetingFor", meetingFor);
        // Only "MeetingDate" is honoured as a skip key; any other value, or null, fills every
        // field.
        if (!"MeetingDate".equals(skip)) pickDate(meeting, "MeetingDate", 2024, 0, 15);
        // With 12 male and 9 female attendees the total comes to 21, and the SC count of 5 stays
        // within it.
        type(meeting, "NumberofMaleMembersAttended", "12");
        type(meeting, "NumberofFemaleMembersAttended", "9");
        type(meeting, "NumberofSCMembersAttended", "5");
        type(meeting, "ChairpersonMobile", "9876543210");
        // Clicks the first button of every radio group at the root. The form has exactly one, and
        // the saved record then holds "Yes" for IsQuorumComplete.
        for (int i = 0; i < meeting.rootLayout.getChildCount(); i++) {
            View child = meeting.rootLayout.getChildAt(i);
            if (child instanceof RadioGroup) ((RadioGroup) child).getChildAt(0).performClick();
        }
    }

    private static void tap(View ripple) throws Exception {
        AppTestSupport.tap((RippleView) ripple);
    }

    private static int savedRows() {
        // The query goes through the app's own DatabaseHelper singleton. The cursor is closed
        // before returning so that repeated counts do not leak it.
        Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).executeQuery("select * from Form_schema");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** GPS on (or off) with a fix on the screen's own LocationManager. */
    private static void gps(Manage_Minutes_of_Meeting meeting, boolean enabled) {
        // The screen's own LocationManager is used so that the shadow settings are what the screen
        // sees.
        LocationManager locations = (LocationManager) meeting.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        // The network provider is always off, so GPS is the only source.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The fix is stored even when GPS is disabled, so tests that flip GPS on later only change
        // the enabled flag.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5);
        fix.setLongitude(73.9);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static String errorOf(Manage_Minutes_of_Meeting meeting, String key) {
        CharSequence error = ((EditText) meeting.fieldViews.get(key)).getError();
        // Returns null when no error is set, so callers can compare with assertEquals directly.
        return error == null ? null : error.toString();
    }

    private static String alertMessage() {
        // String.valueOf turns a null message into "null" instead of throwing, so a missing alert
        // fails the comparison rather than crashing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void formOpensWithoutThePhonePermission() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With the phone-state read denied, the form must still build through to ReadingsTakenby,
        // the last field in its template.
        shadowOf(phone).setReadPhoneStatePermission(false);
        assertTrue(open().fieldViews.containsKey("ReadingsTakenby"));
    }

    @Test
    public void cardOpensTheFormWithEveryTemplateField() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        assertFalse(meeting.loadingDialog.isShowing());
        assertEquals("Record Meeting Details", meeting.getIntent().getStringExtra("TemplateName"));
        for (String key : new String[]{"District", "Block", "Panchayat", "Village", "Habitation", "ProgramTheme",
                "MeetingFor", "SchemeName", "WaterIssues", "MeetingDate", "NextMeetingDate", "MeetingTime",
                "NumberofMaleMembersAttended", "NumberofFemaleMembersAttended", "TotalNoofAttendees",
                "NumberofSCMembersAttended", "NumberofSTMembersAttended", "NumberofOBCMembersAttended",
                "ChairpersonMobile", "MinutesApproved", "MeetingMinutes", "MeetingPhoto", "ReadingsTakenby"}) {
            assertTrue(key, meeting.fieldViews.containsKey(key));
        }
        // The quorum radio group has no entry in the key list above, so it is counted among the
        // root children instead.
        int radios = 0;
        for (int i = 0; i < meeting.rootLayout.getChildCount(); i++) {
            if (meeting.rootLayout.getChildAt(i) instanceof RadioGroup) radios++;
        }
        assertEquals(1, radios);
        // A level with one assigned value is preset and locked; the user's own name is prefilled.
        assertEquals("Pune", spinner(meeting, "District").getSelectedItem());
        assertFalse(spinner(meeting, "District").isEnabled());
        assertEquals("officer", ((EditText) meeting.fieldViews.get("ReadingsTakenby")).getText().toString());
        // The total is computed from the counts, so its field is not editable.
        assertFalse(meeting.fieldViews.get("TotalNoofAttendees").isEnabled());
        // The conditional water-issues field waits for its theme.
        assertEquals(View.GONE, meeting.fieldViews.get("WaterIssues").getVisibility());
    }

    @Test
    public void locationCascadeAndThemeFillMeetingForAndScheme() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        // Block already shows Haveli on opening. Selecting it again must still load the panchayat
        // list checked next.
        assertEquals("Haveli", spinner(meeting, "Block").getSelectedItem());
        select(meeting, "Block", "Haveli");
        assertEquals(Arrays.asList("---Select---", "Lonikand", "Wagholi"), AppTestSupport.items(spinner(meeting, "Panchayat")));
        select(meeting, "Panchayat", "Wagholi");
        assertEquals(Arrays.asList("---Select---", "Kesnand", "Wagholi"), AppTestSupport.items(spinner(meeting, "Village")));
        select(meeting, "Village", "Wagholi");
        assertEquals(Arrays.asList("---Select---", "Ubale Nagar", "Wagholi Gaothan"), AppTestSupport.items(spinner(meeting, "Habitation")));

        select(meeting, "ProgramTheme", "Water Supply");
        assertEquals(Arrays.asList("---Select---", "Gram Sabha", "VWSC Meeting"), AppTestSupport.items(spinner(meeting, "MeetingFor")));
        assertEquals(View.VISIBLE, meeting.fieldViews.get("WaterIssues").getVisibility());
        select(meeting, "MeetingFor", "VWSC Meeting");
        assertEquals(Arrays.asList("---Select---", "Wagholi PWS", "Wagholi Solar Pump"), AppTestSupport.items(spinner(meeting, "SchemeName")));
        assertTrue(spinner(meeting, "SchemeName").isEnabled());

        // Switching the theme replaces the MeetingFor items and resets the scheme to its own
        // "--Please Select--" placeholder, which differs from "---Select---", and disables it.
        // Picking the sanitation meeting type afterwards leaves the scheme unchanged.
        select(meeting, "ProgramTheme", "Sanitation");
        assertEquals(Arrays.asList("---Select---", "Swachhata Committee"), AppTestSupport.items(spinner(meeting, "MeetingFor")));
        assertEquals("--Please Select--", spinner(meeting, "SchemeName").getSelectedItem());
        assertFalse(spinner(meeting, "SchemeName").isEnabled());
        select(meeting, "MeetingFor", "Swachhata Committee");
        assertEquals("--Please Select--", spinner(meeting, "SchemeName").getSelectedItem());
    }

    @Test
    public void maleAndFemaleCountsFillTheTotal() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        type(meeting, "NumberofMaleMembersAttended", "12");
        assertEquals("12", ((EditText) meeting.fieldViews.get("TotalNoofAttendees")).getText().toString());
        type(meeting, "NumberofFemaleMembersAttended", "9");
        assertEquals("21", ((EditText) meeting.fieldViews.get("TotalNoofAttendees")).getText().toString());
        type(meeting, "NumberofMaleMembersAttended", "");
        assertEquals("9", ((EditText) meeting.fieldViews.get("TotalNoofAttendees")).getText().toString());
    }

    @Test
    public void casteCountsAboveTheTotalAreRefused() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        gps(meeting, true);
        fillValidForm(meeting, null);
        type(meeting, "NumberofSTMembersAttended", "10");
        type(meeting, "NumberofOBCMembersAttended", "7");
        tap(meeting.findViewById(R.id.rippleSave));
        assertEquals(meeting.getString(R.string.members_count_error_msg), alertMessage());
        assertNull(meeting.dialog);
        assertEquals(0, savedRows());
        // Equal to the total is allowed.
        type(meeting, "NumberofOBCMembersAttended", "6");
        tap(meeting.findViewById(R.id.rippleSave));
        assertTrue(meeting.dialog.isShowing());
    }

    @Test
    public void requiredFieldLeftEmptyShowsItsError() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        fillValidForm(meeting, "MeetingDate");
        tap(meeting.findViewById(R.id.rippleSave));
        assertEquals("MeetingDate", errorOf(meeting, "MeetingDate"));
        assertEquals(meeting.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        assertNull(meeting.dialog);
    }

    @Test
    public void patternAndDateRangeAreChecked() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        fillValidForm(meeting, null);
        type(meeting, "ChairpersonMobile", "98765");
        tap(meeting.findViewById(R.id.rippleSave));
        assertEquals("Enter a 10 digit mobile number", errorOf(meeting, "ChairpersonMobile"));
        assertNull(meeting.dialog);
        type(meeting, "ChairpersonMobile", "9876543210");
        pickDate(meeting, "NextMeetingDate", 2024, 0, 10);
        tap(meeting.findViewById(R.id.rippleSave));
        assertEquals(meeting.getString(R.string.datevalidmsg), alertMessage());
        assertNull(meeting.dialog);
        pickDate(meeting, "NextMeetingDate", 2024, 1, 10);
        tap(meeting.findViewById(R.id.rippleSave));
        assertTrue(meeting.dialog.isShowing());
    }

    @Test
    public void validFormConfirmedSavesOneRowAndCloses() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        gps(meeting, true);
        fillValidForm(meeting, null);
        tap(meeting.findViewById(R.id.rippleSave));
        tap(meeting.dialog.findViewById(R.id.rippleYes));
        assertEquals(meeting.getString(R.string.successmsg), ShadowToast.getTextOfLatestToast());
        assertTrue(meeting.isFinishing());
        Cursor cursor = DatabaseHelper.getInstance(meeting).executeQuery("select * from Form_schema");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The path column holds the template's place in the program list.
        assertEquals("Program List/WSSD/Meetings/Minutes/Record Meeting Details", cursor.getString(cursor.getColumnIndex("path")));
        JSONObject data = new JSONObject(cursor.getString(cursor.getColumnIndex("data")));
        cursor.close();
        // Location is the comma-joined chain from district to habitation. Spinner values are
        // stored as label$code, the theme and meeting type as stored codes, and the total as a
        // number.
        assertEquals("Pune,Haveli,Wagholi,Wagholi,Ubale Nagar", data.getString("Location"));
        assertEquals("Ubale Nagar$11112", data.getString("Habitation"));
        assertEquals("WaterSupply$1", data.getString("ProgramTheme"));
        assertEquals("GS", data.getString("MeetingFor"));
        assertEquals("Wagholi PWS$501", data.getString("SchemeName"));
        assertEquals(21, data.getInt("TotalNoofAttendees"));
        assertEquals("Yes", data.getString("IsQuorumComplete"));
        assertEquals("2024-01-15", data.getString("MeetingDate"));
        // The latitude comes from the GPS fix set in gps().
        assertEquals(18.5, data.getDouble("latitude"), 0.0);
        assertEquals("Sent For Verification", data.getString("WorkflowStatus"));
    }

    @Test
    public void sanitationMeetingWithGpsOffWaitsThenSavesWithoutHiddenFields() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        gps(meeting, false);
        fillValidForm(meeting, null, "Sanitation", "Swachhata Committee");
        tap(meeting.findViewById(R.id.rippleSave));
        tap(meeting.dialog.findViewById(R.id.rippleYes));
        assertFalse(meeting.dialog.isShowing());
        assertFalse(meeting.isFinishing());
        assertEquals(0, savedRows());
        gps(meeting, true);
        tap(meeting.findViewById(R.id.rippleSave));
        tap(meeting.dialog.findViewById(R.id.rippleYes));
        assertTrue(meeting.isFinishing());
        Cursor cursor = DatabaseHelper.getInstance(meeting).executeQuery("select data from Form_schema");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        JSONObject data = new JSONObject(cursor.getString(0));
        cursor.close();
        // WaterIssues stays hidden under the sanitation theme and is left out of the data. The
        // disabled scheme is stored as its placeholder text.
        assertFalse(data.has("WaterIssues"));
        assertEquals("SC", data.getString("MeetingFor"));
        assertEquals("--Please Select--", data.getString("SchemeName"));
    }

    @Test
    public void cancelAsksBeforeClosing() throws Exception {
        Manage_Minutes_of_Meeting meeting = open();
        meeting.onBackPressed();
        Dialog exit = meeting.dialog;
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.rippleExitYes));
        tap(exit.findViewById(R.id.rippleExitNo));
        assertFalse(exit.isShowing());
        assertFalse(meeting.isFinishing());
        tap(meeting.findViewById(R.id.rippleCancel));
        assertTrue(meeting.dialog.isShowing());
        tap(meeting.dialog.findViewById(R.id.rippleExitYes));
        assertFalse(meeting.dialog.isShowing());
        assertTrue(meeting.isFinishing());
    }
}
