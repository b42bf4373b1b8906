/*
 * Builds a data-entry form at run time from a template's JSON schema, then checks what the user
 * entered. onCreate loads the logged-in user and the template saved for them, and defers further
 * setup to a task posted a second later. buildForm sorts the schema's properties into radio and
 * non-radio lists, then walks the TemplateForm list and calls addFormField for each entry; that
 * method creates labels, text boxes, date and time pickers, check boxes, radio groups, photo
 * strips or spinners, giving each view an id equal to its index in viewList. Entries of type
 * conditional record their view ids under a condition string, which showDependents, hideDependents
 * and hideAllDependents use to toggle those views. validateForm walks the visible children of
 * rootLayout against the required, pattern and date-range maps filled while the form was built,
 * and the load methods refill dependent spinners from local stores.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.ConnectivityReceiver;
import com.lanretra.wssd.WSSD.Services.LocationService;
import com.lanretra.wssd.WSSD.Services.MyApplication;
import com.lanretra.wssd.WSSD.entity.Properties;
import com.lanretra.wssd.WSSD.entity.RadioProp;
import com.lanretra.wssd.WSSD.entity.UI;

import app.cache.ActionPlanTestMonthsStore;
import app.cache.AddressControlStore;
import app.cache.LoginFormTable;
import app.cache.ResourcesTable;
import app.cache.SpinnerTable;
import app.cache.TemplatesDao;
import app.camera.capture.CameraActivity;
import app.location.LocationHelper;
import app.location.PrefsManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the connectivity listener in onResume, and
 * onConnectivityChanged redraws the online and offline menu items. Most fields below are filled
 * while the form is built and read later by validation and by the show, hide and load methods.
 */
public class Record_Sample_Collection_Details extends android.support.v7.app.AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {
    String pendingLabel;
    String pendingRemark;
    String lastSavedValue;
    String deviceId;
    private TextView txtTemplateTitle;
    RadioButton rdbtn;
    private EditText inputField;
    Dialog dialog;
    private UI ui;
    boolean groupItemAdded;
    /**
     * validateForm sets this to true when every check passes, and nothing in this class ever sets
     * it back to false.
     */
    boolean formValid;
    boolean editable;
    boolean isEnumField;
    /**
     * Ids of the views created for the conditional group now being built. buildForm starts a new
     * array for each group, and addFormField and addSpinnerField append to it while inItemsGroup
     * is true.
     */
    private JSONArray viewIdC;
    private Menu menu;
    /**
     * Maps each condition string of a conditional group, such as a.IsRetest=='Yes', to the
     * JSONArray of that group's view ids. buildForm calls put on it, so it must be non-null before
     * a conditional entry is reached.
     */
    JSONObject conditional;
    JSONArray templateForms;
    /**
     * A fresh copy of conditional, rebuilt from its string form at the start of each show or hide
     * pass and then iterated.
     */
    JSONObject conditions;
    LocationService syncService;
    double latitude;
    double longitude;
    private JSONObject templateProperties;
    private String rangeFieldKey;
    private JSONObject currentObject;
    private String rangeToKey;
    private String rangeFieldName;
    LinearLayout rootLayout;
    private String rangeToFieldName;
    String errorPrefix;
    String languageCode;
    RippleView yesRipple;
    String templateContent;
    JSONObject templateSchema;
    RippleView noRipple;
    EditText remarkField;
    RippleView pendingRipple;
    private String templateName;
    RippleView imageNoRipple;
    /**
     * Serves as the loop counter over a conditional group's items in buildForm. onActivityResult
     * reads itemIndex - 1 as the id of the photo row that a camera result goes into.
     */
    int itemIndex;
    /**
     * Field name of the condition now being handled. showDependents sets it before calling
     * hideDependents, which compares each condition's field against it.
     */
    String conditionField;
    String conditionKey;
    ProgressDialog progressDialog;
    private String currentType;
    private PrefsManager prefs;
    private String currentProp;
    private String conditionValue;
    String userName;
    String userId;
    String loggedInUserId;
    /**
     * Holds the last key found in the schema's required array. A field is marked required when
     * this equals currentKey, that is, when its own key was found in that array.
     */
    private String requiredField = "";
    private String currentKey;
    String selectedAnswer;
    /**
     * Parsed schema properties for non-radio keys, kept index-aligned with enumKeys, so
     * enumKeys.indexOf(key) gives the matching entry. buildForm adds to it, so it must be non-null
     * before then.
     */
    ArrayList<Properties> enumProperties;
    /**
     * Parsed schema properties for radio keys, index-aligned with radioKeys; like enumProperties
     * it must be non-null before buildForm runs.
     */
    ArrayList<RadioProp> radioProperties;
    /**
     * Every property key of the schema, in the order the properties object iterates them.
     * addFormField uses a key's index here as the position handed to the spinner, radio and photo
     * listeners.
     */
    ArrayList<String> schemaKeys;
    private ArrayList<String> radioKeys;
    private ArrayList<String> enumKeys;
    private ArrayList<Integer> viewIds;
    /**
     * Keys of photo (nwpFileUpload) fields, appended as those fields are built; it must be
     * non-null by then.
     */
    ArrayList<String> fileUploadKeys;
    private ArrayAdapter<String> adapter;
    private List<String> list;
    ArrayList<String> capturedImagePaths = new ArrayList<>();
    /**
     * Pattern messages, appended in the order pattern-checked fields are created. Fields are
     * always appended to the end of rootLayout, so this is also their layout order, which
     * patternFieldIndex relies on to find a field's message.
     */
    private ArrayList<String> collectedKeys = new ArrayList<>();
    HashMap<String, ArrayList<String>> choicesByKey = new HashMap<>();
    /**
     * Schema key to the view whose value is required. validateForm counts only those of these
     * views that are visible children of rootLayout.
     */
    private HashMap<String, View> requiredSet = new HashMap<>();
    /**
     * Schema key to the input view built for it: an EditText, Spinner, RadioGroup or CheckBox, or
     * for photo fields the HorizontalScrollView. The load methods look up spinners here by key,
     * such as Block or AssetId.
     */
    HashMap<String, View> dataObject = new HashMap<>();
    private HashMap<String, String> patternFieldSet = new HashMap<>();
    /**
     * Key to the pattern-checked EditText; minMaxValidatorMap below holds the regex under the same
     * key, and validateForm pairs the two by that key.
     */
    private HashMap<String, View> classValidatorMap = new HashMap<>();
    private HashMap<String, String> minMaxValidatorMap = new HashMap<>();
    /**
     * Key of a date field to its EditText, for the fields named as a range start or range end.
     */
    private HashMap<String, View> rangeFrom = new HashMap<>();
    /**
     * The fixed names rangeStartDateField and rangeEndDateField mapped to the same EditTexts. With
     * only those two keys it holds at most one start and one end, so a later range pair replaces
     * an earlier one.
     */
    private HashMap<String, View> rangeTo = new HashMap<>();
    /**
     * Label shown in a spinner to the value kept for it: for "$" elements, "A" maps to the whole
     * "A$7"; for titleMap and master data, name maps to value. All spinners share this one map, so
     * a label repeated in two spinners keeps the value written last.
     */
    HashMap<String, String> labelValueSet = new HashMap<>();
    /**
     * Form entry key to the DataTextField in its meta object, filled while buildForm reads the
     * TemplateForm list.
     */
    HashMap<String, String> dataTextFieldMap = new HashMap<>();
    /**
     * True while buildForm is inside a conditional group, which makes every field builder append
     * its view ids to viewIdC.
     */
    boolean inItemsGroup = false;
    JSONObject emptyresponse = new JSONObject();
    JSONObject savedResponse = new JSONObject();
    private JSONArray required = new JSONArray();
    /**
     * Ids of the location spinners (District to Habitation), recorded as each one is built.
     */
    private JSONArray hideshow = new JSONArray();
    private String classValidatorName = null;
    private String classValidatorValue = null;
    /**
     * Every created view in creation order. cot starts at 0 and goes up by one for each view added
     * here, so viewList.get(id) is the view with that id, which the show and hide methods rely on
     * when they look up stored ids.
     */
    private List<View> viewList = new ArrayList<>();
    private List<RadioButton> rdbtnList = new ArrayList<>();
    private List<EditText> m_Edtcalander = new ArrayList<>();
    private List<LinearLayout> m_Lincapture = new ArrayList<>();
    private List<Button> m_btnCaptureList = new ArrayList<>();
    private List<Integer> m_Lincapture2 = new ArrayList<>();
    private List<Integer> m_btnCaptureList2 = new ArrayList<>();
    /**
     * Ids of every radio button across all radio groups. validateForm clears errors on all of them
     * once any required group is checked.
     */
    private List<Integer> rdbtnList2 = new ArrayList<>();
    /**
     * Placeholder row put first in every spinner's list; validateForm treats a spinner still
     * showing it as having no value.
     */
    private String options[] = {"---Select---"};
    /**
     * Next view id, which is also the index the next view takes in viewList.
     */
    private int cot = 0;
    Context context = this;
    /**
     * Set once any form entry names a range start or end date field; date fields built afterwards
     * then check whether they are that field.
     */
    private boolean rangeDateFlag = false;
    /**
     * Maps a shown label followed by its level name to the full stored element: label "A" at the
     * Village level is stored under "AVillage". loadWaterSourceOptions reads it back under the
     * same joined key.
     */
    JSONObject dependentValues = new JSONObject();
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * maxLength and minLength of the property being built. addFormField resets both to 0 at its
     * start, and 0 means no limit is applied.
     */
    private int outPut = 0;
    private int inPut = 0;


