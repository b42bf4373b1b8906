/*
 * Builds a meeting-minutes entry form at run time from a JSON template held in the local cache,
 * then lets the user fill it in, check it and submit it. onCreate reads the user, the language and
 * the template, creates the shared key lists, and posts MeetingInitRunnable after a short delay.
 * loadTemplateFields parses the schema's properties and form items and calls addField for each
 * item; addField appends label and input views to rootLayout and records them in lookup maps keyed
 * by field key. Views that get an id receive the next number in sequence, and that number also
 * equals their position in viewList, so showDependentFields, hideDependentFields and
 * hideConditionalFields can turn the id arrays in conditionalMap back into views. Spinners are
 * filled from cache tables, with District, Block, Panchayat, Village and Habitation cascading
 * through loadChildLocations, and validateForm checks the required, pattern and date-range rules
 * over the visible views before setting formValid.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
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
import com.google.gson.Gson;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.ConnectivityReceiver;
import com.lanretra.wssd.WSSD.Services.LocationService;
import com.lanretra.wssd.WSSD.Services.MyApplication;
import com.lanretra.wssd.WSSD.entity.Properties;
import com.lanretra.wssd.WSSD.entity.RadioProp;
import com.lanretra.wssd.WSSD.entity.UI;

import app.cache.AddressControlStore;
import app.cache.LoginFormTable;
import app.cache.ManageSchemeTable;
import app.cache.ResourcesTable;
import app.cache.SpinnerTable;
import app.cache.TemplatesDao;
import app.camera.capture.CameraActivity;
import app.location.LocationHelper;
import app.location.PrefsManager;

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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manage_Minutes_of_Meeting extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    ArrayList<String> capturedImagePaths = new ArrayList<>();
    /**
     * Keys of the file-upload fields, appended by addField in build order; it must already be a
     * list when the first such field is built, because addField adds to it directly.
     */
    ArrayList<String> uploadKeys;
    HashMap<String, ArrayList<String>> imagePathsByKey = new HashMap<>();

    /**
     * The schema's "properties" object, with one entry per field key; addField reads each field's
     * pattern, patternMessage, maxLength, minLength, default and readonly settings from the entry
     * under that field's key.
     */
    private JSONObject templateProperties;
    /**
     * requiredArray holds the keys listed under the schema's "required". conditionalIds collects
     * the view ids built for the conditional group being processed and is replaced with a fresh
     * array for each group. hiddenIds gathers the spinner ids of the location fields.
     */
    private JSONArray requiredArray = new JSONArray(), conditionalIds, hiddenIds = new JSONArray();
    /**
     * Every key of the schema properties, in the order the JSON object yields them; addField
     * builds a field only when its key appears here, so a form item naming an unknown key produces
     * no views.
     */
    ArrayList<String> allKeys;
    /**
     * propertyKeys lists the non-radio property keys in step with properties, so
     * propertyKeys.indexOf(key) finds the matching Properties object. errorMessages holds pattern
     * messages in the order the pattern fields were built, which is the order patternOrder relies
     * on.
     */
    private ArrayList<String> propertyKeys, errorMessages = new ArrayList<>();
    /**
     * patterns maps a key to its schema pattern as parsed; patternRegex maps a key to the regex
     * that validateForm applies; dataTextFields maps a form key to its meta DataTextField name,
     * which the spinner loaders use as the lookup key for cached data.
     */
    private HashMap<String, String> patterns = new HashMap<>(), patternRegex = new HashMap<>(),
            dataTextFields = new HashMap<>();
    /**
     * Maps from field key to input view, one per check. requiredViews holds required fields,
     * dateViews holds dates that take part in a range, dateRangeViews is keyed by the fixed label
     * "rangeStartDateField" or "rangeEndDateField", and patternViews holds fields that carry a
     * regex.
     */
    private HashMap<String, View> requiredViews = new HashMap<>(), dateViews = new HashMap<>(),
            dateRangeViews = new HashMap<>(), patternViews = new HashMap<>();
    /**
     * Field key to the main input view of text, number, date, time, checkbox, select and upload
     * fields. The spinner loaders and attendee methods fetch views from here by key and cast them,
     * so each key must have been built with the view type the caller expects.
     */
    HashMap<String, View> fieldViews = new HashMap<>();
    /**
     * Every view that receives an id, stored at the index equal to that id. Conditional groups
     * store ids, and the show and hide methods call viewList.get(id), so an id assigned without a
     * matching add would shift every later lookup.
     */
    private List<View> viewList = new ArrayList<>();
    private List<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Date and time inputs, in the order they were built.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Properties objects deserialized by Gson from the schema, in step with propertyKeys.
     */
    ArrayList<Properties> properties;
    /**
     * Maps a spinner display label to the value stored behind it, shared by all spinners. For
     * cache strings the value is the whole string and the label is its text before the first '$';
     * for name/value pairs it is the value. A label used by two spinners keeps whichever value was
     * written last.
     */
    HashMap<String, String> valueByLabel = new HashMap<>();
    /**
     * Horizontal strips that hold captured images for upload fields, in step with layoutIds.
     */
    private List<LinearLayout> layoutList = new ArrayList<>();
    /**
     * Capture buttons of upload fields, in step with buttonIds.
     */
    private List<Button> buttons = new ArrayList<>();
    /**
     * layoutIds and buttonIds mirror layoutList and buttons; radioIds holds the id of every radio
     * button in the form, across all groups, and validateForm clears errors on all of them.
     */
    private List<Integer> layoutIds = new ArrayList<Integer>(), buttonIds = new ArrayList<Integer>(),
            radioIds = new ArrayList<Integer>();
    private ArrayList<Integer> viewIds;

    /**
     * The UI item being built. addSelectField reads it instead of taking it as a parameter, so it
     * must be set before addField runs, as loadTemplateFields does for each item.
     */
    private UI currentField;
    RadioButton currentRadioButton;
    /**
     * currentKeyName is written by showDependentFields and then read by hideDependentFields, which
     * is why the two must run in that order.
     */
    String currentConditionKey, currentKeyName, imageFieldKey,
            textBuffer = "", imeiNumber,
            loginUserId, language, templatePath, pendingValue;

    String userName;
    String userId;
    String selectedScheme;
    String selectedDistrict, selectedBlock;
    double latitude;
    double longitude;
    /**
     * RadioProp objects for the radio fields, in step with radioKeys.
     */
    ArrayList<RadioProp> radioProperties;
    private ArrayList<String> radioKeys;
    /**
     * templateSchema is the "Templates" object read in onCreate and holds TemplateSchema and
     * TemplateForm. conditionalMap maps each condition string to the array of view ids that the
     * condition shows.
     */
    JSONObject templateSchema, conditionalMap;
    /**
     * A separate copy of conditionalMap, made by serializing it and parsing it again, so each loop
     * iterates over its own object.
     */
    JSONObject conditionalMapCopy;
    /**
     * Location values keyed by display label joined with the level name; for example the label
     * "North" at level Block gives the key "NorthBlock".
     */
    JSONObject locationValues = new JSONObject();
    JSONArray templateForm;
    LinearLayout rootLayout;
    /**
     * Raw JSON of the form item being built. addSelectField reads its titleMap and meta entries,
     * so it must describe the same item as currentField.
     */
    private JSONObject currentItem;
    StringBuilder builder = new StringBuilder();
    private SpannableStringBuilder labelBuilder = new SpannableStringBuilder();
    RippleView yesRipple, noRipple, imageYesRipple, imageNoRipple;
    Dialog dialog;
    Context context = this;
    ProgressDialog loadingDialog;
    LocationService serviceHelper;

    /**
     * conditionKey holds the condition string of the latest conditional item. rangeStartKey and
     * rangeEndKey name the date fields that bound a range. editableFieldKey holds the last
     * required key matched in addField and is compared with selectedFieldKey to decide whether a
     * field is required. currentTag is "type" when the form item carries a type and empty
     * otherwise.
     */
    private String conditionKey, rangeStartKey, rangeEndKey, editableFieldKey = "",
            rangeStartLabel, rangeEndLabel, selectedFieldKey, templateName, currentTag, currentType,
            patternMessage = null, patternText = null;

    private EditText currentEditText;
    EditText remarkEditText;

    /**
     * nextViewId is the next id to hand out and starts at 0, so ids double as viewList positions.
     * minLength and maxLength are reset to 0 for each field, and 0 means no limit.
     */
    private int nextViewId = 0, minLength = 0, maxLength = 0;
    /**
     * The loop index over the items of a conditional group; onActivityResult also reads it to find
     * an image strip by id.
     */
    int currentPosition;

    /**
     * isTextField marks a schema property as non-radio during parsing. isConditional is true while
     * the items of a conditional group are built, and it makes addField record ids in
     * conditionalIds. formValid is set true by validateForm when every check passes.
     */
    boolean isTextField, isConditional = false, formValid, imagesConfirmed, inConditionalItem;
    private boolean hasDateRange = false;

    JSONObject answers = new JSONObject(), formValues = new JSONObject();
    List<String> spinnerItems;
    /**
     * Placeholder shown as the first spinner entry; validateForm treats a spinner still showing
     * this exact text as unanswered.
     */
    String[] defaultChoices = {"---Select---"};
    ArrayAdapter<String> spinnerAdapter;

    private PrefsManager prefs;
    /**
     * Kept from onCreateOptionsMenu so that connectivity changes can update the menu items; it is
     * null until the menu exists.
     */
    private Menu optionsMenu;

    /**
     * Shows a title-less exit confirmation built from the exit_dialog layout. The dialog is held
     * in the shared dialog field, which showSaveDialog also writes, so only one of the two can be
     * referenced at a time.
     */
    public void showExitDialog() {


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.exit_dialog);

        yesRipple = (RippleView) dialog.findViewById(R.id.rippleExitYes);
        noRipple = (RippleView) dialog.findViewById(R.id.rippleExitNo);

        // The window animation is set before show so that it applies to the opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        // With setCancelable(false), the back key and touches outside leave the dialog up, so it
        // closes only through the listeners attached to the two ripples.
        dialog.setCancelable(false);
        dialog.show();

        // The yes ripple's completion is handled by CancelRippleListener, which receives this
        // activity.
        yesRipple.setOnRippleCompleteListener(new CancelRippleListener(this));

        // The no ripple's completion is handled by MeetingDismissClickListener.
        noRipple.setOnRippleCompleteListener(new MeetingDismissClickListener(this));
    }


    /**
     * Fills the SchemeName spinner from the scheme table for the given panchayat, cluster and
     * logged-in user. Each entry is a string: the text before the first '$' is shown, and
     * valueByLabel keeps the full string, so "Alpha$12" appears as "Alpha" and maps back to
     * "Alpha$12". A null result leaves the spinner as it was.
     */
    final void loadSchemeNames(final String selectedCluster, final String selectedPanchayat) {
        ManageSchemeTable manageSchemeTable = new ManageSchemeTable(getApplicationContext());
        JSONObject response = manageSchemeTable.findSchemeByPanchayat(selectedPanchayat,
                selectedCluster, loginUserId);

        if (response != null) {
            try {
                // The SchemeName spinner must already have been built by addSelectField; the cast
                // assumes it is a Spinner.
                final Spinner spinnerLocation = (Spinner) fieldViews.get("SchemeName");
                JSONArray jsonArray = response.getJSONArray("ResponseValue");
                // A new list starting with the placeholder, and a new adapter over it, replace any
                // earlier items, so repeated calls do not pile up entries.
                spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));

                spinnerAdapter = new ArrayAdapter<String>(Manage_Minutes_of_Meeting.this,
                        R.layout.spinner_item, spinnerItems);
                spinnerLocation.setAdapter(spinnerAdapter);
                for (int index = 0; index < jsonArray.length(); index++) {
                    // The cast assumes every entry of ResponseValue is a string.
                    String valuePair = (String) jsonArray.get(index);
                    String nameElement = valuePair.split("\\$")[0];
                    valueByLabel.put(nameElement, valuePair);
                    spinnerItems.add(nameElement);
                    // Rebuilding the list through a HashSet after each add collapses duplicate
                    // names into one entry. The case-insensitive sort then orders every item,
                    // including the placeholder, which stays first only while each name starts
                    // with a character that sorts after '-', such as a letter or digit.
                    Set<String> hashSet = new HashSet<String>(spinnerItems);
                    spinnerItems.clear();
                    spinnerItems.addAll(hashSet);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the MeetingFor spinner with entries filtered by scheme, panchayat, user and template.
     * Each entry is a name/value object: the name is shown and valueByLabel maps it to the value.
     * Unlike loadSchemeNames, duplicates are kept and the sort runs once after the loop.
     */
    final void loadMeetingForOptions(final String selectedScheme, final String selectedPanchayat) {
        // HashMap.get gives null when the MeetingFor item had no meta DataTextField, and that null
        // is then passed to the lookup.
        String dataTextField = dataTextFields.get("MeetingFor");
        SpinnerTable spinnerTable = new SpinnerTable(getApplicationContext());
        JSONObject response = spinnerTable.getSpinnerFilterData(dataTextField, selectedScheme, selectedPanchayat,
                loginUserId, templateName);
        if (response != null) {
            try {
                // The MeetingFor spinner must already exist in fieldViews.
                final Spinner spinnerFor = (Spinner) fieldViews.get("MeetingFor");
                JSONArray jsonArray = response.getJSONArray("ResponseValue");
                spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                spinnerAdapter = new ArrayAdapter<String>(Manage_Minutes_of_Meeting.this,
                        R.layout.spinner_item, spinnerItems);
                spinnerFor.setAdapter(spinnerAdapter);
                for (int innerIndex = 0; innerIndex < jsonArray.length(); innerIndex++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(innerIndex);
                    valueByLabel.put(jsonObject.getString("name"), jsonObject.getString("value"));
                    spinnerItems.add(jsonObject.getString("name"));
                }
                // A single sort after all entries are added gives the same order as sorting after
                // each add, at lower cost.
                Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the views tied to a condition whose field name is selectedKey and whose value equals
     * selected, then hides the groups for the same field that have other values. Views hidden this
     * way are skipped by validateForm, which checks only visible children.
     */
    final void showDependentFields(final String selected, final String selectedKey) {
        try {
            conditionalMapCopy = new JSONObject(String.valueOf(conditionalMap));
            // Iterating over the copy leaves the iteration independent of conditionalMap itself.
            Iterator keys = conditionalMapCopy.keys();
            while (keys.hasNext()) {
                currentConditionKey = (String) keys.next();
                // Condition keys end in <field>=='<value>'
                currentKeyName = currentConditionKey.substring(
                        currentConditionKey.lastIndexOf(".") + 1, currentConditionKey.lastIndexOf("=="));
                // For the key "model.Status=='Held'", the last '.' is at 5 and the last "==" at
                // 12, so the name is characters 6 to 11, "Status". The value starts at 15,
                // skipping "==" and the opening quote, and ends before the closing quote, giving
                // "Held".
                String currentKeyValue = currentConditionKey.substring(
                        currentConditionKey.lastIndexOf("==") + 3, currentConditionKey.length() - 1);
                if (currentKeyName.equals(selectedKey)) {
                    if (currentKeyValue.equals(selected)) {
                        // The array holds view ids, which equal positions in viewList, so each id
                        // indexes the list directly.
                        JSONArray jsonArray = conditionalMapCopy.getJSONArray(currentConditionKey);
                        for (int innerIndex = 0; innerIndex < jsonArray.length(); innerIndex++) {
                            View viewItem = viewList.get((int) jsonArray.getInt(innerIndex));
                            // EditText, Button, RadioButton and CheckBox all extend TextView and
                            // take the TextView branch, and RadioGroup takes the LinearLayout
                            // branch. Each branch makes the same setVisibility call, so the result
                            // is the same whichever test matches.
                            if (viewItem instanceof ImageView) {
                                ImageView imageIcon = (ImageView) viewItem;
                                imageIcon.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof TextView) {
                                TextView textView = (TextView) viewItem;
                                textView.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof EditText) {
                                EditText editTextItem = (EditText) viewItem;
                                editTextItem.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof Spinner) {
                                Spinner spinnerItem = (Spinner) viewItem;
                                spinnerItem.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof Button) {
                                Button buttonItem = (Button) viewItem;
                                buttonItem.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof LinearLayout) {
                                LinearLayout linearLayout = (LinearLayout) viewItem;
                                linearLayout.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof RadioButton) {
                                RadioButton currentRadioButton = (RadioButton) viewItem;
                                currentRadioButton.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) viewItem;
                                checkBox.setVisibility(View.VISIBLE);
                            } else if (viewItem instanceof View) {
                                View unspecifiedView = (View) viewItem;
                                unspecifiedView.setVisibility(View.VISIBLE);
                            }
                        }
                        // After the matching group is shown, the groups for this field with other
                        // values are hidden. A view listed in both kinds of group ends up hidden,
                        // because the hide runs last.
                        hideDependentFields(selected);
                    } else {
                        // A key for this field with a different value also triggers the hide, so
                        // choosing a value that has no condition hides all of this field's groups.
                        hideDependentFields(selected);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every group whose condition names the field in currentKeyName and whose value differs
     * from selectedValue. Matching keys are gathered first and their views hidden afterwards, with
     * the ids read from conditionalMap itself.
     */
    private void hideDependentFields(String selectedValue) {
        try {
            conditionalMapCopy = new JSONObject(String.valueOf(conditionalMap));
            Iterator keys = conditionalMapCopy.keys();
            JSONArray hideArray = new JSONArray();
            while (keys.hasNext()) {
                currentConditionKey = (String) keys.next();
                String conditionName = currentConditionKey.substring(
                        currentConditionKey.lastIndexOf(".") + 1, currentConditionKey.lastIndexOf("=="));
                String conditionValue = currentConditionKey.substring(
                        currentConditionKey.lastIndexOf("==") + 3, currentConditionKey.length() - 1);
                // currentKeyName is the field parsed by showDependentFields on the iteration that
                // made this call, so this method gives the intended result only when called from
                // there.
                if (currentKeyName.equals(conditionName)) {
                    if (!conditionValue.equals(selectedValue)) {
                        hideArray.put(currentConditionKey);
                    }
                }
            }

            // Hiding happens in a second loop, after all matching keys are known.
            for (int outerIndex = 0; outerIndex < hideArray.length(); outerIndex++) {
                String rowId = (String) hideArray.get(outerIndex);
                JSONArray hideElements = conditionalMap.getJSONArray(rowId);

                for (int hideIndex = 0; hideIndex < hideElements.length(); hideIndex++) {
                    View hideViewItem = viewList.get((int) hideElements.getInt(hideIndex));
                    if (hideViewItem instanceof ImageView) {
                        ImageView hideImage = (ImageView) hideViewItem;
                        hideImage.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof EditText) {
                        EditText hideEditText = (EditText) hideViewItem;
                        hideEditText.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof TextView) {
                        TextView hideTextView = (TextView) hideViewItem;
                        hideTextView.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof Spinner) {
                        // A spinner is reset to index 0 before it is hidden, so a value picked
                        // inside a group that becomes hidden is dropped; after the usual sort,
                        // index 0 holds the placeholder.
                        Spinner hideSpinner = (Spinner) hideViewItem;
                        hideSpinner.setSelection(0);
                        hideSpinner.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof Button) {
                        Button hideButton = (Button) hideViewItem;
                        hideButton.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof LinearLayout) {
                        LinearLayout hideLayout = (LinearLayout) hideViewItem;
                        hideLayout.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof RadioButton) {
                        RadioButton hideRadioButton = (RadioButton) hideViewItem;
                        hideRadioButton.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof CheckBox) {
                        CheckBox hideCheckBox = (CheckBox) hideViewItem;
                        hideCheckBox.setVisibility(View.GONE);
                    } else if (hideViewItem instanceof View) {
                        View hideView = (View) hideViewItem;
                        hideView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the views for one form item and registers them in the lookup maps. An item that
     * carries a "type" in the form takes its widget from it: text, help, textarea, nwpFileUpload,
     * radios or strapselect. An item without one takes the else branch, which chooses from the
     * schema property's type, format and enum. Each built view takes the next id and is appended
     * to viewList in step; when isConditional is set, the ids also go into conditionalIds.
     */
    @SuppressLint("SetTextI18n")
    private void addField(final UI currentField) {
        final ResourcesTable resourcesTable = new ResourcesTable(getApplicationContext());
        String patternStringKey = "", defaultValue = null;
        boolean isReadOnly = false;

        // The outer loop finds this item's key among the schema keys. Keys come from a JSON
        // object, so each occurs once, and an item whose key is absent builds nothing.
        for (int index = 0; index < allKeys.size(); index++) {
            if ((currentField.getKey()).equals(allKeys.get(index))) {
                String currentKey = currentField.getKey();
                selectedFieldKey = currentField.getKey();
                // The limits are cleared for each field so that one field's maxLength or minLength
                // does not carry over to the next.
                maxLength = 0;
                minLength = 0;
                // Scans the required list; a match stores the key in editableFieldKey, and the
                // later editableFieldKey.equals(selectedFieldKey) test marks the field as
                // required.
                for (int reqIndex = 0; reqIndex < requiredArray.length(); reqIndex++) {
                    try {
                        String keyValue = requiredArray.getString(reqIndex);
                        if (keyValue.equals(selectedFieldKey)) {
                            editableFieldKey = keyValue;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reads this field's settings from the schema properties. patternStringKey is set
                // only when the field has a pattern or a patternMessage, and it gates pattern
                // registration further down.
                for (int keyIndex = 0; keyIndex < allKeys.size(); keyIndex++) {
                    String patternKeyValue = allKeys.get(keyIndex);
                    try {
                        if (patternKeyValue.equals(selectedFieldKey)) {
                            JSONObject propertyItem =
                                    (JSONObject) templateProperties.getJSONObject(patternKeyValue);
                            if (propertyItem.has("pattern")) {
                                patternText = (String) propertyItem.get("pattern");
                                patternStringKey = patternKeyValue;
                            }
                            if (propertyItem.has("patternMessage")) {
                                patternMessage = (String) propertyItem.get("patternMessage");
                                patternStringKey = patternKeyValue;
                            }
                            if (propertyItem.has("maxLength")) {
                                // The int cast needs the JSON value to be a whole number that
                                // org.json parsed as an Integer.
                                maxLength = (int) propertyItem.get("maxLength");
                            }
                            if (propertyItem.has("minLength")) {
                                minLength = (int) propertyItem.get("minLength");
                            }
                            if (propertyItem.has("default")) {
                                defaultValue = propertyItem.getString("default");
                            }
                            if (propertyItem.has("readonly")) {
                                String readOnlyString = propertyItem.getString("readonly");
                                // Boolean.parseBoolean returns true only for "true" in any letter
                                // case; any other text, such as "yes", leaves the field editable.
                                isReadOnly = Boolean.parseBoolean(readOnlyString);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // loadTemplateFields resets currentTag to "" for each item and sets it to "type"
                // only when the item has a type key, so this test selects the branch driven by the
                // form's type.
                if (currentType != null && !currentTag.equals("")) {
                    if (currentField.getType().equals("text")) {
                        // The label comes from the text between the first "<<" and the following
                        // ">>": the title "<<lblVenue>>" gives the resource key "lblVenue", which
                        // ResourcesTable resolves for the current language. A title without that
                        // pair makes substring throw, so every title must carry one.
                        String title = currentField.getTitle();
                        int start = title.indexOf("<<") + 2;
                        String resourceKey = title.substring(start);
                        int end = resourceKey.indexOf(">>");
                        String labelName = resourceKey.substring(0, end);
                        String labelValue = resourcesTable.getResourceValue(labelName, language);
                        TextView textView = new TextView(this);
                        textView.setText(labelValue);
                        textView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setPadding(0, 20, 0, 0);
                        textView.setTextColor(getResources().getColor(R.color.textcolor));
                        // The label takes nextViewId, is appended to viewList at that same
                        // position, and the counter moves on; the input repeats the pattern, which
                        // keeps each id equal to its list index.
                        textView.setId(nextViewId);
                        viewList.add(textView);
                        viewIds.add(nextViewId);
                        int textViewId = nextViewId;
                        nextViewId++;

                        // currentEditText is a shared field, so it points at the newest input
                        // until the next field replaces it.
                        currentEditText = new EditText(this);
                        currentEditText.setId(nextViewId);
                        viewList.add(currentEditText);
                        int editTextViewId = nextViewId;
                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        viewIds.add(nextViewId);
                        nextViewId++;
                        // A single-line plain-text keyboard.
                        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                        currentEditText.setHint(currentField.getPlaceholder());
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Label and input share one LayoutParams instance, and both span the full
                        // width.
                        rootLayout.addView(textView, textViewParams);
                        rootLayout.addView(currentEditText, textViewParams);
                        // Stored under the field key so that loaders and the attendee methods can
                        // find this input later.
                        fieldViews.put(currentField.getKey(), currentEditText);
                        // Recording both ids lets the group's condition show or hide the label and
                        // the input together.
                        if (isConditional) {
                            conditionalIds.put(textViewId);
                            conditionalIds.put(editTextViewId);
                        }

                        // This field is prefilled with the logged-in user's name, which onCreate
                        // read from the login table.
                        if (allKeys.get(index).equals("ReadingsTakenby")) {
                            currentEditText.setText(userName);
                            currentEditText.setTextColor(getResources().getColor(R.color.textcolor));
                        }


                        // LengthFilter stops typing past maxLength characters, and the label's
                        // width is bounded to maxLength ems.
                        if (maxLength > 0) {
                            textView.setMaxEms(maxLength);
                            currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }
                        if (minLength > 0) {
                            textView.setMinEms(minLength);
                        }
                        // A required field goes into requiredViews, and its label is rebuilt as
                        // the resource text in black followed by a red asterisk.
                        if (editableFieldKey.equals(selectedFieldKey)) {
                            requiredViews.put(currentField.getKey(), currentEditText);
                            SpannableString s = new SpannableString(labelValue);
                            labelBuilder = new SpannableStringBuilder();
                            s.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                    labelValue.length(), 0);
                            labelBuilder.append(s);
                            SpannableString ss = new SpannableString("*");
                            ss.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                    1, 0);
                            labelBuilder.append(ss);
                            textView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }
                        // The field's view and regex are stored under its key and its message is
                        // appended to errorMessages. Fields are added to rootLayout in the same
                        // order, so patternOrder can find the message by counting the pattern
                        // views before this one.
                        if (patternStringKey.equals(selectedFieldKey)) {
                            patternViews.put(patternStringKey, currentEditText);
                            patternRegex.put(patternStringKey, patternText);
                            errorMessages.add(patternMessage);
                        }
                        // A read-only field shows its default value and is disabled. With no
                        // default it is disabled and left empty, and the NullPointerException
                        // thrown here is caught at once and only logged.
                        if (isReadOnly) {
                            try {
                                if (defaultValue != null) {
                                    currentEditText.setText(defaultValue);
                                    currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                    currentEditText.setEnabled(false);
                                } else {
                                    String exception = "Could not found default value from provided objects";
                                    currentEditText.setEnabled(false);
                                    throw new NullPointerException(exception);
                                }

                            } catch (NullPointerException e) {
                                Log.d("NullPointer Exception", String.valueOf(e));
                            }
                        }
                    }

                    // A help item adds a bold label and no input, so it is not in fieldViews and
                    // takes part in no validation.
                    if (currentField.getType().equals("help")) {
                        String title = currentField.getTitle();
                        int start = title.indexOf("<<") + 2;
                        String resourceKey = title.substring(start);
                        int end = resourceKey.indexOf(">>");
                        String labelName = resourceKey.substring(0, end);
                        String labelValue = resourcesTable.getResourceValue(labelName, language);
                        TextView textView = new TextView(this);
                        textView.setText(labelValue);
                        textView.setTextSize(getResources().getDimension(R.dimen.helpTextView));
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setPadding(0, 20, 0, 0);
                        textView.setTextColor(getResources().getColor(R.color.textcolor));
                        textView.setId(nextViewId);
                        viewList.add(textView);
                        viewIds.add(nextViewId);
                        int textViewId = nextViewId;
                        nextViewId++;

                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(textView, textViewParams);
                        if (isConditional) {
                            conditionalIds.put(textViewId);
                        }
                        if (maxLength > 0) {
                            textView.setMaxEms(maxLength);
                        }
                        if (minLength > 0) {
                            textView.setMinEms(minLength);
                        }
                    }


                    // A textarea is a multi-line input that starts at 3 lines, grows to 10 and
                    // then scrolls inside itself; apart from that it is registered in the same way
                    // as the text field.
                    if (currentField.getType().equals("textarea")) {
                        String title = currentField.getTitle();
                        int startIndex = title.indexOf("<<") + 2;
                        String resourceKey = title.substring(startIndex);
                        int endIndex = resourceKey.indexOf(">>");
                        String labelName = resourceKey.substring(0, endIndex);
                        String labelValue = resourcesTable.getResourceValue(labelName, language);
                        TextView textView = new TextView(this);
                        textView.setText(labelValue);
                        textView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        textView.setTextColor(getResources().getColor(R.color.textcolor));
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setPadding(0, 20, 0, 0);
                        textView.setId(nextViewId);
                        viewList.add(textView);
                        int textViewId = nextViewId;
                        viewIds.add(nextViewId);
                        nextViewId++;

                        currentEditText = new EditText(this);
                        currentEditText.setMinLines(3);
                        currentEditText.setSingleLine(false);
                        currentEditText.setMaxLines(10);
                        currentEditText.setVerticalScrollBarEnabled(true);
                        currentEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
                        currentEditText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                        currentEditText.setId(nextViewId);
                        int editTextViewId = nextViewId;
                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                        viewIds.add(nextViewId);
                        viewList.add(currentEditText);
                        nextViewId++;
                        // The multi-line flag lets the Enter key insert line breaks within the
                        // text class.
                        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        currentEditText.setHint(currentField.getPlaceholder());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(textView, layoutParams);
                        rootLayout.addView(currentEditText, layoutParams);
                        fieldViews.put(currentField.getKey(), currentEditText);
                        if (isConditional) {
                            conditionalIds.put(textViewId);
                            conditionalIds.put(editTextViewId);
                        }

                        if (maxLength > 0) {
                            textView.setMaxEms(maxLength);
                            currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }
                        if (minLength > 0) {
                            textView.setMinEms(minLength);
                        }
                        if (editableFieldKey.equals(selectedFieldKey)) {
                            requiredViews.put(currentField.getKey(), currentEditText);
                            SpannableString spannableString = new SpannableString(labelValue);
                            labelBuilder = new SpannableStringBuilder();
                            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                    labelValue.length(), 0);
                            labelBuilder.append(spannableString);
                            SpannableString requiredSymbol = new SpannableString("*");
                            requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                    1, 0);
                            labelBuilder.append(requiredSymbol);
                            textView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }
                        if (patternStringKey.equals(selectedFieldKey)) {
                            patternViews.put(patternStringKey, currentEditText);
                            patternRegex.put(patternStringKey, patternText);
                            errorMessages.add(patternMessage);
                        }
                        if (isReadOnly) {
                            currentEditText.setText(defaultValue);
                            currentEditText.setEnabled(false);
                        }
                    }

                    // An upload field consists of a label, a horizontal scroll view wrapping an
                    // empty strip for captured images, a capture button, and a bar holding a
                    // message, a divider and a "yes" text. fieldViews and requiredViews point at
                    // the scroll view, which validateForm counts as filled once the strip has a
                    // child.
                    if (currentField.getType().equals("nwpFileUpload")) {

                        String title = currentField.getTitle();
                        int start = title.indexOf("<<") + 2;

                        String resourceKey = title.substring(start);
                        int end = resourceKey.indexOf(">>");
                        String labelName = resourceKey.substring(0, end);
                        String labelValue = resourcesTable.getResourceValue(labelName, language);

                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(this);
                        textView.setText(labelValue);
                        textView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setPadding(0, 20, 0, 0);
                        textView.setTextColor(getResources().getColor(R.color.textcolor));
                        // The key is recorded in uploadKeys in build order.
                        uploadKeys.add(allKeys.get(index));
                        textView.setId(nextViewId);
                        viewList.add(textView);
                        int textViewId = nextViewId;
                        viewIds.add(nextViewId);
                        nextViewId++;
                        rootLayout.addView(textView, textViewParams);
                        HorizontalScrollView scrollView = new HorizontalScrollView(this);
                        LinearLayout linLayout = new LinearLayout(this);
                        linLayout.setId(nextViewId);
                        viewList.add(linLayout);
                        // The scroll view has no id and is not in viewList; only the strip inside
                        // it is.
                        fieldViews.put(currentField.getKey(), scrollView);
                        if (editableFieldKey.equals(selectedFieldKey)) {
                            requiredViews.put(currentField.getKey(), scrollView);

                            SpannableString spannableString = new SpannableString(labelValue);
                            labelBuilder = new SpannableStringBuilder();
                            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                    labelValue.length(), 0);
                            labelBuilder.append(spannableString);
                            SpannableString requiredSymbol = new SpannableString("*");
                            requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                    1, 0);
                            labelBuilder.append(requiredSymbol);
                            textView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }

                        int linLayoutId = nextViewId;
                        linLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // The strip is the scroll view's only child, which is why validateForm
                        // reads getChildAt(0).
                        scrollView.addView(linLayout);
                        rootLayout.addView(scrollView, textViewParams);
                        layoutList.add(linLayout);
                        int linLayoutId2 = linLayout.getId();
                        layoutIds.add((Integer) linLayoutId2);
                        viewIds.add(nextViewId);
                        nextViewId++;

                        // The capture button carries a camera icon, and its id is recorded in
                        // buttonIds in step with buttons.
                        Button button = new Button(this);
                        String buttonLabel = getResources().getString(R.string.capture);
                        button.setText(buttonLabel);
                        button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_camera_alt_black, 0, 0, 0);
                        button.setTextColor(getResources().getColor(R.color.textcolor));
                        button.setId(nextViewId);
                        viewList.add(button);
                        int buttonId = nextViewId;
                        viewIds.add(buttonId);
                        buttons.add(button);
                        int buttonViewId = button.getId();
                        buttonIds.add((Integer) buttonViewId);
                        nextViewId++;
                        LinearLayout linHorizontalLayout = new LinearLayout(this);
                        linHorizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        linHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linHorizontalLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        // With a weight sum of 10 and the message weighted 9, the message takes
                        // most of the bar's spare width; the divider and the "yes" text have no
                        // weight and keep their natural size.
                        linHorizontalLayout.setWeightSum((float) 10.0);

                        TextView tvImgCaptureMsg = new TextView(this);
                        tvImgCaptureMsg.setId(nextViewId);
                        viewList.add(tvImgCaptureMsg);
                        int labelViewId = nextViewId;
                        tvImgCaptureMsg.setText(getResources().getString(R.string.uploadimgmsg));
                        tvImgCaptureMsg.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        tvImgCaptureMsg.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 9.0));
                        tvImgCaptureMsg.setPadding(10, 5, 5, 0);
                        tvImgCaptureMsg.setTextSize(getResources().getDimension(R.dimen.album_title));

                        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(1,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        View divider = new View(this);
                        divider.setLayoutParams(imageLayoutParams);
                        divider.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                        // The counter was not advanced after the message text took its id, and
                        // this step moves past it. The divider gets no id and is not added to
                        // viewList, so the next view's id still matches its list position.
                        nextViewId++;

                        TextView textImageView = new TextView(this);
                        textImageView.setId(nextViewId);
                        viewList.add(textImageView);
                        int imageViewId = nextViewId;
                        textImageView.setText(getResources().getString(R.string.yes));
                        textImageView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        textImageView.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        tvImgCaptureMsg.setPadding(10, 5, 15, 10);
                        textImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        // The check-mark drawable is passed to the bar's listener, along with the
                        // button, the bar, the message text and the "yes" text.
                        Drawable yesDrawable = getResources().getDrawable(R.mipmap.ic_done_white);
                        nextViewId++;
                        linHorizontalLayout.addView(tvImgCaptureMsg);
                        linHorizontalLayout.addView(divider);
                        linHorizontalLayout.addView(textImageView);
                        // The button is added to rootLayout above the bar, below the image strip.
                        rootLayout.addView(button, textViewParams);

                        LinearLayout.LayoutParams linParama = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(linHorizontalLayout, linParama);
                        // Both listeners receive index, this field's position in allKeys.
                        linHorizontalLayout.setOnClickListener(new CaptureImageClickListener(
                                this, index, button, linHorizontalLayout, tvImgCaptureMsg, textImageView, yesDrawable));
                        button.setOnClickListener(new MeetingCameraClickListener(this, button, index));
                        if (isConditional) {
                            conditionalIds.put(textViewId);
                            conditionalIds.put(linLayoutId);
                            conditionalIds.put(buttonViewId);
                            conditionalIds.put(labelViewId);
                            conditionalIds.put(imageViewId);
                            conditionalIds.put(textImageView.getId());
                        }
                    }

                    // Radio items are matched without regard to case. The RadioProp is found
                    // through radioKeys, so this item's key must have been classed as radio during
                    // parsing, by a meta fieldtype of "radios"; otherwise indexOf gives -1 and get
                    // throws.
                    if (currentField.getType().equalsIgnoreCase("radios")) {
                        String title = currentField.getTitle();
                        int firstIndex = title.indexOf("<<") + 2;
                        String resourceKey = title.substring(firstIndex);
                        int secondIndex = resourceKey.indexOf(">>");
                        String labelName = resourceKey.substring(0, secondIndex);
                        String labelValue = resourcesTable.getResourceValue(labelName, language);
                        RadioGroup radioGroup = new RadioGroup(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        radioGroup.setLayoutParams(layoutParams);
                        radioGroup.setOrientation(RadioGroup.VERTICAL);
                        // The group takes its id before its label does, but the label is added to
                        // rootLayout first, so on screen the label sits above the options.
                        radioGroup.setId(nextViewId);
                        viewList.add(radioGroup);
                        int radioGroupId = nextViewId;
                        viewIds.add(radioGroupId);
                        nextViewId++;
                        int getIndex = radioKeys.indexOf(currentKey);
                        RadioProp propertyFromIndex = radioProperties.get(getIndex);
                        TextView labelView = new TextView(this);
                        labelView.setText(labelValue);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        labelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        labelView.setId(nextViewId);
                        viewList.add(labelView);
                        int labelViewId = nextViewId;
                        viewIds.add(labelViewId);
                        nextViewId++;
                        rootLayout.addView(labelView, layoutParams);

                        if (editableFieldKey.equals(selectedFieldKey)) {
                            requiredViews.put(currentField.getKey(), radioGroup);
                            SpannableString spannableString = new SpannableString(labelValue);
                            labelBuilder = new SpannableStringBuilder();
                            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                    labelValue.length(), 0);
                            labelBuilder.append(spannableString);
                            SpannableString requiredSymbol = new SpannableString("*");
                            requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                    1, 0);
                            labelBuilder.append(requiredSymbol);
                            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }

                        // The option texts are the enum names from RadioProp, one radio button per
                        // name, each with its own id recorded in radioIds, viewIds and viewList.
                        List<RadioProp.Enum1> enumList = propertyFromIndex.getmEnum1();
                        List<String> enumValues = new ArrayList<>();
                        for (int innerIndex = 0; innerIndex < enumList.size(); innerIndex++) {
                            enumValues.add(enumList.get(innerIndex).getName());
                        }

                        for (int innerIndex = 0; innerIndex < enumValues.size(); innerIndex++) {
                            currentRadioButton = new RadioButton(this);
                            currentRadioButton.setLayoutParams(layoutParams);
                            currentRadioButton.setText(enumValues.get(innerIndex));
                            currentRadioButton.setTextColor(getResources().getColor(R.color.textcolor));
                            currentRadioButton.setTextSize(getResources().getDimension(R.dimen.text_size));
                            currentRadioButton.setId(nextViewId);
                            radioIds.add(nextViewId);
                            viewList.add(currentRadioButton);
                            viewIds.add(nextViewId);
                            radioButtons.add(currentRadioButton);
                            nextViewId++;
                            radioGroup.addView(currentRadioButton);
                        }

                        rootLayout.addView(radioGroup);
                        // RadioChoiceListener receives the group, index and the field being built.
                        radioGroup.setOnCheckedChangeListener(
                                new RadioChoiceListener(this, radioGroup, index, currentField));
                        // For a conditional group only the label and group ids are recorded;
                        // hiding the group also hides the buttons inside it.
                        if (isConditional) {
                            conditionalIds.put(labelViewId);
                            conditionalIds.put(radioGroupId);
                        }
                    }

                    // strapselect items are looked up through propertyKeys, so their key must not
                    // be a radio property.
                    if (currentField.getType().equals("strapselect")) {
                        int getIndex = propertyKeys.indexOf(currentKey);
                        addSelectField(index, getIndex);
                    }
                } else {
                    // For items without a form type, the Properties object is serialized back to
                    // JSON to see which settings it carries. A default Gson leaves out null
                    // fields, so a key found here means that setting was present.
                    Gson jsonMapper = new Gson();
                    int getIndex = propertyKeys.indexOf(currentKey);
                    Properties propertyFromIndex = properties.get(getIndex);
                    JSONObject keyObject = null;
                    int jsonCount = 0;
                    String simpleString = "", hasEnum = "", typeString = null;
                    String propertyString = jsonMapper.toJson(propertyFromIndex);
                    try {
                        keyObject = new JSONObject(propertyString);
                        Iterator keys = keyObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (key.equals("enum")) {
                                hasEnum = "enum";
                                JSONArray ja = keyObject.getJSONArray(key);
                                jsonCount = ja.length();
                                hasEnum = "enum";
                            }
                            if (key.equals("format")) {
                                simpleString = "format";
                            }
                            if (key.equals("type")) {
                                typeString = (String) keyObject.get(key);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An absent or empty enum chooses the widget by type, while a non-empty enum
                    // always becomes a select through addSelectField. A switch on a null String
                    // throws NullPointerException, so every property that reaches it needs a type.
                    if (hasEnum.equals("") || jsonCount == 0) {
                        switch (typeString) {
                            case "integer":
                                // A number input with the numeric keyboard, registered like the
                                // text field.
                                if (properties.get(getIndex).getType().equals("integer")) {
                                    String title = currentField.getTitle();
                                    int firstIndex = title.indexOf("<<") + 2;
                                    String intermediateKey = title.substring(firstIndex);
                                    int secondIndex = intermediateKey.indexOf(">>");
                                    String labelName = intermediateKey.substring(0, secondIndex);
                                    String labelValue = resourcesTable.getResourceValue(labelName, language);
                                    TextView textView = new TextView(this);
                                    textView.setText(labelValue);
                                    textView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                    textView.setLayoutParams(new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    textView.setPadding(0, 20, 0, 0);
                                    textView.setTextColor(getResources().getColor(R.color.textcolor));
                                    textView.setId(nextViewId);
                                    viewList.add(textView);
                                    int textViewId = nextViewId;
                                    viewIds.add(textViewId);
                                    nextViewId++;
                                    currentEditText = new EditText(this);
                                    currentEditText.setId(nextViewId);
                                    viewList.add(currentEditText);
                                    int editTextId = currentEditText.getId();
                                    currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                    currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                    currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    viewIds.add(nextViewId);
                                    nextViewId++;
                                    currentEditText.setHint(currentField.getPlaceholder());
                                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    rootLayout.addView(textView, imageParams);
                                    rootLayout.addView(currentEditText, imageParams);
                                    fieldViews.put(currentField.getKey(), currentEditText);
                                    if (isConditional) {
                                        conditionalIds.put(textViewId);
                                        conditionalIds.put(editTextId);
                                    }
                                    if (maxLength > 0) {
                                        textView.setMaxEms(maxLength);
                                        currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                                    }
                                    if (minLength > 0) {
                                        textView.setMinEms(minLength);
                                    }
                                    if (editableFieldKey.equals(selectedFieldKey)) {
                                        requiredViews.put(currentField.getKey(), currentEditText);
                                        SpannableString spannableString = new SpannableString(labelValue);
                                        labelBuilder = new SpannableStringBuilder();
                                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                                labelValue.length(), 0);
                                        labelBuilder.append(spannableString);
                                        SpannableString requiredSymbol = new SpannableString("*");
                                        requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                                1, 0);
                                        labelBuilder.append(requiredSymbol);
                                        textView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                    }
                                    if (patternStringKey.equals(selectedFieldKey)) {
                                        patternViews.put(patternStringKey, currentEditText);
                                        patternRegex.put(patternStringKey, patternText);
                                        errorMessages.add(patternMessage);
                                    }
                                    if (isReadOnly) {
                                        currentEditText.setText(defaultValue);
                                        currentEditText.setEnabled(false);

                                    }
                                    // The male and female attendance inputs get an
                                    // AttendeeCountWatcher, which receives this activity.
                                    if (currentField.getKey().equals("NumberofMaleMembersAttended") ||
                                            currentField.getKey().equals("NumberofFemaleMembersAttended")) {
                                        currentEditText.addTextChangedListener(new AttendeeCountWatcher(this));
                                    }
                                }
                                break;
                            // A checkbox carries its own label, so no separate TextView is made.
                            // When the field is required, validateForm needs the box to be
                            // checked.
                            case "boolean": {

                                String title = currentField.getTitle();
                                int firstIndex = title.indexOf("<<") + 2;
                                String resourceKey = title.substring(firstIndex);
                                int secondIndex = resourceKey.indexOf(">>");
                                String labelName = resourceKey.substring(0, secondIndex);
                                String labelValue = resourcesTable.getResourceValue(labelName, language);
                                CheckBox checkBox = new CheckBox(this);
                                checkBox.setId(nextViewId);
                                checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                                checkBox.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                viewIds.add(nextViewId);
                                viewList.add(checkBox);
                                checkBox.setText(labelValue);
                                fieldViews.put(currentField.getKey(), checkBox);
                                nextViewId++;
                                if (editableFieldKey.equals(selectedFieldKey)) {
                                    requiredViews.put(currentField.getKey(), checkBox);
                                    SpannableString spannableString = new SpannableString(labelValue);
                                    labelBuilder = new SpannableStringBuilder();
                                    spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                            labelValue.length(), 0);
                                    labelBuilder.append(spannableString);
                                    SpannableString requiredSymbol = new SpannableString("*");
                                    requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                            1, 0);
                                    labelBuilder.append(requiredSymbol);
                                    checkBox.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                }

                                rootLayout.addView(checkBox);
                                if (isConditional) {
                                    conditionalIds.put(checkBox.getId());
                                }
                                break;
                            }
                            // For any other type, only a format of "date" or "timepicker" produces
                            // a view; without a format, nothing is added for the field.
                            default:
                                if (simpleString.equals("format")) {
                                    if (properties.get(getIndex).getFormat().equals("date")) {

                                        String titleString = currentField.getTitle();
                                        int startIndex = titleString.indexOf("<<") + 2;
                                        String resourceString = titleString.substring(startIndex);
                                        int endIndex = resourceString.indexOf(">>");
                                        String labelName = resourceString.substring(0, endIndex);
                                        String labelValue = resourcesTable.getResourceValue(labelName, language);
                                        TextView textView = new TextView(this);
                                        textView.setText(labelValue);
                                        textView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        textView.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        textView.setPadding(0, 20, 0, 0);
                                        textView.setTextColor(getResources().getColor(R.color.textcolor));
                                        textView.setId(nextViewId);
                                        viewList.add(textView);
                                        int textViewId = nextViewId;
                                        viewIds.add(textViewId);
                                        nextViewId++;
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        rootLayout.addView(textView, layoutParams);
                                        currentEditText = new EditText(this);
                                        currentEditText.setId(nextViewId);
                                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                        Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_date1);
                                        currentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                                        int editTextId = currentEditText.getId();
                                        // Turning off focus stops the keyboard from opening, so
                                        // taps go to DateFieldClickListener and the text can only
                                        // be set through it.
                                        currentEditText.setFocusable(false);
                                        viewIds.add(nextViewId);
                                        viewList.add(currentEditText);
                                        fieldViews.put(currentField.getKey(), currentEditText);
                                        if (editableFieldKey.equals(selectedFieldKey)) {
                                            requiredViews.put(currentField.getKey(), currentEditText);
                                            SpannableString spannableString = new SpannableString(labelValue);
                                            labelBuilder = new SpannableStringBuilder();
                                            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                                    labelValue.length(), 0);
                                            labelBuilder.append(spannableString);
                                            SpannableString requiredSymbol = new SpannableString("*");
                                            requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                                    1, 0);
                                            labelBuilder.append(requiredSymbol);
                                            textView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                        }
                                        nextViewId++;
                                        editTexts.add(currentEditText);
                                        int currentId = currentEditText.getId();
                                        // The listener gets a one-element list that holds this
                                        // field's id.
                                        List<Integer> listId = new ArrayList<Integer>();
                                        listId.add(currentId);

                                        rootLayout.addView(currentEditText);
                                        currentEditText.setOnClickListener(
                                                new DateFieldClickListener(this, listId, currentField));
                                        if (isConditional) {
                                            conditionalIds.put(textViewId);
                                            conditionalIds.put(editTextId);
                                        }

                                        // A field named as a range start or end goes into
                                        // dateViews, and into dateRangeViews under its fixed
                                        // label, which validateForm uses to pair the two values.
                                        // Once hasDateRange is true, both rangeStartKey and
                                        // rangeEndKey must be set, because equals is called on
                                        // each.
                                        if (hasDateRange) {
                                            if ((rangeStartKey).equals(currentField.getKey())) {
                                                dateViews.put(rangeStartKey, currentEditText);
                                                dateRangeViews.put(rangeStartLabel, currentEditText);
                                            }
                                            if ((rangeEndKey).equals(currentField.getKey())) {
                                                dateViews.put(rangeEndKey, currentEditText);
                                                dateRangeViews.put(rangeEndLabel, currentEditText);
                                            }
                                        }
                                    }
                                    // A time field is built like the date field, with a clock icon
                                    // and TimePickerClickListener.
                                    if (properties.get(getIndex).getFormat().equals("timepicker")) {

                                        String titleString = currentField.getTitle();
                                        int startIndex = titleString.indexOf("<<") + 2;
                                        String resourceString = titleString.substring(startIndex);
                                        int endIndex = resourceString.indexOf(">>");
                                        String labelName = resourceString.substring(0, endIndex);
                                        String labelValue = resourcesTable.getResourceValue(labelName, language);

                                        TextView textView = new TextView(this);

                                        textView.setText(labelValue);
                                        textView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                        textView.setPadding(0, 20, 0, 0);
                                        textView.setTextColor(getResources().getColor(R.color.textcolor));
                                        textView.setId(nextViewId);
                                        viewList.add(textView);
                                        int textViewId = nextViewId;
                                        viewIds.add(textViewId);

                                        nextViewId++;
                                        LinearLayout.LayoutParams timeViewParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        rootLayout.addView(textView, timeViewParams);
                                        currentEditText = new EditText(this);
                                        currentEditText.setId(nextViewId);
                                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                        Drawable drawableRight = getResources().getDrawable(R.drawable.ic_time);
                                        currentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                                        int currentEditTextId = currentEditText.getId();
                                        currentEditText.setFocusable(false);
                                        viewIds.add(nextViewId);
                                        viewList.add(currentEditText);
                                        fieldViews.put(currentField.getKey(), currentEditText);
                                        if (editableFieldKey.equals(selectedFieldKey)) {
                                            requiredViews.put(currentField.getKey(), currentEditText);
                                            SpannableString spannableString = new SpannableString(labelValue);
                                            labelBuilder = new SpannableStringBuilder();
                                            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                                                    labelValue.length(), 0);
                                            labelBuilder.append(spannableString);
                                            SpannableString requiredSymbol = new SpannableString("*");
                                            requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                                    1, 0);
                                            labelBuilder.append(requiredSymbol);
                                            textView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                        }
                                        nextViewId++;
                                        editTexts.add(currentEditText);
                                        int editTextId = currentEditText.getId();
                                        // Both lists passed to the listener hold the same id.
                                        int timeViewId = currentEditText.getId();
                                        List<Integer> mListId = new ArrayList<Integer>();
                                        List<Integer> mTimeId = new ArrayList<Integer>();
                                        mListId.add(editTextId);
                                        mTimeId.add(timeViewId);

                                        rootLayout.addView(currentEditText);
                                        currentEditText.setOnClickListener(
                                                new TimePickerClickListener(this, mListId, mTimeId));

                                        if (isConditional) {
                                            conditionalIds.put(textViewId);
                                            conditionalIds.put(currentEditTextId);
                                        }
                                    }
                                }
                                break;
                        }
                    } else {
                        // A non-empty enum makes a select field, whatever the declared type.
                        addSelectField(index, getIndex);
                    }
                }
            }
        }
    }

    /**
     * Builds a select field: a label, a spinner and a thin divider, each with an id that matches
     * its viewList position. It reads currentField and currentItem rather than its parameters;
     * getIndex picks the Properties entry, and index is only passed on to the selection listener.
     * Location levels take their items from address data. Other fields use the schema enum if
     * present, otherwise the form's titleMap, otherwise a cached list named by meta DataTextField.
     */
    @SuppressLint("SetTextI18n")
    private void addSelectField(int index, int getIndex) {
        ResourcesTable resourcesTable = new ResourcesTable(getApplicationContext());
        String title = currentField.getTitle();
        // The label key is the text between "<<" and ">>" of the title, the same rule addField
        // uses.
        title = title.substring(title.indexOf("<<") + 2);
        String labelName = title.substring(0, title.indexOf(">>"));
        String labelValue = resourcesTable.getResourceValue(labelName, language);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Properties propertyFromIndex = properties.get(getIndex);
        TextView semiLabelView = new TextView(this);
        semiLabelView.setId(nextViewId);
        viewList.add(semiLabelView);
        int textViewId = nextViewId;
        semiLabelView.setText(labelValue);
        semiLabelView.setTextColor(getResources().getColor(R.color.textcolor));
        semiLabelView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        semiLabelView.setPadding(0, 20, 0, 0);
        semiLabelView.setTextSize(getResources().getDimension(R.dimen.album_title));
        viewIds.add(nextViewId);
        nextViewId++;

        Spinner spinner = new Spinner(this);
        spinner.setId(nextViewId);
        viewList.add(spinner);
        if (editableFieldKey.equals(selectedFieldKey)) {
            requiredViews.put(currentField.getKey(), spinner);
            SpannableString spannableString = new SpannableString(labelValue);
            labelBuilder = new SpannableStringBuilder();
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    labelValue.length(), 0);
            labelBuilder.append(spannableString);
            SpannableString requiredSymbol = new SpannableString("*");
            requiredSymbol.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    1, 0);
            labelBuilder.append(requiredSymbol);
            semiLabelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
        }
        if ("".equals(selectedFieldKey)) {
            patternViews.put(patternMessage, currentEditText);
            patternRegex.put(patternMessage, patternText);
        }

        fieldViews.put(currentField.getKey(), spinner);
        int spinnerViewId = nextViewId;
        viewIds.add(spinnerViewId);

        nextViewId++;
        int dividerId;
        View divider = new View(this);
        divider.setId(nextViewId);
        dividerId = nextViewId;
        viewList.add(divider);
        // A full-width divider one pixel tall, placed under the spinner.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(Color.parseColor("#8c8c8c"));

        nextViewId++;
        rootLayout.addView(semiLabelView, textViewParams);
        rootLayout.addView(spinner);
        rootLayout.addView(divider);
        // Location levels are filled from the user's address data, and their spinner ids go into
        // hiddenIds.
        if (currentField.getKey().equals("District")
                || currentField.getKey().equals("Block")
                || currentField.getKey().equals("Panchayat")
                || currentField.getKey().equals("Village")
                || currentField.getKey().equals("Habitation")) {
            hiddenIds.put(spinnerViewId);
            // loadLocationSpinners finds the spinner through currentField and fieldViews, so the
            // spinner must be stored in fieldViews first, as it is above.
            loadLocationSpinners();
        } else {
            try {
                ArrayList enumList = propertyFromIndex.getE_num();

                if (enumList == null) {
                    // A placeholder-only adapter is set first so the spinner always has one; a
                    // later source replaces it when it provides items.
                    spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                    spinnerAdapter = new ArrayAdapter<String>(
                            Manage_Minutes_of_Meeting.this, R.layout.spinner_item, spinnerItems);
                    spinner.setAdapter(spinnerAdapter);
                    spinnerAdapter.notifyDataSetChanged();

                    SpinnerTable spinnerTable = new SpinnerTable(getApplicationContext());
                    String keyValue = currentField.getKey();
                    // titleMap entries keep their form order, with no sort and no duplicate
                    // removal.
                    if (currentItem.has("titleMap")) {
                        JSONArray titleMapJsonArray = currentItem.getJSONArray("titleMap");
                        spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                        spinnerAdapter = new ArrayAdapter<String>(Manage_Minutes_of_Meeting.this,
                                R.layout.spinner_item, spinnerItems);
                        spinner.setAdapter(spinnerAdapter);
                        for (int titleMapIndex = 0; titleMapIndex < titleMapJsonArray.length(); titleMapIndex++) {
                            JSONObject jsonItem = titleMapJsonArray.getJSONObject(titleMapIndex);
                            String value = jsonItem.getString("value");
                            String spinnerName = jsonItem.getString("name");
                            valueByLabel.put(spinnerName, value);
                            spinnerItems.add(spinnerName);
                            spinnerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (currentItem.has("meta")) {
                            JSONObject dataTextField = (JSONObject) currentItem.get("meta");
                            String dataTextFieldKey;
                            // When present, DataTextField replaces the field key as the lookup
                            // key.
                            if (dataTextField.has("DataTextField")) {
                                dataTextFieldKey = dataTextField.getString("DataTextField");
                                keyValue = dataTextFieldKey;
                            }
                            JSONObject response = spinnerTable.getSpinnerMasterData(keyValue, loginUserId,
                                    templateName);
                            if (response != null) {
                                JSONArray jsonArray = response.getJSONArray("ResponseValue");
                                spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                                spinnerAdapter = new ArrayAdapter<String>(Manage_Minutes_of_Meeting.this,
                                        R.layout.spinner_item, spinnerItems);
                                spinner.setAdapter(spinnerAdapter);
                                for (int responseIndex = 0; responseIndex < jsonArray.length(); responseIndex++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(responseIndex);
                                    String spinnerName = jsonObject.getString("name");
                                    // Entries with an empty name are skipped, so they never appear
                                    // as options.
                                    if (!spinnerName.isEmpty()) {
                                        valueByLabel.put(jsonObject.getString("name"), jsonObject.getString("value"));
                                        spinnerItems.add(jsonObject.getString("name"));
                                    }
                                }
                                Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                spinnerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Enum values from the schema are deduplicated and sorted after each add, as
                    // in loadSchemeNames.
                    spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                    spinnerAdapter = new ArrayAdapter<String>(
                            Manage_Minutes_of_Meeting.this, R.layout.spinner_item, spinnerItems);
                    spinner.setAdapter(spinnerAdapter);
                    for (int innerIndex = 0; innerIndex < enumList.size(); innerIndex++) {
                        spinnerItems.add((String) enumList.get(innerIndex));
                        Set<String> hashSet = new HashSet<String>(spinnerItems);
                        spinnerItems.clear();
                        spinnerItems.addAll(hashSet);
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

        // MeetingSpinnerSelectionListener receives this field's position in allKeys.
        spinner.setOnItemSelectedListener(new MeetingSpinnerSelectionListener(this, index));

        // All three ids are recorded, so hiding the group also hides the divider.
        if (isConditional) {
            conditionalIds.put((int) textViewId);
            conditionalIds.put((int) spinnerViewId);
            conditionalIds.put((int) dividerId);
        }
    }

    /**
     * Makes two passes over templateSchema. The first reads TemplateSchema: each property key is
     * added to allKeys; a property whose meta fieldtype is "radios" is deserialized into RadioProp
     * under radioKeys, and any other into Properties under propertyKeys; the required list and
     * patterns are kept. The second walks TemplateForm and builds each item through addField,
     * which needs the first pass complete; a conditional item builds all its children, stores
     * their ids under its condition in conditionalMap, and hides them. Each built UI item is also
     * appended to uiItems.
     */
    final void loadTemplateFields(final ArrayList<UI> uiItems) {
        Gson jsonMapper = new Gson();
        try {
            // A null templateSchema throws NullPointerException from length(), and an empty one
            // throws it explicitly; both land in the catch below, which only logs, so no views are
            // built.
            if (templateSchema.length() != 0) {
                JSONObject templateForm = new JSONObject(templateSchema.toString()).getJSONObject("TemplateSchema");
                templateProperties = (JSONObject) templateForm.getJSONObject("properties");
                requiredArray = templateForm.getJSONArray("required");
                Iterator<String> keys = templateProperties.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    JSONObject propertiesRoot = (JSONObject) templateProperties.get(key);
                    allKeys.add(key);
                    Iterator<String> subKeys = propertiesRoot.keys();
                    // isTextField starts true for each property and is cleared only by a meta
                    // fieldtype of "radios".
                    isTextField = true;
                    while (subKeys.hasNext()) {
                        String subKey = (String) subKeys.next();
                        if (subKey.equals("meta")) {
                            JSONObject metaObject = (JSONObject) propertiesRoot.get(subKey);
                            Iterator<String> metaKeys = metaObject.keys();
                            while (metaKeys.hasNext()) {
                                String metaKey = (String) metaKeys.next();
                                if (metaKey.equals("fieldtype")) {
                                    String fieldType = (String) metaObject.get(metaKey);
                                    if (fieldType.equals("radios")) {
                                        isTextField = false;
                                    }
                                }
                            }
                        }
                        // Because this check is inside the sub-key loop, the put repeats once per
                        // sub key with the same value, which leaves a single entry.
                        if (propertiesRoot.has("pattern")) {
                            String keyName = (String) propertiesRoot.get("pattern");
                            patterns.put(key, keyName);
                        }
                    }
                    // The split keeps radioKeys in step with radioProperties and propertyKeys in
                    // step with properties, which addField relies on for its indexOf lookups. All
                    // four lists must exist before this runs.
                    if (!isTextField) {
                        radioKeys.add(key);
                        RadioProp radioProp = (RadioProp) jsonMapper.fromJson(
                                propertiesRoot.toString(), RadioProp.class);
                        radioProperties.add(radioProp);
                    } else {
                        propertyKeys.add(key);
                        Properties fieldProp = (Properties) jsonMapper.fromJson(propertiesRoot.toString(), Properties.class);
                        properties.add(fieldProp);
                    }
                }
            } else {
                String exception = "Could not found Template schema value from provided objects";
                throw new NullPointerException(exception);
            }
        } catch (NullPointerException e) {
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (templateSchema.length() != 0) {
                templateForm = new JSONObject(templateSchema.toString()).getJSONArray("TemplateForm");
                for (int index = 0; index < templateForm.length(); index++) {
                    // These are reset for each item so that an earlier item's type does not carry
                    // over; an item without "type" keeps currentTag empty, and addField then
                    // chooses its widget from the schema.
                    currentType = "";
                    currentTag = "";
                    currentItem = templateForm.getJSONObject(index);
                    Iterator keys = currentItem.keys();
                    while (keys.hasNext()) {
                        String currentKey = (String) keys.next();
                        if (currentKey.equals("type")) {
                            currentTag = "type";
                            try {
                                currentType = (String) currentItem.get(currentKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The condition is read from the outer item and held in conditionKey until
                        // the conditional branch stores the group under it.
                        if (currentKey.equals("condition")) {
                            try {
                                conditionKey = (String) currentItem.get(currentKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The meta DataTextField is recorded for the spinner loaders under the
                        // item's key.
                        if (currentKey.equals("meta")) {
                            JSONObject dataTextField = (JSONObject) currentItem.get("meta");
                            String dataTextFieldKey;
                            if (dataTextField.has("DataTextField")) {
                                dataTextFieldKey = dataTextField.getString("DataTextField");
                                dataTextFields.put((String) currentItem.get("key"), dataTextFieldKey);
                            }
                        }
                    }

                    if (!currentType.equals("conditional")) {
                        isConditional = false;
                        // Gson maps the item's JSON into a UI object, which addField then reads.
                        currentField = jsonMapper.fromJson(currentItem.toString(), UI.class);
                        // Range keys and hasDateRange are fields, so they persist across later
                        // items until another item sets them.
                        if (currentItem.has("rangeStartDateField")) {
                            hasDateRange = true;
                            rangeStartKey = currentItem.getString("rangeStartDateField");
                            rangeStartLabel = "rangeStartDateField";
                        }
                        if (currentItem.has("rangeEndDateField")) {
                            hasDateRange = true;
                            rangeEndKey = currentItem.getString("rangeEndDateField");
                            rangeEndLabel = "rangeEndDateField";
                        }
                        if (currentItem.has("meta")) {
                            JSONObject dataTextField = (JSONObject) currentItem.get("meta");
                            if (dataTextField.has("DataTextField")) {
                                String dataTextFieldKey = dataTextField.getString("DataTextField");
                                dataTextFields.put((String) currentItem.get("key"), dataTextFieldKey);
                            }
                        }
                        uiItems.add(currentField);
                        addField(currentField);
                    } else {
                        // Each child build appends ids to the fresh conditionalIds, because
                        // isConditional is true for the whole group.
                        isConditional = true;
                        JSONArray conditionalArray = currentItem.getJSONArray("items");
                        int conditionCount = conditionalArray.length();
                        int inCount = 0;
                        conditionalIds = new JSONArray();
                        // The currentPosition field doubles as the loop counter for the group's
                        // children.
                        for (currentPosition = 0; currentPosition < conditionalArray.length(); currentPosition++) {
                            inCount++;
                            currentType = "";
                            currentTag = "";
                            currentItem = conditionalArray.getJSONObject(currentPosition);
                            Iterator conditionalKeys = currentItem.keys();
                            while (conditionalKeys.hasNext()) {
                                String currentKey = (String) conditionalKeys.next();
                                if (currentKey.equals("type")) {
                                    currentTag = "type";
                                    try {
                                        currentType = (String) currentItem.get(currentKey);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (currentKey.equals("meta")) {
                                    JSONObject dataTextField = (JSONObject) currentItem.get("meta");
                                    String dataTextFieldKey;
                                    if (dataTextField.has("DataTextField")) {
                                        dataTextFieldKey = dataTextField.getString("DataTextField");
                                        dataTextFields.put((String) currentItem.get("key"), dataTextFieldKey);
                                    }
                                }
                            }
                            // Each child becomes currentField and currentItem in turn, which is
                            // how addField and addSelectField see it.
                            currentField = jsonMapper.fromJson(currentItem.toString(), UI.class);
                            if (currentItem.has("rangeStartDateField")) {
                                hasDateRange = true;
                                rangeStartKey = currentItem.getString("rangeStartDateField");
                                rangeStartLabel = "rangeStartDateField";
                            }
                            if (currentItem.has("rangeEndDateField")) {
                                hasDateRange = true;
                                rangeEndKey = currentItem.getString("rangeEndDateField");
                                rangeEndLabel = "rangeEndDateField";
                            }
                            uiItems.add(currentField);
                            inConditionalItem = true;
                            addField(currentField);
                        }
                        // inCount rises once per child, so this holds after a full loop. The
                        // group's ids are stored under the condition string and every registered
                        // group is hidden, so conditional views start gone until
                        // showDependentFields reveals one.
                        if (conditionCount == inCount) {
                            try {
                                conditionalMap.put(conditionKey, conditionalIds);
                                hideConditionalFields();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                String exception = "Could not found Template schema value from provided objects";
                throw new NullPointerException(exception);
            }
        } catch (NullPointerException e) {
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every view of every registered group and resets spinners to index 0. It runs after
     * each conditional group is built, so earlier groups are hidden again as well.
     */
    private void hideConditionalFields() {
        try {
            conditionalMapCopy = new JSONObject(String.valueOf(conditionalMap));
            Iterator keys = conditionalMapCopy.keys();
            while (keys.hasNext()) {
                currentConditionKey = (String) keys.next();
                JSONArray hiddenArray = null;
                hiddenArray = conditionalMapCopy.getJSONArray(currentConditionKey);
                for (int index = 0; index < hiddenArray.length(); index++) {
                    // Ids are used directly as viewList positions, which relies on the
                    // id-equals-index rule kept by addField.
                    View hiddenViewItem = viewList.get((int) hiddenArray.getInt(index));
                    if (hiddenViewItem instanceof ImageView) {
                        ImageView hiddenImageIcon = (ImageView) hiddenViewItem;
                        hiddenImageIcon.setVisibility(View.GONE);
                    } else if (hiddenViewItem instanceof TextView) {
                        TextView hiddenTextView = (TextView) hiddenViewItem;
                        hiddenTextView.setVisibility(View.GONE);
                    } else if (hiddenViewItem instanceof EditText) {
                        EditText hiddenEditText = (EditText) hiddenViewItem;
                        hiddenEditText.setVisibility(View.GONE);
                    } else if (hiddenViewItem instanceof Spinner) {
                        Spinner hiddenSpinner = (Spinner) hiddenViewItem;
                        hiddenSpinner.setVisibility(View.GONE);
                        hiddenSpinner.setSelection(0);
                    } else if (hiddenViewItem instanceof Button) {
                        Button hiddenButton = (Button) hiddenViewItem;
                        hiddenButton.setVisibility(View.GONE);
                    } else if (hiddenViewItem instanceof LinearLayout) {
                        LinearLayout hiddenLayout = (LinearLayout) hiddenViewItem;
                        hiddenLayout.setVisibility(View.GONE);
                    } else if (hiddenViewItem instanceof RadioButton) {
                        RadioButton hiddenRadioButton = (RadioButton) hiddenViewItem;
                        hiddenRadioButton.setVisibility(View.GONE);
                    } else if (hiddenViewItem instanceof CheckBox) {
                        CheckBox hiddenCheckBox = (CheckBox) hiddenViewItem;
                        hiddenCheckBox.setVisibility(View.GONE);
                    } else if (hiddenViewItem instanceof View) {
                        View unspecifiedView = (View) hiddenViewItem;
                        unspecifiedView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a title-less confirmation that cannot be cancelled, built from the dialogbox layout.
     * The yes ripple leads to SendForVerificationListener and the no ripple to
     * CloseDialogListener, while the buttons inside the ripples get listeners of their own. Like
     * showExitDialog, it overwrites the shared dialog, yesRipple and noRipple fields.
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
        Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button noButton = (Button) dialog.findViewById(R.id.btnNO);
        yesRipple.setOnRippleCompleteListener(new SendForVerificationListener(this));
        yesButton.setOnClickListener(new NoOpClickListener(this));
        noRipple.setOnRippleCompleteListener(new CloseDialogListener(this));
        noButton.setOnClickListener(new NoOpSecondClickListener(this));
    }

    /**
     * Position of the given pattern view among all pattern views in rootLayout, which matches the
     * order their messages were added to errorMessages.
     */
    private int patternOrder(View target) {
        // If rootLayout's children are label, A, label, B, with A and B as pattern views,
        // patternOrder(B) counts only A and returns 1, which selects the second message.
        // Visibility is ignored, and a target that is not a child gives the count of all pattern
        // views.
        int order = 0;
        for (int index = 0; index < rootLayout.getChildCount(); index++) {
            View child = rootLayout.getChildAt(index);
            if (child == target) {
                break;
            }
            if (patternViews.containsValue(child)) {
                order++;
            }
        }
        return order;
    }

    /**
     * Makes three scans of rootLayout's visible children: required fields, regex patterns, then
     * the date range. Each required or pattern view adds to a total and, when satisfied, to a
     * matched count; formValid becomes true only when both pairs are equal and the dates are in
     * order. A failed field's error text is its key, and views hidden by conditions are not
     * checked.
     */
    final void validateForm() {

        View field = null;
        View rangeStartDate = null, rangeEndDate = null;
        int requiredCount = 0, requiredTotal = 0;
        View view;
        String rangeStartValue = "", rangeEndValue = "";
        String fieldKey = "";

        int fieldCount = rootLayout.getChildCount();

        for (int index = 0; index < fieldCount; index++) {
            View linearValue = rootLayout.getChildAt(index);
            // GONE and INVISIBLE children are skipped, which is how hidden conditional fields
            // avoid the required check.
            if (linearValue.getVisibility() == View.VISIBLE) {
                view = rootLayout.getChildAt(index);
                // Each visible child is compared with every required view, so a field counts once,
                // under the key whose view it is.
                for (String key : requiredViews.keySet()) {
                    fieldKey = key;
                    if (requiredViews.get(key).equals(view)) {
                        field = view;
                        if (field instanceof EditText) {
                            requiredTotal++;
                            EditText fieldValue = (EditText) field;
                            String numericValue = String.valueOf(fieldValue.getText());
                            // Any text counts as filled, including text made only of spaces.
                            if (!numericValue.isEmpty()) {
                                requiredCount++;
                                fieldValue.setError(null);
                            } else {
                                fieldValue.setError((String) fieldKey);
                            }
                        }
                        if (field instanceof Spinner) {
                            requiredTotal++;
                            Spinner fieldValue = (Spinner) field;
                            String selection = String.valueOf(fieldValue.getSelectedItem());
                            // A spinner still on the placeholder counts as unanswered, and the
                            // error is set on the selected item's view when that view is a
                            // TextView.
                            if (!selection.equals("---Select---")) {
                                requiredCount++;
                                View spinnerView = fieldValue.getSelectedView();
                                if (spinnerView != null && spinnerView instanceof TextView) {
                                    ((TextView) spinnerView).setError(null);
                                }
                            } else {
                                View spinnerView = fieldValue.getSelectedView();
                                if (spinnerView != null && spinnerView instanceof TextView) {
                                    ((TextView) spinnerView).setError((String) fieldKey);
                                }
                            }
                        }
                        if (field instanceof RadioGroup) {
                            requiredTotal++;
                            // getCheckedRadioButtonId returns -1 when nothing is checked. On
                            // success the errors on every radio button in the form are cleared; on
                            // failure no error is set.
                            int radioValue = Integer.parseInt(
                                    String.valueOf(((RadioGroup) field).getCheckedRadioButtonId()));
                            if (radioValue != -1) {
                                requiredCount++;
                                for (int radioIndex = 0; radioIndex < radioIds.size(); radioIndex++) {
                                    RadioButton radioButton = (RadioButton) findViewById(radioIds.get(radioIndex));
                                    ((RadioButton) radioButton).setError(null);
                                }
                            }
                        }
                        if (field instanceof CheckBox) {
                            requiredTotal++;
                            CheckBox fieldValue = (CheckBox) field;
                            boolean isChecked = fieldValue.isChecked();
                            if (isChecked) {
                                requiredCount++;
                            } else {
                                fieldValue.setError((String) fieldKey);
                            }
                        }
                        if (field instanceof HorizontalScrollView) {
                            requiredTotal++;
                            HorizontalScrollView fieldValue = (HorizontalScrollView) field;
                            // An upload field counts as filled when its strip, the scroll view's
                            // child 0, holds at least one view.
                            if (((ViewGroup) fieldValue.getChildAt(0)).getChildCount() > 0) {
                                requiredCount++;
                            }
                        }
                    }
                }
            }
        }

        int patternCount = 0, patternTotal = 0;
        for (int index = 0; index < fieldCount; index++) {
            View linearValue = rootLayout.getChildAt(index);
            View patternView = new View(this);
            if (linearValue.getVisibility() == View.VISIBLE) {
                view = rootLayout.getChildAt(index);
                for (String key : patternViews.keySet()) {
                    if (patternViews.get(key).equals(view)) {
                        patternView = view;
                        if (patternView instanceof EditText) {
                            patternTotal++;
                            for (String inner : patternRegex.keySet()) {
                                if (inner.equals(key)) {
                                    String patternRegexValue = patternRegex.get(inner);
                                    EditText stringValue = (EditText) patternView;
                                    String stringValue2 = String.valueOf(stringValue.getText());
                                    // matches() requires the whole text to match: with
                                    // "[0-9]{10}", a ten-digit string passes but "12345" and ""
                                    // fail. An optional field left empty therefore fails unless
                                    // its regex accepts the empty string.
                                    Pattern pattern = Pattern.compile(patternRegexValue);

                                    if (pattern.matcher(stringValue2).matches()) {
                                        patternCount++;
                                    } else {
                                        // The message is chosen by this view's position among the
                                        // pattern views, which matches the order in which
                                        // errorMessages was filled.
                                        stringValue.setError(errorMessages.get(patternOrder(stringValue)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // validDates is set false at the first out-of-order pair, and the alert appears only then,
        // because the else-if needs the flag to be still true.
        Boolean validDates = true;

        for (int index = 0; index < fieldCount; index++) {
            if (rootLayout.getChildAt(index).getVisibility() == View.VISIBLE) {
                view = rootLayout.getChildAt(index);
                for (String key : dateViews.keySet()) {
                    if (dateViews.get(key).equals(view)) {
                        if (view instanceof EditText) {
                            // The fixed labels tell the start field from the end field, since both
                            // are plain date EditTexts.
                            for (String dateKey : dateRangeViews.keySet()) {
                                if (dateRangeViews.get(dateKey).equals(view)) {
                                    if (dateKey.equals("rangeStartDateField")) {
                                        rangeStartDate = view;
                                        rangeStartValue = String.valueOf(
                                                ((EditText) rangeStartDate).getText());
                                    }
                                    if (dateKey.equals("rangeEndDateField")) {
                                        rangeEndDate = view;
                                        rangeEndValue = String.valueOf(
                                                ((EditText) rangeEndDate).getText());
                                    }
                                }
                            }
                        }
                    }
                }
                // The range check runs for every visible child once the dates have been read
                try {
                    Date rangeStart = null, rangeEnd = null;
                    // Values must be in yyyy-MM-dd form; text that fails to parse throws
                    // ParseException and skips the check for that child.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    if (!rangeStartValue.equals("")) {
                        rangeStart = sdf.parse(rangeStartValue);
                    }
                    if (!rangeEndValue.equals("")) {
                        rangeEnd = sdf.parse(rangeEndValue);
                    }

                    // An end that is equal to or later than the start passes. With an end value
                    // but no start value, rangeStart stays null and after(null) throws
                    // NullPointerException; the catch absorbs it and validDates keeps its value.
                    if (rangeEnd != null) {
                        if (rangeEnd.after(rangeStart) || rangeEnd.equals(rangeStart)) {
                            validDates = true;
                        } else if (validDates) {
                            validDates = false;
                            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                            alertDialog.setTitle(getResources().getString(R.string.datevalidtitle));
                            alertDialog.setMessage(getResources().getString(R.string.datevalidmsg));
                            alertDialog.setIcon(R.drawable.ic_error_outline);
                            alertDialog.setCancelable(false);
                            alertDialog.setButton(getResources().getString(R.string.ok),
                                    new DismissDialogListener(this, alertDialog));
                            alertDialog.show();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // This is the only place in validateForm where formValid is assigned.
        if ((requiredTotal == requiredCount) && (patternTotal == patternCount) && validDates) {
            formValid = true;
        }
    }

    /**
     * Fills the spinner of the current location field from the user's cached address data,
     * gathering this level's values from each entry of Response. After each entry the gathered
     * count is checked: at exactly one value, that value is shown after the placeholder,
     * preselected and the spinner disabled; at zero or several, nothing is added on that step. The
     * text before the first '$' is shown, valueByLabel keeps the full string, and locationValues
     * stores it under the label plus the level.
     */
    private void loadLocationSpinners() {
        ArrayList valuesByKey = new ArrayList();
        if (currentField.getKey().equals("District")
                || currentField.getKey().equals("Block")
                || currentField.getKey().equals("Panchayat")
                || currentField.getKey().equals("Village")
                || currentField.getKey().equals("Habitation")) {

            AddressControlStore addressControlStore = new AddressControlStore(getApplicationContext());
            JSONObject jsonObject = addressControlStore.getAddresses(loginUserId);

            try {
                if (jsonObject.length() != 0 || jsonObject != null) {
                    spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                    spinnerAdapter = new ArrayAdapter<String>(
                            Manage_Minutes_of_Meeting.this, R.layout.spinner_item, spinnerItems);
                    String keyValue = currentField.getKey();
                    Spinner spinner = (Spinner) fieldViews.get(keyValue);
                    spinner.setAdapter(spinnerAdapter);

                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    // An entry that lacks this level gives an empty array; the
                    // NullPointerException thrown for it is caught inside the loop and logged, so
                    // the remaining entries are still read.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(index);
                        JSONArray newValue = new JSONArray();
                        if (jsonItem.has(keyValue)) {
                            newValue = (JSONArray) jsonItem.getJSONArray(keyValue);
                        }
                        try {
                            if (newValue == null || newValue.length() == 0) {
                                String exception = "Could not found default value from provided objects";
                                throw new NullPointerException(exception);
                            } else {
                                for (int innerIndex = 0; innerIndex < newValue.length(); innerIndex++) {
                                    valuesByKey.add(newValue.getJSONObject(innerIndex)
                                            .getString(keyValue));
                                }
                                if (valuesByKey.size() == 0 || valuesByKey.size() > 1) {
                                    spinner.setAdapter(spinnerAdapter);
                                    spinnerAdapter.notifyDataSetChanged();
                                } else {
                                    for (int innerIndex = 0; innerIndex < valuesByKey.size(); innerIndex++) {
                                        String nameValue = (String) valuesByKey.get(innerIndex);
                                        String fieldName = nameValue.split("\\$")[0];
                                        valueByLabel.put(fieldName, nameValue);
                                        // With the value "North$7" at level "District", the key is
                                        // "NorthDistrict" and it maps to "North$7".
                                        String buildKey = fieldName.concat(keyValue);
                                        locationValues.put(buildKey, nameValue);
                                        spinnerItems.add(fieldName);
                                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                        spinnerAdapter.notifyDataSetChanged();
                                    }
                                    if (valuesByKey.size() == 1) {
                                        // Two items means the placeholder plus this one label, so
                                        // index 1 is preselected and the spinner locked.
                                        if (spinnerItems.size() <= 2) {
                                            spinner.setSelection(1);
                                            spinner.setEnabled(false);
                                            spinnerAdapter.notifyDataSetChanged();
                                        }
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
     * When a location level is chosen, fills the next level down from cached address data filtered
     * by the chosen value: District fills Block, Block fills Panchayat, Panchayat fills Village
     * and Village fills Habitation; any other key does nothing. Each child list is rebuilt from
     * the placeholder, shows the text before the first '$', and records the full string in
     * valueByLabel and in locationValues under the label plus the child level. The child spinner
     * must exist in fieldViews.
     */
    final void loadChildLocations(String selectedValue, String fieldKey) {
        AddressControlStore addressControlStore = new AddressControlStore(getApplicationContext());
        if (fieldKey.equals("District")) {
            try {
                // The lookup receives the user, the chosen value, this level and the child level.
                JSONObject response = addressControlStore.getAddressFields(loginUserId, selectedValue, fieldKey, "Block");
                JSONArray jsonArray = response.getJSONArray("Response");
                Spinner spinner = (Spinner) fieldViews.get("Block");
                spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                spinnerAdapter = new ArrayAdapter<String>(
                        Manage_Minutes_of_Meeting.this, R.layout.spinner_item, spinnerItems);
                spinner.setAdapter(spinnerAdapter);
                for (int index = 0; index < jsonArray.length(); index++) {
                    String nameValue = (String) jsonArray.get(index);
                    String fieldName = nameValue.split("\\$")[0];
                    valueByLabel.put(fieldName, nameValue);
                    String buildKey = fieldName.concat("Block");
                    locationValues.put(buildKey, nameValue);
                    spinnerItems.add(fieldName);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                // With one returned name the list holds two entries and index 1 is selected; after
                // the sort that is the name whenever it sorts after the placeholder.
                if (spinnerItems.size() <= 2) {
                    spinner.setSelection(1);
                }

                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The Block-to-Panchayat step works like the District step.
        if (fieldKey.equals("Block")) {
            try {
                JSONObject response = addressControlStore.getAddressFields(loginUserId, selectedValue, fieldKey, "Panchayat");
                JSONArray jsonArray = response.getJSONArray("Response");
                Spinner spinner = (Spinner) fieldViews.get("Panchayat");
                spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                spinnerAdapter = new ArrayAdapter<String>(
                        Manage_Minutes_of_Meeting.this, R.layout.spinner_item, spinnerItems);
                spinner.setAdapter(spinnerAdapter);
                for (int index = 0; index < jsonArray.length(); index++) {
                    String nameValue = (String) jsonArray.get(index);
                    String fieldName = nameValue.split("\\$")[0];
                    valueByLabel.put(fieldName, nameValue);
                    String buildKey = fieldName.concat("Panchayat");
                    locationValues.put(buildKey, nameValue);
                    spinnerItems.add(fieldName);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    spinner.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The Panchayat-to-Village step works like the District step.
        if (fieldKey.equals("Panchayat")) {
            try {
                JSONObject response = addressControlStore.getAddressFields(loginUserId, selectedValue, fieldKey, "Village");
                JSONArray jsonArray = response.getJSONArray("Response");
                Spinner spinner = (Spinner) fieldViews.get("Village");
                spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                spinnerAdapter = new ArrayAdapter<String>(
                        Manage_Minutes_of_Meeting.this, R.layout.spinner_item, spinnerItems);
                spinner.setAdapter(spinnerAdapter);
                for (int index = 0; index < jsonArray.length(); index++) {
                    String nameValue = (String) jsonArray.get(index);
                    String fieldName = nameValue.split("\\$")[0];
                    valueByLabel.put(fieldName, nameValue);
                    String buildKey = fieldName.concat("Village");
                    locationValues.put(buildKey, nameValue);
                    spinnerItems.add(fieldName);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    spinner.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        // The Village-to-Habitation step works like the District step; Habitation has no child
        // level.
        if (fieldKey.equals("Village")) {
            try {
                JSONObject response = addressControlStore.getAddressFields(loginUserId, selectedValue, fieldKey, "Habitation");
                JSONArray jsonArray = response.getJSONArray("Response");
                Spinner spinner = (Spinner) fieldViews.get("Habitation");
                spinnerItems = new ArrayList<String>(Arrays.asList(defaultChoices));
                spinnerAdapter = new ArrayAdapter<String>(
                        Manage_Minutes_of_Meeting.this, R.layout.spinner_item, spinnerItems);
                spinner.setAdapter(spinnerAdapter);
                for (int index = 0; index < jsonArray.length(); index++) {
                    String nameValue = (String) jsonArray.get(index);
                    String fieldName = nameValue.split("\\$")[0];
                    valueByLabel.put(fieldName, nameValue);
                    String buildKey = fieldName.concat("Habitation");
                    locationValues.put(buildKey, nameValue);
                    spinnerItems.add(fieldName);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    spinner.setSelection(1);
                    spinnerAdapter.notifyDataSetChanged();
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    final void showTotalAttendees(Integer totalValue) {
        EditText totalEditText = (EditText) fieldViews.get("TotalNoofAttendees");
        totalEditText.setText(totalValue.toString());

    }

    /**
     * Returns true when the total is at least the sum of the SC, ST and OBC counts, with empty
     * fields read as 0. For example, a total of 20 with 5, 4 and 8 gives a sum of 17 and true;
     * raising OBC to 12 makes 21 and false. Text that is not a whole number makes parseInt throw
     * NumberFormatException, and all four fields must exist as EditTexts.
     */
    final boolean attendeesWithinTotal() {
        EditText totalEditText = (EditText) fieldViews.get("TotalNoofAttendees");
        EditText scAttendees = (EditText) fieldViews.get("NumberofSCMembersAttended");
        EditText stAttendees = (EditText) fieldViews.get("NumberofSTMembersAttended");
        EditText obcAttendees = (EditText) fieldViews.get("NumberofOBCMembersAttended");
        String totalValue = totalEditText.getText().toString();
        int total = 0;
        int scTotal = 0;
        int stTotal = 0;
        int obcTotal = 0;
        boolean totalGreater = false;
        if (!totalValue.equals("")) {
            total = Integer.parseInt(totalValue);
        }
        String scValue = scAttendees.getText().toString();
        if (!scValue.equals("")) {
            scTotal = Integer.parseInt(scValue);
        }
        String stValue = stAttendees.getText().toString();
        if (!stValue.equals("")) {
            stTotal = Integer.parseInt(stValue);
        }
        String obcValue = obcAttendees.getText().toString();
        if (!obcValue.equals("")) {
            obcTotal = Integer.parseInt(obcValue);
        }

        if (total >= (scTotal + stTotal + obcTotal)) {
            totalGreater = true;
        }
        return totalGreater;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        updateConnectionIcons(isConnected);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through MyApplication.wrapWithLanguage before it is attached.
        super.attachBaseContext(MyApplication.wrapWithLanguage(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Request code 111 goes to LocationHelper with the result code; every other code is
        // treated as a camera capture.
        if (requestCode == 111) {
            LocationHelper.showLocationResult(this, resultCode);

        } else {
            // The capture result goes to the view whose id is currentPosition - 1, cast to
            // LinearLayout, so currentPosition must point one past an image strip's id; any other
            // view type makes the cast fail. The returned intent is not read.
            CameraActivity.handleCaptureResult(this, (LinearLayout) findViewById(currentPosition - 1),
                    requestCode, resultCode);
        }

    }

    /**
     * Sets up the screen in a fixed order: the toolbar; cleared camera images; the user id and
     * language from prefs, with the language defaulting to "Marathi"; the user's name and id from
     * the login table; the device id; then the template named by the intent extra "TemplateName".
     * The lists that addField depends on are created before the delayed MeetingInitRunnable is
     * posted.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_template_schem);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_manage__minutes_of__meeting));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        CameraActivity.clearImages();
        prefs = PrefsManager.getInstance(Manage_Minutes_of_Meeting.this);
        loginUserId = prefs.getString("User_Id", "");
        Log.d("User_id", loginUserId);
        language = prefs.getString("Language", "Marathi");
        LoginFormTable loginFormTable = new LoginFormTable(getApplicationContext());
        JSONObject loginObject = loginFormTable.findByUserIdentifier(loginUserId);
        try {
            // If the login record lacks either key, the JSONException is only logged and the name
            // or id stays null.
            userName = loginObject.getString("UserName");
            userId = loginObject.getString("UserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        serviceHelper = new LocationService(Manage_Minutes_of_Meeting.this);
        try {
            // getDeviceId needs the phone-state permission; without it, the SecurityException is
            // caught and imeiNumber stays null, which the log prints as "null".
            imeiNumber = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        Log.d("IMEI", String.valueOf(imeiNumber));
        Bundle extras = getIntent().getExtras();
        String keyValue = "TemplateName";
        // getExtras() returns null for an intent with no extras, so this activity must be started
        // with a TemplateName extra.
        templateName = extras.getString(keyValue);
        TemplatesDao templatesTable = new TemplatesDao(getApplicationContext());
        templatePath = templatesTable.getTemplatePath(templateName);
        JSONObject templateObject = templatesTable.getTemplateByNameAndUser(templateName, loginUserId);
        if (templateObject != null) {
            try {
                String templateValue = templateObject.getString("TemplateName");
                // Only the last path segment of the stored name is compared: a stored
                // "forms/meeting" becomes "meeting", and the schema is taken only when that equals
                // the requested name; otherwise templateSchema stays null.
                templateValue = templateValue.substring(templateValue.lastIndexOf("/") + 1);
                if (templateValue.equals(templateName)) {
                    templateSchema = (JSONObject) templateObject.getJSONObject("Templates");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        remarkEditText = (EditText) findViewById(R.id.editRemark);
        LinearLayout imgShareImg = (LinearLayout) findViewById(R.id.linShare);
        RippleView saveRipple = (RippleView) findViewById(R.id.rippleSave);
        RippleView cancelRipple = (RippleView) findViewById(R.id.rippleCancel);

        // These lists must exist before any field is built, since loadTemplateFields and addField
        // add to them without checking.
        allKeys = new ArrayList<String>();
        radioKeys = new ArrayList<String>();
        propertyKeys = new ArrayList<String>();
        viewIds = new ArrayList<>();
        rootLayout = (LinearLayout) findViewById(R.id.linRoot);
        // Save, share and cancel each hand their events to a listener class that receives this
        // activity.
        saveRipple.setOnRippleCompleteListener(new MeetingSaveClickListener(this));
        imgShareImg.setOnClickListener(new MeetingNoOpClickListener(this));
        cancelRipple.setOnRippleCompleteListener(new MeetingCloseClickListener(this));
        // The progress dialog is shown at once and kept in loadingDialog.
        loadingDialog = ProgressDialog.show(Manage_Minutes_of_Meeting.this,
                getResources().getString(R.string.dataimport), getResources().getString(R.string.wait));
        // A Handler created here uses the main thread's looper, so the runnable runs on the UI
        // thread at least 1000 ms later, after onCreate has returned and the progress dialog is on
        // screen.
        new Handler().postDelayed(new MeetingInitRunnable(this), 1000);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // CameraActivity.captureUri is saved under "file_uri" before the default state is written.
        outState.putParcelable("file_uri", CameraActivity.captureUri);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The back key opens the exit confirmation instead of finishing the activity directly.
        showExitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow goes through onBackPressed, so it also shows the exit
            // confirmation.
            case android.R.id.home:

                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for later updates, and the items are set from the current connectivity
        // as soon as they exist.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.wssd, menu);
        refreshConnectionStatus();
        return true;
    }


    private void updateConnectionIcons(boolean isConnected) {
        // Nothing happens until the menu has been created. When connected, the offline item's
        // title reads "On" and the online item shows the online icon; otherwise "Off" and the red
        // offline icon.
        if (optionsMenu != null) {
            MenuItem offlineItem = optionsMenu.findItem(R.id.action_offline_mode);
            MenuItem onlineItem = optionsMenu.findItem(R.id.action_online_mode);
            if (isConnected) {
                offlineItem.setTitle("On");
                onlineItem.setIcon(R.drawable.ic_online);
            } else {
                offlineItem.setTitle("Off");
                onlineItem.setIcon(R.drawable.ic_offline_red);
            }
        }
    }

    private void refreshConnectionStatus() {
        // Reads the current state directly instead of waiting for a broadcast.
        boolean isConnected = ConnectivityReceiver.isConnected();
        updateConnectionIcons(isConnected);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver registered in onResume is removed here, so connectivity callbacks arrive
        // only while the activity is in the foreground.
        MyApplication.unregisterConnectivityReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration, language and listener are set again on every resume, matching the removal
        // in onPause.
        MyApplication.registerConnectivityReceiver(this);
        MyApplication.applyLanguage(this);
        MyApplication.getInstance().setConnectivityListener(this);

    }

    @Override
    protected void onStop() {
        // "LoginFlag" is cleared in prefs whenever the activity stops, before the default stop
        // handling runs.
        prefs.putBoolean("LoginFlag", false);
        super.onStop();
    }


    @Override
    protected void onRestart() {
        // The icons are read again on restart, because the receiver was unregistered while the
        // activity was stopped and missed any changes made then.
        refreshConnectionStatus();
        super.onRestart();
    }


}
