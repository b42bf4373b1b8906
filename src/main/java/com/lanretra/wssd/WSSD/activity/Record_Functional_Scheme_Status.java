/*
 * Builds a data-entry form at runtime from a JSON template stored for the chosen template name and
 * logged-in user, then checks it before it is submitted. onCreate loads the user, device and
 * template records and posts InitViewsTask. parseTemplate splits the schema properties into radio
 * and non-radio lists, then walks the TemplateForm array and calls addFormField once per item.
 * addFormField creates views with sequential ids, appends them to allViews and registers them in
 * keyToView, requiredViews, patternViews, rangeViews and per-condition id lists. Address spinners
 * cascade through loadNextLevel, conditional groups are shown or hidden from conditionMap, and
 * validateForm reads the registries to set formValid.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import app.cache.AddressControlStore;
import app.cache.LoginFormTable;
import app.cache.OmSchemeTable;
import app.cache.ResourcesTable;
import app.cache.SpinnerTable;
import app.cache.TemplatesDao;
import app.camera.capture.CameraActivity;
import app.location.LocationHelper;
import app.location.PrefsManager;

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
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectivityListener so onConnectivityChanged can switch the online and offline menu
 * items. Most state lives in fields shared by the builder methods, validateForm, and the listener
 * objects that are handed this activity. Those listeners read and write the same fields, so
 * renaming or re-initialising a field can break a listener even when nothing in this class seems
 * to use it.
 */