    /**
     * Sets up the toolbar, reads the logged-in user and language from preferences, finds the
     * template schema saved for this user under the TemplateName extra, wires the save and cancel
     * buttons, and defers further work to InitRecordDataTask. HardwareIds is suppressed for the
     * getDeviceId call.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_schem);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_record__sample__collection__details));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        CameraActivity.clearImages();

        prefs = PrefsManager.getInstance(this);
        // A missing User_Id falls back to the empty string and the language to "Marathi";
        // languageCode picks the translated text that every field title is looked up in.
        loggedInUserId = prefs.getString("User_Id", "");
        languageCode = prefs.getString("Language", "Marathi");

        LoginFormTable loginFormTable = new LoginFormTable(getApplicationContext());
        JSONObject result = loginFormTable.findByUserIdentifier(loggedInUserId);

        // If the user record has no UserName or UserId, the JSONException is caught and the fields
        // stay null; a ReadingsTakenby text field would then be prefilled with null.
        try {
            userName = result.getString("UserName");
            userId = result.getString("UserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        syncService = new LocationService(this);

        // getDeviceId needs the phone-state permission; without it a SecurityException is caught
        // and deviceId stays null.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        Bundle extras = getIntent().getExtras();
        // The TemplateName extra is required: with no extras at all, getExtras returns null and
        // this line throws.
        templateName = extras.getString("TemplateName");

        TemplatesDao templatesDao = new TemplatesDao(getApplicationContext());
        templateContent = templatesDao.getTemplatePath(templateName);

        // The stored TemplateName may hold a path, and only the part after the last "/" has to
        // equal the requested name, so "forms/Sample" matches "Sample". Otherwise templateSchema
        // stays null, and buildForm logs the failure and builds no fields.
        JSONObject tmp = templatesDao.getTemplateByNameAndUser(templateName, loggedInUserId);

        if(tmp != null){
            try {
                String tName = tmp.getString("TemplateName");
                tName = tName.substring(tName.lastIndexOf("/")+1);
                if(tName.equals(templateName)){
                    templateSchema = tmp.getJSONObject("Templates");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        remarkField = (EditText) findViewById(R.id.editRemark);
        LinearLayout saveLay = (LinearLayout) findViewById(R.id.linShare);
        RippleView detailsClickButton = (RippleView) findViewById(R.id.rippleSave);
        RippleView closeClick = (RippleView) findViewById(R.id.rippleCancel);

        // These lists must exist before buildForm and addFormField add to them.
        schemaKeys = new ArrayList<>();
        radioKeys = new ArrayList<>();
        enumKeys = new ArrayList<>();
        viewIds = new ArrayList<>();

        rootLayout = (LinearLayout) findViewById(R.id.linRoot);

        detailsClickButton.setOnRippleCompleteListener(new SampleDetailsClickListener(this));

        saveLay.setOnClickListener(new DetailsNoOpClickListener(this));

        closeClick.setOnRippleCompleteListener(new ShowSampleExitDialogListener(this));

        // The progress dialog is shown first, and InitRecordDataTask runs 1000 ms later through a
        // Handler created on the main thread, so it also runs on the UI thread.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dataimport),
                getResources().getString(R.string.wait));
        final Handler handler = new Handler();
        handler.postDelayed(new InitRecordDataTask(this), 1000L);
    }


    /**
     * Fills the spinner of the current ui field with address values, but only when its key is one
     * of the five location levels; for any other key it does nothing. It reads every Response
     * entry from the address store and collects the values listed under the current key, but adds
     * a value to the spinner only while exactly one has been collected in total. That lone value
     * is then selected and the spinner disabled.
     */
    private void loadLocationSpinners() {
        List<String> values = new ArrayList<>();
        if (ui.getKey().equals("District") || ui.getKey().equals("Block") || ui.getKey().equals("Panchayat") || ui.getKey().equals("Village") || ui.getKey().equals("Habitation")) {

            AddressControlStore addressControlStore = new AddressControlStore(getApplicationContext());
            JSONObject result = addressControlStore.getAddresses(loggedInUserId);
            try {
                if (result.length() != 0 || result != null) {
                    list = new ArrayList<>(Arrays.asList(options));
                    adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                    String currentKey = ui.getKey();
                    // addSpinnerField puts the spinner into dataObject before calling this method,
                    // so the lookup by key finds it.
                    Spinner s = (Spinner) dataObject.get(currentKey);
                    s.setAdapter(adapter);
                    JSONArray arr = result.getJSONArray("Response");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        // An entry without the key, or with an empty array, throws a
                        // NullPointerException that the inner catch only logs, so the loop moves
                        // on to the next entry.
                        JSONArray tmp = new JSONArray();
                        if (jsonObject.has(currentKey)) {
                            tmp = jsonObject.getJSONArray(currentKey);
                        }
                        try {
                            if (tmp == null || tmp.length() == 0) {
                                throw new NullPointerException("Could not found default value from provided objects");
                            } else {

                                // values is declared outside the entry loop, so its size counts
                                // values from all entries seen so far, not just this entry's.
                                for (int j = 0; j < tmp.length(); j++) {
                                    values.add(tmp.getJSONObject(j).getString(currentKey));
                                }
                                int len = values.size();
                                // len is exactly 1 here, so this loop adds a single label. For an
                                // element "A$7" under District, split takes "A" as the label;
                                // labelValueSet maps "A" to "A$7", dependentValues maps
                                // "ADistrict" to "A$7", and "A" joins the spinner list.
                                if (len != 0 && len <= 1) {
                                    for (int j = 0; j < values.size(); j++) {
                                        String elements = values.get(j);
                                        String selectedValue = elements.split("\\$")[0];
                                        labelValueSet.put(selectedValue, elements);
                                        String dependentFields = selectedValue.concat(currentKey);
                                        this.dependentValues.put(dependentFields, elements);
                                        this.list.add(selectedValue);
                                        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Placeholder plus one label makes two rows, so index 1 is the
                                    // value. It is selected and the spinner disabled, as there is
                                    // nothing else to choose.
                                    if (len == 1) {
                                        if (this.list.size() <= 2) {
                                            s.setSelection(1);
                                            s.setEnabled(false);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // With two or more values collected, nothing is added; the
                                    // adapter is set again on the same list, so the spinner keeps
                                    // whatever it already held.
                                    s.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (NullPointerException e) {
                            Log.d("NullPointer Exception", String.valueOf(e));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the visible form fields (required values, patterns and date ranges)
     * and sets formValid when all checks pass.
     */
    void validateForm() {
        // temp counts required fields that have a value, and this local cot counts the required
        // fields checked; it hides the view id counter field of the same name, which stays
        // unchanged.
        int temp = 0;
        int cot = 0;

        // Only visible children of rootLayout are checked, so fields hidden by a condition never
        // hold back the form. Each visible child is compared with every requiredSet view by
        // reference, and a match adds one to cot.
        for (int id = 0; id < rootLayout.getChildCount(); id++) {

            if(rootLayout.getChildAt(id).getVisibility() == View.VISIBLE) {

                View el = rootLayout.getChildAt(id);
                for (String key : requiredSet.keySet()) {
                    View vKey = requiredSet.get(key);

                    if (vKey.equals(el)) {
                        if (el instanceof EditText) {
                            cot++;
                            EditText tmp = (EditText) el;
                            if (!String.valueOf(tmp.getText()).isEmpty()) {
                                temp++;
                                tmp.setError(null);
                            } else {
                                // The error text shown on an empty field is its schema key.
                                tmp.setError(key);
                            }
                        }

                        /* Validate spinner value */
                        if (el instanceof Spinner) {
                            cot++;
                            Spinner spinner = (Spinner) el;
                            // A spinner counts as filled once its selected row is no longer the
                            // placeholder. The error goes on the selected row's view when that
                            // view is a TextView, and is skipped when there is none.
                            if (!String.valueOf(spinner.getSelectedItem()).equals("---Select---")) {
                                temp++;
                                View v = spinner.getSelectedView();
                                if (v != null && v instanceof TextView) {
                                    TextView spinnertxt = (TextView) v;
                                    spinnertxt.setError(null);
                                }
                            } else {
                                View v = spinner.getSelectedView();
                                if (v != null && v instanceof TextView) {
                                    TextView spinnertxt = (TextView) v;
                                    spinnertxt.setError(key);
                                }
                            }
                        }

                        if (el instanceof RadioGroup) {
                            cot++;
                            RadioGroup tmp1 = (RadioGroup) el;
                            // An unchecked group still counts toward cot but gets no error mark. A
                            // checked group clears errors on every radio button in the form, not
                            // only its own.
                            if (tmp1.getCheckedRadioButtonId() != -1) {
                                temp++;
                                for (int z = 0; z < rdbtnList2.size(); z++) {
                                    RadioButton R2 = (RadioButton) findViewById(rdbtnList2.get(z));
                                    R2.setError(null);
                                }
                            }
                        }

                        if (el instanceof CheckBox) {
                            cot++;
                            CheckBox checkBox = (CheckBox) el;
                            if (checkBox.isChecked()) {
                                temp++;
                            } else {
                                checkBox.setError(key);
                            }
                        }

                        // Photo fields are registered through their HorizontalScrollView and count
                        // as filled when the inner row, the scroll view's first child, holds at
                        // least one view.
                        if (el instanceof HorizontalScrollView) {
                            cot++;
                            HorizontalScrollView tmp1 = (HorizontalScrollView) el;
                            if (((ViewGroup) tmp1.getChildAt(0)).getChildCount() > 0) {
                                temp++;
                            }

                        }
                    }
                }
            }
        }

        // Second pass: valCh counts visible pattern-checked EditTexts and val those whose whole
        // text matches the regex. matches() needs the entire input to fit, so with the regex
        // [0-9]{6} both "12345" and an empty field fail, whether or not the field is required.
        int val = 0;
        int valCh = 0;
        for (int id = 0; id < rootLayout.getChildCount(); id++) {

            if(rootLayout.getChildAt(id).getVisibility() == View.VISIBLE) {

                View el = rootLayout.getChildAt(id);
                for (String key : classValidatorMap.keySet()) {
                    View vKey = classValidatorMap.get(key);

                    if (vKey.equals(el) && el instanceof EditText) {
                        valCh++;

                        for (String pattern : minMaxValidatorMap.keySet()) {

                            if (pattern.equals(key)) {
                                String regex = minMaxValidatorMap.get(pattern);
                                EditText tmpEl = (EditText) el;
                                String input = String.valueOf(tmpEl.getText());
                                if (Pattern.compile(regex).matcher(input).matches()) {
                                    val++;
                                } else {
                                    // The message is chosen by the field's position among
                                    // pattern-checked fields in rootLayout, which lines up with
                                    // the order of collectedKeys.
                                    tmpEl.setError(collectedKeys.get(patternFieldIndex(tmpEl)));
                                }
                            }
                        }
                    }
                }
            }
        }


        // Third pass: each visible date EditText found in rangeFrom is looked up in rangeTo to
        // learn whether it is the range start or the range end, and its text is kept as fromDate
        // or toDate.
        String fromDate = "";
        String toDate = "";
        boolean flag = true;

        for (int id = 0; id < rootLayout.getChildCount(); id++) {

            if(rootLayout.getChildAt(id).getVisibility() == View.VISIBLE) {

                View el = rootLayout.getChildAt(id);

                for (String key : rangeFrom.keySet()) {
                    View vKey = rangeFrom.get(key);

                    if (vKey.equals(el) && el instanceof EditText) {

                        for (String rangeKey : rangeTo.keySet()) {

                            if (rangeTo.get(rangeKey).equals(el)) {
                                if (rangeKey.equals("rangeStartDateField")) {
                                    fromDate = String.valueOf(((EditText) el).getText());
                                }
                                if (rangeKey.equals("rangeEndDateField")) {
                                    toDate = String.valueOf(((EditText) el).getText());
                                }
                            }
                        }
                    }
                }
            }
        }

                // Dates are parsed as yyyy-MM-dd. Text in any other form throws ParseException,
                // which is caught and leaves flag true, so the range check passes.
                try {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date fromDateObj = null;
                    Date toDateObj = null;

                    if (!fromDate.equals("")) {
                        fromDateObj = format.parse(fromDate);
                    }
                    if (!toDate.equals("")) {
                        toDateObj = format.parse(toDate);
                    }
                    // The comparison runs only when an end date is present. Equal dates pass; an
                    // end one day before the start shows the dialog and sets flag false. If only
                    // the end is filled, after(null) throws NullPointerException, which is caught
                    // below, so flag stays true.
                    if (toDateObj != null) {
                        if (toDateObj.after(fromDateObj) || toDateObj.equals(fromDateObj)) {
                            flag = true;
                        } else {

                            android.app.AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                            alertDialog.setTitle(getResources().getString(R.string.datevalidtitle));
                            alertDialog.setMessage(getResources().getString(R.string.datevalidmsg));
                            alertDialog.setIcon(R.drawable.ic_error_outline);
                            alertDialog.setCancelable(false);
                            alertDialog.setButton(getResources().getString(R.string.ok), new DetailsDialogDismissListener(this, alertDialog));
                            alertDialog.show();

                            flag = false;
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

        // formValid becomes true only when every counted required field had a value, every pattern
        // field matched and the range held; for example cot 3 with temp 2 leaves it as it was,
        // since this method never clears it.
        if (temp == cot && val == valCh && flag) {
            formValid = true;
        }

    }


    /**
     * Returns how many pattern-checked fields come before field in rootLayout, which is also the
     * index of its message in collectedKeys.
     */
    private int patternFieldIndex(View field) {
        // Hidden children are counted as well, because collectedKeys holds a message for every
        // pattern field whether it is shown or not. With pattern fields A, B and C in that layout
        // order, C gets index 2 and its message is collectedKeys.get(2).
        int index = 0;
        for (int c = 0; c < rootLayout.getChildCount(); c++) {
            View child = rootLayout.getChildAt(c);
            if (child == field) {
                break;
            }
            if (child instanceof EditText && classValidatorMap.containsValue(child)) {
                index++;
            }
        }
        return index;
    }

    /**
     * Reads the current connection state and redraws the menu items; until the menu exists this
     * has no visible effect.
     */
    private void refreshConnectivity() {
        boolean status = ConnectivityReceiver.isConnected();
        updateOnlineIcon(status);
    }

    /**
     * Changes the menu icon based on online/offline status
     */
    private void updateOnlineIcon(boolean status) {
        // menu stays null until onCreateOptionsMenu runs, so calls before then are ignored. The
        // offline item only has its title set to On or Off, while the online item has its icon
        // swapped.
        if (menu != null) {
            MenuItem offlineIcon = menu.findItem(R.id.action_offline_mode);
            MenuItem onlineIcon = menu.findItem(R.id.action_online_mode);
            if (status) {
                offlineIcon.setTitle("On");
                onlineIcon.setIcon(R.drawable.ic_online);
            } else {
                offlineIcon.setTitle("Off");
                onlineIcon.setIcon(R.drawable.ic_offline_red);
            }
        }
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        updateOnlineIcon(isConnected);
    }


    /**
     * The base context is replaced by the one MyApplication.wrapWithLanguage returns; this runs
     * before onCreate, so every resource read later goes through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MyApplication.wrapWithLanguage(base));
    }


    /**
     * Builds the form in two passes over the saved template: the first sorts the schema's
     * properties into the radio and non-radio lists, and the second walks TemplateForm and creates
     * the views for each entry, adding each entry's UI object to listNode. A null or empty
     * templateSchema throws a NullPointerException that each pass catches and logs, leaving the
     * form empty.
     */
    void buildForm(ArrayList<UI> listNode) {

        try {
            if (templateSchema.length() == 0) {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            } else {
                // Works on a copy parsed from the string form, so templateSchema itself is never
                // changed by this pass.
                JSONObject jsonObject = new JSONObject(templateSchema.toString());
                JSONObject templateSchemaObj = jsonObject.getJSONObject("TemplateSchema");

                templateProperties = templateSchemaObj.getJSONObject("properties");
                // required lists the keys that need a value; addFormField compares each field's
                // key against it.
                required = templateSchemaObj.getJSONArray("required");

                Iterator<String> it = templateProperties.keys();

                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject col = (JSONObject) templateProperties.get(key);
                    schemaKeys.add(key);

                    Iterator<String> col1 = col.keys();
                    // A property counts as non-radio unless its meta.fieldtype is "radios", so
                    // each property goes into exactly one of the two key and property list pairs.
                    isEnumField = true;
                    while (col1.hasNext()) {
                        String meta = col1.next();
                        if (meta.equals("meta")) {
                            JSONObject typeObj = (JSONObject) col.get(meta);
                            Iterator<String> metaKey = typeObj.keys();
                            while (metaKey.hasNext()) {
                                String metaTmp = metaKey.next();
                                if (metaTmp.equals("fieldtype")) {
                                    if (((String) typeObj.get(metaTmp)).equals("radios")) {
                                        isEnumField = false;
                                    }
                                }
                            }
                        }

                        if (col.has("pattern")) {
                            String val = (String) col.get("pattern");
                            patternFieldSet.put(key, val);
                        }
                    }
                    // Gson turns the property into a Properties or RadioProp object. Its index in
                    // the property list equals the key's index in enumKeys or radioKeys, which
                    // addFormField and addSpinnerField use to find it again.
                    if (isEnumField) {
                        enumKeys.add(key);
                        Properties propertiesObj = new com.google.gson.Gson().fromJson(col.toString(), Properties.class);
                        enumProperties.add(propertiesObj);
                    } else {
                        radioKeys.add(key);
                        RadioProp radioPropObj = new com.google.gson.Gson().fromJson(col.toString(), RadioProp.class);
                        radioProperties.add(radioPropObj);
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (templateSchema.length() == 0) {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            } else {
                JSONObject jsonObject = new JSONObject(templateSchema.toString());
                templateForms = jsonObject.getJSONArray("TemplateForm");
                // Second pass: each TemplateForm entry is either a conditional group holding an
                // items array, or a single field.
                for (int i = 0; i < templateForms.length(); i++) {

                    // currentType and currentProp are reset for every entry. When an entry has no
                    // type key, currentProp stays empty and addFormField chooses the widget from
                    // the schema property instead.
                    currentType = "";
                    currentProp = "";

                    currentObject = templateForms.getJSONObject(i);
                    Iterator<String> currentPageKeys = currentObject.keys();

                    while (currentPageKeys.hasNext()) {

                        String key = currentPageKeys.next();

                        if (key.equals("type")) {
                            currentProp = "type";
                            try {
                                currentType = (String) currentObject.get(key);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // condition holds the string that later keys this group's view ids in
                        // conditional.
                        if (key.equals("condition")) {
                            try {
                                conditionValue = (String) currentObject.get(key);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (key.equals("meta")) {
                            JSONObject tmp = (JSONObject) currentObject.get(key);
                            if (tmp.has("DataTextField")) {
                                String dataTextFieldValue = tmp.getString("DataTextField");
                                dataTextFieldMap.put((String) currentObject.get("key"), dataTextFieldValue);
                            }
                        }
                    }
                    // Each item of a conditional group is built like a single field, but
                    // inItemsGroup is true, so its view ids go into viewIdC.
                    if (currentType.equals("conditional")) {
                        inItemsGroup = true;
                        JSONArray jsonArray = currentObject.getJSONArray("items");
                        int length = jsonArray.length();
                        viewIdC = new JSONArray();
                        int it = 0;
                        // itemIndex, a field, serves as the loop counter here, so after the loop
                        // it equals the number of items in the group.
                        for (itemIndex = 0; itemIndex < jsonArray.length(); itemIndex++) {
                            it++;
                            currentType = "";
                            currentProp = "";

                            currentObject = jsonArray.getJSONObject(itemIndex);

                            Iterator<String> condition = currentObject.keys();
                            while (condition.hasNext()) {
                                String condK = condition.next();
                                if (condK.equals("type")) {
                                    currentProp = "type";
                                    try {
                                        currentType = (String) currentObject.get(condK);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (condK.equals("meta")) {
                                    JSONObject tmp = (JSONObject) currentObject.get(condK);
                                    if (tmp.has("DataTextField")) {
                                        String dataTextFieldValue = tmp.getString("DataTextField");
                                        dataTextFieldMap.put((String) currentObject.get("key"), dataTextFieldValue);
                                    }
                                }
                            }
                            // Range names are read from the item before addFormField runs, so a
                            // date field that names itself as the range start is registered as
                            // that start when it is built.
                            ui = new com.google.gson.Gson().fromJson(currentObject.toString(), UI.class);
                            if (currentObject.has("rangeStartDateField")) {
                                rangeDateFlag = true;
                                rangeFieldKey = currentObject.getString("rangeStartDateField");
                                rangeFieldName = "rangeStartDateField";
                            }
                            if (currentObject.has("rangeEndDateField")) {
                                rangeDateFlag = true;
                                rangeToKey = currentObject.getString("rangeEndDateField");
                                rangeToFieldName = "rangeEndDateField";
                            }
                            listNode.add(ui);
                            groupItemAdded = true;
                            addFormField(ui);
                        }
                        // it counts loop passes, so this holds whenever the loop finishes. The
                        // group's ids are stored under its condition string and then every group's
                        // views are hidden, so all conditional fields start hidden until a choice
                        // shows them.
                        if (length == it) {
                            try {
                                conditional.put(conditionValue, viewIdC);
                                hideAllDependents();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A single field: inItemsGroup is false, so none of its ids go into
                        // viewIdC.
                        inItemsGroup = false;
                        ui = new com.google.gson.Gson().fromJson(currentObject.toString(), UI.class);
                        if (currentObject.has("rangeStartDateField")) {
                            rangeDateFlag = true;
                            rangeFieldKey = currentObject.getString("rangeStartDateField");
                            rangeFieldName = "rangeStartDateField";
                        }
                        if (currentObject.has("rangeEndDateField")) {
                            rangeDateFlag = true;
                            rangeToKey = currentObject.getString("rangeEndDateField");
                            rangeToFieldName = "rangeEndDateField";
                        }
                        if (currentObject.has("meta")) {
                            JSONObject tmp = (JSONObject) currentObject.get("meta");
                            if (tmp.has("DataTextField")) {
                                String dataTextFieldValue = tmp.getString("DataTextField");
                                dataTextFieldMap.put((String) currentObject.get("key"), dataTextFieldValue);
                            }
                        }
                        listNode.add(ui);
                        addFormField(ui);
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the views of every condition on conditionField whose value differs from event. A
     * condition string is split into the text after the last "." up to the last "==", and the
     * value from three characters after "==" to one before the end: a.IsRetest=='Yes' gives field
     * IsRetest and value Yes. A dot inside the value would move the last "." past "==" and make
     * substring throw.
     */
    private void hideDependents(String event) {
        try {
            conditions = new JSONObject(String.valueOf(conditional));
            Iterator<String> keys = conditions.keys();
            // Matching keys are collected first and their views hidden afterwards.
            JSONArray ids = new JSONArray();
            while (keys.hasNext()) {
                conditionKey = keys.next();
                String tmpKey = conditionKey.substring(conditionKey.lastIndexOf(".") + 1, conditionKey.lastIndexOf("=="));
                String tmpKey1 = conditionKey.substring(conditionKey.lastIndexOf("==") + 3, conditionKey.length() - 1);

                if (conditionField.equals(tmpKey)) {
                    if (!tmpKey1.equals(event)) {
                        ids.put(conditionKey);
                    }
                }
            }
            for (int i = 0; i < ids.length(); i++) {
                String keyToRemove = (String) ids.get(i);

                JSONArray removeViewIdC = conditional.getJSONArray(keyToRemove);
                for (int j = 0; j < removeViewIdC.length(); j++) {
                    // Each stored id is an index into viewList. Every branch only sets GONE except
                    // Spinner, which is also reset to the placeholder row; buttons, radio buttons
                    // and check boxes are TextViews, so they take the TextView branch.
                    View view = viewList.get(removeViewIdC.getInt(j));
                    if (view instanceof ImageView) {
                        ImageView imgv = (ImageView) view;
                        imgv.setVisibility(View.GONE);
                    } else if (view instanceof EditText) {
                        EditText edt = (EditText) view;
                        edt.setVisibility(View.GONE);
                    } else if (view instanceof TextView) {
                        TextView txt = (TextView) view;
                        txt.setVisibility(View.GONE);
                    } else if (view instanceof Spinner) {
                        Spinner sp = (Spinner) view;
                        sp.setSelection(0);
                        sp.setVisibility(View.GONE);
                    } else if (view instanceof Button) {
                        Button btn = (Button) view;
                        btn.setVisibility(View.GONE);
                    } else if (view instanceof LinearLayout) {
                        LinearLayout lin = (LinearLayout) view;
                        lin.setVisibility(View.GONE);
                    } else if (view instanceof RadioButton) {
                        RadioButton rdb = (RadioButton) view;
                        rdb.setVisibility(View.GONE);
                    } else if (view instanceof CheckBox) {
                        CheckBox cb = (CheckBox) view;
                        cb.setVisibility(View.GONE);
                    } else if (view instanceof View) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the views of each condition on field whose value equals event, then calls
     * hideDependents to hide the views listed under that field's other values. conditionField is
     * set from each key in turn, and at the call it equals field, which is what hideDependents
     * compares against; the hide runs after the show, so the matching value's views stay visible.
     */
    void showDependents(String event, String field) {
        try {
            conditions = new JSONObject(String.valueOf(conditional));
            Iterator<String> keys = conditions.keys();
            while (keys.hasNext()) {
                conditionKey = keys.next();
                conditionField = conditionKey.substring(conditionKey.lastIndexOf(".") + 1, conditionKey.lastIndexOf("=="));
                String tmpKey1 = conditionKey.substring(conditionKey.lastIndexOf("==") + 3, conditionKey.length() - 1);

                if (conditionField.equals(field)) {
                    if (tmpKey1.equals(event)) {
                        JSONArray showViewIds = conditions.getJSONArray(conditionKey);
                        for (int i = 0; i < showViewIds.length(); i++) {
                            // TextView is tested before EditText here, so EditTexts, buttons,
                            // radio buttons and check boxes all take the TextView branch; each
                            // branch sets the same VISIBLE, and spinners keep the selection they
                            // had when hidden.
                            View view = viewList.get(showViewIds.getInt(i));
                            if (view instanceof ImageView) {
                                ImageView imgv = (ImageView) view;
                                imgv.setVisibility(View.VISIBLE);
                            } else if (view instanceof TextView) {
                                TextView txt = (TextView) view;
                                txt.setVisibility(View.VISIBLE);
                            } else if (view instanceof EditText) {
                                EditText edt = (EditText) view;
                                edt.setVisibility(View.VISIBLE);
                            } else if (view instanceof Spinner) {
                                Spinner sp = (Spinner) view;
                                sp.setVisibility(View.VISIBLE);
                            } else if (view instanceof Button) {
                                Button btn = (Button) view;
                                btn.setVisibility(View.VISIBLE);
                            } else if (view instanceof LinearLayout) {
                                LinearLayout lin = (LinearLayout) view;
                                lin.setVisibility(View.VISIBLE);
                            } else if (view instanceof RadioButton) {
                                RadioButton rdb = (RadioButton) view;
                                rdb.setVisibility(View.VISIBLE);
                            } else if (view instanceof CheckBox) {
                                CheckBox cb = (CheckBox) view;
                                cb.setVisibility(View.VISIBLE);
                            } else if (view instanceof View) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    hideDependents(event);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 111 is handed to LocationHelper; any other result is a camera capture that goes
     * into the LinearLayout whose id is itemIndex - 1. That id must belong to a LinearLayout or
     * the cast throws; in each photo field the capture button's id is the photo row's id plus one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 111) {
            LocationHelper.showLocationResult(this, resultCode);
        } else {
            LinearLayout linTmp = (LinearLayout) findViewById(itemIndex - 1);
            CameraActivity.handleCaptureResult(this, linTmp, requestCode, resultCode);
        }
    }

    /**
     * Back and the toolbar's up arrow both open the exit dialog rather than closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    /**
     * The menu is kept so later connectivity changes can update its items, and the current state
     * is applied right after inflating.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.wssd, menu);
        refreshConnectivity();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so it closes only
     * through its ripple listeners. Each call makes a new Dialog and replaces the one held in the
     * dialog field.
     */
    public void showExitDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        yesRipple = (RippleView) dialog.findViewById(R.id.rippleExitYes);
        noRipple = (RippleView) dialog.findViewById(R.id.rippleExitNo);

        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        dialog.setCancelable(false);
        dialog.show();

        yesRipple.setOnRippleCompleteListener(new SampleCloseClickListener(this));

        noRipple.setOnRippleCompleteListener(new DetailsDismissRippleListener(this));

    }


    /**
     * Same setup as showExitDialog but with the save layout: the Yes ripple gets the submit
     * listener, the No ripple the dismiss listener, and the inner Buttons get their own click
     * listeners.
     */
    final void showSaveDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox);

        yesRipple = (RippleView) dialog.findViewById(R.id.rippleYes);
        noRipple = (RippleView) dialog.findViewById(R.id.rippleNo);

        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        dialog.setCancelable(false);
        dialog.show();

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNO);

        yesRipple.setOnRippleCompleteListener(new SampleSubmitListener(this));

        btnYes.setOnClickListener(new NoOpSampleClickListener(this));


        noRipple.setOnRippleCompleteListener(new DetailsDismissRippleListener(this));

        btnNo.setOnClickListener(new DetailsNoOpClickListener(this));
    }


    /**
     * onPause unregistered the connectivity receiver, so changes made while the screen was away
     * are not reported through onConnectivityChanged; the state is read again here.
     */
    @Override
    protected void onRestart() {
        refreshConnectivity();
        super.onRestart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.unregisterConnectivityReceiver((Context) this);
    }


    /**
     * The receiver is registered only between onResume and onPause, and this activity is set as
     * the listener on every resume; the language is applied again first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.applyLanguage(this);
        MyApplication.registerConnectivityReceiver(this);
        MyApplication.getInstance().setConnectivityListener(this);
    }


    /**
     * The pending camera capture URI is kept across recreation under file_uri.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("file_uri", CameraActivity.captureUri);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStop() {
        prefs.putBoolean("LoginFlag", false);
        super.onStop();
    }


    /**
     * Adds a title, a Spinner and a one-pixel grey divider with three consecutive ids, then fills
     * the spinner by key: the five location keys from the address store, ActionPlanName from the
     * action plan store, and any other key from the property's enum, the entry's titleMap, or the
     * spinner master table. position is the schema index handed to the selection listener, and
     * enumIndex picks the property from enumProperties.
     */
    private void addSpinnerField(int position, int enumIndex) {
        ResourcesTable rt = new ResourcesTable(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Properties propertiesObj = enumProperties.get(enumIndex);

        // The title holds a resource key between "<<" and ">>"
        String params1 = ui.getTitle();

        // For a title "<<SampleTitle>>" the resource key is "SampleTitle". Without "<<", indexOf
        // gives -1 and the key starts one character in; without ">>", substring(0, -1) throws.
        int from = params1.indexOf("<<");
        String resourceKey = params1.substring(from + 2);
        int to = resourceKey.indexOf(">>");
        resourceKey = resourceKey.substring(0, to);

        params1 = rt.getResourceValue(resourceKey, languageCode);

        txtTemplateTitle = new TextView(this);
        txtTemplateTitle.setText(params1);
        txtTemplateTitle.setId(cot);
        viewList.add(txtTemplateTitle);
        int viewId = cot;
        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtTemplateTitle.setPadding(0, 20, 0, 0);
        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));

        viewIds.add(cot++);
        Spinner s = new Spinner(this);
        s.setId(cot);
        viewList.add(s);

        // Required fields get their title redrawn as the text in black followed by a red asterisk.
        if (requiredField.equals(currentKey)) {
            requiredSet.put(ui.getKey(), s);
            SpannableString str = new SpannableString(params1);
            builder = new SpannableStringBuilder();
            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params1.length(), 0);
            builder.append(str);
            str = new SpannableString("*");
            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
            builder.append(str);
            txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
        }

        if ("".equals(currentKey)) {
            classValidatorMap.put(classValidatorName, inputField);
            minMaxValidatorMap.put(classValidatorName, classValidatorValue);
        }

        // The spinner is registered before any filling, because loadLocationSpinners and the
        // ActionPlanName branch look it up in dataObject by key.
        dataObject.put(ui.getKey(), s);
        int viewId2 = cot;
        viewIds.add(cot++);


        View v = new View(this);
        v.setId(cot);
        int viewId3 = cot;
        viewList.add(v);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(Color.parseColor("#8c8c8c"));
        cot++;

        rootLayout.addView(txtTemplateTitle, params);
        rootLayout.addView(s);
        rootLayout.addView(v);


        int caseVal;
        String key = ui.getKey();
        // Keys map to a case number so that the five location levels share one branch below.
        switch (key) {
            case "District":
                caseVal = 0;
                break;

            case "Block":
                caseVal = 1;
                break;

            case "Panchayat":
                caseVal = 2;
                break;

            case "Village":
                caseVal = 3;
                break;

            case "Habitation":
                caseVal = 4;
                break;

            case "ActionPlanName":
                caseVal = 5;
                break;

            default:
                caseVal = -1;
                break;
        }

        switch (caseVal) {

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Location spinners record their id in hideshow; loadLocationSpinners then reads
                // the key from ui, which still holds this field.
                hideshow.put(viewId2);
                loadLocationSpinners();

                break;

            case 5:

                try {
                    ActionPlanTestMonthsStore actionPlanTestMonths = new ActionPlanTestMonthsStore(getApplicationContext());
                    JSONObject actionPlans = actionPlanTestMonths.getActionPlans(loggedInUserId);

                    // With no stored plans, the spinner holds only the placeholder.
                    if (actionPlans == null) {

                        Spinner sAPNames = (Spinner) dataObject.get("ActionPlanName");
                        list = new ArrayList<>(Arrays.asList(options));
                        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                        sAPNames.setAdapter(adapter);

                    } else {

                        JSONArray apNames = actionPlans.getJSONArray("ApName");

                        Spinner sAPNames = (Spinner) dataObject.get("ActionPlanName");
                        list = new ArrayList<>(Arrays.asList(options));
                        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                        sAPNames.setAdapter(adapter);

                        // Each element is split at "$" into a label, the list is deduplicated
                        // through a HashSet and sorted again after every add. The placeholder
                        // stays first because '-' sorts before letters and digits, so options
                        // starting with those never move ahead of it.
                        for (int i = 0; i < apNames.length(); i++) {
                            String elements = (String) apNames.get(i);
                            String selectedValue = elements.split("\\$")[0];
                            labelValueSet.put(selectedValue, elements);
                            list.add(selectedValue);
                            Set<String> uniqueOptions;
                            uniqueOptions = new HashSet<>();
                            uniqueOptions.addAll(list);
                            list.clear();
                            list.addAll(uniqueOptions);
                            Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            default:

                // Sources are tried in order: a non-null enum on the property, then a titleMap on
                // the entry, then the spinner master data named by meta.DataTextField, which falls
                // back to the key when meta has no DataTextField; an entry with neither titleMap
                // nor meta keeps just the placeholder.
                try {

                    ArrayList obEnum = propertiesObj.getE_num();

                    if (obEnum != null) {

                        list = new ArrayList<>(Arrays.asList(options));
                        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                        s.setAdapter(adapter);

                        // Enum values are deduplicated through a LinkedHashSet but not sorted
                        // afterwards, so they keep the order in which they were first added.
                        for (int j = 0; j < obEnum.size(); j++) {

                            ((List) list).add(obEnum.get(j));
                            Set<String> uniqueOptions;
                            uniqueOptions = new LinkedHashSet<>();
                            uniqueOptions.addAll(list);
                            list.clear();
                            list.addAll(uniqueOptions);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        list = new ArrayList<>(Arrays.asList(options));
                        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                        s.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        SpinnerTable spinnerMasters = new SpinnerTable(getApplicationContext());

                        String DataTextField = ui.getKey();


                        // titleMap rows are shown in their given order without sorting, and
                        // labelValueSet maps each name to its value.
                        if (currentObject.has("titleMap")) {

                            JSONArray tmpJ = currentObject.getJSONArray("titleMap");

                            list = new ArrayList<>(Arrays.asList(options));
                            adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                            s.setAdapter(adapter);

                            for (int j = 0; j < tmpJ.length(); j++) {

                                JSONObject obtmpJ = tmpJ.getJSONObject(j);
                                String value = obtmpJ.getString("value");
                                String name = obtmpJ.getString("name");
                                labelValueSet.put(name, value);
                                list.add(name);
                                adapter.notifyDataSetChanged();

                            }

                        } else {

                            if (currentObject.has("meta")) {

                                JSONObject metaJ = (JSONObject) currentObject.get("meta");

                                if (metaJ.has("DataTextField")) {
                                    DataTextField = metaJ.getString("DataTextField");
                                }
                                // Master rows are looked up by data field, user and template,
                                // shown by name and sorted case-insensitively; when nothing is
                                // stored the placeholder list stays.
                                JSONObject templateData = spinnerMasters.getSpinnerMasterData(DataTextField, loggedInUserId, templateName);

                                if (templateData != null) {

                                    JSONArray spinnerValues = templateData.getJSONArray("ResponseValue");

                                    list = new ArrayList<>(Arrays.asList(options));
                                    adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                                    s.setAdapter(adapter);

                                    for (int j = 0; j < spinnerValues.length(); j++) {
                                        JSONObject k = spinnerValues.getJSONObject(j);
                                        labelValueSet.put(k.getString("name"), k.getString("value"));
                                        list.add(k.getString("name"));

                                    }

                                    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    Log.d("NullPointer Exception", String.valueOf(e));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // The selection listener is attached after filling and receives the schema index; in a
        // conditional group the title, spinner and divider ids go into viewIdC.
        s.setOnItemSelectedListener(new SampleSpinnerListener(this, position));
        if (inItemsGroup) {
            viewIdC.put(viewId);
            viewIdC.put(viewId2);
            viewIdC.put(viewId3);
        }
    }


    /**
     * Refills the AssetId spinner from the spinner master data stored under value for this user
     * and template, shown by name and sorted case-insensitively. When no data is stored the
     * spinner is left as it was. An AssetId spinner must exist whenever data is found, because
     * only JSONException is caught here.
     */
    final void loadAssetOptions(String value, String key) {

        Log.e("WSSD","Inside getAssetId");

        try {

            Spinner sp = (Spinner) dataObject.get("AssetId");

            SpinnerTable spinnerM = new SpinnerTable(getApplicationContext());
            JSONObject assetId = spinnerM.getSpinnerMasterData(value, loggedInUserId, templateName );

            if (assetId != null) {
                JSONArray masterAssetFields = assetId.getJSONArray("ResponseValue");

                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                sp.setAdapter(adapter);

                for(int i = 0; i < masterAssetFields.length(); i++){
                    JSONObject k = masterAssetFields.getJSONObject(i);
                    labelValueSet.put(k.getString("name"), k.getString("value"));
                    list.add(k.getString("name"));
                }

                Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills WaterSourceId from filtered master data. The second filter value comes from
     * dependentValues under key followed by labelValue: key "A" with labelValue "Village" reads
     * "AVillage", written when "A" was listed at the Village level. If that entry is absent, get
     * throws JSONException, which is caught, and the spinner is left unchanged.
     */
    final void loadWaterSourceOptions(String value, String key, String labelValue) {
        try {

            Spinner sp = (Spinner) dataObject.get("WaterSourceId");

            String value1 = (String) dependentValues.get(key.concat(labelValue));
            SpinnerTable spinnerMasters = new SpinnerTable(getApplicationContext());
            JSONObject waterSourceFields = spinnerMasters.getSpinnerFilterData(value, value1, labelValue, loggedInUserId, templateName );

            if (waterSourceFields != null) {

                JSONArray waterSource = waterSourceFields.getJSONArray("ResponseValue");

                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                sp.setAdapter(adapter);

                for(int i = 0; i < waterSource.length(); i++){
                    JSONObject k = waterSource.getJSONObject(i);
                    labelValueSet.put(k.getString("name"), k.getString("value"));
                    list.add(k.getString("name"));
                }

                Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Refills the spinner one level below parentKey with the children of value: District fills
     * Block, Block fills Panchayat, Panchayat fills Village and Village fills Habitation. Each
     * child's label is the part before the first "$"; it is recorded in labelValueSet and under
     * label plus level in dependentValues, and the list is sorted after every add. A lone child is
     * selected, but unlike loadLocationSpinners the spinner stays enabled.
     */
    void loadLocationChildren(String value, String parentKey) {
        AddressControlStore addressControlStore = new AddressControlStore(getApplicationContext());
        if (parentKey.equals("District")) {
            try {
                JSONArray children = addressControlStore.getAddressFields(loggedInUserId, value, parentKey, "Block").getJSONArray("Response");
                Spinner sp = (Spinner) dataObject.get("Block");
                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                sp.setAdapter(adapter);
                for (int i = 0; i < children.length(); i++) {
                    String elements = (String) children.get(i);
                    String selectedValue = elements.split("\\$")[0];
                    labelValueSet.put(selectedValue, elements);
                    String dependentFields = selectedValue.concat("Block");
                    dependentValues.put(dependentFields, elements);
                    list.add(selectedValue);
                    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                    adapter.notifyDataSetChanged();
                }
                // A size of two or less means at most one child, and index 1 is then that child.
                if (list.size() <= 2) {
                    sp.setSelection(1);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (parentKey.equals("Block")) {
            try {
                JSONArray children = addressControlStore.getAddressFields(loggedInUserId, value, parentKey, "Panchayat").getJSONArray("Response");
                Spinner sp = (Spinner) dataObject.get("Panchayat");
                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                sp.setAdapter(adapter);
                for (int i = 0; i < children.length(); i++) {
                    String elements = (String) children.get(i);
                    String selectedValue = elements.split("\\$")[0];
                    labelValueSet.put(selectedValue, elements);
                    String dependentFields = selectedValue.concat("Panchayat");
                    dependentValues.put(dependentFields, elements);
                    list.add(selectedValue);
                    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                    adapter.notifyDataSetChanged();
                }
                if (list.size() <= 2) {
                    sp.setSelection(1);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (parentKey.equals("Panchayat")) {
            try {
                JSONArray children = addressControlStore.getAddressFields(loggedInUserId, value, parentKey, "Village").getJSONArray("Response");
                // Only this level checks that its spinner exists, so a template without a Village
                // field skips the refill.
                if (dataObject.containsKey("Village")) {
                    Spinner sp = (Spinner) dataObject.get("Village");
                    list = new ArrayList<>(Arrays.asList(options));
                    adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                    sp.setAdapter(adapter);
                    for (int i = 0; i < children.length(); i++) {
                        String elements = (String) children.get(i);
                        String selectedValue = elements.split("\\$")[0];
                        labelValueSet.put(selectedValue, elements);
                        String dependentFields = selectedValue.concat("Village");
                        dependentValues.put(dependentFields, elements);
                        list.add(selectedValue);
                        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                        adapter.notifyDataSetChanged();
                    }
                    if (list.size() <= 2) {
                        sp.setSelection(1);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (parentKey.equals("Village")) {
            try {
                JSONArray children = addressControlStore.getAddressFields(loggedInUserId, value, parentKey, "Habitation").getJSONArray("Response");
                Spinner sp = (Spinner) dataObject.get("Habitation");
                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                sp.setAdapter(adapter);
                for (int i = 0; i < children.length(); i++) {
                    String elements = (String) children.get(i);
                    String selectedValue = elements.split("\\$")[0];
                    labelValueSet.put(selectedValue, elements);
                    String dependentFields = selectedValue.concat("Habitation");
                    dependentValues.put(dependentFields, elements);
                    list.add(selectedValue);
                    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                    adapter.notifyDataSetChanged();
                }
                if (list.size() <= 2) {
                    sp.setSelection(1);
                    adapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Refills PlannedFromMonth and PlannedToMonth with the months stored for the chosen action
     * plan and test type. The chosen labels are turned back into stored values through
     * labelValueSet; if either spinner shows the placeholder or a label with no mapping, no lookup
     * is made and both month spinners are reset to the placeholder. All four spinners must exist
     * in dataObject, since a null one throws uncaught.
     */
    final void loadMonthSpinners() {


        Spinner testSpinner = (Spinner) dataObject.get("TypeofTest");
        Spinner apSpinner = (Spinner) dataObject.get("ActionPlanName");

        Spinner from = (Spinner) dataObject.get("PlannedFromMonth");
        Spinner to = (Spinner) dataObject.get("PlannedToMonth");

        String tsStr = String.valueOf(testSpinner.getSelectedItem());
        String apStr = String.valueOf(apSpinner.getSelectedItem());

        String selectedTypeOfTest = labelValueSet.get(tsStr);
        String selectedActionPlan = labelValueSet.get(apStr);

        ActionPlanTestMonthsStore atms = new ActionPlanTestMonthsStore(getApplicationContext());
        JSONObject data = null;
        if(selectedTypeOfTest != null && selectedActionPlan != null) {
            data = atms.getFromToMonths(selectedActionPlan, selectedTypeOfTest, loggedInUserId);
        }


        try {

            if (data != null) {

                JSONArray fromMonth = data.getJSONArray("fromMonth");
                JSONArray toMonth = data.getJSONArray("toMonth");

                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                from.setAdapter(adapter);

                for(int i = 0; i < fromMonth.length(); i++){
                    String fromM = (String) fromMonth.get(i);
                    String fm = fromM.split("\\$")[0];
                    labelValueSet.put(fm, fromM);
                    list.add(fm);
                    Set<String> uniqueOptions;
                    uniqueOptions = new HashSet<String>();
                    uniqueOptions.addAll(list);
                    list.clear();
                    list.addAll(uniqueOptions);
                    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                    adapter.notifyDataSetChanged();
                }
                // A single month is selected and its spinner disabled, as there is nothing else to
                // choose.
                if (list.size() <= 2) {
                    from.setSelection(1);
                    from.setEnabled(false);
                    adapter.notifyDataSetChanged();
                }


                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                to.setAdapter(adapter);

                for(int i = 0; i < toMonth.length(); i++){
                    String tM = (String) toMonth.get(i);
                    String tm = tM.split("\\$")[0];
                    labelValueSet.put(tm, tM);
                    list.add(tm);
                    Set<String> uniqueOptions;
                    uniqueOptions = new HashSet<String>();
                    uniqueOptions.addAll(list);
                    list.clear();
                    list.addAll(uniqueOptions);
                    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                    adapter.notifyDataSetChanged();
                }
                if (list.size() <= 2) {
                    to.setSelection(1);
                    to.setEnabled(false);
                    adapter.notifyDataSetChanged();
                }

            } else {

                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                from.setAdapter(adapter);

                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                to.setAdapter(adapter);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills TypeofTest with the test types stored for the chosen action plan, deduplicated and
     * sorted the same way as the months. With no plan chosen, or nothing stored, only the
     * placeholder remains, and unlike the month spinners a single option is not preselected.
     */
    final void loadTypeOfTestSpinner() {

        Spinner apSpinner = (Spinner) dataObject.get("ActionPlanName");
        Spinner tySpinner = (Spinner) dataObject.get("TypeofTest");

        String apStr = String.valueOf(apSpinner.getSelectedItem());
        String selectedActionPlan = labelValueSet.get(apStr);

        ActionPlanTestMonthsStore atms = new ActionPlanTestMonthsStore(getApplicationContext());
        JSONObject data = null;
        if (selectedActionPlan != null) {
            data = atms.getTestMonths(selectedActionPlan, loggedInUserId);
        }


        try {
            if (data == null) {

                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                tySpinner.setAdapter(adapter);

            } else {

                JSONArray testM = data.getJSONArray("TypeofTest");

                list = new ArrayList<>(Arrays.asList(options));
                adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
                tySpinner.setAdapter(adapter);

                for(int i = 0; i < testM.length(); i++){
                    String tType = (String) testM.get(i);
                    String tt = tType.split("\\$")[0];
                    labelValueSet.put(tt, tType);
                    list.add(tt);
                    Set<String> uniqueOptions;
                    uniqueOptions = new HashSet<String>();
                    uniqueOptions.addAll(list);
                    list.clear();
                    list.addAll(uniqueOptions);
                    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides every view listed under every condition and resets hidden spinners to the placeholder.
     * buildForm calls it after each conditional group, so all dependent fields start hidden.
     */
    private void hideAllDependents() {
        try {
            conditions = new JSONObject(String.valueOf(conditional));
            Iterator<String> k = conditions.keys();

            while (k.hasNext()) {
                conditionKey = k.next();
                JSONArray hideViewIds = conditions.getJSONArray(conditionKey);
                for (int i = 0; i < hideViewIds.length(); i++) {
                    View view = viewList.get(hideViewIds.getInt(i));
                    if (view instanceof ImageView) {
                        ImageView imgv = (ImageView) view;
                        imgv.setVisibility(View.GONE);
                    } else if (view instanceof TextView) {
                        TextView txt = (TextView) view;
                        txt.setVisibility(View.GONE);
                    } else if (view instanceof EditText) {
                        EditText edt = (EditText) view;
                        edt.setVisibility(View.GONE);
                    } else if (view instanceof Spinner) {
                        Spinner sp = (Spinner) view;
                        sp.setVisibility(View.GONE);
                        sp.setSelection(0);
                    } else if (view instanceof Button) {
                        Button btn = (Button) view;
                        btn.setVisibility(View.GONE);
                    } else if (view instanceof LinearLayout) {
                        LinearLayout lin = (LinearLayout) view;
                        lin.setVisibility(View.GONE);
                    } else if (view instanceof RadioButton) {
                        RadioButton rdb = (RadioButton) view;
                        rdb.setVisibility(View.GONE);
                    } else if (view instanceof CheckBox) {
                        CheckBox cb = (CheckBox) view;
                        cb.setVisibility(View.GONE);
                    } else if (view instanceof View) {
                        view.setVisibility(View.GONE);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the views for one form entry. It finds the entry's key in schemaKeys, reads the
     * property's required flag, pattern, length limits, default and readonly flag, and then picks
     * a widget: by the entry's own type when it has one (help, text, textarea, nwpFileUpload,
     * radios, strapselect), or else by the schema property (integer, boolean, date, timepicker, or
     * a spinner when there is a non-empty enum).
     */
    private void addFormField(UI ui) {

        ResourcesTable rt = new ResourcesTable(getApplicationContext());
        String patternKey = "";
        boolean isReadOnly = false;
        String credential = null;
        // Limits are reset per field so one field's maxLength or minLength does not carry over to
        // the next; patternKey, isReadOnly and credential are locals for the same reason.
        outPut = 0;
        inPut = 0;

        // The outer loop finds the schema index i of this entry's key; an entry whose key is not
        // in schemaKeys builds nothing.
        for (int i = 0; i < schemaKeys.size(); i++) {
            if (ui.getKey().equals(schemaKeys.get(i))) {

                String key = ui.getKey();
                currentKey = ui.getKey();

                // requiredField is only ever overwritten, never cleared, so it equals currentKey
                // only when this key appears in the required list.
                for (int ix = 0; ix < required.length(); ix++) {
                    try {
                        String truthMessageModel = required.getString(ix);
                        if (truthMessageModel.equals(currentKey)) {
                            requiredField = truthMessageModel;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The inner loop walks schemaKeys again to reach the same key's property; only the
                // matching key reads anything.
                for (int k1 = 0; k1 < schemaKeys.size(); k1++) {

                    String colKey = schemaKeys.get(k1);

                    try {

                        if (colKey.equals(currentKey)) {

                            JSONObject cObj = templateProperties.getJSONObject(colKey);

                            // classValidatorValue and classValidatorName are fields holding the
                            // values from the last property that had them, while patternKey
                            // records whether this property has either.
                            if (cObj.has("pattern")) {
                                classValidatorValue = (String) cObj.get("pattern");
                                patternKey = colKey;
                            }

                            if (cObj.has("patternMessage")) {
                                classValidatorName = (String) cObj.get("patternMessage");
                                patternKey = colKey;
                            }

                            // maxLength and minLength must be JSON integers for the Integer casts
                            // to succeed.
                            if (cObj.has("maxLength")) {
                                outPut = (Integer) cObj.get("maxLength");
                            }

                            if (cObj.has("minLength")) {
                                inPut = (Integer) cObj.get("minLength");
                            }

                            if (cObj.has("default")) {
                                credential = cObj.getString("default");
                            }

                            // readonly is read as text, so true and "true" both count, and any
                            // other value is false.
                            if (cObj.has("readonly")) {
                                isReadOnly = Boolean.parseBoolean(cObj.getString("readonly"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // An entry with a type key picks its widget by that type; an entry without one
                // falls through to the schema property below.
                if (currentType != null && !currentProp.equals("")) {

                    // help shows only a bold title, with no input and no dataObject or requiredSet
                    // entry.
                    if (ui.getType().equals("help")) {

                        String params1 = ui.getTitle();

                        int from = params1.indexOf("<<");
                        String resourceKey = params1.substring(from + 2);
                        int to = resourceKey.indexOf(">>");
                        resourceKey = resourceKey.substring(0, to);

                        params1 = rt.getResourceValue(resourceKey, languageCode);

                        txtTemplateTitle = new TextView(this);
                        txtTemplateTitle.setText(params1);
                        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.helpTextView));
                        txtTemplateTitle.setTypeface(null, Typeface.BOLD);
                        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        txtTemplateTitle.setPadding(0, 20, 0, 0);
                        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        txtTemplateTitle.setId(cot);
                        viewList.add(txtTemplateTitle);
                        int viewId = cot;
                        viewIds.add(cot++);


                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(txtTemplateTitle, params);
                        if (inItemsGroup) {
                            viewIdC.put(viewId);
                        }
                    }

                    if (ui.getType().equals("text")) {

                        String params1 = ui.getTitle();

                        int from = params1.indexOf("<<");
                        String resourceKey = params1.substring(from + 2);
                        int to = resourceKey.indexOf(">>");
                        resourceKey = resourceKey.substring(0, to);

                        params1 = rt.getResourceValue(resourceKey, languageCode);

                        txtTemplateTitle = new TextView(this);
                        txtTemplateTitle.setText(params1);
                        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        txtTemplateTitle.setPadding(0, 20, 0, 0);
                        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        txtTemplateTitle.setId(cot);
                        viewList.add(txtTemplateTitle);
                        int viewId = cot;
                        viewIds.add(cot++);

                        // The EditText's id follows the title's, and both enter viewList in that
                        // order, keeping each id equal to its index.
                        inputField = new EditText(this);
                        inputField.setId(cot);
                        viewList.add(inputField);
                        int viewId2 = cot;
                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        viewIds.add(cot++);
                        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                        inputField.setHint(ui.getPlaceholder());

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(txtTemplateTitle, params);
                        rootLayout.addView(inputField, params);
                        dataObject.put(ui.getKey(), inputField);
                        if (inItemsGroup) {
                            viewIdC.put(viewId);
                            viewIdC.put(viewId2);
                        }

                        String readingTxtField = schemaKeys.get(i);

                        // A ReadingsTakenby field is prefilled with the logged-in user's name.
                        if (readingTxtField.equals("ReadingsTakenby")) {
                            inputField.setText(userName);
                            inputField.setTextColor(getResources().getColor(R.color.textcolor));
                        }

                        // maxLength becomes a hard LengthFilter on characters and also a width in
                        // ems; minLength only sets a minimum width and does not stop shorter
                        // input.
                        if (outPut > 0) {
                            inputField.setMaxEms(outPut);
                            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(outPut)});
                        }

                        if (inPut > 0) {
                            inputField.setMinEms(inPut);
                        }


                        if (requiredField.equals(currentKey)) {
                            requiredSet.put(ui.getKey(), inputField);
                            SpannableString str = new SpannableString(params1);
                            builder = new SpannableStringBuilder();
                            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params1.length(), 0);
                            builder.append(str);

                            str = new SpannableString("*");
                            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);

                            builder.append(str);

                            txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
                        }
                        // A pattern field registers the field and its regex under its key, and its
                        // message goes to collectedKeys in creation order, which patternFieldIndex
                        // relies on.
                        if (patternKey.equals(currentKey)) {
                            classValidatorMap.put(patternKey, inputField);
                            minMaxValidatorMap.put(patternKey, classValidatorValue);
                            collectedKeys.add(classValidatorName);
                        }

                        // A read-only field without a default is disabled and left empty; the
                        // thrown NullPointerException is caught at once and only logged.
                        if (isReadOnly) {
                            try {
                                if (credential == null) {
                                    this.inputField.setEnabled(false);
                                    throw new NullPointerException("Could not found default value from provided objects");
                                } else {
                                    inputField.setText(credential);
                                    inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                                    this.inputField.setEnabled(false);
                                }
                            } catch (NullPointerException e) {
                                Log.d("NullPointer Exception", String.valueOf(e));
                            }
                        }
                    }

                    // Same as text but multi-line with at least three lines and no ReadingsTakenby
                    // prefill; a read-only textarea gets the default, or empty text when there is
                    // none.
                    if (ui.getType().equals("textarea")) {

                        String params1 = ui.getTitle();

                        int from = params1.indexOf("<<");
                        String resourceKey = params1.substring(from + 2);
                        int to = resourceKey.indexOf(">>");
                        resourceKey = resourceKey.substring(0, to);

                        params1 = rt.getResourceValue(resourceKey, languageCode);

                        txtTemplateTitle = new TextView(this);
                        txtTemplateTitle.setText(params1);
                        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        txtTemplateTitle.setPadding(0, 20, 0, 0);
                        txtTemplateTitle.setId(cot);
                        viewList.add(txtTemplateTitle);
                        int viewId = cot;
                        viewIds.add(cot++);

                        inputField = new EditText(this);
                        inputField.setMinLines(3);
                        inputField.setId(cot);
                        int viewId2 = cot;
                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));

                        viewIds.add(cot);
                        viewList.add(inputField);
                        cot++;

                        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        inputField.setHint(ui.getPlaceholder());

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(txtTemplateTitle, params);
                        rootLayout.addView(inputField, params);
                        dataObject.put(ui.getKey(), inputField);
                        if (inItemsGroup) {
                            viewIdC.put(viewId);
                            viewIdC.put(viewId2);
                        }

                        if (outPut > 0) {
                            inputField.setMaxEms(outPut);
                            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(outPut)});
                        }
                        if (inPut > 0) {
                            inputField.setMinEms(inPut);
                        }

                        if (requiredField.equals(currentKey)) {
                            requiredSet.put(ui.getKey(), inputField);
                            SpannableString str = new SpannableString(params1);
                            builder = new SpannableStringBuilder();
                            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params1.length(), 0);
                            builder.append(str);
                            str = new SpannableString("*");

                            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);

                            builder.append(str);
                            txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
                        }
                        if (patternKey.equals(currentKey)) {
                            classValidatorMap.put(patternKey, inputField);
                            minMaxValidatorMap.put(patternKey, classValidatorValue);
                            collectedKeys.add(classValidatorName);
                        }
                        if (isReadOnly) {
                            inputField.setText(credential);
                            inputField.setEnabled(false);
                        }
                    }
                    // Photo field: a title, a horizontal row inside a HorizontalScrollView, a
                    // capture button, and a bar with a message and a Yes label. With a title id of
                    // n, the row gets n+1, the button n+2, the message n+3 and the Yes label n+4;
                    // the scroll view, the bar and the divider inside it are not given ids.
                    if (ui.getType().equals("nwpFileUpload")) {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        String params1 = ui.getTitle();

                        int from = params1.indexOf("<<");
                        String resourceKey = params1.substring(from + 2);
                        int to = resourceKey.indexOf(">>");
                        resourceKey = resourceKey.substring(0, to);

                        params1 = rt.getResourceValue(resourceKey, languageCode);

                        txtTemplateTitle = new TextView(this);
                        txtTemplateTitle.setText(params1);
                        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        txtTemplateTitle.setPadding(0, 20, 0, 0);
                        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        fileUploadKeys.add(schemaKeys.get(i));
                        txtTemplateTitle.setId(cot);
                        viewList.add(txtTemplateTitle);
                        int viewId = cot;
                        viewIds.add(cot++);

                        rootLayout.addView(txtTemplateTitle, params);

                        HorizontalScrollView scroll = new HorizontalScrollView(this);
                        LinearLayout linTmp = new LinearLayout(this);
                        linTmp.setId(cot);
                        viewList.add(linTmp);
                        // dataObject and requiredSet hold the scroll view, whose first child is
                        // the row that validateForm checks for at least one photo.
                        dataObject.put(ui.getKey(), scroll);
                        if (requiredField.equals(currentKey)) {

                            requiredSet.put(ui.getKey(), scroll);
                            SpannableString str = new SpannableString(params1);
                            builder = new SpannableStringBuilder();
                            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params1.length(), 0);
                            builder.append(str);
                            str = new SpannableString("*");
                            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            builder.append(str);
                            txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
                        }
                        int viewId2 = cot;
                        linTmp.setOrientation(LinearLayout.HORIZONTAL);
                        scroll.addView(linTmp);
                        rootLayout.addView(scroll, params);
                        m_Lincapture.add(linTmp);
                        int tmp1 = linTmp.getId();
                        m_Lincapture2.add(tmp1);
                        viewIds.add(cot++);

                        Button m_Btncapture = new Button(this);
                        m_Btncapture.setText(getResources().getString(R.string.capture));
                        m_Btncapture.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_camera_alt_black, 0, 0, 0);
                        m_Btncapture.setTextColor(getResources().getColor(R.color.textcolor));
                        m_Btncapture.setId(cot);
                        viewList.add(m_Btncapture);
                        int viewId3 = cot;
                        viewIds.add(viewId3);
                        m_btnCaptureList.add(m_Btncapture);
                        tmp1 = m_Btncapture.getId();
                        m_btnCaptureList2.add(tmp1);
                        cot++;

                        LinearLayout LinSave = new LinearLayout(this);
                        LinSave.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        LinSave.setOrientation(LinearLayout.HORIZONTAL);
                        LinSave.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        LinSave.setWeightSum(10);

                        TextView txtTmp = new TextView(this);
                        txtTmp.setId(cot);
                        viewList.add(txtTmp);
                        int viewId4 = cot;
                        txtTmp.setText(getResources().getString(R.string.uploadimgmsg));


                        txtTmp.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        txtTmp.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 9f));
                        txtTmp.setPadding(10, 5, 5, 0);
                        txtTmp.setTextSize(getResources().getDimension(R.dimen.album_title));

                        View v = new View(this);
                        v.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                        v.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));

                        TextView txtTmp1 = new TextView(this);
                        cot++;
                        txtTmp1.setId(cot);
                        viewList.add(txtTmp1);
                        int viewId5 = cot;
                        txtTmp1.setText(getResources().getString(R.string.yes));
                        txtTmp1.setTextSize(getResources().getDimension(R.dimen.album_title));
                        txtTmp1.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        txtTmp1.setPadding(10, 5, 5, 10);
                        txtTmp1.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

                        final Drawable addDrawable = getResources().getDrawable(R.mipmap.ic_done_white);
                        cot++;

                        LinSave.addView(txtTmp);
                        LinSave.addView(v);
                        LinSave.addView(txtTmp1);

                        rootLayout.addView(m_Btncapture, params);

                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(LinSave, params);

                        // Both listeners receive the schema index i; the bar's listener also
                        // receives the button, the bar, both texts and the done icon.
                        LinSave.setOnClickListener(new SampleImageCaptureClickListener(this, i, m_Btncapture, LinSave, txtTmp, txtTmp1, addDrawable));

                        m_Btncapture.setOnClickListener(new CameraButtonClickListener(
                                this,
                                m_Btncapture,
                                i));


                        // In a group, the ids of the title, row, button, message and Yes label go
                        // into viewIdC; the scroll view and the bar are not listed.
                        if (inItemsGroup) {
                            viewIdC.put(viewId);
                            viewIdC.put(viewId2);
                            viewIdC.put(viewId3);
                            viewIdC.put(viewId4);
                            viewIdC.put(viewId5);
                            viewIdC.put(txtTmp1.getId());
                        }
                    }

                    // Radio field: a RadioGroup with one RadioButton per enum name of the
                    // RadioProp found at the key's index in radioKeys; a key not in radioKeys
                    // gives -1 and the get throws. The group takes its id before the title does,
                    // but the title is added to rootLayout first.
                    if (ui.getType().equalsIgnoreCase("radios")) {

                        RadioGroup rg = new RadioGroup(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        rg.setLayoutParams(params);
                        rg.setOrientation(LinearLayout.VERTICAL);
                        rg.setId(cot);
                        viewList.add(rg);
                        dataObject.put(ui.getKey(), rg);
                        int viewId = cot;
                        viewIds.add(cot++);

                        int tmpCot = radioKeys.indexOf(key);

                        RadioProp RP = radioProperties.get(tmpCot);

                        String params1 = ui.getTitle();

                        int from = params1.indexOf("<<");
                        String resourceKey = params1.substring(from + 2);
                        int to = resourceKey.indexOf(">>");
                        resourceKey = resourceKey.substring(0, to);

                        params1 = rt.getResourceValue(resourceKey, languageCode);

                        txtTemplateTitle = new TextView(this);
                        txtTemplateTitle.setText(params1);
                        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        txtTemplateTitle.setPadding(0, 20, 0, 0);
                        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                        txtTemplateTitle.setId(cot);
                        viewList.add(txtTemplateTitle);
                        int viewId2 = cot;
                        viewIds.add(cot++);

                        rootLayout.addView(txtTemplateTitle, params);
                        if (requiredField.equals(currentKey)) {
                            requiredSet.put(ui.getKey(), rg);
                            SpannableString str = new SpannableString(params1);
                            builder = new SpannableStringBuilder();
                            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params1.length(), 0);
                            builder.append(str);

                            str = new SpannableString("*");
                            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            builder.append(str);

                            txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
                        }
                        List<RadioProp.Enum1> RPEnum = RP.getmEnum1();

                        List<String> RPEnumNames;
                        RPEnumNames = new ArrayList<>();
                        for (int j = 0; j < RPEnum.size(); j++) {
                            RPEnumNames.add(RPEnum.get(j).getName());
                        }

                        // Each button's id goes into rdbtnList2, which validateForm uses to clear
                        // radio errors.
                        for (int r = 0; r < RPEnumNames.size(); r++) {

                            rdbtn = new RadioButton(this);
                            rdbtn.setLayoutParams(params);
                            rdbtn.setText(RPEnumNames.get(r));
                            rdbtn.setTextColor(getResources().getColor(R.color.textcolor));
                            rdbtn.setTextSize(getResources().getDimension(R.dimen.text_size));
                            rdbtn.setId(cot);
                            rdbtnList2.add(cot);
                            viewList.add(rdbtn);
                            viewIds.add(cot);
                            rdbtnList.add(rdbtn);
                            cot++;

                            // IsRetest starts with No checked.
                            if (ui.getKey().equals("IsRetest")) {
                                if (RPEnumNames.get(r).equals("No")) {
                                    rdbtn.setChecked(true);
                                }
                            }
                            rg.addView(rdbtn);
                        }

                        rootLayout.addView(rg);
                        // The listener is attached after the buttons are added, so the IsRetest
                        // default is not reported to it.
                        rg.setOnCheckedChangeListener(new SampleCollectionRadioListener(this, rg, i));

                        if (inItemsGroup) {
                            viewIdC.put(viewId2);
                            viewIdC.put(viewId);
                        }
                    }

                    // strapselect fields become spinners; the key must be a non-radio property, or
                    // indexOf gives -1 and enumProperties.get throws.
                    if (ui.getType().equals("strapselect")) {
                        int tmpCot = enumKeys.indexOf(key);
                        addSpinnerField(i, tmpCot);
                    }

                } else {
                    // Entries without a type key: the property is turned back into JSON through
                    // Gson to see whether it has an enum and how long it is, a format, and a type.
                    // The key must be a non-radio property, since enumKeys.indexOf gives -1
                    // otherwise.
                    int tmpCot;
                    String cType = null;
                    com.google.gson.Gson m = new com.google.gson.Gson();
                    String route = "", format = null;
                    int enumLength = 0;
                    tmpCot = enumKeys.indexOf(key);
                    // Gson leaves out null fields by default, so enum and format appear in this
                    // JSON only when the property set them.
                    String eTmp = m.toJson(enumProperties.get(tmpCot));

                    try {
                        JSONObject obTmp = new JSONObject(eTmp);

                        Iterator<String> c = obTmp.keys();

                        while (c.hasNext()) {
                            String colT = c.next();
                            String v;
                            if (colT.equals("enum")) {
                                route = "enum";
                                enumLength = obTmp.getJSONArray(colT).length();
                            }
                            if (colT.equals("format")) {
                                format = "format";
                            }
                            if (colT.equals("type")) {
                                v = (String) obTmp.get(colT);
                                cType = v;
                            }
                        }
                    } catch (JSONException ev) {
                        ev.printStackTrace();
                    }

                    // No enum, or an empty one, picks the widget by type, while a non-empty enum
                    // goes to addSpinnerField. A property with no type leaves cType null, and a
                    // switch on a null String throws NullPointerException.
                    if (route.equals("") || enumLength == 0) {
                        switch (cType) {

                            // Numeric keyboard input, with otherwise the same length limits,
                            // required mark, pattern and read-only rules as a text field.
                            case "integer":
                                if (enumProperties.get(tmpCot).getType().equals("integer")) {

                                    String params1 = ui.getTitle();

                                    int from = params1.indexOf("<<");
                                    String resourceKey = params1.substring(from + 2);
                                    int to = resourceKey.indexOf(">>");
                                    resourceKey = resourceKey.substring(0, to);

                                    params1 = rt.getResourceValue(resourceKey, languageCode);

                                    txtTemplateTitle = new TextView(this);
                                    txtTemplateTitle.setText(params1);
                                    txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                                    txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    txtTemplateTitle.setPadding(0, 20, 0, 0);
                                    txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                                    txtTemplateTitle.setId(cot);
                                    viewList.add(txtTemplateTitle);
                                    int viewId = cot;
                                    viewIds.add(cot++);

                                    inputField = new EditText(this);
                                    inputField.setId(cot);
                                    viewList.add(inputField);
                                    int viewId2 = cot;
                                    inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                    inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    viewIds.add(cot++);

                                    inputField.setHint(ui.getPlaceholder());

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    rootLayout.addView(txtTemplateTitle, params);
                                    rootLayout.addView(inputField, params);
                                    dataObject.put(ui.getKey(), inputField);
                                    if (inItemsGroup) {
                                        viewIdC.put(viewId);
                                        viewIdC.put(viewId2);
                                    }

                                    if (outPut > 0) {
                                        inputField.setMaxEms(outPut);
                                        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(outPut)});
                                    }
                                    if (inPut > 0) {
                                        inputField.setMinEms(inPut);
                                    }
                                    if (requiredField.equals(currentKey)) {
                                        requiredSet.put(ui.getKey(), inputField);
                                        SpannableString str = new SpannableString(params1);
                                        builder = new SpannableStringBuilder();
                                        str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params1.length(), 0);
                                        builder.append(str);

                                        str = new SpannableString("*");
                                        str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                        builder.append(str);
                                        txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
                                    }
                                    if (patternKey.equals(currentKey)) {
                                        classValidatorMap.put(patternKey, inputField);
                                        minMaxValidatorMap.put(patternKey, classValidatorValue);
                                        collectedKeys.add(classValidatorName);
                                    }
                                    if (isReadOnly) {
                                        inputField.setText(credential);
                                        inputField.setEnabled(false);
                                    }
                                }
                                break;

                            // A CheckBox whose own text is the title; when required, validateForm
                            // counts it as filled only when it is checked.
                            case "boolean":
                                String params1 = ui.getTitle();

                                int from = params1.indexOf("<<");
                                String resourceKey = params1.substring(from + 2);
                                int to = resourceKey.indexOf(">>");
                                resourceKey = resourceKey.substring(0, to);

                                params1 = rt.getResourceValue(resourceKey, languageCode);

                                CheckBox chkbox = new CheckBox(this);
                                chkbox.setId(cot);
                                chkbox.setTextColor(getResources().getColor(R.color.textcolor));
                                chkbox.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                viewIds.add(cot);
                                viewList.add(chkbox);
                                chkbox.setText(params1);
                                dataObject.put(ui.getKey(), chkbox);
                                cot++;
                                if (requiredField.equals(currentKey)) {

                                    requiredSet.put(ui.getKey(), chkbox);
                                    SpannableString str = new SpannableString(params1);
                                    builder = new SpannableStringBuilder();
                                    str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params1.length(), 0);
                                    builder.append(str);

                                    str = new SpannableString("*");
                                    str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);

                                    builder.append(str);

                                    chkbox.setText(builder, TextView.BufferType.SPANNABLE);
                                }

                                rootLayout.addView(chkbox);
                                if (inItemsGroup) {
                                    viewIdC.put(chkbox.getId());
                                }


                                break;

                            default:

                                // Properties reaching this branch without a "format" key build
                                // no field.
                                if ("format".equals(format)) {

                                    // Date field: a non-focusable EditText with a calendar icon
                                    // that opens the date picker on click. validateForm parses its
                                    // text as yyyy-MM-dd, so the range check applies only to text
                                    // in that form.
                                    if (enumProperties.get(tmpCot).getFormat().equals("date")) {

                                        String params2 = ui.getTitle();

                                        int from2 = params2.indexOf("<<");
                                        String resourceKey2 = params2.substring(from2 + 2);
                                        int to2 = resourceKey2.indexOf(">>");
                                        resourceKey2 = resourceKey2.substring(0, to2);

                                        params2 = rt.getResourceValue(resourceKey2, languageCode);

                                        txtTemplateTitle = new TextView(this);
                                        txtTemplateTitle.setText(params2);
                                        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        txtTemplateTitle.setPadding(0, 20, 0, 0);
                                        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                                        txtTemplateTitle.setId(cot);
                                        viewList.add(txtTemplateTitle);
                                        int viewId = cot;
                                        viewIds.add(cot++);

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        rootLayout.addView(txtTemplateTitle, params);

                                        inputField = new EditText(this);
                                        inputField.setId(cot);
                                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));

                                        final Drawable addDrawable = getResources().getDrawable(R.mipmap.ic_date1);
                                        inputField.setCompoundDrawablesWithIntrinsicBounds(null, null, addDrawable, null);
                                        int viewId2 = cot;
                                        inputField.setFocusable(false);
                                        viewIds.add(cot);

                                        viewList.add(inputField);
                                        dataObject.put(ui.getKey(), inputField);
                                        if (requiredField.equals(currentKey)) {
                                            requiredSet.put(ui.getKey(), inputField);
                                            SpannableString str = new SpannableString(params2);
                                            builder = new SpannableStringBuilder();
                                            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params2.length(), 0);
                                            builder.append(str);

                                            str = new SpannableString("*");
                                            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                            builder.append(str);

                                            txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
                                        }
                                        cot++;

                                        m_Edtcalander.add(inputField);
                                        int labelId = inputField.getId();
                                        List<Integer> label = new ArrayList<>();
                                        label.add(labelId);
                                        rootLayout.addView(inputField);
                                        inputField.setOnClickListener(new SampleDatePickerClickListener(this, label, ui));
                                        if (inItemsGroup) {
                                            viewIdC.put(viewId);
                                            viewIdC.put(viewId2);
                                        }
                                        // rangeFieldKey and rangeToKey come from entries already
                                        // read, so the entry naming a range field must come no
                                        // later than that field. A match goes into rangeFrom under
                                        // its own key and into rangeTo under the fixed start or
                                        // end name.
                                        if (rangeDateFlag) {
                                            if (ui.getKey().equals(rangeFieldKey)) {
                                                rangeFrom.put(rangeFieldKey, inputField);
                                                rangeTo.put(rangeFieldName, inputField);
                                            }
                                            if (ui.getKey().equals(rangeToKey)) {
                                                rangeFrom.put(rangeToKey, inputField);
                                                rangeTo.put(rangeToFieldName, inputField);
                                            }
                                        }
                                    }

                                    // Time field: the same layout as the date field but with a
                                    // clock icon, and its click listener gets the field's id
                                    // twice, as label and as value. It takes no part in the range
                                    // check.
                                    if (enumProperties.get(tmpCot).getFormat().equals("timepicker")) {

                                        String params2 = ui.getTitle();

                                        int from2 = params2.indexOf("<<");
                                        String resourceKey2 = params2.substring(from2 + 2);
                                        int to2 = resourceKey2.indexOf(">>");
                                        resourceKey2 = resourceKey2.substring(0, to2);

                                        params2 = rt.getResourceValue(resourceKey2, languageCode);

                                        txtTemplateTitle = new TextView(this);
                                        txtTemplateTitle.setText(params2);
                                        txtTemplateTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        txtTemplateTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        txtTemplateTitle.setPadding(0, 20, 0, 0);
                                        txtTemplateTitle.setTextColor(getResources().getColor(R.color.textcolor));
                                        txtTemplateTitle.setId(cot);
                                        viewList.add(txtTemplateTitle);
                                        int viewId = cot;
                                        viewIds.add(cot++);

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        rootLayout.addView(txtTemplateTitle, params);

                                        inputField = new EditText(this);
                                        inputField.setId(cot);
                                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                                        final Drawable addTimer = getResources().getDrawable(R.drawable.ic_time);
                                        inputField.setCompoundDrawablesWithIntrinsicBounds(null, null, addTimer, null);
                                        int viewId2 = cot;
                                        inputField.setFocusable(false);
                                        viewIds.add(cot);

                                        viewList.add(inputField);
                                        dataObject.put(ui.getKey(), inputField);
                                        if (requiredField.equals(currentKey)) {
                                            requiredSet.put(ui.getKey(), inputField);
                                            SpannableString str = new SpannableString(params2);
                                            builder = new SpannableStringBuilder();
                                            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, params2.length(), 0);
                                            builder.append(str);

                                            str = new SpannableString("*");
                                            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                            builder.append(str);

                                            txtTemplateTitle.setText(builder, TextView.BufferType.SPANNABLE);
                                        }
                                        cot++;

                                        m_Edtcalander.add(inputField);
                                        int labelId = inputField.getId();
                                        List<Integer> label = new ArrayList<>();
                                        List<Integer> valueId = new ArrayList<>();

                                        int idv = inputField.getId();

                                        label.add(labelId);
                                        valueId.add(idv);

                                        rootLayout.addView(inputField);
                                        inputField.setOnClickListener(new SampleTimePickerClickListener(this, label, valueId));


                                        if (inItemsGroup) {
                                            viewIdC.put(viewId);
                                            viewIdC.put(viewId2);
                                        }
                                    }
                                }
                        }
                    } else {

                        addSpinnerField(i, tmpCot);

                    }
                }

            }
        }
    }
}
