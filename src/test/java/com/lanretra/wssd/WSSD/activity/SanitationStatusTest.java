/*
 * Exercises the sanitation asset form under Robolectric against a stub server. setUp turns on real
 * spinner selection, starts the server, grants phone-state and location permissions on the
 * application, and enables GPS with network location off. Widgets are reached by template key
 * through viewsByKey. select, check and pickDate act on them and drain the main looper, so
 * cascaded lookups and visibility changes have run before the next step reads them. fillValid
 * builds one complete, working community soak-pit record. The tests change one field of it, save
 * through the save ripple, and check field errors, toasts, dialogs and the Form_schema row that
 * onlyRow reads back or rows counts.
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
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.cache.DatabaseHelper;
import app.cache.TemplatesDao;
import app.camera.capture.CameraActivity;
import stub.server.StubServer;

/** The "Sanitation Asset Functional Status" card: form build, asset lookups, checks and save. */
@RunWith(RobolectricTestRunner.class)
public class SanitationStatusTest {

    /**
     * The card title is used twice: to tap the dashboard card, and as the template name when
     * TemplatesDao is queried for the expected schema and path.
     */
    private static final String CARD = "Sanitation Asset Functional Status";
    private static final String SPINNER_PROPERTY = "robolectric.useRealSpinnerSelection";

    private StubServer server;
    /**
     * The application context, used for the location manager and template lookups before any form
     * activity exists.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // By default Robolectric calls onItemSelected inside every setSelection, even for an
        // unchanged or hidden spinner; a device reports a change on the spinner's next layout.
        System.setProperty(SPINNER_PROPERTY, "true");
        server = AppTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        // Granted on the application before a form starts. Network location is turned off below,
        // so the GPS flag alone decides whether a location is available;
        // withLocationOffTheConfirmedSaveStoresNothing turns GPS off to test the other case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(SPINNER_PROPERTY);
    }

    /** Logs in, taps the card on the dashboard and starts the form with the Intent it sends. */
    private Record_Functional_Status_of_Sanitation openForm() throws Exception {
        return AppTestSupport.openCard(Record_Functional_Status_of_Sanitation.class, CARD);
    }

    private static <T extends View> T view(Record_Functional_Status_of_Sanitation form, String key) {
        // The cast to the caller's expected type is unchecked. A key mapped to another widget type
        // fails with ClassCastException where the result is assigned, and an unknown key returns
        // null.
        @SuppressWarnings("unchecked") T view = (T) form.viewsByKey.get(key);
        return view;
    }

    private static void select(Record_Functional_Status_of_Sanitation form, String key, String text) {
        Spinner spinner = view(form, key);
        int position = AppTestSupport.items(spinner).indexOf(text);
        // Position 0 is the ---Select--- placeholder, so the check excludes it. The failure
        // message lists the items actually loaded, which shows what the cascade produced.
        assertTrue(key + " lacks " + text + ": " + AppTestSupport.items(spinner), position > 0);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void check(Record_Functional_Status_of_Sanitation form, String key, String text) {
        RadioGroup group = view(form, key);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // Buttons are matched by their visible text. Text that matches no button clicks
            // nothing, and the test carries on with the group unchanged.
            if (button.getText().toString().equals(text)) button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String checked(Record_Functional_Status_of_Sanitation form, String key) {
        RadioGroup group = view(form, key);
        // With nothing checked, the id is View.NO_ID and findViewById returns null, so this helper
        // returns null instead of throwing.
        RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
        return button == null ? null : button.getText().toString();
    }

    private static void habitation(Record_Functional_Status_of_Sanitation form, String panchayat, String village, String habitation) {
        // Each level's list is loaded from the level above, so the three choices must be made in
        // this order.
        select(form, "Panchayat", panchayat);
        select(form, "Village", village);
        select(form, "Habitation", habitation);
    }

    /** Picks a date through the field's own date picker. */
    private static void pickDate(Record_Functional_Status_of_Sanitation form, String key, int year, int month, int day) {
        view(form, key).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so 2024, 4, 10 is saved as 2024-05-10.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A complete record for a community soak pit that is working. */
    private static void fillValid(Record_Functional_Status_of_Sanitation form) {
        // The habitation comes before the asset type and name, because the asset list is loaded
        // for that habitation and type.
        habitation(form, "Wagholi", "Wagholi", "Wagholi Gaothan");
        select(form, "SanitationAssetType", "Community Soak Pit");
        select(form, "SanitationAssetName", "Wagholi Soak Pit");
        check(form, "IsFunctional", "Yes");
        pickDate(form, "InspectionDate", 2024, 4, 10);
        view(form, "VisitTime").performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 on the clock is saved as 2:05 PM, as validFormConfirmedSavesOneRecordAndCloses
        // asserts.
        clock.updateTime(14, 5);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(form, "NumberofUsers")).setText("35");
        ((EditText) view(form, "ContactNumber")).setText("9876543210");
        ((CheckBox) view(form, "IsClean")).setChecked(true);
    }

    private static void save(Record_Functional_Status_of_Sanitation form) throws Exception {
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleSave));
    }

