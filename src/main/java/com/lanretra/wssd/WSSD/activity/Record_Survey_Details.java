/*
 * Builds a survey entry screen at run time from a cached JSON template, then checks and scores
 * what the user enters. parseTemplateSchema first reads the template schema into key lists and
 * parallel property lists. It then walks the form array and hands each element to addFieldForUi,
 * which creates labels and inputs, numbers them from nextId and records them in shared maps such
 * as fieldIdMap, primaryViews and patternViews. Conditional blocks keep their view ids in
 * conditionMap under a condition expression, and hideAllFields, showConditionalFields and
 * hideConditionalFields switch them on and off as answers change. validateLayout later reads the
 * same maps to set formValid, while the spinner loaders fill choices from local tables.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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

import app.cache.AddressControlStore;
import app.cache.LoginFormTable;
import app.cache.ResourcesTable;
import app.cache.SpinnerTable;
import app.cache.TemplatesDao;
import app.camera.capture.CameraActivity;
import app.location.LocationHelper;
import app.location.PrefsManager;
import com.google.gson.Gson;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.ConnectivityReceiver;
import com.lanretra.wssd.WSSD.Services.LocationService;
import com.lanretra.wssd.WSSD.Services.MyApplication;
import com.lanretra.wssd.WSSD.entity.Properties;
import com.lanretra.wssd.WSSD.entity.RadioProp;
import com.lanretra.wssd.WSSD.entity.UI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the connectivity listener so the online and offline menu items follow the network state;
 * every form view is created in code and numbered from nextId rather than declared in a layout
 * file.
 */