public class Record_Functional_Scheme_Status extends android.support.v7.app.AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Reset to -1 by addSpinnerField each time a spinner is built, so it starts with no remembered
     * choice.
     */
    int selectedIndex;
    /**
     * properties runs parallel to propertyKeys, and radioProps runs parallel to radioKeys.
     * parseTemplate appends a key and its parsed object in the same step, so indexOf on a key list
     * gives the matching object's index in its object list. Adding to one list without the other
     * would shift every later lookup.
     */
    ArrayList<Properties> properties;
    ArrayList<RadioProp> radioProps;
    private ArrayList<String> radioKeys;
    private ArrayList<String> propertyKeys;
    /**
     * Every property name read from the schema's properties object, in iteration order.
     * addFormField searches this list for the item's key and passes the matching position to the
     * listeners as the field index.
     */
    ArrayList<String> allKeys;
    private ArrayAdapter<String> spinnerAdapter;
    private List<String> spinnerItems;
    /**
     * A fresh copy of conditionMap made by each show, hide or reset call through a string round
     * trip. Its keys are iterated without touching conditionMap itself.
     */
    JSONObject conditionState;
    ArrayList<String> capturedImagePaths = new ArrayList<>();

    LinearLayout rootLayout;

    String imageFieldKey;
    private String fieldType;
    private EditText currentEditText;
    ArrayList<String> fileUploadKeys;

    JSONArray templateForm;
    JSONObject formData = new JSONObject(), dataJsonObject = new JSONObject();
    JSONObject templateSchema;
    String appVersion, deviceId;
    private String currentKeyName;
    int pageIndex;

    HashMap<String, ArrayList<String>> imagePathsByKey = new HashMap<>();

    /**
     * Maps form key to the view whose value must be filled in. validateForm compares each visible
     * direct child of rootLayout against these values, so a required view counts only if it sits
     * directly in rootLayout. For file uploads that view is the HorizontalScrollView, not the
     * inner layout.
     */
    private HashMap<String, View> requiredViews = new HashMap<>();
    /**
     * Maps form key to its input view. loadNextLevel, loadSchemeNames and addDistricts fetch
     * spinners here by fixed keys such as "Block" or "Habitation", so those fields must already be
     * built before those methods run.
     */
    HashMap<String, View> keyToView = new HashMap<>();

    /**
     * Filled by parseTemplate from every schema property that has a pattern. validateForm instead
     * reads patterns, which only holds keys whose field was built as an EditText.
     */
    private HashMap<String, String> patternByKey = new HashMap<>();
    /**
     * patternViews, patterns and patternMessages share one key per checked field: the EditText,
     * its regular expression, and the error text shown when the entered value does not match.
     */
    private HashMap<String, View> patternViews = new HashMap<>();
    private HashMap<String, String> patterns = new HashMap<>();
    private HashMap<String, String> patternMessages = new HashMap<>();

    /**
     * rangeViews is keyed by the date field's own key. rangeKeyViews is keyed by the role name
     * "rangeStartDateField" or "rangeEndDateField", which is how validateForm tells the start
     * field from the end field.
     */
    private HashMap<String, View> rangeViews = new HashMap<>();
    private HashMap<String, View> rangeKeyViews = new HashMap<>();

    /**
     * One map shared by all spinners, from the display name to the stored value. For "$"-separated
     * sources the stored value is the whole string. A name that appears again in a later spinner
     * overwrites the earlier entry.
     */
    HashMap<String, String> valueByName = new HashMap<>();

    /**
     * Maps form key to the meta "DataTextField" name; parseTemplate fills it for top-level and
     * conditional items.
     */
    private HashMap<String, String> dataTextFields = new HashMap<>();

    /**
     * requiredField keeps the last required key that addFormField matched and is never cleared
     * between fields. Because keys are names from a JSON object, it can equal currentKey only when
     * currentKey itself is in the schema's required list.
     */
    private String currentKey, requiredField = "";

    /**
     * isItemsGroup is true while parseTemplate builds the items of a "conditional" entry;
     * addFormField then appends each new view id to conditionalIds. isNestedItem is set for those
     * items too.
     */
    boolean isItemsGroup = false, isNestedItem;

    boolean imagesConfirmed;

    String previousKey;

    private ArrayList<Integer> viewIds;

    Dialog dialog;
    RippleView rippleYes, rippleNo, rippleOk, rippleDismiss;
    /**
     * Condition field name parsed by showConditionalFields and read afterwards by
     * hideConditionalFields. The hide pass is only correct when it runs right after the show pass
     * has set this for the same condition.
     */
    String dependentKey;

    boolean formValid;
    /**
     * Next id to give a created view. It starts at 0, and each view that gets an id is appended to
     * allViews in the same step. That makes a view's id equal to its index in allViews, which the
     * show, hide and reset methods rely on when they call allViews.get(id).
     */
    private int nextViewId = 0;

    ProgressDialog loadingDialog;
    String language;
    LocationService syncService;
    private Menu optionsMenu;

    String templateTitle;
    private String templateName;
    String loggedInUserId;
    private PrefsManager preferences;
    Context context = this;
    private boolean hasRangeFields = false;
    private String rangeEndField, rangeStartField, rangeEndKey, rangeStartKey;

    String userName;
    String userCode;

    RadioButton lastRadioButton;
    boolean isNonRadio;

    /**
     * conditionalIds collects the view ids of the conditional group being built and is replaced
     * for each group. requiredKeys is replaced by the schema's "required" array. hiddenIds
     * receives the spinner ids of the five address fields.
     */
    private JSONArray conditionalIds, requiredKeys = new JSONArray(), hiddenIds = new JSONArray();
    /**
     * conditionMap maps a condition expression to the JSONArray of view ids it controls.
     * mappedValues maps a short name plus its level to the full "$" value; for example, name "X"
     * at level Block gives key "XBlock".
     */
    JSONObject conditionMap, mappedValues = new JSONObject();
    String conditionKey;
    private String conditionExpr;

    /**
     * Every view that addFormField or addSpinnerField gave an id, indexed by that id.
     */
    private List<View> allViews = new ArrayList<>();
    /**
     * radioButtons holds every radio button on the form, and radioIds holds their ids.
     * validateForm uses radioIds to clear errors on all of them once a required group has a
     * choice.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    /**
     * editTexts holds the date and time picker fields. layouts and layoutIds hold each upload
     * field's thumbnail row. buttons and buttonIds hold each capture button.
     */
    private List<EditText> editTexts = new ArrayList<>();
    private List<LinearLayout> layouts = new ArrayList<>();
    private List<Button> buttons = new ArrayList<>();

    private List<Integer> layoutIds = new ArrayList<>();
    private List<Integer> buttonIds = new ArrayList<>();
    private List<Integer> radioIds = new ArrayList<>();
    /**
     * The UI object for the item being built. addSpinnerField and addDistricts read it instead of
     * taking a parameter, so parseTemplate assigns it before every addFormField call.
     */
    private UI currentUi;
    double rowWeight, colWeight;
    EditText remarkEdit;
    /**
     * Placeholder that is always the first spinner entry. validateForm treats "---Select---" as
     * unanswered, and hiding a spinner resets it to index 0, which shows this placeholder.
     */
    private String[] selectItems = {"---Select---"};
    /**
     * pattern and patternMessage are fields rather than locals, so a property without these keys
     * leaves the previous field's values in place.
     */
    private String patternMessage = null;
    private String pattern = null;
    /**
     * currentFormItem is the raw JSON of the item being built; addSpinnerField reads its
     * "titleMap" or "meta". templateProperties is the schema's properties object, which
     * addFormField reads for each key's constraints.
     */
    private JSONObject currentFormItem, templateProperties;
    String savedTitle, savedHint, savedValue;
    private SpannableStringBuilder labelBuilder = new SpannableStringBuilder();
    /**
     * Set from the property's maxLength and minLength, and reset to 0 at the start of each
     * addFormField call so the limits do not carry over to the next field.
     */
    private int maxEms = 0;
    private int minEms = 0;
    /**
     * Builds the views for one form item. It finds ui's key in allKeys, whose position i goes to
     * the listeners, then reads the required, pattern, length, default and readonly settings for
     * that key. Items whose JSON had a "type" are built by ui.getType(). The rest fall back to the
     * schema property: an enum becomes a spinner, and type integer, type boolean, or format date
     * or timepicker become a number box, a checkbox or a picker field. A key not found in allKeys
     * builds nothing.
     */
    private void addFormField(final UI ui) {

        // Resolves the token inside each title to display text in the user's chosen language.
        ResourcesTable rst = new ResourcesTable(getApplicationContext());

        String keyValue = "";
        boolean isReadonly = false;
        String defaultValue = null;
        maxEms = 0;
        minEms = 0;
        // The body runs for each index whose key equals ui's key, and i is then the field's
        // position in allKeys. Listeners receive that position to find the field again.
        for (int i = 0; i < allKeys.size(); i++) {

            if (ui.getKey().equals(allKeys.get(i))) {

                String tKey = ui.getKey();
                //Get Values of each Key
                currentKey = ui.getKey();

                // Scans the schema's required array; a match leaves requiredField equal to
                // currentKey, and that marks the field as required in every branch below.
                for (int r = 0; r < requiredKeys.length(); r++) {
                    try {
                        String tReqKey = requiredKeys.getString(r);

                        if (tReqKey.equals(currentKey)) {
                            requiredField = tReqKey;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reads this key's constraints from the schema properties. defaultValue,
                // isReadonly and keyValue are locals and start fresh on each call, and maxEms and
                // minEms are reset above. pattern and patternMessage are fields and keep earlier
                // values when this property lacks them.
                for (int k = 0; k < allKeys.size(); k++) {

                    String fKey = allKeys.get(k);

                    try {
                        if (fKey.equals(currentKey)) {

                            // getJSONObject throws JSONException when the key is missing; the
                            // catch prints it and the locals keep their defaults.
                            JSONObject mfType = templateProperties.getJSONObject(fKey);

                            if (mfType.has("pattern")) {
                                pattern = (String) mfType.get("pattern");
                                keyValue = fKey;
                            }

                            if (mfType.has("patternMessage")) {
                                patternMessage = (String) mfType.get("patternMessage");
                                keyValue = fKey;
                            }

                            // The raw value is cast to int, so maxLength must be a JSON integer; a
                            // string such as "10" would fail the cast instead of being read.
                            if (mfType.has("maxLength")) {
                                maxEms = (int) mfType.get("maxLength");
                            }

                            if (mfType.has("minLength")) {
                                minEms = (int) mfType.get("minLength");
                            }


                            if (mfType.has("default")) {
                                defaultValue = mfType.getString("default");
                            }

                            if (mfType.has("readonly")) {
                                // readonly may be stored as the string "true" or as a JSON
                                // boolean; getString turns either into text that parseBoolean
                                // reads. Anything else counts as false.
                                isReadonly = Boolean.parseBoolean(mfType.getString("readonly"));
                            }



                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // currentKeyName is "type" only when the form item had a "type" key; parseTemplate
                // sets it. Such items take this branch and are built by ui.getType(). Items
                // without one take the else branch and are built from the schema property.
                if (fieldType != null && !currentKeyName.equals("")) {

                    //Displaying Texts
                    if (ui.getType().equals("text")) {

                        String uiTitle = ui.getTitle();
                        // The title carries a resource token between "<<" and ">>". For
                        // "<<Key1>>", indexOf("<<") + 2 skips the opening marker and the cut at
                        // ">>" leaves "Key1", which getResourceValue looks up.
                        String s = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                        String s2 = s.substring(0, s.indexOf(">>"));

                        String dTitle = rst.getResourceValue(s2, language);


                        TextView tvTitle = new TextView(this);
                        tvTitle.setText(dTitle);
                        tvTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tvTitle.setPadding(0, 20, 0, 0);
                        tvTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        // Each id comes from nextViewId and the view goes into allViews at the
                        // same index. The id is also saved in a local so the conditional-group
                        // code below can register it.
                        tvTitle.setId(nextViewId);
                        allViews.add(tvTitle);

                        viewIds.add(nextViewId);
                        int titleIndex = nextViewId;
                        nextViewId++;


                        //Displaying EditTexts
                        currentEditText = new EditText(this);
                        currentEditText.setId(nextViewId);
                        allViews.add(currentEditText);

                        int editTextIndex = nextViewId;
                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        viewIds.add(nextViewId);
                        nextViewId++;
                        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                        currentEditText.setHint(ui.getPlaceholder());

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // The title and input are added one after the other as direct children of
                        // rootLayout. validateForm only looks at direct children, so this
                        // placement is what lets it find the input.
                        rootLayout.addView(tvTitle, params);
                        rootLayout.addView(currentEditText, params);

                        keyToView.put(ui.getKey(), currentEditText);

                        if (isItemsGroup) {
                            conditionalIds.put(titleIndex);
                            conditionalIds.put(editTextIndex);
                        }

                        // This one key is prefilled with userName from the login record read in
                        // onCreate. The prefilled text uses the label colour rather than the input
                        // colour.
                        if (allKeys.get(i).equals("ReadingsTakenby")) {

                            currentEditText.setText(userName);
                            currentEditText.setTextColor(getResources().getColor(R.color.textcolor));

                        }

                        // maxLength does two jobs. setMaxEms limits the box width, and
                        // LengthFilter stops typing past the limit; with maxLength 10, an eleventh
                        // character is refused.
                        if (maxEms > 0) {
                            currentEditText.setMaxEms(maxEms);
                            currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
                        }

                        if (minEms > 0) {
                            currentEditText.setMinEms(minEms);
                        }

                        // A required field is registered for validation and its label is rebuilt
                        // as the title in black plus a red "*". labelBuilder is replaced first so
                        // stars from earlier fields do not pile up; "Name" becomes "Name*".
                        if (requiredField.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), currentEditText);
                            SpannableString adding;
                            SpannableString str1 = new SpannableString(dTitle);
                            labelBuilder = new SpannableStringBuilder();
                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,dTitle.length(), 0);
                            labelBuilder.append(str1);
                            String redStar = "*";
                            adding = new SpannableString(redStar);
                            adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
                            labelBuilder.append(adding);
                            tvTitle.setText(labelBuilder, TextView.BufferType.SPANNABLE);

                        }
                        // keyValue is set only when this property has a pattern or a
                        // patternMessage. Only such fields are registered for the pattern check,
                        // and each adds its message to patternMessages.
                        if (keyValue.equals(currentKey)) {
                            patternViews.put(keyValue, currentEditText);
                            patterns.put(keyValue, pattern);
                            patternMessages.put(keyValue, patternMessage);
                        }
                        // A readonly field is shown with its default text and disabled. When there
                        // is no default, the field is disabled before the throw, and the throw
                        // only skips the setText; the catch logs it.
                        if (isReadonly){
                            try {
                                if (defaultValue == null){
                                    currentEditText.setEnabled(false);
                                    throw new NullPointerException("Could not found default value from provided objects");
                                }

                                currentEditText.setText(defaultValue);
                                currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                currentEditText.setEnabled(false);
                            } catch (NullPointerException e) {
                                Log.d("NullPointer Exception", String.valueOf(e));
                            }

                        }
                    }

                    // A help item is a bold title with no input. It is not put in keyToView, so it
                    // is never validated.
                    if (ui.getType().equals("help")) {


                        String uiTitle = ui.getTitle();
                        String s = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                        String s2 = s.substring(0, s.indexOf(">>"));

                        String dTitle = rst.getResourceValue(s2, language);

                        //Displaying Texts
                        TextView tvTitle = new TextView(this);
                        tvTitle.setText(dTitle);
                        tvTitle.setTextSize(getResources().getDimension(R.dimen.helpTextView));
                        tvTitle.setTypeface(null, Typeface.BOLD);
                        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tvTitle.setPadding(0, 20, 0, 0);
                        tvTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        tvTitle.setId(nextViewId);
                        allViews.add(tvTitle);

                        viewIds.add(nextViewId);
                        int titleIndex = nextViewId;
                        nextViewId++;

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        rootLayout.addView(tvTitle, params);

                        if (isItemsGroup) {
                            conditionalIds.put(titleIndex);
                        }
                    }

                    // Multi-line input that starts at least three lines tall. Its other rules
                    // follow the plain text branch, except that readonly sets defaultValue without
                    // first checking it for null.
                    if (ui.getType().equals("textarea")) {


                        String uiTitle = ui.getTitle();
                        String s = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                        String s2 = s.substring(0, s.indexOf(">>"));

                        String dTitle = rst.getResourceValue(s2, language);

                        //Displaying Texts
                        TextView tvTitle = new TextView(this);
                        tvTitle.setText(dTitle);
                        tvTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                        tvTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tvTitle.setPadding(0, 20, 0, 0);
                        tvTitle.setId(nextViewId);
                        allViews.add(tvTitle);
                        int titleIndex = nextViewId;
                        viewIds.add(titleIndex);
                        nextViewId++;

                        //Displaying EditTexts
                        currentEditText = new EditText(this);
                        currentEditText.setMinLines(3);
                        currentEditText.setId(nextViewId);

                        int editTextIndex = nextViewId;
                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                        viewIds.add(nextViewId);
                        allViews.add(currentEditText);
                        nextViewId++;
                        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        currentEditText.setHint(ui.getPlaceholder());

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        rootLayout.addView(tvTitle, params);
                        rootLayout.addView(currentEditText, params);
                        keyToView.put(ui.getKey(), currentEditText);


                        if (isItemsGroup) {
                            conditionalIds.put(titleIndex);
                            conditionalIds.put(editTextIndex);
                        }

                        if (maxEms > 0) {
                            currentEditText.setMaxEms(maxEms);
                            currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
                        }

                        if (minEms > 0) {
                            currentEditText.setMinEms(minEms);
                        }

                        if (requiredField.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), currentEditText);

                            SpannableString str1 = new SpannableString(dTitle);
                            labelBuilder = new SpannableStringBuilder(); // reset to new
                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,dTitle.length(), 0);
                            labelBuilder.append(str1);

                            String redStar = "*";
                            SpannableString adding = new SpannableString(redStar);
                            adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
                            labelBuilder.append(adding); // append to SpannableStringBuilder
                            tvTitle.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }

                        if (keyValue.equals(currentKey)) {
                            patternViews.put(keyValue, currentEditText);
                            patterns.put(keyValue, pattern);
                            patternMessages.put(keyValue, patternMessage);
                        }
                        if (isReadonly){
                            currentEditText.setText(defaultValue);
                            currentEditText.setEnabled(false);
                        }

                    }

                    // An upload item builds a title, then a scrollable row that receives the
                    // images, a capture button, and a strip that confirms the images. The key is
                    // recorded in fileUploadKeys.
                    if (ui.getType().equals("nwpFileUpload")) {

                        String uiTitle = ui.getTitle();
                        String s = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                        String s2 = s.substring(0, s.indexOf(">>"));

                        String dTitle = rst.getResourceValue(s2, language);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        TextView tv = new TextView(this);
                        tv.setText(dTitle);
                        tv.setTextSize(getResources().getDimension(R.dimen.album_title));
                        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv.setPadding(0, 20, 0, 0);
                        tv.setTextColor(getResources().getColor(R.color.textcolor));
                        fileUploadKeys.add(allKeys.get(i));
                        tv.setId(nextViewId);
                        allViews.add(tv);
                        int titleIndex = nextViewId;
                        viewIds.add(titleIndex);
                        nextViewId++;

                        rootLayout.addView(tv, params);


                        // hsv2 gets no id and stays out of allViews. keyToView and requiredViews
                        // hold hsv2 because it, not ll2, is the direct child of rootLayout that
                        // validateForm walks.
                        HorizontalScrollView hsv2 = new HorizontalScrollView(this); // need it to make it scrollable
                        LinearLayout ll2 = new LinearLayout(this);
                        ll2.setId(nextViewId);
                        allViews.add(ll2);
                        keyToView.put(ui.getKey(), hsv2);

                        if (requiredField.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), hsv2);

                            SpannableString str1 = new SpannableString(dTitle);
                            labelBuilder = new SpannableStringBuilder();
                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,dTitle.length(), 0);
                            labelBuilder.append(str1);

                            String redStar = "*";
                            SpannableString adding = new SpannableString(redStar);
                            adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
                            labelBuilder.append(adding); // append to SpannableStringBuilder
                            tv.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }

                        // Keeps ll2's id so the conditional group can hide the thumbnail row
                        // itself.
                        int horizontalLayoutCatcher = nextViewId;
                        ll2.setOrientation(LinearLayout.HORIZONTAL);
                        hsv2.addView(ll2);
                        rootLayout.addView(hsv2, params);
                        // ll2 is recorded in layouts and layoutIds in the same order as the
                        // buttons added below. That lets each upload field's thumbnail row and
                        // capture button be matched by position.
                        layouts.add(ll2);
                        int llId = ll2.getId();
                        layoutIds.add(llId);
                        viewIds.add(nextViewId);

                        nextViewId++;
                        Button buttons = new Button(this);
                        buttons.setText(getResources().getString(R.string.capture));

                        buttons.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_camera_alt_black, 0, 0, 0);

                        buttons.setTextColor(getResources().getColor(R.color.textcolor));
                        buttons.setId(nextViewId);
                        allViews.add(buttons);
                        int titleIndex1 = nextViewId;
                        viewIds.add(titleIndex1);
                        this.buttons.add(buttons);
                        int btnId = buttons.getId();
                        buttonIds.add(btnId);
                        nextViewId++;

                        // A strip in the primary colour asking the user to confirm the uploaded
                        // images. weightSum 10 with weight 9 on the message leaves the remaining
                        // space for the divider and the confirm label.
                        LinearLayout imageLinearLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams lh = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        imageLinearLayout.setLayoutParams(lh);
                        imageLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        imageLinearLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                        imageLinearLayout.setWeightSum(10);
                        TextView textView = new TextView(this);
                        textView.setId(nextViewId);
                        allViews.add(textView);
                        int textLabel = nextViewId;
                        textView.setText(getResources().getString(R.string.uploadimgmsg));
                        textView.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 9));
                        textView.setPadding(10, 5, 5, 0);
                        textView.setTextSize(getResources().getDimension(R.dimen.album_title));

                        View view = new View(this);
                        // A 1-pixel vertical divider between the message and the confirm label. It
                        // gets no id and is not added to allViews.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(layoutParams);
                        view.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));

                        // Moves past textView's id; the divider took none, so textView1 gets the
                        // next id.
                        nextViewId++;
                        TextView textView1 = new TextView(this);
                        textView1.setId(nextViewId);
                        allViews.add(textView1);
                        int textLabelView = nextViewId;
                        textView1.setText(getResources().getString(R.string.yes));
                        textView1.setTextSize(getResources().getDimension(R.dimen.album_title));
                        textView1.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        textView1.setPadding(10, 5, 5, 10);
                        textView1.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        // The done icon is passed to ImageCaptureClickListener along with the
                        // button, the strip and both labels.
                        Drawable img = getResources().getDrawable(R.mipmap.ic_done_white);
                        nextViewId++;
                        imageLinearLayout.addView(textView);
                        imageLinearLayout.addView(view);
                        imageLinearLayout.addView(textView1);

                        rootLayout.addView(buttons, params);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rootLayout.addView(imageLinearLayout, params2);

                        // Both listeners receive position i in allKeys so they can tell which
                        // upload field was tapped. The strip listener also gets the views it may
                        // change.
                        imageLinearLayout.setOnClickListener(new ImageCaptureClickListener(this, i, buttons, imageLinearLayout, textView, textView1, img));
                        buttons.setOnClickListener(new SchemeCameraClickListener(this, buttons, i));


                        // Five ids join the conditional group: the title, the thumbnail row, the
                        // capture button and both strip labels.
                        if (isItemsGroup) {
                            conditionalIds.put(titleIndex);
                            conditionalIds.put(horizontalLayoutCatcher);
                            conditionalIds.put(titleIndex1);
                            conditionalIds.put(textLabel);
                            conditionalIds.put(textLabelView);
                        }


                    }

                    // This type is compared without regard to case, unlike the other type checks
                    // here.
                    if (ui.getType().equalsIgnoreCase("radios")) {

                        String uiTitle = ui.getTitle();
                        String s = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                        String s2 = s.substring(0, s.indexOf(">>"));

                        String dTitle = rst.getResourceValue(s2, language);

                        RadioGroup rg = new RadioGroup(this); //create the RadioGroup
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rg.setLayoutParams(params);
                        rg.setOrientation(RadioGroup.VERTICAL);
                        // The group gets its id before the title does, but the title is added to
                        // rootLayout first. The screen order is therefore title then group, while
                        // the ids run group then title.
                        rg.setId(nextViewId);
                        allViews.add(rg);
                        int radioGroupIndex = nextViewId;
                        viewIds.add(radioGroupIndex);

                        nextViewId++;

                        // The RadioProp parsed for this key in parseTemplate's first pass is at
                        // the same index in radioProps as the key in radioKeys.
                        int radioIndex = radioKeys.indexOf(tKey);

                        RadioProp rp = radioProps.get(radioIndex);

                        TextView tvTitle = new TextView(this);
                        tvTitle.setText(dTitle);
                        tvTitle.setTextColor(getResources().getColor(R.color.textcolor));
                        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tvTitle.setPadding(0, 20, 0, 0);
                        tvTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                        tvTitle.setId(nextViewId);
                        allViews.add(tvTitle);
                        int titleIndex = nextViewId;
                        viewIds.add(titleIndex);
                        nextViewId++;
                        rootLayout.addView(tvTitle, params);

                        if (requiredField.equals(currentKey)) {
                            requiredViews.put(ui.getKey(), rg);
                            SpannableString str1 = new SpannableString(dTitle);
                            labelBuilder = new SpannableStringBuilder();
                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, dTitle.length(), 0);
                            labelBuilder.append(str1);

                            String redStar = "*";
                            SpannableString adding = new SpannableString(redStar);
                            adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
                            labelBuilder.append(adding); // append to SpannableStringBuilder
                            tvTitle.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                        }
                        // Each enum name becomes a radio button with a sequential id. The id goes
                        // into radioIds, and the buttons share the group's wrap-content layout
                        // params.
                        List<RadioProp.Enum1> mEnum1 = rp.getmEnum1();

                        List<String> enumNames = new ArrayList<>();

                        for (int j = 0; j < mEnum1.size(); j++) {
                            enumNames.add(mEnum1.get(j).getName());
                        }

                        for (int j = 0; j < enumNames.size(); j++) {
                            lastRadioButton = new RadioButton(this); // create radio buttons
                            lastRadioButton.setLayoutParams(params);
                            lastRadioButton.setText(enumNames.get(j));
                            lastRadioButton.setTextColor(getResources().getColor(R.color.textcolor));
                            lastRadioButton.setTextSize(getResources().getDimension(R.dimen.text_size));
                            lastRadioButton.setId(nextViewId);
                            radioIds.add(nextViewId);
                            allViews.add(lastRadioButton);
                            viewIds.add(nextViewId);
                            radioButtons.add(lastRadioButton);
                            nextViewId++;
                            rg.addView(lastRadioButton);
                        }

                        rootLayout.addView(rg);

                        // The listener gets the group, the field's position and its UI; it is the
                        // point where a choice can drive showConditionalFields.
                        rg.setOnCheckedChangeListener(new RadioButtonCheckListener(this, rg, i, ui));

                        if (isItemsGroup) {
                            conditionalIds.put(titleIndex);
                            conditionalIds.put(radioGroupIndex);

                        }
                    }

                    if (ui.getType().equals("strapselect")) {
                        // The spinner's Properties entry is found through propertyKeys, so a
                        // strapselect key must be a non-radio property.
                        int spinnerPropertyIndex = propertyKeys.indexOf(tKey);
                        addSpinnerField(i, spinnerPropertyIndex);

                    }

                } else {

                    // The property is serialised with Gson and read back to see which keys it has.
                    // Gson leaves out null fields by default, so "enum", "format" or "type" appear
                    // only when the schema gave them.
                    com.google.gson.Gson jsonMapper = new com.google.gson.Gson();
                    int propertyNamesIndex = propertyKeys.indexOf(tKey);

                    Properties propertyData = properties.get(propertyNamesIndex);

                    String jsonInString = jsonMapper.toJson(propertyData);

                    boolean hasEnum = false;
                    String dataFormat = null;
                    int eNum = 0;
                    String dataType = null;

                    try {
                        JSONObject mainObject = new JSONObject(jsonInString);

                        Iterator<String> keys = mainObject.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equals("enum")) {
                                hasEnum = true;
                                JSONArray enumArray = mainObject.getJSONArray(key);
                                eNum = enumArray.length();
                            }

                            if (key.equals("format")) {
                                // Records only that a format key exists. The actual format string
                                // is read again from Properties in the default case below.
                                dataFormat = "format";
                                mainObject.get(key);
                            }

                            if (key.equals("type")) {
                                dataType = (String) mainObject.get(key);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An enum with at least one entry always becomes a spinner, whatever the
                    // property's type.
                    if (hasEnum && eNum != 0) {

                        addSpinnerField(i, propertyNamesIndex);

                    } else {

                        switch (dataType) {

                            case "integer":

                                if (properties.get(propertyNamesIndex).getType().equals("integer")) {

                                    String uiTitle = ui.getTitle();
                                    String s = uiTitle.substring(uiTitle.indexOf("<<") + 2);
                                    String s2 = s.substring(0, s.indexOf(">>"));

                                    String dTitle = rst.getResourceValue(s2, language);

                                    TextView tvTitle = new TextView(this);
                                    tvTitle.setText(dTitle);
                                    tvTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
                                    tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    tvTitle.setPadding(0, 20, 0, 0);
                                    tvTitle.setTextColor(getResources().getColor(R.color.textcolor));
                                    tvTitle.setId(nextViewId);
                                    allViews.add(tvTitle);
                                    int titleIndex = nextViewId;
                                    viewIds.add(titleIndex);
                                    nextViewId++;

                                    //Displaying EditTexts
                                    currentEditText = new EditText(this);
                                    currentEditText.setId(nextViewId);
                                    allViews.add(currentEditText);

                                    int editTextIndex = nextViewId;
                                    currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                    currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                    // TYPE_CLASS_NUMBER gives a numeric keypad. The length,
                                    // required, pattern and readonly rules match the text branch.
                                    currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    viewIds.add(nextViewId);
                                    nextViewId++;
                                    currentEditText.setHint(ui.getPlaceholder());

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    rootLayout.addView(tvTitle, params);
                                    rootLayout.addView(currentEditText, params);

                                    keyToView.put(ui.getKey(), currentEditText);

                                    if (isItemsGroup) {
                                        conditionalIds.put(titleIndex);
                                        conditionalIds.put(editTextIndex);
                                    }

                                    if (maxEms > 0) {
                                        currentEditText.setMaxEms(maxEms);
                                        currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
                                    }

                                    if (minEms > 0) {
                                        currentEditText.setMinEms(minEms);
                                    }
                                    if (requiredField.equals(currentKey)) {
                                        requiredViews.put(ui.getKey(), currentEditText);
                                        SpannableString str1 = new SpannableString(dTitle);
                                        labelBuilder = new SpannableStringBuilder(); // reset to new
                                        str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,dTitle.length(), 0);
                                        labelBuilder.append(str1);

                                        String redStar = "*";
                                        SpannableString adding = new SpannableString(redStar);
                                        adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
                                        labelBuilder.append(adding); // append to SpannableStringBuilder
                                        tvTitle.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                    }

                                    if (keyValue.equals(currentKey)) {
                                        patternViews.put(keyValue, currentEditText);
                                        patterns.put(keyValue, pattern);
                                        patternMessages.put(keyValue, patternMessage);
                                    }

                                    if (isReadonly) {
                                        currentEditText.setText(defaultValue);
                                        currentEditText.setEnabled(false);

                                    }
                                }

                                break;

                            // A boolean becomes a CheckBox that carries its own label, so the red
                            // star for a required field is added to the checkbox text.
                            case "boolean":

                                String uiTitle2 = ui.getTitle();
                                String s3 = uiTitle2.substring(uiTitle2.indexOf("<<") + 2);
                                String s4 = s3.substring(0, s3.indexOf(">>"));

                                String dTitle2 = rst.getResourceValue(s4, language);

                                CheckBox cb = new CheckBox(this);
                                cb.setId(nextViewId);
                                cb.setTextColor(getResources().getColor(R.color.textcolor));
                                cb.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                viewIds.add(nextViewId);
                                allViews.add(cb);
                                cb.setText(dTitle2);
                                keyToView.put(ui.getKey(), cb);
                                nextViewId++;

                                if (requiredField.equals(currentKey)) {
                                    requiredViews.put(ui.getKey(), cb);
                                    SpannableString str1 = new SpannableString(dTitle2);
                                    labelBuilder = new SpannableStringBuilder(); // reset to new

                                    str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,dTitle2.length(), 0);
                                    labelBuilder.append(str1);


                                    String redStar = "*";
                                    SpannableString adding = new SpannableString(redStar);
                                    adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
                                    labelBuilder.append(adding); // append to SpannableStringBuilder
                                    cb.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                }

                                rootLayout.addView(cb);
                                if (isItemsGroup) {
                                    // Only the checkbox id joins the conditional group, since it
                                    // has no separate title view.
                                    conditionalIds.put(cb.getId());
                                }

                                break;


                            // Any other type, such as string, is built only when a format was
                            // present; date and timepicker are the formats handled.
                            default:
                                if ("format".equals(dataFormat)) {

                                    // A date field is not focusable, which blocks typing. A tap
                                    // goes to DateRangeClickListener with a one-element list
                                    // holding the field's id.
                                    if (properties.get(propertyNamesIndex).getFormat().equals("date")) {

                                        String uiTitle1 = ui.getTitle();
                                        //Range Date Fields
                                        String s5 = uiTitle1.substring(uiTitle1.indexOf("<<") + 2);
                                        String s6 = s5.substring(0, s5.indexOf(">>"));

                                        String dTitle1 = rst.getResourceValue(s6, language);


                                        TextView tvTitle1 = new TextView(this);
                                        tvTitle1.setText(dTitle1);
                                        tvTitle1.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        tvTitle1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        tvTitle1.setPadding(0, 20, 0, 0);
                                        tvTitle1.setTextColor(getResources().getColor(R.color.textcolor));
                                        tvTitle1.setId(nextViewId);
                                        allViews.add(tvTitle1);
                                        int titleIndex1 = nextViewId;
                                        viewIds.add(titleIndex1);
                                        nextViewId++;

                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                        rootLayout.addView(tvTitle1, params2);

                                        currentEditText = new EditText(this);
                                        currentEditText.setId(nextViewId);
                                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                        Drawable img1 = getResources().getDrawable(R.mipmap.ic_date1);

                                        currentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, img1, null);

                                        int editTextIndex1 = nextViewId;
                                        currentEditText.setFocusable(false);
                                        viewIds.add(nextViewId);
                                        allViews.add(currentEditText);

                                        keyToView.put(ui.getKey(), currentEditText);

                                        if (requiredField.equals(currentKey)) {
                                            requiredViews.put(ui.getKey(), currentEditText);
                                            SpannableString str1 = new SpannableString(dTitle1);
                                            labelBuilder = new SpannableStringBuilder();
                                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,dTitle1.length(), 0);
                                            labelBuilder.append(str1);

                                            String redStar = "*";
                                            SpannableString adding = new SpannableString(redStar);
                                            adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                            labelBuilder.append(adding);
                                            tvTitle1.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                        }


                                        // The edit's id is used above before nextViewId moves past
                                        // it here, so the required check and the registration both
                                        // see the same id.
                                        nextViewId++;
                                        editTexts.add(currentEditText);
                                        int editTextId = currentEditText.getId();

                                        List<Integer> editId = new ArrayList<Integer>();
                                        editId.add(editTextId);

                                        rootLayout.addView(currentEditText);


                                        currentEditText.setOnClickListener(new DateRangeClickListener(this, editId, ui));

                                        if (isItemsGroup) {
                                            conditionalIds.put(titleIndex1);
                                            conditionalIds.put(editTextIndex1);
                                        }

                                        // A date field whose key was named by rangeStartDateField
                                        // or rangeEndDateField is stored in rangeViews by key and
                                        // in rangeKeyViews by role. validateForm compares those
                                        // two dates.
                                        if (hasRangeFields) {
                                            if (rangeStartField.equals(ui.getKey())) {
                                                rangeViews.put(rangeStartField, currentEditText);
                                                rangeKeyViews.put(rangeStartKey, currentEditText);
                                            }

                                            if (rangeEndField.equals(ui.getKey())) {
                                                rangeViews.put(rangeEndField, currentEditText);
                                                rangeKeyViews.put(rangeEndKey, currentEditText);
                                            }
                                        }

                                    }


                                    // A time field works like the date field: it is not focusable
                                    // and a tap opens the time picker listener.
                                    if (properties.get(propertyNamesIndex).getFormat().equals("timepicker")) {


                                        String uiTitle1 = ui.getTitle();
                                        String s5 = uiTitle1.substring(uiTitle1.indexOf("<<") + 2);
                                        String s6 = s5.substring(0, s5.indexOf(">>"));

                                        String dTitle1 = rst.getResourceValue(s6, language);



                                        TextView tvTitle1 = new TextView(this);
                                        tvTitle1.setText(dTitle1);
                                        tvTitle1.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        tvTitle1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        tvTitle1.setPadding(0, 20, 0, 0);
                                        tvTitle1.setTextColor(getResources().getColor(R.color.textcolor));
                                        tvTitle1.setId(nextViewId);
                                        allViews.add(tvTitle1);
                                        int titleIndex1 = nextViewId;
                                        viewIds.add(titleIndex1);
                                        nextViewId++;

                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                        rootLayout.addView(tvTitle1, params2);

                                        currentEditText = new EditText(this);
                                        currentEditText.setId(nextViewId);
                                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                        Drawable img1 = getResources().getDrawable(R.drawable.ic_time);

                                        currentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, img1, null);

                                        int editTextIndex1 = nextViewId;
                                        currentEditText.setFocusable(false);
                                        viewIds.add(nextViewId);
                                        allViews.add(currentEditText);

                                        keyToView.put(ui.getKey(), currentEditText);

                                        if (requiredField.equals(currentKey)) {
                                            requiredViews.put(ui.getKey(), currentEditText);
                                            SpannableString str1 = new SpannableString(dTitle1);
                                            labelBuilder = new SpannableStringBuilder(); // reset to new
                                            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, dTitle1.length(), 0);
                                            labelBuilder.append(str1);

                                            String redStar = "*";
                                            SpannableString adding = new SpannableString(redStar);
                                            adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
                                            labelBuilder.append(adding); // append to SpannableStringBuilder
                                            tvTitle1.setText(labelBuilder, TextView.BufferType.SPANNABLE);
                                        }


                                        nextViewId++;
                                        editTexts.add(currentEditText);
                                        int editTextId = currentEditText.getId();
                                        int editID = currentEditText.getId();
                                        // Both lists hold the same single edit id, passed
                                        // separately as the field to fill and the label to update.
                                        List<Integer> editId = new ArrayList<Integer>();
                                        List<Integer> timeLabelId = new ArrayList<Integer>();
                                        editId.add(editTextId);
                                        timeLabelId.add(editID);

                                        rootLayout.addView(currentEditText);

                                        currentEditText.setOnClickListener(new SchemeTimePickerClickListener(this, editId, timeLabelId));

                                        if (isItemsGroup) {
                                            conditionalIds.put(titleIndex1);
                                            conditionalIds.put(editTextIndex1);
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
     * Adds a labelled spinner for the current item. index is the field's position in allKeys,
     * handed to SchemeSpinnerListener, and pos indexes properties. The field name and raw JSON
     * come from currentUi, currentFormItem and currentKey, so they must describe the same item.
     * The contents depend on the key: the address levels fill from the address store, SchemeName
     * fills from the chosen habitation, and any other key fills from enum, titleMap or master
     * data.
     */
    private void addSpinnerField(int index, int pos) {


        ResourcesTable rset = new ResourcesTable(getApplicationContext());

        String labelTitle = currentUi.getTitle();
        String labelTitle1 = labelTitle.substring(labelTitle.indexOf("<<") + 2);
        String labelTitle2 = labelTitle1.substring(0, labelTitle1.indexOf(">>"));
        String dTitle = rset.getResourceValue(labelTitle2, language);

        selectedIndex = -1;

        // Default Spinner
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // strapSelectProps is used only in the default case, to read its enum list.
        Properties strapSelectProps = properties.get(pos);
        TextView tvTitle = new TextView(this);
        tvTitle.setId(nextViewId);
        int titleIndex;
        allViews.add(tvTitle);
        titleIndex = nextViewId;
        tvTitle.setText(dTitle);
        tvTitle.setTextColor(getResources().getColor(R.color.textcolor));
        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitle.setPadding(0, 20, 0, 0);
        tvTitle.setTextSize(getResources().getDimension(R.dimen.album_title));
        viewIds.add(nextViewId);
        nextViewId++;

        Spinner spinnerWidget = new Spinner(this);
        spinnerWidget.setId(nextViewId);
        allViews.add(spinnerWidget);
        int spinnerIndex = nextViewId;
        // The required marking follows the same pattern as addFormField: the spinner is registered
        // and its title gets a red star.
        if (requiredField.equals(currentKey)) {
            requiredViews.put(currentUi.getKey(), spinnerWidget);
            SpannableString str1 = new SpannableString(dTitle);
            labelBuilder = new SpannableStringBuilder(); // reset to new
            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, dTitle.length(), 0);
            labelBuilder.append(str1);

            String redStar = "*";
            SpannableString adding = new SpannableString(redStar);
            adding.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0); // set color
            labelBuilder.append(adding); // append to SpannableStringBuilder
            tvTitle.setText(labelBuilder, TextView.BufferType.SPANNABLE);
        }
        if ("".equals(currentKey)) {
            patternViews.put(patternMessage, currentEditText);
            patterns.put(patternMessage, pattern);
        }

        // Registered before the switch below, because addDistricts and loadSchemeNames fetch this
        // spinner from keyToView by key.
        keyToView.put(currentUi.getKey(), spinnerWidget);


        viewIds.add(nextViewId);
        nextViewId++;

        rootLayout.addView(tvTitle, params);
        rootLayout.addView(spinnerWidget);

        // A 1-pixel grey line under the spinner. It gets its own id so a conditional group can
        // hide it together with the spinner.
        View rect = new View(this);
        rect.setId(nextViewId);
        int spinnerLineIndex;
        allViews.add(rect);
        spinnerLineIndex = nextViewId;
        rect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        rect.setBackgroundColor(Color.parseColor("#8c8c8c"));

        rootLayout.addView(rect);

        nextViewId++;

        // The five address levels put the spinner's id in hiddenIds and fill it through
        // addDistricts. Each later level is also refilled by loadNextLevel when the level above
        // changes.
        switch (currentUi.getKey()) {

            case "District":
                hiddenIds.put(spinnerIndex);
                addDistricts();
                break;
            case "Block":
                hiddenIds.put(spinnerIndex);
                addDistricts();
                break;
            case "Panchayat":
                hiddenIds.put(spinnerIndex);
                addDistricts();
                break;
            case "Village":
                hiddenIds.put(spinnerIndex);
                addDistricts();
                break;
            case "Habitation":
                hiddenIds.put(spinnerIndex);
                addDistricts();
                break;
            // SchemeName reads the current selection of the Habitation spinner, so Habitation must
            // come earlier in the form and already be in keyToView.
            case "SchemeName":

                String selectedHabitation = (String) ((Spinner) keyToView.get("Habitation")).getSelectedItem();
                loadSchemeNames(selectedHabitation);

                break;
            default:
                try {
                    // With no enum, the items come from the form item's titleMap or, failing that,
                    // from master data named in its meta. With an enum, the enum values are used.
                    ArrayList enumelements = strapSelectProps.getE_num();
                    if (enumelements == null) {

                        spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                        spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);

                        spinnerWidget.setAdapter(spinnerAdapter);
                        spinnerAdapter.notifyDataSetChanged();

                        SpinnerTable spTable = new SpinnerTable(getApplicationContext());
                        String cKey = currentUi.getKey();

                        // titleMap entries are added in the order given, after the placeholder and
                        // without sorting. Each name maps to its value in valueByName.
                        if (currentFormItem.has("titleMap")) {
                            JSONArray titleMapArray = currentFormItem.getJSONArray("titleMap");
                            spinnerItems = new ArrayList<>(Arrays.asList(selectItems));
                            spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                            spinnerWidget.setAdapter(spinnerAdapter);

                            for (int j = 0; j < titleMapArray.length(); j++) {
                                JSONObject titleObject = titleMapArray.getJSONObject(j);
                                String value = titleObject.getString("value");
                                String name = titleObject.getString("name");

                                valueByName.put(name, value);
                                spinnerItems.add(name);
                                spinnerAdapter.notifyDataSetChanged();
                            }
                        } else if (currentFormItem.has("meta")) {
                            JSONObject meta = (JSONObject) currentFormItem.get("meta");
                            JSONObject spinnerItem = null;

                            if (meta.has("DataTextField")) {
                                String dataTextField = meta.getString("DataTextField");
                                spinnerItem = spTable.getSpinnerMasterData(dataTextField, loggedInUserId, templateName);
                            } else {
                                spinnerItem = spTable.getSpinnerMasterData(cKey, loggedInUserId, templateName);
                            }

                            if (spinnerItem != null) {
                                JSONArray responseValue = spinnerItem.getJSONArray("ResponseValue");
                                spinnerItems = new ArrayList<>(Arrays.asList(selectItems));
                                spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                                spinnerWidget.setAdapter(spinnerAdapter);
                                for (int j = 0; j < responseValue.length(); j++) {
                                    JSONObject respValue = responseValue.getJSONObject(j);
                                    String value = respValue.getString("value");
                                    String name = respValue.getString("name");

                                    valueByName.put(name, value);
                                    spinnerItems.add(respValue.getString("name"));
                                }
                                // A case-insensitive sort keeps "---Select---" first, because '-'
                                // orders below digits and letters. A name starting with a lower
                                // character, such as a space, would sort above it.
                                Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                spinnerAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                        spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                        spinnerWidget.setAdapter(spinnerAdapter);

                        for (int k = 0; k < enumelements.size(); k++) {
                            ((List) spinnerItems).add(enumelements.get(k));
                            // The list is deduplicated after each enum value, keeping first-seen
                            // order. Enum [A, B, A] gives ["---Select---", A, B].
                            Set<String> dedupedArray = new LinkedHashSet<>();
                            dedupedArray.addAll(spinnerItems);
                            spinnerItems.clear();
                            spinnerItems.addAll(dedupedArray);

                            spinnerAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (NullPointerException e) {
                    Log.d("NullPointer Exception", String.valueOf(e));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        spinnerWidget.setOnItemSelectedListener(new SchemeSpinnerListener(this, index));


        if (isItemsGroup) {
            conditionalIds.put(titleIndex);
            conditionalIds.put(spinnerIndex);
            conditionalIds.put(spinnerLineIndex);
        }
    }

    /**
     * Fills the SchemeName spinner with the schemes the scheme table holds for the given
     * habitation and user. Each entry is stored as "name$rest": the spinner shows the name, and
     * valueByName maps it back to the full string. A null result resets the spinner to just the
     * placeholder.
     */
    final void loadSchemeNames(String selectedHabitation) {

        OmSchemeTable omschemetable = new OmSchemeTable(getApplicationContext());
        String selectFilterKey = "Habitation";
        String selectFilterValue = selectedHabitation;
        String userId = loggedInUserId;

        JSONObject schemes = omschemetable.findSchemeByHabitation(selectFilterKey, selectFilterValue, userId);

        try {
            if (schemes != null) {
                try {
                    Spinner schemeSpinner = (Spinner) keyToView.get("SchemeName");

                    spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    schemeSpinner.setAdapter(spinnerAdapter);

                    JSONArray responseArray = schemes.getJSONArray("ResponseValue");

                    for (int i = 0; i < responseArray.length(); i++) {

                        String scheme = (String) responseArray.get(i);

                        // Only the text before the first "$" is shown; "X$Y" is listed as "X" and
                        // valueByName maps "X" to "X$Y".
                        String splittedScheme = scheme.split("\\$")[0];
                        valueByName.put(splittedScheme, scheme);
                        spinnerItems.add(splittedScheme);
                        // The HashSet drops duplicates but loses order, and the sort that follows
                        // restores a case-insensitive order with the placeholder first.
                        Set<String> dedupedArray = new HashSet<>();
                        dedupedArray.addAll(spinnerItems);
                        spinnerItems.clear();
                        spinnerItems.addAll(dedupedArray);
                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                        spinnerAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Spinner schemeSpinner = (Spinner) keyToView.get("SchemeName");
                spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                schemeSpinner.setAdapter(spinnerAdapter);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the spinner one level below currentKey with the children of selectedItem in the
     * address store: District fills Block, Block fills Panchayat, Panchayat fills Village, and
     * Village fills Habitation. Each child string is "name$rest". The name is shown, valueByName
     * maps it to the full string, and mappedValues stores it under name plus level.
     */
    final void loadNextLevel(String selectedItem, String currentKey) {

        AddressControlStore adcStore = new AddressControlStore(getApplicationContext());

        String userID = loggedInUserId;

        if (currentKey.equals("District")) {

            String nextKey = "Block";

            try {
                JSONObject blocks = adcStore.getAddressFields(userID, selectedItem, currentKey, nextKey);

                // getJSONArray throws JSONException when "Response" is missing; the catch then
                // leaves the Block spinner as it was.
                JSONArray blocksArray = blocks.getJSONArray("Response");
                Spinner blockSpinner = (Spinner) keyToView.get("Block");
                spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
                blockSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < blocksArray.length(); i++) {
                    String block = (String) blocksArray.get(i);

                    String splittedBlockValue = block.split("\\$")[0];
                    valueByName.put(splittedBlockValue, block);
                    // For block "X$Y" the key is "XBlock", so the same short name at different
                    // levels stays apart in mappedValues.
                    String mapKey = splittedBlockValue.concat("Block");
                    mappedValues.put(mapKey, block);
                    spinnerItems.add(splittedBlockValue);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }

                // The list holds the placeholder, so a size of 2 means a single real entry. That
                // entry at index 1 is chosen automatically.
                if (spinnerItems.size() <= 2) {
                    blockSpinner.setSelection(1);
                }

                spinnerAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (currentKey.equals("Block")) {

            String nextKey = "Panchayat";

            try {
                JSONObject panchayats = adcStore.getAddressFields(userID, selectedItem, currentKey, nextKey);

                JSONArray panchayatsArray = panchayats.getJSONArray("Response");
                Spinner panchayatSpinner = (Spinner) keyToView.get("Panchayat");
                spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                panchayatSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < panchayatsArray.length(); i++) {
                    String panchayat = (String) panchayatsArray.get(i);

                    String splittedPanchayatValue = panchayat.split("\\$")[0];
                    valueByName.put(splittedPanchayatValue, panchayat);

                    String mapKey = splittedPanchayatValue.concat("Panchayat");

                    mappedValues.put(mapKey, panchayat);
                    spinnerItems.add(splittedPanchayatValue);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }

                if (spinnerItems.size() <= 2) {
                    panchayatSpinner.setSelection(1);
                }

                spinnerAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (currentKey.equals("Panchayat")) {

            String nextKey = "Village";

            try {
                JSONObject villages = adcStore.getAddressFields(userID, selectedItem, currentKey, nextKey);

                JSONArray villagesArray = villages.getJSONArray("Response");
                Spinner villageSpinner = (Spinner) keyToView.get("Village");
                spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                villageSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < villagesArray.length(); i++) {
                    String village = (String) villagesArray.get(i);

                    String splittedVillageValue = village.split("\\$")[0];
                    valueByName.put(splittedVillageValue, village);

                    String mapKey = splittedVillageValue.concat("Village");
                    mappedValues.put(mapKey, village);

                    spinnerItems.add(splittedVillageValue);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }

                if (spinnerItems.size() <= 2) {
                    villageSpinner.setSelection(1);
                }

                spinnerAdapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (currentKey.equals("Village")) {

            String nextKey = "Habitation";

            try {
                JSONObject habitations = adcStore.getAddressFields(userID, selectedItem, currentKey, nextKey);
                JSONArray habitationsArray = habitations.getJSONArray("Response");
                Spinner habitationSpinner = (Spinner) keyToView.get("Habitation");
                spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                habitationSpinner.setAdapter(spinnerAdapter);

                for (int i = 0; i < habitationsArray.length(); i++) {
                    String habitation = (String) habitationsArray.get(i);

                    String splittedHabitationValue = habitation.split("\\$")[0];
                    valueByName.put(splittedHabitationValue, habitation);

                    String mapKey = splittedHabitationValue.concat("Habitation");
                    mappedValues.put(mapKey, habitation);
                    spinnerItems.add(splittedHabitationValue);
                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                    spinnerAdapter.notifyDataSetChanged();
                }

                if (spinnerItems.size() <= 2) {
                    habitationSpinner.setSelection(1);
                    spinnerAdapter.notifyDataSetChanged();
                }

                spinnerAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in two passes over templateSchema and must run once per activity, since the key lists
     * only grow. The first pass reads TemplateSchema.properties and the required list. It files
     * each property under radioKeys and radioProps when its meta fieldtype is "radios", and under
     * propertyKeys and properties otherwise. The second pass walks TemplateForm, turns each item
     * into a UI and calls addFormField. Conditional entries build their nested items as one group
     * that is hidden when complete.
     */
    final void parseTemplate(ArrayList<UI> uis) {

        try {
            // A null templateSchema throws NullPointerException on the length call, and an empty
            // one throws it explicitly. Both land in the catch below, so no properties are read;
            // the second pass repeats the same check.
            if (templateSchema.length() == 0) {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            }

            // The first pass reads the nested "TemplateSchema" object, while the second pass reads
            // "TemplateForm" from the top level of the same template.
            JSONObject templateSchemaObj = new JSONObject(templateSchema.toString()).getJSONObject("TemplateSchema");

            templateProperties = templateSchemaObj.getJSONObject("properties");
            requiredKeys = templateSchemaObj.getJSONArray("required");

            Iterator<String> names = templateProperties.keys();
            JSONObject titleMap;

            while (names.hasNext()) {

                titleMap = null;
                String key = names.next();
                JSONObject trProp = (JSONObject) templateProperties.get(key);

                allKeys.add(key);

                Iterator<String> value2 = trProp.keys();
                // Reset for each property, so only a property whose own meta says "radios" is
                // treated as a radio group.
                isNonRadio = true;

                while (value2.hasNext()) {
                    String key2 = value2.next();

                    if (key2.equals("meta")) {
                        titleMap = (JSONObject) trProp.get(key2);
                        Iterator<String> value3 = titleMap.keys();

                        while (value3.hasNext()) {
                            String key3 = value3.next();

                            if (key3.equals("fieldtype")) {
                                String metaValue = (String) titleMap.get(key3);

                                if (metaValue.equals("radios")) {
                                    isNonRadio = false;
                                }
                            }

                        }

                    }

                    // Pattern keys are gathered here independently of whether the field is later
                    // built as an EditText.
                    if (trProp.has("pattern")) {
                        String pattern = (String) trProp.get("pattern");
                        patternByKey.put(key, pattern);
                    }

                }

                // Each key and its Gson-parsed object are appended together, which keeps the key
                // lists and object lists index-aligned.
                if (!isNonRadio) {

                    com.google.gson.Gson jsonMapper = new com.google.gson.Gson();

                    radioKeys.add(key);
                    RadioProp radioPropertyData = (RadioProp) jsonMapper.fromJson(trProp.toString(), RadioProp.class);
                    radioProps.add(radioPropertyData);


                } else {

                    com.google.gson.Gson jsonMapper = new com.google.gson.Gson();

                    propertyKeys.add(key);
                    Properties propertyData = (Properties) jsonMapper.fromJson(trProp.toString(), Properties.class);
                    properties.add(propertyData);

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
            }

            JSONObject templateSchemaObj = new JSONObject(templateSchema.toString());

            templateForm = templateSchemaObj.getJSONArray("TemplateForm");


            for (int index = 0; index < templateForm.length(); index++) {
                // Reset for each item. An item without "type" keeps currentKeyName as "", so
                // addFormField builds it from the schema property instead.
                currentKeyName = "";
                fieldType = "";
                currentFormItem = templateForm.getJSONObject(index);
                Iterator<String> iterator = currentFormItem.keys();

                while (iterator.hasNext()) {
                    String previousKey = iterator.next();
                    if (previousKey.equals("type")) {
                        currentKeyName = "type";
                        try {
                            fieldType = (String) currentFormItem.get(previousKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // conditionExpr keeps the last "condition" string read. It becomes the
                    // conditionMap key for the group built from this entry's items.
                    if (previousKey.equals("condition")) {
                        try {
                            conditionExpr = (String) currentFormItem.get(previousKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (previousKey.equals("meta")) {
                        JSONObject meta = (JSONObject) currentFormItem.get("meta");
                        if (meta.has("DataTextField")) {
                            String dataTextField = meta.getString("DataTextField");
                            dataTextFields.put((String) currentFormItem.get("key"), dataTextField);
                        }

                    }
                }


                // A conditional entry has no field of its own. Its "items" are each built with
                // isItemsGroup on, so their view ids collect in the fresh conditionalIds array.
                if (fieldType.equals("conditional")) {
                    isItemsGroup = true;
                    JSONArray conditionalArray = currentFormItem.getJSONArray("items");
                    int lastPos = conditionalArray.length();
                    int conditionIndex = 0;
                    conditionalIds = new JSONArray();

                    // pageIndex is a field, so after this loop it holds the number of items in the
                    // last conditional entry; onActivityResult also reads it.
                    for (pageIndex = 0; pageIndex < conditionalArray.length(); pageIndex++) {

                        conditionIndex++;
                        currentKeyName = "";
                        fieldType = "";
                        currentFormItem = conditionalArray.getJSONObject(pageIndex);

                        Iterator<String> iterator2 = currentFormItem.keys();

                        while (iterator2.hasNext()) {
                            String previousKey = iterator2.next();

                            if (previousKey.equals("type")) {
                                currentKeyName = "type";
                                try {
                                    fieldType = (String) currentFormItem.get(previousKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (previousKey.equals("meta")) {
                                JSONObject meta = (JSONObject) currentFormItem.get("meta");
                                if (meta.has("DataTextField")) {
                                    String dataTextField = meta.getString("DataTextField");
                                    dataTextFields.put((String) currentFormItem.get("key"), dataTextField);
                                }

                            }
                        }
                        // Each nested item becomes the currentUi, and its range-date settings are
                        // read before addFormField runs, so the date branch can match the field
                        // against them.
                        currentUi = new com.google.gson.Gson().fromJson(currentFormItem.toString(), UI.class);
                        if (currentFormItem.has("rangeStartDateField")) {
                            hasRangeFields = true;
                            rangeStartField = currentFormItem.getString("rangeStartDateField");
                            rangeStartKey = "rangeStartDateField";
                        }

                        if (currentFormItem.has("rangeEndDateField")) {
                            hasRangeFields = true;
                            rangeEndField = currentFormItem.getString("rangeEndDateField");
                            rangeEndKey = "rangeEndDateField";
                        }
                        uis.add(currentUi);
                        isNestedItem = true;
                        addFormField(currentUi);

                    }

                    // conditionIndex counts the items built, so this runs after the whole group is
                    // added. It stores the group's ids under its condition and hides every
                    // registered group until a choice shows it.
                    if (lastPos == conditionIndex) {

                        try {
                            conditionMap.put(conditionExpr, conditionalIds);
                            resetConditionalFields();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // A plain item is built with isItemsGroup off, so its views stay visible and
                    // do not join any condition.
                    isItemsGroup = false;
                    currentUi = new com.google.gson.Gson().fromJson(currentFormItem.toString(), UI.class);
                    if (currentFormItem.has("rangeStartDateField")) {
                        hasRangeFields = true;
                        rangeStartField = currentFormItem.getString("rangeStartDateField");
                        rangeStartKey = "rangeStartDateField";
                    }

                    if (currentFormItem.has("rangeEndDateField")) {
                        hasRangeFields = true;
                        rangeEndField = currentFormItem.getString("rangeEndDateField");
                        rangeEndKey = "rangeEndDateField";
                    }

                    if (currentFormItem.has("meta")) {
                        JSONObject meta = (JSONObject) currentFormItem.get("meta");
                        if (meta.has("DataTextField")) {
                            String dataTextField = meta.getString("DataTextField");
                            dataTextFields.put((String) currentFormItem.get("key"), dataTextField);
                        }
                    }

                    uis.add(currentUi);
                    addFormField(currentUi);
                }

            }

        } catch (NullPointerException e) {
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides every group that depends on dependentKey and whose required value differs from value.
     * The matching labels are gathered first and their views hidden afterwards. A spinner in a
     * hidden group is reset to its placeholder.
     */
    private void hideConditionalFields(String value) {
        try {
            conditionState = new JSONObject(String.valueOf(conditionMap));

            Iterator<String> keys = conditionState.keys();
            JSONArray labelIds = null;
            JSONArray hideLabels = new JSONArray();

            while (keys.hasNext()) {
                conditionKey = keys.next();

                // The condition text is split by position. For "model.Status=='Yes'" the name runs
                // from after the last "." up to "==", giving "Status". The value starts three
                // characters after "==", skipping the quote, and stops before the final character,
                // giving "Yes".
                String iExpr = conditionKey.substring((conditionKey.lastIndexOf(".") + 1), conditionKey.lastIndexOf("=="));

                String iField = conditionKey.substring((conditionKey.lastIndexOf("==") + 3), conditionKey.length() - 1);

                if (dependentKey.equals(iExpr)) {

                    // Groups for other fields are left alone; only groups for the same field with
                    // a different value are hidden.
                    if (!iField.equals(value)) {
                        hideLabels.put(conditionKey);
                    }
                }

            }

            for (int I = 0; I < hideLabels.length(); I++) {
                String label = (String) hideLabels.get(I);
                labelIds = conditionMap.getJSONArray(label);

                for (int j = 0; j < labelIds.length(); j++) {
                    View childView = allViews.get(labelIds.getInt(j));

                    // Every branch sets GONE. The Spinner branch also resets the selection to
                    // index 0, so a hidden spinner holds the placeholder rather than a stale
                    // choice.
                    if (childView instanceof ImageView) {
                        ((ImageView) childView).setVisibility(View.GONE);
                    } else if (childView instanceof EditText) {
                        ((EditText) childView).setVisibility(View.GONE);
                    } else if (childView instanceof TextView) {
                        ((TextView) childView).setVisibility(View.GONE);
                    } else if (childView instanceof Spinner) {
                        ((Spinner) childView).setSelection(0);
                        ((Spinner) childView).setVisibility(View.GONE);
                    } else if (childView instanceof Button) {
                        ((Button) childView).setVisibility(View.GONE);
                    } else if (childView instanceof LinearLayout) {
                        ((LinearLayout) childView).setVisibility(View.GONE);
                    } else if (childView instanceof RadioButton) {
                        ((RadioButton) childView).setVisibility(View.GONE);
                    } else if (childView instanceof CheckBox) {
                        ((CheckBox) childView).setVisibility(View.GONE);
                    } else if (childView instanceof android.view.View) {
                        childView.setVisibility(View.GONE);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the groups whose condition names currentKeyName and expects currentKeyValue, then
     * hides that field's groups that expect other values. It is called with the chosen value and
     * the field's key.
     */
    final void showConditionalFields(String currentKeyValue, String currentKeyName) {

        try {
            conditionState = new JSONObject(String.valueOf(conditionMap));

            Iterator<String> keys = conditionState.keys();
            JSONArray labelIds;

            while (keys.hasNext()) {
                conditionKey = keys.next();

                // dependentKey is stored in the field because the hide call below reads it to
                // decide which groups belong to the same field.
                dependentKey = conditionKey.substring((conditionKey.lastIndexOf(".") + 1), conditionKey.lastIndexOf("=="));

                String dependentField = conditionKey.substring((conditionKey.lastIndexOf("==") + 3), conditionKey.length() - 1);

                if (dependentKey.equals(currentKeyName)) {
                    if (dependentField.equals(currentKeyValue)) {
                        labelIds = conditionState.getJSONArray(conditionKey);

                        for (int m = 0; m < labelIds.length(); m++) {
                            View childView = allViews.get(labelIds.getInt(m));
                            if (childView instanceof ImageView) {
                                ((ImageView) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof TextView) {
                                ((TextView) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof EditText) {
                                ((EditText) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof Spinner) {
                                ((Spinner) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof Button) {
                                ((Button) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof LinearLayout) {
                                ((LinearLayout) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof RadioButton) {
                                ((RadioButton) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof CheckBox) {
                                ((CheckBox) childView).setVisibility(View.VISIBLE);
                            } else if (childView instanceof android.view.View) {
                                childView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    // Runs for each condition on this field, not only the one that matched, so
                    // groups expecting other values end up hidden even when none matched.
                    hideConditionalFields(currentKeyValue);

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs optionsMenu from onCreateOptionsMenu. Before the menu exists, the null check makes
     * connectivity changes a no-op.
     */
    private void updateOfflineMenu(boolean isConnected) {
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

    /**
     * Fills the spinner for the current address level from the user's stored address list. It
     * reads the key from currentUi and acts only for District, Block, Panchayat, Village or
     * Habitation. Values are "name$rest" strings: the name is shown, and the full string goes into
     * valueByName and mappedValues.
     */
    private void addDistricts() {
        ArrayList<String> districtValues = new ArrayList<>();
        String keyValue = currentUi.getKey();

        if (currentUi.getKey().equals("District") || currentUi.getKey().equals("Block")
                || currentUi.getKey().equals("Panchayat") || currentUi.getKey().equals("Village")
                || currentUi.getKey().equals("Habitation")) {

            AddressControlStore adcStore = new AddressControlStore(getApplicationContext());

            JSONObject districts = adcStore.getAddresses(loggedInUserId);

            try {
                // With no stored addresses, the spinner keeps the adapter addSpinnerField gave it,
                // which holds just the placeholder.
                if (districts != null && districts.length() != 0) {
                    spinnerItems = new ArrayList<String>(Arrays.asList(selectItems));
                    spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems);
                    Spinner districtSpinner = (Spinner) keyToView.get(keyValue);
                    districtSpinner.setAdapter(spinnerAdapter);

                    JSONArray districtArray = districts.getJSONArray("Response");

                    for (int i = 0; i < districtArray.length(); i++) {

                        JSONObject dt = districtArray.getJSONObject(i);

                        JSONArray ex;
                        // Each Response entry holds an array under the level's key, and each
                        // element holds the value under that same key.
                        ex = dt.getJSONArray(keyValue);

                        try {
                            // An empty array is thrown out as NullPointerException; the inner
                            // catch logs it and moves on to the next entry.
                            if (ex == null || ex.length() == 0) {

                                throw new NullPointerException("Could not found default value from provided objects");

                            }

                            for (int j = 0; j < ex.length(); j++) {
                                districtValues.add(ex.getJSONObject(j).getString(keyValue));
                            }

                            int districtLength = districtValues.size();
                            // districtValues gathers values across all entries. The spinner is
                            // filled only when exactly one value has been gathered, and otherwise
                            // keeps only the placeholder until loadNextLevel fills it.
                            if (districtLength != 0 && districtLength <= 1) {
                                for (int j = 0; j < districtValues.size(); j++) {

                                    String firstDistrict = districtValues.get(j);

                                    String splittedDistrict = firstDistrict.split("\\$")[0];

                                    valueByName.put(splittedDistrict, firstDistrict);
                                    String mapKey = splittedDistrict.concat(keyValue);
                                    mappedValues.put(mapKey, firstDistrict);

                                    spinnerItems.add(splittedDistrict);
                                    Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                    spinnerAdapter.notifyDataSetChanged();
                                }
                                // A single value is selected and the spinner is disabled, so the
                                // user cannot change a level that has only one possible value.
                                if ((districtLength == 1) && spinnerItems.size() <= 2) {
                                    districtSpinner.setSelection(1);
                                    districtSpinner.setEnabled(false);
                                    spinnerAdapter.notifyDataSetChanged();
                                }
                            } else {
                                districtSpinner.setAdapter(spinnerAdapter);
                                spinnerAdapter.notifyDataSetChanged();
                            }
                        } catch (NullPointerException e) {
                            Log.d("NullPointer Exception", String.valueOf(e));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("DistrictOBJ", String.valueOf(districts));
        }
    }

    /**
     * Shows the non-cancellable save confirmation. The confirm and cancel actions hang on the
     * RippleView completion listeners, and the inner buttons get their own click listeners.
     */
    final void showSaveDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox);
        rippleYes = (RippleView) dialog.findViewById(R.id.rippleYes);
        rippleNo = (RippleView) dialog.findViewById(R.id.rippleNo);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        dialog.show();

        Button yesBtn = (Button) dialog.findViewById(R.id.btnYes);
        Button noBtn = (Button) dialog.findViewById(R.id.btnNO);

        rippleYes.setOnRippleCompleteListener(new SchemeSubmitListener(this));

        yesBtn.setOnClickListener(new NoOpFunctionalClickListener(this));

        rippleNo.setOnRippleCompleteListener(new CancelClickListener(this));

        noBtn.setOnClickListener(new NoOpTemplateClickListener(this));
    }

    /**
     * Sets formValid to true only when three checks hold: every visible required view counted is
     * filled, every visible pattern field matches its pattern, and the range end date is not
     * before the start date. Errors are shown on the failing views. It never assigns false, so the
     * caller must clear formValid beforehand to see a failure.
     */
    final void validateForm() {
        int count = 0;
        int count2 = 0;
        int length = rootLayout.getChildCount();

        for (int it = 0; it < length; it++) {

            // Hidden conditional fields are skipped, so a required field inside a hidden group
            // does not block the form.
            if (rootLayout.getChildAt(it).getVisibility() == View.VISIBLE) {

                View currentView = rootLayout.getChildAt(it);

                for (String key : requiredViews.keySet()) {

                    // count2 counts visible required views of the handled types, and count counts
                    // those that are filled. Any view type not handled below adds to neither.
                    if (requiredViews.get(key).equals(currentView)) {

                        if (currentView instanceof EditText) {
                            ++count2;
                            EditText editView = (EditText) currentView;
                            String value = String.valueOf(editView.getText());
                            if (!value.isEmpty()) {
                                count++;
                                editView.setError(null);
                            } else {
                                editView.setError(key);
                            }
                        }

                        // A spinner counts as filled when its selection is anything but the
                        // placeholder. The error is set on the selected item's view when the
                        // spinner provides one.
                        if (currentView instanceof Spinner) {
                            ++count2;
                            Spinner spinnerView = (Spinner) currentView;
                            String selectedValue = String.valueOf(spinnerView.getSelectedItem());
                            if (!selectedValue.equals("---Select---")) {
                                count++;
                                View selectedView = spinnerView.getSelectedView();
                                if (selectedView != null && selectedView instanceof TextView) {
                                    TextView selectedTextView = (TextView) selectedView;
                                    selectedTextView.setError(null);
                                }
                            } else {
                                View selectedView = spinnerView.getSelectedView();
                                if (selectedView != null && selectedView instanceof TextView) {
                                    TextView selectedTextView = (TextView) selectedView;
                                    selectedTextView.setError(key);
                                }
                            }
                        }

                        // Any checked button fills a radio group, and errors are then cleared on
                        // every radio button on the form. An empty group sets no error; it only
                        // fails the count.
                        if (currentView instanceof RadioGroup) {
                            ++count2;
                            RadioGroup radioView = (RadioGroup) currentView;
                            int selectedId = radioView.getCheckedRadioButtonId();
                            if (selectedId != -1) {
                                count++;
                                for (int j = 0; j < radioIds.size(); j++) {
                                    RadioButton rb = (RadioButton) findViewById(radioIds.get(j));
                                    rb.setError(null);
                                }
                            }
                        }

                        if (currentView instanceof CheckBox) {
                            ++count2;
                            CheckBox checkView = (CheckBox) currentView;
                            boolean state = checkView.isChecked();
                            if (state) {
                                count++;
                            } else {
                                CheckBox checkBox = (CheckBox) currentView;
                                checkBox.setError(key);
                            }
                        }


                        // An upload is filled once the row inside the scroll view has at least one
                        // child, meaning at least one image has been added to it.
                        if (currentView instanceof HorizontalScrollView) {
                            ++count2;
                            HorizontalScrollView h = (HorizontalScrollView) currentView;

                            if (h.getChildCount() > 0 && ((ViewGroup) h.getChildAt(0)).getChildCount() > 0) {
                                count++;
                            }

                        }
                    }
                }
            }
        }

        // countP counts visible pattern-checked EditTexts and inner_count_2 counts those that
        // match.
        int countP = 0;
        int inner_count_2 = 0;
        for (int iterationCount = 0; iterationCount < length; iterationCount++) {

            if (rootLayout.getChildAt(iterationCount).getVisibility() == View.VISIBLE) {
                View currentView = rootLayout.getChildAt(iterationCount);
                for (String s : patternViews.keySet()) {

                    if (patternViews.get(s).equals(currentView)) {

                        if (currentView instanceof EditText) {
                            ++countP;
                            for (String key : patterns.keySet()) {
                                if (key.equals(s)) {
                                    String pattern = (String) patterns.get(key);
                                    EditText EditView = (EditText) currentView;
                                    String value = String.valueOf(EditView.getText());
                                    // The whole text must match the pattern. With a ten-digit
                                    // pattern such as "[0-9]{10}", the input "98765" fails and the
                                    // field shows its patternMessage. An empty field fails unless
                                    // the pattern accepts "".
                                    boolean isValid = Pattern.compile(pattern).matcher(value).matches();
                                    if (isValid) {
                                        inner_count_2++;
                                    } else {
                                        EditView.setError(patternMessages.get(key));
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // Date Range Validation

        String startDate = "", endDate = "";

        Date to = null;
        Date from = null;

        boolean isDateValid = true;

        // The start and end texts persist across children, so the comparison below can run only
        // after both range fields have been passed. Dates use the yyyy-MM-dd form.
        for (int iterationCount = 0; iterationCount < length; iterationCount++) {
            if (rootLayout.getChildAt(iterationCount).getVisibility() == View.VISIBLE) {
                View currentView = rootLayout.getChildAt(iterationCount);
                for (String s : rangeViews.keySet()) {
                    if (rangeViews.get(s).equals(currentView)) {
                        if (currentView instanceof EditText) {
                            for (String rangeKey : rangeKeyViews.keySet()) {
                                if (rangeKeyViews.get(rangeKey).equals(currentView)) {
                                    if (rangeKey.equals("rangeStartDateField")) {
                                        startDate = String.valueOf(((EditText) currentView).getText());
                                    }
                                    if (rangeKey.equals("rangeEndDateField")) {
                                        endDate = String.valueOf(((EditText) currentView).getText());
                                    }
                                }
                            }
                        }
                    }
                }

                // Empty texts are not parsed, and text in another form throws ParseException,
                // which leaves the previous parse result in place.
                try {
                    String NEW_FORMAT = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(NEW_FORMAT, Locale.ENGLISH);
                    if (!startDate.equals("")) {
                        from = sdf.parse(startDate);
                    }

                    if (!endDate.equals("")) {
                        to = sdf.parse(endDate);
                    }

                    // An end date equal to the start date passes. An earlier one opens the warning
                    // dialog once, because isDateValid then stays false for the remaining
                    // children.
                    if (to != null && isDateValid) {
                        if (to.after(from) || to.equals(from)) {
                            isDateValid = true;
                        } else {
                            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
                            alertDialog.setTitle(getResources().getString(R.string.datevalidtitle));

                            // Setting Dialog Message
                            alertDialog.setMessage(getResources().getString(R.string.datevalidmsg));

                            // Setting Icon to Dialog
                            alertDialog.setIcon(R.drawable.ic_error_outline);

                            alertDialog.setCancelable(false);
                            // Setting OK Button
                            alertDialog.setButton(getResources().getString(R.string.ok), new StatusDialogDismissListener(this, alertDialog));
                            alertDialog.show();
                            isDateValid = false;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // With no required or pattern fields, both pairs of counts are 0 and equal, so only the
        // date check decides.
        if (count2 == count && countP == inner_count_2 && isDateValid){
            formValid = true;
        }

    }

    /**
     * Reads the current connectivity directly instead of waiting for the receiver, so the menu is
     * correct right after it is created or when the activity restarts.
     */
    private void refreshConnectivityState() {
        boolean isconnected = ConnectivityReceiver.isConnected();
        updateOfflineMenu(isconnected);
    }

    // Hides every view that belongs to a conditional group until its condition is met
    private void resetConditionalFields() {
        // The copy of conditionMap is walked in full, so a group is hidden again each time a later
        // group completes in parseTemplate.
        try {
            conditionState = new JSONObject(String.valueOf(conditionMap));

            Iterator<String> keys = conditionState.keys();

            while (keys.hasNext()) {
                conditionKey = keys.next();
                JSONArray labelIds = conditionState.getJSONArray(conditionKey);

                for (int m = 0; m < labelIds.length(); m++) {
                    View childView = allViews.get(labelIds.getInt(m));
                    // The hiding rules match hideConditionalFields, except that a spinner is
                    // hidden before being reset to its placeholder.
                    if (childView instanceof ImageView) {
                        ((ImageView) childView).setVisibility(View.GONE);
                    } else if (childView instanceof TextView) {
                        ((TextView) childView).setVisibility(View.GONE);
                    } else if (childView instanceof EditText) {
                        ((EditText) childView).setVisibility(View.GONE);
                    } else if (childView instanceof Spinner) {
                        ((Spinner) childView).setVisibility(View.GONE);
                        ((Spinner) childView).setSelection(0);
                    } else if (childView instanceof Button) {
                        ((Button) childView).setVisibility(View.GONE);
                    } else if (childView instanceof LinearLayout) {
                        ((LinearLayout) childView).setVisibility(View.GONE);
                    } else if (childView instanceof RadioButton) {
                        ((RadioButton) childView).setVisibility(View.GONE);
                    } else if (childView instanceof CheckBox) {
                        ((CheckBox) childView).setVisibility(View.GONE);
                    } else if (childView instanceof android.view.View) {
                        childView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Called by the receiver registered in onResume, and dropped in onPause.
        updateOfflineMenu(isConnected);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so the saved language applies
        // to resources from the start.
        super.attachBaseContext(MyApplication.wrapWithLanguage(newBase));
    }

    /**
     * Non-cancellable exit confirmation, used for both back and Cancel. Yes goes to
     * SchemeCloseClickListener and No to SchemeDismissClickListener.
     */
    public void showExitDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        rippleYes = (RippleView) dialog.findViewById(R.id.rippleExitYes);
        rippleNo = (RippleView) dialog.findViewById(R.id.rippleExitNo);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        dialog.show();

        rippleYes.setOnRippleCompleteListener(new SchemeCloseClickListener(this));

        rippleNo.setOnRippleCompleteListener(new SchemeDismissClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 is the location settings result. Every other code is treated as a
        // camera result and is handed the LinearLayout whose id is pageIndex - 1.
        if (requestCode == 111) {
            LocationHelper.showLocationResult(this, resultCode);
        } else {
            CameraActivity.handleCaptureResult(this, (LinearLayout) findViewById(pageIndex - 1), requestCode, resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation through the exit dialog instead of leaving at once.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters. The user, template and key lists must exist before
        // InitViewsTask runs, and that task is posted last with a 1000 ms delay on this thread's
        // handler, so it runs after onCreate returns and the loading dialog is up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_schem);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_record__functional__scheme__status));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Clears images captured in an earlier session before a new form is built.
        CameraActivity.clearImages();

        appVersion = pInfo.versionName;

        preferences = PrefsManager.getInstance(this);

        // Defaults to "" when no user is stored. The user id keys the login, template, address,
        // scheme and master-data lookups.
        loggedInUserId = preferences.getString("User_Id", "");
        Log.d("User_id", loggedInUserId);

        // The language picks the text that title tokens resolve to; "Marathi" is used when none is
        // saved.
        language = preferences.getString("Language", "Marathi");

        LoginFormTable loginFormTable = new LoginFormTable(getApplicationContext());
        String currentUserId = loggedInUserId;

        // userName fills the ReadingsTakenby field, and userCode holds the record's UserId.
        JSONObject user = loginFormTable.findByUserIdentifier(currentUserId);

        try {
            userName = user.getString("UserName");
            userCode = user.getString("UserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        syncService = new LocationService(this);

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

        @SuppressLint("HardwareIds") String id = null;
        try {
            // Reading the device id needs phone-state permission. A SecurityException is caught
            // and leaves deviceId null.
            id = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        deviceId = id;

        Bundle extras = getIntent().getExtras();

        // The extra "TemplateName" is required; it selects both the stored template and the master
        // data for spinners.
        templateName = extras.getString("TemplateName");

        TemplatesDao trDao = new TemplatesDao(getApplicationContext());

        templateTitle = trDao.getTemplatePath(templateName);

        JSONObject trObject = trDao.getTemplateByNameAndUser(templateName, loggedInUserId);

        if (trObject != null) {
            try {
                String tName = trObject.getString("TemplateName");

                // Only the last path segment of the stored name is compared. A stored "a/b/Name"
                // matches "Name"; on a mismatch, templateSchema stays unset and parseTemplate
                // builds nothing.
                String tempName = tName.substring(tName.lastIndexOf("/") + 1);

                if (tempName.equals(templateName)) {
                    templateSchema = trObject.getJSONObject("Templates");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        remarkEdit = (EditText) findViewById(R.id.editRemark);

        LinearLayout linShare = (LinearLayout) findViewById(R.id.linShare);

        RippleView rippleSave = (RippleView) findViewById(R.id.rippleSave);

        RippleView rippleCancel = (RippleView) findViewById(R.id.rippleCancel);

        // These lists are created here, before the delayed task that builds the form runs.
        allKeys = new ArrayList<>();
        radioKeys = new ArrayList<>();
        propertyKeys = new ArrayList<>();

        viewIds = new ArrayList<>();

        rootLayout = (LinearLayout) findViewById(R.id.linRoot);


        // Save goes to FunctionalSchemeSubmitListener and Cancel opens the same exit dialog as
        // back.
        rippleSave.setOnRippleCompleteListener(new FunctionalSchemeSubmitListener(this));

        linShare.setOnClickListener(new NoOpFunctionalClickListener(this));

        rippleCancel.setOnRippleCompleteListener(new ShowExitDialogListener(this));

        // The progress dialog stays open while the delayed task builds the form.
        loadingDialog = ProgressDialog.show(this, getResources().getString(R.string.dataimport), getResources().getString(R.string.wait));

        final Handler handler = new android.os.Handler();
        handler.postDelayed(new InitViewsTask(this), 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so later connectivity changes can update it, and its state is refreshed
        // at once.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.wssd, menu);
        refreshConnectivityState();
        return true;
    }

    @Override
    protected void onDestroy() {
        // LoginFlag is cleared on both stop and destroy.
        preferences.putBoolean("LoginFlag", false);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's home arrow is handled, and it goes through the same exit confirmation
        // as back.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so connectivity callbacks arrive
        // only while the activity is in the foreground.
        MyApplication.unregisterConnectivityReceiver(this);
    }

    @Override
    protected void onRestart() {
        // The menu is refreshed before super.onRestart, catching connectivity changes made while
        // the activity was stopped.
        refreshConnectivityState();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved language is applied again on each resume, and the receiver and listener are
        // re-attached after onPause removed them.
        MyApplication.applyLanguage(this);
        MyApplication.registerConnectivityReceiver(this);
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The pending camera Uri is saved under "file_uri" so a capture in progress can be found
        // after the activity is recreated.
        outState.putParcelable("file_uri", CameraActivity.captureUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    @SuppressLint("ApplySharedPref")
    protected void onStop() {
        // LoginFlag is cleared whenever the activity leaves the screen, not only when it is
        // destroyed.
        preferences.putBoolean("LoginFlag", false);
        super.onStop();
    }
}
