/*
 * Exercises the sample collection screen under Robolectric: opening it from its dashboard card,
 * cascading spinners, fields shown or hidden by answers, validation, photo confirmation, cancel
 * and back, and saving to the Form_schema table. openForm stores the activity in the form field
 * that every instance helper reads, so it must run first. Helpers reach views through dataObject,
 * which maps template keys to views, and drive them as a user would: picking spinner labels,
 * clicking radio buttons and confirming the date picker. Saved rows are read straight from the
 * database to check what each field stores.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import org.json.JSONArray;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cache.DatabaseHelper;
import app.camera.capture.CameraActivity;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecordSampleCollectionDetailsTest {

    private StubServer server;
    /**
     * Null until openForm runs; spinner, text, check, pickDate and enableGps all read it.
     */
    private Record_Sample_Collection_Details form;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, taps the sample card on the dashboard and starts the screen with its Intent. */
    private Record_Sample_Collection_Details openForm() throws Exception {
        form = AppTestSupport.openCard(Record_Sample_Collection_Details.class, "Water Sample Collection");
        return form;
    }

    private Spinner spinner(String key) {
        // Looks the view up by template key; the cast fails if that key maps to another widget.
        return (Spinner) form.dataObject.get(key);
    }

    private List<String> options(String key) {
        List<String> items = new ArrayList<>();
        // Lists every entry as text, position 0 included, so list indexes match setSelection
        // positions.
        for (int i = 0; i < spinner(key).getCount(); i++) items.add(String.valueOf(spinner(key).getItemAtPosition(i)));
        return items;
    }

    private void select(String key, String label) {
        // A missing label gives -1 and a label at position 0 gives 0; both fail the assertion,
        // whose message lists the available options.
        int position = options(key).indexOf(label);
        assertTrue(key + " lacks " + label + ": " + options(key), position > 0);
        spinner(key).setSelection(position);
        // Idling lets listeners that rebuild dependent spinners run before the next selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText text(String key) {
        return (EditText) form.dataObject.get(key);
    }

    private void check(String key, String name) {
        RadioGroup group = (RadioGroup) form.dataObject.get(key);
        // Clicks each button whose text equals name, through performClick so the group's own
        // handling of the change runs.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(name)) button.performClick();
        }
    }

    private void pickDate(String key, int year, int month, int day) {
        // Clicking the field opens a DatePickerDialog with a zero-based month, so (2024, 4, 2) is
        // 2 May 2024, saved as "2024-05-02" in test (6).
        text(key).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillRequired() {
        // Picked in cascade order, because a choice can change the options below it, as test (2)
        // shows for sources and assets.
        select("Panchayat", "Wagholi");
        select("Village", "Wagholi");
        select("Habitation", "Ubale Nagar");
        select("WaterSourceId", "Wagholi Well");
        select("AssetId", "Wagholi PWS pump house");
        select("ActionPlanName", "AAP 2024-25");
        select("TypeofTest", "Chemical");
        select("SampleType", "Routine");
        pickDate("SampleCollectionDate", 2024, 4, 2);
        text("SampleCode").setText("WS-2024");
    }

    private void tapSave() throws Exception {
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleSave));
    }

    private static JSONObject onlyRecord() throws Exception {
        // Asserts exactly one row, then copies each of its columns as a string into a JSON object
        // keyed by column name; the cursor is closed even when the assertion fails.
        Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).executeQuery("select * from Form_schema");
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            JSONObject row = new JSONObject();
            for (String column : cursor.getColumnNames()) row.put(column, cursor.getString(cursor.getColumnIndex(column)));
            return row;
        } finally {
            cursor.close();
        }
    }

    private static int recordCount() {
        // Counts every row of the table; 0 means the save stored nothing.
        Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).executeQuery("select * from Form_schema");
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private void enableGps() {
        // Grants location permissions, turns GPS on and sets a last known position at 18.58,
        // 73.98. It must run after openForm because it reads the manager through form.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.58);
        location.setLongitude(73.98);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    // (1)
    @Test
    public void cardOpensTheFormWithEveryTemplateField() throws Exception {
        openForm();
        // Every template key except FormHelp must have exactly one view in dataObject, with no
        // extra keys.
        Set<String> fields = new HashSet<>(form.schemaKeys);
        fields.remove("FormHelp");
        assertEquals(fields, form.dataObject.keySet());
        // By the time openForm returns the loading dialog is closed, District and Block are
        // prefilled with Block locked, and the reader field holds the logged-in user.
        assertFalse(form.progressDialog.isShowing());
        assertEquals("Pune", spinner("District").getSelectedItem());
        assertFalse(spinner("Block").isEnabled());
        assertEquals("Haveli", spinner("Block").getSelectedItem());
        assertEquals(AppTestSupport.USER, text("ReadingsTakenby").getText().toString());
        assertEquals(View.GONE, text("PreviousSampleCode").getVisibility());
        assertEquals(View.GONE, text("EmergencyReason").getVisibility());
    }

    // (2)
    @Test
    public void panchayatFillsWaterSourcesAndASourceFillsItsAssets() throws Exception {
        openForm();
        // Before a panchayat is chosen the source list includes Lonikand Tank; after Wagholi only
        // two sources remain.
        assertTrue(options("WaterSourceId").contains("Lonikand Tank"));
        select("Panchayat", "Wagholi");
        assertEquals("[---Select---, Kesnand Borewell, Wagholi Well]", options("WaterSourceId").toString());
        // An asset picked first is reset to the placeholder when the source changes, and the asset
        // list is rebuilt for that source.
        select("AssetId", "Lonikand ESR");
        select("WaterSourceId", "Wagholi Well");
        assertEquals("---Select---", spinner("AssetId").getSelectedItem());
        assertEquals("[---Select---, Lonikand ESR, Wagholi PWS pump house]", options("AssetId").toString());
    }

    // (3)
    @Test
    public void actionPlanFillsTestTypesAndATestTypeFillsItsMonths() throws Exception {
        openForm();
        select("ActionPlanName", "AAP 2024-25");
        assertEquals("[---Select---, Bacteriological, Chemical]", options("TypeofTest").toString());
        select("TypeofTest", "Bacteriological");
        // Bacteriological sets the planned months to July through September and locks the To
        // month.
        assertEquals("July", spinner("PlannedFromMonth").getSelectedItem());
        assertEquals("September", spinner("PlannedToMonth").getSelectedItem());
        assertFalse(spinner("PlannedToMonth").isEnabled());
    }

    // (4)
    @Test
    public void isRetestYesShowsItsGroupAndNoHidesIt() throws Exception {
        openForm();
        // Yes, No, Yes checks that the hidden field comes back after being hidden, not only on its
        // first showing.
        check("IsRetest", "Yes");
        assertEquals(View.VISIBLE, text("PreviousSampleCode").getVisibility());
        check("IsRetest", "No");
        assertEquals(View.GONE, text("PreviousSampleCode").getVisibility());
        check("IsRetest", "Yes");
        assertEquals(View.VISIBLE, text("PreviousSampleCode").getVisibility());
    }

    // (5)
    @Test
    public void saveWithARequiredFieldEmptyShowsItsError() throws Exception {
        openForm();
        fillRequired();
        // Only the date is blanked after a full fill, so its error is the one asserted; that error
        // text is the field key itself.
        text("SampleCollectionDate").setText("");
        tapSave();
        assertEquals("SampleCollectionDate", text("SampleCollectionDate").getError());
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recordCount());
    }

    // (6)
    @Test
    public void validFormConfirmedSavesOneRecordAndCloses() throws Exception {
        openForm();
        enableGps();
        fillRequired();
        tapSave();
        // yesRipple belongs to the dialog Save just opened.
        AppTestSupport.tap(form.yesRipple);
        assertTrue(form.isFinishing());
        JSONObject row = onlyRecord();
        JSONObject data = new JSONObject(row.getString("data"));
        // Spinner answers are stored as label, "$", then id, e.g. "Wagholi$111"; PlannedFromMonth
        // is April because Chemical was picked. IsRetest is "No" without a click, the hidden
        // PreviousSampleCode is left out, and IsSync is "0".
        assertEquals("Wagholi$111", data.getString("Panchayat"));
        assertEquals("Wagholi Well$201", data.getString("WaterSourceId"));
        assertEquals("Chemical$1", data.getString("TypeofTest"));
        assertEquals("April$4", data.getString("PlannedFromMonth"));
        assertEquals("No", data.getString("IsRetest"));
        assertEquals("2024-05-02", data.getString("SampleCollectionDate"));
        assertEquals("WS-2024", data.getString("SampleCode"));
        assertFalse(data.has("PreviousSampleCode"));
        assertEquals(18.58, data.getDouble("latitude"), 1e-9);
        assertEquals("0", row.getString("IsSync"));
        assertEquals(form.getString(R.string.successmsg), ShadowToast.getTextOfLatestToast());
    }

    // (7)
    @Test
    public void cancelAsksBeforeClosing() throws Exception {
        openForm();
        // Cancel only opens a dialog; No closes it and the form stays, while a second Cancel
        // followed by Yes finishes.
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleCancel));
        assertFalse(form.isFinishing());
        assertTrue(form.dialog.isShowing());
        AppTestSupport.tap(form.noRipple);
        assertFalse(form.dialog.isShowing());
        assertFalse(form.isFinishing());
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleCancel));
        AppTestSupport.tap(form.yesRipple);
        assertTrue(form.isFinishing());
    }

    /** A group hidden by its condition keeps its radio buttons for the next time it is shown. */
    @Test
    public void hiddenGroupKeepsItsRadioButtons() throws Exception {
        openForm();
        // IsSourceIsolated starts hidden; Emergency shows it along with EmergencyReason, and
        // Routine hides both again.
        RadioGroup isolated = (RadioGroup) form.dataObject.get("IsSourceIsolated");
        assertEquals(View.GONE, isolated.getVisibility());
        select("SampleType", "Emergency");
        assertEquals(View.VISIBLE, text("EmergencyReason").getVisibility());
        assertEquals(View.VISIBLE, isolated.getVisibility());
        select("SampleType", "Routine");
        assertEquals(View.GONE, text("EmergencyReason").getVisibility());
        assertEquals(View.GONE, isolated.getVisibility());
        select("SampleType", "Emergency");
        assertEquals(View.VISIBLE, isolated.getVisibility());
        // After being hidden and shown again the group still holds its two radio buttons.
        assertEquals(2, isolated.getChildCount());
    }

    /** A photo must be confirmed before Save; once confirmed, pattern errors keep their message
     * and the record carries the photo under its field key. */
    @Test
    public void photoIsConfirmedBeforeSaveAndSavedWithTheRecord() throws Exception {
        openForm();
        enableGps();
        fillRequired();
        // The controls after the photo field are read by position: at + 1 starts the camera and at
        // + 2 opens the confirm dialog.
        int at = form.rootLayout.indexOfChild(form.dataObject.get("SamplePhoto"));
        // The camera feature is declared just before the capture tap.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
        form.rootLayout.getChildAt(at + 1).performClick();
        // Here "/external_files" is replaced by the external storage path, giving the file the
        // capture uri points at; a 64x48 JPEG is written there as the photo.
        File picture = new File(CameraActivity.captureUri.getPath().replace("/external_files", Environment.getExternalStorageDirectory().getPath()));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is handed to onActivityResult directly with request code 100, not through a
        // started activity.
        form.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, CameraActivity.getImagePaths().size());

        tapSave();
        // form.dialog stays null, so Save built no save dialog while the photo was unconfirmed.
        assertEquals(form.getString(R.string.imgconfirm), ShadowToast.getTextOfLatestToast());
        assertNull(form.dialog);

        form.rootLayout.getChildAt(at + 2).performClick();
        // pendingRipple in the dialog opened from at + 2 closes that dialog.
        AppTestSupport.tap(form.pendingRipple);
        assertFalse(form.dialog.isShowing());
        // "ab" breaks SampleCode's pattern, so the error shows the pattern's message instead of
        // the key.
        text("SampleCode").setText("ab");
        tapSave();
        assertEquals("Use 4 to 12 capital letters, digits or -", text("SampleCode").getError());
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());

        text("SampleCode").setText("WS-2024");
        tapSave();
        AppTestSupport.tap(form.yesRipple);
        // The Images column maps the field key SamplePhoto to an array holding one path, which
        // ends in .jpeg.
        JSONArray photos = new JSONObject(onlyRecord().getString("Images")).getJSONArray("SamplePhoto");
        assertEquals(1, photos.length());
        assertTrue(photos.getString(0).endsWith(".jpeg"));
    }

    /** Save's dialog: No keeps the form; Yes without GPS closes the dialog and saves nothing. */
    @Test
    public void saveDialogNoOrMissingGpsSavesNothing() throws Exception {
        openForm();
        fillRequired();
        tapSave();
        // No in Save's dialog only closes it.
        AppTestSupport.tap(form.noRipple);
        assertFalse(form.dialog.isShowing());
        // enableGps is never called here and GPS is turned off, so Yes closes the dialog without
        // finishing or storing a row.
        shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tapSave();
        AppTestSupport.tap(form.yesRipple);
        assertFalse(form.dialog.isShowing());
        assertFalse(form.isFinishing());
        assertEquals(0, recordCount());
    }

    /** A dispatch date before the collection date is refused with the date dialog. */
    @Test
    public void dispatchBeforeCollectionIsRefused() throws Exception {
        openForm();
        // Dispatch 1 May (month 4, zero-based) falls before the 2 May collection date set by
        // fillRequired. Save therefore shows an AlertDialog with datevalidmsg, builds no save
        // dialog and toasts errormsg.
        pickDate("SampleDispatchDate", 2024, 4, 1);
        fillRequired();
        tapSave();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.datevalidmsg), shadowOf(alert).getMessage().toString());
        assertNull(form.dialog);
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
    }

    /** Back asks the same question as Cancel. */
    @Test
    public void backAsksBeforeClosing() throws Exception {
        openForm();
        // onBackPressed is called directly and answered through the same noRipple and yesRipple
        // fields as Cancel's dialog.
        form.onBackPressed();
        AppTestSupport.tap(form.noRipple);
        assertFalse(form.dialog.isShowing());
        assertFalse(form.isFinishing());
        form.onBackPressed();
        AppTestSupport.tap(form.yesRipple);
        assertTrue(form.isFinishing());
    }
}
