/*
 * Builds a data-entry form at run time from a JSON template cached for the logged-in user, then
 * checks the entries before saving. onCreate loads the user, the device id and the template
 * schema, shows a progress dialog and posts ObservationWellInitTask one second later. loadTemplate
 * splits the schema's properties into radio and plain property lists, then walks the TemplateForm
 * array and calls buildFormField for each entry; buildFormField hands dropdowns to addDropdown.
 * Each view given an id takes the current nextViewId and is appended to views, so its id equals
 * its index there, while viewsByKey, requiredViews, patternViews and dateRangeViews record which
 * views need checking. Conditional groups store their view ids in pendingForm under their
 * condition text; hideRepeatGroups hides them and toggleDependentFields shows the ones whose value
 * is chosen, and validateForm checks the visible children of formContainer and sets isValid.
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
import java.util.LinkedHashSet;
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
 * This Class is for Observation -Well Reading form
 */

public class Observation_Well_Reading extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Items of the dropdown built most recently. addDropdown and loadLocationSpinners replace it
     * with a new list for each spinner, starting with the "---Select---" placeholder, so it only
     * ever describes the last spinner built.
     */
    List<String> spinnerItems;
    String pendingTitle;
    String imageFieldKey;
    String pendingValue;
    String pendingLabel;
    String pendingKey;
    /**
     * Read from TelephonyManager in onCreate. It stays null when the phone-state permission is
     * missing and getDeviceId throws SecurityException.
     */
    String deviceId;
    /**
     * Label of the field being built. Every buildFormField branch and addDropdown overwrite it, so
     * it never refers to an earlier field.
     */
    private TextView currentLabel;
    RadioButton currentRadio;
    /**
     * Input of the field being built, overwritten for each text, textarea, integer, date or time
     * field.
     */
    private EditText currentEditText;
    /**
     * Entry being built. addDropdown and loadLocationSpinners read it instead of taking a
     * parameter, so loadTemplate sets it before each buildFormField call.
     */
    private UI currentUi;
    boolean pendingFlag;
    /**
     * Holds whichever dialog showExitDialog or showSaveDialog opened last; each call replaces it.
     */
    Dialog dialog;
    /**
     * Set per schema property in loadTemplate. It is false when the property's meta.fieldtype is
     * "radios", which routes the property into radioKeys and radioPropList instead of propertyKeys
     * and propertyList.
     */
    boolean isPlainProperty;
    /**
     * validateForm sets this to true only when every check passes, and it never sets it back to
     * false.
     */
    boolean isValid;
    /**
     * Ids of the views built for the conditional group being processed. loadTemplate creates a new
     * array for each group and stores it in pendingForm under the group's condition.
     */
    private JSONArray repeatIdList;
    boolean repeatItemAdded;
    /**
     * Maps a condition string to the array of view ids it controls. The show and hide methods read
     * those ids back and look the views up in views.
     */
    JSONObject pendingForm;
    /**
     * A fresh copy of pendingForm, rebuilt from its JSON text at the start of each show or hide
     * method, which that method then iterates.
     */
    JSONObject formValuesCopy;
    private Menu optionsMenu;
    JSONArray templateForm;
    LocationService networkHelper;
    /**
     * The schema's "properties" object, mapping each field key to its definition. buildFormField
     * reads pattern, patternMessage, maxLength, minLength, default and readonly for the current
     * key from it.
     */
    private JSONObject schemaProperties;
    double latitude;
    /**
     * Raw JSON of the form entry being built. addDropdown reads its titleMap and meta, so it must
     * be the entry that matches currentUi.
     */
    private JSONObject currentFormJson;
    double longitude;
    /**
     * Field key named by the last rangeStartDateField seen. The date branch of buildFormField
     * compares each date field's key with it and with rangeEndField.
     */
    private String rangeStartField;
    LinearLayout formContainer;
    private String rangeEndField;
    String remarkContent;
    /**
     * Holds the literal "rangeStartDateField" once set, as rangeEndName holds "rangeEndDateField".
     * These are the keys of dateRangeFields, which is how validateForm tells the start date from
     * the end date.
     */
    private String rangeStartName;
    RippleView yesRipple;
    private String rangeEndName;
    String language;
    RippleView noRipple;
    String versionName;
    RippleView imageYesRipple;
    JSONObject templateSchema;
    RippleView imageNoRipple;
    /**
     * Index of the item being built inside a conditional group; after the loop it equals the
     * group's item count. onActivityResult also reads it, looking up a layout by the id
     * repeatIndex - 1.
     */
    int repeatIndex;
    EditText remarkEditText;
    /**
     * Field part of the condition key last parsed in toggleDependentFields. hideDependentFields
     * reads it, so it only gives the right result after toggleDependentFields has set it.
     */
    String fieldKeyToMatch;
    String templateName;
    /**
     * Condition key being examined by the show and hide methods, overwritten on each iteration.
     */
    String currentKey;
    /**
     * The entry's "type" value, or "" when the entry has none. buildFormField takes the UI-type
     * branch only when this is non-null and currentTag is non-empty; otherwise the schema property
     * decides the widget.
     */
    private String currentType;
    ProgressDialog progressDialog;
    /**
     * "type" when the current entry has a "type" key, otherwise "". loadTemplate resets it for
     * each entry and each group item.
     */
    private String currentTag;
    private PrefsManager preferences;
    /**
     * The "condition" text of the last entry that had one. It is not reset between entries, and it
     * becomes the pendingForm key when a conditional group finishes.
     */
    private String conditionField;
    String userName;
    String userIdNumber;
    String loginUserId;
    /**
     * The last required key that matched a field. It is only reassigned on a match, but because it
     * is compared with currentFieldKey, a value left over from an earlier field matches no other
     * field.
     */
    private String requiredField = "";
    /**
     * Key of the field being built; addDropdown also compares it with requiredField.
     */
    private String currentFieldKey;
    String templateFile;
    /**
     * Parallel to propertyKeys: propertyKeys.get(n) is the key of propertyList.get(n).
     * buildFormField and addDropdown find a property by key through that index.
     */
    ArrayList<Properties> propertyList;
    /**
     * Parallel to radioKeys in the same way; the radios branch finds a key's RadioProp through
     * radioKeys.indexOf.
     */
    ArrayList<RadioProp> radioPropList;
    ArrayList<String> allKeys;
    private ArrayList<String> radioKeys;
    private ArrayList<String> propertyKeys;
    private ArrayList<Integer> viewIds;
    /**
     * Keys of the nwpFileUpload fields, in the order they were built.
     */
    ArrayList<String> uploadKeys;
    ArrayAdapter<String> spinnerAdapter;
    ArrayList<String> capturedImagePaths = new ArrayList<>();
    /**
     * Pattern messages, appended in build order with one per pattern field. validateForm picks a
     * message by the field's position among pattern fields, so this order must match the order of
     * pattern inputs in formContainer.
     */
    private ArrayList<String> pendingList = new ArrayList<>();
    HashMap<String, ArrayList<String>> imagePathsByKey = new HashMap<>();

    //Views where we wana show error
    private HashMap<String, View> requiredViews = new HashMap<>();
    /**
     * Maps a field key to its input: an EditText, Spinner or CheckBox, or the HorizontalScrollView
     * of an upload field. loadLocationSpinners fetches its spinner from here.
     */
    HashMap<String, View> viewsByKey = new HashMap<>();
    /**
     * Maps a field key to its regex, filled from the schema in loadTemplate.
     */
    private HashMap<String, String> patternsByKey = new HashMap<>();
    /**
     * Maps a field key to the EditText that validateForm matches against the regex stored under
     * the same key in patterns.
     */
    private HashMap<String, View> patternViews = new HashMap<>();
    private HashMap<String, String> patterns = new HashMap<>();
    /**
     * Date inputs keyed by field key, for the fields named as a range start or end.
     */
    private HashMap<String, View> dateRangeViews = new HashMap<>();
    /**
     * The same date inputs keyed by "rangeStartDateField" or "rangeEndDateField", which tells
     * validateForm which end of the range each one is.
     */
    private HashMap<String, View> dateRangeFields = new HashMap<>();
    /**
     * Maps a dropdown display name to its stored value. Every spinner shares it, so a name used in
     * two dropdowns keeps only the value put last.
     */
    HashMap<String, String> valueByName = new HashMap<>();
    /**
     * Maps a field key to the meta.DataTextField named in its form entry.
     */
    private HashMap<String, String> dataTextFields = new HashMap<>();
    /**
     * True while loadTemplate builds the items of a conditional group; every builder then also
     * appends its view ids to repeatIdList.
     */
    boolean isRepeatGroup = false;
    JSONObject formData = new JSONObject();
    JSONObject savedData = new JSONObject();
    /**
     * The schema's "required" array of field keys.
     */
    private JSONArray requiredFields = new JSONArray();
    /**
     * Spinner ids of the location dropdowns (District, Block, Panchayat, Village, Habitation).
     */
    private JSONArray hiddenRoots = new JSONArray();
    /**
     * Per-field schema values. buildFormField resets maxLength and minLength at each call, while
     * pattern and patternMessage are overwritten only when the current schema entry contains them.
     */
    private String patternMessage = null;
    private int maxLength = 0;
    private int minLength = 0;
    private String pattern = null;
    /**
     * Every view given an id is appended here as its id is set, with ids taken from nextViewId
     * starting at zero, so a view's id equals its index. The show and hide methods rely on this
     * when they call views.get(id); adding a view here without taking an id, or the reverse, would
     * shift every later lookup.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Every radio button created, across all groups.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    private List<EditText> dateFields = new ArrayList<>();
    private List<LinearLayout> scrollLayouts = new ArrayList<>();
    private List<Button> buttons = new ArrayList<>();
    private List<Integer> scrollLayoutIds = new ArrayList<>();
    private List<Integer> buttonIds = new ArrayList<>();
    /**
     * Ids of all radio buttons across all groups. validateForm clears the error on all of them
     * when any required group has a selection.
     */
    private List<Integer> radioIds = new ArrayList<>();
    /**
     * Placeholder first item of every spinner. validateForm compares the selection with the same
     * literal, so a spinner still showing it counts as unanswered.
     */
    private String[] emptyChoices = new String[]{"---Select---"};
    /**
     * Next view id to hand out; it goes up by one for each view added to views.
     */
    private int nextViewId = 0;
    Context activityContext = this;
    /**
     * Set once any entry declares rangeStartDateField or rangeEndDateField. From then on the date
     * builder dereferences both rangeStartField and rangeEndField, so both must have been declared
     * by that point.
     */
    private boolean hasDateRange = false;
    /**
     * Maps a location name joined with its field key to the full cached entry; for example, the
     * entry "Alpha$7" under key District is stored as "AlphaDistrict" to "Alpha$7".
     */
    JSONObject keyValueJson = new JSONObject();
    /**
     * Spannable label for required fields: the label in black followed by a red asterisk.
     */
    private SpannableStringBuilder labelText = new SpannableStringBuilder();

    /**
     * Called through the listener registered with MyApplication in onResume, and refreshes the
     * connection indicator in the options menu.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        updateOnlineMenu(isConnected);
    }

    /**
     * Wraps the base context with the stored language before the activity inflates anything, so
     * resource strings resolve in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(MyApplication.wrapWithLanguage(newBase));
    }

    /**
     * Builds the exit confirmation from exit_dialog. It cannot be cancelled by the back key or an
     * outside touch, so only its two ripple buttons close it; the ripple listeners receive this
     * activity.
     */
    public void showExitDialog() {
        dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        yesRipple = (RippleView) dialog.findViewById(R.id.rippleExitYes);
        noRipple = (RippleView) dialog.findViewById(R.id.rippleExitNo);

        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);

        dialog.show();

        yesRipple.setOnRippleCompleteListener(new ExitYesListener(this));
        noRipple.setOnRippleCompleteListener(new ObservationDismissRippleListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 carries the location settings result. Any other code is passed to
        // CameraActivity with the view whose id is repeatIndex - 1.
        if (requestCode == 111) {
            LocationHelper.showLocationResult(this, resultCode);
        } else {
            // The cast requires the view with that id to be a LinearLayout, such as the horizontal
            // strip built for an nwpFileUpload field.
            LinearLayout layout = (LinearLayout) findViewById(repeatIndex - 1);
            CameraActivity.handleCaptureResult(this, layout, requestCode, resultCode);
        }

    }

    /**
     * The back key does not close the form directly; it opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Reads the session data, loads the template and wires the bottom buttons, then defers
     * building the form behind a progress dialog.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_schem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_observation__well__reading));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        PackageInfo pinfo = null;
        try {
            pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CameraActivity.clearImages();
        versionName = pinfo.versionName;

        // User_Id and Language come from the stored preferences. Language defaults to "Marathi"
        // and is later passed to ResourcesTable to translate every field label.
        preferences = PrefsManager.getInstance(Observation_Well_Reading.this);
        loginUserId = preferences.getString("User_Id", "");
        Log.d("User_id", loginUserId);
        language = preferences.getString("Language", "Marathi");

        //Fetch UserName from table
        LoginFormTable loginFormTable = new LoginFormTable(getApplicationContext());
        // The stored login row supplies UserName, which buildFormField writes into the
        // ReadingsTakenby field. A JSONException only prints, leaving userName or userIdNumber
        // null.
        JSONObject jsonObject = loginFormTable.findByUserIdentifier(loginUserId);
        try {
            userName = jsonObject.getString("UserName");
            userIdNumber = jsonObject.getString("UserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        networkHelper = new LocationService(this);
        //Mobile IMEI no.
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission. A SecurityException is only printed,
        // leaving deviceId null.
        try {
            deviceId = tManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // The starting Intent must carry the TemplateName extra, which selects both the template
        // path and the template stored for this user.
        templateName = getIntent().getExtras().getString("TemplateName");
        TemplatesDao templatesDao = new TemplatesDao(getApplicationContext());
        templateFile = templatesDao.getTemplatePath(templateName);
        // The stored row keeps the template body under "Templates" and its name under
        // "TemplateName".
        JSONObject templateJson = templatesDao.getTemplateByNameAndUser(templateName, loginUserId);
        if (templateJson != null) {
            try {
                String storedName = templateJson.getString("TemplateName");
                // The stored name may include a path, and only the part after the last "/" must
                // equal templateName, so "forms/WellReading" matches "WellReading". Without a
                // match, or with no stored row, templateSchema stays null and loadTemplate builds
                // no fields.
                if (storedName.substring(storedName.lastIndexOf("/") + 1).equals(templateName)) {
                    templateSchema = templateJson.getJSONObject("Templates");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        remarkEditText = (EditText) findViewById(R.id.editRemark);
        LinearLayout llShare = (LinearLayout) findViewById(R.id.linShare);
        RippleView rippleSave = (RippleView) findViewById(R.id.rippleSave);
        RippleView rippleCancel = (RippleView) findViewById(R.id.rippleCancel);

        // Created here, before the deferred task runs, because loadTemplate and buildFormField
        // append to them.
        allKeys = new ArrayList<>();
        radioKeys = new ArrayList<>();
        propertyKeys = new ArrayList<>();
        viewIds = new ArrayList<>();
        formContainer = (LinearLayout) findViewById(R.id.linRoot);

        // The save, share and cancel taps go to small listener classes that each receive this
        // activity.
        rippleSave.setOnRippleCompleteListener(new ObservationSubmitRippleListener(this));

        llShare.setOnClickListener(new ObservationNoOpClickListener(this));

        rippleCancel.setOnRippleCompleteListener(new ExitDialogShowListener(this));

        // The progress dialog is shown first, and ObservationWellInitTask is posted to a
        // main-thread Handler with a 1000 ms delay, so onCreate returns and the dialog appears
        // before that work starts.
        progressDialog = ProgressDialog.show(Observation_Well_Reading.this, getResources().getString(R.string.dataimport), getResources().getString(R.string.wait));

        Handler handler = new Handler();
        handler.postDelayed(new ObservationWellInitTask(this), 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that connectivity callbacks can change the items later. updateOnlineMenu does
        // nothing while this is null, which is why the status is refreshed right after inflating.
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wssd, menu);
        updateConnectionStatus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through the same exit confirmation as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registering in onResume and removing here means connectivity changes reach this activity
        // only while it is in the foreground.
        MyApplication.unregisterConnectivityReceiver(this);
    }

    @Override
    protected void onRestart() {
        // Refreshes the indicator on return, since changes made while the activity was stopped
        // were not delivered to it.
        updateConnectionStatus();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored language again every time the activity comes back to the foreground.
        MyApplication.applyLanguage(this);
        MyApplication.registerConnectivityReceiver(this);
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps CameraActivity's pending capture Uri in the saved state under "file_uri", so it is
        // part of the state handed back if the activity is recreated while the camera is open.
        outState.putParcelable("file_uri", CameraActivity.captureUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        // LoginFlag is written false each time the activity stops, including when another
        // activity, such as the camera, covers it.
        preferences.putBoolean("LoginFlag", false);
        super.onStop();
    }

    /**
     * Reads the current connectivity once and applies it to the menu, for use when no broadcast
     * has arrived yet.
     */
    private void updateConnectionStatus() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        updateOnlineMenu(isConnected);
    }

    /**
     * Sets "On" with the online icon or "Off" with the red offline icon; both items are looked up
     * in the menu inflated from R.menu.wssd.
     */
    private void updateOnlineMenu(boolean status) {
        if (optionsMenu != null) {
            MenuItem menuOffline = optionsMenu.findItem(R.id.action_offline_mode);
            MenuItem menuOnline = optionsMenu.findItem(R.id.action_online_mode);
            if (status) {
                menuOffline.setTitle("On");
                menuOnline.setIcon(R.drawable.ic_online);
            } else {
                menuOffline.setTitle("Off");
                menuOnline.setIcon(R.drawable.ic_offline_red);
            }

        }
    }

    /**
     * Builds the views for one form entry and appends them to formContainer. It first finds the
     * entry's key in allKeys, so a key missing from the schema builds nothing, and reads that
     * key's schema limits. If the entry has a "type", the widget follows ui.getType(); otherwise
     * it follows the schema property's enum, type and format. Each view it creates takes the next
     * nextViewId as its id and is added to views, and inside a conditional group its ids also go
     * to repeatIdList.
     */
    @SuppressLint("SetTextI18n")
    private void buildFormField(UI ui) {

        ResourcesTable resourcesTable = new ResourcesTable(getApplicationContext());
        String patternKey = "";
        boolean isDefault = false;
        String defaultValue = null;
        // Reset here so that one field's length limits do not carry over to the next.
        maxLength = 0;
        minLength = 0;

        // allKeys comes from one JSON object's keys, so each key occurs once and the body below
        // runs at most once per call.
        for (int i = 0; i < allKeys.size(); i++) {
            if (ui.getKey().equals(allKeys.get(i))) {
                String key = ui.getKey();
                currentFieldKey = ui.getKey();

                // Scans the schema's required list; requiredField changes only when a required key
                // equals the current key.
                for (int j = 0; j < requiredFields.length(); j++) {
                    try {
                        String requiredKey = requiredFields.getString(j);
                        if (requiredKey.equals(currentFieldKey)) {
                            requiredField = requiredKey;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Finds the schema entry for the same key to read its limits and its default.
                for (int p = 0; p < allKeys.size(); p++) {
                    String patternKeys = allKeys.get(p);

                    try {
                        if (patternKeys.equals(currentFieldKey)) {
                            JSONObject jObj = schemaProperties.getJSONObject(patternKeys);
                            if (jObj.has("pattern")) {
                                pattern = (String) jObj.get("pattern");
                                patternKey = patternKeys;
                            }
                            if (jObj.has("patternMessage")) {
                                patternMessage = (String) jObj.get("patternMessage");
                                patternKey = patternKeys;
                            }
                            if (jObj.has("maxLength")) {
                                // maxLength and minLength must be whole JSON numbers. org.json
                                // yields an Integer for small whole values, and any other value
                                // type makes the cast throw ClassCastException, which the
                                // JSONException catch does not handle.
                                maxLength = (Integer) jObj.get("maxLength");
                            }
                            if (jObj.has("minLength")) {
                                minLength = (Integer) jObj.get("minLength");
                            }
                            if (jObj.has("default")) {
                                // The default is read as text, so a numeric default becomes its
                                // string form.
                                defaultValue = jObj.getString("default");
                            }
                            if (jObj.has("readonly")) {
                                // readonly is read as text, so true or "true" in any letter case
                                // disables the field, and anything else leaves it editable.
                                isDefault = Boolean.parseBoolean(jObj.getString("readonly"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // currentTag is "type" only when the entry had a "type" key. Entries without one
                // fall through to the property-driven branch further down.
                if (currentType != null && !currentTag.equals("")) {

                    //Text field
                    if (ui.getType().equals("text")) {
                        String text = ui.getTitle();
                        // The label key sits between the first "<<" and the next ">>" of the
                        // title, so "Depth <<lblDepth>>" yields "lblDepth", which ResourcesTable
                        // translates for the current language. A title without ">>" makes
                        // substring throw StringIndexOutOfBoundsException.
                        int index = text.indexOf("<<");
                        text = text.substring(index + 2);
                        String label = text.substring(0, text.indexOf(">>"));
                        String ContentValue = resourcesTable.getResourceValue(label, language);
                        currentLabel = new TextView(this);
                        currentLabel.setText(ContentValue);
                        currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
                        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        currentLabel.setPadding(0, 20, 0, 0);
                        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));
                        currentLabel.setId(nextViewId);
                        views.add(currentLabel);
                        viewIds.add(nextViewId);
                        // k keeps the label's id, and the post-increment moves nextViewId on to
                        // the input's id.
                        int k = nextViewId++;

                        currentEditText = new EditText(this);
                        currentEditText.setId(nextViewId);
                        views.add(currentEditText);
                        int k1 = nextViewId;
                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        viewIds.add(nextViewId);
                        ++nextViewId;

                        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                        // The entry's placeholder becomes the grey hint shown while the input is
                        // empty.
                        currentEditText.setHint(ui.getPlaceholder());

                        LinearLayout.LayoutParams paramsEdText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        formContainer.addView(currentLabel, paramsEdText);
                        formContainer.addView(currentEditText, paramsEdText);


                        // Registers the input under its field key so other code can reach it by
                        // key.
                        viewsByKey.put(ui.getKey(), currentEditText);
                        // Inside a conditional group both the label id and the input id are
                        // recorded, so the group's condition shows or hides them together.
                        if (isRepeatGroup) {

                            repeatIdList.put(k);
                            repeatIdList.put(k1);
                        }
                        //set UserName
                        if (allKeys.get(i).equals("ReadingsTakenby")) {
                            // The ReadingsTakenby field is prefilled with the name found in the
                            // login table for this user.
                            currentEditText.setText(userName);
                            currentEditText.setTextColor(getResources().getColor(R.color.textcolor));
                        }
                        //include required field *
                        if (requiredField.equals(currentFieldKey)) {
                            // A required input is tracked in requiredViews for validateForm, and
                            // its label becomes the black label text followed by a red asterisk.
                            requiredViews.put(ui.getKey(), currentEditText);

                            SpannableString ss1 = new SpannableString(ContentValue);
                            labelText = new SpannableStringBuilder();
                            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue.length(), 0);
                            labelText.append(ss1);
                            SpannableString ss2 = new SpannableString("*");
                            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            labelText.append(ss2);
                            currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);
                        }
                        // patternKey is non-empty only when this key's schema entry has pattern or
                        // patternMessage. The message is appended to pendingList so that the order
                        // of messages follows the order of pattern inputs on screen.
                        if (patternKey.equals(currentFieldKey)) {
                            patternViews.put(patternKey, currentEditText);
                            patterns.put(patternKey, pattern);
                            pendingList.add(patternMessage);
                        }
                        // maxLength both sets the widest width in ems and, through LengthFilter,
                        // stops typing after that many characters. minLength only sets a minimum
                        // width and does not enforce a character count.
                        if (maxLength > 0) {
                            currentEditText.setMaxEms(maxLength);
                            currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }
                        if (minLength > 0) {
                            currentEditText.setMinEms(minLength);
                        }
                        // Set default value
                        if (isDefault) {
                            // When readonly is true, the default is shown and the field is
                            // disabled. If the schema gives no default, the field is still
                            // disabled and left empty, and the thrown exception only reaches the
                            // log call below.
                            try {
                                if (defaultValue == null) {
                                    currentEditText.setEnabled(false);
                                    throw new NullPointerException("Could not found default value from provided objects");
                                } else {
                                    currentEditText.setText(defaultValue);
                                    currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                    currentEditText.setEnabled(false);
                                }
                            } catch (NullPointerException ne) {
                                Log.d("NullPointer Exception", String.valueOf(ne));
                            }

                        }
                    }
                    //Help
                    if (ui.getType().equals("help")) {
                        // Help entries produce a bold label and no input, so they are never in
                        // viewsByKey or requiredViews.
                        String text = ui.getTitle();
                        int index = text.indexOf("<<");
                        text = text.substring(index + 2);
                        String label = text.substring(0, text.indexOf(">>"));
                        String ContentValue = resourcesTable.getResourceValue(label, language);
                        currentLabel = new TextView(this);
                        currentLabel.setText(ContentValue);
                        currentLabel.setTextSize(getResources().getDimension(R.dimen.helpTextView));
                        currentLabel.setTypeface(null, Typeface.BOLD);
                        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        currentLabel.setPadding(0, 20, 0, 0);
                        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));

                        currentLabel.setId(nextViewId);
                        views.add(currentLabel);

                        viewIds.add(nextViewId);
                        int k = nextViewId++;

                        LinearLayout.LayoutParams paramsEdText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        formContainer.addView(currentLabel, paramsEdText);
                        if (isRepeatGroup)
                            repeatIdList.put(k);
                    }
                    //Text area
                    if (ui.getType().equals("textarea")) {
                        // A textarea is built like a text field, with a multi-line input and the
                        // same required, pattern, default and length handling.
                        String text = ui.getTitle();
                        int index = text.indexOf("<<");
                        text = text.substring(index + 2);
                        String label = text.substring(0, text.indexOf(">>"));

                        String ContentValue = resourcesTable.getResourceValue(label, language);
                        currentLabel = new TextView(this);
                        currentLabel.setText(ContentValue);
                        currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
                        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));
                        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        currentLabel.setPadding(0, 20, 0, 0);

                        currentLabel.setId(nextViewId);
                        views.add(currentLabel);

                        int k = nextViewId;
                        viewIds.add(k);
                        ++nextViewId;
                        currentEditText = new EditText(this);
                        // A textarea shows between 3 and 10 lines and scrolls inside itself past
                        // that.
                        currentEditText.setMinLines(3);
                        currentEditText.setSingleLine(false);
                        currentEditText.setMaxLines(10);
                        currentEditText.setVerticalScrollBarEnabled(true);
                        currentEditText.setMovementMethod(ScrollingMovementMethod
                                .getInstance());
                        currentEditText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

                        currentEditText.setId(nextViewId);
                        int k1 = nextViewId;
                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                        viewIds.add(nextViewId);
                        views.add(currentEditText);
                        ++nextViewId;
                        // The multi-line flag lets Enter insert a line break instead of finishing
                        // input.
                        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        currentEditText.setHint(ui.getPlaceholder());

                        LinearLayout.LayoutParams paramsEdText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        formContainer.addView(currentLabel, paramsEdText);
                        formContainer.addView(currentEditText, paramsEdText);
                        viewsByKey.put(ui.getKey(), currentEditText);
                        if (isRepeatGroup) {

                            repeatIdList.put(k);
                            repeatIdList.put(k1);
                        }
                        //include required field *
                        if (requiredField.equals(currentFieldKey)) {
                            requiredViews.put(ui.getKey(), currentEditText);

                            SpannableString ss1 = new SpannableString(ContentValue);
                            labelText = new SpannableStringBuilder();
                            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue.length(), 0);
                            labelText.append(ss1);
                            SpannableString ss2 = new SpannableString("*");
                            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            labelText.append(ss2);
                            currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);

                        }
                        if (patternKey.equals(currentFieldKey)) {
                            patternViews.put(patternKey, currentEditText);
                            patterns.put(patternKey, pattern);
                            pendingList.add(patternMessage);
                        }
                        if (isDefault) {
                            currentEditText.setText(defaultValue);
                            currentEditText.setEnabled(false);
                        }
                        if (maxLength > 0) {
                            currentEditText.setMaxEms(maxLength);
                            currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }
                        if (minLength > 0) {
                            currentEditText.setMinEms(minLength);
                        }
                    }
                    // An upload field is a label, a horizontal strip LinearLayout inside a
                    // HorizontalScrollView, a capture Button, and a coloured row holding a message
                    // TextView, a 1-pixel divider and a TextView showing the yes string.
                    if (ui.getType().equals("nwpFileUpload")) {

                        LinearLayout.LayoutParams paramsEdText1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        String text1 = ui.getTitle();
                        int index = text1.indexOf("<<");
                        text1 = text1.substring(index + 2);
                        String label1 = text1.substring(0, text1.indexOf(">>"));
                        String ContentValue = resourcesTable.getResourceValue(label1, language);
                        currentLabel = new TextView(this);
                        currentLabel.setText(ContentValue);
                        currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
                        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        currentLabel.setPadding(0, 20, 0, 0);
                        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));
                        // Records the key in uploadKeys, in build order.
                        uploadKeys.add(allKeys.get(i));
                        currentLabel.setId(nextViewId);
                        views.add(currentLabel);

                        int k = nextViewId;
                        viewIds.add(k);
                        ++nextViewId;

                        formContainer.addView(currentLabel, paramsEdText1);

                        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);

                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setId(nextViewId);
                        views.add(linearLayout);

                        // The key maps to the HorizontalScrollView, not the inner strip.
                        // validateForm counts a required upload as filled when that strip has at
                        // least one child.
                        viewsByKey.put(ui.getKey(), horizontalScrollView);
                        //include required field *
                        if (requiredField.equals(currentFieldKey)) {
                            requiredViews.put(ui.getKey(), horizontalScrollView);
                            SpannableString ss1 = new SpannableString(ContentValue);
                            labelText = new SpannableStringBuilder();
                            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue.length(), 0);
                            labelText.append(ss1);
                            SpannableString ss2 = new SpannableString("*");
                            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            labelText.append(ss2);
                            currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);
                        }

                        // k2 equals the strip's id set just above, since nextViewId has not moved
                        // since then.
                        int k2 = nextViewId;
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        horizontalScrollView.addView(linearLayout);
                        formContainer.addView(horizontalScrollView, paramsEdText1);
                        // The strip is also kept in scrollLayouts and its id in scrollLayoutIds.
                        scrollLayouts.add(linearLayout);
                        int lin = linearLayout.getId();
                        scrollLayoutIds.add(lin);

                        viewIds.add(nextViewId);
                        ++nextViewId;

                        Button btnCapture = new Button(Observation_Well_Reading.this);
                        btnCapture.setText(getResources().getString(R.string.capture));
                        btnCapture.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_camera_alt_black, 0, 0, 0);
                        btnCapture.setTextColor(getResources().getColor(R.color.textcolor));

                        btnCapture.setId(nextViewId);
                        views.add(btnCapture);

                        int k3 = nextViewId;
                        viewIds.add(k3);
                        // The capture button is also kept in buttons and its id in buttonIds.
                        buttons.add(btnCapture);
                        int b = btnCapture.getId();
                        buttonIds.add(b);
                        ++nextViewId;

                        // This row and its divider get no id and are not added to views.
                        LinearLayout linImage = new LinearLayout(Observation_Well_Reading.this);
                        linImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        linImage.setOrientation(LinearLayout.HORIZONTAL);
                        linImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        // With a weight sum of 10 and weight 9 on the message text, the message
                        // takes most of the row's spare width and the yes text sits after the
                        // divider.
                        linImage.setWeightSum(10);

                        TextView tvImage = new TextView(Observation_Well_Reading.this);
                        tvImage.setId(nextViewId);
                        views.add(tvImage);

                        int k4 = nextViewId;
                        tvImage.setText(getResources().getString(R.string.uploadimgmsg));
                        tvImage.setTextColor(getResources().getColor(R.color.backgroundcolor));
                        tvImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                                9));
                        tvImage.setPadding(10, 5, 5, 0);
                        tvImage.setTextSize(getResources().getDimension(R.dimen.album_title));

                        View viewToggle = new View(Observation_Well_Reading.this);
                        viewToggle.setLayoutParams(new LinearLayout.LayoutParams(1,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        viewToggle.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));

                        // Moves past tvImage's id before tvMethod takes the next one.
                        nextViewId++;
                        TextView tvMethod = new TextView(Observation_Well_Reading.this);
                        tvMethod.setId(nextViewId);
                        views.add(tvMethod);

                        int k6 = nextViewId;

                        tvMethod.setText(getResources().getString(R.string.yes));
                        tvMethod.setTextSize(getResources().getDimension(R.dimen.album_title));
                        tvMethod.setTextColor(getResources().getColor(R.color.backgroundcolor));

                        tvMethod.setPadding(10, 5, 5, 10);
                        tvMethod.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_done_white);

                        nextViewId++;

                        linImage.addView(tvImage);
                        linImage.addView(viewToggle);
                        linImage.addView(tvMethod);

                        formContainer.addView(btnCapture, paramsEdText1);
                        LinearLayout.LayoutParams paramsEdText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        formContainer.addView(linImage, paramsEdText);

                        LinearLayout llToggle = linImage;
                        // Both handlers get i, this field's index in allKeys, along with the views
                        // they act on.
                        llToggle.setOnClickListener(new ObservationImageClickListener(this, i, btnCapture, llToggle, tvImage, tvMethod, drawable));
                        btnCapture.setOnClickListener(new ObservationCaptureClickListener(this, btnCapture, i));
                        // Records the label, strip, button, message and yes-text ids;
                        // tvMethod.getId() equals k6, so that id appears twice.
                        if (isRepeatGroup) {
                            repeatIdList.put(k);
                            repeatIdList.put(k2);
                            repeatIdList.put(k3);
                            repeatIdList.put(k4);
                            repeatIdList.put(k6);
                            repeatIdList.put(tvMethod.getId());
                        }
                    }
                    // The radio group takes its id before its label does, so in views the group
                    // comes first, although the label is added to the container first.
                    if (ui.getType().equalsIgnoreCase("radios")) {

                        //Input Type Radio Group
                        RadioGroup radioGroup = new RadioGroup(this);
                        LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        radioGroup.setLayoutParams(radioParams);
                        radioGroup.setOrientation(RadioGroup.VERTICAL);

                        radioGroup.setId(nextViewId);
                        views.add(radioGroup);
                        int j = nextViewId;
                        viewIds.add(j);
                        ++nextViewId;

                        // The key must be a radio property in the schema (meta.fieldtype
                        // "radios"); otherwise indexOf returns -1 and get throws.
                        int index = radioKeys.indexOf(key);
                        RadioProp radioProp = radioPropList.get(index);

                        String text = ui.getTitle();
                        int pos = text.indexOf("<<");
                        text = text.substring(pos + 2);
                        String label = text.substring(0, text.indexOf(">>"));
                        String ContentValue = resourcesTable.getResourceValue(label, language);
                        currentLabel = new TextView(this);
                        currentLabel.setText(ContentValue);
                        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));
                        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        currentLabel.setPadding(0, 20, 0, 0);
                        currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
                        currentLabel.setId(nextViewId);
                        views.add(currentLabel);
                        int k = nextViewId;
                        viewIds.add(k);
                        ++nextViewId;
                        formContainer.addView(currentLabel, radioParams);

                        //include required field *
                        if (requiredField.equals(currentFieldKey)) {
                            requiredViews.put(ui.getKey(), radioGroup);
                            SpannableString ss1 = new SpannableString(ContentValue);
                            labelText = new SpannableStringBuilder();
                            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue.length(), 0);
                            labelText.append(ss1);
                            SpannableString ss2 = new SpannableString("*");
                            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            labelText.append(ss2);
                            currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);
                        }

                        // The option texts are the names of the RadioProp's enum entries, with one
                        // radio button per name, in order.
                        List<RadioProp.Enum1> listEnum = radioProp.getmEnum1();
                        List<String> listName = new ArrayList<String>();
                        for (int l = 0; l < listEnum.size(); l++) {
                            listName.add(listEnum.get(l).getName());
                        }
                        for (int l = 0; l < listName.size(); l++) {
                            currentRadio = new RadioButton(this);
                            currentRadio.setLayoutParams(radioParams);
                            currentRadio.setText(listName.get(l));
                            currentRadio.setTextColor(getResources().getColor(R.color.textcolor));
                            currentRadio.setTextSize(getResources().getDimension(R.dimen.text_size));

                            currentRadio.setId(nextViewId);
                            // Each button id is also collected in radioIds for validateForm.
                            radioIds.add(nextViewId);
                            views.add(currentRadio);
                            viewIds.add(nextViewId);
                            radioButtons.add(currentRadio);
                            ++nextViewId;

                            radioGroup.addView(currentRadio);
                        }
                        // After the group is added, its change listener receives the group, i and
                        // the entry, to record the chosen option.
                        formContainer.addView(radioGroup);
                        //Listener to get Radio Button Values
                        radioGroup.setOnCheckedChangeListener(new ObservationRadioListener(this, radioGroup, i, ui));

                        // Only the label and group ids are recorded; the buttons live inside the
                        // group and are hidden along with it.
                        if (isRepeatGroup) {
                            repeatIdList.put(k);
                            repeatIdList.put(j);
                        }
                    }
                    //StrapSelect
                    if (ui.getType().equals("strapselect")) {
                        // position is the key's index in propertyKeys; a key stored as a radio
                        // property gives -1 there.
                        int position = propertyKeys.indexOf(key);
                        addDropdown(i, position);
                    }
                } //When Properties Data
                else {
                    // Entries without a "type" are built from the schema property. It is turned
                    // back into JSON with Gson, which leaves out null fields by default, so the
                    // presence of "enum" or "format" in that JSON shows which of them the property
                    // defines.
                    com.google.gson.Gson mJsonMapper = new com.google.gson.Gson();
                    int position = propertyKeys.indexOf(key);

                    String inputLine = mJsonMapper.toJson(propertyList.get(position));

                    String type = null, format = null;
                    String eNum = "";
                    int eNumLength = 0;
                    try {

                        JSONObject jsonObj = new JSONObject(inputLine);
                        Iterator<String> keys = jsonObj.keys();
                        while (keys.hasNext()) {
                            String keyValue = keys.next();

                            // Counts the enum values; eNum becomes "enum" only when that key
                            // exists.
                            if (keyValue.equals("enum")) {
                                eNum = keyValue;
                                JSONArray array = jsonObj.getJSONArray(keyValue);
                                eNumLength = array.length();
                                eNum = "enum";
                            }
                            if (keyValue.equals("format")) {
                                format = "format";
                            }
                            if (keyValue.equals("type")) {
                                type = (String) jsonObj.get(keyValue);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A non-empty enum always becomes a dropdown, whatever the property's type.
                    if (!eNum.equals("") && eNumLength != 0) {
                        addDropdown(i, position);
                    } else {
                        // type stays null when the property has no type. Switching on a null
                        // String throws NullPointerException, which loadTemplate's catch logs, and
                        // that stops the build of the later entries.
                        switch (type) {
                            case "integer": {
                                if (propertyList.get(position).getType().equals("integer")) {
                                    String text = ui.getTitle();
                                    int index = text.indexOf("<<");
                                    text = text.substring(index + 2);
                                    String label = text.substring(0, text.indexOf(">>"));
                                    String ContentValue = resourcesTable.getResourceValue(label, language);
                                    currentLabel = new TextView(this);
                                    currentLabel.setText(ContentValue);
                                    currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
                                    currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    currentLabel.setPadding(0, 20, 0, 0);
                                    currentLabel.setTextColor(getResources().getColor(R.color.textcolor));

                                    currentLabel.setId(nextViewId);
                                    views.add(currentLabel);
                                    int k1 = nextViewId;
                                    viewIds.add(k1);
                                    ++nextViewId;

                                    currentEditText = new EditText(this);
                                    currentEditText.setId(nextViewId);
                                    views.add(currentEditText);
                                    int k = nextViewId;

                                    currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                    currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));
                                    // TYPE_CLASS_NUMBER without flags gives a digit keyboard with
                                    // no sign or decimal point.
                                    currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    viewIds.add(nextViewId);
                                    ++nextViewId;

                                    currentEditText.setHint(ui.getPlaceholder());
                                    LinearLayout.LayoutParams paramsEdText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    formContainer.addView(currentLabel, paramsEdText);
                                    formContainer.addView(currentEditText, paramsEdText);
                                    viewsByKey.put(ui.getKey(), currentEditText);
                                    if (isRepeatGroup) {
                                        repeatIdList.put(k1);
                                        repeatIdList.put(k);
                                    }
                                    if (maxLength > 0) {
                                        currentEditText.setMaxEms(maxLength);
                                        currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                                    }
                                    if (minLength > 0) {
                                        currentEditText.setMinEms(minLength);
                                    }
                                    //include required field *
                                    if (requiredField.equals(currentFieldKey)) {
                                        requiredViews.put(ui.getKey(), currentEditText);
                                        SpannableString ss1 = new SpannableString(ContentValue);
                                        labelText = new SpannableStringBuilder();
                                        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue.length(), 0);
                                        labelText.append(ss1);
                                        SpannableString ss2 = new SpannableString("*");
                                        ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                        labelText.append(ss2);
                                        currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);
                                    }
                                    if (patternKey.equals(currentFieldKey)) {
                                        patternViews.put(patternKey, currentEditText);
                                        patterns.put(patternKey, pattern);
                                        pendingList.add(patternMessage);
                                    }
                                    if (isDefault) {
                                        currentEditText.setText(defaultValue);
                                        currentEditText.setEnabled(false);
                                    }
                                }
                                break;
                            }
                            // The checkbox's own text is the label, so no separate TextView is
                            // built. A required checkbox counts as filled only when checked.
                            case "boolean": {

                                String text = ui.getTitle();
                                int index = text.indexOf("<<");
                                text = text.substring(index + 2);
                                String label = text.substring(0, text.indexOf(">>"));
                                String ContentValue = resourcesTable.getResourceValue(label, language);

                                CheckBox cbLbs = new CheckBox(this);

                                cbLbs.setId(nextViewId);
                                cbLbs.setTextColor(getResources().getColor(R.color.textcolor));
                                cbLbs.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                viewIds.add(nextViewId);
                                views.add(cbLbs);
                                cbLbs.setText(ContentValue);

                                // The checkbox is registered under its key; inside a group only
                                // its single id is recorded.
                                viewsByKey.put(ui.getKey(), cbLbs);
                                ++nextViewId;
                                //include required field *
                                if (requiredField.equals(currentFieldKey)) {
                                    requiredViews.put(ui.getKey(), cbLbs);
                                    SpannableString ss1 = new SpannableString(ContentValue);
                                    labelText = new SpannableStringBuilder();
                                    ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue.length(), 0);
                                    labelText.append(ss1);
                                    SpannableString ss2 = new SpannableString("*");
                                    ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                    labelText.append(ss2);
                                    cbLbs.setText(labelText, TextView.BufferType.SPANNABLE);
                                }
                                // Added without layout params, so the container's defaults apply.
                                formContainer.addView(cbLbs);
                                if (isRepeatGroup) {
                                    repeatIdList.put(cbLbs.getId());
                                }
                                break;
                            }
                            // Any other type builds something only when the property has format
                            // "date" or "timepicker"; other types and formats add no view.
                            default:
                                //Format
                                if ("format".equals(format)) {
                                    if (propertyList.get(position).getFormat().equals("date")) {
                                        //Title
                                        String text2 = ui.getTitle();
                                        int index2 = text2.indexOf("<<");
                                        text2 = text2.substring(index2 + 2);
                                        String label2 = text2.substring(0, text2.indexOf(">>"));
                                        String ContentValue2 = resourcesTable.getResourceValue(label2, language);
                                        currentLabel = new TextView(this);
                                        currentLabel.setText(ContentValue2);
                                        currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        currentLabel.setPadding(0, 20, 0, 0);
                                        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));
                                        currentLabel.setId(nextViewId);
                                        views.add(currentLabel);
                                        int k1 = nextViewId;
                                        viewIds.add(k1);
                                        ++nextViewId;

                                        LinearLayout.LayoutParams paramsEdText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        formContainer.addView(currentLabel, paramsEdText);

                                        //EditText
                                        currentEditText = new EditText(this);
                                        currentEditText.setId(nextViewId);
                                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));

                                        Drawable icon = getResources().getDrawable(R.mipmap.ic_date1);
                                        currentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                                        int k = nextViewId;
                                        // Not focusable, so no keyboard opens; the value is set
                                        // only through the picker opened by the click listener.
                                        currentEditText.setFocusable(false);
                                        viewIds.add(nextViewId);
                                        views.add(currentEditText);

                                        viewsByKey.put(ui.getKey(), currentEditText);
                                        //include required field *
                                        if (requiredField.equals(currentFieldKey)) {
                                            requiredViews.put(ui.getKey(), currentEditText);
                                            SpannableString ss1 = new SpannableString(ContentValue2);
                                            labelText = new SpannableStringBuilder();
                                            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue2.length(), 0);
                                            labelText.append(ss1);
                                            SpannableString ss2 = new SpannableString("*");
                                            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                            labelText.append(ss2);
                                            currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);
                                        }
                                        ++nextViewId;

                                        // Date and time inputs both go into dateFields.
                                        dateFields.add(currentEditText);
                                        int id = currentEditText.getId();
                                        final List<Integer> idList = new ArrayList<>();
                                        idList.add(id);
                                        formContainer.addView(currentEditText);
                                        // The listener receives a one-item list holding this
                                        // input's id, and the entry.
                                        currentEditText.setOnClickListener(new DatePickerClickListener(this, idList, ui));
                                        if (isRepeatGroup) {
                                            repeatIdList.put(k1);
                                            repeatIdList.put(k);
                                        }
                                        //Range Validator Module
                                        if (hasDateRange) {
                                            // loadTemplate reads rangeStartDateField and
                                            // rangeEndDateField before calling buildFormField, so
                                            // the entry that declares a range must come no later
                                            // than the date fields it names. A matching field is
                                            // stored under its key and under the literal range
                                            // name.
                                            if (rangeStartField.equals(ui.getKey())) {
                                                dateRangeViews.put(rangeStartField, currentEditText);
                                                dateRangeFields.put(rangeStartName, currentEditText);
                                            }
                                            if (rangeEndField.equals(ui.getKey())) {
                                                dateRangeViews.put(rangeEndField, currentEditText);
                                                dateRangeFields.put(rangeEndName, currentEditText);
                                            }
                                        }
                                    }
                                    //TIME PICKER
                                    if (propertyList.get(position).getFormat().equals("timepicker")) {

                                        //Title
                                        String text2 = ui.getTitle();
                                        int index2 = text2.indexOf("<<");
                                        text2 = text2.substring(index2 + 2);
                                        String label2 = text2.substring(0, text2.indexOf(">>"));
                                        String ContentValue2 = resourcesTable.getResourceValue(label2, language);
                                        currentLabel = new TextView(this);
                                        currentLabel.setText(ContentValue2);
                                        currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
                                        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        currentLabel.setPadding(0, 20, 0, 0);
                                        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));

                                        currentLabel.setId(nextViewId);
                                        views.add(currentLabel);
                                        int k1 = nextViewId;
                                        viewIds.add(k1);
                                        ++nextViewId;
                                        LinearLayout.LayoutParams paramsEdText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        formContainer.addView(currentLabel, paramsEdText);
                                        //EditText
                                        currentEditText = new EditText(this);
                                        currentEditText.setId(nextViewId);
                                        currentEditText.setTextSize(getResources().getDimension(R.dimen.editText_size));
                                        currentEditText.setTextColor(getResources().getColor(R.color.inputcolor));

                                        Drawable icon = getResources().getDrawable(R.drawable.ic_time);

                                        currentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                                        int k = nextViewId;
                                        currentEditText.setFocusable(false);
                                        viewIds.add(nextViewId);

                                        views.add(currentEditText);
                                        viewsByKey.put(ui.getKey(), currentEditText);
                                        //include required field *
                                        if (requiredField.equals(currentFieldKey)) {
                                            requiredViews.put(ui.getKey(), currentEditText);
                                            SpannableString ss1 = new SpannableString(ContentValue2);
                                            labelText = new SpannableStringBuilder();
                                            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue2.length(), 0);
                                            labelText.append(ss1);
                                            SpannableString ss2 = new SpannableString("*");
                                            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                                            labelText.append(ss2);
                                            currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);
                                        }
                                        ++nextViewId;

                                        dateFields.add(currentEditText);
                                        int id = currentEditText.getId();
                                        // Two lists holding the same id are built, one for each
                                        // listener argument.
                                        final List<Integer> idList = new ArrayList<>();
                                        int id1 = currentEditText.getId();
                                        final List<Integer> idList1 = new ArrayList<>();
                                        idList.add(id);
                                        idList1.add(id1);
                                        formContainer.addView(currentEditText);
                                        currentEditText.setOnClickListener(new ObservationTimePickerClickListener(this, idList, idList1));
                                        if (isRepeatGroup) {
                                            repeatIdList.put(k1);
                                            repeatIdList.put(k);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }


    //Load Form Fields
    void loadTemplate(ArrayList<UI> alUi) {
        //Get Properties Data
        try {
            // Works in two passes. The first sorts the schema's properties into radio and plain
            // lists and fills allKeys; the second walks TemplateForm, builds each entry and adds
            // its parsed object to alUi. A null templateSchema makes length() throw
            // NullPointerException, so a missing schema and an empty one both end in the log-only
            // catch.
            if (templateSchema.length() == 0) {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            } else {
                // The schema is copied through its JSON text before reading. "properties" and
                // "required" must both exist: a missing "required" throws JSONException before any
                // key is added, so allKeys stays empty and the second pass builds no field.
                JSONObject json = new JSONObject(templateSchema.toString()).getJSONObject("TemplateSchema");
                schemaProperties = json.getJSONObject("properties");
                requiredFields = json.getJSONArray("required");

                Iterator<?> keys = schemaProperties.keys();
                while (keys.hasNext()) {

                    String key = (String) keys.next();
                    // Every property value must be a JSON object for this cast.
                    JSONObject jObject = (JSONObject) schemaProperties.get(key);
                    allKeys.add(key);
                    Iterator<?> keys1 = jObject.keys();
                    // Reset for every property, so a property counts as a radio only through its
                    // own meta.fieldtype.
                    isPlainProperty = true;

                    while (keys1.hasNext()) {
                        String key1 = (String) keys1.next();

                        if (key1.equals("meta")) {
                            JSONObject jObj = (JSONObject) jObject.get(key1);
                            Iterator<String> keys2 = jObj.keys();
                            while (keys2.hasNext()) {
                                String keyValue = keys2.next();
                                if (keyValue.equals("fieldtype")) {
                                    String keyVal = (String) jObj.get(keyValue);
                                    if (keyVal.equals("radios")) {
                                        isPlainProperty = false;
                                    }
                                }
                            }
                        }
                        // This runs once per sub-key, putting the same pattern again each time.
                        if (jObject.has("pattern")) {
                            String patternKey = (String) jObject.get("pattern");
                            patternsByKey.put(key, patternKey);
                        }
                    }
                    // The key and its parsed object are appended to the parallel lists at the same
                    // index.
                    if (!isPlainProperty) {
                        com.google.gson.Gson mJsonMapper = new com.google.gson.Gson();
                        radioKeys.add(key);
                        // Gson maps the property's JSON onto RadioProp, and below onto Properties,
                        // by field name.
                        RadioProp radioProp = mJsonMapper.fromJson(jObject.toString(), RadioProp.class);
                        radioPropList.add(radioProp);
                    } else {
                        com.google.gson.Gson mJsonMapper = new com.google.gson.Gson();
                        propertyKeys.add(key);
                        Properties properties = mJsonMapper.fromJson(jObject.toString(), Properties.class);
                        propertyList.add(properties);
                    }
                }
            }
        } catch (final NullPointerException ne) {
            Log.d("NullPointer Exception", String.valueOf(ne));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //To build Form Fields
        try {
            if (templateSchema.length() == 0) {
                throw new NullPointerException("Could not found Template schema value from provided objects");
            } else {
                // The order of TemplateForm is the order in which fields appear on screen.
                templateForm = new JSONObject(templateSchema.toString()).getJSONArray("TemplateForm");
                for (int i = 0; i < templateForm.length(); i++) {
                    // Reset for each entry so that an entry without "type" is recognised.
                    currentType = "";
                    currentTag = "";
                    currentFormJson = templateForm.getJSONObject(i);

                    Iterator<?> key = currentFormJson.keys();

                    while (key.hasNext()) {
                        String formKey = (String) key.next();

                        if (formKey.equals("type"))
                            currentTag = "type";

                        try {
                            if (formKey.equals("type")) {

                                currentType = (String) currentFormJson.get(formKey);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // conditionField keeps its old value when an entry has no "condition".
                            if (formKey.equals("condition")) {
                                conditionField = (String) currentFormJson.get(formKey);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (formKey.equals("meta")) {
                            JSONObject jObj = (JSONObject) currentFormJson.get(formKey);
                            if (jObj.has("DataTextField")) {
                                String dataTextField = jObj.getString("DataTextField");
                                dataTextFields.put((String) currentFormJson.get("key"), dataTextField);
                            }

                        }
                    }
                    // Entries of any type other than "conditional", including no type, are built
                    // directly. A "conditional" entry's "items" are built as one group whose view
                    // ids are collected.
                    if (!currentType.equals("conditional")) {
                        isRepeatGroup = false;
                        com.google.gson.Gson mUiMapper = new com.google.gson.Gson();
                        currentUi = mUiMapper.fromJson(currentFormJson.toString(), UI.class);
                        // The range keys are read before building, so the entry's own field can be
                        // a range endpoint.
                        if (currentFormJson.has("rangeStartDateField")) {
                            hasDateRange = true;
                            rangeStartField = currentFormJson.getString("rangeStartDateField");
                            rangeStartName = "rangeStartDateField";
                        }
                        if (currentFormJson.has("rangeEndDateField")) {
                            hasDateRange = true;
                            rangeEndField = currentFormJson.getString("rangeEndDateField");
                            rangeEndName = "rangeEndDateField";
                        }
                        //Checking for DataTextField
                        if (currentFormJson.has("meta")) {
                            JSONObject jObj = (JSONObject) currentFormJson.get("meta");
                            if (jObj.has("DataTextField")) {
                                String dataTextField = jObj.getString("DataTextField");
                                dataTextFields.put((String) currentFormJson.get("key"), dataTextField);
                            }

                        }
                        // alUi receives every built entry, group items included, in screen order.
                        alUi.add(currentUi);
                        // A NullPointerException from buildFormField escapes to the catch at the
                        // end of this method, so the remaining entries are not built.
                        buildFormField(currentUi);
                    } else {

                        isRepeatGroup = true;
                        JSONArray repeatGroupArray = currentFormJson.getJSONArray("items");
                        int length = repeatGroupArray.length();
                        repeatIdList = new JSONArray();
                        // y goes up once per item, so after a completed loop it equals length and
                        // the group's ids are stored. An exception inside the loop skips that step
                        // along with the rest of the method.
                        int y = 0;
                        for (repeatIndex = 0; repeatIndex < repeatGroupArray.length(); repeatIndex++) {

                            y++;
                            currentType = "";
                            currentTag = "";
                            currentFormJson = repeatGroupArray.getJSONObject(repeatIndex);

                            Iterator<?> key2 = currentFormJson.keys();
                            while (key2.hasNext()) {
                                String formKey = (String) key2.next();
                                if (formKey.equals("type"))
                                    currentTag = "type";
                                try {
                                    if (formKey.equals("type")) {

                                        currentType = (String) currentFormJson.get(formKey);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (formKey.equals("meta")) {
                                    JSONObject jObj = (JSONObject) currentFormJson.get(formKey);
                                    if (jObj.has("DataTextField")) {
                                        String dataTextField = jObj.getString("DataTextField");
                                        dataTextFields.put((String) currentFormJson.get("key"), dataTextField);
                                    }
                                }

                            }

                            com.google.gson.Gson mUiMapper = new com.google.gson.Gson();
                            currentUi = mUiMapper.fromJson(currentFormJson.toString(), UI.class);
                            if (currentFormJson.has("rangeStartDateField")) {
                                hasDateRange = true;
                                rangeStartField = currentFormJson.getString("rangeStartDateField");
                                rangeStartName = "rangeStartDateField";
                            }
                            if (currentFormJson.has("rangeEndDateField")) {
                                hasDateRange = true;
                                rangeEndField = currentFormJson.getString("rangeEndDateField");
                                rangeEndName = "rangeEndDateField";
                            }
                            alUi.add(currentUi);
                            repeatItemAdded = true;
                            buildFormField(currentUi);
                        }
                        if (length == y) {
                            try {
                                // The group's ids are stored under its condition text, which the
                                // show and hide methods later split into field and value.
                                // hideRepeatGroups then hides the views of every group stored so
                                // far, so each group starts hidden.
                                pendingForm.put(conditionField, repeatIdList);
                                hideRepeatGroups();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            Log.d("NullPointer Exception", String.valueOf(ne));
        }
    }

    //Validate Form Before Saving
    final void validateForm() {

        // Makes three passes over the direct children of formContainer, each skipping children
        // that are not VISIBLE: required inputs, then regex patterns, then the start and end
        // dates. total counts required views checked and otherCount those filled; isValid is set
        // only when the counts agree and no date error was found.
        View viewCheck = new View(this);
        int count = formContainer.getChildCount();
        int otherCount = 0, total = 0;
        for (int i = 0; i < count; i++) {
            View view = formContainer.getChildAt(i);   //Check View Visibility
            if (view.getVisibility() == View.VISIBLE) {
                view = formContainer.getChildAt(i);
                for (String key : requiredViews.keySet()) {
                    // Every required view is a direct child of formContainer, so it is found here.
                    // A hidden required field is skipped and does not block saving.
                    if (requiredViews.get(key).equals(view)) {

                        if (view instanceof EditText) {
                            total++;
                            EditText editText = (EditText) view;
                            if (!editText.getText().toString().isEmpty()) {
                                otherCount++;
                                editText.setError(null);
                            } else {
                                // The error text shown is the field key, not the translated label.
                                editText.setError(key);
                            }
                        }
                        if (view instanceof Spinner) {
                            total++;
                            Spinner spinner = (Spinner) view;
                            // Compared with the same "---Select---" literal that emptyChoices
                            // holds. The error goes on the spinner's selected item view when that
                            // view is a TextView.
                            if (!String.valueOf(spinner.getSelectedItem()).equals("---Select---")) {
                                otherCount++;
                                View selectedView = spinner.getSelectedView();
                                //Check for the TextView
                                if (selectedView != null && selectedView instanceof TextView)
                                    ((TextView) selectedView).setError(null);
                            } else {
                                //Set error message on TextView
                                View selectedView = spinner.getSelectedView();
                                if (selectedView != null && selectedView instanceof TextView) {
                                    TextView textView = (TextView) selectedView;
                                    textView.setError(key);
                                }
                            }
                        }
                        // A group counts as filled when any button is checked, and then the errors
                        // on every radio button in the form are cleared. An unchecked group gets
                        // no error mark; it only fails the count.
                        if (view instanceof RadioGroup) {

                            total++;
                            //RadioGroup
                            RadioGroup radioGroup = (RadioGroup) view;
                            int Id = radioGroup.getCheckedRadioButtonId();
                            if (Id != -1) {
                                otherCount++;
                                for (int k = 0; k < radioIds.size(); k++) {
                                    RadioButton radioButton = (RadioButton) findViewById(radioIds.get(k));
                                    radioButton.setError(null);
                                }
                            }
                        }
                        if (view instanceof CheckBox) {
                            total++;
                            CheckBox cb = (CheckBox) view;
                            if (cb.isChecked()) {
                                otherCount++;
                            } else {
                                cb.setError(key);
                            }
                        }
                        if (view instanceof HorizontalScrollView) {
                            total++;
                            HorizontalScrollView horiView = (HorizontalScrollView) view;
                            // The strip is the scroll view's first child, the layout added when
                            // the upload field was built.
                            int sView = ((LinearLayout) horiView.getChildAt(0)).getChildCount();

                            if (sView > 0) {
                                otherCount++;
                            }
                        }
                    }
                }
            }

        }
        int patternCount = 0, patternCheckCount = 0;
        for (int i = 0; i < count; i++) {
            View view = formContainer.getChildAt(i);   //Check View Visibility
            if (view.getVisibility() == View.VISIBLE) {
                view = formContainer.getChildAt(i);
                for (String key2 : patternViews.keySet()) {
                    if (patternViews.get(key2).equals(view)) {
                        if (view instanceof EditText) {
                            patternCount++;
                            for (String key1 : patterns.keySet()) {
                                if (key1.equals(key2)) {
                                    String patternString = patterns.get(key1);
                                    EditText editText = (EditText) view;
                                    String editTextString = String.valueOf(editText.getText());
                                    // matches() needs the whole text to fit the pattern, so
                                    // "[0-9]+" rejects "12a" and also an empty field.
                                    Pattern patternCheck1 = Pattern.compile(patternString);
                                    Matcher matcher = patternCheck1.matcher(editTextString);

                                    if (matcher.matches()) {
                                        patternCheckCount++;
                                    } else {
                                        // Messages are taken from pendingList by the field's
                                        // position among pattern fields.
                                        editText.setError(pendingList.get(patternPosition(i)));
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        String fromDate = "", toDate = "";
        boolean flagDate = true;
        // The end date can only be compared with the start once both have been read. The parse and
        // compare below run for every visible child, after that child's collection step.
        for (int i = 0; i < count; i++) {
            View view = formContainer.getChildAt(i);   //Check View Visibility
            if (view.getVisibility() == View.VISIBLE) {
                view = formContainer.getChildAt(i);
                for (String key : dateRangeViews.keySet()) {
                    if (dateRangeViews.get(key).equals(view)) {
                        if (view instanceof EditText) {
                            for (String key1 : dateRangeFields.keySet()) {
                                if (dateRangeFields.get(key1).equals(view)) {
                                    if (key1.equals("rangeStartDateField")) {
                                        EditText editText = (EditText) view;
                                        fromDate = String.valueOf(editText.getText());
                                    }
                                    if (key1.equals("rangeEndDateField")) {
                                        EditText editText = (EditText) view;
                                        toDate = String.valueOf(editText.getText());
                                    }
                                }
                            }

                        }
                    }
                }

                try {

                    // Dates must be in yyyy-MM-dd form; text that fails to parse throws
                    // ParseException, which is only printed and skips the comparison. With an end
                    // date but no start, d1 is null and Date.after throws NullPointerException,
                    // which is also only printed, so no error is shown.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date d1 = null, d2 = null;
                    if (!fromDate.equals("")) {
                        d1 = sdf.parse(fromDate);
                    }
                    if (!toDate.equals("")) {
                        d2 = sdf.parse(toDate);
                    }
                    if (d2 != null) {
                        // Equal dates pass. Once a failure has shown the dialog, flagDate is
                        // false, and the same failing comparison on later children shows nothing
                        // more.
                        if (d2.after(d1) || d2.equals(d1)) {
                            flagDate = true;
                        } else if (flagDate) {
                            flagDate = false;
                            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                            alertDialog.setTitle(getResources().getString(R.string.datevalidtitle));
                            alertDialog.setMessage(getResources().getString(R.string.datevalidmsg));
                            // Setting Icon to Dialog
                            alertDialog.setIcon(R.drawable.ic_error_outline);
                            alertDialog.setCancelable(false);
                            alertDialog.setButton(getResources().getString(R.string.ok), new DismissObservationDialogListener(this, alertDialog));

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
        // All three conditions must hold together; any single failure leaves isValid unchanged.
        if (otherCount == total && flagDate && patternCheckCount == patternCount) {
            isValid = true;

        }
    }

    /**
     * Counts how many of the first childIndex children of formContainer are pattern inputs, hidden
     * ones included, which gives the index of the message in pendingList. For example, with
     * pattern inputs at children 2 and 5, childIndex 5 returns 1, the second message.
     */
    private int patternPosition(int childIndex) {
        int position = 0;
        for (int j = 0; j < childIndex; j++) {
            if (patternViews.containsValue(formContainer.getChildAt(j))) {
                position++;
            }
        }
        return position;
    }

    /**
     * Opens the save confirmation from the dialogbox layout, and it cannot be cancelled. The
     * ripple views and the buttons inside them get separate listeners, each given this activity.
     */
    final void showSaveDialog() {
        dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox);
        yesRipple = (RippleView) dialog.findViewById(R.id.rippleYes);
        noRipple = (RippleView) dialog.findViewById(R.id.rippleNo);

        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(false);
        dialog.show();

        // btnYes and btnNO are looked up in the dialog's own layout, not in the activity's.
        Button button = (Button) dialog.findViewById(R.id.btnYes);
        Button noButton = (Button) dialog.findViewById(R.id.btnNO);

        yesRipple.setOnRippleCompleteListener(new SubmitObservationListener(this));
        button.setOnClickListener(new NoOpReadingSaveYesClickListener(this));
        noRipple.setOnRippleCompleteListener(new DismissReadingDialogListener(this));

        noButton.setOnClickListener(new ObservationClickListener(this));
    }

    // Shows the views bound to "fieldKey == selectedValue" and hides the other values of that field
    void toggleDependentFields(String selectedValue, String fieldKey) {
        // For every pendingForm key whose field part equals fieldKey, the ids under the key whose
        // value equals selectedValue are made visible. hideDependentFields then hides the ids
        // under that field's other values, so a view listed under both ends up hidden.
        try {
            formValuesCopy = new JSONObject(String.valueOf(pendingForm));
            Iterator<?> keys = formValuesCopy.keys();
            while (keys.hasNext()) {
                currentKey = (String) keys.next();
                // Condition keys are split at their last "." and their last "==", dropping one
                // quote on each side of the value: "model.WellType=='Open'" gives the field
                // "WellType" and the value "Open". A "." inside the value would move the split
                // point.
                int startIndex = Integer.valueOf(currentKey.lastIndexOf("."));
                int lastIndex = Integer.valueOf(currentKey.lastIndexOf("=="));
                int endIndex = currentKey.length() - 1;
                fieldKeyToMatch = currentKey.substring(startIndex + 1, lastIndex);
                String fieldValue = currentKey.substring(lastIndex + 3, endIndex);
                if (fieldKeyToMatch.equals(fieldKey)) {
                    if (fieldValue.equals(selectedValue)) {
                        JSONArray jsonArray = formValuesCopy.getJSONArray(currentKey);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            int childView = jsonArray.getInt(j);
                            // views.get works here because each view's id equals its index in
                            // views.
                            View view = views.get(childView);
                            // EditText, Button, RadioButton and CheckBox are TextView subclasses,
                            // so the TextView branch catches them; every branch has the same
                            // effect of making the view visible.
                            if (view instanceof ImageView) {
                                ImageView imageView = (ImageView) view;
                                imageView.setVisibility(View.VISIBLE);
                            } else if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                textView.setVisibility(View.VISIBLE);
                            } else if (view instanceof EditText) {
                                EditText editText = (EditText) view;
                                editText.setVisibility(View.VISIBLE);
                            } else if (view instanceof Spinner) {
                                Spinner spinner = (Spinner) view;
                                spinner.setVisibility(View.VISIBLE);
                            } else if (view instanceof Button) {
                                Button button = (Button) view;
                                button.setVisibility(View.VISIBLE);
                            } else if (view instanceof LinearLayout) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                linearLayout.setVisibility(View.VISIBLE);
                            } else if (view instanceof RadioButton) {
                                RadioButton radioButton = (RadioButton) view;
                                radioButton.setVisibility(View.VISIBLE);
                            } else if (view instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) view;
                                checkBox.setVisibility(View.VISIBLE);
                            } else if (view instanceof View) {
                                View view1 = (View) view;
                                view1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Runs once for each key of this field, whether or not its value matched; each
                    // run hides the same set of views.
                    hideDependentFields(selectedValue);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the keys whose field part equals fieldKeyToMatch, as left by toggleDependentFields,
     * and whose value differs from selectedValue, then hides every view they list.
     */
    private void hideDependentFields(String selectedValue) {
        try {
            formValuesCopy = new JSONObject(String.valueOf(pendingForm));
            Iterator<?> keys = formValuesCopy.keys();
            //Condition keys of the same field with another value
            JSONArray previousKey = new JSONArray();
            while (keys.hasNext()) {
                currentKey = (String) keys.next();
                int startIndex = Integer.valueOf(currentKey.lastIndexOf("."));
                int lastIndex = Integer.valueOf(currentKey.lastIndexOf("=="));
                int endIndex = currentKey.length() - 1;
                String keyToMatch = currentKey.substring(startIndex + 1, lastIndex);
                String fieldValue = currentKey.substring(lastIndex + 3, endIndex);

                if (fieldKeyToMatch.equals(keyToMatch)) {
                    if (!fieldValue.equals(selectedValue)) {

                        previousKey.put(currentKey);


                    }
                }
            }

            for (int k = 0; k < previousKey.length(); k++) {
                String currentKey1 = (String) previousKey.get(k);
                // The ids are read from pendingForm itself rather than from the copy iterated
                // above.
                JSONArray jsonArray2 = pendingForm.getJSONArray(currentKey1);
                for (int i = 0; i < jsonArray2.length(); i++) {
                    int childView = jsonArray2.getInt(i);
                    View view = views.get(childView);
                    if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        imageView.setVisibility(View.GONE);
                    } else if (view instanceof EditText) {
                        EditText editText = (EditText) view;
                        editText.setVisibility(View.GONE);
                    } else if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        textView.setVisibility(View.GONE);
                    } else if (view instanceof Spinner) {
                        Spinner spinner = (Spinner) view;
                        // A spinner is reset to the placeholder before it is hidden, so a hidden
                        // dropdown reads as unanswered.
                        spinner.setSelection(0);
                        spinner.setVisibility(View.GONE);
                    } else if (view instanceof Button) {
                        Button button = (Button) view;
                        button.setVisibility(View.GONE);
                    } else if (view instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) view;
                        linearLayout.setVisibility(View.GONE);
                    } else if (view instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) view;
                        radioButton.setVisibility(View.GONE);
                    } else if (view instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view;
                        checkBox.setVisibility(View.GONE);
                    } else if (view instanceof View) {
                        View view1 = (View) view;
                        view1.setVisibility(View.GONE);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides every id under every key in pendingForm and resets spinners to the placeholder.
     * loadTemplate calls it after storing each group, so groups built earlier are hidden again
     * too.
     */
    private void hideRepeatGroups() {
        try {
            formValuesCopy = new JSONObject(String.valueOf(pendingForm));
            Iterator<?> keys = formValuesCopy.keys();
            while (keys.hasNext()) {
                currentKey = (String) keys.next();
                JSONArray jsonArray = formValuesCopy.getJSONArray(currentKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    int childView = jsonArray.getInt(i);
                    View view = views.get(childView);
                    if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        imageView.setVisibility(View.GONE);
                    } else if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        textView.setVisibility(View.GONE);
                    } else if (view instanceof EditText) {
                        EditText editText = (EditText) view;
                        editText.setVisibility(View.GONE);
                    } else if (view instanceof Spinner) {
                        Spinner spinner = (Spinner) view;
                        spinner.setVisibility(View.GONE);
                        spinner.setSelection(0);
                    } else if (view instanceof Button) {
                        Button button = (Button) view;
                        button.setVisibility(View.GONE);
                    } else if (view instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) view;
                        linearLayout.setVisibility(View.GONE);
                    } else if (view instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) view;
                        radioButton.setVisibility(View.GONE);
                    } else if (view instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view;
                        checkBox.setVisibility(View.GONE);
                    } else if (view instanceof View) {
                        View view1 = (View) view;
                        view1.setVisibility(View.GONE);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the spinner of the current location field (District, Block, Panchayat, Village or
     * Habitation) from the address cache of the logged-in user. The spinner is fetched through
     * viewsByKey, so addDropdown must register it there first.
     */
    private void loadLocationSpinners() {
        ArrayList<String> dataVal = new ArrayList<>();
        if (currentUi.getKey().equals("District") || currentUi.getKey().equals("Block") || currentUi.getKey().equals("Panchayat") || currentUi.getKey().equals("Village") || currentUi.getKey().equals("Habitation")) {
            AddressControlStore store = new AddressControlStore(getApplicationContext());
            // The cache is looked up by the logged-in user's id.
            JSONObject responseAddresses = store.getAddresses(loginUserId);
            try {
                if (responseAddresses.length() != 0 || responseAddresses != null) {
                    // A new list and adapter are made for this call, so only this spinner's items
                    // change.
                    spinnerItems = new ArrayList<>(Arrays.asList(emptyChoices));
                    spinnerAdapter = new ArrayAdapter<>(Observation_Well_Reading.this, R.layout.spinner_item, spinnerItems);

                    String key = currentUi.getKey();
                    Spinner spinner = (Spinner) viewsByKey.get(key);
                    spinner.setAdapter(spinnerAdapter);
                    // Each element of "Response" may hold an array under the field key whose
                    // objects carry the name under that same key, for example
                    // {"District":[{"District":"Alpha$7"}]}.
                    JSONArray resultResponse = responseAddresses.getJSONArray("Response");
                    for (int i = 0; i < resultResponse.length(); i++) {
                        JSONObject jsonObject = resultResponse.getJSONObject(i);
                        JSONArray responseValue = new JSONArray();
                        if (jsonObject.has(key)) {
                            responseValue = jsonObject.getJSONArray(key);
                        }
                        try {
                            if (responseValue == null || responseValue.length() == 0) {
                                throw new NullPointerException("Could not found default value from provided objects");
                            } else {

                                // dataVal is shared across all elements, so s counts every value
                                // collected so far, not only this element's.
                                for (int p = 0; p < responseValue.length(); p++) {
                                    JSONObject jsonObject1 = responseValue.getJSONObject(p);
                                    dataVal.add(jsonObject1.getString(key));
                                }
                                int s = dataVal.size();
                                // Items are added only while exactly one value has been collected
                                // in total; with more, the adapter is just set again. A value is
                                // split at "$" and the part before it is shown, so "Alpha$7" shows
                                // "Alpha", with valueByName mapping "Alpha" to "Alpha$7".
                                if (s != 0 && s <= 1) {
                                    for (int k = 0; k < dataVal.size(); k++) {
                                        String blockName = dataVal.get(k);
                                        String[] name = blockName.split("\\$");
                                        valueByName.put(name[0], blockName);
                                        String nameSplit = name[0].concat(key);
                                        keyValueJson.put(nameSplit, blockName);

                                        spinnerItems.add(name[0]);
                                        // The HashSet drops duplicates but loses order, so the
                                        // list is sorted again case-insensitively; "---Select---"
                                        // stays first because "-" sorts before letters and digits.
                                        Set<String> hs = new HashSet<String>();
                                        hs.addAll(spinnerItems);
                                        spinnerItems.clear();
                                        spinnerItems.addAll(hs);
                                        Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                        spinnerAdapter.notifyDataSetChanged();
                                    }

                                    if (s == 1) {
                                        // The selection is locked only when the list holds just
                                        // the placeholder and one name.
                                        if (spinnerItems.size() > 2)
                                            continue;

                                        // With one value, the spinner is preselected at index 1,
                                        // the only real option, and disabled.
                                        spinner.setSelection(1);
                                        spinner.setEnabled(false);
                                        spinnerAdapter.notifyDataSetChanged();

                                    }
                                } else {
                                    // With more than one collected value, the spinner keeps the
                                    // items it already has.
                                    spinner.setAdapter(spinnerAdapter);
                                    spinnerAdapter.notifyDataSetChanged();
                                }


                            }
                        } catch (final NullPointerException ne) {
                            Log.d("NullPointer Exception", String.valueOf(ne));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //dropdown
    @SuppressLint("SetTextI18n")
    private void addDropdown(int i, int position) {
        // Builds a label, a Spinner and a 1-pixel grey divider for the current entry. For location
        // keys the spinner is filled from the address cache; otherwise it comes from the entry's
        // titleMap, the spinner master table named by meta.DataTextField or by the key, or the
        // property's enum. It reads currentUi and currentFormJson rather than parameters, and
        // position must be a valid index in propertyList.
        int k;
        ResourcesTable resourcesTable = new ResourcesTable(getApplicationContext());
        LinearLayout.LayoutParams paramsW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Properties properties = propertyList.get(position);
        String text = currentUi.getTitle();
        int index = text.indexOf("<<");
        text = text.substring(index + 2);
        String label = text.substring(0, text.indexOf(">>"));
        String ContentValue = resourcesTable.getResourceValue(label, language);

        currentLabel = new TextView(Observation_Well_Reading.this);
        currentLabel.setText(ContentValue);

        currentLabel.setId(nextViewId);
        views.add(currentLabel);
        k = nextViewId;
        currentLabel.setTextColor(getResources().getColor(R.color.textcolor));
        currentLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        currentLabel.setPadding(0, 20, 0, 0);
        currentLabel.setTextSize(getResources().getDimension(R.dimen.album_title));
        viewIds.add(nextViewId);

        ++nextViewId;
        Spinner spinner = new Spinner(this);
        spinner.setId(nextViewId);
        views.add(spinner);
        //Required Field
        if (requiredField.equals(currentFieldKey)) {
            requiredViews.put(currentUi.getKey(), spinner);
            SpannableString ss1 = new SpannableString(ContentValue);
            labelText = new SpannableStringBuilder();
            ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ContentValue.length(), 0);
            labelText.append(ss1);
            SpannableString ss2 = new SpannableString("*");
            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
            labelText.append(ss2);
            currentLabel.setText(labelText, TextView.BufferType.SPANNABLE);
        }
        if ("".equals(currentFieldKey)) {
            patternViews.put(patternMessage, currentEditText);
            patterns.put(patternMessage, pattern);
        }

        // Registered before the location branch below, which looks the spinner up by key.
        viewsByKey.put(currentUi.getKey(), spinner);
        // m is the spinner's id; for location fields it is also recorded in hiddenRoots.
        int m = nextViewId;
        viewIds.add(nextViewId);

        ++nextViewId;
        View viewSpinner = new View(this);
        viewSpinner.setId(nextViewId);
        int b = nextViewId;
        views.add(viewSpinner);

        viewSpinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // A full-width, 1-pixel grey line drawn under the spinner.
        viewSpinner.setBackgroundColor(Color.parseColor("#8c8c8c"));

        ++nextViewId;
        formContainer.addView(currentLabel, paramsW);
        formContainer.addView(spinner);
        formContainer.addView(viewSpinner);

        // The location keys take their items from the address cache instead of the schema.
        if (currentUi.getKey().equals("District") || currentUi.getKey().equals("Block") || currentUi.getKey().equals("Panchayat") || currentUi.getKey().equals("Village") || currentUi.getKey().equals("Habitation")) {
            hiddenRoots.put(m);
            loadLocationSpinners();
        } else {
            try {
                ArrayList eNums = properties.getE_num();

                // A property without enum values is filled from titleMap when the entry has one,
                // or else from the master table when the entry has meta. With neither, it keeps
                // only the placeholder.
                if (eNums == null) {
                    spinnerItems = new ArrayList<>(Arrays.asList(emptyChoices));
                    spinnerAdapter = new ArrayAdapter<>(Observation_Well_Reading.this, R.layout.spinner_item, spinnerItems);
                    spinner.setAdapter(spinnerAdapter);
                    spinnerAdapter.notifyDataSetChanged();

                    SpinnerTable spinnerTable = new SpinnerTable(getApplicationContext());
                    String key = currentUi.getKey();
                    if (currentFormJson.has("titleMap")) {
                        JSONArray mapArray = currentFormJson.getJSONArray("titleMap");
                        JSONObject object;
                        spinnerItems = new ArrayList<>(Arrays.asList(emptyChoices));
                        spinnerAdapter = new ArrayAdapter<>(Observation_Well_Reading.this, R.layout.spinner_item, spinnerItems);

                        spinner.setAdapter(spinnerAdapter);

                        // titleMap items keep their template order; the name is shown and the
                        // value is stored in valueByName.
                        for (int j = 0; j < mapArray.length(); j++) {
                            object = mapArray.getJSONObject(j);
                            String value = object.getString("value");
                            String name = object.getString("name");
                            valueByName.put(name, value);
                            spinnerItems.add(name);

                            spinnerAdapter.notifyDataSetChanged();
                        }

                    } else if (currentFormJson.has("meta")) {
                        JSONObject jObj = (JSONObject) currentFormJson.get("meta");
                        String dataTextField;
                        if (jObj.has("DataTextField")) {
                            dataTextField = jObj.getString("DataTextField");
                        } else {
                            dataTextField = key;
                        }
                        // A null mapObject leaves the spinner with only the placeholder.
                        JSONObject mapObject = spinnerTable.getSpinnerMasterData(dataTextField, loginUserId, templateName);
                        if (mapObject != null) {

                            JSONArray mapResponse = mapObject.getJSONArray("ResponseValue");
                            spinnerItems = new ArrayList<>(Arrays.asList(emptyChoices));
                            spinnerAdapter = new ArrayAdapter<>(Observation_Well_Reading.this, R.layout.spinner_item, spinnerItems);

                            spinner.setAdapter(spinnerAdapter);

                            for (int i1 = 0; i1 < mapResponse.length(); i1++) {
                                JSONObject mapObj = mapResponse.getJSONObject(i1);

                                // Rows with an empty name are skipped, and the rest are sorted
                                // case-insensitively below.
                                if (!mapObj.getString("name").isEmpty()) {
                                    valueByName.put(mapObj.getString("name"), mapObj.getString("value"));
                                    spinnerItems.add(mapObj.getString("name"));
                                }

                            }
                            Collections.sort(spinnerItems, String.CASE_INSENSITIVE_ORDER);
                            spinnerAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    //Dynamic Enum
                    spinnerItems = new ArrayList<>(Arrays.asList(emptyChoices));
                    spinnerAdapter = new ArrayAdapter<>(Observation_Well_Reading.this, R.layout.spinner_item, spinnerItems);

                    spinner.setAdapter(spinnerAdapter);
                    for (int y = 0; y < eNums.size(); y++) {

                        ((List) spinnerItems).add(eNums.get(y));
                        // LinkedHashSet drops duplicates while keeping first-seen order, so the
                        // enum ["A","B","A"] gives "---Select---", "A", "B".
                        Set<String> hs = new LinkedHashSet<>();
                        hs.addAll(spinnerItems);
                        spinnerItems.clear();
                        spinnerItems.addAll(hs);
                        spinnerAdapter.notifyDataSetChanged();

                    }
                }

            } catch (final NullPointerException ne) {
                Log.d("NullPointer Exception", String.valueOf(ne));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The listener receives i, the field's index in allKeys.
        spinner.setOnItemSelectedListener(new SpinnerSelectListener(this, i));

        // Records the label, spinner and divider ids so that the group's condition hides all three
        // together.
        if (isRepeatGroup) {
            repeatIdList.put(k);
            repeatIdList.put(m);
            repeatIdList.put(b);
        }

    }
}