public class  Record_Survey_Details extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    private TextView labelView;
    private EditText inputEditText;
    /**
     * Maps a condition expression, taken from a conditional element's "condition" value, to the
     * JSONArray of view ids built inside that element; the show and hide methods parse a group key
     * and an expected value out of each expression.
     */
    JSONObject conditionMap;
    /**
     * Template element currently being processed; addSpinnerField reads its "titleMap" and "meta"
     * entries, so those come from whatever element parseTemplateSchema stored here last.
     */
    private JSONObject currentFormItem;
    /**
     * Serves as the loop index over a conditional element's items, so after parsing it holds the
     * item count of the last such element; onActivityResult looks up the row with id itemIndex -
     * 1.
     */
    int itemIndex;
    /**
     * Length limits read from the schema for the field being built; addFieldForUi resets both to 0
     * on entry, so a field without limits does not inherit the previous field's values.
     */
    private int maxLength = 0;
    private int minLength = 0;
    /**
     * Vertical container created in onCreate; a rootView element turns it into a titled section,
     * fields built while toAdd is true are placed in it, and addRadioQuestion appends each
     * question block to it.
     */
    LinearLayout questionContainer;
    Dialog dialog;
    /**
     * Schema entries that are not radio fields, kept parallel to propertyKeys: the Properties
     * object at position i belongs to the key at position i of propertyKeys.
     */
    ArrayList<Properties> propertiesList;
    /**
     * Radio field definitions kept parallel to radioKeys; the radios branch of addFieldForUi
     * fetches the definition at the key's position in radioKeys.
     */
    ArrayList<RadioProp> radioPropList;
    RippleView noRipple, yesRipple, imageYesRipple, imageNoRipple;
    ArrayList<UI> uiList;
    private PrefsManager preferences;
    /**
     * Template name from the launching intent; it selects the cached template in onCreate and is
     * passed to every master-data lookup for spinners.
     */
    String templateName;
    private String currentKey, startDateKey;
    /**
     * Set by parseTemplateSchema for each form element before addFieldForUi runs; lastKeyword
     * becomes "type" only when the element has a "type" key, and addFieldForUi uses that to choose
     * between building by form type and building by schema property type.
     */
    private String fieldType;
    private String lastKeyword, startDateField;
    /**
     * Keys of radio fields and of all other schema properties, filled in the same order as
     * radioPropList and propertiesList so an indexOf position selects the matching definition.
     */
    private ArrayList<String> radioKeys;
    private ArrayList<String> propertyKeys;
    /**
     * Properties object of the template schema; parseTemplateSchema merges the properties of array
     * items into it, so addFieldForUi can read pattern, length, default and readonly for top-level
     * and item keys alike.
     */
    private JSONObject schemaProperties;
    /**
     * Ids of the address spinners (District through Habitation), queued by addSpinnerField just
     * before loadDistrictSpinner fills them.
     */
    private JSONArray pendingIds = new JSONArray();
    JSONArray questions;
    /**
     * UI object for the element being built; addSpinnerField and addRadioQuestion read its key and
     * title instead of taking them as parameters.
     */
    private UI currentUi;
    double latitude, longitude;
    /**
     * Ids given to created views, in creation order, appended by every builder method alongside
     * childViews.
     */
    private ArrayList<Integer> viewIds;
    JSONObject templates;
    /**
     * Device identifier read in onCreate; it stays null when the telephony service is missing or
     * the read is refused.
     */
    String imei;
    EditText remarkField;

    /**
     * Pattern error message for each key in patternViews. validateLayout reads it by key.
     */
    private HashMap<String, String> patternMessages = new HashMap<>();

    /**
     * Error text for the Mark and Score fields of question blocks, keyed like viewMap;
     * validateLayout shows the entry as the error when such a field is empty.
     */
    HashMap<String, String> errorTextByKey = new HashMap<>();
    /**
     * Regex strings from the schema, keyed by property or item key, collected during the first
     * pass of parseTemplateSchema.
     */
    private HashMap<String, String> schemaPatterns = new HashMap<>();
    /**
     * Required views keyed by field key; validateLayout counts each visible one and checks that it
     * holds a value. It also holds the section container under "ParentLinearLayout" and each
     * question block under "Questions" followed by an id.
     */
    private HashMap<String, View> primaryViews = new HashMap<>();
    /**
     * Input view for each field key; the spinner loaders find their spinner here by key, and
     * updateOutcome finds the SurveyOutcome field here.
     */
    HashMap<String, View> fieldIdMap = new HashMap<>();
    /**
     * Fields with a schema regex, keyed by field key; the same key in patternMap gives the regex
     * that validateLayout matches against the field's text.
     */
    private HashMap<String, View> patternViews = new HashMap<>();
    private HashMap<String, String> patternMap = new HashMap<>();
    /**
     * Date range fields: dateFieldTypeMap is keyed by the field key, dateTypeMap by the role name
     * rangeStartDateField or rangeEndDateField, which is how validateLayout tells start from end.
     */
    private HashMap<String, View> dateFieldTypeMap = new HashMap<>();
    private HashMap<String, View> dateTypeMap = new HashMap<>();
    /**
     * DataTextField value from an element's meta, keyed by the element key; for notitle items it
     * is stored under both the full dotted key and the short key.
     */
    private HashMap<String, String> displayTextMap = new HashMap<>();
    /**
     * Maps the text shown in a spinner to the value behind it; for address spinners the value is
     * the full entry the name was cut from. Names are the keys, so two spinners offering the same
     * name share one entry and the later load wins.
     */
    HashMap<String, String> valueMap = new HashMap<>();
    /**
     * Address name joined with its level, such as a name X at level Block stored as XBlock, mapped
     * to the full entry; this keeps equal names at different levels apart, unlike valueMap.
     */
    JSONObject nameKeyMap = new JSONObject();
    /**
     * Number fields that feed a score: integer fields with the "Scored" placeholder and every
     * Score field of a question block.
     */
    ArrayList<View> scoredViews = new ArrayList<>();

    /**
     * Question-block views checked by validateLayout's nested walk: each block layout, each radio
     * group under its display text and each Score field under its label plus id.
     */
    HashMap<String, View> viewMap = new HashMap<>();
    /**
     * Keys of image upload fields, in the order the fields are built.
     */
    ArrayList<String> uploadKeys;
    JSONArray templateForm;
    /**
     * Set to true when a conditional element's items are built.
     */
    boolean formParsed;
    JSONObject conditionMapCopy;
    /**
     * True while the items of a conditional element are being built; each builder then adds its
     * new view ids to visibleIds so the condition can show or hide them.
     */
    boolean imagesConfirmed, conditional = false;
    boolean isPropertyField;
    LocationService gpsTracker;
    JSONObject answerString = new JSONObject();
    JSONObject sectionJson = new JSONObject();
    /**
     * New array for each conditional element, collecting the ids of its views; parseTemplateSchema
     * stores it in conditionMap once the element's last item is built.
     */
    private JSONArray visibleIds;
    /**
     * Null until onCreateOptionsMenu runs; updateOfflineMenu does nothing while it is null.
     */
    private Menu actionMenu;
    /**
     * Shared by the show and hide methods: showConditionalFields sets conditionKey to each parsed
     * group key, and hideConditionalFields reads it to know which group to hide.
     */
    String conditionExpression;
    String conditionKey;
    private String conditionKeyName;
    private String endDateKey, endDateField;
    int rootId;
    /**
     * Keys listed under "required" in the schema; stays an empty array when the schema has none,
     * so no field is marked required.
     */
    private JSONArray requiredKeys = new JSONArray();
    /**
     * Last required key matched by addFieldForUi; it is overwritten only on a match, so it keeps
     * the last required key seen, and a field counts as required when this equals currentKey.
     */
    private String requiredField = "";
    /**
     * String form of the default Locale, set in onCreate; addRadioQuestion shows English text only
     * when it equals "en" exactly.
     */
    String locale;

    /**
     * keyList holds every schema key, including array item keys, once each in first-seen order;
     * addFieldForUi builds nothing for a key missing here.
     */
    ArrayList<String> keyList, capturedImagePaths = new ArrayList<>();
    /**
     * Paths of captured images grouped by field key.
     */
    HashMap<String, ArrayList<String>> imagePathsByKey = new HashMap<>();

    String savedUserId;
    String cachedTemplate;
    /**
     * Half-open score bands for updateOutcome: a score s falls in a band when min <= s < max. All
     * start at 0, which leaves every band empty until they are set.
     */
    int greenMin = 0, greenMax = 0, yellowMin = 0, yellowMax = 0, redMin = 0, redMax = 0;
    /**
     * Result of validateLayout; it is only set to true there.
     */
    boolean formValid;
    String language;
    String questionType;
    private String patternMessage = null, patternValue = null;
    /**
     * Views in the order they receive ids; the show and hide methods use a stored id as a position
     * in this list.
     */
    private List<View> childViews = new ArrayList<>();
    private List<RadioButton> radioList = new ArrayList<>();
    private List<EditText> dateFields = new ArrayList<>();

    private List<LinearLayout> layouts = new ArrayList<>();

    private List<Button> buttonList = new ArrayList<>();
    private List<Integer> layoutIds = new ArrayList<>();
    private List<Integer> buttonIds = new ArrayList<>();

    /**
     * Ids of every radio button built; validateLayout clears the error on all of them once a group
     * has a choice.
     */
    List<Integer> radioIds = new ArrayList<>();

    String userName, userIdentifier;
    /**
     * Next view id to hand out; every builder sets it on a new view and then increments it.
     */
    private int nextId = 0;
    Context context = this;
    ProgressDialog progressDialog;

    /**
     * Turns true once any element names a range start or end field; the date branch of
     * addFieldForUi then checks the field key against startDateKey and endDateKey.
     */
    private boolean hasDateRange = false;

    /**
     * Receives nextId each time a builder places views while toAdd is true.
     */
    @SuppressLint("UseSparseArrays")
    ArrayList<Integer> idList = new ArrayList<>();
    /**
     * Chooses where builders place new views: true puts them into questionContainer, false into
     * rootLayout.
     */
    boolean toAdd = false;

    /**
     * Reused for each required label: a fresh builder holds the label text in black followed by a
     * red asterisk.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Single placeholder every spinner list starts with; validateLayout treats a spinner still
     * showing this text as unanswered.
     */
    String[] items = {"---Select---"};
    String lastKey;
    String lastName;
    String previousKey;
    String lastValue;
    String imageFieldKey;
    /**
     * Shared by all spinner loaders; each load replaces both, so they refer to the spinner filled
     * most recently.
     */
    ArrayAdapter<String> spinnerAdapter;
    List<String> spinnerItems;

    RadioButton radioButton;

    /**
     * Main form container from the activity layout; fields go here unless toAdd sends them to
     * questionContainer.
     */
    LinearLayout rootLayout;

    // Check fields for valid input or not
    final void validateLayout(LinearLayout viewGroup) {
        // Makes three passes over the visible direct children of viewGroup: required values, regex
        // patterns and the date range. formValid turns true only when every counted required view
        // has a value, every pattern field matches and the dates are in order; a true left from an
        // earlier call is not cleared here.
        int i = viewGroup.getChildCount();
        // This local int shadows the childViews list field inside this method; it counts required
        // views checked, while validFields counts those that pass.
        int childViews = 0,
                validFields = 0;
        View view;
        for (int j = 0; j < i; j++) {
            // Hidden views, such as fields of an unselected conditional block, are skipped, so
            // they are neither counted nor marked with an error.
            if (viewGroup.getChildAt(j).getVisibility() != View.VISIBLE) {
                continue;
            }
            view = viewGroup.getChildAt(j);
            // Finds the key under which this child was registered as required; the key itself is
            // the error text for empty text fields, spinners and check boxes.
            for (String key : primaryViews.keySet()) {
                if (primaryViews.get(key).equals(view)) {
                    if (view instanceof EditText) {
                        childViews++;
                        EditText editText = (EditText) view;
                        String data = String.valueOf(editText.getText());
                        if (!data.isEmpty()) {
                            validFields++;
                            editText.setError(null);
                        } else {
                            editText.setError(key);
                        }
                    }
                    if (view instanceof Spinner) {
                        childViews++;
                        Spinner editText = (Spinner) view;
                        String data = String.valueOf(editText.getSelectedItem());
                        // The placeholder text counts as unanswered; the error is set on the
                        // spinner's selected item view whenever that view exists and is a
                        // TextView.
                        if (!data.equals("---Select---")) {
                            validFields++;
                            View errors = editText.getSelectedView();
                            if (errors != null) {
                                if (errors instanceof TextView) {
                                    TextView tv = (TextView) errors;
                                    tv.setError(null);
                                }
                            }
                        } else {
                            View errors = editText.getSelectedView();
                            if (errors != null) {
                                if (errors instanceof TextView) {
                                    TextView tv = (TextView) errors;
                                    tv.setError(key);
                                }
                            }
                        }
                    }

                    if (view instanceof RadioGroup) {
                        childViews++;
                        RadioGroup rg = (RadioGroup) view;
                        String rb = String.valueOf(rg.getCheckedRadioButtonId());
                        // getCheckedRadioButtonId returns -1 when nothing is chosen. A choice
                        // clears errors on every button in radioIds, not only this group's; a
                        // group with no choice adds to the count without a match, so the form
                        // fails.
                        if (Integer.parseInt(rb) != -1) {
                            validFields++;
                            for (int k = 0; k < radioIds.size(); k++) {
                                RadioButton radioButton = (RadioButton) findViewById(
                                        radioIds.get(k));
                                radioButton.setError(null);
                            }
                        }
                    }

                    if (view instanceof CheckBox) {
                        childViews++;
                        CheckBox cb = (CheckBox) view;
                        if (cb.isChecked()) {
                            validFields++;
                        } else {
                            cb.setError(key);
                        }
                    }
                    if (view instanceof HorizontalScrollView) {
                        childViews++;
                        HorizontalScrollView hsv = (HorizontalScrollView) view;
                        int count = hsv.getChildCount();
                        // An upload field counts as answered when its scroll view holds a row with
                        // at least one child view added to it.
                        if (count > 0 && ((ViewGroup) hsv.getChildAt(0)).getChildCount() > 0) {
                            validFields++;
                        }
                    }

                    // Containers registered in primaryViews are walked two levels down: each
                    // LinearLayout child, a question block, then that block's visible children
                    // matched against viewMap. A RadioGroup is also a LinearLayout, so required
                    // groups enter here too, but their RadioButton children are not LinearLayouts
                    // and add nothing.
                    if (view instanceof LinearLayout) {
                        LinearLayout qtitles = (LinearLayout) view;
                        int qTitleCount = qtitles.getChildCount();
                        for (int k = 0; k < qTitleCount; k++) {
                            View view2 = qtitles.getChildAt(k);
                            if (view2 instanceof LinearLayout) {
                                LinearLayout qlayouts = (LinearLayout) view2;
                                int qlayoutCount = qlayouts.getChildCount();
                                for (int h = 0; h < qlayoutCount; h++) {
                                    if (qlayouts.getChildAt(h).getVisibility() != View.VISIBLE) {
                                        continue;
                                    }
                                    View view3 = qlayouts.getChildAt(h);
                                    for (String keys : viewMap.keySet()) {
                                        if (viewMap.get(keys).equals(view3)) {
                                            if (view3 instanceof EditText) {
                                                childViews++;
                                                EditText editText = (EditText) view3;
                                                if (!String.valueOf(editText.getText()).isEmpty()) {
                                                    validFields++;
                                                    editText.setError(null);
                                                } else {
                                                    // Score fields take their message from
                                                    // errorTextByKey, which holds the field's label.
                                                    editText.setError(errorTextByKey.get(keys));
                                                }
                                            }

                                            if (view3 instanceof RadioGroup) {
                                                childViews++;
                                                RadioGroup rg = (RadioGroup) view3;
                                                String rb = String
                                                        .valueOf(rg.getCheckedRadioButtonId());
                                                if (Integer.parseInt(rb) != -1) {
                                                    validFields++;
                                                    for (int l = 0; l < radioIds.size(); l++) {
                                                        RadioButton radioButton = (RadioButton) findViewById(
                                                                radioIds.get(l));
                                                        radioButton.setError(null);
                                                    }
                                                } else {
                                                    // An unanswered question in a block shows a dialog
                                                    // instead of an error marker, one dialog for each
                                                    // such group; the OK button only dismisses it.
                                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                                                    alertBuilder.setTitle(getResources().getString(R.string.radiooption));
                                                    alertBuilder.setIcon(R.drawable.ic_error_outline);
                                                    alertBuilder.setMessage(getResources().getString(R.string.radiovalmsg));
                                                    alertBuilder.setCancelable(false);
                                                    alertBuilder.setPositiveButton(getResources().getString(R.string.ok),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {

                                                                }
                                                            });
                                                    alertBuilder.show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Second pass: every visible field in patternViews counts toward totalReqValid and must
        // match its regex in full with Matcher.matches, including when empty, so an empty field
        // passes only if the regex accepts the empty string.
        int totalReqValid = 0,
                validPatterns = 0;
        for (int j = 0; j < i; j++) {
            if (viewGroup.getChildAt(j).getVisibility() != View.VISIBLE) {
                continue;
            }
            view = viewGroup.getChildAt(j);
            for (String key : patternViews.keySet()) {
                if (patternViews.get(key).equals(view)) {
                    if (view instanceof EditText) {
                        totalReqValid++;
                        // Finds the regex by scanning patternMap for the same key; the pattern is
                        // compiled again on every validation.
                        for (String patternKey : patternMap.keySet()) {
                            if (patternKey.equals(key)) {
                                String regEx =
                                        patternMap.get(patternKey);
                                EditText text =
                                        (EditText) view;
                                String matchText =
                                        String.valueOf(text.getText());

                                Pattern mobPattern =
                                        Pattern.compile(regEx);
                                Matcher mobMatcher =
                                        mobPattern.matcher(matchText);

                                if (mobMatcher.matches()) {
                                    validPatterns++;
                                }
                                else {
                                    // The message is looked up by the field's key.
                                    text.setError(
                                            patternMessages.get(key));
                                }
                            }
                        }
                    }
                }
            }
        }

        String startDate = "", endDate = "";
        boolean validDate = true;
        // Third pass reads the text of the visible range start and end fields; dateTypeMap holds
        // one view per role, so at most one start and one end are read.
        for (int k = 0; k < viewGroup.getChildCount(); k++) {
            if (viewGroup.getChildAt(k).getVisibility() != View.VISIBLE) {
                continue;
            }
            view = viewGroup.getChildAt(k);
            for (String key : dateFieldTypeMap.keySet()) {
                if (dateFieldTypeMap.get(key).equals(view)) {
                    if (view instanceof EditText) {
                        for (String keyName : dateTypeMap.keySet()) {
                            if (dateTypeMap.get(keyName).equals(view)) {
                                if (keyName.equals("rangeStartDateField")) {
                                    EditText text = (EditText)view;
                                    startDate = String.valueOf(text.getText());
                                }
                                if (keyName.equals("rangeEndDateField")) {
                                    EditText text = (EditText)view;
                                    endDate = String.valueOf(text.getText());
                                }
                            }
                        }
                    }
                }
            }
        }
            // Once all children are read, the collected start and end dates are compared, and a
            // ParseException leaves validDate as it was.
            try {
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd",
                                Locale.ENGLISH);

                // An empty field leaves its Date at the current moment. With both empty, start is
                // created first, so end is equal or later and the check passes; with only the end
                // set to the current day, its parsed midnight is earlier than start's time of day
                // and the check fails.
                Date start = new Date(), end = new Date();

                if (!startDate.equals("")) {
                    start =
                            simpleDateFormat.parse(startDate);
                }

                if (!endDate.equals("")) {
                    end = simpleDateFormat.parse(endDate);
                }

                // The range is valid when end is the same instant as start or later, so equal days
                // pass; an end earlier than the start shows the dialog and sets validDate false.
                if (!end.after(start) && !end.equals(start)) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .create();
                    alertDialog.setTitle(getResources().getString(R.string.datevalidtitle));
                    alertDialog.setMessage(getResources().getString(R.string.datevalidmsg));
                    alertDialog.setCancelable(false);
                    alertDialog.setIcon(R.drawable.ic_error_outline_black);
                    alertDialog.setButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    validDate = false;
                } else {
                    validDate = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        // All three results combine here; with no required, pattern or date fields visible, every
        // count is zero and the form is valid.
        if (childViews == validFields && totalReqValid == validPatterns && validDate) {
            formValid = true;
        }
    }

    /**
     * Builds the views for one template element fe and registers them in the shared maps.
     * parseTemplateSchema must already have filled keyList, schemaProperties and the parallel
     * lists and set fieldType and lastKeyword for this element; a key missing from keyList builds
     * nothing.
     */
    private void addFieldForUi(UI fe) {
        ResourcesTable resourcesTable = new ResourcesTable(
                getApplicationContext());

        // Stays empty unless the schema entry has a pattern or patternMessage, in which case it
        // becomes the field key and the field is registered for regex checks.
        String autoCompleteKey = "";

        boolean isFieldReadOnly = false;
        String prepopulateField = null;
        maxLength = 0;
        minLength = 0;

        // Finds fe's key in keyList; j, its position, is passed to the listeners as the field's
        // index.
        for (int j = 0; j < keyList.size(); j++) {
            if (fe.getKey().equals(keyList.get(j))) {

                String key = fe.getKey();
                currentKey = fe.getKey();
                // requiredField is overwritten only when the current key is in the required list.
                // After this loop it equals currentKey only for required fields.
                for (int k = 0;k < requiredKeys.length(); k++) {
                    try {
                        String name = requiredKeys.getString(k);
                        if (name.equals(currentKey)) {
                            requiredField = name;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reads the schema entry for the key: maxLength and minLength are cast straight to
                // int, default supplies readonly text, and readonly is parsed from its string
                // form, so only text equal to true, ignoring case, makes the field read-only.
                for (int aj = 0; aj < keyList.size(); aj++) {
                    String keyName = keyList.get(aj);
                    try {
                        if (keyName.equals(currentKey)) {
                            JSONObject jsonObject = schemaProperties
                                    .getJSONObject(keyName);
                            if (jsonObject.has("pattern")) {
                                patternValue = (String) jsonObject
                                        .get("pattern");
                                autoCompleteKey = keyName;
                            }
                            if (jsonObject.has("patternMessage")) {
                                patternMessage = (String) jsonObject
                                        .get("patternMessage");
                                autoCompleteKey = keyName;
                            }
                            if (jsonObject.has("maxLength")) {
                                maxLength = (int) jsonObject.get("maxLength");
                            }
                            if (jsonObject.has("minLength")) {
                                minLength = (int) jsonObject.get("minLength");
                            }
                            if (jsonObject.has("default")) {
                                prepopulateField = jsonObject.getString("default");
                            }
                            if (jsonObject.has("readonly")) {
                                isFieldReadOnly = Boolean.parseBoolean(jsonObject.getString("readonly"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Elements with their own type key are built by that form type; the else branch
                // builds the rest from the schema property's enum, type and format.
                if (fieldType != null
                        && !lastKeyword.equals("")) {

                    if (fe.getType().equals("text")) {
                        String title = fe.getTitle();

                        final String stringStartTag = "<<";
                        final String stringEndTag = ">>";

                        // Titles carry a resource key between << and >>. For "Enter <<Name>> now",
                        // indexOf gives 6, startIndex is 8, the first cut leaves "Name>> now" and
                        // the second "Name". A title without >> makes the second substring throw.
                        final int startIndex = title.indexOf(stringStartTag)
                                + stringStartTag.length();

                        title = title.substring(startIndex);
                        title = title
                                .substring(0, title.indexOf(stringEndTag));

                        // The extracted key is turned into display text for the stored language by
                        // the resource table; the same lookup runs in every branch.
                        String displayTextForKey = resourcesTable.getResourceValue(title,language);

                        labelView = new TextView(
                                this);
                        labelView.setText(displayTextForKey);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));

                        // Each view takes the current nextId, is appended to childViews and
                        // viewIds, and nextId moves on; the show and hide methods later rely on
                        // these stored ids.
                        labelView.setId(nextId);
                        childViews.add(labelView);
                        viewIds.add(nextId);
                        int firstTextId = nextId;
                        nextId++;

                        inputEditText = new EditText(
                                this);
                        inputEditText.setId(nextId);
                        childViews.add(inputEditText);
                        int firstEditTextId = nextId;
                        inputEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));

                        viewIds.add(nextId);
                        nextId++;

                        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);

                        inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                        inputEditText.setHint(fe.getPlaceholder());
                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // toAdd places the label and field inside questionContainer instead of the
                        // root layout, and idList records the next unused id.
                        if (toAdd) {
                            questionContainer.addView(labelView, titleParams);
                            questionContainer.addView(inputEditText, titleParams);
                            idList.add(nextId);
                        } else {

                            rootLayout.addView(labelView, titleParams);
                            rootLayout.addView(inputEditText, titleParams);
                        }

                        fieldIdMap
                                .put(fe.getKey(), inputEditText);

                        // Inside a conditional element both ids join visibleIds, so the element's
                        // condition can later show or hide them.
                        if (conditional) {
                            visibleIds.put(firstTextId);
                            visibleIds.put(firstEditTextId);
                        }

                        // The ReadingsTakenby field starts filled with the user name that onCreate
                        // read from the login table.
                        if (keyList.get(j).equals("ReadingsTakenby")) {
                            inputEditText.setText(userName);
                            inputEditText.setTextColor(getResources().getColor(R.color.textcolor));
                        }

                        // maxLength both widens the field in ems and caps input: with maxLength 10
                        // an eleventh character is rejected by the LengthFilter. minLength only
                        // sets a minimum width and does not check the entered length.
                        if (maxLength > 0) {
                            inputEditText.setMaxEms(maxLength);
                            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }

                        if (minLength > 0) {
                            inputEditText.setMinEms(minLength);
                        }

                        try {
                            // A required field is registered in primaryViews for validateLayout,
                            // and its label is rebuilt as the display text in black followed by a
                            // red asterisk, so Name becomes Name*; the other branches repeat this
                            // step.
                            if (requiredField.equals(currentKey)) {
                                primaryViews.put(fe.getKey(), inputEditText);
                                SpannableString str1 = new SpannableString(displayTextForKey);
                                builder = new SpannableStringBuilder();
                                str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey.length(), 0);
                                builder.append(str1);
                                SpannableString str2 = new SpannableString("*");
                                str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                builder.append(str2);
                                labelView.setText(builder, TextView.BufferType.SPANNABLE);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // patternViews, patternMap and patternMessages are filled together under the
                        // field's key. validateLayout matches the view with its regex and reads the
                        // message by that key.
                        if (autoCompleteKey.equals(currentKey)) {
                            patternViews.put(autoCompleteKey, inputEditText);
                            patternMap.put(autoCompleteKey, patternValue);
                            patternMessages.put(autoCompleteKey, patternMessage);
                        }

                        // A readonly field without a default is disabled and left empty; the
                        // thrown NullPointerException is caught right below and only logged. With
                        // a default the text is filled in first and then the field is disabled.
                        if (isFieldReadOnly) {
                            try {
                                if (prepopulateField == null) {
                                    inputEditText.setEnabled(false);
                                    throw new NullPointerException("Could not found default value from provided objects");
                                }
                                inputEditText.setText(prepopulateField);
                                inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                inputEditText.setEnabled(false);
                            }catch (NullPointerException e){
                                Log.d("NullPointer Exception", String.valueOf(e));
                            }
                        }


                    }

                    // A help element adds only a bold label, with no input and no registration in
                    // the field maps.
                    if (fe.getType().equals("help")) {
                        String title = fe.getTitle();

                        final String stringStartTag = "<<";
                        final String stringEndTag = ">>";

                        final int startIndex = title.indexOf(stringStartTag)
                                + stringStartTag.length();

                        title = title.substring(startIndex);
                        title = title
                                .substring(0, title.indexOf(stringEndTag));

                        String displayTextForKey = resourcesTable.getResourceValue(title,language);

                        labelView = new TextView(
                                this);
                        labelView.setText(displayTextForKey);
                        labelView.setTextSize(getResources().getDimension(R.dimen.helpTextView));
                        labelView.setTypeface(null, Typeface.BOLD);
                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));

                        labelView.setId(nextId);
                        childViews.add(labelView);
                        viewIds.add(nextId);
                        int helpTextId = nextId;
                        nextId++;

                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (toAdd) {
                            questionContainer.addView(labelView, titleParams);
                            idList.add(nextId);
                        } else {
                            rootLayout.addView(labelView, titleParams);
                        }

                        if (conditional) {
                            visibleIds.put(helpTextId);
                        }
                    }

                    // A rootView element makes questionContainer a titled vertical section, stores
                    // its id in rootId and registers it as ParentLinearLayout so validateLayout
                    // walks its question blocks. With toAdd the label goes into questionContainer
                    // and the container itself is not attached here.
                    if (fe.getType().equals("rootView")) {
                        String title = fe.getTitle();

                        String stringStartTag = "<<";
                        String stringEndTag = ">>";

                        int startIndex = title.indexOf(stringStartTag)
                                + stringStartTag.length();

                        title = title.substring(startIndex);
                        title = title
                                .substring(0, title.indexOf(stringEndTag));

                        String displayTextForKey = resourcesTable.getResourceValue(title,language);

                        labelView = new TextView(
                                this);
                        labelView.setText(displayTextForKey);
                        labelView.setTextSize(getResources().getDimension(R.dimen.helpTextView));
                        labelView.setTypeface(null, Typeface.BOLD);
                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));

                        labelView.setId(nextId);
                        childViews.add(labelView);
                        viewIds.add(nextId);
                        int firstLabelId = nextId;
                        nextId++;

                        questionContainer.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        questionContainer.setOrientation(LinearLayout.VERTICAL);
                        questionContainer.setId(nextId);
                        childViews.add(questionContainer);
                        rootId = nextId;
                        nextId++;
                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (toAdd) {
                            questionContainer.addView(labelView, titleParams);
                            idList.add(nextId);
                        } else {
                            rootLayout.addView(labelView, titleParams);
                            rootLayout.addView(questionContainer);
                        }

                        primaryViews
                                .put("ParentLinearLayout",
                                        questionContainer);
                        fieldIdMap
                                .put(fe.getKey(),
                                        questionContainer);
                        if (conditional) {
                            visibleIds.put(firstLabelId);
                        }
                    }

                    // Multi-line text field at least three lines tall; limits, required marker,
                    // pattern and readonly handling follow the text branch, except that readonly
                    // sets the default without checking it first.
                    if (fe.getType().equals("textarea")) {
                        String title = fe.getTitle();

                        String stringStartTag = "<<";
                        String stringEndTag = ">>";

                        int startIndex = title.indexOf(stringStartTag)
                                + stringStartTag.length();

                        title = title.substring(startIndex);
                        title = title
                                .substring(0, title.indexOf(stringEndTag));

                        String displayTextForKey = resourcesTable.getResourceValue(title,language);

                        labelView = new TextView(
                                this);
                        labelView.setText(displayTextForKey);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));

                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelView.setPadding(0, 20, 0, 0);

                        labelView.setId(nextId);
                        childViews.add(labelView);
                        viewIds.add(nextId);
                        int fieldId = nextId;
                        nextId++;

                        inputEditText = new EditText(
                                this);
                        inputEditText.setMinLines(3);

                        inputEditText.setId(nextId);
                        int multilineEditTextId = nextId;
                        inputEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));

                        inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));

                        viewIds.add(nextId);
                        childViews.add(inputEditText);
                        nextId++;

                        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                        inputEditText.setHint(fe.getPlaceholder());
                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (toAdd) {
                            questionContainer.addView(labelView, titleParams);
                            questionContainer.addView(inputEditText, titleParams);
                            idList.add(nextId);
                        } else {
                            rootLayout.addView(labelView, titleParams);
                            rootLayout.addView(inputEditText, titleParams);
                        }

                        fieldIdMap
                                .put(fe.getKey(), inputEditText);

                        if (conditional) {
                            visibleIds.put(fieldId);
                            visibleIds
                                    .put(multilineEditTextId);
                        }
                        if (maxLength > 0) {
                            inputEditText.setMaxEms(maxLength);
                            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }

                        if (minLength > 0) {
                            inputEditText.setMinEms(minLength);
                        }


                        if (requiredField.equals(currentKey)) {
                            primaryViews
                                    .put(fe.getKey(), inputEditText);

                            SpannableString str1 = new SpannableString(displayTextForKey);
                            builder = new SpannableStringBuilder();
                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey.length(), 0);
                            builder.append(str1);
                            SpannableString str2 = new SpannableString("*");
                            str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            builder.append(str2);
                            labelView.setText(builder, TextView.BufferType.SPANNABLE);
                        }

                        if (autoCompleteKey.equals(currentKey)) {
                            patternViews.put(autoCompleteKey, inputEditText);
                            patternMap.put(autoCompleteKey, patternValue);
                            patternMessages.put(autoCompleteKey, patternMessage);
                        }

                        if (isFieldReadOnly) {
                            inputEditText.setText(prepopulateField);
                            inputEditText.setEnabled(false);
                        }
                    }

                    // Image upload field: a label, a horizontal row inside a scroll view, a
                    // capture button and a confirmation strip. These views always go to rootLayout
                    // whatever toAdd is, and the key is added to uploadKeys.
                    if (fe.getType().equals("nwpFileUpload")) {

                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        String title = fe.getTitle();

                        final String stringStartTag = "<<";
                        final String stringEndTag = ">>";

                        final int startIndex = title.indexOf(stringStartTag)
                                + stringStartTag.length();

                        title = title.substring(startIndex);
                        title = title
                                .substring(0, title.indexOf(stringEndTag));

                        String displayTextForKey = resourcesTable.getResourceValue(title,language);

                        labelView = new TextView(
                                this);
                        labelView.setText(displayTextForKey);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        uploadKeys.add(keyList.get(j));

                        labelView.setId(nextId);
                        childViews.add(labelView);
                        viewIds.add(nextId);
                        int captureButtonLabelId = nextId;
                        nextId++;

                        rootLayout.addView(labelView, titleParams);

                        HorizontalScrollView scrollView = new HorizontalScrollView(this);
                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setId(nextId);
                        childViews.add(linearLayout);
                        // The scroll view, not the inner row, is stored in fieldIdMap and
                        // primaryViews; validateLayout looks through it to the row's children.
                        fieldIdMap.put(fe.getKey(), scrollView);
                        if (requiredField.equals(currentKey)) {
                            primaryViews.put(fe.getKey(), scrollView);
                            SpannableString str1 = new SpannableString(displayTextForKey);
                            builder = new SpannableStringBuilder();
                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey.length(), 0);
                            builder.append(str1);
                            SpannableString str2 = new SpannableString("*");
                            str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            builder.append(str2);
                            labelView.setText(builder, TextView.BufferType.SPANNABLE);
                        }

                        int fileUploadLayoutId = nextId;
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        scrollView.addView(linearLayout);
                        rootLayout.addView(scrollView, titleParams);

                        // layouts with layoutIds, and buttonList with buttonIds, keep the row and
                        // button of each upload field in matching order.
                        layouts.add(linearLayout);
                        int l = linearLayout.getId();
                        layoutIds.add(l);
                        viewIds.add(nextId);
                        nextId++;
                        // Button for image upload
                        Button button = new Button(this);
                        button.setText(getResources().getString(R.string.capture));
                        button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_camera_alt_black, 0, 0, 0);
                        button.setTextColor(getResources().getColor(R.color.textcolor));
                        button.setId(nextId);
                        childViews.add(button);
                        int buttonId = nextId;
                        viewIds.add(buttonId);
                        buttonList.add(button);
                        int id = button.getId();
                        buttonIds.add(id);
                        nextId++;

                        // LinearLayout for image upload
                        LinearLayout layout = new LinearLayout(this);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        // A weight sum of 10 with weight 9 on the message text leaves the
                        // remaining share to the divider and the yes text.
                        layout.setWeightSum(10);

                        TextView textView = new TextView(this);
                        textView.setId(nextId);
                        childViews.add(textView);
                        int textViewId = nextId;
                        textView.setText(getResources().getString(R.string.uploadimgmsg));
                        textView.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 9));
                        textView.setPadding(10,5,5,0);
                        textView.setTextSize(getResources().getDimension(R.dimen.album_title));

                        // The one-pixel divider gets no id; the increment after it moves past the
                        // message text's id, so the message and yes texts take consecutive ids.
                        View view = new View(this);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(1,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(layoutParams1);
                        view.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                        nextId++;
                        TextView textView2 = new TextView(this);
                        textView2.setId(nextId);
                        childViews.add(textView2);
                        int yesTextViewId = nextId;
                        textView2.setText(getResources().getString(R.string.yes));
                        textView2.setTextSize(getResources().getDimension(R.dimen.album_title));
                        textView2.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        textView2.setPadding(10,5,5,10);
                        textView2.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        final Drawable icon = getResources().getDrawable(R.mipmap.ic_done_white);

                        nextId++;

                        layout.addView(textView);
                        layout.addView(view);
                        layout.addView(textView2);

                        rootLayout.addView(button, titleParams);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        rootLayout.addView(layout, layoutParams);

                        // The strip's listener receives the field position j, the button, the
                        // strip, both texts and the check icon; the button's listener receives the
                        // button and j.
                        layout.setOnClickListener(new ImageConfirmClickListener(this, j, button, layout, textView, textView2, icon));
                        button.setOnClickListener(new SurveyCameraClickListener(this, button, j));

                        if (conditional) {
                            visibleIds.put(captureButtonLabelId);
                            visibleIds.put(fileUploadLayoutId);
                            visibleIds.put(buttonId);
                            visibleIds.put(textViewId);
                            visibleIds.put(yesTextViewId);
                            visibleIds.put(textView2.getId());
                        }
                    }

                    // Radio fields are matched ignoring case; the group is vertical and takes its
                    // id before its label does.
                    if (fe.getType().equalsIgnoreCase("radios")) {
                        RadioGroup rg = new RadioGroup(
                                this); // create the RadioGroup
                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rg.setLayoutParams(titleParams);
                        rg.setOrientation(RadioGroup.VERTICAL);

                        rg.setId(nextId);
                        childViews.add(rg);
                        viewIds.add(nextId);
                        int firstRadioGroupId = nextId;
                        nextId++;

                        // The definition comes from radioPropList at the key's position in
                        // radioKeys; a key that parseTemplateSchema did not classify as radios
                        // gives -1 and get throws.
                        int position = radioKeys.indexOf(key);

                        RadioProp obj = radioPropList.get(position);

                        String title = fe.getTitle();

                        final String stringStartTag = "<<";
                        final String stringEndTag = ">>";

                        final int startIndex = title.indexOf(stringStartTag)
                                + stringStartTag.length();

                        title = title.substring(startIndex);
                        title = title
                                .substring(0, title.indexOf(stringEndTag));

                        String displayTextForKey = resourcesTable.getResourceValue(title,language);

                        labelView = new TextView(
                                this);
                        labelView.setText(displayTextForKey);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));

                        labelView.setId(nextId);
                        childViews.add(labelView);
                        viewIds.add(nextId);
                        int radioLabelId = nextId;
                        nextId++;

                        try {
                            if (requiredField.equals(currentKey)) {
                                primaryViews.put(fe.getKey(), rg);
                                SpannableString str1 = new SpannableString(displayTextForKey);
                                builder = new SpannableStringBuilder();
                                str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey.length(), 0);
                                builder.append(str1);
                                SpannableString str2 = new SpannableString("*");
                                str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                builder.append(str2);
                                labelView.setText(builder, TextView.BufferType.SPANNABLE);
                            }
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }

                        // Each enum entry's name becomes one button; every button id goes into
                        // radioIds and radioList, and fieldIdMap ends up mapping the key to the
                        // group.
                        List<RadioProp.Enum1> list = obj.getmEnum1();
                        List<String> subList = new ArrayList<>();
                        for (int k = 0; k < list.size(); k++) {
                            subList.add(list.get(k).getName());
                        }
                        for (int k = 0; k < subList.size(); k++) {

                            radioButton = new RadioButton(
                                    this);
                            radioButton.setLayoutParams(titleParams);
                            radioButton.setText(subList.get(k));
                            radioButton.setTextColor(getResources().getColor(R.color.textcolor));
                            radioButton.setTextSize(getResources().getDimension(R.dimen.text_size));

                            radioButton.setId(nextId);
                            radioIds.add(nextId);
                            childViews.add(radioButton);
                            viewIds.add(nextId);
                            radioList.add(radioButton);
                            nextId++;

                            rg.addView(radioButton);

                            fieldIdMap
                                    .put(fe.getKey(), rg);
                        }

                        if (toAdd) {
                            questionContainer
                                    .addView(labelView, titleParams);
                            questionContainer
                                    .addView(rg, titleParams);
                            idList.add(nextId);
                        } else {
                            rootLayout.addView(labelView,
                                    titleParams);
                            rootLayout.addView(rg,
                                    titleParams);
                        }

                        // Choices in the group go to SurveyRadioListener, which receives the group
                        // and the field position j.
                        rg.setOnCheckedChangeListener(new SurveyRadioListener(this, rg, j));

                        if (conditional) {
                            visibleIds.put(radioLabelId);
                            visibleIds
                                    .put(firstRadioGroupId);
                        }
                    }

                    // strapselect elements become spinners; the index passed is the key's position
                    // in propertyKeys, or -1 when the key is absent.
                    if (fe.getType().equals("strapselect")) {
                        addSpinnerField(j, propertyKeys.indexOf(key));
                    }
                } else {
                    // Without a form type, the schema's Properties entry is turned back into JSON
                    // with Gson and its top-level keys decide the widget: a non-empty enum gives a
                    // spinner, otherwise the type string selects integer, boolean or a formatted
                    // field.
                    Gson mapper = new Gson();

                    int index = propertyKeys.indexOf(key);
                    String json = mapper
                            .toJson(propertiesList.get(index));

                    String propertyType = null;
                    String enumText = "";
                    int enumCount = 0;
                    String formatText = null;

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String jsonKey = iterator.next();

                            if (jsonKey.equals("enum")) {
                                enumText = "enum";

                                JSONArray jsonArray = jsonObject
                                        .getJSONArray(jsonKey);
                                enumCount = jsonArray.length();
                                enumText = "enum";
                            }

                            if (jsonKey.equals("format")) {
                                formatText = "format";
                            }

                            if (jsonKey.equals("type")) {
                                propertyType = (String) jsonObject
                                        .get(jsonKey);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!enumText.equals("") && enumCount != 0) {
                        addSpinnerField(j, index);
                    } else {
                        // A property with no type leaves propertyType null, and a switch on a null
                        // String throws NullPointerException.
                        switch (propertyType) {
                            case "integer":
                                if (propertiesList.get(index).getType().equals("integer")) {

                                    String title = fe.getTitle();

                                    final String stringStartTag = "<<";
                                    final String stringEndTag = ">>";

                                    final int startIndex = title.indexOf(stringStartTag)
                                            + stringStartTag.length();

                                    title = title.substring(startIndex);
                                    title = title
                                            .substring(0, title.indexOf(stringEndTag));

                                    String displayTextForKey = resourcesTable.getResourceValue(title,language);

                                    labelView = new TextView(
                                            this);
                                    labelView.setText(displayTextForKey);
                                    labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                    labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                    labelView.setPadding(0, 20, 0, 0);
                                    labelView.setTextColor(getResources().getColor(R.color.textcolor));

                                    labelView.setId(nextId);
                                    childViews.add(labelView);
                                    viewIds.add(nextId);
                                    int textViewId = nextId;
                                    nextId++;

                                    inputEditText = new EditText(
                                            this);
                                    inputEditText.setId(nextId);
                                    childViews
                                            .add(inputEditText);
                                    int editTextId = nextId;
                                    inputEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));

                                    inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));

                                    inputEditText
                                            .setInputType(InputType.TYPE_CLASS_NUMBER);

                                    viewIds.add(nextId);
                                    nextId++;

                                    inputEditText.setHint(fe
                                            .getPlaceholder());
                                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    if (toAdd) {
                                        questionContainer.addView(labelView, titleParams);
                                        questionContainer
                                                .addView(inputEditText, titleParams);
                                        idList.add(nextId);
                                    } else {
                                        rootLayout.addView(labelView, titleParams);
                                        rootLayout.addView(inputEditText,
                                                titleParams);
                                    }

                                    fieldIdMap
                                            .put(fe.getKey(), inputEditText);
                                    // A placeholder of exactly "Scored" marks an integer field as
                                    // a score source, and such fields get a ScoreTextWatcher
                                    // below.
                                    if (fe.getPlaceholder().equals(
                                            "Scored")) {
                                        scoredViews.add(inputEditText);
                                    }

                                    if (conditional) {
                                        visibleIds.put(textViewId);
                                        visibleIds.put(editTextId);
                                    }
                                    if (maxLength > 0) {
                                        inputEditText.setMaxEms(maxLength);
                                        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                                    }

                                    if (minLength > 0) {
                                        inputEditText.setMinEms(minLength);
                                    }


                                    try {
                                        if (requiredField.equals(currentKey)) {
                                            primaryViews.put(fe.getKey(), inputEditText);
                                            SpannableString str1 = new SpannableString(displayTextForKey);
                                            builder = new SpannableStringBuilder();
                                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey.length(), 0);
                                            builder.append(str1);
                                            SpannableString str2 = new SpannableString("*");
                                            str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                            builder.append(str2);
                                            labelView.setText(builder, TextView.BufferType.SPANNABLE);
                                        }
                                    }catch (NullPointerException e){
                                        e.printStackTrace();
                                    }

                                    if (autoCompleteKey.equals(currentKey)) {
                                        patternViews.put(autoCompleteKey, inputEditText);
                                        patternMap.put(autoCompleteKey, patternValue);
                                        patternMessages.put(autoCompleteKey, patternMessage);
                                    }

                                    if (isFieldReadOnly) {
                                        inputEditText.setText(prepopulateField);
                                        inputEditText.setEnabled(false);
                                    }

                                    if(scoredViews.contains(inputEditText)) {
                                        inputEditText.addTextChangedListener(new ScoreTextWatcher(this));
                                    }

                                    // Counts the attended male and female members
                                    if (fe.getKey().equals("NumberofMaleMembersAttended") ||
                                            fe.getKey().equals("NumberofFemaleMembersAttended")) {
                                        inputEditText.addTextChangedListener(new MemberCountWatcher(this));
                                    }
                                }

                                break;
                            case "boolean":

                                String title1 = fe.getTitle();

                                final String stringStartTag1 = "<<";
                                final String stringEndTag1 = ">>";

                                final int startIndex1 = title1.indexOf(stringStartTag1)
                                        + stringStartTag1.length();

                                title1 = title1.substring(startIndex1);
                                title1 = title1
                                        .substring(0, title1.indexOf(stringEndTag1));

                                String displayTextForKey1 = resourcesTable.getResourceValue(title1,language);

                                // A boolean property becomes a check box whose own text is the
                                // label, with no separate label view and no visibleIds entry;
                                // validateLayout treats a required one as answered only when it is
                                // checked.
                                CheckBox checkBox = new CheckBox(this);
                                checkBox.setId(nextId);
                                checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                                checkBox.setTextSize(getResources().getDimension(R.dimen.editText_size));

                                viewIds.add(nextId);
                                childViews.add(checkBox);
                                checkBox.setText(displayTextForKey1);

                                fieldIdMap.put(fe.getKey(), checkBox);


                                nextId++;


                                try {
                                    if (requiredField.equals(currentKey)) {
                                        primaryViews.put(fe.getKey(), checkBox);
                                        SpannableString str1 = new SpannableString(displayTextForKey1);
                                        builder = new SpannableStringBuilder();
                                        str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey1.length(), 0);
                                        builder.append(str1);
                                        SpannableString str2 = new SpannableString("*");
                                        str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                        builder.append(str2);
                                        checkBox.setText(builder, TextView.BufferType.SPANNABLE);
                                    }
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }

                                if (toAdd) {
                                    questionContainer.addView(checkBox);
                                    idList.add(nextId);
                                } else {
                                    rootLayout.addView(checkBox);
                                }


                                break;
                            default:
                                // formatText stays null when the property has no "format", and
                                // the item then builds no field.
                                if ("format".equals(formatText)) {
                                    // A date property builds a label and a non-focusable field
                                    // with a calendar icon, so taps go to the date picker
                                    // listener, which gets the field id in a one-item list. Both
                                    // views go to rootLayout whatever toAdd is.
                                    if (propertiesList.get(index).getFormat().equals("date")) {

                                        String title2 = fe.getTitle();

                                        final String stringStartTag2 = "<<";
                                        final String stringEndTag2 = ">>";

                                        final int startIndex2 = title2.indexOf(stringStartTag2) + stringStartTag2.length();

                                        title2 = title2.substring(startIndex2);
                                        title2 = title2
                                                .substring(0, title2.indexOf(stringEndTag2));


                                        String displayTextForKey3 = resourcesTable.getResourceValue(title2,language);

                                        labelView = new TextView(
                                                this);
                                        labelView.setText(displayTextForKey3);
                                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                        labelView.setPadding(0,
                                                20, 0, 0);
                                        labelView
                                                .setTextColor(getResources().getColor(R.color.textcolor));
                                        labelView.setId(nextId);
                                        childViews.add(labelView);
                                        viewIds.add(nextId);
                                        int secondTextId = nextId;
                                        nextId++;
                                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        rootLayout
                                                .addView(labelView, titleParams);
                                        inputEditText = new EditText(
                                                this);
                                        inputEditText.setId(nextId);
                                        inputEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                        Drawable img = getResources().getDrawable(R.mipmap.ic_date1);
                                        inputEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                                        int editTextDateId = nextId;
                                        inputEditText.setFocusable(false);
                                        viewIds.add(nextId);
                                        childViews
                                                .add(inputEditText);
                                        fieldIdMap
                                                .put(fe.getKey(), inputEditText);
                                        try {
                                            if (requiredField.equals(currentKey)) {
                                                primaryViews
                                                        .put(fe.getKey(),
                                                                inputEditText);
                                                SpannableString str1 = new SpannableString(displayTextForKey3);
                                                builder = new SpannableStringBuilder();
                                                str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey3.length(), 0);
                                                builder.append(str1);
                                                SpannableString str2 = new SpannableString("*");
                                                str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                                builder.append(str2);
                                                labelView.setText(builder, TextView.BufferType.SPANNABLE);
                                            }
                                        }catch (NullPointerException e){
                                            e.printStackTrace();
                                        }

                                        nextId++;

                                        dateFields
                                                .add(inputEditText);
                                        int id2 = inputEditText.getId();
                                        ArrayList<Integer> dateViewArrayList = new ArrayList<>();
                                        dateViewArrayList.add(id2);
                                        rootLayout.addView(inputEditText);
                                        inputEditText
                                                .setOnClickListener(new SurveyDatePickerListener(this, dateViewArrayList, fe));

                                        if (conditional) {
                                            visibleIds
                                                    .put(secondTextId);
                                            visibleIds
                                                    .put(editTextDateId);
                                        }
                                        // When the template named range fields, the field whose
                                        // key equals startDateKey or endDateKey is stored twice,
                                        // under its key and under its role name, for
                                        // validateLayout's order check.
                                        if (hasDateRange) {
                                            if (startDateKey.equals(fe.getKey())) {
                                                dateFieldTypeMap.put(startDateKey, inputEditText);
                                                dateTypeMap.put(startDateField, inputEditText);
                                            }
                                            if (endDateKey.equals(fe.getKey())) {
                                                dateFieldTypeMap.put(endDateKey, inputEditText);
                                                dateTypeMap.put(endDateField, inputEditText);
                                            }
                                        }

                                        if (isFieldReadOnly) {
                                            inputEditText.setText(prepopulateField);
                                            inputEditText.setEnabled(false);
                                        }
                                    }
                                    // The timepicker branch mirrors the date branch with a clock
                                    // icon and a time picker listener; a format matching neither
                                    // builds nothing.
                                    if (propertiesList.get(index).getFormat().equals("timepicker")) {

                                        String title4 = fe.getTitle();

                                        final String stringStartTag4 = "<<";
                                        final String stringEndTag4 = ">>";

                                        final int startIndex4 = title4.indexOf(stringStartTag4) + stringStartTag4.length();

                                        title4 = title4.substring(startIndex4);
                                        title4 = title4
                                                .substring(0, title4.indexOf(stringEndTag4));

                                        String displayTextForKey4 = resourcesTable.getResourceValue(title4,language);

                                        labelView = new TextView(
                                                this);
                                        labelView.setText(displayTextForKey4);
                                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                        labelView.setPadding(0,
                                                20, 0, 0);
                                        labelView
                                                .setTextColor(getResources().getColor(R.color.textcolor));
                                        labelView.setId(nextId);
                                        childViews.add(labelView);
                                        viewIds.add(nextId);
                                        int secondTitleId = nextId;
                                        nextId++;
                                        LinearLayout.LayoutParams titleParams4 = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        rootLayout
                                                .addView(labelView, titleParams4);

                                        inputEditText = new EditText(
                                                this);
                                        inputEditText.setId(nextId);
                                        inputEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                        Drawable img1 = getResources().getDrawable(R.drawable.ic_time);
                                        inputEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, img1, null);
                                        int editTextTimeId = nextId;
                                        inputEditText.setFocusable(false);
                                        viewIds.add(nextId);
                                        childViews.add(inputEditText);
                                        fieldIdMap.put(fe.getKey(), inputEditText);


                                        try {
                                            if (requiredField.equals(currentKey)) {
                                                primaryViews.put(fe.getKey(), inputEditText);
                                                SpannableString str1 = new SpannableString(displayTextForKey4);
                                                builder = new SpannableStringBuilder();
                                                str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey4.length(), 0);
                                                builder.append(str1);
                                                SpannableString str2 = new SpannableString("*");
                                                str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                                builder.append(str2);
                                                labelView.setText(builder, TextView.BufferType.SPANNABLE);
                                            }
                                        }catch (NullPointerException e){
                                            e.printStackTrace();
                                        }

                                        nextId++;

                                        dateFields
                                                .add(inputEditText);
                                        int id3 = inputEditText.getId();
                                        // This local idList shadows the field of the same name;
                                        // the listener receives two one-item lists holding the
                                        // same id.
                                        List<Integer> idList = new ArrayList<>();
                                        int textTimeId = inputEditText.getId();
                                        List<Integer> pId = new ArrayList<>();
                                        idList.add(id3);
                                        pId.add(textTimeId);
                                        rootLayout.addView(inputEditText);
                                        inputEditText
                                                .setOnClickListener(new SurveyTimePickerClickListener(this, idList, pId));

                                        if (conditional) {
                                            visibleIds
                                                    .put(secondTitleId);
                                            visibleIds
                                                    .put(editTextTimeId);
                                        }

                                        if (isFieldReadOnly) {
                                            inputEditText.setText(prepopulateField);
                                            inputEditText.setEnabled(false);
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides every view of the conditional blocks whose condition names the group held in
     * conditionKey but expects a value other than selectedValue. conditionKey must already hold
     * the group name, which showConditionalFields sets before calling; the work runs on a copy
     * parsed from conditionMap's text.
     */
    private void hideConditionalFields(String selectedValue) {
        try {
            conditionMapCopy  = new JSONObject(
                    String.valueOf(conditionMap));

            Iterator<String> iterator = conditionMapCopy
                    .keys();

            JSONArray conditionsArray = new JSONArray();

            while (iterator.hasNext()) {
                conditionExpression = iterator.next();

                // Parses an expression such as a.Gender=='Male': the key runs from after the last
                // dot to the last ==, giving Gender, and the value starts three characters after
                // == and drops the last character, giving Male.
                String key = conditionExpression
                        .substring(conditionExpression
                                .lastIndexOf(".") + 1, conditionExpression
                                .lastIndexOf("=="));
                String value = conditionExpression
                        .substring(conditionExpression
                                .lastIndexOf("==") + 3, conditionExpression
                                .length() - 1);

                if (conditionKey.equals(key)) {
                    if (!value.equals(selectedValue)) {
                        conditionsArray.put(conditionExpression);
                    }
                }
            }

            for (int i = 0; i < conditionsArray.length(); i++) {
                String conditionalKey = (String) conditionsArray.get(i);

                JSONArray conditionalIds = conditionMap
                        .getJSONArray(conditionalKey);

                for (int j = 0; j < conditionalIds.length(); j++) {
                    // The stored id is used as a position in childViews.
                    View v = childViews.get(conditionalIds.getInt(j));

                    if (v instanceof ImageView) {
                        ImageView imageView = (ImageView) v;
                        imageView.setVisibility(View.GONE);
                    }
                    if (v instanceof EditText) {
                        EditText ev = (EditText) v;
                        ev.setVisibility(View.GONE);
                    } else if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        tv.setVisibility(View.GONE);
                    }

                    // Hidden spinners go back to position 0, the placeholder, so the choice shown
                    // before hiding is cleared.
                    if (v instanceof Spinner) {
                        Spinner sp = (Spinner) v;
                        sp.setSelection(0);
                        sp.setVisibility(View.GONE);
                    }

                    if (v instanceof Button) {
                        Button bt = (Button) v;
                        bt.setVisibility(View.GONE);
                    }

                    if (v instanceof LinearLayout) {
                        LinearLayout ll = (LinearLayout) v;
                        ll.setVisibility(View.GONE);
                    }

                    if (v instanceof RadioButton) {
                        RadioButton rb = (RadioButton) v;
                        rb.setVisibility(View.GONE);
                    }

                    if (v instanceof CheckBox) {
                        CheckBox cb = (CheckBox) v;
                        cb.setVisibility(View.GONE);
                    }

                    // This last check matches every view, so each listed entry ends GONE whatever
                    // its type.
                    if (v instanceof View) {
                        View view = v;
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the spinner one level below parentKey with names from the address store, filtered by
     * the chosen value: District fills Block, Block fills Panchayat, Panchayat fills Village and
     * Village fills Habitation. Any other parentKey changes nothing. The child spinner is found in
     * fieldIdMap by its level name.
     */
    final void loadChildAddressSpinner(String value, String parentKey) {
        AddressControlStore addressControlStore = new AddressControlStore(getApplicationContext());
        if (parentKey.equals("District")) {
            try {
                JSONArray jsonArray = addressControlStore.getAddressFields(savedUserId, value, parentKey, "Block").getJSONArray("Response");
                Spinner sp = (Spinner) fieldIdMap.get("Block");
                spinnerItems = new ArrayList<>(Arrays.asList(items));
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                sp.setAdapter(spinnerAdapter);
                for (int k = 0; k < jsonArray.length(); k++) {
                    String corrdinate = (String) jsonArray.get(k);
                    // Entries look like name$rest; the part before the first $ is shown, and the
                    // whole entry is stored in valueMap under the name and in nameKeyMap under the
                    // name plus the level.
                    String name = corrdinate.split("\\$")[0];
                    valueMap.put(name, corrdinate);
                    String key1 = name.concat("Block");
                    nameKeyMap.put(key1, corrdinate);
                    spinnerItems.add(name);
                    // After each add the list is de-duplicated through a HashSet and re-sorted
                    // ignoring case; the placeholder's leading '-' sorts before digits and
                    // letters, so it stays first for ordinary names, and equal names collapse into
                    // one item.
                    Set<String> set = new HashSet<>();
                    set.addAll(spinnerItems);
                    spinnerItems.clear();
                    spinnerItems.addAll(set);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                // A list of at most two items, the placeholder plus one name, selects that name
                // automatically.
                if (spinnerItems.size() <= 2) {
                    sp.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (parentKey.equals("Block")) {
            try {
                JSONArray jsonArray = addressControlStore.getAddressFields(savedUserId, value, parentKey, "Panchayat").getJSONArray("Response");
                Spinner sp = (Spinner) fieldIdMap.get("Panchayat");
                spinnerItems = new ArrayList<>(Arrays.asList(items));
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                sp.setAdapter(spinnerAdapter);
                for (int k = 0; k < jsonArray.length(); k++) {
                    String corrdinate = (String) jsonArray.get(k);
                    String name = corrdinate.split("\\$")[0];
                    valueMap.put(name, corrdinate);
                    String key1 = name.concat("Panchayat");
                    nameKeyMap.put(key1, corrdinate);
                    spinnerItems.add(name);
                    Set<String> set = new HashSet<>();
                    set.addAll(spinnerItems);
                    spinnerItems.clear();
                    spinnerItems.addAll(set);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    sp.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (parentKey.equals("Panchayat")) {
            try {
                JSONArray jsonArray = addressControlStore.getAddressFields(savedUserId, value, parentKey, "Village").getJSONArray("Response");
                Spinner sp = (Spinner) fieldIdMap.get("Village");
                spinnerItems = new ArrayList<>(Arrays.asList(items));
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                sp.setAdapter(spinnerAdapter);
                for (int k = 0; k < jsonArray.length(); k++) {
                    String corrdinate = (String) jsonArray.get(k);
                    String name = corrdinate.split("\\$")[0];
                    valueMap.put(name, corrdinate);
                    String key1 = name.concat("Village");
                    nameKeyMap.put(key1, corrdinate);
                    spinnerItems.add(name);
                    Set<String> set = new HashSet<>();
                    set.addAll(spinnerItems);
                    spinnerItems.clear();
                    spinnerItems.addAll(set);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    sp.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (parentKey.equals("Village")) {
            try {
                JSONArray jsonArray = addressControlStore.getAddressFields(savedUserId, value, parentKey, "Habitation").getJSONArray("Response");
                Spinner sp = (Spinner) fieldIdMap.get("Habitation");
                spinnerItems = new ArrayList<>(Arrays.asList(items));
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                sp.setAdapter(spinnerAdapter);
                for (int k = 0; k < jsonArray.length(); k++) {
                    String corrdinate = (String) jsonArray.get(k);
                    String name = corrdinate.split("\\$")[0];
                    valueMap.put(name, corrdinate);
                    String key1 = name.concat("Habitation");
                    nameKeyMap.put(key1, corrdinate);
                    spinnerItems.add(name);
                    Set<String> set = new HashSet<>();
                    set.addAll(spinnerItems);
                    spinnerItems.clear();
                    spinnerItems.addAll(set);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    sp.setSelection(1);
                    spinnerAdapter.notifyDataSetChanged();
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one survey question block: a vertical layout lay0 with a required label, a radio
     * group of the given options and, when enabled, a disabled Mark field showing mark and a
     * required Score field. Children go into lay0 when toAdd is set, otherwise to rootLayout; lay0
     * itself is always appended to questionContainer.
     */
    private void addRadioQuestion(JSONArray array, String question1, String question2, String mark, boolean enabled) {
        LinearLayout lay0 = new LinearLayout(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lay0.setLayoutParams(titleParams);
        lay0.setOrientation(LinearLayout.VERTICAL);
        lay0.setId(nextId);
        nextId++;

        // The block is keyed by "Questions" plus the id the radio group takes next, so a block
        // with id 40 is stored as Questions41, and it is placed in primaryViews so validateLayout
        // walks into it.
        viewMap.put("Questions"+nextId, lay0);
        primaryViews.put("Questions"+nextId, lay0);

        RadioGroup rg = new RadioGroup(
                this); // create the RadioGroup
        titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rg.setLayoutParams(titleParams);
        rg.setOrientation(RadioGroup.VERTICAL);

        rg.setId(nextId);
        childViews.add(rg);
        viewIds.add(nextId);
        int firstRadioGroupId = nextId;
        nextId++;

        String displayTextForKey = "";

        // Only a locale string exactly equal to en shows question1; one with a country part, such
        // as en_US, shows question2.
        if (locale.equals("en")) {
            displayTextForKey = question1;
        } else {
            displayTextForKey = question2;
        }

        labelView = new TextView(
                this);
        labelView.setText(displayTextForKey);
        labelView.setTextColor(getResources().getColor(R.color.textcolor));
        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView.setPadding(0, 20, 0, 0);
        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));

        labelView.setId(nextId);
        childViews.add(labelView);
        viewIds.add(nextId);
        int radioLabelId = nextId;
        nextId++;

        try {
            // The group is stored in viewMap under its display text, which is how validateLayout's
            // nested walk finds it; two questions with the same text share one key.
            viewMap.put(displayTextForKey, rg);
            SpannableString str1 = new SpannableString(displayTextForKey);
            builder = new SpannableStringBuilder();
            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey.length(), 0);
            builder.append(str1);
            SpannableString str2 = new SpannableString("*");
            str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
            builder.append(str2);
            labelView.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                String name = array.getString(i);

                radioButton = new RadioButton(
                        this);
                radioButton.setLayoutParams(titleParams);
                radioButton.setText(name);
                radioButton.setTextColor(getResources().getColor(R.color.textcolor));
                radioButton.setTextSize(getResources().getDimension(R.dimen.text_size));

                radioButton.setId(nextId);
                radioIds.add(nextId);
                childViews.add(radioButton);
                viewIds.add(nextId);
                radioList.add(radioButton);
                nextId++;

                rg.addView(radioButton);

                fieldIdMap
                        .put(displayTextForKey, rg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (toAdd) {
            lay0
                    .addView(labelView, titleParams);
            lay0
                    .addView(rg, titleParams);
            idList.add(nextId);
        } else {
            rootLayout.addView(labelView,
                    titleParams);
            rootLayout.addView(rg,
                    titleParams);
        }

        // Choices go to RadioGroupCheckListener with the group and its display text.
        rg.setOnCheckedChangeListener(new RadioGroupCheckListener(this, rg, displayTextForKey));

        if (conditional) {
            visibleIds.put(radioLabelId);
            visibleIds
                    .put(firstRadioGroupId);
        }

        // The Mark and Score labels use English words for the en locale and fixed non-English text
        // for any other.
        if (enabled) {
            String marksKey = "";
            if (locale.equals("en")) {
                marksKey = "Mark";
            } else {
                marksKey = "गुण";
            }

            labelView = new TextView(
                    this);
            labelView.setText(marksKey);
            labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
            labelView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            labelView.setPadding(0, 20, 0, 0);
            labelView.setTextColor(getResources().getColor(R.color.textcolor));

            labelView.setId(nextId);
            childViews.add(labelView);
            viewIds.add(nextId);
            int firstTextId = nextId;
            nextId++;

            inputEditText = new EditText(
                    this);
            inputEditText.setId(nextId);
            childViews.add(inputEditText);
            int firstEditTextId = nextId;
            inputEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));
            viewIds.add(nextId);

            // The Mark field is keyed as the label plus its id, such as Mark57, in fieldIdMap and
            // errorTextByKey; it is not put in viewMap, so validateLayout does not check it.
            fieldIdMap
                    .put(marksKey + nextId, inputEditText);
            errorTextByKey.put(marksKey + nextId, marksKey);
            nextId++;

            LinearLayout.LayoutParams titleParams0 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (toAdd) {
                lay0
                        .addView(labelView, titleParams0);
                lay0
                        .addView(inputEditText, titleParams0);
                idList.add(nextId);
            } else {

                rootLayout.addView(labelView, titleParams0);
                rootLayout.addView(inputEditText, titleParams0);
            }

            if (conditional) {
                visibleIds.put(firstTextId);
                visibleIds.put(firstEditTextId);
            }

            try {
                // requiredField and currentKey still hold what the last addFieldForUi call left;
                // when they match, primaryViews gets the Mark field under that call's UI key.
                if (requiredField.equals(currentKey)) {
                    primaryViews.put(currentUi.getKey(), inputEditText);
                    SpannableString str1 = new SpannableString(marksKey);
                    builder = new SpannableStringBuilder();
                    str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, marksKey.length(), 0);
                    builder.append(str1);
                    SpannableString str2 = new SpannableString("*");
                    str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                    builder.append(str2);
                    labelView.setText(builder, TextView.BufferType.SPANNABLE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // The mark from the question is shown read-only.
            inputEditText.setText(mark);
            inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));
            inputEditText.setEnabled(false);


            String scoreKey = "";
            if (locale.equals("en")) {
                scoreKey = "Score";
            } else {
                scoreKey = "प्राप्त गुण";
            }

            labelView = new TextView(
                    this);
            labelView.setText(scoreKey);
            labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
            labelView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            labelView.setPadding(0, 20, 0, 0);
            labelView.setTextColor(getResources().getColor(R.color.textcolor));

            labelView.setId(nextId);
            childViews.add(labelView);
            viewIds.add(nextId);
            int firstTextId1 = nextId;
            nextId++;

            inputEditText = new EditText(
                    this);
            inputEditText.setId(nextId);
            childViews.add(inputEditText);
            int firstEditTextId1 = nextId;
            inputEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
            inputEditText.setTextColor(getResources().getColor(R.color.inputcolor));
            inputEditText
                    .setInputType(InputType.TYPE_CLASS_NUMBER);

            viewIds.add(nextId);

            // The Score field is also placed in viewMap, so validateLayout requires it to be
            // non-empty and shows the label stored in errorTextByKey when it is empty.
            fieldIdMap
                    .put(scoreKey + nextId, inputEditText);
            viewMap.put(scoreKey + nextId, inputEditText);
            errorTextByKey.put(scoreKey + nextId, scoreKey);
            nextId++;

            inputEditText.setHint(scoreKey);

            if (conditional) {
                visibleIds.put(firstTextId1);
                visibleIds.put(firstEditTextId1);
            }

            SpannableString str1 = new SpannableString(scoreKey);
            builder = new SpannableStringBuilder();
            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, scoreKey.length(), 0);
            builder.append(str1);
            SpannableString str2 = new SpannableString("*");
            str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
            builder.append(str2);
            labelView.setText(builder, TextView.BufferType.SPANNABLE);

            if (toAdd) {
                lay0
                        .addView(labelView, titleParams0);
                lay0
                        .addView(inputEditText, titleParams0);
                idList.add(nextId);
            } else {
                rootLayout.addView(labelView, titleParams0);
                rootLayout.addView(inputEditText, titleParams0);
            }

            // Every Score field joins scoredViews and gets a SumTextWatcher.
            scoredViews.add(inputEditText);

            if(scoredViews.contains(inputEditText)) {
                inputEditText.addTextChangedListener(new SumTextWatcher(this));
            }
        }
        questionContainer.addView(lay0);
    }

    /**
     * Reads the Questions array and the MarksForQuestion flag and builds one block per question
     * through addRadioQuestion. Objective Type offers the four options in order, Yes No Type
     * offers Yes and No, and other types are skipped. A missing Mark leaves "0"; any other missing
     * key throws JSONException, which ends the loop and skips the remaining questions.
     */
    final void addQuestions(JSONObject marks) {
        try {
            questions = marks.getJSONArray("Questions");
            boolean isEnabled = marks.getBoolean("MarksForQuestion");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject object = questions.getJSONObject(i);
                String question1 = object.getString("SurveyQuestion");
                String question2 = object.getString("SurveyQuestionInMarathi");
                questionType = object.getString("SelectTypeofQuestions");
                String msg = "0";
                if (object.has("Mark")) {
                    msg = String.valueOf(object.getInt("Mark"));
                }

                if (questionType.equals("Objective Type")) {
                    JSONArray array = new JSONArray();
                    String option1 = object.getString("OptionFirst");
                    String option2 = object.getString("OptionSecond");
                    String option3 = object.getString("OptionThird");
                    String option4 = object.getString("OptionFour");
                    array.put(option1);
                    array.put(option2);
                    array.put(option3);
                    array.put(option4);

                    addRadioQuestion(array, question1, question2, msg, isEnabled);
                }
                if (questionType.equals("Yes No Type")) {
                    JSONArray array = new JSONArray();
                    array.put("Yes");
                    array.put("No");
                    addRadioQuestion(array, question1, question2, msg, isEnabled);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the views of the conditional block whose condition names grpName with the given value,
     * then hides blocks for the same group with other values. For each expression on grpName,
     * matching or not, hideConditionalFields(value) runs with conditionKey equal to grpName at
     * that moment.
     */
    final void showConditionalFields(String value, String grpName) {
        try {
            conditionMapCopy = new JSONObject(
                    String.valueOf(conditionMap));

            Iterator<String> keys = conditionMapCopy.keys();
            while (keys.hasNext()) {
                conditionExpression = keys.next();
                conditionKey = conditionExpression
                        .substring(conditionExpression
                                .lastIndexOf(".") + 1, conditionExpression
                                .lastIndexOf("=="));
                String conditionValue = conditionExpression
                        .substring(conditionExpression
                                .lastIndexOf("==") + 3, conditionExpression
                                .length() - 1);

                if (conditionKey.equals(grpName)) {

                    if (conditionValue.equals(value)) {
                        JSONArray conditionalKeys = conditionMapCopy
                                .getJSONArray(conditionExpression);

                        for (int i = 0; i < conditionalKeys.length(); i++) {
                            View v = childViews.get(conditionalKeys.getInt(i));

                            if (v instanceof ImageView) {
                                ImageView imageView = (ImageView) v;
                                imageView.setVisibility(View.VISIBLE);
                            }
                            // The TextView check also covers EditText, Button, CheckBox and
                            // RadioButton, which extend it, and the final View check makes every
                            // listed view VISIBLE.
                            if (v instanceof TextView) {
                                TextView tv = (TextView) v;
                                tv.setVisibility(View.VISIBLE);
                            }

                            if (v instanceof EditText) {
                                EditText ev = (EditText) v;
                                ev.setVisibility(View.VISIBLE);
                            }

                            if (v instanceof Spinner) {
                                Spinner sp = (Spinner) v;
                                sp.setVisibility(View.VISIBLE);
                            }

                            if (v instanceof Button) {
                                Button bt = (Button) v;
                                bt.setVisibility(View.VISIBLE);
                            }

                            if (v instanceof LinearLayout) {
                                LinearLayout ll = (LinearLayout) v;
                                ll.setVisibility(View.VISIBLE);
                            }

                            if (v instanceof RadioButton) {
                                RadioButton rb = (RadioButton) v;
                                rb.setVisibility(View.VISIBLE);
                            }

                            if (v instanceof CheckBox) {
                                CheckBox cb = (CheckBox) v;
                                cb.setVisibility(View.VISIBLE);
                            }
                            if (v instanceof View) {
                                View view = v;
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    hideConditionalFields(value);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the template in two passes over the same object. The first walks
     * TemplateSchema.properties to fill keyList, requiredKeys, schemaPatterns and the parallel
     * radio and property lists; the second walks TemplateForm and calls addFieldForUi per element,
     * relying on the first pass's lists. An empty object throws a NullPointerException that each
     * pass catches and logs.
     */
    final void parseTemplateSchema(JSONObject obj) {
        try {
            if (obj.length() == 0) {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            }
            JSONObject jsonObject = new JSONObject(obj.toString());
            JSONObject templateSchema = jsonObject.getJSONObject("TemplateSchema");
            schemaProperties = templateSchema
                    .getJSONObject("properties");

            if (templateSchema.has("required")) {
                requiredKeys = templateSchema.getJSONArray("required");
            }

            JSONObject nestedProperties = new JSONObject();
            Iterator<String> mainIterator = schemaProperties.keys();
            while (mainIterator.hasNext()) {
                String key = mainIterator.next();
                JSONObject nestedObject = (JSONObject) schemaProperties
                        .get(key);

                // keyList stays free of duplicates; addFieldForUi scans it to decide whether an
                // element's key belongs to the schema.
                if (!keyList.contains(key)) {
                    keyList.add(key);
                }

                Iterator<String> nestedKeys = nestedObject.keys();
                // A property counts as a radio field only when its meta.fieldtype is radios;
                // otherwise it goes to propertyKeys and propertiesList. Each key list grows
                // together with its object list, which keeps indexOf positions valid for lookups.
                isPropertyField = true;
                while (nestedKeys.hasNext()) {
                    String nestedKey = nestedKeys.next();

                    if (nestedKey.equals("meta")) {
                        JSONObject metaObject = (JSONObject) nestedObject
                                .get(nestedKey);

                        Iterator<String> metaKeys = metaObject.keys();
                        while (metaKeys.hasNext()) {
                            String metaField = metaKeys.next();

                            if (metaField.equals("fieldtype")) {
                                if (((String) metaObject.get(metaField))
                                        .equals("radios")) {
                                    isPropertyField = false;
                                }
                            }
                        }
                    }
                    if (nestedObject.has("pattern")) {
                        String pattern = (String) nestedObject
                                .get("pattern");
                        schemaPatterns.put(key, pattern);
                    }

                    // This array check sits inside the loop over the property's own keys, so it
                    // runs once for each of those keys.
                    if (nestedObject.has("type")
                            && nestedObject.getString("type")
                            .equals("array")) {
                        if (nestedObject.has("items")) {
                            // The nested items' properties are collected in nestedProperties and
                            // added to schemaProperties after the outer loop, so addFieldForUi
                            // can look up both top-level and item keys.
                            JSONObject itemProperties = nestedObject.getJSONObject("items").getJSONObject("properties");

                            Iterator<String> itemIterator = itemProperties.keys();
                            while (itemIterator.hasNext()) {
                                String itemKey = itemIterator.next();

                                JSONObject itemObject = (JSONObject) itemProperties.get(itemKey);
                                nestedProperties.put(itemKey, itemObject);

                                if (!keyList.contains(itemKey)) {
                                    keyList.add(itemKey);
                                }

                                Iterator<String> itemIterator1 = itemObject.keys();
                                isPropertyField = true;

                                while (itemIterator1.hasNext()) {
                                    String itemKey1 = itemIterator1.next();

                                    if (itemKey1.equals("meta")) {
                                        JSONObject metaObject = (JSONObject) itemObject
                                                .get(itemKey1);

                                        Iterator<String> metaKeys1 = metaObject.keys();
                                        while (metaKeys1.hasNext()) {
                                            String metaField1 = metaKeys1.next();

                                            if (metaField1.equals("fieldtype")) {
                                                if (((String) metaObject.get(metaField1))
                                                        .equals("radios")) {
                                                    isPropertyField = false;
                                                }
                                            }
                                        }
                                    }
                                    if (itemObject.has("pattern")) {
                                        String pattern = (String) itemObject
                                                .get("pattern");
                                        schemaPatterns.put(itemKey, pattern);
                                    }

                                }
                                if (!isPropertyField) {
                                    Gson mapper = new Gson();
                                    radioKeys.add(itemKey);
                                    RadioProp radioProp = (RadioProp) mapper.fromJson(
                                            itemObject.toString(), RadioProp.class);
                                    radioPropList.add(radioProp);
                                } else {
                                    Gson mapper = new Gson();
                                    propertyKeys.add(itemKey);
                                    Properties properties = (Properties) mapper.fromJson(
                                            itemObject.toString(),
                                            Properties.class);
                                    propertiesList.add(properties);
                                }
                            }
                        }
                    }
                }
                if (!isPropertyField) {
                    Gson mapper = new Gson();

                    radioKeys.add(key);

                    RadioProp radioProp = (RadioProp) mapper.fromJson(
                            nestedObject.toString(), RadioProp.class);
                    radioPropList.add(radioProp);

                } else {
                    Gson mapper = new Gson();

                    propertyKeys.add(key);

                    Properties properties = (Properties) mapper.fromJson(
                            nestedObject.toString(), Properties.class);

                    propertiesList.add(properties);
                }
            }
            // Item properties are added to schemaProperties only when no top-level property
            // already uses the same key.
            Iterator<String> nestedIterator = nestedProperties.keys();
            while (nestedIterator.hasNext()) {
                String itemKey = nestedIterator.next();
                if (!schemaProperties.has(itemKey)) {
                    schemaProperties.put(itemKey, nestedProperties.get(itemKey));
                }
            }
        }catch (NullPointerException e){
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (obj.length() == 0) {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            }
            JSONObject templateObject = new JSONObject(obj.toString());

            templateForm = templateObject.getJSONArray("TemplateForm");
            // Items of a "notitle" element; they are added when a later element has no type of its own
            JSONArray itemsArray = new JSONArray();

            // Each element starts with fieldType and lastKeyword cleared; the scan over its keys
            // then sets them, the condition name and any display field.
            for (int i = 0; i < templateForm.length(); i++) {
                fieldType = "";
                lastKeyword = "";

                currentFormItem = templateForm.getJSONObject(i);

                Iterator<String> iterator = currentFormItem.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    if (key.equals("type")) {
                        lastKeyword = "type";

                        try {
                            fieldType = (String) currentFormItem.get(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (key.equals("condition")) {
                        try {
                            conditionKeyName = (String) currentFormItem.get(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (key.equals("meta")) {
                        JSONObject metaObject = (JSONObject) currentFormItem
                                .get("meta");

                        if (metaObject.has("DataTextField")) {
                            String accessHistory = metaObject
                                    .getString("DataTextField");
                            displayTextMap.put(
                                    (String) currentFormItem.get("key"),
                                    accessHistory);
                        }
                    }

                    // notitle is taken only when no type key came earlier in the element's key
                    // order.
                    if (lastKeyword.equals("") && key.equals("notitle")) {
                        itemsArray = currentFormItem.getJSONArray("items");
                    }
                }

                // A conditional element builds each item with conditional true, gathers their ids
                // in a fresh visibleIds, stores that array in conditionMap under the element's
                // condition name, and then hides every conditional view registered so far.
                if (fieldType.equals("conditional")) {
                    conditional = true;

                    JSONArray jsonArray = currentFormItem.getJSONArray("items");

                    int len = jsonArray.length(), counter = 0;
                    visibleIds = new JSONArray();
                    for (itemIndex = 0; itemIndex < jsonArray.length(); itemIndex++) {
                        counter++;
                        fieldType = "";
                        lastKeyword = "";
                        currentFormItem = jsonArray
                                .getJSONObject(itemIndex);

                        Iterator<String> itemIterator = currentFormItem.keys();

                        while (itemIterator.hasNext()) {
                            String key = itemIterator.next();

                            if (key.equals("type")) {
                                lastKeyword = "type";

                                try {
                                    fieldType = (String) currentFormItem
                                            .get(key);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (key.equals("meta")) {
                                JSONObject metaObject = (JSONObject) currentFormItem
                                        .get("meta");

                                if (metaObject.has("DataTextField")) {
                                    String accessHistory = metaObject
                                            .getString("DataTextField");
                                    displayTextMap.put(
                                            (String) currentFormItem.get("key"),
                                            accessHistory);
                                }
                            }
                        }

                        // currentUi is set before addFieldForUi because addSpinnerField and
                        // addRadioQuestion read it rather than the parameter.
                        currentUi = new Gson().fromJson(currentFormItem.toString(), UI.class);

                        // Range keys are kept for the date branch of addFieldForUi; hasDateRange
                        // stays true for the rest of the parse once any element names a range
                        // field.
                        if (currentFormItem.has("rangeStartDateField")) {
                            hasDateRange = true;
                            startDateKey = currentFormItem.getString("rangeStartDateField");

                            startDateField = "rangeStartDateField";
                        }

                        if (currentFormItem.has("rangeEndDateField")) {
                            hasDateRange = true;
                            endDateKey = currentFormItem.getString("rangeEndDateField");

                            endDateField = "rangeEndDateField";
                        }
                        uiList.add(currentUi);

                        formParsed = true;

                        addFieldForUi(currentUi);
                    }

                    // counter equals len once every item has been visited, so the condition's ids
                    // are stored after the last item is built.
                    if (len == counter) {
                        try {
                            conditionMap.put(conditionKeyName,
                                    visibleIds);
                            hideAllFields();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!fieldType.equals("") || itemsArray.length() == 0) {
                    conditional = false;
                    currentUi = new Gson().fromJson(currentFormItem.toString(), UI.class);

                    if (currentFormItem.has("rangeStartDateField")) {
                        hasDateRange = true;
                        startDateKey = currentFormItem.getString("rangeStartDateField");

                        startDateField = "rangeStartDateField";
                    }

                    if (currentFormItem.has("rangeEndDateField")) {
                        hasDateRange = true;
                        endDateKey = currentFormItem.getString("rangeEndDateField");

                        endDateField = "rangeEndDateField";
                    }

                    if (currentFormItem.has("meta")) {
                        JSONObject metaObject = (JSONObject) currentFormItem
                                .get("meta");

                        if (metaObject.has("DataTextField")) {
                            String accessHistory = metaObject
                                    .getString("DataTextField");
                            displayTextMap.put(
                                    (String) currentFormItem.get("key"),
                                    accessHistory);
                        }
                    }

                    uiList.add(currentUi);
                    addFieldForUi(currentUi);
                } else {
                    // Otherwise the element has no type and notitle items are known, so those
                    // items are built; the notitle element itself reaches this branch in its own
                    // pass.
                    for (int j = 0; j < itemsArray.length(); j++) {
                        fieldType = "";
                        lastKeyword = "";

                        JSONObject itemObject = itemsArray
                                .getJSONObject(j);
                        conditional = false;
                        Gson mapper = new Gson();

                        String key = itemObject
                                .getString("key");

                        if (itemObject.has("type")) {
                            lastKeyword = "type";
                            try {
                                fieldType = (String) itemObject.get("type");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (itemObject.has("meta")) {
                            JSONObject metaObject = (JSONObject) itemObject
                                    .get("meta");

                            if (metaObject.has("DataTextField")) {
                                String accessHistory = metaObject
                                        .getString("DataTextField");
                                displayTextMap.put(
                                        (String) itemObject.get("key"),
                                        accessHistory);
                            }
                        }

                        // Keys are cut to the part after the last dot, so a.b.Name becomes Name,
                        // and a key without a dot stays whole because lastIndexOf returns -1. The
                        // DataTextField is stored once under the full key above and again under
                        // the short key below.
                        key = key.substring(key.lastIndexOf(".") + 1);
                        itemObject.put("key", key);

                        currentUi = mapper.fromJson(itemObject.toString(), UI.class);

                        if (itemObject.has("rangeStartDateField")) {
                            hasDateRange = true;
                            startDateKey = itemObject.getString("rangeStartDateField");
                            startDateField = "rangeStartDateField";
                        }

                        if (itemObject.has("rangeEndDateField")) {
                            hasDateRange = true;
                            endDateKey = itemObject.getString("rangeEndDateField");
                            endDateField = "rangeEndDateField";
                        }

                        if (itemObject.has("meta")) {
                            JSONObject metaObject = (JSONObject) itemObject
                                    .get("meta");

                            if (metaObject.has("DataTextField")) {
                                String accessHistory = metaObject
                                        .getString("DataTextField");
                                displayTextMap.put(
                                        (String) itemObject.get("key"),
                                        accessHistory);
                            }
                        }
                        uiList.add(currentUi);
                        addFieldForUi(currentUi);
                    }
                }
            }
        }catch (NullPointerException e){
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows On with the online icon or Off with the red offline icon; nothing happens before the
     * menu exists.
     */
    private void updateOfflineMenu(boolean isOnline) {
        if (actionMenu != null) {
            MenuItem offlineMenuItem = actionMenu.findItem(R.id.action_offline_mode);
            MenuItem onlineMenuItem = actionMenu.findItem(R.id.action_online_mode);

            if (isOnline) {
                offlineMenuItem.setTitle("On");
                onlineMenuItem.setIcon(R.drawable.ic_online);
            } else {
                offlineMenuItem.setTitle("Off");
                onlineMenuItem.setIcon(R.drawable.ic_offline_red);
            }
        }
    }

    /**
     * Writes Green, Yellow or Red into the SurveyOutcome field, testing the bands in that order.
     * With green 0 to 10 and yellow 10 to 20, a score of 10 is Yellow and 20 matches neither, so
     * the field is left unchanged. With all bounds at their initial 0, every band is empty and the
     * method returns at once.
     */
    @SuppressLint("SetTextI18n")
    final void updateOutcome(int score) {
        EditText editText;
        String outcome = "";
        if (score >= greenMin && score < greenMax) {
            editText = ((EditText)fieldIdMap.get("SurveyOutcome"));
            outcome = "Green";
        }
        else if (score >= yellowMin && score < yellowMax) {
            editText = ((EditText)fieldIdMap.get("SurveyOutcome"));
            outcome = "Yellow";
        }
        else if (score >= redMin && score < redMax) {
            editText = ((EditText)fieldIdMap.get("SurveyOutcome"));
            outcome = "Red";
        }
        else {
            return;
        }
        editText.setText(outcome);
    }

    /**
     * Fills the spinner of an address field (District, Block, Panchayat, Village or Habitation)
     * from the user's address data; other keys are ignored. The spinner is found in fieldIdMap by
     * currentUi's key, so the field must be registered before this runs.
     */
    private void loadDistrictSpinner() {
        ArrayList<String> array = new ArrayList<>();
        if (currentUi.getKey().equals("District") || currentUi.getKey().equals("Block") || currentUi.getKey().equals("Panchayat")
                || currentUi.getKey().equals("Village") || currentUi.getKey().equals("Habitation")) {

            AddressControlStore addressControlStore = new AddressControlStore(getApplicationContext());
            JSONObject jsonObject = addressControlStore.getAddresses(savedUserId);

            try {
                if (jsonObject.length() != 0 || jsonObject != null) {
                    spinnerItems = new ArrayList<>(Arrays.asList(items));
                    spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);

                    String key = currentUi.getKey();
                    Spinner sp = ((Spinner) fieldIdMap.get(key));
                    sp.setAdapter(spinnerAdapter);

                    JSONArray arr = jsonObject.getJSONArray("Response");

                    for (int index = 0; index < arr.length(); index++) {
                        JSONObject conArr = arr.getJSONObject(index);

                        JSONArray jsonArray = new JSONArray();

                        if (conArr.has(key)) {
                            jsonArray = conArr.getJSONArray(key);
                        }
                        try {
                            // An entry without names for the key throws a NullPointerException
                            // caught just below, so the loop moves on to the next entry.
                            if (jsonArray == null || jsonArray.length() == 0) {
                                throw new NullPointerException("Could not found default value from provided objects");
                            }
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                String name = jsonObject2.getString(key);
                                array.add(name);
                            }

                            // array accumulates across entries. Names reach the spinner only while
                            // exactly one name has been collected; that single choice is then
                            // selected and the spinner disabled. With more names the spinner keeps
                            // just the placeholder.
                            int count = array.size();
                            if (count == 0 || count > 1) {
                                sp.setAdapter(spinnerAdapter);
                                spinnerAdapter.notifyDataSetChanged();
                            }
                            if (count != 0 && count <= 1) {
                                for (int j = 0; j < array.size(); j++) {
                                    String corrdinate = array.get(j);
                                    String x = corrdinate.split("\\$")[0];
                                    valueMap.put(x, corrdinate);
                                    String key1 = x.concat(key);
                                    nameKeyMap.put(key1, corrdinate);
                                    spinnerItems.add(x);
                                    spinnerAdapter.notifyDataSetChanged();
                                }

                                if (count == 1) {
                                    if (spinnerItems.size() <= 2) {
                                        sp.setSelection(1);
                                        sp.setEnabled(false);
                                        spinnerAdapter.notifyDataSetChanged();
                                    }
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
     * Opens the non-cancelable save confirmation dialog. Finishing the yes ripple runs
     * SurveySubmitRippleListener, finishing the no ripple runs RippleDismissListener, and the
     * plain button clicks go to separate listeners.
     */
    final void showSaveDialog() {
        Log.e("WSSD", "SAVE CLICKED");
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox);
        yesRipple = (RippleView) dialog
                .findViewById(R.id.rippleYes);

        noRipple = (RippleView) dialog
                .findViewById(R.id.rippleNo);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        dialog.show();

        Button yesBtn = (Button) dialog.findViewById(R.id.btnYes);
        Button noBtn = (Button) dialog.findViewById(R.id.btnNO);

        yesRipple
                .setOnRippleCompleteListener(new SurveySubmitRippleListener(this));
        yesBtn.setOnClickListener(new NoOpSurveyClickListener(this));

        noRipple.setOnRippleCompleteListener(new RippleDismissListener(this));

        noBtn.setOnClickListener(new SurveyDialogNoClickListener(this));
    }

    /**
     * Builds a labelled spinner with a divider line for the current UI element and chooses its
     * data source by key. index selects the Properties entry, so a key missing from propertyKeys
     * gives -1 and get throws.
     */
    private void addSpinnerField(final int j, int index) {
        ResourcesTable resourcesTable = new ResourcesTable(
                getApplicationContext());

        LinearLayout.LayoutParams titleParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Properties obj = propertiesList.get(index);

        String title = currentUi.getTitle();

        final String stringStartTag = "<<";
        final String stringEndTag = ">>";

        final int startIndex = title.indexOf(stringStartTag)
                + stringStartTag.length();

        title = title.substring(startIndex);
        title = title
                .substring(0, title.indexOf(stringEndTag));

        String displayTextForKey = resourcesTable.getResourceValue(title,language);

        labelView = new TextView(
                this);
        labelView.setText(displayTextForKey);
        labelView.setId(nextId);
        childViews.add(labelView);
        int firstLableId = nextId;
        labelView.setTextColor(getResources().getColor(R.color.textcolor));
        labelView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView.setPadding(0, 20, 0, 0);
        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));

        viewIds.add(nextId);
        nextId++;

        Spinner spinner = new Spinner(this);
        spinner.setId(nextId);
        childViews.add(spinner);

        try {
            if (requiredField != null) {
                if (requiredField.equals(currentKey)) {
                    primaryViews.put(currentUi.getKey(),
                            spinner);
                    SpannableString str1 = new SpannableString(displayTextForKey);
                    builder = new SpannableStringBuilder();
                    str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, displayTextForKey.length(), 0);
                    builder.append(str1);
                    SpannableString str2 = new SpannableString("*");
                    str2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                    builder.append(str2);
                    labelView.setText(builder, TextView.BufferType.SPANNABLE);
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        if("".equals(currentKey)){
            patternViews.put(patternMessage,
                    inputEditText);
            patternMap.put(patternMessage, patternValue);
        }


        fieldIdMap.put(currentUi.getKey(), spinner);
        int spinnerId = nextId;
        viewIds.add(spinnerId);
        nextId++;

        View view = new View(this);
        view.setId(nextId);
        int viewId = nextId;
        childViews.add(view);
        nextId++;
        // A one-pixel gray line across the full width under the spinner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,1);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.parseColor("#8c8c8c"));


        if (toAdd) {
            questionContainer.addView(labelView, titleParams2);
            questionContainer.addView(spinner);
            questionContainer.addView(view);
            idList.add(nextId);
        } else {
            rootLayout.addView(labelView, titleParams2);
            rootLayout.addView(spinner);
            rootLayout.addView(view);
        }

        String val = currentUi.getKey();

        // Known keys map to a source: the five address levels use the address store, FinancialYear
        // and ProgramName use master data, and any other key falls to the property's enum, the
        // element's titleMap, or master data named by its meta.
        int position = -1;
        switch (val) {
            case "District":
                position = 0;
                break;

            case "Block":
                position = 1;
                break;

            case "Panchayat":
                position = 2;
                break;

            case "Village":
                position = 3;
                break;
            case "Habitation":
                position = 4;
                break;
            case "FinancialYear":
                position = 5;
                break;
            case "ProgramName":
                position = 6;
                break;
        }

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // The address spinner's id is queued in pendingIds before loadDistrictSpinner
                // fills it.
                pendingIds.put(spinnerId);
                loadDistrictSpinner();
                break;

            case 5:

                // Financial years come from the FinancialYearName master data; each name is shown
                // and its value stored in valueMap, and the list is then sorted ignoring case.
                spinnerItems = new ArrayList<>(Arrays.asList(items));
                spinnerAdapter = new ArrayAdapter<>(Record_Survey_Details.this, R.layout.spinner_item, spinnerItems);

                spinner.setAdapter(spinnerAdapter);

                SpinnerTable spinnerTable = new SpinnerTable(getApplicationContext());
                JSONObject jsonObject = spinnerTable.getSpinnerMasterData("FinancialYearName", savedUserId, templateName);

                if (jsonObject != null) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResponseValue");
                        if (jsonArray != null) {
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                                valueMap.put(jsonObject1.getString("name"), jsonObject1.getString("value"));

                                spinnerItems.add(jsonObject1.getString("name"));
                            }

                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 6:

                SpinnerTable spinnerTable1 = new SpinnerTable(getApplicationContext());
                JSONObject jsonObject1 = spinnerTable1.getSpinnerMasterData("ProgramName", savedUserId, templateName);

                if (jsonObject1 != null) {
                    try {
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("ResponseValue");

                        spinnerItems = new ArrayList<>(Arrays.asList(items));
                        spinnerAdapter = new ArrayAdapter<>(Record_Survey_Details.this, R.layout.spinner_item, spinnerItems);

                        spinner.setAdapter(spinnerAdapter);

                        for (int k = 0; k < jsonArray1.length(); k++) {
                            JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
                            valueMap.put(jsonObject2.getString("name"), jsonObject2.getString("value"));

                            spinnerItems.add(jsonObject2.getString("name"));
                        }

                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                        spinnerAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                try {
                    ArrayList enumArray = obj.getE_num();

                    if (enumArray == null) {
                        spinnerItems = new ArrayList<>(Arrays.asList(items));
                        spinnerAdapter = new ArrayAdapter<>(Record_Survey_Details.this, R.layout.spinner_item, spinnerItems);

                        spinner.setAdapter(spinnerAdapter);
                        spinnerAdapter.notifyDataSetChanged();

                        SpinnerTable spinnerTable2 = new SpinnerTable(getApplicationContext());

                        String key = currentUi.getKey();
                        // titleMap entries are name and value pairs added in template order and
                        // not sorted; an element with neither titleMap nor meta keeps only the
                        // placeholder.
                        if (currentFormItem.has("titleMap")) {
                            JSONArray jsonArray = currentFormItem.getJSONArray("titleMap");

                            spinnerItems = new ArrayList<>(Arrays.asList(items));
                            spinnerAdapter = new ArrayAdapter<>(Record_Survey_Details.this, R.layout.spinner_item, spinnerItems);

                            spinner.setAdapter(spinnerAdapter);

                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(k);
                                String adminText = jsonObject2.getString("value");
                                String endUser = jsonObject2.getString("name");
                                valueMap.put(endUser, adminText);
                                spinnerItems.add(endUser);
                                spinnerAdapter.notifyDataSetChanged();
                            }
                        } else if (currentFormItem.has("meta")) {
                            JSONObject jsonObject2 = (JSONObject) currentFormItem.get("meta");

                            String displayFieldKey = key;


                            if (jsonObject2.has("DataTextField")) {
                                displayFieldKey = jsonObject2
                                        .getString("DataTextField");
                            }
                            // The master data name is the DataTextField from meta when present,
                            // otherwise the field key; entries with an empty name are skipped.
                            JSONObject jsonResponseArray = spinnerTable2.getSpinnerMasterData(displayFieldKey, savedUserId, templateName);

                            if (jsonResponseArray != null) {
                                JSONArray jsonArray = jsonResponseArray.getJSONArray("ResponseValue");

                                spinnerItems = new ArrayList<>(Arrays.asList(items));
                                spinnerAdapter = new ArrayAdapter<>(Record_Survey_Details.this, R.layout.spinner_item, spinnerItems);

                                spinner.setAdapter(spinnerAdapter);

                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(k);
                                    if (!jsonObject3.getString("name").equals("")) {
                                        valueMap.put(jsonObject3.getString("name"), jsonObject3.getString("value"));
                                        spinnerItems.add(jsonObject3.getString("name"));
                                    }
                                }

                                Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                spinnerAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        spinnerItems = new ArrayList<>(Arrays.asList(items));
                        spinnerAdapter = new ArrayAdapter<>(Record_Survey_Details.this, R.layout.spinner_item, spinnerItems);

                        spinner.setAdapter(spinnerAdapter);

                        // Enum values are added one by one, each time de-duplicated through a
                        // HashSet and re-sorted ignoring case, so repeated values appear once.
                        for (int k = 0; k < enumArray.size(); k++) {
                            ((List) spinnerItems).add(enumArray.get(k));
                            Set<String> set = new HashSet<>();
                            set.addAll(spinnerItems);
                            spinnerItems.clear();
                            spinnerItems.addAll(set);
                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (NullPointerException e) {
                    Log.d("NullPointer Exception", String.valueOf(e));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        // Selections go to SurveyItemSelectedListener with the field position j.
        spinner.setOnItemSelectedListener(new SurveyItemSelectedListener(this, j));

        if (conditional) {
            visibleIds.put(firstLableId);
            visibleIds.put(spinnerId);
            visibleIds.put(viewId);
        }
    }

    /**
     * Replaces the WaterSource spinner's choices with master data filtered by the given name,
     * filter and key; entries with an empty name are skipped and the rest sorted ignoring case. A
     * null result leaves the spinner as it was.
     */
    final void loadWaterSourceSpinner(String filterMasterDataName, String filterName, String filterKey) {
        try {
            Spinner sp = (Spinner) fieldIdMap.get("WaterSource");
            SpinnerTable spinnerTable = new SpinnerTable(getApplicationContext());

            JSONObject jsonObject1 = spinnerTable.getSpinnerFilterData(filterMasterDataName, filterName, filterKey, savedUserId, templateName);

            if (jsonObject1 != null) {
                JSONArray jsonArray1 = jsonObject1.getJSONArray("ResponseValue");

                spinnerItems = new ArrayList<>(Arrays.asList(items));
                spinnerAdapter = new ArrayAdapter<>(Record_Survey_Details.this, R.layout.spinner_item, spinnerItems);

                sp.setAdapter(spinnerAdapter);

                for (int k = 0; k < jsonArray1.length(); k++) {
                    JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
                    if (!jsonObject2.getString("name").equals("")) {
                        valueMap.put(jsonObject2.getString("name"), jsonObject2.getString("value"));
                        spinnerItems.add(jsonObject2.getString("name"));
                    }
                }

                Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                spinnerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkConnection() {
        updateOfflineMenu(ConnectivityReceiver.isConnected());
    }

    /**
     * Hides every view listed under every condition in conditionMap and resets hidden spinners to
     * the placeholder. It runs after each conditional element is built, so every conditional block
     * starts hidden until showConditionalFields reveals one.
     */
    private void hideAllFields() {
        try {
            conditionMapCopy = new JSONObject(
                    String.valueOf(conditionMap));

            Iterator<String> iterator = conditionMapCopy.keys();

            while (iterator.hasNext()) {
                conditionExpression = iterator.next();

                JSONArray conditionalKeys = conditionMapCopy.getJSONArray(conditionExpression);

                for (int i = 0; i < conditionalKeys.length(); i++) {
                    View v = childViews.get(conditionalKeys.getInt(i));

                    if (v instanceof ImageView) {
                        ImageView imageView = (ImageView) v;
                        imageView.setVisibility(View.GONE);
                    }
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        tv.setVisibility(View.GONE);
                    }

                    if (v instanceof EditText) {
                        EditText ev = (EditText) v;
                        ev.setVisibility(View.GONE);
                    }

                    if (v instanceof Spinner) {
                        Spinner sp = (Spinner) v;
                        sp.setVisibility(View.GONE);
                        sp.setSelection(0);
                    }

                    if (v instanceof Button) {
                        Button bt = (Button) v;
                        bt.setVisibility(View.GONE);
                    }

                    if (v instanceof LinearLayout) {
                        LinearLayout ll = (LinearLayout) v;
                        ll.setVisibility(View.GONE);
                    }

                    if (v instanceof RadioButton) {
                        RadioButton rb = (RadioButton) v;
                        rb.setVisibility(View.GONE);
                    }

                    if (v instanceof CheckBox) {
                        CheckBox cb = (CheckBox) v;
                        cb.setVisibility(View.GONE);
                    }

                    if (v instanceof View) {
                        View view = v;
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connectivity changes update the menu through the same path as checkConnection.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        updateOfflineMenu(isConnected);
    }

    /**
     * The base context is wrapped by MyApplication before the activity uses it, so resources
     * resolve for the stored language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MyApplication.wrapWithLanguage(base));
    }

    // Exit Dialog.
    public void showExitDialog() {
        // Opens the non-cancelable exit dialog; finishing the yes ripple runs FinishClickListener
        // and finishing the no ripple runs DismissSurveyDialogListener.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        yesRipple = (RippleView) dialog
                .findViewById(R.id.rippleExitYes);

        noRipple = (RippleView) dialog
                .findViewById(R.id.rippleExitNo);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        dialog.show();

        yesRipple.setOnRippleCompleteListener(new FinishClickListener(this));

        noRipple.setOnRippleCompleteListener(new DismissSurveyDialogListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Request code 111 goes to LocationHelper; every other result goes to CameraActivity
        // together with the LinearLayout whose id is itemIndex - 1.
        if (requestCode == 111) {
            LocationHelper.showLocationResult(this, resultCode);
        } else {
            CameraActivity.handleCaptureResult(this, (LinearLayout) findViewById(itemIndex - 1), requestCode, resultCode);
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not close the screen directly; it opens the exit dialog.
        showExitDialog();
    }

    /**
     * Sets up the toolbar, user, device id and template, prepares the lists and containers the
     * builders need, wires the save, share and cancel actions, and then shows a progress dialog
     * while InitSurveyTask is posted to run after 1000 ms.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_schem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(
                getResources().getString(
                        R.string.title_activity_record__survey__details));

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        CameraActivity.clearImages();


        preferences = PrefsManager.getInstance(this);
        // The user id defaults to an empty string and the language to Marathi when preferences
        // hold none.
        savedUserId = preferences.getString(
                "User_Id", "");
        Log.d("User_id", savedUserId);
        language = preferences.getString("Language", "Marathi");

        LoginFormTable loginFormTable = new LoginFormTable(getApplicationContext());
        JSONObject jsonObject2 = loginFormTable.findByUserIdentifier(savedUserId);
        try {
            // A missing UserName or UserId throws JSONException, which is caught and leaves the
            // later fields unset.
            userName = jsonObject2.getString("UserName");
            userIdentifier = jsonObject2.getString("UserId");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // questionContainer is created here so it exists before any rootView element or question
        // block uses it.
        questionContainer = new LinearLayout(context);
        gpsTracker = new LocationService(this);
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // getDeviceId throws SecurityException without the phone state permission; the exception
        // is caught and imei stays null.
        if (mngr != null) {
            try {
                imei = mngr.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        Log.d("IMEI", String.valueOf(imei));

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            templateName = extras.getString("TemplateName");
        }

        TemplatesDao templatesDao = new TemplatesDao(
                getApplicationContext());
        cachedTemplate = templatesDao.getTemplatePath(templateName);


        JSONObject jsonObject1 = templatesDao.getTemplateByNameAndUser(templateName, savedUserId);

        if (jsonObject1 != null) {
            try {
                String templatePath = jsonObject1.getString("TemplateName");
                // The cached template is accepted only when the file name after the last slash
                // equals templateName, so a stored name dir/Survey matches Survey; otherwise
                // templates stays unset.
                String fileName = templatePath.substring(templatePath.lastIndexOf("/") + 1);

                if (fileName.equals(templateName)) {
                    templates = jsonObject1.getJSONObject("Templates");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        remarkField = (EditText) findViewById(R.id.editRemark);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.linShare);
        RippleView ripplePrimary = (RippleView) findViewById(R.id.rippleSave);
        RippleView rippleSecondary = (RippleView) findViewById(R.id.rippleCancel);

        // These lists are created here because parseTemplateSchema and addFieldForUi append to
        // them without creating them.
        keyList = new ArrayList<>();
        radioKeys = new ArrayList<>();
        propertyKeys = new ArrayList<>();
        viewIds = new ArrayList<>();

        // Stored as the Locale's string form, which addRadioQuestion compares with "en".
        locale = String.valueOf(Locale.getDefault());

        rootLayout = (LinearLayout) findViewById(R.id.linRoot);

        ripplePrimary
                .setOnRippleCompleteListener(new SurveySaveClickListener(this));
        shareLayout.setOnClickListener(new SurveyClickListener(this));

        rippleSecondary.setOnRippleCompleteListener(new ExitClickRippleListener(this));

        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dataimport), getResources().getString(R.string.wait));

        final Handler handler = new Handler();
        // The Handler is bound to the main thread's looper, so InitSurveyTask runs there once the
        // delay passes.
        handler.postDelayed(new InitSurveyTask(this), 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        actionMenu = menu;
        getMenuInflater().inflate(R.menu.wssd, menu);
        // The menu exists only from this point, so the current connectivity state is shown now.
        checkConnection();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow goes through onBackPressed and so opens the exit dialog; other
        // items fall to the default handling.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The connectivity receiver is registered in onResume and removed here, so it is active
        // only while the screen is in the foreground.
        MyApplication.unregisterConnectivityReceiver(this);
    }

    @Override
    protected void onRestart() {
        // Updates the menu when the activity restarts, before the framework's own restart steps
        // run.
        checkConnection();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is applied on each resume, then the receiver is registered and this
        // activity set as the listener.
        MyApplication.applyLanguage(this);
        MyApplication.registerConnectivityReceiver(this);
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The pending camera capture Uri is saved under file_uri so it can be restored with the
        // activity state.
        bundle.putParcelable("file_uri", CameraActivity.captureUri);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStop() {
        // LoginFlag is set to false whenever the activity stops.
        preferences.putBoolean("LoginFlag", false);
        super.onStop();
    }
}
