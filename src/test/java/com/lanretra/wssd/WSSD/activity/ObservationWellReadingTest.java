/*
 * Robolectric tests for the observation-well reading screen, covering its fields, validation,
 * photo capture and save. Each test starts a stub server, grants phone and location permissions,
 * opens the screen from its dashboard card, and reaches fields through viewsByKey or by position
 * in formContainer. The helpers select spinner entries, click the accessibility radio and pick
 * dates. A camera capture is simulated by writing a JPEG where the capture URI points and then
 * delivering the activity result. Photos must be confirmed through their own dialog before Save's
 * confirmation can appear, and the confirmation's Yes writes a Form_schema row only while GPS is
 * enabled.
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
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.cache.DatabaseHelper;
import app.camera.capture.CameraActivity;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObservationWellReadingTest {

    /**
     * The card label is also the last segment of the path stored with a saved row.
     */
    private static final String CARD = "Ground Water Observation Well Reading";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Permissions are granted before the screen opens, so its phone and location reads do not
        // run into denied permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, taps the card on the dashboard and builds the screen from the intent it sends. */
    private Observation_Well_Reading open() throws Exception {
        // Unlike the minutes tests, nothing idles the looper after opening; the helpers below each
        // idle after they act.
        return AppTestSupport.openCard(Observation_Well_Reading.class, CARD);
    }

    private static View field(Observation_Well_Reading form, String key) {
        return form.viewsByKey.get(key);
    }

    private static void select(Observation_Well_Reading form, String key, String name) {
        Spinner spinner = (Spinner) field(form, key);
        // The loop sets the selection on every matching entry without breaking, so the last match
        // wins. A missing name leaves the selection unchanged and fails the assertion below.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        // idle() runs only the tasks due now, which is enough for the selection callback to fire.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, spinner.getSelectedItem());
    }

    /** The form's one radio group (IsWellAccessible); it joins viewsByKey only once checked. */
    private static RadioGroup radios(Observation_Well_Reading form) {
        // Returns null if the container holds no radio group, so check would then throw.
        LinearLayout root = form.formContainer;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RadioGroup) return (RadioGroup) root.getChildAt(i);
        }
        return null;
    }

    private static void check(Observation_Well_Reading form, String name) {
        RadioGroup group = radios(form);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radio = (RadioButton) group.getChildAt(i);
            // performClick, rather than setChecked, runs the group's listeners as a user tap
            // would; this is what shows or hides the reason field.
            if (radio.getText().toString().equals(name)) radio.performClick();
        }
    }

    private static void pickDate(Observation_Well_Reading form, String key) {
        // Defaults to 10 June 2024 (month 5, zero-based), which the saved row holds as
        // "2024-06-10".
        pickDate(form, key, 2024, 5, 10);
    }

    private static void pickDate(Observation_Well_Reading form, String key, int year, int month, int day) {
        field(form, key).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fillValid(Observation_Well_Reading form) {
        // The well is picked first because choosing it fills the well id and presets the location
        // spinners, so no location needs to be selected.
        select(form, "ObservationWellName", "OW Wagholi");
        check(form, "Yes");
        pickDate(form, "ReadingDate");
        ((EditText) field(form, "WaterLevel")).setText("12.50");
        // Dug Well makes the diameter field visible, so its value of 3 is kept in the save.
        select(form, "WellType", "Dug Well");
        ((EditText) field(form, "WellDiameter")).setText("3");
    }

    private static void save(Observation_Well_Reading form) throws Exception {
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleSave));
    }

    @Test
    public void cardOpensTheFormWithEveryTemplateField() throws Exception {
        Observation_Well_Reading form = open();
        String[] keys = {"FormHelp", "District", "Block", "Panchayat", "Village", "Habitation", "ObservationWellName",
                "ObservationWellId", "WellType", "WellDiameter", "IsWellAccessible", "ReasonNotAccessible",
                "ReadingDate", "NextReadingDate", "ReadingTime", "WaterLevel", "MeasuringMethod", "DepthofWell",
                "IsWellDry", "Remarks", "WellPhoto", "ReadingsTakenby"};
        // FormHelp and IsWellAccessible are exempt from the lookup. The radio only enters
        // viewsByKey once it is checked, so its group is checked through radios instead.
        for (String key : keys) assertTrue(key, key.equals("FormHelp") || key.equals("IsWellAccessible") || field(form, key) != null);
        assertEquals(2, radios(form).getChildCount());
        // One entry is subtracted for the placeholder, leaving two wells to choose from.
        assertEquals(2, ((Spinner) field(form, "ObservationWellName")).getCount() - 1);
        assertEquals(AppTestSupport.USER, ((EditText) field(form, "ReadingsTakenby")).getText().toString());
        assertTrue(field(form, "IsWellDry") instanceof CheckBox);
        assertEquals(Arrays.asList("---Select---", "Measuring tape", "Electric sounder"),
                AppTestSupport.items((Spinner) field(form, "MeasuringMethod")));
        assertFalse(field(form, "District").isEnabled());
    }

    @Test
    public void pickingAWellFillsItsIdAndPresetsItsLocation() throws Exception {
        Observation_Well_Reading form = open();
        select(form, "ObservationWellName", "OW Wagholi");
        // Choosing the well fills its id and sets every location level from block to habitation.
        assertEquals("401", ((EditText) field(form, "ObservationWellId")).getText().toString());
        assertEquals("Haveli", ((Spinner) field(form, "Block")).getSelectedItem());
        assertEquals("Wagholi", ((Spinner) field(form, "Panchayat")).getSelectedItem());
        assertEquals("Wagholi", ((Spinner) field(form, "Village")).getSelectedItem());
        assertEquals("Ubale Nagar", ((Spinner) field(form, "Habitation")).getSelectedItem());
    }

    @Test
    public void radioAndSpinnerShowAndHideTheirConditionalGroups() throws Exception {
        Observation_Well_Reading form = open();
        View reason = field(form, "ReasonNotAccessible"), diameter = field(form, "WellDiameter");
        // The reason field shows only for "No", and the diameter field only for "Dug Well";
        // switching back hides each of them again.
        assertEquals(View.GONE, reason.getVisibility());
        check(form, "No");
        assertEquals(View.VISIBLE, reason.getVisibility());
        check(form, "Yes");
        assertEquals(View.GONE, reason.getVisibility());
        assertEquals(View.GONE, diameter.getVisibility());
        select(form, "WellType", "Dug Well");
        assertEquals(View.VISIBLE, diameter.getVisibility());
        select(form, "WellType", "Bore Well");
        assertEquals(View.GONE, diameter.getVisibility());
    }

    @Test
    public void saveShowsRequiredAndPatternErrors() throws Exception {
        Observation_Well_Reading form = open();
        select(form, "ObservationWellName", "OW Wagholi");
        check(form, "Yes");
        ((EditText) field(form, "WaterLevel")).setText("12.50");
        save(form);
        // A missing required date reports its key as the error, and the general error toast
        // appears with no dialog.
        assertEquals("ReadingDate", String.valueOf(((EditText) field(form, "ReadingDate")).getError()));
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        assertNull(form.dialog);
        pickDate(form, "ReadingDate");
        ((EditText) field(form, "WaterLevel")).setText("12.5.0");
        save(form);
        // The pattern error text comes from the field's own definition and appears only after the
        // required check passes.
        assertEquals("Enter the level in metres, e.g. 12.50", String.valueOf(((EditText) field(form, "WaterLevel")).getError()));
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        assertNull(form.dialog);
    }

    @Test
    public void endDateBeforeStartDateShowsTheDateError() throws Exception {
        Observation_Well_Reading form = open();
        pickDate(form, "NextReadingDate", 2024, 5, 1); // the start's picker is then bounded by today only
        fillValid(form);
        save(form);
        // The start date of 10 June falls after the next date of 1 June, so the save stops at the
        // datevalidmsg alert.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.datevalidmsg), shadowOf(error).getMessage().toString());
        assertNull(form.dialog);
    }

    /** Stands in for the camera app; returns the stored photo path. */
    private static String takePhoto(Observation_Well_Reading form) throws Exception {
        // Without the camera feature flag, the capture button would not go on to capture.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
        LinearLayout root = form.formContainer;
        // The capture button is the child right after the photo field, and the confirm row is the
        // one after that (see confirmRow).
        View button = root.getChildAt(root.indexOfChild(field(form, "WellPhoto")) + 1);
        button.performClick();
        // Removing the "/external_files" segment from the capture URI's path gives the file under
        // external storage; the one-image assertion below shows the result handler finds it there.
        String path = CameraActivity.captureUri.getPath().replace("/external_files", "");
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any small real JPEG will do; the test needs only that a file exists at the path.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result comes back with RESULT_OK and a null intent, as a camera that wrote straight
        // to the given URI would return.
        form.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, CameraActivity.getImagePaths().size());
        return CameraActivity.getImagePaths().get(0);
    }

    /** The row under the capture button that confirms the photos taken. */
    private static View confirmRow(Observation_Well_Reading form) {
        LinearLayout root = form.formContainer;
        return root.getChildAt(root.indexOfChild(field(form, "WellPhoto")) + 2);
    }

    @Test
    public void unconfirmedPhotosStopTheSave() throws Exception {
        Observation_Well_Reading form = open();
        fillValid(form);
        // Confirming before any photo is taken gives the captureerror toast.
        confirmRow(form).performClick();
        assertEquals(form.getString(R.string.captureerror), ShadowToast.getTextOfLatestToast());
        takePhoto(form);
        // A photo that is taken but not confirmed blocks the save with the imgconfirm toast and no
        // dialog.
        save(form);
        assertEquals(form.getString(R.string.imgconfirm), ShadowToast.getTextOfLatestToast());
        assertNull(form.dialog);
    }

    private static LocationManager gps(Observation_Well_Reading form, boolean on) {
        LocationManager locations = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return locations;
    }

    private static int rows(Observation_Well_Reading form) {
        Cursor rows = DatabaseHelper.getInstance(form).executeQuery("select * from Form_schema");
        int count = rows.getCount();
        rows.close();
        return count;
    }

    @Test
    public void validConfirmedFormSavesOneRowAndCloses() throws Exception {
        Observation_Well_Reading form = open();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5);
        here.setLongitude(73.9);
        // The fix is set on the enabled GPS provider, so the saved latitude and longitude come
        // from it.
        shadowOf(gps(form, true)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        fillValid(form);
        String photo = takePhoto(form);
        confirmRow(form).performClick();
        // Yes in the photo dialog confirms the capture, which is what lets the save reach its
        // confirmation.
        AppTestSupport.tap((RippleView) form.dialog.findViewById(R.id.rippleImageYes));
        save(form);
        AppTestSupport.tap((RippleView) form.dialog.findViewById(R.id.rippleYes));

        assertTrue(form.isFinishing());
        assertEquals(form.getString(R.string.successmsg), ShadowToast.getTextOfLatestToast());
        Cursor rows = DatabaseHelper.getInstance(form).executeQuery("select * from Form_schema");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Program List/WSSD/Ground Water/Observation Well/" + CARD, rows.getString(rows.getColumnIndex("path")));
        JSONObject data = new JSONObject(rows.getString(rows.getColumnIndex("data")));
        JSONObject meta = new JSONObject(rows.getString(rows.getColumnIndex("metadata")));
        JSONObject images = new JSONObject(rows.getString(rows.getColumnIndex("Images")));
        // A freshly saved row has IsSync at 0.
        assertEquals(0, rows.getInt(rows.getColumnIndex("IsSync")));
        rows.close();
        // Spinner values are saved as label$id, the well type as its stored code, and the diameter
        // as a number. The unchecked box saves as false, and the hidden reason field is left out.
        assertEquals("OW Wagholi$401", data.getString("ObservationWellName"));
        assertEquals("401", data.getString("ObservationWellId"));
        assertEquals("Pune$1", data.getString("District"));
        assertEquals("Haveli$11", data.getString("Block"));
        assertEquals("Ubale Nagar$11112", data.getString("Habitation"));
        assertEquals("DugWell", data.getString("WellType"));
        assertEquals(3, data.getInt("WellDiameter"));
        assertEquals("Yes", data.getString("IsWellAccessible"));
        assertEquals("2024-06-10", data.getString("ReadingDate"));
        assertEquals("12.50", data.getString("WaterLevel"));
        assertFalse(data.getBoolean("IsWellDry"));
        assertFalse(data.has("ReasonNotAccessible")); // hidden group
        assertEquals(18.5, data.getDouble("latitude"), 1e-9);
        assertEquals(73.9, data.getDouble("longitude"), 1e-9);
        assertEquals("Sent For Verification", data.getString("WorkflowStatus"));
        // The metadata records the template file the form was built from, and Images maps each
        // photo field to an array of its paths.
        assertEquals(form.templateFile, meta.getString("Path"));
        assertEquals(photo, images.getJSONArray("WellPhoto").getString(0));
        assertEquals(1, images.getJSONArray("WellPhoto").length());
    }

    @Test
    public void saveDialogNoOrGpsOffSavesNothing() throws Exception {
        Observation_Well_Reading form = open();
        gps(form, false);
        fillValid(form);
        save(form);
        Dialog confirm = form.dialog;
        AppTestSupport.tap((RippleView) confirm.findViewById(R.id.rippleNo));
        assertFalse(confirm.isShowing());
        save(form);
        confirm = form.dialog;
        AppTestSupport.tap((RippleView) confirm.findViewById(R.id.rippleYes));
        assertFalse(confirm.isShowing());
        assertFalse(form.isFinishing());
        assertEquals(0, rows(form));
    }

    @Test
    public void cancelAsksBeforeClosing() throws Exception {
        Observation_Well_Reading form = open();
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleCancel));
        Dialog exit = form.dialog;
        assertTrue(exit.isShowing());
        AppTestSupport.tap((RippleView) exit.findViewById(R.id.rippleExitNo));
        assertFalse(exit.isShowing());
        assertFalse(form.isFinishing());
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleCancel));
        AppTestSupport.tap((RippleView) form.dialog.findViewById(R.id.rippleExitYes));
        assertTrue(form.isFinishing());
    }
}