    private static JSONObject onlyRow() throws Exception {
        try (Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).executeQuery("select * from Form_schema")) {
            // Asserts exactly one row, so a duplicate save fails here as well as a missing one.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            JSONObject row = new JSONObject();
            // Copies seven columns as strings into one JSON object; data, metadata and workflow
            // hold JSON text that callers parse again.
            for (String column : new String[]{"path", "data", "metadata", "workflow", "Images", "IsSync", "Userid"}) {
                row.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            return row;
        }
    }

    private static int rows() {
        // The try-with-resources closes the cursor even though only its count is read.
        try (Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).executeQuery("select * from Form_schema")) {
            return cursor.getCount();
        }
    }

    private static String label(Record_Functional_Status_of_Sanitation form, String key) {
        View field = view(form, key);
        // The label is taken as the view placed just before the field in rootLayout.
        return ((TextView) form.rootLayout.getChildAt(form.rootLayout.indexOfChild(field) - 1)).getText().toString();
    }

    @Test
    public void cardOpensTheFormWithEveryTemplateField() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        assertFalse(form.progressDialog.isShowing());
        JSONObject template = new TemplatesDao(context).getTemplateByNameAndUser(CARD, "101").getJSONObject("Templates");
        Iterator<String> keys = template.getJSONObject("TemplateSchema").getJSONObject("properties").keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every schema property except FormHelp must have a view, so a template field the form
            // fails to build makes this test fail and name the key.
            if (!key.equals("FormHelp")) assertTrue(key, form.viewsByKey.containsKey(key));
        }
        // Conditional fields start hidden: HeadofHousehold appears only for IHHL, and the complex
        // radios only for CSC.
        assertEquals(View.GONE, view(form, "HeadofHousehold").getVisibility());
        assertEquals(View.GONE, view(form, "Ishandwashfacilityavailable").getVisibility());
        assertEquals(View.VISIBLE, view(form, "SanitationAssetName").getVisibility());
        // Labels come from the server's resources in the default language; required ones get a "*".
        assertEquals("भेटीची वेळ", label(form, "VisitTime"));
        assertEquals("जिल्हा*", label(form, "District"));
        // The type list shows display names; Community Soak Pit is saved as CSP.
        assertEquals(Arrays.asList("---Select---", "IHHL", "CSC", "Community Soak Pit"), AppTestSupport.items(view(form, "SanitationAssetType")));
        // ReadingsTakenby is prefilled with the logged-in user and is saved as such.
        assertEquals(AppTestSupport.USER, ((EditText) view(form, "ReadingsTakenby")).getText().toString());
    }

    @Test
    public void locationCascadeFillsEachNextLevel() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        Spinner district = view(form, "District"), block = view(form, "Block");
        // The user's own district and block have one value each: preset and locked.
        assertEquals("Pune", district.getSelectedItem());
        assertFalse(district.isEnabled());
        assertEquals("Haveli", block.getSelectedItem());
        assertFalse(block.isEnabled());
        assertEquals(Arrays.asList("---Select---", "Lonikand", "Wagholi"), AppTestSupport.items(view(form, "Panchayat")));
        select(form, "Panchayat", "Wagholi");
        assertEquals(Arrays.asList("---Select---", "Kesnand", "Wagholi"), AppTestSupport.items(view(form, "Village")));
        select(form, "Village", "Wagholi");
        assertEquals(Arrays.asList("---Select---", "Ubale Nagar", "Wagholi Gaothan"), AppTestSupport.items(view(form, "Habitation")));
        // Another parent replaces the child list.
        select(form, "Panchayat", "Lonikand");
        Spinner village = view(form, "Village");
        assertEquals(Arrays.asList("---Select---", "Lonikand"), AppTestSupport.items(village));
        // The new village list has a single entry and it is selected at once; that selection in
        // turn loads Lonikand's habitation.
        assertEquals("Lonikand", village.getSelectedItem());
        assertEquals(Arrays.asList("---Select---", "Lonikand Gaothan"), AppTestSupport.items(view(form, "Habitation")));
    }

    @Test
    public void householdTypeGivesTheHeadsAndTheHeadsAsset() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        habitation(form, "Wagholi", "Wagholi", "Wagholi Gaothan");
        // IHHL shows HeadofHousehold, listing the heads in the chosen habitation.
        select(form, "SanitationAssetType", "IHHL");
        Spinner head = view(form, "HeadofHousehold"), asset = view(form, "SanitationAssetName");
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(Arrays.asList("---Select---", "Ramesh Patil", "Sunita Jadhav"), AppTestSupport.items(head));
        // Choosing a head narrows the asset list to that head's one IHHL, which is selected and
        // locked.
        select(form, "HeadofHousehold", "Sunita Jadhav");
        assertEquals(Arrays.asList("---Select---", "IHHL Sunita Jadhav"), AppTestSupport.items(asset));
        assertEquals("IHHL Sunita Jadhav", asset.getSelectedItem());
        assertFalse(asset.isEnabled());
    }

    @Test
    public void complexTypeFillsAndLocksTheComplexDetails() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        habitation(form, "Wagholi", "Wagholi", "Wagholi Gaothan");
        select(form, "SanitationAssetType", "CSC");
        assertEquals(View.GONE, view(form, "HeadofHousehold").getVisibility());
        assertEquals(View.VISIBLE, view(form, "SanitaryComplexLocation").getVisibility());
        // Complex items carry their id as name$id. Choosing one copies its location and seat count
        // into the text fields.
        select(form, "NameofSanitaryComplex", "Wagholi CSC$701");
        assertEquals("Near the bus stand", ((EditText) view(form, "SanitaryComplexLocation")).getText().toString());
        assertEquals("5", ((EditText) view(form, "NumberofToiletSeatUnitsFemale")).getText().toString());
        String[][] locked = {{"ConstructedYear", "2019"}, {"ConstructedMonth", "March"}, {"OperationMaintainedby", "Gram Panchayat"},
                {"Constructedfrom", "SBM (G)"}, {"FundSource", "Central"}, {"SanitationAssetName", "Wagholi CSC"}};
        // The six spinners are set from the complex and disabled, so the user cannot contradict
        // the stored record.
        for (String[] field : locked) {
            Spinner spinner = view(form, field[0]);
            assertEquals(field[0], field[1], spinner.getSelectedItem());
            assertFalse(field[0], spinner.isEnabled());
        }
        // The complex's yes/no details are set on its three radio groups.
        assertEquals("Yes", checked(form, "Ishandwashfacilityavailable"));
        assertEquals("No", checked(form, "Iselectricityavailable"));
        assertEquals("Yes", checked(form, "Areuserchargesapplicable"));
    }

    @Test
    public void otherTypeListsTheAssetsOfThatTypeInTheHabitation() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        // The type first: the habitation chosen later reloads the list for it.
        select(form, "SanitationAssetType", "Community Soak Pit");
        // With no habitation yet, the asset list holds only the placeholder.
        assertEquals(Arrays.asList("---Select---"), AppTestSupport.items(view(form, "SanitationAssetName")));
        // Choosing the habitation after the type reloads the list for both.
        habitation(form, "Lonikand", "Lonikand", "Lonikand Gaothan");
        Spinner asset = view(form, "SanitationAssetName");
        assertEquals(Arrays.asList("---Select---", "Lonikand Soak Pit"), AppTestSupport.items(asset));
        assertEquals(View.GONE, view(form, "HeadofHousehold").getVisibility());
        assertEquals(View.GONE, view(form, "NameofSanitaryComplex").getVisibility());
        // A household's single asset locks the list; going back to the other type unlocks it.
        select(form, "SanitationAssetType", "IHHL");
        select(form, "HeadofHousehold", "Vijay Kale");
        // One head's single asset locks the asset spinner.
        assertFalse(asset.isEnabled());
        select(form, "SanitationAssetType", "Community Soak Pit");
        // Going back to the other type reloads its list and unlocks the spinner.
        assertEquals(Arrays.asList("---Select---", "Lonikand Soak Pit"), AppTestSupport.items(asset));
        assertTrue(asset.isEnabled());
    }

    @Test
    public void radioShowsAndHidesItsConditionalGroup() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        EditText reason = view(form, "ReasonNotFunctional");
        assertEquals(View.GONE, reason.getVisibility());
        // No on IsFunctional shows ReasonNotFunctional.
        check(form, "IsFunctional", "No");
        assertEquals(View.VISIBLE, reason.getVisibility());
        // The label just before the reason field is shown with it.
        assertEquals(View.VISIBLE, form.rootLayout.getChildAt(form.rootLayout.indexOfChild(reason) - 1).getVisibility());
        check(form, "IsFunctional", "Yes");
        assertEquals(View.GONE, reason.getVisibility());
    }

    @Test
    public void saveWithARequiredFieldEmptyShowsItsErrorAndTheMessage() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        fillValid(form);
        EditText date = view(form, "InspectionDate");
        // Opening the picker and pressing Clear empties the date after fillValid had set it.
        date.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", date.getText().toString());
        save(form);
        // The error text on the empty required field is its template key.
        assertEquals("InspectionDate", String.valueOf(date.getError()));
        // The prefilled ReadingsTakenby gets no error, so errors land only on failing fields.
        assertNull(((EditText) view(form, "ReadingsTakenby")).getError());
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        // The confirmation may never have been built, so both a null and a hidden dialog pass.
        assertFalse(form.dialog != null && form.dialog.isShowing());
        assertEquals(0, rows());
    }

    @Test
    public void validFormConfirmedSavesOneRecordAndCloses() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        fillValid(form);
        // "No" on the confirmation only closes it.
        save(form);
        assertTrue(form.dialog.isShowing());
        // No closes the first confirmation; only the second save and its Yes write the row.
        AppTestSupport.tap(form.noRipple);
        assertFalse(form.dialog.isShowing());
        assertFalse(form.isFinishing());
        save(form);
        AppTestSupport.tap(form.yesRipple);
        assertTrue(form.isFinishing());
        assertEquals(form.getString(R.string.successmsg), ShadowToast.getTextOfLatestToast());
        JSONObject row = onlyRow();
        assertEquals(new TemplatesDao(context).getTemplatePath(CARD), row.getString("path"));
        assertEquals("101", row.getString("Userid"));
        // A fresh record is stored with IsSync 0.
        assertEquals("0", row.getString("IsSync"));
        JSONObject data = new JSONObject(row.getString("data"));
        // Location and asset values are saved as name$id, while the type is saved as its code CSP.
        assertEquals("Wagholi Gaothan$11111", data.getString("Habitation"));
        assertEquals("Pune$1", data.getString("District"));
        assertEquals("CSP", data.getString("SanitationAssetType"));
        assertEquals("Wagholi Soak Pit$801", data.getString("SanitationAssetName"));
        assertEquals("Yes", data.getString("IsFunctional"));
        assertEquals("2024-05-10", data.getString("InspectionDate"));
        assertEquals("2:05 PM", data.getString("VisitTime"));
        // The typed values keep their JSON types: assertEquals(35, ...) passes only for an Integer
        // 35, and IsClean must be a Boolean.
        assertEquals(35, data.get("NumberofUsers"));
        assertEquals(true, data.get("IsClean"));
        assertEquals(AppTestSupport.USER, data.getString("ReadingsTakenby"));
        assertEquals("Sent For Verification", data.getString("WorkflowStatus"));
        // Fields hidden at save time are left out of data entirely.
        assertFalse(data.has("HeadofHousehold"));
        assertFalse(data.has("ReasonNotFunctional"));
        JSONObject metadata = new JSONObject(row.getString("metadata"));
        // The metadata repeats the row's path.
        assertEquals(row.getString("path"), metadata.getString("Path"));
        assertEquals("Mobile App", metadata.getString("Platform"));
        assertEquals("Sent For Verification", new JSONObject(row.getString("workflow")).getJSONObject("CurrentState").getString("State"));
    }

    @Test
    public void cancelAndBackAskBeforeClosing() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        form.onBackPressed();
        Dialog asked = form.dialog;
        assertTrue(asked.isShowing());
        AppTestSupport.tap(form.noRipple);
        assertFalse(asked.isShowing());
        assertFalse(form.isFinishing());
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleCancel));
        assertTrue(form.dialog.isShowing());
        // Back and Cancel each build a new dialog object, so the earlier reference is not the one
        // showing now.
        assertTrue(form.dialog != asked);
        AppTestSupport.tap(form.noRipple);
        assertFalse(form.isFinishing());
        // a photo taken on this visit is dropped with it and does not block the next visit's save
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        for (int i = 0; i < form.rootLayout.getChildCount(); i++) {
            if (form.rootLayout.getChildAt(i) instanceof Button) form.rootLayout.getChildAt(i).performClick();
        }
        // captureUri's path carries an /external_files prefix; once stripped, it locates the file
        // under external storage. A 64x48 JPEG is written there so a real image exists when the
        // result arrives.
        File photo = new File(Environment.getExternalStorageDirectory(), CameraActivity.captureUri.getPath().replace("/external_files", ""));
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 100 with RESULT_OK and null data, so the only photo is the file written at
        // captureUri. CameraActivity.getImagePaths then holds that one path.
        form.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, CameraActivity.getImagePaths().size());
        AppTestSupport.tap((RippleView) form.findViewById(R.id.rippleCancel));
        AppTestSupport.tap(form.yesRipple);
        assertFalse(form.dialog.isShowing());
        assertTrue(form.isFinishing());
        // Cancel with Yes closes the form and writes no row.
        assertEquals(0, rows());
        // A second form is started from the same Intent.
        Record_Functional_Status_of_Sanitation next = Robolectric.buildActivity(Record_Functional_Status_of_Sanitation.class, form.getIntent()).setup().get();
        // Idling a full second lets the new form's loading finish before fillValid works its
        // spinners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fillValid(next);
        // The second form reaching its confirmation shows the photo from the cancelled visit did
        // not stop the save.
        save(next);
        assertTrue(next.dialog.isShowing());
    }

    @Test
    public void patternAndReversedDateRangeBlockTheSave() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        fillValid(form);
        EditText contact = view(form, "ContactNumber");
        // 12345 fails the 10-digit pattern; the save stops with the field error and the errormsg
        // toast.
        contact.setText("12345");
        save(form);
        assertEquals("Enter a 10 digit mobile number", String.valueOf(contact.getError()));
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        contact.setText("9876543210");
        // May 1 falls before the May 10 inspection date that fillValid set.
        pickDate(form, "NextVisitDate", 2024, 4, 1);
        // Dialogs are counted before the save, so exactly one new dialog, the alert, must appear.
        int shown = ShadowDialog.getShownDialogs().size();
        save(form);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(shown + 1, dialogs.size());
        AlertDialog alert = (AlertDialog) dialogs.get(dialogs.size() - 1);
        assertEquals(form.getString(R.string.datevalidmsg), shadowOf(alert).getMessage().toString());
        // OK only dismisses the alert; form.dialog stays null because the confirmation was never
        // built.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertTrue(form.dialog == null);
        // A later end date passes.
        pickDate(form, "NextVisitDate", 2024, 4, 20);
        save(form);
        assertTrue(form.dialog.isShowing());
    }

    @Test
    public void shownComplexGroupRequiresItsRadiosAndSavesTheirText() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        fillValid(form);
        // Switching to CSC after fillValid leaves the complex name and its radios empty, so the
        // save fails with the errormsg toast.
        select(form, "SanitationAssetType", "CSC");
        save(form);
        assertEquals(form.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        assertTrue(form.dialog == null);
        // Choosing the complex fills the required fields, and the saved asset name takes the
        // complex's name$id.
        select(form, "NameofSanitaryComplex", "Wagholi CSC$701");
        save(form);
        AppTestSupport.tap(form.yesRipple);
        JSONObject data = new JSONObject(onlyRow().getString("data"));
        assertEquals("Wagholi CSC$701", data.getString("SanitationAssetName"));
        assertEquals("Near the bus stand", data.getString("SanitaryComplexLocation"));
        // The radio groups are saved as the text of their checked button.
        assertEquals("No", data.getString("Iselectricityavailable"));
        assertEquals("Yes", data.getString("Areuserchargesapplicable"));
        assertEquals("Yes", data.getString("IsFunctional"));
        assertEquals("2019", data.getString("ConstructedYear"));
    }

    @Test
    public void withLocationOffTheConfirmedSaveStoresNothing() throws Exception {
        Record_Functional_Status_of_Sanitation form = openForm();
        fillValid(form);
        LocationManager locations = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off after the form is filled and before saving.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        save(form);
        AppTestSupport.tap(form.yesRipple);
        // Yes closes the confirmation, but with no location the form stays open and writes no row.
        assertFalse(form.dialog.isShowing());
        assertFalse(form.isFinishing());
        assertEquals(0, rows());
    }
}
