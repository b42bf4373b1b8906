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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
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

import app.cache.AddressControlStore;
import app.cache.LoginFormTable;
import app.cache.ResourcesTable;
import app.cache.SanitaryComplexStore;
import app.cache.SanitationAssetTable;
import app.cache.SanitationHouseholdDao;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the sanitation functional-status form. It implements ConnectivityListener, so
 * onConnectivityChanged receives network changes while onResume has it registered, and each change
 * updates the online/offline menu items.
 */
public class Record_Functional_Status_of_Sanitation extends android.support.v7.app.AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Keys of the schema properties that are not radio fields, in the order parseTemplate met
     * them. Index i here names entry i of propertiesList, and addField finds a property by calling
     * indexOf on this list.
     */
    private ArrayList<String> propertyKeys;
    /**
     * Every view id handed out by the builders, in the order they were assigned.
     */
    private ArrayList<Integer> viewIds;
    /**
     * Progress dialog that onCreate shows while SanitationInitTask is still pending.
     */
    ProgressDialog progressDialog;
    RadioButton currentRadioButton;
    /**
     * The TemplateForm array from the template: one JSON object per row, in display order, which
     * parseTemplate walks to build the views.
     */
    JSONArray templateForm;
    /**
     * The dialog most recently opened by showSaveDialog or showExitDialog. Each call replaces the
     * reference, so it names only the latest dialog.
     */
    Dialog dialog;
    /**
     * Device id from TelephonyManager. It stays null when the permission check throws
     * SecurityException in onCreate.
     */
    String deviceImei;
    private PrefsManager preferences;
    String loginUserId;
    String language;
    String userId;
    /**
     * Created in onCreate with this activity as its context.
     */
    LocationService syncService;
    String userName;
    /**
     * Outcome flag written by validateForm. That method only sets it to true, never back to false.
     */
    boolean formValid;
    double latitude;
    double longitude;
    private String templateName;
    String templatePath;
    /**
     * The "Templates" object read from TemplatesDao in onCreate. It stays null when no template is
     * stored for this name and user, and parseTemplate then builds nothing.
     */
    JSONObject templateJson;
    EditText remarkField;
    boolean topLevelItem;
    /**
     * Loop counter for the items of a conditional row in parseTemplate. onActivityResult also
     * reads it and uses currentIndex - 1 as the id of the image strip to fill.
     */
    int currentIndex;
    /**
     * Field name parsed from a condition key by showConditionalViews. hideConditionalViews reads
     * it afterwards, so the two share it as state.
     */
    String conditionKey;
    /**
     * Fresh copy of conditionalMap, rebuilt from its string form at the start of each show or hide
     * pass, so iteration runs over a separate object.
     */
    JSONObject conditionCopy;
    /**
     * The condition key currently being examined by the show and hide passes.
     */
    String conditionEntry;
    /**
     * The "condition" string of the latest form row that had one. When a conditional group
     * finishes building, its view ids are filed under this key in conditionalMap.
     */
    private String conditionExpr;
    /**
     * The options menu saved by onCreateOptionsMenu. It is null until then, and updateOfflineMode
     * does nothing while it is null.
     */
    private Menu optionsMenu;
    String pendingSelection;
    String dataTextField;
    String previousTitle;
    String spareText;
    String imageFieldKey;
    boolean readOnly;
    /**
     * The container every generated view is appended to. validateForm walks only its direct
     * children, so views nested deeper are not checked.
     */
    LinearLayout rootLayout;

    ArrayList<String> capturedImagePaths = new ArrayList<>();
    /**
     * Holds the patternMessage of each pattern field under its key.
     */
    private HashMap<String, String> patternMessages = new HashMap<>();
    HashMap<String, ArrayList<String>> imagePathsByKey = new HashMap<>();
    /**
     * Field key to input view for each required field. validateForm compares these views with
     * rootLayout's visible children.
     */
    private HashMap<String, View> requiredViews = new HashMap<>();
    /**
     * Field key to the main input view of each row. The loader methods find spinners, text fields
     * and radio groups through fixed keys here, and a key the template lacks returns null.
     */
    HashMap<String, View> viewsByKey = new HashMap<>();
    /**
     * Regex of each schema property that has a "pattern", filled by the first pass of
     * parseTemplate.
     */
    private HashMap<String, String> patternsByKey = new HashMap<>();
    /**
     * Field key to the EditText that validateForm tests against the regex stored under the same
     * key in patterns.
     */
    private HashMap<String, View> patternViews = new HashMap<>();
    /**
     * Field key to the regex used by validateForm. Keys match patternViews and patternMessages.
     */
    private HashMap<String, String> patterns = new HashMap<>();
    /**
     * Range field key to the date EditText, so validateForm can spot range fields among
     * rootLayout's children.
     */
    private HashMap<String, View> rangeViews = new HashMap<>();
    /**
     * "rangeStartDateField" or "rangeEndDateField" to the matching date EditText. validateForm
     * uses these two names to tell start from end.
     */
    private HashMap<String, View> rangeNameViews = new HashMap<>();
    /**
     * Display text to full stored value, shared by every spinner on the form. A later put with the
     * same display text overwrites the earlier value, whichever spinner it came from.
     */
    HashMap<String, String> valueLookup = new HashMap<>();
    /**
     * Row key to the meta.DataTextField name of that row, recorded by parseTemplate for both plain
     * and conditional rows.
     */
    private HashMap<String, String> dataTextFields = new HashMap<>();
    /**
     * Condition string to a JSONArray of view ids belonging to that condition's group. The show
     * and hide methods resolve these ids through viewList.
     */
    JSONObject conditionalMap;
    /**
     * While true, every builder appends the ids of the views it creates to conditionalIds.
     */
    boolean inConditionalGroup = false;

    JSONObject extraValues = new JSONObject();
    /**
     * The schema's "required" array of property names. addField scans it for each row.
     */
    private JSONArray requiredArray = new JSONArray();
    /**
     * Ids collected for the conditional group being built. A new array is made for each group.
     */
    private JSONArray conditionalIds;
    /**
     * Ids of the address-level spinners (District through Habitation), recorded by
     * addSpinnerField.
     */
    private JSONArray ignoredIds = new JSONArray();
    /**
     * The schema "properties" object. addField reads pattern, length, default and readonly
     * settings from it.
     */
    private JSONObject schemaProperties;

    /**
     * Holds the literal "rangeStartDateField" once any row names a range start. It is used as the
     * key in rangeNameViews.
     */
    private String rangeStartName;
    private String fieldType;
    /**
     * The last name from requiredArray that addField matched. It keeps that value across calls,
     * and the builders compare it with currentKey to decide whether a row is required.
     */
    private String requiredKey = "";
    /**
     * Set to "type" when the current form row has a type key and to "" otherwise. addField reads
     * it to choose between the form-driven and the schema-driven builder.
     */
    private String currentKeyName;
    /**
     * Holds the literal "rangeEndDateField" once any row names a range end.
     */
    private String rangeEndName;
    /**
     * Pattern message of the last property that had one. It is not cleared between rows.
     */
    private String patternMessage = null;
    /**
     * Regex of the last property that had one. It is not cleared between rows, so it keeps its old
     * value when a later property lacks a pattern.
     */
    private String patternText = null;

    /**
     * Every schema property key, radio or not, in the order the first pass iterated them. addField
     * searches it for each row's key.
     */
    ArrayList<String> keyList;
    /**
     * Keys of radio properties. Index i here matches radioPropsList entry i.
     */
    private ArrayList<String> radioKeys;
    /**
     * Gson-parsed non-radio properties, parallel to propertyKeys.
     */
    ArrayList<Properties> propertiesList;
    /**
     * Gson-parsed radio properties, parallel to radioKeys.
     */
    ArrayList<RadioProp> radioPropsList;
    /**
     * The JSON row being built. addSpinnerField reads its titleMap and meta, so it must describe
     * the same row as currentUi.
     */
    private JSONObject currentItem;
    /**
     * Gson-parsed form of currentItem, giving the key, type, title and placeholder.
     */
    private UI currentUi;

    /**
     * Maximum length from the schema for the current row, reset to 0 at the start of each addField
     * call.
     */
    private int maxLength = 0;
    /**
     * Minimum length from the schema for the current row, reset to 0 at the start of each addField
     * call.
     */
    private int minLength = 0;

    /**
     * Scratch flag in the schema pass. It is true unless the property's meta.fieldtype is
     * "radios".
     */
    boolean notRadioField;
    /**
     * The most recently built EditText. The text, textarea, integer, date and time builders all
     * reuse this field.
     */
    private EditText inputField;
    /**
     * The most recently built label. The required-field styling sets its spannable text.
     */
    private TextView labelView;
    /**
     * Every generated view except the ones nested only inside a banner. Each view is added here in
     * the same step that gives it id nextViewId, so viewList.get(id) returns the view with that
     * id.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * All radio buttons across every radio group, in creation order.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    /**
     * The date and time inputs built so far.
     */
    private List<EditText> dateEditTexts = new ArrayList<>();
    /**
     * The horizontal strips that hold captured images, one per upload row.
     */
    private List<LinearLayout> layoutList = new ArrayList<>();
    private List<Button> buttons = new ArrayList<>();

    /**
     * Ids of the image strips, in the same order as layoutList.
     */
    private List<Integer> fileLayoutIds = new ArrayList<>();
    /**
     * Ids of the capture buttons, in the same order as the buttons list.
     */
    private List<Integer> buttonIds = new ArrayList<>();
    /**
     * Ids of every radio button on the form. When a required group is filled, validateForm clears
     * errors on all of them.
     */
    private List<Integer> radioIds = new ArrayList<>();

    /**
     * Key of the row addField is building. The spinner and pattern code compares against it.
     */
    private String currentKey;
    /**
     * Keys of the upload rows, in build order.
     */
    ArrayList<String> fileUploadKeys;
    RippleView yesRipple;
    RippleView noRipple;
    /**
     * Scratch item list. Each loader replaces both spinnerItems and spinnerAdapter, while an
     * adapter created earlier keeps the list it was built with.
     */
    private List<String> spinnerItems;
    /**
     * Adapter over the current spinnerItems. It must be notified after each in-place change so the
     * spinner redraws.
     */
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * The placeholder row at index 0 of every list. validateForm compares against the same literal
     * text, so both places must change together.
     */
    private String[] selectOptions = {"---Select---"};
    /**
     * Next free view id, starting at 0. Every builder increments it once per view it registers,
     * which keeps ids equal to viewList positions.
     */
    private int nextViewId = 0;
    /**
     * Keys of the range start and end date fields, taken from the latest rows that named them.
     */
    private String rangeStartKey, rangeEndKey;
    /**
     * The activity itself, used as the context for dialogs.
     */
    Context context = this;
    /**
     * Becomes true once any row names a range start or end. The date builder then compares each
     * date row's key with rangeStartKey and rangeEndKey.
     */
    private boolean hasRangeFields = false;

    /**
     * Display name plus level name mapped to the full stored value. For example, "Alpha" at level
     * Block is stored under "AlphaBlock".
     */
    JSONObject locationValues = new JSONObject();
    /**
     * Reused builder for the black-label-plus-red-asterisk text of required fields. Each required
     * field makes a new one.
     */
    private SpannableStringBuilder labelBuilder = new SpannableStringBuilder();

    RippleView imageYesRipple;
    RippleView imageNoRipple;

    /**
     * Adds a label, a spinner and a one-pixel grey divider for the row in currentUi, taking three
     * consecutive ids. elementIndex is passed to the selection listener. propertyIndex picks the
     * Properties entry whose enum, if present, fills the list, so it must be a valid index: -1
     * from a failed indexOf makes get throw. The list is filled from the first source that
     * applies: cached addresses for the five address keys, the schema enum, the row's titleMap, or
     * cached master data named by meta.DataTextField.
     */
    private void addSpinnerField(int elementIndex, int propertyIndex) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Properties currentProperty = propertiesList.get(propertyIndex);

        ResourcesTable resourcesTable = new ResourcesTable(getApplicationContext());
        String currentTitle = currentUi.getTitle();

        String extractedTitle;
        // Titles carry a resource key between << and >>. For "x <<Toilet>> y" this keeps "Toilet>>
        // y", and the next cut at >> gives "Toilet". Without <<, indexOf returns -1 and the text
        // from its second character on is kept. Without >>, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        extractedTitle = currentTitle.substring(currentTitle.indexOf("<<") + 2);

        int openIndex = extractedTitle.indexOf(">>");
        String searchKey;
        searchKey = extractedTitle.substring(0, openIndex);

        String localizedTitle;
        // The key is looked up in ResourcesTable for the language read in onCreate, and the result
        // becomes the label text.
        localizedTitle = resourcesTable.getResourceValue(searchKey, language);

        labelView = new TextView(this);
        labelView.setText(localizedTitle);
        // The id is taken from nextViewId and the view is appended to viewList in the same step,
        // so viewList.get(id) returns this label. The conditional show and hide methods depend on
        // that match.
        labelView.setId(nextViewId);
        viewList.add(labelView);

        int targetId;
        // Kept so the label's id can be added to conditionalIds at the end of the method.
        targetId = nextViewId;
        labelView.setTextColor(getResources().getColor(R.color.textcolor));
        labelView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                )
        );
        labelView.setPadding(0, 20, 0, 0);
        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));

        viewIds.add(nextViewId);
        nextViewId++;
        Spinner spinner;
        spinner = new Spinner(this);
        spinner.setId(nextViewId);
        viewList.add(spinner);

        // Because requiredKey holds the last required name addField matched, equality with
        // currentKey means this row's own key is listed as required. The spinner is then
        // registered for validateForm and the label is rebuilt as black text followed by a red
        // asterisk.
        if (requiredKey.equals(currentKey)) {
            requiredViews.put(currentUi.getKey(), spinner);

            String mandatoryLabel = localizedTitle;
            SpannableString redSpannable;

            SpannableString blackSpannable = new SpannableString(mandatoryLabel);
            labelBuilder = new SpannableStringBuilder();

            ForegroundColorSpan forgroundSpan = new ForegroundColorSpan(Color.BLACK);
            blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
            labelBuilder.append(blackSpannable);
            redSpannable = new SpannableString("*");

            ForegroundColorSpan redSpan;
            redSpan = new ForegroundColorSpan(Color.RED);
            redSpannable.setSpan(redSpan, 0, 1, 0);
            labelBuilder.append(redSpannable);

            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
        }

        if ("".equals(currentKey)) {
            patternViews.put(patternMessage, inputField);
            patterns.put(patternMessage, patternText);
        }

        // Registered under the row key before any filling, because loadLocationSpinner and the
        // later loaders find the spinner only through viewsByKey. A later row with the same key
        // would replace this entry.
        viewsByKey.put(currentUi.getKey(), spinner);
        int spinnerId;
        spinnerId = nextViewId;
        // The spinner's id equals its viewList position, one above the label's.
        viewIds.add(nextViewId);
        nextViewId++;

        // Label, spinner and divider go into rootLayout in this order as direct children, which is
        // what validateForm walks.
        rootLayout.addView(labelView, params);
        rootLayout.addView(spinner);

        View divider;
        divider = new View(this);
        divider.setId(nextViewId);

        int dividerId;
        dividerId = nextViewId;
        viewList.add(divider);
        // MATCH_PARENT by one pixel draws a full-width rule under the spinner. It is in viewList
        // and in the group's ids, so a closed group hides it with the spinner.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

        String greyHex = "#8c8c8c";
        divider.setBackgroundColor(Color.parseColor(greyHex));
        rootLayout.addView(divider);

        nextViewId++;


        // The five address levels are filled from the user's cached address data instead of the
        // schema, and their spinner ids are recorded in ignoredIds.
        if (currentUi.getKey().equals("District") || currentUi.getKey().equals("Block") || currentUi.getKey().equals("Panchayat") || currentUi.getKey().equals("Village") || currentUi.getKey().equals("Habitation")) {
            ignoredIds.put(spinnerId);
            loadLocationSpinner();
        } else {

            try {
                ArrayList enumList;
                // An enum list parsed from the schema property takes priority over titleMap and
                // meta.
                enumList = currentProperty.getE_num();
                List<String> spinnerDataList;
                if (enumList != null) {
                    // Enum entries go after the placeholder. The list passes through a
                    // LinkedHashSet on every add, so a repeated enum value appears once.
                    spinnerDataList = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerItems = spinnerDataList;
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    spinner.setAdapter(spinnerAdapter);

                    int loopIndex = 0;
                    while (loopIndex < enumList.size()) {
                        ((List) spinnerItems).add(enumList.get(loopIndex));
                        Set<String> uniqueSet;
                        uniqueSet = new LinkedHashSet<>();
                        uniqueSet.addAll(spinnerItems);
                        spinnerItems.clear();
                        spinnerItems.addAll(uniqueSet);
                        spinnerAdapter.notifyDataSetChanged();
                        loopIndex++;
                    }
                } else {
                    // With no enum, the spinner first gets a placeholder-only adapter, so it has
                    // an adapter even when neither titleMap nor meta supplies entries.
                    spinnerDataList = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerItems = spinnerDataList;
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    spinner.setAdapter(spinnerAdapter);
                    spinnerAdapter.notifyDataSetChanged();

                    SpinnerTable spinnerTable;
                    spinnerTable = new SpinnerTable(getApplicationContext());

                    String fieldKey = currentUi.getKey();
                    JSONArray titleMapArray;
                    // titleMap entries keep their template order and are not sorted. An entry
                    // {name: "Yes", value: "1"} shows Yes and puts Yes mapped to 1 in valueLookup.
                    if (currentItem.has("titleMap")) {
                        titleMapArray = currentItem.getJSONArray("titleMap");

                        List<String> handlerList;

                        handlerList = new ArrayList<>(Arrays.asList(selectOptions));
                        spinnerItems = handlerList;
                        spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                        spinner.setAdapter(spinnerAdapter);

                        int titleIndex = 0;
                        while (titleIndex < titleMapArray.length()) {
                            JSONObject titleObj;
                            titleObj = titleMapArray.getJSONObject(titleIndex);
                            String titleValue = titleObj.getString("value");
                            String titleName = titleObj.getString("name");
                            valueLookup.put(titleName, titleValue);
                            spinnerItems.add(titleName);
                            spinnerAdapter.notifyDataSetChanged();
                            titleIndex++;
                        }
                    } else if (currentItem.has("meta")) {

                        String key;
                        key = fieldKey;
                        JSONObject metaObj;
                        metaObj = (JSONObject) currentItem.get("meta");
                        if (metaObj.has("DataTextField")) {
                            key = metaObj.getString("DataTextField");
                        }
                        JSONObject spinnerData;
                        spinnerData = spinnerTable.getSpinnerMasterData(key, loginUserId, templateName);
                        if (spinnerData != null) {
                            JSONArray responseArray;
                            // The cached object must have a ResponseValue array of objects, each
                            // with a name and a value. A missing name or value throws
                            // JSONException, which the catch below prints.
                            responseArray = spinnerData.getJSONArray("ResponseValue");

                            List<String> spinnerList;
                            spinnerList = new ArrayList<>(Arrays.asList(selectOptions));
                            spinnerItems = spinnerList;
                            spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                            spinner.setAdapter(spinnerAdapter);

                            int index = 0;
                            while (index < responseArray.length()) {
                                JSONObject itemObj;
                                itemObj = responseArray.getJSONObject(index);
                                valueLookup.put(itemObj.getString("name"), itemObj.getString("value"));
                                spinnerItems.add(itemObj.getString("name"));
                                index++;
                            }
                            // Sorting ignores case. The placeholder begins with '-', which sorts
                            // before digits and letters, so it stays at index 0 for names that
                            // start with either.
                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();

                        }

                    }
                }
            } catch (NullPointerException npeError) {
                // A null list or view met while filling is logged, and the spinner keeps the items
                // it had by then. Either way the listener and the conditional ids below are still
                // set up.
                Log.d("NullPointer Exception", String.valueOf(npeError));
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }


        }

        // The listener is attached after filling and receives the row's index in keyList.
        spinner.setOnItemSelectedListener(new SanitationItemSelectedListener(this, elementIndex));

        // Inside a conditional group, all three ids are listed, so the label, spinner and divider
        // open and close together.
        if (inConditionalGroup) {
            conditionalIds.put(targetId);
            conditionalIds.put(spinnerId);
            conditionalIds.put(dividerId);
        }

    }

    /**
     * Shows the connection state in the toolbar: the offline item's title becomes On or Off, and
     * the online item's icon switches between the online and red offline drawables. Before
     * onCreateOptionsMenu stores the menu, optionsMenu is null and the call does nothing, which is
     * why onCreateOptionsMenu calls refreshOnlineStatus right after inflating.
     */
    private void updateOfflineMode(boolean isOnline) {
        if (optionsMenu != null) {
            MenuItem offlineMenuItem;
            offlineMenuItem = optionsMenu.findItem(R.id.action_offline_mode);
            MenuItem onlineMenuItem = optionsMenu.findItem(R.id.action_online_mode);
            int iconResource;

            if (isOnline) {
                offlineMenuItem.setTitle("On");
                iconResource = R.drawable.ic_online;

            } else {
                offlineMenuItem.setTitle("Off");
                iconResource = R.drawable.ic_offline_red;
            }
            onlineMenuItem.setIcon(iconResource);

        }
    }

    /**
     * Runs two passes over templateJson and adds each built row's UI object to the caller's list.
     * The first pass classifies every schema property as radio or not and parses it with Gson into
     * the matching key and value lists. The second walks the TemplateForm rows in order and builds
     * their views through addField. Each pass catches NullPointerException and JSONException
     * around its whole loop, so one failure logs and abandons the rest of that pass. With
     * templateJson null or empty, both passes stop at once and only log.
     */
    final void parseTemplate(ArrayList<UI> ui) {
        try {
            if (templateJson.length() != 0) {
                // The toString round trip parses a separate copy, so reading here cannot change
                // templateJson.
                JSONObject temp = new JSONObject(templateJson.toString()).getJSONObject("TemplateSchema");
                schemaProperties = temp.getJSONObject("properties");
                requiredArray = temp.getJSONArray("required");

                Iterator<String> keys;
                keys = schemaProperties.keys();
                while (keys.hasNext()) {
                    // This local shadows the field of the same name. Only the second pass writes
                    // the field.
                    String currentKeyName;
                    currentKeyName = keys.next();
                    JSONObject schemaObj;
                    schemaObj = (JSONObject) schemaProperties.get(currentKeyName);
                    keyList.add(currentKeyName);
                    Iterator<String> schemaKeys;
                    schemaKeys = schemaObj.keys();
                    // notRadioField starts true for each property and turns false only when
                    // meta.fieldtype is exactly "radios". That choice decides which pair of lists
                    // the property joins.
                    notRadioField = true;
                    while (schemaKeys.hasNext()) {
                        String subKey;
                        subKey = schemaKeys.next();
                        if (subKey.equals("meta")) {

                            JSONObject metaObj;
                            metaObj = (JSONObject) schemaObj.get(subKey);
                            Iterator<String> metaKeys;
                            metaKeys = metaObj.keys();
                            while (metaKeys.hasNext()) {
                                String metaKey;
                                metaKey = metaKeys.next();
                                if (metaKey.equals("fieldtype")) {
                                    String fieldTypeValue;
                                    fieldTypeValue = (String) metaObj.get(metaKey);
                                    if (fieldTypeValue.equals("radios")) {
                                        notRadioField = false;
                                    }
                                }
                            }

                        }

                        // Checked once per sub-key of the property, so the same regex may be
                        // stored several times under the same key. The result does not change.
                        if (schemaObj.has("pattern")) {
                            String pattern;
                            pattern = (String) schemaObj.get("pattern");
                            patternsByKey.put(currentKeyName, pattern);
                        }

                    }
                    // Radio properties go to radioKeys and radioPropsList, all others to
                    // propertyKeys and propertiesList. Each key and its parsed value are added
                    // together, so index i of a key list names entry i of its value list, which
                    // addField relies on.
                    if (!notRadioField) {
                        com.google.gson.Gson jm;
                        jm = new com.google.gson.Gson();
                        radioKeys.add(currentKeyName);
                        RadioProp radioProp;
                        radioProp = jm.fromJson(schemaObj.toString(), RadioProp.class);
                        radioPropsList.add(radioProp);
                    } else {
                        com.google.gson.Gson jm;
                        jm = new com.google.gson.Gson();
                        propertyKeys.add(currentKeyName);
                        Properties prop;
                        prop = jm.fromJson(schemaObj.toString(), Properties.class);
                        propertiesList.add(prop);
                    }
                }

            } else {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            }
        } catch (NullPointerException npeError) {
            Log.d("NullPointer Exception", String.valueOf(npeError));
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }


        try {
            if (templateJson.length() != 0) {
                JSONObject temp;
                temp = new JSONObject(templateJson.toString());
                // The second pass parses templateJson again and reads its TemplateForm rows.
                templateForm = temp.getJSONArray("TemplateForm");
                int rowCount;
                rowCount = 0;
                while (rowCount < templateForm.length()) {
                    // fieldType and currentKeyName are reset for each row. currentKeyName becomes
                    // "type" only when the row has a type key, and addField reads it to pick its
                    // builder.
                    fieldType = "";
                    currentKeyName = "";
                    currentItem = templateForm.getJSONObject(rowCount);
                    Iterator<String> itemKeys;
                    itemKeys = currentItem.keys();
                    while (itemKeys.hasNext()) {
                        String keyName;
                        keyName = itemKeys.next();
                        if (keyName.equals("type")) {
                            currentKeyName = "type";
                            try {
                                fieldType = (String) currentItem.get(keyName);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The condition string is remembered in conditionExpr. A conditional row's
                        // group ids are filed under whatever value it holds when the group
                        // finishes building.
                        if (keyName.equals("condition")) {
                            try {
                                conditionExpr = (String) currentItem.get(keyName);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // A meta object with a DataTextField is recorded under the row key. A row
                        // without "key" makes get throw JSONException, which ends the pass.
                        if (keyName.equals("meta")) {

                            JSONObject metaObj;
                            metaObj = (JSONObject) currentItem.get(keyName);
                            if (metaObj.has("DataTextField")) {
                                String dataTextFieldValue;
                                dataTextFieldValue = metaObj.getString("DataTextField");
                                dataTextFields.put((String) currentItem.get("key"), dataTextFieldValue);
                            }

                        }
                    }
                    // A conditional row nests its own items. Each item is built like a top-level
                    // row while inConditionalGroup is true, so every builder appends its ids to
                    // the new conditionalIds array.
                    if (fieldType.equals("conditional")) {
                        inConditionalGroup = true;
                        JSONArray itemsArray;
                        itemsArray = currentItem.getJSONArray("items");
                        int totalItems;
                        totalItems = itemsArray.length();
                        conditionalIds = new JSONArray();
                        currentIndex = 0;
                        int conditionIndex = 0;

                        // Each nested item gets the same type, meta and range handling as a plain
                        // row before addField builds it.
                        while (currentIndex < itemsArray.length()) {
                            conditionIndex++;
                            fieldType = "";
                            currentKeyName = "";
                            currentItem = itemsArray.getJSONObject(currentIndex);
                            Iterator<String> conditionKeys;
                            conditionKeys = currentItem.keys();
                            while (conditionKeys.hasNext()) {
                                String conditionKey;
                                conditionKey = conditionKeys.next();
                                if (conditionKey.equals("type")) {
                                    currentKeyName = "type";
                                    try {
                                        fieldType = (String) currentItem.get(conditionKey);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                if (conditionKey.equals("meta")) {

                                    JSONObject metaObj;
                                    metaObj = (JSONObject) currentItem.get(conditionKey);
                                    if (metaObj.has("DataTextField")) {
                                        String dataTextFieldValue;
                                        dataTextFieldValue = metaObj.getString("DataTextField");
                                        dataTextFields.put((String) currentItem.get("key"), dataTextFieldValue);
                                    }

                                }
                            }
                            currentUi = new com.google.gson.Gson().fromJson(currentItem.toString(), UI.class);
                            // Range keys are shared across the whole form, so the last row naming
                            // a start, or an end, decides which date field takes that role.
                            if (currentItem.has("rangeStartDateField")) {
                                hasRangeFields = true;
                                rangeStartKey = currentItem.getString("rangeStartDateField");
                                rangeStartName = "rangeStartDateField";
                            }
                            if (currentItem.has("rangeEndDateField")) {
                                hasRangeFields = true;
                                rangeEndKey = currentItem.getString("rangeEndDateField");
                                rangeEndName = "rangeEndDateField";
                            }

                            ui.add(currentUi);
                            topLevelItem = true;
                            addField(currentUi);
                            currentIndex++;
                        }

                        // conditionIndex goes up once per item, so this holds once every item has
                        // been built. The ids are filed under conditionExpr, and then every
                        // conditional view built so far is hidden, so groups start closed until a
                        // selection opens one.
                        if (totalItems == conditionIndex) {
                            try {
                                conditionalMap.put(conditionExpr, conditionalIds);

                                hideAllConditionalViews();

                            } catch (JSONException jsonError) {
                                jsonError.printStackTrace();
                            }
                        }
                    } else {
                        // A plain row ends any open group, so views built from here on are not
                        // added to the previous group's ids.
                        inConditionalGroup = false;
                        currentUi = new com.google.gson.Gson().fromJson(currentItem.toString(), UI.class);
                        if (currentItem.has("rangeStartDateField")) {
                            hasRangeFields = true;
                            rangeStartKey = currentItem.getString("rangeStartDateField");
                            rangeStartName = "rangeStartDateField";
                        }
                        if (currentItem.has("rangeEndDateField")) {
                            hasRangeFields = true;
                            rangeEndKey = currentItem.getString("rangeEndDateField");
                            rangeEndName = "rangeEndDateField";
                        }

                        // The plain-row branch records DataTextField again, writing the same pair
                        // the key scan above already stored.
                        if (currentItem.has("meta")) {
                            JSONObject metaObj;
                            metaObj = (JSONObject) currentItem.get("meta");
                            if (metaObj.has("DataTextField")) {
                                String dataTextFieldValue;
                                dataTextFieldValue = metaObj.getString("DataTextField");
                                dataTextFields.put((String) currentItem.get("key"), dataTextFieldValue);
                            }
                        }
                        ui.add(currentUi);
                        addField(currentUi);
                    }
                    rowCount++;

                }

            } else {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            }
        } catch (NullPointerException npeError) {
            Log.d("NullPointer Exception", String.valueOf(npeError));
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }

    }

    /**
     * Checks the visible form in three passes over the direct children of rootLayout: required
     * fields, regex patterns, and the date range. Children hidden by a closed conditional group
     * are skipped, so their rules do not apply. Failures mark views through setError, using the
     * field key as the message except for pattern failures, and a bad range shows one alert.
     * formValid is only ever set to true here, so a caller that needs a fresh result has to clear
     * it first.
     */
    final void validateForm() {

        int childCount;
        childCount = rootLayout.getChildCount();

        int requiredTotal;
        requiredTotal = 0;

        int requiredValid;
        requiredValid = 0;

        int index = 0;
        while (index < childCount) {
            // Only VISIBLE children count. Views set to GONE by the conditional methods therefore
            // add nothing to either total.
            if (rootLayout.getChildAt(index).getVisibility() == View.VISIBLE) {
                View currentView;
                currentView = rootLayout.getChildAt(index);

                // Each visible child is compared with every registered required view, and a match
                // adds to requiredTotal whether or not it passes.
                for (String key : requiredViews.keySet()) {
                    if (requiredViews.get(key).equals(currentView)) {
                        // An EditText passes when its text is non-empty. Whitespace alone counts
                        // as filled, and the error message is the field key.
                        if (currentView instanceof EditText) {
                            requiredTotal++;

                            EditText editText;
                            editText = (EditText) currentView;
                            String textValue;
                            textValue = String.valueOf(editText.getText());
                            if (!textValue.isEmpty()) {
                                requiredValid++;
                                editText.setError(null);
                            } else {
                                editText.setError(key);
                            }
                        }
                        // A spinner passes unless the placeholder text is selected. The error goes
                        // on the selected row's TextView, because a Spinner has no setError of its
                        // own.
                        if (currentView instanceof Spinner) {
                            requiredTotal++;
                            Spinner spinner;
                            spinner = (Spinner) currentView;

                            String selected;
                            selected = String.valueOf(spinner.getSelectedItem());
                            if (!selected.equals("---Select---")) {
                                requiredValid++;
                                View selectedView;
                                selectedView = spinner.getSelectedView();
                                if (selectedView != null) {
                                    if (selectedView instanceof TextView) {
                                        ((TextView) selectedView).setError(null);
                                    }
                                }
                            } else {
                                View selectedView;
                                selectedView = spinner.getSelectedView();
                                if (selectedView != null) {
                                    if (selectedView instanceof TextView) {
                                        ((TextView) selectedView).setError(key);
                                    }
                                }
                            }
                        }

                        // A group passes when any of its buttons is checked, and then errors are
                        // cleared on every radio button of the form listed in radioIds. An
                        // unchecked group raises the total without marking anything.
                        if (currentView instanceof RadioGroup) {
                            requiredTotal++;
                            RadioGroup radioGroup;
                            radioGroup = (RadioGroup) currentView;

                            int checkedId;
                            checkedId = radioGroup.getCheckedRadioButtonId();

                            if (checkedId != -1) {
                                requiredValid++;
                                RadioButton button;
                                int subIndex = 0;
                                while (subIndex < radioIds.size()) {
                                    button = (RadioButton) findViewById(radioIds.get(subIndex));
                                    button.setError(null);
                                    subIndex++;
                                }
                            }
                        }

                        // A required checkbox must be ticked. Otherwise it is marked with the
                        // field key.
                        if (currentView instanceof CheckBox) {
                            requiredTotal++;
                            CheckBox checkBox;
                            checkBox = (CheckBox) currentView;

                            boolean isChecked;
                            isChecked = checkBox.isChecked();
                            if (isChecked) {
                                requiredValid++;
                            } else {
                                checkBox.setError(key);
                            }
                        }

                        // An upload row passes when the strip inside the scroll view has at least
                        // one child. Nothing else about the captured content is checked.
                        if (currentView instanceof HorizontalScrollView) {
                            requiredTotal++;
                            HorizontalScrollView scrollView;
                            scrollView = (HorizontalScrollView) currentView;

                            int childViewCount;
                            childViewCount = ((ViewGroup) scrollView.getChildAt(0)).getChildCount();
                            if (childViewCount > 0) {
                                requiredValid++;
                            }
                        }
                    }
                }
            }
            index++;
        }

        // The pattern pass counts visible pattern fields and how many of them match.
        int patternTotal;
        patternTotal = 0;

        int patternValid;
        patternValid = 0;

        int subIndex = 0;
        String patternRegex;
        int nestedIdx = 0;
        patternRegex = null;
        while (nestedIdx < childCount) {
            if (rootLayout.getChildAt(nestedIdx).getVisibility() == View.VISIBLE) {
                View currentView;
                currentView = rootLayout.getChildAt(nestedIdx);
                for (String key : patternViews.keySet()) {
                    if (patternViews.get(key).equals(currentView)) {
                        if (currentView instanceof EditText) {
                            patternTotal++;

                            // patterns and patternViews share keys, so this inner loop finds the
                            // regex stored for this view's key. Pattern.matches tests the whole
                            // text: with [0-9]{6}, "12345" fails and "123456" passes. An empty
                            // field is tested too and fails unless the regex accepts empty text.
                            for (String patKey : patterns.keySet()) {

                                if (patKey.equals(key)) {
                                    patternRegex = patterns.get(patKey);

                                    EditText input;
                                    input = (EditText) currentView;
                                    String inputValue;
                                    inputValue = String.valueOf(input.getText());

                                    Pattern compiled;
                                    // The regex is compiled again on each check, so a malformed
                                    // template regex throws PatternSyntaxException here, and
                                    // nothing in this method catches it.
                                    compiled = Pattern.compile(patternRegex);
                                    Matcher matcher;
                                    matcher = compiled.matcher(inputValue);

                                    if (matcher.matches()) {
                                        patternValid++;
                                    } else {
                                        // The message is looked up by the field's key, so each
                                        // failing field gets its own message.
                                        input.setError(patternMessages.get(key));
                                        subIndex++;
                                    }
                                }

                            }
                        }
                    }
                }
            }
            nestedIdx++;
        }

        // rangeStart and rangeEnd keep what earlier children supplied, so once both dates have
        // been read, the comparison repeats for each later visible child with the same result.
        boolean isValid;
        isValid = true;
        int rangeIndex;
        String rangeStart;
        String rangeEnd;
        rangeEnd = "";
        rangeIndex = 0;
        rangeStart = "";
        while (rangeIndex < childCount) {
            if (rootLayout.getChildAt(rangeIndex).getVisibility() == View.VISIBLE) {
                View currentView;
                currentView = rootLayout.getChildAt(rangeIndex);


                for (String rangeKey : rangeViews.keySet()) {
                    if (rangeViews.get(rangeKey).equals(currentView)) {
                        if (currentView instanceof EditText) {

                            for (String rangeNameKey : rangeNameViews.keySet()) {

                                if (rangeNameViews.get(rangeNameKey).equals(currentView)) {

                                    // The role comes from the name the field was registered under,
                                    // not from its position, so start and end can appear in either
                                    // order on the form.
                                    if (rangeNameKey.equals("rangeStartDateField")) {
                                        rangeStart = String.valueOf(((EditText) currentView).getText());
                                    }
                                    if (rangeNameKey.equals("rangeEndDateField")) {
                                        rangeEnd = String.valueOf(((EditText) currentView).getText());
                                    }

                                }

                            }

                        }
                    }

                }


                // Dates are parsed as yyyy-MM-dd in the English locale. Text in any other shape
                // throws ParseException, which is printed, and the check is skipped for that
                // child.
                try {

                    DateFormat formatter;
                    formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    Date startDate;
                    if (!rangeStart.equals("")) {
                        startDate = formatter.parse(rangeStart);
                    } else {
                        startDate = null;
                    }

                    Date endDate;
                    if (!rangeEnd.equals("")) {
                        endDate = formatter.parse(rangeEnd);
                    } else {
                        endDate = null;
                    }

                    // An end date equal to or after the start passes. With an end date but no
                    // start, Date.after(null) throws NullPointerException, which is caught, so
                    // that pair is not checked. The else-if on isValid shows the alert only the
                    // first time in a call.
                    if (endDate != null) {
                        if (endDate.after(startDate) || endDate.equals(startDate)) {
                            isValid = true;
                        } else if (isValid) {
                            isValid = false;
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(this);

                            AlertDialog alertDialog;
                            alertDialog = builder.create();
                            String dateValidTitle;
                            dateValidTitle = getResources().getString(R.string.datevalidtitle);
                            alertDialog.setTitle(dateValidTitle);
                            String dateValidMsg;
                            dateValidMsg = getResources().getString(R.string.datevalidmsg);
                            alertDialog.setMessage(dateValidMsg);
                            alertDialog.setIcon(R.drawable.ic_error_outline);
                            alertDialog.setCancelable(false);

                            String okText;
                            okText = getResources().getString(R.string.ok);
                            // The OK button's listener receives the alert so it can close it. The
                            // dialog is not cancelable, so the user must press OK.
                            alertDialog.setButton(okText, new DismissSanitationClickListener(this, alertDialog));
                            alertDialog.show();
                        }
                    }

                } catch (ParseException pe) {
                    pe.printStackTrace();
                } catch (NullPointerException npeError) {
                    npeError.printStackTrace();
                }


            }
            rangeIndex++;
        }

        // Each total must equal its passed count. With two visible required fields and one of them
        // empty, the count is 2 against 1 and formValid keeps its previous value.
        boolean allValid = (requiredTotal == requiredValid) && (patternTotal == patternValid) && isValid;
        if (allValid) {
            formValid = true;
        }
    }

    /**
     * Fills the spinner just created for an address level from the user's cached addresses. Values
     * from every Response entry that has this level are collected into one list. Only when exactly
     * one value is found is its name added, selected and locked, leaving the user no choice; with
     * several values only the placeholder is added here. viewsByKey must already hold the spinner
     * under the level key.
     */
    private void loadLocationSpinner() {

        String fieldName;
        String cachedValue;
        ArrayList<String> value = new ArrayList<>();
        AddressControlStore addressControlStore;

        if (currentUi.getKey().equals("District") || currentUi.getKey().equals("Block") || currentUi.getKey().equals("Panchayat") || currentUi.getKey().equals("Village") || currentUi.getKey().equals("Habitation")) {
            addressControlStore = new AddressControlStore(getApplicationContext());
            JSONObject addressJsonObject;
            addressJsonObject = addressControlStore.getAddresses(loginUserId);
            try {
                if (addressJsonObject.length() != 0 || addressJsonObject != null) {

                    List<String> resultList;
                    resultList = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerItems = resultList;
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    String locationKey;
                    locationKey = currentUi.getKey();
                    Spinner locationSpinner;
                    // The spinner is found through viewsByKey, which is why addSpinnerField
                    // registers it before calling here.
                    locationSpinner = (Spinner) viewsByKey.get(locationKey);
                    locationSpinner.setAdapter(spinnerAdapter);
                    JSONArray responseArray;
                    responseArray = addressJsonObject.getJSONArray("Response");
                    int position = 0;
                    while (position < responseArray.length()) {
                        JSONObject itemObject;
                        itemObject = responseArray.getJSONObject(position);
                        JSONArray dataArray;
                        dataArray = new JSONArray();
                        // A Response entry without this level leaves an empty array. That reaches
                        // the throw below, which is only logged, and the loop moves on to the next
                        // entry.
                        if (itemObject.has(locationKey)) {
                            dataArray = itemObject.getJSONArray(locationKey);
                        }
                        try {
                            if (dataArray != null && dataArray.length() != 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject;

                                    dataObject = dataArray.getJSONObject(i);
                                    String dataFieldKey;
                                    dataFieldKey = dataObject.getString(locationKey);
                                    value.add(dataFieldKey);
                                }
                                int totalCount;
                                totalCount = value.size();
                                // totalCount != 0 && totalCount <= 1 means exactly one value.
                                // Because value collects across Response entries, a second entry
                                // holding this level raises the count to 2 and adds nothing
                                // further.
                                if (totalCount != 0 && totalCount <= 1) {

                                    for (int j = 0; j < value.size(); j++) {
                                        cachedValue = value.get(j);

                                        // Text before the first $ is shown and the whole string is
                                        // kept. "Alpha$12" at level District shows Alpha, maps
                                        // Alpha to Alpha$12 in valueLookup, and stores Alpha$12
                                        // under "AlphaDistrict" in locationValues.
                                        fieldName = cachedValue.split("\\$")[0];
                                        valueLookup.put(fieldName, cachedValue);
                                        locationValues.put(fieldName.concat(locationKey), cachedValue);
                                        spinnerItems.add(fieldName);
                                        Set<String> existingValues;
                                        existingValues = new HashSet<>();
                                        // The HashSet drops duplicates but also the order, so the
                                        // list is sorted again right after.
                                        existingValues.addAll(spinnerItems);
                                        spinnerItems.clear();
                                        spinnerItems.addAll(existingValues);
                                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                        spinnerAdapter.notifyDataSetChanged();
                                    }

                                    // With one real name, the list is the placeholder plus that
                                    // name at index 1. It is selected and the spinner disabled, so
                                    // the value cannot be changed.
                                    if (totalCount == 1 && spinnerItems.size() <= 2) {
                                        locationSpinner.setSelection(1);
                                        locationSpinner.setEnabled(false);
                                        spinnerAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    locationSpinner.setAdapter(spinnerAdapter);

                                    spinnerAdapter.notifyDataSetChanged();
                                }


                            } else {
                                throw new NullPointerException("Could not found default value from provided objects");
                            }
                        } catch (NullPointerException npeError) {
                            Log.d("NullPointer Exception", String.valueOf(npeError));
                        }
                        position++;
                    }

                }
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }

        }

    }

    /**
     * Refills the child spinner of the level that changed: District fills Block, Block fills
     * Panchayat, Panchayat fills Village, and Village fills Habitation. selectedValue is passed to
     * getAddressFields as the parent. Each call replaces the child's list with the placeholder
     * plus the children, so an earlier child selection is dropped.
     */
    final void loadNextLocationLevel(String selectedValue, String level) {
        AddressControlStore addressControlStore;
        addressControlStore = new AddressControlStore(getApplicationContext());
        String fieldName;
        String cachedValue;

        // level must be exactly District, Block, Panchayat or Village. Any other text, including
        // Habitation, changes nothing, and at most one of the four blocks runs per call.
        if (level.equals("District")) {
            try {
                JSONArray responseArray;
                // getAddressFields returns an object whose Response array holds strings. The child
                // "Beta$7" shows as Beta, maps Beta to Beta$7 in valueLookup, and is stored under
                // "BetaBlock" in locationValues.
                responseArray = addressControlStore.getAddressFields(loginUserId, selectedValue, level, "Block").getJSONArray("Response");
                Spinner blockSpinner = (Spinner) viewsByKey.get("Block");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                blockSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < responseArray.length(); i++) {
                    cachedValue = (String) responseArray.get(i);
                    fieldName = cachedValue.split("\\$")[0];
                    valueLookup.put(fieldName, cachedValue);
                    locationValues.put(fieldName.concat("Block"), cachedValue);
                    spinnerItems.add(fieldName);
                    // The list is sorted after each add and the adapter notified. The placeholder
                    // stays first for names beginning with a letter or digit.
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                // A size of 2 or less means at most one child besides the placeholder, and index 1
                // is then selected. Unlike loadLocationSpinner, the child spinner stays enabled.
                if (spinnerItems.size() <= 2) {
                    blockSpinner.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
        }

        // Same steps one level down: a Block's children fill Panchayat and are stored under keys
        // such as "BetaPanchayat".
        if (level.equals("Block")) {
            try {
                JSONArray responseArray;
                responseArray = addressControlStore.getAddressFields(loginUserId, selectedValue, level, "Panchayat").getJSONArray("Response");
                Spinner panchayatSpinner = (Spinner) viewsByKey.get("Panchayat");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                panchayatSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < responseArray.length(); i++) {
                    cachedValue = (String) responseArray.get(i);
                    fieldName = cachedValue.split("\\$")[0];
                    valueLookup.put(fieldName, cachedValue);
                    locationValues.put(fieldName.concat("Panchayat"), cachedValue);
                    spinnerItems.add(fieldName);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    panchayatSpinner.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
        }

        // A Panchayat's children fill Village, with locationValues keys ending in "Village".
        if (level.equals("Panchayat")) {
            try {
                JSONArray responseArray;
                responseArray = addressControlStore.getAddressFields(loginUserId, selectedValue, level, "Village").getJSONArray("Response");
                Spinner villageSpinner = (Spinner) viewsByKey.get("Village");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                villageSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < responseArray.length(); i++) {
                    cachedValue = (String) responseArray.get(i);
                    fieldName = cachedValue.split("\\$")[0];
                    valueLookup.put(fieldName, cachedValue);
                    locationValues.put(fieldName.concat("Village"), cachedValue);
                    spinnerItems.add(fieldName);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    villageSpinner.setSelection(1);
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
        }

        // A Village's children fill Habitation. That is the last level, so nothing below is
        // refilled.
        if (level.equals("Village")) {
            try {
                JSONArray responseArray;
                responseArray = addressControlStore.getAddressFields(loginUserId, selectedValue, level, "Habitation").getJSONArray("Response");
                Spinner habitationSpinner = (Spinner) viewsByKey.get("Habitation");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                habitationSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < responseArray.length(); i++) {
                    cachedValue = (String) responseArray.get(i);
                    fieldName = cachedValue.split("\\$")[0];
                    valueLookup.put(fieldName, cachedValue);
                    locationValues.put(fieldName.concat("Habitation"), cachedValue);
                    spinnerItems.add(fieldName);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }
                if (spinnerItems.size() <= 2) {
                    habitationSpinner.setSelection(1);
                    spinnerAdapter.notifyDataSetChanged();
                }
                spinnerAdapter.notifyDataSetChanged();
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
        }
    }

    /**
     * Shows the confirm dialog from the dialogbox layout. It is not cancelable, so only its
     * controls close it. The yes ripple gets SubmitSanitationListener, the no ripple gets
     * SanitationDismissRippleListener, and both plain buttons share SanitationClickListener. The
     * dialog and ripples replace whatever dialog references the fields held before.
     */
    final void showSaveDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox);

        yesRipple = (RippleView) dialog.findViewById(R.id.rippleYes);
        noRipple = (RippleView) dialog.findViewById(R.id.rippleNo);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The window animation style is set on the dialog's attributes after setContentView and
        // before show.
        params.windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        dialog.show();

        Button yesBtn, noBtn;
        yesBtn = (Button) dialog.findViewById(R.id.btnYes);

        noBtn = (Button) dialog.findViewById(R.id.btnNO);
        yesRipple.setOnRippleCompleteListener(new SubmitSanitationListener(this));
        yesBtn.setOnClickListener(new SanitationClickListener(this));

        noRipple.setOnRippleCompleteListener(new SanitationDismissRippleListener(this));
        noBtn.setOnClickListener(new SanitationClickListener(this));

    }

    /**
     * Refills SanitationAssetName from household data for the selected habitation and the given
     * asset type. A single entry is selected and the spinner locked. A null or empty result resets
     * the list to the placeholder, but no branch here re-enables the spinner, so one locked by an
     * earlier call stays disabled.
     */
    final void loadAssetNames(String type) {
        String habitation;
        // The habitation is passed as its shown text, not as its valueLookup entry. String.valueOf
        // turns an empty selection into the text "null".
        habitation = String.valueOf(((Spinner) viewsByKey.get("Habitation")).getSelectedItem());

        SanitationHouseholdDao sanitationHouseholdDao;
        sanitationHouseholdDao = new SanitationHouseholdDao(getApplicationContext());
        JSONObject assetNames = sanitationHouseholdDao.getAssetNames(habitation, loginUserId, type);
        String fieldName;
        String cachedValue;
        try {
            if (!(assetNames == null)) {
                if (assetNames.length() > 0) {
                    // Each entry in the AssetName array is a string. Its part before the first $
                    // is shown, and the whole string is stored in valueLookup.
                    JSONArray assetArray = assetNames.getJSONArray("AssetName");
                    Spinner assetSpinner = (Spinner) viewsByKey.get("SanitationAssetName");
                    spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    assetSpinner.setAdapter(spinnerAdapter);

                    for (int i = 0; i < assetArray.length(); i++) {
                        cachedValue = (String) assetArray.get(i);
                        fieldName = cachedValue.split("\\$")[0];
                        valueLookup.put(fieldName, cachedValue);
                        spinnerItems.add(fieldName);
                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                        spinnerAdapter.notifyDataSetChanged();
                    }
                    // A size of 2 or less means the placeholder plus at most one asset. That asset
                    // is selected and the spinner disabled.
                    if (spinnerItems.size() <= 2) {
                        assetSpinner.setSelection(1);
                        assetSpinner.setEnabled(false);
                    }
                } else {
                    Spinner assetSpinner = (Spinner) viewsByKey.get("SanitationAssetName");
                    spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    assetSpinner.setAdapter(spinnerAdapter);
                }
            } else {
                Spinner assetSpinner = (Spinner) viewsByKey.get("SanitationAssetName");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                assetSpinner.setAdapter(spinnerAdapter);
            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }
    }

    /**
     * Fills the sanitary-complex detail fields for the selected habitation and parentValue from
     * SanitaryComplexStore. With no data, every text is blanked, the spinners go back to the
     * placeholder and the radio groups are cleared. Otherwise each record in manageSanitationData
     * is applied in turn, so the last record decides what is shown. All views are fetched by fixed
     * keys, so the template must define them.
     */
    final void loadChildLocations(String parentValue) {
        try {
            SanitaryComplexStore sanitaryComplexStore;
            sanitaryComplexStore = new SanitaryComplexStore(getApplicationContext());

            String habitatName;
            habitatName = String.valueOf(((Spinner) viewsByKey.get("Habitation")).getSelectedItem());


            JSONObject manageSanitationObj;
            manageSanitationObj = sanitaryComplexStore.getManageSanitationData(habitatName, parentValue, loginUserId);

            // A key the template lacks returns null here. Using that view later throws
            // NullPointerException, which the catches in this method print.
            EditText complexLocation = (EditText) viewsByKey.get("SanitaryComplexLocation");
            EditText urinalMale = (EditText) viewsByKey.get("NumberofUrinalUnitsMale");
            EditText urinalFemale = (EditText) viewsByKey.get("NumberofUrinalUnitsFemale");
            EditText seatMale = (EditText) viewsByKey.get("NumberofToiletSeatUnitsMale");
            EditText seatFemale = (EditText) viewsByKey.get("NumberofToiletSeatUnitsFemale");
            Spinner constructedYearSpinner = (Spinner) viewsByKey.get("ConstructedYear");
            Spinner constructedMonthSpinner = (Spinner) viewsByKey.get("ConstructedMonth");
            Spinner operatedBySpinner = (Spinner) viewsByKey.get("OperationMaintainedby");
            Spinner assetNameSpinner = (Spinner) viewsByKey.get("SanitationAssetName");
            Spinner constructedFromSpinner = (Spinner) viewsByKey.get("Constructedfrom");
            Spinner fundSourceSpinner = (Spinner) viewsByKey.get("FundSource");
            RadioGroup handwashGroup = (RadioGroup) viewsByKey.get("Ishandwashfacilityavailable");
            RadioGroup electricityGroup = (RadioGroup) viewsByKey.get("Iselectricityavailable");
            RadioGroup chargesGroup = (RadioGroup) viewsByKey.get("Areuserchargesapplicable");

            // The year, month, operator and asset-name spinners are re-enabled because the record
            // branch locks them. Constructedfrom and FundSource are reset, but their enabled state
            // is left as it was.
            if (manageSanitationObj == null) {
                complexLocation.setText("");
                urinalMale.setText("");
                urinalFemale.setText("");
                seatMale.setText("");
                seatFemale.setText("");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                constructedYearSpinner.setAdapter(spinnerAdapter);
                constructedYearSpinner.setEnabled(true);
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                constructedMonthSpinner.setAdapter(spinnerAdapter);
                constructedMonthSpinner.setEnabled(true);
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                operatedBySpinner.setAdapter(spinnerAdapter);
                operatedBySpinner.setEnabled(true);
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                assetNameSpinner.setAdapter(spinnerAdapter);
                assetNameSpinner.setEnabled(true);
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                constructedFromSpinner.setAdapter(spinnerAdapter);
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                fundSourceSpinner.setAdapter(spinnerAdapter);
                handwashGroup.clearCheck();
                electricityGroup.clearCheck();
                chargesGroup.clearCheck();

            } else {
                JSONArray manageSanitationData;
                String complexValue, urinalMaleVal, urinalFemaleVal, seatMaleVal, seatFemaleVal, constructedYearVal, constructedFromVal, constructedMonthVal, operatedByVal, assetVal, fundVal, handwashVal, electricityVal, chargesVal;

                manageSanitationData = manageSanitationObj.getJSONArray("manageSanitationData");


                // The values live outside the loop, so a record that lacks a key keeps the value
                // from the record before it. Each record still rewrites all five text fields.
                complexValue = "";
                urinalMaleVal = "";

                urinalFemaleVal = "";
                seatMaleVal = "";
                seatFemaleVal = "";
                constructedYearVal = "";
                constructedFromVal = "";
                constructedMonthVal = "";
                operatedByVal = "";
                assetVal = "";
                fundVal = "";
                handwashVal = "";
                electricityVal = "";

                int loopIndex;

                chargesVal = "";
                loopIndex = 0;
                while (loopIndex < manageSanitationData.length()) {
                    // a failing record is reported and the next one is still applied
                    try {
                        JSONObject dataObj;


                        dataObj = manageSanitationData.getJSONObject(loopIndex);
                        // Every key is optional. Only keys present in this record overwrite the
                        // carried-over values.
                        if (dataObj.has("SanitaryComplexLocation")) {

                            complexValue = dataObj.getString("SanitaryComplexLocation");
                        }
                        if (dataObj.has("NumberofUrinalUnitsMale")) {
                            urinalMaleVal = dataObj.getString("NumberofUrinalUnitsMale");
                        }
                        if (dataObj.has("NumberofUrinalUnitsFemale")) {
                            urinalFemaleVal = dataObj.getString("NumberofUrinalUnitsFemale");
                        }
                        if (dataObj.has("NumberofToiletSeatUnitsMale")) {
                            seatMaleVal = dataObj.getString("NumberofToiletSeatUnitsMale");
                        }
                        if (dataObj.has("NumberofToiletSeatUnitsFemale")) {
                            seatFemaleVal = dataObj.getString("NumberofToiletSeatUnitsFemale");
                        }
                        if (dataObj.has("Ishandwashfacilityavailable")) {
                            handwashVal = dataObj.getString("Ishandwashfacilityavailable");
                            Log.e("WSSD", "Ishandwashfacilityavailable : " + handwashVal);
                        }
                        if (dataObj.has("Iselectricityavailable")) {
                            electricityVal = dataObj.getString("Iselectricityavailable");
                        }
                        if (dataObj.has("Areuserchargesapplicable")) {
                            chargesVal = dataObj.getString("Areuserchargesapplicable");
                        }
                        if (dataObj.has("ConstructedYear")) {
                            constructedYearVal = dataObj.getString("ConstructedYear");
                        }
                        if (dataObj.has("Constructedfrom")) {
                            constructedFromVal = dataObj.getString("Constructedfrom");
                        }
                        if (dataObj.has("ConstructedMonth")) {
                            constructedMonthVal = dataObj.getString("ConstructedMonth");
                        }
                        if (dataObj.has("OperationMaintainedby")) {
                            operatedByVal = dataObj.getString("OperationMaintainedby");
                        }
                        if (dataObj.has("SanitationAssetName")) {
                            assetVal = dataObj.getString("SanitationAssetName");
                        }
                        if (dataObj.has("FundSource")) {
                            fundVal = dataObj.getString("FundSource");
                        }

                        // The texts are set before the spinners and groups. A NullPointerException
                        // from a missing spinner or group below still leaves these texts filled,
                        // and the rest of that record is skipped.
                        complexLocation.setText(complexValue);
                        urinalMale.setText(urinalMaleVal);
                        urinalFemale.setText(urinalFemaleVal);
                        seatMale.setText(seatMaleVal);
                        seatFemale.setText(seatFemaleVal);

                        String fieldName;
                        // A non-empty value replaces the spinner's list with the placeholder plus
                        // that one value. "Gamma$3" shows Gamma and maps Gamma to Gamma$3, while a
                        // value without $ maps to itself. With one value the size is 2, so index 1
                        // is selected and the spinner locked.
                        if (!constructedYearVal.equals("")) {
                            spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                            constructedYearSpinner.setAdapter(spinnerAdapter);
                            if (constructedYearVal.contains("$")) {
                                fieldName = constructedYearVal.split("\\$")[0];
                                valueLookup.put(fieldName, constructedYearVal);
                                spinnerItems.add(fieldName);
                            } else {
                                valueLookup.put(constructedYearVal, constructedYearVal);
                                spinnerItems.add(constructedYearVal);
                            }

                            if (spinnerItems.size() <= 2) {
                                constructedYearSpinner.setSelection(1);
                                constructedYearSpinner.setEnabled(false);
                            }

                            // With only two entries, the set-and-sort step leaves the same two
                            // strings, sorted so that a value starting with a letter or digit
                            // follows the placeholder.
                            HashSet<String> hashSet;
                            hashSet = new HashSet<String>();
                            hashSet.addAll(spinnerItems);
                            spinnerItems.clear();
                            spinnerItems.addAll(hashSet);

                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();

                        }

                        // Constructedfrom follows the same steps without the duplicate-removal
                        // step.
                        if (!constructedFromVal.equals("")) {
                            spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                            constructedFromSpinner.setAdapter(spinnerAdapter);
                            if (constructedFromVal.contains("$")) {
                                fieldName = constructedFromVal.split("\\$")[0];
                                valueLookup.put(fieldName, constructedFromVal);
                                spinnerItems.add(fieldName);
                            } else {
                                valueLookup.put(constructedFromVal, constructedFromVal);
                                spinnerItems.add(constructedFromVal);
                            }

                            if (spinnerItems.size() <= 2) {
                                constructedFromSpinner.setSelection(1);
                                constructedFromSpinner.setEnabled(false);
                            }
                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }

                        // ConstructedMonth follows the same single-value, select-and-lock steps.
                        if (!constructedMonthVal.equals("")) {
                            spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                            constructedMonthSpinner.setAdapter(spinnerAdapter);
                            if (constructedMonthVal.contains("$")) {
                                fieldName = constructedMonthVal.split("\\$")[0];
                                valueLookup.put(fieldName, constructedMonthVal);
                                spinnerItems.add(fieldName);
                            } else {
                                valueLookup.put(constructedMonthVal, constructedMonthVal);
                                spinnerItems.add(constructedMonthVal);
                            }

                            if (spinnerItems.size() <= 2) {
                                constructedMonthSpinner.setSelection(1);
                                constructedMonthSpinner.setEnabled(false);
                            }
                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }

                        // OperationMaintainedby follows the same steps, including duplicate
                        // removal and sorting.
                        if (!operatedByVal.equals("")) {
                            spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                            operatedBySpinner.setAdapter(spinnerAdapter);
                            if (operatedByVal.contains("$")) {
                                fieldName = operatedByVal.split("\\$")[0];
                                valueLookup.put(fieldName, operatedByVal);
                                spinnerItems.add(fieldName);
                            } else {
                                valueLookup.put(operatedByVal, operatedByVal);
                                spinnerItems.add(operatedByVal);
                            }

                            if (spinnerItems.size() <= 2) {
                                operatedBySpinner.setSelection(1);
                                operatedBySpinner.setEnabled(false);
                            }

                            Set<String> hashSet;
                            hashSet = new HashSet<String>();
                            hashSet.addAll(spinnerItems);
                            spinnerItems.clear();
                            spinnerItems.addAll(hashSet);

                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }

                        // SanitationAssetName is locked to the record's asset in the same way,
                        // overriding any list loadAssetNames or loadAssetsByType built.
                        if (!assetVal.equals("")) {
                            spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                            assetNameSpinner.setAdapter(spinnerAdapter);
                            if (assetVal.contains("$")) {
                                fieldName = assetVal.split("\\$")[0];
                                valueLookup.put(fieldName, assetVal);
                                spinnerItems.add(fieldName);
                            } else {
                                valueLookup.put(assetVal, assetVal);
                                spinnerItems.add(assetVal);
                            }

                            if (spinnerItems.size() <= 2) {
                                assetNameSpinner.setSelection(1);
                                assetNameSpinner.setEnabled(false);
                            }

                            Set<String> hashSet;
                            hashSet = new HashSet<String>();
                            hashSet.addAll(spinnerItems);
                            spinnerItems.clear();
                            spinnerItems.addAll(hashSet);

                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }

                        // FundSource is the only view checked for null first, so a template
                        // without it just skips this block instead of ending the record.
                        if (!(fundSourceSpinner == null) && !fundVal.equals("")) {
                            spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                            fundSourceSpinner.setAdapter(spinnerAdapter);
                            if (fundVal.contains("$")) {
                                fieldName = fundVal.split("\\$")[0];
                                valueLookup.put(fieldName, fundVal);
                                spinnerItems.add(fieldName);
                            } else {
                                valueLookup.put(fundVal, fundVal);
                                spinnerItems.add(fundVal);
                            }

                            if (spinnerItems.size() <= 2) {
                                fundSourceSpinner.setSelection(1);
                                fundSourceSpinner.setEnabled(false);
                            }

                            Set<String> hashSet;
                            hashSet = new HashSet<String>();
                            hashSet.addAll(spinnerItems);
                            spinnerItems.clear();
                            spinnerItems.addAll(hashSet);

                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }

                        // A button is checked only when its text equals the stored value exactly,
                        // and every other button is unchecked. A stored "Yes" checks the button
                        // labelled Yes. The comparison is case-sensitive and uses the enum names
                        // shown on the buttons.
                        if (!handwashVal.equals("")) {

                            for (int i = 0; i < handwashGroup.getChildCount(); i++) {
                                View child;
                                child = handwashGroup.getChildAt(i);
                                if (child instanceof RadioButton) {
                                    RadioButton radioButton;
                                    radioButton = (RadioButton) child;
                                    if (handwashVal.equals((String) radioButton.getText())) {
                                        radioButton.setChecked(true);
                                    } else {
                                        radioButton.setChecked(false);
                                    }
                                }
                            }
                        }


                        // Iselectricityavailable uses the same exact-text match against its
                        // group's buttons.
                        if (!electricityVal.equals("")) {
                            for (int i = 0; i < electricityGroup.getChildCount(); i++) {
                                View child;
                                child = electricityGroup.getChildAt(i);
                                if (child instanceof RadioButton) {
                                    RadioButton radioButton = (RadioButton) child;
                                    if (electricityVal.equals((String) radioButton.getText())) {
                                        radioButton.setChecked(true);
                                    } else {
                                        radioButton.setChecked(false);
                                    }
                                }
                            }
                        }

                        // Areuserchargesapplicable uses the same exact-text match.
                        if (!chargesVal.equals("")) {
                            for (int i = 0; i < chargesGroup.getChildCount(); i++) {
                                View child = chargesGroup.getChildAt(i);
                                if (child instanceof RadioButton) {
                                    RadioButton radioButton = (RadioButton) child;
                                    if (chargesVal.equals((String) radioButton.getText())) {
                                        radioButton.setChecked(true);
                                    } else {
                                        radioButton.setChecked(false);
                                    }
                                }
                            }
                        }
                    } catch (JSONException jsonError) {
                        jsonError.printStackTrace();
                    } catch (NullPointerException npeError) {
                        npeError.printStackTrace();
                    }

                    loopIndex++;
                }
            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        } catch (NullPointerException npeError) {
            npeError.printStackTrace();
        }

    }


    /**
     * Opens the conditional group whose condition names dataField with value groupId, then hides
     * that field's other groups. conditionalMap is copied through its string form, and each key is
     * parsed into a field name and a value. The parsed field is left in conditionKey, which
     * hideConditionalViews reads.
     */
    final void showConditionalViews(String groupId, String dataField) {

        try {
            conditionCopy = new JSONObject(String.valueOf(conditionalMap));

            Iterator<String> keysIterator;
            keysIterator = conditionCopy.keys();


            while (keysIterator.hasNext()) {
                conditionEntry = keysIterator.next();
                // condition keys end in "<field>=='<value>'"
                conditionKey = conditionEntry.substring((conditionEntry.lastIndexOf(".") + 1), conditionEntry.lastIndexOf("=="));
                String value;
                // For "model.Toilet=='Yes'", the field is "Toilet" (after the last dot and before
                // ==), and the value skips == and the opening quote and drops the closing one,
                // giving "Yes". A value containing a dot moves lastIndexOf(".") past ==, and the
                // substring then throws StringIndexOutOfBoundsException, which this method does
                // not catch.
                value = conditionEntry.substring(conditionEntry.lastIndexOf("==") + 3, conditionEntry.length() - 1);
                if (conditionKey.equals(dataField)) {
                    if (value.equals(groupId)) {
                        JSONArray viewIndices;
                        viewIndices = conditionCopy.getJSONArray(conditionEntry);
                        for (int i = 0; i < viewIndices.length(); i++) {
                            View targetView;
                            // The stored numbers are view ids used as viewList indexes. They are
                            // valid because each builder assigns ids in the same order it appends
                            // to viewList.
                            targetView = viewList.get(viewIndices.getInt(i));
                            if (targetView instanceof ImageView) {
                                ((ImageView) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof TextView) {
                                ((TextView) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof EditText) {
                                ((EditText) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof Spinner) {
                                ((Spinner) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof Button) {
                                ((Button) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof LinearLayout) {
                                ((LinearLayout) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof RadioButton) {
                                ((RadioButton) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof CheckBox) {
                                ((CheckBox) targetView).setVisibility(View.VISIBLE);
                            } else if (targetView instanceof View) {
                                targetView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Runs once for every key that names dataField, even when that key's value
                    // differs. Each run hides all of the field's groups except groupId, so the
                    // order of keys does not change the result.
                    hideConditionalViews(groupId);

                }

            }

        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }

    }

    /**
     * Fills SanitationAssetName for the selected habitation and asset type. The type's code comes
     * from valueLookup by its display text; for the placeholder or any unknown text it is null and
     * is passed on as null. Unlike loadAssetNames, a single entry is not selected automatically,
     * and a list locked by another type is unlocked.
     */
    final void loadAssetsByType() {
        Spinner habitationSpinner, assetTypeSpinner;
        JSONArray assetNames;
        // Both spinners must exist in viewsByKey. A missing one gives null, and getSelectedItem on
        // it throws.
        habitationSpinner = (Spinner) viewsByKey.get("Habitation");
        assetTypeSpinner = (Spinner) viewsByKey.get("SanitationAssetType");
        String habitationName, selectedType;
        habitationName = String.valueOf(habitationSpinner.getSelectedItem());
        selectedType = String.valueOf(assetTypeSpinner.getSelectedItem());


        String code;
        code = valueLookup.get(selectedType);

        SanitationAssetTable sanitationAssetTable;
        sanitationAssetTable = new SanitationAssetTable(getApplicationContext());
        JSONObject sanitationAssetObj;
        // The list comes from SanitationAssetTable, not SanitationHouseholdDao as in
        // loadAssetNames, and is read from the SanitationAssetName array.
        sanitationAssetObj = sanitationAssetTable.getAssetNames(habitationName, code, loginUserId);
        String fieldName;
        String cachedValue;
        try {
            if (!(sanitationAssetObj == null)) {
                if (sanitationAssetObj.length() > 0) {
                    assetNames = (JSONArray) sanitationAssetObj.get("SanitationAssetName");
                    Spinner assetSpinner = (Spinner) viewsByKey.get("SanitationAssetName");
                    spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    assetSpinner.setAdapter(spinnerAdapter);
                    assetSpinner.setEnabled(true);

                    for (int i = 0; i < assetNames.length(); i++) {
                        cachedValue = (String) assetNames.get(i);
                        // The text before the first $ is shown, and valueLookup maps it to the
                        // whole string.
                        fieldName = cachedValue.split("\\$")[0];

                        valueLookup.put(fieldName, cachedValue);
                        spinnerItems.add(fieldName);
                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                        spinnerAdapter.notifyDataSetChanged();
                    }
                } else {
                    Spinner assetSpinner;
                    assetSpinner = (Spinner) viewsByKey.get("SanitationAssetName");
                    spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    assetSpinner.setAdapter(spinnerAdapter);
                }
            } else {
                Spinner assetSpinner = (Spinner) viewsByKey.get("SanitationAssetName");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                assetSpinner.setAdapter(spinnerAdapter);
            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Called through the listener set in onResume, and it only updates the menu state.
        updateOfflineMode(isConnected);

    }

    /**
     * Refills HeadofHousehold with family-head names for the selected habitation's shown text and
     * the login user, sorted after the placeholder. Unlike the asset loaders, a single name is
     * neither selected nor locked. A null or empty result resets the list to the placeholder.
     */
    final void loadFamilyHeads() {
        String habitationName;
        habitationName = String.valueOf(((Spinner) viewsByKey.get("Habitation")).getSelectedItem());
        SanitationHouseholdDao sanitationHouseholdDao;
        sanitationHouseholdDao = new SanitationHouseholdDao(getApplicationContext());
        JSONObject familyHeadsObj = sanitationHouseholdDao.getFamilyHeadNames(habitationName, loginUserId);
        String fieldName;
        String cachedValue;
        Spinner headSpinner;
        try {
            if (!(familyHeadsObj == null)) {
                if (familyHeadsObj.length() > 0) {
                    JSONArray familyArray = familyHeadsObj.getJSONArray("NameofFamilyHead");
                    headSpinner = (Spinner) viewsByKey.get("HeadofHousehold");
                    spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    headSpinner.setAdapter(spinnerAdapter);

                    for (int i = 0; i < familyArray.length(); i++) {
                        cachedValue = (String) familyArray.get(i);
                        fieldName = cachedValue.split("\\$")[0];
                        // Names go into the shared valueLookup, so a head name equal to a display
                        // text from another spinner overwrites that entry.
                        valueLookup.put(fieldName, cachedValue);
                        spinnerItems.add(fieldName);

                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                        spinnerAdapter.notifyDataSetChanged();
                    }
                } else {
                    Spinner headSpinner2;
                    headSpinner2 = (Spinner) viewsByKey.get("HeadofHousehold");
                    spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    headSpinner2.setAdapter(spinnerAdapter);
                }
            } else {
                Spinner headSpinner3;
                headSpinner3 = (Spinner) viewsByKey.get("HeadofHousehold");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                headSpinner3.setAdapter(spinnerAdapter);
            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }

    }

    /**
     * Hides every group whose condition names the field in conditionKey but whose value is not
     * groupId. conditionKey is the field showConditionalViews sets, so this must run after it. A
     * null conditionKey makes equals throw NullPointerException, which is not caught here.
     */
    private void hideConditionalViews(String groupId) {
        try {
            conditionCopy = new JSONObject(String.valueOf(conditionalMap));
            Iterator<String> conditionKeys;
            conditionKeys = conditionCopy.keys();
            JSONArray keysArray;
            // Matching keys are collected first and hidden in a second loop. The parsing uses the
            // same field-and-value slicing as showConditionalViews.
            keysArray = new JSONArray();

            while (conditionKeys.hasNext()) {
                conditionEntry = conditionKeys.next();

                String mapKey;
                mapKey = conditionEntry.substring((conditionEntry.lastIndexOf(".") + 1),
                        conditionEntry.lastIndexOf("=="));
                String targetValue;
                targetValue = conditionEntry.substring((conditionEntry
                                .lastIndexOf("==") + 3),
                        conditionEntry.length() - 1);
                if (conditionKey.equals(mapKey)) {
                    if (!targetValue.equals(groupId)) {
                        keysArray.put(conditionEntry);
                    }
                }
            }

            for (int i = 0; i < keysArray.length(); i++) {
                String key = (String) keysArray.get(i);
                // Ids are read from conditionalMap itself, since the copy was used only for
                // iteration.
                JSONArray viewIndices = conditionalMap.getJSONArray(key);
                for (int j = 0; j < viewIndices.length(); j++) {
                    View view;
                    view = viewList.get(viewIndices.getInt(j));
                    if (view instanceof ImageView) {
                        ((ImageView) view).setVisibility(View.GONE);
                    } else if (view instanceof EditText) {
                        ((EditText) view).setVisibility(View.GONE);
                    } else if (view instanceof TextView) {
                        ((TextView) view).setVisibility(View.GONE);
                    } else if (view instanceof Spinner) {
                        Spinner spinner = (Spinner) view;
                        // The spinner goes back to the placeholder before it is hidden, so
                        // reopening the group shows nothing selected and validateForm sees the
                        // placeholder if the group opens again.
                        spinner.setSelection(0);
                        spinner.setVisibility(View.GONE);
                    } else if (view instanceof Button) {
                        ((Button) view).setVisibility(View.GONE);
                    } else if (view instanceof LinearLayout) {
                        ((LinearLayout) view).setVisibility(View.GONE);
                    } else if (view instanceof RadioButton) {
                        RadioButton radioButton;
                        radioButton = (RadioButton) view;
                        radioButton.setChecked(false);
                        radioButton.setVisibility(View.GONE);

                    } else if (view instanceof CheckBox) {
                        ((CheckBox) view).setVisibility(View.GONE);
                    } else if (view instanceof View) {
                        // Any other kind of view is simply set to GONE.
                        view.setVisibility(View.GONE);
                    }
                }
            }

        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }

    }

    /**
     * Builds the views for one form row. The row key is looked up in keyList, and a key missing
     * from the schema builds nothing. For a match, the required status and the pattern, length,
     * default and readonly settings come from the schema. The views are then built from the row's
     * own type when parseTemplate saw a type key, otherwise from the schema property. Each builder
     * appends to rootLayout, takes consecutive ids and registers in viewsByKey and the validation
     * maps as needed.
     */
    private void addField(UI ui) {

        ResourcesTable resourcesTable;
        resourcesTable = new ResourcesTable(getApplicationContext());

        String placeholderType;
        placeholderType = "";
        boolean isReadonly;
        isReadonly = false;

        Object placeholderValue;
        placeholderValue = null;
        // maxLength and minLength are reset on every call. patternText and patternMessage are not,
        // and keep their last values when a property lacks them.
        maxLength = 0;
        minLength = 0;

        int fieldIndex = 0;
        while (fieldIndex < keyList.size()) {
            String uiKey;
            if (ui.getKey().equals(keyList.get(fieldIndex))) {
                uiKey = ui.getKey();
                currentKey = ui.getKey();

                int requiredIndex = 0;
                // requiredKey changes only on a match, so otherwise it keeps an earlier field's
                // name. The builders compare it with currentKey, which makes a field required only
                // when its own key is listed.
                while (requiredIndex < requiredArray.length()) {
                    try {
                        String requiredKeyName;
                        requiredKeyName = requiredArray.getString(requiredIndex);

                        if (requiredKeyName.equals(currentKey)) {
                            requiredKey = requiredKeyName;

                        }
                    } catch (JSONException jsonError) {
                        jsonError.printStackTrace();
                    }
                    requiredIndex++;
                }


                int propertyIndex = 0;
                String propertyKey;
                JSONObject propertyObj;
                while (propertyIndex < keyList.size()) {
                    propertyKey = keyList.get(propertyIndex);

                    try {
                        if (propertyKey.equals(currentKey)) {

                            propertyObj = schemaProperties.getJSONObject(propertyKey);
                            if (propertyObj.has("pattern")) {
                                // placeholderType becomes the key when the property has a pattern
                                // or a message. The builders register a pattern check only when
                                // placeholderType equals currentKey.
                                patternText = (String) propertyObj.get("pattern");
                                placeholderType = propertyKey;
                            }
                            if (propertyObj.has("patternMessage")) {
                                patternMessage = (String) propertyObj.get("patternMessage");
                                placeholderType = propertyKey;
                            }
                            if (propertyObj.has("maxLength")) {
                                // The cast needs an integer JSON value. A value of any other type
                                // makes the cast throw ClassCastException, which nothing catches.
                                maxLength = (int) propertyObj.get("maxLength");

                            }
                            if (propertyObj.has("minLength")) {
                                minLength = (int) propertyObj.get("minLength");

                            }
                            if (propertyObj.has("default")) {
                                placeholderValue = propertyObj.getString("default");
                            }
                            if (propertyObj.has("readonly")) {
                                String readonlyString;
                                readonlyString = propertyObj.getString("readonly");
                                // The value is read as a string and parsed. "true" in any letter
                                // case gives true and everything else gives false.
                                isReadonly = Boolean.parseBoolean(readonlyString);
                            }
                        }
                    } catch (JSONException jsonError) {
                        jsonError.printStackTrace();
                    }
                    propertyIndex++;
                }

                // form items with an explicit "type" are built from the form, the rest from the schema
                if (fieldType != null && !currentKeyName.equals("")) {

                    // Row type "text" gives a single-line input under a label.
                    if (ui.getType().equals("text")) {
                        String uiTitle;
                        uiTitle = ui.getTitle();


                        String extractedTitle;

                        extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);

                        String labelText;

                        labelText = extractedTitle.substring(0, extractedTitle.indexOf(">>"));

                        String localizedText;
                        localizedText = resourcesTable.getResourceValue(labelText, language);

                        labelView = new TextView(this);

                        labelView.setText(localizedText);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        labelView.setLayoutParams(
                                new ViewGroup.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT
                                )
                        );
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        labelView.setId(nextViewId);
                        viewList.add(labelView);
                        int labelViewId;
                        labelViewId = nextViewId;
                        viewIds.add(nextViewId);
                        nextViewId++;

                        inputField = new EditText(this);
                        inputField.setId(nextViewId);
                        int inputFieldId;

                        inputFieldId = nextViewId;
                        viewList.add(inputField);
                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        viewIds.add(nextViewId);
                        nextViewId++;

                        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                        inputField.setHint(ui.getPlaceholder());

                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                        );

                        rootLayout.addView(labelView, params);
                        rootLayout.addView(inputField, params);
                        // The input, not the label, is registered, so the loaders and validateForm
                        // work on the EditText.
                        viewsByKey.put(ui.getKey(), inputField);

                        if (inConditionalGroup) {
                            conditionalIds.put(labelViewId);
                            conditionalIds.put(inputFieldId);
                        }

                        // The ReadingsTakenby field is prefilled with the userName read in
                        // onCreate. It stays editable unless the schema marks it readonly.
                        if (this.keyList.get(fieldIndex).equals("ReadingsTakenby")) {
                            inputField.setText(userName);
                            inputField.setTextColor(getResources().getColor(R.color.textcolor));
                        }
                        // maxLength caps input through a LengthFilter: 10 allows at most ten
                        // characters, typed or pasted. It also sets the maximum width in ems.
                        // minLength only sets a minimum width and is never checked in
                        // validateForm.
                        if (maxLength > 0) {
                            inputField.setMaxEms(maxLength);
                            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }

                        if (minLength > 0) {
                            inputField.setMinEms(minLength);
                        }
                        if (requiredKey.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), inputField);

                            String mandatoryLabel;
                            mandatoryLabel = localizedText;
                            SpannableString redSpannable;

                            SpannableString blackSpannable;
                            blackSpannable = new SpannableString(mandatoryLabel);
                            labelBuilder = new SpannableStringBuilder();

                            ForegroundColorSpan forgroundSpan;
                            forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                            blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                            labelBuilder.append(blackSpannable);
                            redSpannable = new SpannableString("*");

                            ForegroundColorSpan redSpan;
                            redSpan = new ForegroundColorSpan(Color.RED);
                            redSpannable.setSpan(redSpan, 0, 1, 0);
                            labelBuilder.append(redSpannable);


                            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }

                        // Registers the regex and message under the field key, so validateForm can
                        // test this input and show the message for this field.
                        if (placeholderType.equals(currentKey)) {

                            patternViews.put(placeholderType, inputField);
                            patterns.put(placeholderType, patternText);
                            patternMessages.put(placeholderType, patternMessage);
                        }
                        // A readonly field shows its default and is disabled. With no default it
                        // is disabled and left empty, and the thrown exception is caught at once
                        // and logged.
                        if (isReadonly) {
                            try {
                                if (!((placeholderValue) == null)) {
                                    inputField.setText((String) placeholderValue);
                                    inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                                    inputField.setEnabled(false);
                                } else {
                                    inputField.setEnabled(false);
                                    throw new NullPointerException("Could not found default value from provided objects");
                                }
                            } catch (NullPointerException npeError) {
                                Log.d("NullPointer Exception", String.valueOf(npeError));
                            }

                        }
                    }

                    // A help row is a bold label with no input. It takes one id and gets no
                    // validation.
                    if (ui.getType().equals("help")) {

                        String uiTitle;
                        uiTitle = ui.getTitle();

                        String extractedTitle;

                        extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                        String labelText = extractedTitle.substring(0, extractedTitle.indexOf(">>"));

                        String localizedText;
                        localizedText = resourcesTable.getResourceValue(labelText, language);

                        labelView = new TextView(this);

                        labelView.setText(localizedText);
                        labelView.setTextSize(getResources().getDimension(R.dimen.helpTextView));
                        labelView.setTypeface(null, Typeface.BOLD);
                        labelView.setLayoutParams(
                                new ViewGroup.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT
                                )
                        );
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        labelView.setId(nextViewId);
                        viewList.add(labelView);
                        int labelViewId;
                        labelViewId = nextViewId;
                        viewIds.add(nextViewId);
                        nextViewId++;

                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        rootLayout.addView(labelView, params);

                        if (inConditionalGroup) {
                            conditionalIds.put(labelViewId);
                        }
                    }

                    // Row type "textarea" gives a multi-line input at least three lines tall. It
                    // follows the text rules except that a readonly field is filled straight from
                    // the default, so a missing default leaves it empty.
                    if (ui.getType().equals("textarea")) {
                        String uiTitle;
                        uiTitle = ui.getTitle();

                        String extractedTitle;
                        extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);

                        int openIdx;
                        openIdx = extractedTitle.indexOf(">>");
                        String placeholder;
                        placeholder = extractedTitle.substring(0, openIdx);

                        String localizedPlaceholder;
                        localizedPlaceholder = resourcesTable.getResourceValue(
                                placeholder,
                                language
                        );

                        labelView = new TextView(this);
                        labelView.setText(localizedPlaceholder);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        labelView.setLayoutParams(
                                new ViewGroup.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT
                                )
                        );


                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setId(nextViewId);
                        viewList.add(labelView);
                        int labelIndex;
                        labelIndex = nextViewId;
                        viewIds.add(nextViewId);
                        nextViewId++;


                        inputField = new EditText(this);
                        // setMinLines sets the starting height. The multi-line flag set below lets
                        // the text wrap and grow past it.
                        inputField.setMinLines(3);
                        inputField.setId(nextViewId);
                        int inputIndex;
                        inputIndex = nextViewId;
                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                        viewIds.add(nextViewId);
                        viewList.add(inputField);
                        nextViewId++;

                        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        inputField.setHint(ui.getPlaceholder());
                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                        );

                        rootLayout.addView(labelView, params);
                        rootLayout.addView(inputField, params);
                        viewsByKey.put(ui.getKey(), inputField);

                        if (maxLength > 0) {
                            inputField.setMaxEms(maxLength);
                            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }

                        if (minLength > 0) {

                            inputField.setMinEms(minLength);
                        }

                        if (inConditionalGroup) {
                            conditionalIds.put(labelIndex);
                            conditionalIds.put(inputIndex);
                        }

                        if (requiredKey.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), inputField);

                            String mandatoryLabel;
                            mandatoryLabel = localizedPlaceholder;
                            SpannableString redSpannable;

                            SpannableString blackSpannable;
                            blackSpannable = new SpannableString(mandatoryLabel);
                            labelBuilder = new SpannableStringBuilder();

                            ForegroundColorSpan forgroundSpan;
                            forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                            blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                            labelBuilder.append(blackSpannable);
                            redSpannable = new SpannableString("*");

                            ForegroundColorSpan redSpan;
                            redSpan = new ForegroundColorSpan(Color.RED);
                            redSpannable.setSpan(redSpan, 0, 1, 0);
                            labelBuilder.append(redSpannable);


                            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }

                        if (placeholderType.equals(currentKey)) {
                            patternViews.put(placeholderType, inputField);
                            patterns.put(placeholderType, patternText);
                            patternMessages.put(placeholderType, patternMessage);
                        }
                        if (isReadonly) {
                            inputField.setText((String) placeholderValue);
                            inputField.setEnabled(false);
                        }
                    }

                    // An image row is made of a label, a horizontal scroll view wrapping an empty
                    // horizontal strip, a capture button, and a coloured banner with a message and
                    // a yes mark. validateForm counts the strip's children for a required upload,
                    // and the row key is recorded in fileUploadKeys.
                    if (ui.getType().equals("nwpFileUpload")) {

                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );

                        String uiTitle;
                        uiTitle = ui.getTitle();

                        String extractedTitle;
                        extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);

                        int openIdx;
                        openIdx = extractedTitle.indexOf(">>");

                        String title;
                        title = extractedTitle.substring(0, openIdx);

                        String localizedTitle;
                        localizedTitle = resourcesTable.getResourceValue(title, language);

                        labelView = new TextView(this);
                        labelView.setText(localizedTitle);
                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                        labelView.setLayoutParams(
                                new ViewGroup.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT
                                )
                        );
                        labelView.setPadding(0, 20, 0, 0);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        fileUploadKeys.add(keyList.get(fieldIndex));
                        labelView.setId(nextViewId);
                        viewList.add(labelView);
                        int labelIndex;
                        labelIndex = nextViewId;
                        viewIds.add(nextViewId);
                        nextViewId++;

                        rootLayout.addView(labelView, params);

                        HorizontalScrollView scrollView;
                        scrollView = new HorizontalScrollView(this);
                        LinearLayout innerLayout;
                        innerLayout = new LinearLayout(this);
                        innerLayout.setId(nextViewId);
                        viewList.add(innerLayout);
                        int innerLayoutIndex;
                        // viewsByKey and requiredViews hold the scroll view, not the strip,
                        // because validateForm compares against rootLayout's direct children.
                        viewsByKey.put(ui.getKey(), scrollView);


                        if (requiredKey.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), scrollView);

                            String mandatoryLabel = localizedTitle;
                            SpannableString redSpannable;

                            SpannableString blackSpannable = new SpannableString(mandatoryLabel);
                            labelBuilder = new SpannableStringBuilder();

                            ForegroundColorSpan forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                            blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                            labelBuilder.append(blackSpannable);
                            redSpannable = new SpannableString("*");

                            ForegroundColorSpan redSpan;
                            redSpan = new ForegroundColorSpan(Color.RED);
                            redSpannable.setSpan(redSpan, 0, 1, 0);
                            labelBuilder.append(redSpannable);

                            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);

                        }
                        // innerLayoutIndex equals the strip's id, because nextViewId only advances
                        // after the id is recorded in fileLayoutIds and viewIds.
                        innerLayoutIndex = nextViewId;
                        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
                        scrollView.addView(innerLayout);
                        // The strip is added to rootLayout before the button, so captured items
                        // appear above the capture button.
                        rootLayout.addView(scrollView, params);
                        layoutList.add(innerLayout);
                        int innerLayoutId;
                        innerLayoutId = innerLayout.getId();

                        fileLayoutIds.add(innerLayoutId);
                        viewIds.add(nextViewId);
                        nextViewId++;

                        Button fileButton;
                        fileButton = new Button(this);
                        String buttonText;
                        buttonText = getResources().getString(R.string.capture);

                        fileButton.setText(buttonText);
                        fileButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_camera_alt_black, 0, 0, 0);
                        fileButton.setTextColor(getResources().getColor(R.color.textcolor));
                        fileButton.setId(nextViewId);
                        viewList.add(fileButton);
                        int fileButtonIndex;

                        fileButtonIndex = nextViewId;
                        viewIds.add(nextViewId);
                        buttons.add(fileButton);
                        int resolvedId;
                        resolvedId = fileButton.getId();

                        buttonIds.add(resolvedId);
                        nextViewId++;

                        LinearLayout mainLayout;
                        mainLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams layoutParams;
                        layoutParams = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        mainLayout.setLayoutParams(layoutParams);
                        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
                        int primaryColor;
                        primaryColor = getResources().getColor(R.color.colorPrimary);
                        mainLayout.setBackgroundColor(primaryColor);
                        // With a weight sum of 10 and weight 9 on the message, the message takes
                        // nine tenths of the width, and the divider and yes mark share the rest.
                        mainLayout.setWeightSum(10);

                        TextView viewUploadTextView;
                        viewUploadTextView = new TextView(this);
                        viewUploadTextView.setId(nextViewId);
                        viewList.add(viewUploadTextView);

                        int viewUploadTextViewId;
                        viewUploadTextViewId = viewUploadTextView.getId();
                        String uploadMsg;
                        uploadMsg = getResources().getString(R.string.uploadimgmsg);

                        viewUploadTextView.setText(uploadMsg);
                        viewUploadTextView.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        LinearLayout.LayoutParams textParams;
                        textParams = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT,
                                9
                        );
                        viewUploadTextView.setLayoutParams(textParams);


                        viewUploadTextView.setPadding(10, 5, 5, 0);
                        float textSize;
                        textSize = getResources().getDimension(R.dimen.album_title);
                        viewUploadTextView.setTextSize(textSize);

                        View dividerView;
                        dividerView = new View(this);
                        LinearLayout.LayoutParams dividerParams;
                        dividerParams = new LinearLayout.LayoutParams(
                                1,
                                LayoutParams.MATCH_PARENT
                        );
                        dividerView.setLayoutParams(dividerParams);

                        int dividerColor;

                        dividerColor = getResources().getColor(R.color.backgroundcolor);
                        dividerView.setBackgroundColor(dividerColor);
                        // The divider and the banner itself get no id and are not in viewList, so
                        // nextViewId skips straight to the yes mark.
                        nextViewId++;
                        TextView yesTextView;
                        yesTextView = new TextView(this);
                        yesTextView.setId(nextViewId);
                        viewList.add(yesTextView);
                        int yesTextViewIndex;

                        yesTextViewIndex = nextViewId;
                        String yesText;

                        yesText = getResources().getString(R.string.yes);

                        yesTextView.setText(yesText);
                        float yesTextSize;

                        yesTextSize = getResources().getDimension(R.dimen.album_title);
                        yesTextView.setTextSize(yesTextSize);

                        int yesTextColor;
                        yesTextColor = getResources().getColor(R.color.backgroundcolor);

                        yesTextView.setTextColor(yesTextColor);


                        yesTextView.setPadding(10, 5, 5, 10);
                        LinearLayout.LayoutParams yesParams;
                        yesParams = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        yesTextView.setLayoutParams(yesParams);
                        Drawable checkDrawable;
                        checkDrawable = getResources().getDrawable(R.mipmap.ic_done_white);
                        nextViewId++;
                        mainLayout.addView(viewUploadTextView);
                        mainLayout.addView(dividerView);
                        mainLayout.addView(yesTextView);
                        rootLayout.addView(fileButton, params);

                        LinearLayout.LayoutParams mainParams;
                        mainParams = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        rootLayout.addView(mainLayout, mainParams);

                        // The banner's listener receives the row index, the button, the banner,
                        // its two texts and the tick drawable. The capture button's listener
                        // receives the button and the row index.
                        mainLayout.setOnClickListener(new SanitationImageClickListener(this, fieldIndex, fileButton, mainLayout, viewUploadTextView, yesTextView, checkDrawable));

                        fileButton.setOnClickListener(new SanitationCameraClickListener(this, fileButton, fieldIndex));

                        // The group lists the label, strip, button, message and yes mark. The yes
                        // mark's id is listed twice, which shows and hides it the same way.
                        if (inConditionalGroup) {
                            conditionalIds.put(labelIndex);
                            conditionalIds.put(innerLayoutIndex);
                            conditionalIds.put(fileButtonIndex);
                            conditionalIds.put(viewUploadTextViewId);
                            conditionalIds.put(yesTextViewIndex);
                            conditionalIds.put(yesTextView.getId());
                        }
                    }

                    // The radio type is compared ignoring case, unlike the other types. The group
                    // gets its id before the label does, so here the group's id is one lower than
                    // the label's.
                    if (ui.getType().equalsIgnoreCase("radios")) {
                        RadioGroup radioGroup;
                        radioGroup = new RadioGroup(this);
                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        radioGroup.setLayoutParams(params);
                        radioGroup.setOrientation(RadioGroup.VERTICAL);
                        radioGroup.setId(nextViewId);
                        viewsByKey.put(ui.getKey(), radioGroup);

                        int radioGroupId;
                        radioGroupId = nextViewId;
                        viewList.add(radioGroup);
                        viewIds.add(nextViewId);
                        nextViewId++;

                        int radioPropertyIndex;
                        // The key must have been classed as radios in the schema pass. Otherwise
                        // indexOf returns -1 and radioPropsList.get throws
                        // IndexOutOfBoundsException.
                        radioPropertyIndex = radioKeys.indexOf(uiKey);

                        RadioProp radioProperty;
                        radioProperty = radioPropsList.get(radioPropertyIndex);


                        String uiTitle;
                        uiTitle = ui.getTitle();

                        String extractedTitle;
                        extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);

                        int openIdx;
                        openIdx = extractedTitle.indexOf(">>");

                        String identifier;

                        identifier = extractedTitle.substring(0, openIdx);

                        String localizedIdentifier;
                        localizedIdentifier = resourcesTable.getResourceValue(identifier, language);

                        labelView = new TextView(this);
                        labelView.setText(localizedIdentifier);
                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                        labelView.setLayoutParams(
                                new ViewGroup.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT
                                )
                        );
                        labelView.setPadding(0, 20, 0, 0);
                        float textSize;

                        textSize = getResources().getDimension(R.dimen.album_title);
                        labelView.setTextSize(textSize);
                        labelView.setId(nextViewId);
                        viewList.add(labelView);
                        int labelViewId;
                        labelViewId = nextViewId;
                        viewIds.add(nextViewId);
                        nextViewId++;

                        rootLayout.addView(labelView, params);

                        if (requiredKey.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), radioGroup);

                            String mandatoryLabel;
                            mandatoryLabel = localizedIdentifier;
                            SpannableString redSpannable;

                            SpannableString blackSpannable;
                            blackSpannable = new SpannableString(mandatoryLabel);
                            labelBuilder = new SpannableStringBuilder();

                            ForegroundColorSpan forgroundSpan;
                            forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                            blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                            labelBuilder.append(blackSpannable);
                            redSpannable = new SpannableString("*");

                            ForegroundColorSpan redSpan;
                            redSpan = new ForegroundColorSpan(Color.RED);
                            redSpannable.setSpan(redSpan, 0, 1, 0);
                            labelBuilder.append(redSpannable);


                            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }

                        List<RadioProp.Enum1> enumList;
                        enumList = radioProperty.getmEnum1();
                        List<Object> dataList;

                        dataList = new ArrayList<>();
                        int enumIndex = 0;
                        while (enumIndex < enumList.size()) {
                            RadioProp.Enum1 enumItem;
                            enumItem = enumList.get(enumIndex);
                            dataList.add(enumItem.getName());
                            enumIndex++;
                        }

                        // Each enum name from the schema becomes one button, in schema order. Each
                        // button takes its own id and is recorded in radioIds, viewList and
                        // radioButtons.
                        int radioIndex = 0;
                        while (radioIndex < dataList.size()) {
                            currentRadioButton = new RadioButton(this);
                            currentRadioButton.setLayoutParams(params);
                            currentRadioButton.setText((CharSequence) dataList.get(radioIndex));
                            currentRadioButton.setTextColor(getResources().getColor(R.color.textcolor));
                            currentRadioButton.setTextSize(getResources().getDimension(R.dimen.text_size));
                            currentRadioButton.setId(nextViewId);
                            radioIds.add(nextViewId);
                            viewList.add(currentRadioButton);

                            viewIds.add(nextViewId);
                            radioButtons.add(currentRadioButton);
                            nextViewId++;

                            radioGroup.addView(currentRadioButton);
                            radioIndex++;
                        }
                        // The group is added below its label. Its listener receives the group and
                        // the row index.
                        rootLayout.addView(radioGroup);
                        radioGroup.setOnCheckedChangeListener(new SanitationRadioListener(this, radioGroup, fieldIndex));

                        // Only the label and group ids are listed. Hiding the group hides its
                        // buttons with it, and their checked state is left as it was.
                        if (inConditionalGroup) {
                            conditionalIds.put(labelViewId);
                            conditionalIds.put(radioGroupId);
                        }
                    }

                    // Row type "strapselect" gives a spinner using the non-radio property with
                    // this key.
                    if (ui.getType().equals("strapselect")) {
                        addSpinnerField(fieldIndex, propertyKeys.indexOf(uiKey));
                    }

                } else {
                    // A row without a type is built from its schema property. The property is
                    // serialized back to JSON with Gson to see which of "enum", "format" and
                    // "type" it carries.
                    com.google.gson.Gson jsonMapper;

                    jsonMapper = new com.google.gson.Gson();
                    boolean hasFormatKey;
                    hasFormatKey = false;
                    boolean hasE_num;
                    hasE_num = false;
                    int enumLength;
                    enumLength = 0;
                    String typeValue;
                    typeValue = null;

                    int matchedIndex;
                    matchedIndex = propertyKeys.indexOf(uiKey);
                    String propertyJson;
                    propertyJson = jsonMapper.toJson(propertiesList.get(matchedIndex));


                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(propertyJson);

                        Iterator<String> jsonKeys;
                        jsonKeys = jsonObject.keys();

                        String key;
                        while (jsonKeys.hasNext()) {
                            key = jsonKeys.next();

                            if (key.equals("enum")) {
                                hasE_num = true;
                                enumLength = jsonObject.getJSONArray(key).length();
                            }
                            if (key.equals("format")) {
                                hasFormatKey = true;
                            }
                            if (key.equals("type")) {
                                typeValue = (String) jsonObject.get(key);
                            }
                        }
                    } catch (JSONException jsonError) {
                        jsonError.printStackTrace();
                    }
                    // A non-empty enum makes a spinner whatever the type. An empty enum array
                    // falls through to the type switch.
                    if (hasE_num && enumLength != 0) {
                        addSpinnerField(fieldIndex, matchedIndex);
                    } else {
                        // A switch on a null typeValue throws NullPointerException. parseTemplate
                        // catches it, and the remaining rows of that pass are not built.
                        switch (typeValue) {
                            // Number input: TYPE_CLASS_NUMBER without the signed or decimal flags
                            // accepts digits only.
                            case "integer":

                                if (propertiesList.get(matchedIndex).getType().equals("integer")) {
                                    String uiTitle = ui.getTitle();

                                    String extractedTitle;

                                    extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);


                                    String labelText = extractedTitle.substring(0, extractedTitle.indexOf(">>"));
                                    String localizedText;
                                    localizedText = resourcesTable.getResourceValue(labelText, language);

                                    labelView = new TextView(this);

                                    labelView.setText(localizedText);
                                    labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                    labelView.setLayoutParams(
                                            new ViewGroup.LayoutParams(
                                                    LayoutParams.WRAP_CONTENT,
                                                    LayoutParams.WRAP_CONTENT
                                            )
                                    );
                                    labelView.setPadding(0, 20, 0, 0);
                                    labelView.setTextColor(getResources().getColor(R.color.textcolor));
                                    labelView.setId(nextViewId);
                                    viewList.add(labelView);
                                    int labelViewId;
                                    labelViewId = nextViewId;
                                    viewIds.add(nextViewId);
                                    nextViewId++;

                                    inputField = new EditText(this);
                                    inputField.setId(nextViewId);
                                    viewList.add(inputField);
                                    int inputFieldId;

                                    inputFieldId = nextViewId;
                                    inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                    inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    viewIds.add(nextViewId);
                                    nextViewId++;

                                    inputField.setHint(ui.getPlaceholder());
                                    LinearLayout.LayoutParams params;
                                    params = new LinearLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT
                                    );

                                    rootLayout.addView(labelView, params);
                                    rootLayout.addView(inputField, params);
                                    viewsByKey.put(ui.getKey(), inputField);

                                    if (inConditionalGroup) {
                                        conditionalIds.put(labelViewId);
                                        conditionalIds.put(inputFieldId);
                                    }

                                    if (maxLength > 0) {
                                        inputField.setMaxEms(maxLength);
                                        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                                    }

                                    if (minLength > 0) {
                                        inputField.setMinEms(minLength);
                                    }

                                    // A required integer field passes validateForm as soon as it
                                    // holds any digits.
                                    if (requiredKey.equals(currentKey)) {
                                        requiredViews.put(ui.getKey(), inputField);

                                        String mandatoryLabel;
                                        mandatoryLabel = localizedText;
                                        SpannableString redSpannable;

                                        SpannableString blackSpannable;
                                        blackSpannable = new SpannableString(mandatoryLabel);
                                        labelBuilder = new SpannableStringBuilder();

                                        ForegroundColorSpan forgroundSpan;
                                        forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                                        blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                                        labelBuilder.append(blackSpannable);
                                        redSpannable = new SpannableString("*");

                                        ForegroundColorSpan redSpan;
                                        redSpan = new ForegroundColorSpan(Color.RED);
                                        redSpannable.setSpan(redSpan, 0, 1, 0);
                                        labelBuilder.append(redSpannable);


                                        labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                    }

                                    if (placeholderType.equals(currentKey)) {
                                        patternViews.put(placeholderType, inputField);
                                        patterns.put(placeholderType, patternText);
                                        patternMessages.put(placeholderType, patternMessage);
                                    }
                                    if (isReadonly) {
                                        inputField.setText((String) placeholderValue);
                                        inputField.setEnabled(false);
                                    }
                                }
                                break;

                            // The checkbox carries its own label text, so no separate TextView is
                            // added.
                            case "boolean": {
                                String uiTitle;
                                uiTitle = ui.getTitle();

                                String extractedTitle;
                                extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                                String labelText;
                                labelText = extractedTitle.substring(0, extractedTitle.indexOf(">>"));
                                String localizedText;

                                localizedText = resourcesTable.getResourceValue(labelText, language);

                                CheckBox checkBox;
                                checkBox = new CheckBox(this);
                                checkBox.setId(nextViewId);
                                checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                                checkBox.setTextSize(getResources().getDimension(R.dimen.editText_size));

                                viewIds.add(nextViewId);
                                viewList.add(checkBox);
                                checkBox.setText(localizedText);
                                viewsByKey.put(ui.getKey(), checkBox);
                                nextViewId++;

                                if (requiredKey.equals(currentKey)) {
                                    requiredViews.put(ui.getKey(), checkBox);

                                    String mandatoryLabel;
                                    mandatoryLabel = localizedText;
                                    SpannableString redSpannable;

                                    SpannableString blackSpannable;
                                    blackSpannable = new SpannableString(mandatoryLabel);
                                    labelBuilder = new SpannableStringBuilder();

                                    ForegroundColorSpan forgroundSpan;
                                    forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                                    blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                                    labelBuilder.append(blackSpannable);
                                    redSpannable = new SpannableString("*");

                                    ForegroundColorSpan redSpan;
                                    redSpan = new ForegroundColorSpan(Color.RED);
                                    redSpannable.setSpan(redSpan, 0, 1, 0);
                                    labelBuilder.append(redSpannable);


                                    checkBox.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                }
                                rootLayout.addView(checkBox);
                                if (inConditionalGroup) {
                                    conditionalIds.put(checkBox.getId());
                                }
                                break;
                            }

                            // Any other type, such as string, gets a view only when its format is
                            // date or timepicker. Without one of those, nothing is added for the
                            // row.
                            default:
                                if (hasFormatKey) {
                                    if (propertiesList.get(matchedIndex).getFormat().equals("date")) {

                                        String uiTitle;
                                        uiTitle = ui.getTitle();

                                        String extractedTitle;
                                        extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);

                                        String labelText;

                                        labelText = extractedTitle.substring(
                                                0,
                                                extractedTitle.indexOf(">>")
                                        );
                                        String localizedText;
                                        localizedText = resourcesTable.getResourceValue(labelText, language);

                                        labelView = new TextView(this);
                                        labelView.setText(localizedText);
                                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));

                                        labelView.setLayoutParams(
                                                new ViewGroup.LayoutParams(
                                                        LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT
                                                )
                                        );
                                        labelView.setPadding(0, 20, 0, 0);
                                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                                        labelView.setId(nextViewId);
                                        viewList.add(labelView);
                                        int labelViewId;
                                        labelViewId = nextViewId;

                                        viewIds.add(nextViewId);
                                        nextViewId++;
                                        LinearLayout.LayoutParams params;
                                        params = new LinearLayout.LayoutParams(
                                                LayoutParams.MATCH_PARENT,
                                                LayoutParams.WRAP_CONTENT
                                        );
                                        rootLayout.addView(labelView, params);


                                        inputField = new EditText(this);
                                        inputField.setId(nextViewId);
                                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));

                                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));
                                        Drawable drawable;
                                        drawable = getResources().getDrawable(R.mipmap.ic_date1);
                                        inputField.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                                        int inputFieldId;
                                        inputFieldId = nextViewId;
                                        // Not focusable, so tapping it opens no keyboard, and the
                                        // value is expected to come from the DateFieldGroup click
                                        // handler.
                                        inputField.setFocusable(false);
                                        viewIds.add(nextViewId);
                                        viewList.add(inputField);
                                        viewsByKey.put(ui.getKey(), inputField);

                                        if (requiredKey.equals(currentKey)) {
                                            requiredViews.put(ui.getKey(), inputField);

                                            String mandatoryLabel;
                                            mandatoryLabel = localizedText;
                                            SpannableString redSpannable;

                                            SpannableString blackSpannable;
                                            blackSpannable = new SpannableString(mandatoryLabel);
                                            labelBuilder = new SpannableStringBuilder();

                                            ForegroundColorSpan forgroundSpan;
                                            forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                                            blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                                            labelBuilder.append(blackSpannable);
                                            redSpannable = new SpannableString("*");

                                            ForegroundColorSpan redSpan;
                                            redSpan = new ForegroundColorSpan(Color.RED);
                                            redSpannable.setSpan(redSpan, 0, 1, 0);
                                            labelBuilder.append(redSpannable);


                                            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                        }
                                        // This second increment covers the input's id, taken above
                                        // while nextViewId still held it.
                                        nextViewId++;
                                        dateEditTexts.add(inputField);

                                        int inputFieldIdentifier;
                                        inputFieldIdentifier = inputField.getId();

                                        List<Integer> ids = new ArrayList<>();

                                        ids.add(inputFieldIdentifier);
                                        rootLayout.addView(inputField);
                                        inputField.setOnClickListener(new DateFieldGroup(this, ids, ui));
                                        if (inConditionalGroup) {
                                            conditionalIds.put(labelViewId);
                                            conditionalIds.put(inputFieldId);
                                        }
                                        // Date rows named as the range start or end are registered
                                        // for validateForm's range check. Both rangeStartKey and
                                        // rangeEndKey are dereferenced here, so both must have
                                        // been set once hasRangeFields is true.
                                        if (hasRangeFields) {
                                            if (rangeStartKey.equals(ui.getKey())) {
                                                rangeViews.put(rangeStartKey, inputField);
                                                rangeNameViews.put(rangeStartName, inputField);
                                            }
                                            if (rangeEndKey.equals(ui.getKey())) {
                                                rangeViews.put(rangeEndKey, inputField);
                                                rangeNameViews.put(rangeEndName, inputField);
                                            }

                                        }
                                    }
                                    // Checked independently of the date case, so a format is
                                    // matched by whichever of the two names it equals.
                                    if (propertiesList.get(matchedIndex).getFormat().equals("timepicker")) {
                                        String uiTitle;
                                        uiTitle = ui.getTitle();

                                        String extractedTitle;
                                        extractedTitle = uiTitle.substring(uiTitle.indexOf("<<") + 2);

                                        String labelText;

                                        labelText = extractedTitle.substring(0, extractedTitle.indexOf(">>"));
                                        String localizedText;
                                        localizedText = resourcesTable.getResourceValue(labelText, language);

                                        labelView = new TextView(this);
                                        labelView.setText(localizedText);
                                        labelView.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        labelView.setLayoutParams(
                                                new ViewGroup.LayoutParams(
                                                        LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT
                                                )
                                        );
                                        labelView.setPadding(0, 20, 0, 0);
                                        labelView.setTextColor(getResources().getColor(R.color.textcolor));
                                        labelView.setId(nextViewId);
                                        viewList.add(labelView);

                                        viewIds.add(nextViewId);
                                        int labelViewId;
                                        labelViewId = nextViewId;

                                        nextViewId++;
                                        LinearLayout.LayoutParams params;

                                        params = new LinearLayout.LayoutParams(
                                                LayoutParams.MATCH_PARENT,
                                                LayoutParams.WRAP_CONTENT
                                        );
                                        rootLayout.addView(labelView, params);


                                        inputField = new EditText(this);
                                        inputField.setId(nextViewId);
                                        inputField.setTextSize(getResources().getDimension(R.dimen.editText_size));

                                        inputField.setTextColor(getResources().getColor(R.color.inputcolor));

                                        Drawable drawable = getResources().getDrawable(R.drawable.ic_time);
                                        inputField.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                        int inputFieldId;

                                        inputFieldId = nextViewId;
                                        // Like the date field, it is not focusable, so taps go to
                                        // TimeFieldGroup instead of a keyboard.
                                        inputField.setFocusable(false);
                                        viewIds.add(nextViewId);
                                        viewList.add(inputField);
                                        viewsByKey.put(ui.getKey(), inputField);

                                        if (requiredKey.equals(currentKey)) {
                                            requiredViews.put(ui.getKey(), inputField);

                                            String mandatoryLabel;
                                            SpannableString redSpannable;
                                            mandatoryLabel = localizedText;
                                            SpannableString blackSpannable;

                                            blackSpannable = new SpannableString(mandatoryLabel);
                                            labelBuilder = new SpannableStringBuilder();

                                            ForegroundColorSpan forgroundSpan;
                                            forgroundSpan = new ForegroundColorSpan(Color.BLACK);
                                            blackSpannable.setSpan(forgroundSpan, 0, mandatoryLabel.length(), 0);
                                            labelBuilder.append(blackSpannable);
                                            redSpannable = new SpannableString("*");

                                            ForegroundColorSpan redSpan;
                                            redSpan = new ForegroundColorSpan(Color.RED);
                                            redSpannable.setSpan(redSpan, 0, 1, 0);
                                            labelBuilder.append(redSpannable);


                                            labelView.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                        }
                                        nextViewId++;
                                        dateEditTexts.add(inputField);
                                        int inputFieldIdentifier;

                                        inputFieldIdentifier = inputField.getId();
                                        List<Integer> ids = new ArrayList<>();
                                        // Both lists hold just this input's id. TimeFieldGroup
                                        // receives them as two separate lists.
                                        int spinnerId;
                                        spinnerId = inputField.getId();
                                        List<Integer> spinnerIds;
                                        spinnerIds = new ArrayList<>();

                                        ids.add(inputFieldIdentifier);
                                        spinnerIds.add(spinnerId);
                                        rootLayout.addView(inputField);
                                        inputField.setOnClickListener(new TimeFieldGroup(this, ids, spinnerIds));
                                        if (inConditionalGroup) {
                                            conditionalIds.put(labelViewId);
                                            conditionalIds.put(inputFieldId);
                                        }
                                    }
                                }
                                break;
                        }
                    }

                }
            }
            fieldIndex++;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by MyApplication.wrapWithLanguage before the activity uses
        // it, so resources resolve through the wrapped context.
        super.attachBaseContext(MyApplication.wrapWithLanguage(newBase));
    }


    /**
     * Shows the exit confirmation from the exit_dialog layout. It is not cancelable. The yes
     * ripple gets SanitationExitRippleListener and the no ripple gets
     * DismissSanitationDialogListener, and the dialog and ripples replace the references in the
     * shared fields.
     */
    public void showExitDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        yesRipple = (RippleView) dialog.findViewById(R.id.rippleExitYes);
        noRipple = (RippleView) dialog.findViewById(R.id.rippleExitNo);

        Window dialogWindow;
        dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params;
        params = dialogWindow.getAttributes();
        params.windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        dialog.show();

        yesRipple.setOnRippleCompleteListener(new SanitationExitRippleListener(this));
        noRipple.setOnRippleCompleteListener(new DismissSanitationDialogListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int REQUEST_ENABLE_LOCATION = 111;
        // Request code 111 is treated as the location-settings result. Any other code is treated
        // as a camera result for the view whose id is currentIndex - 1 at that moment.
        if (requestCode == REQUEST_ENABLE_LOCATION) {
            LocationHelper.showLocationResult(this, resultCode);
        } else {
            int index;
            index = currentIndex - 1;
            // findViewById returns null when no view has that id, and the cast to LinearLayout
            // fails if the id belongs to a view of another kind.
            CameraActivity.handleCaptureResult(this, (LinearLayout) findViewById(index), requestCode, resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both lead here, so leaving always goes through the exit
        // dialog.
        showExitDialog();
    }

    /**
     * Reads the user, language and template, wires the buttons, then shows a progress dialog and
     * posts SanitationInitTask. Nothing from the template is built in onCreate itself.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;

        // The layout must provide toolbar, linRoot, linShare, editRemark, rippleSave and
        // rippleCancel. Each is cast without a check.
        setContentView(R.layout.activity_template_schem);
        CameraActivity.clearImages();
        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        String formatTitle = getResources().getString(R.string.title_activity_record__functional__status_of__sanitation);
        getSupportActionBar().setTitle(formatTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        preferences = PrefsManager.getInstance(this);
        loginUserId = preferences.getString("User_Id", "");

        Log.d("User_id", loginUserId);
        // The language defaults to Marathi when none is stored. It picks the label texts from
        // ResourcesTable.
        language = preferences.getString("Language", "Marathi");
        JSONObject loginRecord;

        LoginFormTable loginFormTable;
        loginFormTable = new LoginFormTable(getApplicationContext());

        // A record without UserName or UserId throws JSONException, which is printed, leaving
        // those fields null, so ReadingsTakenby then starts empty.
        loginRecord = loginFormTable.findByUserIdentifier(loginUserId);
        try {
            String usernameKey;

            usernameKey = "UserName";
            userName = loginRecord.getString(usernameKey);
            userId = loginRecord.getString("UserId");
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }
        syncService = new LocationService(this);

        TelephonyManager telephonyManager;
        String serviceName;
        serviceName = "phone";

        // getDeviceId needs the phone-state permission. Without it the SecurityException is
        // printed and deviceImei stays null, which the log shows as "null".
        telephonyManager = (TelephonyManager) getSystemService(serviceName);
        try {
            deviceImei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Log.d("IMEI", String.valueOf(deviceImei));
        intent = getIntent();

        Bundle extras;
        String key;
        extras = intent.getExtras();
        key = "TemplateName";
        // The launching Intent must carry TemplateName. Without extras, getExtras returns null and
        // this line throws.
        templateName = extras.getString(key);

        Log.d("Template_NAME", templateName);
        TemplatesDao templatesDao = new TemplatesDao(getApplicationContext());
        templatePath = templatesDao.getTemplatePath(templateName);
        JSONObject form = templatesDao.getTemplateByNameAndUser(templateName, loginUserId);

        // With no stored template, templateJson stays null, and parseTemplate later logs a
        // NullPointerException and builds no rows.
        if (!(form == null)) {
            try {
                templateJson = form.getJSONObject("Templates");
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
        }
        remarkField = (EditText) findViewById(R.id.editRemark);
        LinearLayout shareLayout;
        shareLayout = (LinearLayout) findViewById(R.id.linShare);
        RippleView saveRipple = (RippleView) findViewById(R.id.rippleSave);
        RippleView cancelRipple = (RippleView) findViewById(R.id.rippleCancel);
        String importTitle;
        // These lists are created here, before SanitationInitTask runs. propertiesList,
        // radioPropsList, fileUploadKeys and conditionalMap, which parseTemplate and addField also
        // use, are not created in this method.
        keyList = new ArrayList<String>();
        radioKeys = new ArrayList<>();
        propertyKeys = new ArrayList<>();
        viewIds = new ArrayList<Integer>();
        rootLayout = (LinearLayout) findViewById(R.id.linRoot);
        // Save, share and cancel are wired before any form views exist, so their listeners must
        // cope with a form that is still being built.
        saveRipple.setOnRippleCompleteListener(new SanitationSubmitRippleListener(this));
        shareLayout.setOnClickListener(new SanitationClickListener(this));
        cancelRipple.setOnRippleCompleteListener(new ExitDialogClickListener(this));

        importTitle = getResources().getString(R.string.dataimport);
        String wTextVal;


        wTextVal = getResources().getString(R.string.wait);
        // The progress dialog stays on screen until some later step dismisses the progressDialog
        // field.
        progressDialog = ProgressDialog.show(
                this,
                importTitle,

                wTextVal
        );
        Runnable task;

        int delay;
        Handler handler;
        // new Handler() binds to the looper of the calling thread, here the main thread, so
        // SanitationInitTask runs on the UI thread about one second later.
        handler = new Handler();
        task = new SanitationInitTask(this);
        delay = 1000;
        handler.postDelayed(task, delay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before inflating so updateOfflineMode can find the two items.
        // refreshOnlineStatus then shows the current state at once.
        optionsMenu = menu;
        MenuInflater inflater;
        inflater = getMenuInflater();
        int res;
        res = R.menu.wssd;
        inflater.inflate(res, menu);
        refreshOnlineStatus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId;
        itemId = item.getItemId();
        int homeId;
        homeId = android.R.id.home;
        // The toolbar home arrow goes through onBackPressed and so shows the exit dialog.
        if (itemId == homeId) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so connectivity callbacks arrive
        // only between those two calls.
        MyApplication.unregisterConnectivityReceiver(this);

    }

    @Override
    protected void onRestart() {
        // Updates the menu before the activity comes back, in case the connection changed while it
        // was stopped and unregistered.
        refreshOnlineStatus();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is applied again and the receiver and listener registered on every resume.
        MyApplication.applyLanguage(this);
        MyApplication.registerConnectivityReceiver(this);
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves CameraActivity.captureUri under "file_uri" before the superclass saves its own
        // state.
        outState.putParcelable("file_uri", CameraActivity.captureUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // LoginFlag is set to false every time the activity stops, including when it only moves to
        // the background.
        preferences.putBoolean("LoginFlag", false);
        super.onStop();
    }

    private void refreshOnlineStatus() {
        boolean isConnected;
        isConnected = ConnectivityReceiver.isConnected();
        // Asks ConnectivityReceiver for the current state and applies it to the menu.
        updateOfflineMode(isConnected);
    }

    /**
     * Closes every conditional group, whatever its field or value. parseTemplate calls it after
     * each group is built, so each group starts closed.
     */
    private void hideAllConditionalViews() {


        try {
            conditionCopy = new JSONObject(String.valueOf(conditionalMap));

            Iterator<String> keyIterator;
            keyIterator = conditionCopy.keys();


            while (keyIterator.hasNext()) {

                conditionEntry = keyIterator.next();
                JSONArray viewsArray;
                // Each key of the copy maps to the id array of one group, and every id in it is
                // resolved through viewList.
                viewsArray = conditionCopy.getJSONArray(conditionEntry);
                for (int j = 0; j < viewsArray.length(); j++) {
                    View targetView;
                    targetView = viewList.get(viewsArray.getInt(j));
                    if (targetView instanceof ImageView) {
                        ((ImageView) targetView).setVisibility(View.GONE);
                    } else if (targetView instanceof TextView) {
                        ((TextView) targetView).setVisibility(View.GONE);
                    } else if (targetView instanceof EditText) {
                        ((EditText) targetView).setVisibility(View.GONE);
                    } else if (targetView instanceof Spinner) {
                        Spinner spinner = (Spinner) targetView;
                        spinner.setVisibility(View.GONE);
                        // Spinners are returned to the placeholder as well as hidden, so a group
                        // opened later starts unselected.
                        spinner.setSelection(0);
                    } else if (targetView instanceof Button) {
                        ((Button) targetView).setVisibility(View.GONE);
                    } else if (targetView instanceof LinearLayout) {
                        ((LinearLayout) targetView).setVisibility(View.GONE);
                    } else if (targetView instanceof RadioButton) {
                        RadioButton radioButton;
                        radioButton = (RadioButton) targetView;
                        radioButton.setChecked(false);
                        radioButton.setVisibility(View.GONE);

                    } else if (targetView instanceof CheckBox) {
                        ((CheckBox) targetView).setVisibility(View.GONE);
                    } else if (targetView instanceof View) {
                        targetView.setVisibility(View.GONE);
                    }
                }
            }

        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }

    }

    /**
     * Refills NameofSanitaryComplex for the selected habitation's shown text and the login user.
     * Unlike the other loaders, it shows the full string, including any part after $, while
     * valueLookup is keyed by the part before it: "Delta$5" shows as Delta$5 and maps Delta to
     * Delta$5. A string without $ maps to itself. A null or empty result resets the list to the
     * placeholder.
     */
    final void loadSanitaryComplexes() {


        try {
            SanitaryComplexStore sanitaryComplexStore;
            sanitaryComplexStore = new SanitaryComplexStore(getApplicationContext());
            JSONObject habitationSpinner;
            habitationSpinner = sanitaryComplexStore.getComplexNamesByHabitation(String.valueOf(((Spinner) viewsByKey.get("Habitation")).getSelectedItem()), loginUserId);
            if (!(habitationSpinner == null)) {

                Spinner complexSpinner;

                if (habitationSpinner.length() > 0) {
                    JSONArray spinnerData;
                    spinnerData = habitationSpinner.getJSONArray("NameofSanitaryComplex");
                    Spinner complexName = (Spinner) viewsByKey.get("NameofSanitaryComplex");
                    String cachedValue = "";
                    String fieldName = "";
                    spinnerItems = new ArrayList<String>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    complexName.setAdapter(spinnerAdapter);
                    int loopIndex = 0;
                    while (loopIndex < spinnerData.length()) {
                        cachedValue = (String) spinnerData.get(loopIndex);
                        if (cachedValue.contains("$")) {
                            fieldName = cachedValue.split("\\$")[0];
                            valueLookup.put(fieldName, cachedValue);

                            spinnerItems.add(cachedValue);
                        } else {
                            valueLookup.put(cachedValue, cachedValue);

                            spinnerItems.add(cachedValue);
                        }
                        // Sorting after each add keeps the placeholder first for names starting
                        // with a letter or digit, and the adapter is notified each time.
                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                        spinnerAdapter.notifyDataSetChanged();
                        loopIndex++;
                    }


                } else {

                    complexSpinner = (Spinner) viewsByKey.get("NameofSanitaryComplex");
                    spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                    spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                    complexSpinner.setAdapter(spinnerAdapter);
                }

            } else {
                Spinner complexSpinner;
                complexSpinner = (Spinner) viewsByKey.get("NameofSanitaryComplex");
                spinnerItems = new ArrayList<>(Arrays.asList(selectOptions));
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                complexSpinner.setAdapter(spinnerAdapter);

            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }
    }
}
