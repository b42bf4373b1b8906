/*
 * Drives the survey screen end to end under Robolectric, against a stub server that is started
 * before each test and stopped after it. Each test opens the screen through its dashboard card,
 * then works its widgets through the activity's fieldIdMap, keyed by template field name, and
 * through questionContainer. The helpers build on each other: select picks a spinner item by its
 * text and drains the main looper; chooseSurvey walks the location and survey pickers from parent
 * to child; completeForm adds answers, a visit date, a mobile number and a GPS fix. Results are
 * read from the views, from shown dialogs and toasts, and from Form_schema rows in the app
 * database.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.DatabaseHelper;
import stub.server.StubServer;

/** The "Conduct Survey" card: Record_Survey_Details opened from the dashboard after a real login. */
@RunWith(RobolectricTestRunner.class)
public class RecordSurveyDetailsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Robolectric's spinner shadow calls the listener itself on setSelection, and then the
        // real spinner does too; one call per choice, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Started before any screen opens, because open() logs in and loads the card's data
        // through this server.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that test classes run later in the same JVM get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in, taps the Conduct Survey card and starts the screen from the intent it sends. */
    private Record_Survey_Details open() throws Exception {
        return AppTestSupport.openCard(Record_Survey_Details.class, "Conduct Survey");
    }

    /**
     * Reads every adapter item as text, position 0 included, so list assertions also check the
     * leading ---Select--- entry.
     */
    private static List<String> items(Record_Survey_Details s, String key) {
        Spinner spinner = (Spinner) s.fieldIdMap.get(key);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }

    private static void select(Record_Survey_Details s, String key, String item) {
        int position = items(s, key).indexOf(item);
        // The check is > 0, not >= 0: position 0 is the ---Select--- placeholder in every list
        // asserted here, so a missing item (-1) or the placeholder fails with the key and item in
        // the message.
        assertTrue(key + " lacks " + item, position > 0);
        ((Spinner) s.fieldIdMap.get(key)).setSelection(position);
        // Runs the work the selection posted, including any cascaded reload of child lists, before
        // the next select reads those lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Record_Survey_Details s, String key) {
        return ((TextView) s.fieldIdMap.get(key)).getText().toString();
    }

    /** Location down to the village, then the survey chain to the survey name. */
    private static void chooseSurvey(Record_Survey_Details s) {
        // The order matters: each list is filled from the choice above it, so Village has no
        // Wagholi until Panchayat is chosen. The questions appear only once NameofSurvey is set.
        select(s, "Panchayat", "Wagholi");
        select(s, "Village", "Wagholi");
        select(s, "Habitation", "Wagholi Gaothan");
        select(s, "FinancialYear", "2024-2025");
        select(s, "ProgramName", "Jal Jeevan Mission");
        select(s, "ActionPlanName", "AAP 2024-25");
        select(s, "TypeofSurvey", "Household Survey");
        select(s, "NameofSurvey", "Tap Connection Survey");
    }

    /** A question block: label, answers, Mark label, Mark, Score label, Score. */
    private static LinearLayout question(Record_Survey_Details s, int index) {
        // The child positions follow the layout in the Javadoc above: 1 is the RadioGroup of
        // answers, 3 the Mark field, 4 the Score label and 5 the Score EditText.
        return (LinearLayout) s.questionContainer.getChildAt(index);
    }

    /**
     * Clicks the option-th radio of the block, then writes the score. The score alone is what
     * SurveyOutcome is computed from in the tests below.
     */
    private static void answer(Record_Survey_Details s, int index, int option, int score) {
        ((RadioGroup) question(s, index).getChildAt(1)).getChildAt(option).performClick();
        score(s, index, score);
    }

    /**
     * No looper idle follows, yet scoresSetTheOutcomeByTheSurveysBands sees SurveyOutcome change
     * straight after this call.
     */
    private static void score(Record_Survey_Details s, int index, int score) {
        ((EditText) question(s, index).getChildAt(5)).setText(String.valueOf(score));
    }

    /** Taps a date field and sets the date in its picker with OK, or empties it with Clear. */
    private static void pickDate(Record_Survey_Details s, String key, int year, int month, int day, int button) {
        s.fieldIdMap.get(key).performClick();
        // Assumes that the click opened the picker as the newest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May: 2024, 4, 10 is saved as
        // 2024-05-10.
        picker.updateDate(year, month, day);
        // BUTTON_POSITIVE sets the field; BUTTON_NEUTRAL empties it, as
        // aMobileNumberOffPatternAndAFollowUpBeforeTheVisitBlockTheSave checks.
        picker.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything the form requires (question skip only scored), then the location fix the save reads. */
    private static void completeForm(Record_Survey_Details s, int skip) {
        chooseSurvey(s);
        // Each pair is {option index, score}. The scores add up to 2 + 3 + 1 = 6, which the tests
        // below expect to give Yellow.
        int[][] answers = {{0, 2}, {1, 3}, {3, 1}};
        for (int i = 0; i < 3; i++) {
            // With skip = -1 every question is answered. With skip = 1, question 1 gets its score
            // of 3 but no chosen option, which is what the unanswered-question alert is tested on.
            if (i == skip) score(s, i, answers[i][1]);
            else answer(s, i, answers[i][0], answers[i][1]);
        }
        ((RadioGroup) s.fieldIdMap.get("IsRespondentAvailable")).getChildAt(0).performClick();
        pickDate(s, "VisitDate", 2024, 4, 10, DialogInterface.BUTTON_POSITIVE);
        ((EditText) s.fieldIdMap.get("RespondentMobile")).setText("9876543210");
        // GPS is set up last; the save reads the location only after confirmation, so the fix just
        // has to be in place before the Yes tap.
        setGps(s, true);
    }

    private static void setGps(Record_Survey_Details s, boolean enabled) {
        LocationManager manager = (LocationManager) s.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is always switched off, so the GPS flag alone decides whether a
        // location is available. The last known fix is set even when GPS is disabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 18.58 comes back as the saved latitude in
        // aCompleteSurveyConfirmedSavesOneRowWithItsAnsweredQuestions.
        fix.setLatitude(18.58);
        fix.setLongitude(73.98);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void save(Record_Survey_Details s) throws Exception {
        AppTestSupport.tap((RippleView) s.findViewById(R.id.rippleSave));
    }

    private static List<String> savedData(Context context) {
        List<String> rows = new ArrayList<>();
        // Reads only the data column, the JSON of each saved form; an empty list means nothing was
        // saved.
        Cursor cursor = DatabaseHelper.getInstance(context).executeQuery("select data from Form_schema");
        while (cursor.moveToNext()) rows.add(cursor.getString(0));
        cursor.close();
        return rows;
    }

    private static AlertDialog alertWithMessage(String message) {
        // getShownDialogs also returns dialogs that have since been dismissed, so isShowing
        // filters them out, and the message is compared as a String.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) return (AlertDialog) dialog;
        }
        // Null when no showing AlertDialog has the message, which assertNotNull then reports.
        return null;
    }

    @Test
    public void theCardOpensTheSurveyForm() throws Exception {
        Record_Survey_Details s = open();
        assertEquals("Conduct Survey", s.templateName);
        assertFalse(s.progressDialog.isShowing());
        // District has a single value for the logged-in user, so it is preset and locked.
        assertEquals("Pune", ((Spinner) s.fieldIdMap.get("District")).getSelectedItem());
        assertFalse(s.fieldIdMap.get("District").isEnabled());
        assertEquals(Arrays.asList("---Select---", "2023-2024", "2024-2025"), items(s, "FinancialYear"));
        assertEquals("officer", text(s, "ReadingsTakenby"));
        // No question blocks exist until a survey name is chosen.
        assertEquals(0, s.questionContainer.getChildCount());
    }

    @Test
    public void surveyPickersCascadeAndTheSurveyNameShowsItsQuestions() throws Exception {
        Record_Survey_Details s = open();
        // Choosing another FinancialYear replaces ProgramName's list: 2023-2024 offers two
        // programs, 2024-2025 only one.
        select(s, "FinancialYear", "2023-2024");
        assertEquals(Arrays.asList("---Select---", "Jal Jeevan Mission", "Swachh Bharat Mission"), items(s, "ProgramName"));
        select(s, "FinancialYear", "2024-2025");
        assertEquals(Arrays.asList("---Select---", "Jal Jeevan Mission"), items(s, "ProgramName"));
        select(s, "ProgramName", "Jal Jeevan Mission");
        assertEquals(Arrays.asList("---Select---", "AAP 2024-25"), items(s, "ActionPlanName"));
        select(s, "ActionPlanName", "AAP 2024-25");
        assertEquals(Arrays.asList("---Select---", "Household Survey"), items(s, "TypeofSurvey"));
        select(s, "TypeofSurvey", "Household Survey");
        assertEquals(Arrays.asList("---Select---", "Tap Connection Survey"), items(s, "NameofSurvey"));
        assertEquals(0, s.questionContainer.getChildCount());

        select(s, "NameofSurvey", "Tap Connection Survey");
        // Choosing the survey name fills the plan's date range as well as the questions.
        assertEquals("2024-04-01", text(s, "PlanDurationStartDate"));
        assertEquals("2025-03-31", text(s, "PlanDurationEndDate"));
        assertEquals(3, s.questionContainer.getChildCount());
        // Marathi is the default language, so the Marathi question text is shown.
        assertTrue(((TextView) question(s, 0).getChildAt(0)).getText().toString().startsWith("कुटुंबाकडे नळजोडणी आहे का?"));
        // Question 0 offers two answers and question 2 offers four. Child 3 of question 2, its
        // Mark field, shows 5.
        assertEquals(2, ((RadioGroup) question(s, 0).getChildAt(1)).getChildCount());
        RadioGroup objective = (RadioGroup) question(s, 2).getChildAt(1);
        assertEquals(4, objective.getChildCount());
        assertEquals("More than 4", ((TextView) objective.getChildAt(3)).getText().toString());
        assertEquals("5", ((EditText) question(s, 2).getChildAt(3)).getText().toString());
    }

    @Test
    public void scoresSetTheOutcomeByTheSurveysBands() throws Exception {
        Record_Survey_Details s = open();
        chooseSurvey(s);
        // Traced sums: 4 gives Green. 4 + 1 = 5 gives Yellow, so 5 is Yellow's minimum and beyond
        // Green's upper bound. 4 + 1 + 5 = 10 gives Red.
        score(s, 0, 4);
        assertEquals("Green", text(s, "SurveyOutcome"));
        score(s, 1, 1); // 5: bands include their minimum and exclude their maximum
        assertEquals("Yellow", text(s, "SurveyOutcome"));
        score(s, 2, 5);
        assertEquals("Red", text(s, "SurveyOutcome"));
        // 4 + 1 + 95 = 100 matches no band, so the earlier Red is left in place rather than
        // cleared.
        score(s, 2, 95); // 100 is in no band: the outcome stays
        assertEquals("Red", text(s, "SurveyOutcome"));
        // 4 + 1 + 0 = 5 lands back in Yellow, so the outcome also moves down.
        score(s, 2, 0);
        assertEquals("Yellow", text(s, "SurveyOutcome"));
    }

    @Test
    public void choosingTheSurveyAgainRebuildsItsQuestionsAfresh() throws Exception {
        Record_Survey_Details s = open();
        chooseSurvey(s);
        // A score of 50 alone gives Red.
        score(s, 0, 50);
        assertEquals("Red", text(s, "SurveyOutcome"));
        ((Spinner) s.fieldIdMap.get("NameofSurvey")).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        select(s, "NameofSurvey", "Tap Connection Survey");
        assertEquals(3, s.questionContainer.getChildCount());
        completeForm(s, -1);
        // completeForm scores 2, 3 and 1 on the rebuilt blocks; a kept 50 would have made the
        // total 56.
        assertEquals("Yellow", text(s, "SurveyOutcome")); // 2 + 3 + 1: the old 50 is gone
        save(s);
        // A non-null, showing dialog is the save confirmation, so validation passed.
        assertTrue(s.dialog.isShowing());
    }

    @Test
    public void saveWithAnUnansweredQuestionShowsItsAlertAndSavesNothing() throws Exception {
        Record_Survey_Details s = open();
        // Question 1 has a score of 3 but no chosen answer.
        completeForm(s, 1);
        save(s);
        assertNotNull(alertWithMessage(s.getString(R.string.radiovalmsg)));
        assertEquals(s.getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        // The confirmation dialog is never created, so it stays null rather than merely hidden.
        assertNull(s.dialog);
        assertTrue(savedData(s).isEmpty());
    }

    @Test
    public void aCompleteSurveyConfirmedSavesOneRowWithItsAnsweredQuestions() throws Exception {
        Record_Survey_Details s = open();
        completeForm(s, -1);
        save(s);
        assertTrue(s.dialog.isShowing());
        // The Yes tap on the confirmation performs the actual write.
        AppTestSupport.tap(s.yesRipple);

        assertEquals(s.getString(R.string.successmsg), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        List<String> rows = savedData(s);
        assertEquals(1, rows.size());
        JSONObject data = new JSONObject(rows.get(0));
        // Spinner values are saved as name$id, here with id 31.
        assertEquals("Tap Connection Survey$31", data.getString("NameofSurvey"));
        assertEquals("2024-05-10", data.getString("VisitDate"));
        assertEquals("Yellow", data.getString("SurveyOutcome")); // 2 + 3 + 1
        assertEquals(18.58, data.getDouble("latitude"), 1e-9);
        // The key for each question's score is the Score label's text with its required asterisk
        // removed, so the test follows whatever language the label is in.
        String scoreKey = ((TextView) question(s, 0).getChildAt(4)).getText().toString().replace("*", "");
        JSONArray questions = data.getJSONArray("Questions");
        assertEquals(3, questions.length());
        String[] answers = {"Yes", "No", "More than 4"};
        int[] scores = {2, 3, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(answers[i], questions.getJSONObject(i).getString("Answer"));
            // The answers are stored as option text, and the scores 2, 3 and 1 as ints under that
            // key.
            assertEquals(scores[i], questions.getJSONObject(i).getInt(scoreKey));
        }
        // The saved question text is in English, though the screen shows Marathi by default.
        assertEquals("How many hours is water supplied?", questions.getJSONObject(2).getString("SurveyQuestion"));
    }

    @Test
    public void cancelAsksBeforeClosing() throws Exception {
        Record_Survey_Details s = open();
        AppTestSupport.tap((RippleView) s.findViewById(R.id.rippleCancel));
        assertTrue(s.dialog.isShowing());
        // No only dismisses the dialog; the screen stays open.
        AppTestSupport.tap(s.noRipple);
        assertFalse(s.dialog.isShowing());
        assertFalse(s.isFinishing());

        AppTestSupport.tap((RippleView) s.findViewById(R.id.rippleCancel));
        // Yes on the same cancel dialog finishes the screen.
        AppTestSupport.tap(s.yesRipple);
        assertTrue(s.isFinishing());
    }

    @Test
    public void theSaveDialogsNoAndAConfirmWithoutGpsSaveNothing() throws Exception {
        Record_Survey_Details s = open();
        completeForm(s, -1);
        save(s);
        // No on the save confirmation closes it and writes nothing.
        AppTestSupport.tap(s.noRipple);
        assertFalse(s.dialog.isShowing());

        save(s);
        // GPS is turned off after the confirmation is up, so only the Yes step finds no location.
        // That step then closes the dialog, keeps the screen open and saves no row.
        setGps(s, false);
        AppTestSupport.tap(s.yesRipple);
        assertFalse(s.dialog.isShowing());
        assertFalse(s.isFinishing());
        assertTrue(savedData(s).isEmpty());
    }

    @Test
    public void aMobileNumberOffPatternAndAFollowUpBeforeTheVisitBlockTheSave() throws Exception {
        Record_Survey_Details s = open();
        completeForm(s, -1);
        EditText mobile = (EditText) s.fieldIdMap.get("RespondentMobile");
        // 98765 has five digits. The save stops at the field error and no confirmation dialog is
        // created.
        mobile.setText("98765");
        save(s);
        assertEquals("Enter a 10 digit mobile number", String.valueOf(mobile.getError()));
        assertNull(s.dialog);

        mobile.setText("9876543210");
        // A follow-up of 2024-01-15 falls before the 2024-05-10 visit, so the save shows the
        // datevalidmsg alert instead of the confirmation.
        pickDate(s, "FollowupDate", 2024, 0, 15, DialogInterface.BUTTON_POSITIVE);
        pickDate(s, "VisitDate", 2024, 4, 10, DialogInterface.BUTTON_POSITIVE);
        save(s);
        assertNotNull(alertWithMessage(s.getString(R.string.datevalidmsg)));
        assertNull(s.dialog);

        // Emptying FollowupDate with Clear removes the date comparison, and the save then reaches
        // the confirmation.
        pickDate(s, "FollowupDate", 2024, 0, 15, DialogInterface.BUTTON_NEUTRAL); // Clear
        assertEquals("", text(s, "FollowupDate"));
        save(s);
        assertTrue(s.dialog.isShowing());
    }

    @Test
    public void theVillageFiltersWaterSourcesAndChoicesShowTheirConditionalFields() throws Exception {
        Record_Survey_Details s = open();
        assertEquals(Arrays.asList("---Select---", "Lonikand", "Wagholi"), items(s, "Panchayat"));
        select(s, "Panchayat", "Wagholi");
        select(s, "Village", "Wagholi");
        // Choosing the village narrows WaterSource to that village's single source and fills
        // Habitation.
        assertEquals(Arrays.asList("---Select---", "Wagholi Well"), items(s, "WaterSource"));
        assertEquals(Arrays.asList("---Select---", "Ubale Nagar", "Wagholi Gaothan"), items(s, "Habitation"));

        View institution = s.fieldIdMap.get("InstitutionName");
        assertEquals(View.GONE, institution.getVisibility());
        // InstitutionName is shown only while RespondentType is Institution and is hidden again
        // for Household.
        select(s, "RespondentType", "Institution");
        assertEquals(View.VISIBLE, institution.getVisibility());
        select(s, "RespondentType", "Household");
        assertEquals(View.GONE, institution.getVisibility());

        View reason = s.fieldIdMap.get("ReasonforAbsence");
        ((RadioGroup) s.fieldIdMap.get("IsRespondentAvailable")).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, reason.getVisibility());
    }
}
