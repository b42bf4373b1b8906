/*
 * Robolectric tests that drive the "Water Scheme Asset Status" form screen from the moment its
 * dashboard card is tapped to the moment a record is saved or discarded. setUp starts a fresh stub
 * server and opens the form, and the helpers reach each field through form.keyToView by its
 * template key. The helpers then pick spinner items, answer the radio group, fill the date and
 * time pickers and tap the ripple buttons. Each helper idles the main looper after acting, so the
 * form's posted listeners have run before the assertions. Saved output is read straight from the
 * Form_schema table, and photo files from CameraActivity's stored paths.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.DatabaseHelper;
import app.camera.capture.CameraActivity;
import stub.server.StubServer;

/** The "Water Scheme Asset Status" card: the form built from its template, filled, checked and saved. */
@RunWith(RobolectricTestRunner.class)
public class SchemeStatusFormTest {

    /**
     * Started anew for every test in setUp and stopped in tearDown, so no test sees another's
     * server state.
     */
    private StubServer server;
    /**
     * Rebuilt before each test, so state such as the dialog, the selections and the errors never
     * carries over between tests.
     */
    private Record_Functional_Scheme_Status form;

    @Before
    public void setUp() throws Exception {
        // The server must be running before open(), because opening the card goes through a login.
        server = AppTestSupport.startServer();
        form = open();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, taps the card on the dashboard and builds the screen from the Intent it sends. */
    private static Record_Functional_Scheme_Status open() throws Exception {
        // The card title passed here must match the dashboard card's text; the screen class is the
        // one the card's Intent should start.
        return AppTestSupport.openCard(Record_Functional_Scheme_Status.class, "Water Scheme Asset Status");
    }

    private View field(String key) {
        // keyToView holds a view for each template field key; a key that isn't in the form gives
        // null, and the casting helpers then fail with a NullPointerException.
        return form.keyToView.get(key);
    }

    private String text(String key) {
        return ((TextView) field(key)).getText().toString();
    }

    /** The label shown above a field (the view just before it in the form). */
    private String label(String key) {
        LinearLayout root = (LinearLayout) form.findViewById(R.id.linRoot);
        // This assumes the label is the direct sibling placed just before the field in linRoot;
        // for a field at index 0 the lookup is getChildAt(-1), which returns null.
        return ((TextView) root.getChildAt(root.indexOfChild(field(key)) - 1)).getText().toString();
    }

    private void select(String key, String name) {
        Spinner spinner = (Spinner) field(key);
        // Selection is by the displayed name, so the name must match an adapter item exactly;
        // index 0 is the "---Select---" placeholder.
        spinner.setSelection(AppTestSupport.items(spinner).indexOf(name));
        // The spinner reports its new selection through a posted callback, so idling is what lets
        // cascades and visibility changes happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerWaterAvailable(int button) {
        LinearLayout root = (LinearLayout) form.findViewById(R.id.linRoot);
        // The same button index is clicked in every RadioGroup directly under linRoot; index 0 is
        // the answer saved as "Yes", and index 1 is the answer that hides SupplyHours.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RadioGroup) ((RadioGroup) root.getChildAt(i)).getChildAt(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickDate(String key, int year, int month, int day) {
        // Clicking the date field opens a DatePickerDialog, taken here as the latest dialog shown.
        field(key).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in DatePicker, so (2024, 4, 10) is shown as "2024-05-10".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTime(String key, int hour, int minute) {
        field(key).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is 24-hour, so (14, 5) is shown as "2:05 PM".
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every required field and the patterned mobile number, the inspection date excepted. */
    private void fillValidExceptDate() {
        // The order matters: each location spinner's list is filled from the choice above it, so
        // Panchayat must come before Village, Habitation and SchemeName.
        select("Panchayat", "Wagholi");
        select("Village", "Wagholi");
        select("Habitation", "Wagholi Gaothan");
        select("SchemeName", "Wagholi PWS");
        select("AssetComponent", "Pump");
        select("FunctionalStatus", "Functional");
        // Answering the first button makes SupplyHours visible; that is why its text is set only
        // after this call.
        answerWaterAvailable(0);
        ((EditText) field("SupplyHours")).setText("6");
        ((EditText) field("OperatorMobile")).setText("9876543210");
    }

    private void tap(int rippleId) throws Exception {
        // The save, cancel and yes/no controls are RippleViews, so they are tapped through
        // AppTestSupport rather than with performClick.
        AppTestSupport.tap((RippleView) form.findViewById(rippleId));
    }

    private boolean saveDialogShown() {
        // This is true only when the form's current dialog is showing and contains a rippleYes
        // view; the null check covers the case where no dialog has been created yet.
        return form.dialog != null && form.dialog.isShowing() && form.dialog.findViewById(R.id.rippleYes) != null;
    }

    private void gps(boolean enabled) {
        LocationManager manager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        // Both location permissions are granted so that the form's location read is allowed; only
        // the provider's enabled flag differs between the save tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Enabled or not, the provider decides whether a confirmed save is written (true) or
        // dropped (false).
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates come back as latitude and longitude in the saved data, checked to
        // within 1e-9.
        location.setLatitude(18.58);
        location.setLongitude(73.98);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static List<JSONObject> savedRows() throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        // The data and workflow columns hold JSON text, so they are parsed here, which lets tests
        // read single keys; IsSync is read as an int.
        Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .executeQuery("select path, data, workflow, IsSync from Form_schema");
        while (cursor.moveToNext()) {
            rows.add(new JSONObject().put("path", cursor.getString(0)).put("data", new JSONObject(cursor.getString(1)))
                    .put("workflow", new JSONObject(cursor.getString(2))).put("IsSync", cursor.getInt(3)));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void cardOpensTheFormWithItsFieldsInMarathiAndTheSingleLevelsPreset() {
        // containsAll lets the form carry extra keys beyond this list; only the listed ones must
        // be present.
        assertTrue(form.keyToView.keySet().containsAll(Arrays.asList("District", "Block", "Panchayat", "Village",
                "Habitation", "SchemeName", "SchemeId", "AssetComponent", "FunctionalStatus", "ReasonforNonFunctional",
                "RepairRequired", "SupplyHours", "InspectionDate", "NextInspectionDate", "InspectionTime",
                "OperatorMobile", "ChlorinationDone", "Remarks", "SitePhoto", "ReadingsTakenby")));
        // The trailing asterisk is part of the label text for a required field; SchemeId's label
        // has none.
        assertEquals("जिल्हा*", label("District"));
        assertEquals("योजना क्रमांक", label("SchemeId"));
        assertEquals("क्लोरिनेशन केले", text("ChlorinationDone"));
        // The district and the block arrive already selected and disabled, so the user cannot
        // change them.
        Spinner district = (Spinner) field("District"), block = (Spinner) field("Block");
        assertEquals("Pune", district.getSelectedItem());
        assertEquals("Haveli", block.getSelectedItem());
        assertFalse(district.isEnabled() || block.isEnabled());
        // Each spinner list starts with the "---Select---" placeholder, followed by the options
        // for the level above.
        assertEquals(Arrays.asList("---Select---", "Lonikand", "Wagholi"), AppTestSupport.items((Spinner) field("Panchayat")));
        // With no habitation chosen yet, the scheme list holds only the placeholder.
        assertEquals(Arrays.asList("---Select---"), AppTestSupport.items((Spinner) field("SchemeName")));
        assertEquals(Arrays.asList("---Select---", "Pipeline", "Pump", "Storage tank"), AppTestSupport.items((Spinner) field("AssetComponent")));
        // The reader field is filled from the logged-in user's name, which the stub login gives as
        // "officer".
        assertEquals("officer", text("ReadingsTakenby"));
        // SchemeId is filled by choosing a scheme and can't be edited by hand.
        assertFalse(field("SchemeId").isEnabled());
    }

    @Test
    public void eachLocationLevelFillsTheNextAndTheSchemeFillsItsId() {
        select("Panchayat", "Wagholi");
        assertEquals(Arrays.asList("---Select---", "Kesnand", "Wagholi"), AppTestSupport.items((Spinner) field("Village")));
        select("Village", "Wagholi");
        assertEquals(Arrays.asList("---Select---", "Ubale Nagar", "Wagholi Gaothan"), AppTestSupport.items((Spinner) field("Habitation")));
        select("Habitation", "Wagholi Gaothan");
        assertEquals(Arrays.asList("---Select---", "Wagholi PWS", "Wagholi Solar Pump"), AppTestSupport.items((Spinner) field("SchemeName")));
        select("SchemeName", "Wagholi Solar Pump");
        // Choosing a scheme copies its id into SchemeId; "Wagholi Solar Pump" gives 502, and
        // "Wagholi PWS" gives 501 in the save test.
        assertEquals("502", text("SchemeId"));
        // A habitation without schemes leaves only the placeholder, not the last habitation's schemes.
        select("Habitation", "Ubale Nagar");
        assertEquals(Arrays.asList("---Select---"), AppTestSupport.items((Spinner) field("SchemeName")));
    }

    @Test
    public void aSpinnerAndARadioShowAndHideTheirConditionalGroups() {
        // Both conditional groups start hidden.
        assertEquals(View.GONE, field("ReasonforNonFunctional").getVisibility());
        assertEquals(View.GONE, field("SupplyHours").getVisibility());
        // "Non Functional" shows the reason and repair fields, and "Functional" hides them again.
        select("FunctionalStatus", "Non Functional");
        assertEquals(View.VISIBLE, field("ReasonforNonFunctional").getVisibility());
        assertEquals(View.VISIBLE, field("RepairRequired").getVisibility());
        select("FunctionalStatus", "Functional");
        assertEquals(View.GONE, field("ReasonforNonFunctional").getVisibility());
        assertEquals(View.GONE, field("RepairRequired").getVisibility());
        // The first radio button shows SupplyHours, and the second hides it.
        answerWaterAvailable(0);
        assertEquals(View.VISIBLE, field("SupplyHours").getVisibility());
        answerWaterAvailable(1);
        assertEquals(View.GONE, field("SupplyHours").getVisibility());
    }

    @Test
    public void pickersFillTheirFieldsAndAnEndBeforeTheStartRaisesTheDateAlert() throws Exception {
        // All other fields are made valid, so the date order is the only check that can fail.
        fillValidExceptDate();
        pickTime("InspectionTime", 14, 5);
        assertEquals("2:05 PM", text("InspectionTime"));
        // The next inspection (1 May) falls before the inspection (10 May), which breaks the rule
        // that the end may not come before the start.
        pickDate("NextInspectionDate", 2024, 4, 1);
        pickDate("InspectionDate", 2024, 4, 10);
        assertEquals("2024-05-01", text("NextInspectionDate"));
        assertEquals("2024-05-10", text("InspectionDate"));
        tap(R.id.rippleSave);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert carries datevalidmsg, and the save confirmation is never reached.
        assertEquals(form.getString(R.string.datevalidmsg), shadowOf(alert).getMessage().toString());
        assertFalse(saveDialogShown());
    }

    @Test
    public void saveWithARequiredFieldEmptyOrAPatternBrokenShowsTheErrorsAndSavesNothing() throws Exception {
        fillValidExceptDate();
        // The first save is fully valid, so it shows the confirmation; tapping No proves that
        // declining writes nothing and leaves the form open.
        pickDate("InspectionDate", 2024, 4, 10);
        tap(R.id.rippleSave);
        assertTrue(saveDialogShown());
        AppTestSupport.tap(form.rippleNo); // No: back to the form, nothing saved
        assertFalse(form.dialog.isShowing());
        ((EditText) field("InspectionDate")).setText("");
        ((EditText) field("OperatorMobile")).setText("98765");
        tap(R.id.rippleSave);
        // The error set on an empty required field is its key, "InspectionDate", rather than its
        // label.
        assertEquals("InspectionDate", ((EditText) field("InspectionDate")).getError().toString());
        // "98765" has 5 digits, so it fails the mobile pattern and shows the template's pattern
        // message.
        assertEquals("Enter a 10 digit mobile number", ((EditText) field("OperatorMobile")).getError().toString());
        // Besides the per-field errors, one errormsg toast is shown and no confirmation dialog
        // opens.
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        assertFalse(saveDialogShown());
        assertTrue(savedRows().isEmpty());
    }

    @Test
    public void aValidFormConfirmedSavesOneRecordAndCloses() throws Exception {
        fillValidExceptDate();
        pickDate("InspectionDate", 2024, 4, 10);
        // GPS is enabled with a last known location, so the confirmed save can attach the
        // coordinates.
        gps(true);
        tap(R.id.rippleSave);
        AppTestSupport.tap(form.rippleYes);
        List<JSONObject> rows = savedRows();
        // One confirmed save writes exactly one Form_schema row.
        assertEquals(1, rows.size());
        JSONObject row = rows.get(0), data = row.getJSONObject("data");
        assertEquals("Program List/WSSD/Water Supply/O&M/Water Scheme Asset Status", row.getString("path"));
        // Spinner fields are stored as "name$id", e.g. "Wagholi PWS$501", while SchemeId holds the
        // bare "501".
        assertEquals("Haveli$11", data.getString("Block"));
        assertEquals("Wagholi Gaothan$11111", data.getString("Habitation"));
        assertEquals("Wagholi PWS$501", data.getString("SchemeName"));
        assertEquals("501", data.getString("SchemeId"));
        // The stored value for the asset component differs from the shown item: "Pump" is shown,
        // "PUMP" is saved.
        assertEquals("PUMP", data.getString("AssetComponent"));
        assertEquals("Yes", data.getString("IsWaterAvailable"));
        assertEquals(6, data.getInt("SupplyHours"));
        assertEquals("2024-05-10", data.getString("InspectionDate"));
        // ChlorinationDone was never ticked, so it is saved as false.
        assertFalse(data.getBoolean("ChlorinationDone"));
        // Fields in a hidden conditional group are left out of the data altogether.
        assertFalse(data.has("ReasonforNonFunctional")); // hidden group
        assertEquals(18.58, data.getDouble("latitude"), 1e-9);
        assertEquals(73.98, data.getDouble("longitude"), 1e-9);
        // A new record starts in the "Sent For Verification" state, both in its data and in its
        // workflow's CurrentState.
        assertEquals("Sent For Verification", data.getString("WorkflowStatus"));
        assertEquals("Sent For Verification", row.getJSONObject("workflow").getJSONObject("CurrentState").getString("State"));
        // IsSync 0 marks the row as not yet sent, so the dashboard counts it as pending.
        assertEquals(0, row.getInt("IsSync"));
        assertEquals(form.getString(R.string.successmsg), ShadowToast.getTextOfLatestToast());
        // After a successful save the successmsg toast shows and the form closes.
        assertTrue(form.isFinishing());
    }

    @Test
    public void withGpsOffTheConfirmedSaveWritesNothingAndStays() throws Exception {
        fillValidExceptDate();
        pickDate("InspectionDate", 2024, 4, 10);
        // With GPS off, Yes closes the dialog but writes no row, and the form stays open.
        gps(false);
        tap(R.id.rippleSave);
        Dialog save = form.dialog;
        AppTestSupport.tap(form.rippleYes);
        assertFalse(save.isShowing());
        assertTrue(savedRows().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void cancelAndBackAskAndYesDiscardsThePhotosAndCloses() throws Exception {
        // The camera feature is declared present, so the capture button is allowed to start the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
        LinearLayout root = (LinearLayout) form.findViewById(R.id.linRoot);
        // The capture button is the view placed right after the SitePhoto field in linRoot.
        root.getChildAt(root.indexOfChild(field("SitePhoto")) + 1).performClick(); // capture button
        Intent capture = shadowOf(form).getNextStartedActivity();
        assertNotNull(capture);
        // The JPEG is written where CameraActivity.captureUri points; removing the
        // "/external_files" segment maps that URI path onto the external storage directory.
        writeJpeg(new File(android.os.Environment.getExternalStorageDirectory(),
                CameraActivity.captureUri.getPath().replace("/external_files", "")));
        // Request code 100 with RESULT_OK and null data makes the form take the photo from
        // captureUri; this stores one image path.
        form.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, CameraActivity.getImagePaths().size());
        File stored = new File(CameraActivity.getImagePaths().get(0));
        assertTrue(stored.exists());
        // A photo has been taken but not confirmed, so save stops with the imgconfirm toast before
        // any validation dialog.
        tap(R.id.rippleSave); // photos taken but not confirmed
        assertEquals(form.getString(R.string.imgconfirm), ShadowToast.getTextOfLatestToast());

        // Back and Cancel both ask first; tapping No keeps the form open.
        form.onBackPressed();
        assertTrue(form.dialog.isShowing());
        AppTestSupport.tap(form.rippleNo);
        assertFalse(form.isFinishing());
        tap(R.id.rippleCancel);
        assertTrue(form.dialog.isShowing());
        // Tapping Yes deletes the stored photo file and closes the form.
        AppTestSupport.tap(form.rippleYes);
        assertFalse(stored.exists());
        assertTrue(form.isFinishing());
    }

    private static void writeJpeg(File file) throws Exception {
        // The parent folders may not exist in the test's storage, so they are created first.
        file.getParentFile().mkdirs();
        // A blank 64x48 bitmap is compressed as a JPEG at quality 90; try-with-resources closes
        // the stream even if compress throws.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
