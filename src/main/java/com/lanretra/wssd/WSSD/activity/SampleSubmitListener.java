/*
 * Saves the sample collection form as one local SanitationReport row after the submit ripple
 * finishes. With GPS on, it reads coordinates from a new LocationService, then goes through the
 * visible and invisible children of activity.rootLayout. Each child is matched against the views
 * in activity.dataObject, and each matched value is written into activity.savedResponse according
 * to the widget type. Coordinates, workflow status, meta and history JSON are added, and FormDao
 * inserts the row. Success clears captured images and finishes the activity, while a failed insert
 * only closes the dialog. With GPS off, nothing is saved and the location prompt runs instead.
 */
package com.lanretra.wssd.WSSD.activity;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.LocationService;

import app.cache.FormDao;
import app.model.SanitationReport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class SampleSubmitListener implements RippleView.OnRippleCompleteListener {
    /**
     * Owning form activity. savedResponse is never reset here, so keys from an earlier submit stay
     * in it unless this pass overwrites them.
     */
    final Record_Sample_Collection_Details activity;

    SampleSubmitListener(Record_Sample_Collection_Details activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {

        // Check for GPS
        if (activity.syncService.isGpsEnabled()) {

            // start location service here
            activity.syncService = new LocationService(activity.context);
            // The GPS check ran on the previous syncService, so one must already exist before the
            // first submit. The coordinates come from the fresh instance.
            activity.latitude = activity.syncService.getLatitude();
            activity.longitude = activity.syncService.getLongitude();

            // The check below skips GONE children; VISIBLE and INVISIBLE children are both read.
            int childCount = activity.rootLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
            // filter only visible entities and parse all elements
                if(activity.rootLayout.getChildAt(i).getVisibility() == View.VISIBLE || activity.rootLayout.getChildAt(i).getVisibility() == View.INVISIBLE) {
                    final View view = activity.rootLayout.getChildAt(i);
                    // A view registered under several keys in dataObject is written under each of
                    // them.
                    for (String viewKey : activity.dataObject.keySet()) {

                        // Values are stored under the same key the view has in dataObject.
                        String internalKey = viewKey;

                        // match views from json template and layout
                        if (activity.dataObject.get(viewKey).equals(view)) {

                            // check if views is instance of `Edittext` class type
                            if (view instanceof EditText) {

                                EditText editText = (EditText) view;
                                String viewValue = String.valueOf(editText.getText());
                                // getInputType holds class and flag bits together, so a number
                                // field that also carries, for example, the decimal flag does not
                                // equal TYPE_CLASS_NUMBER.
                                Integer inputType = editText.getInputType();

                                // Only an exact TYPE_CLASS_NUMBER takes this branch. Number fields
                                // with extra flags go to the last branch.
                                if (inputType.equals(InputType.TYPE_CLASS_NUMBER)) { //Number view
                                    try {
                                        // An empty number field is still stored as an empty
                                        // string. The exception thrown right after it is caught
                                        // below and only logged, so the loop goes on with the next
                                        // key.
                                        if ((viewValue.equals(""))) {
                                            activity.savedResponse.put(internalKey, viewValue);
                                            throw new NullPointerException("Could not found default value from provided objects");
                                        } else {
                                            // The text is stored as a string, not parsed, so
                                            // typing 42 saves "42".
                                            activity.savedResponse.put(internalKey, viewValue);
                                        }
                                    } catch (NullPointerException ne) {
                                        Log.d("NullPointer Exception", String.valueOf(ne));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (inputType.equals(InputType.TYPE_CLASS_TEXT)) { // Text view
                                    // This branch and the next store the text exactly as the
                                    // number branch does for non-empty input; they differ only in
                                    // which input types reach them.
                                    try {
                                        activity.savedResponse.put(internalKey, viewValue);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else { // other input types
                                    try {
                                        activity.savedResponse.put(internalKey, viewValue);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // check if view is an instance of `Spinner`
                            if (view instanceof Spinner) {
                                Spinner spinner = (Spinner) view;
                                // String.valueOf turns a null selection into the text "null",
                                // which then goes through the same lookups.
                                String viewValue = String.valueOf(spinner.getSelectedItem());
                                String spinnerKey = "";
                                // For the five location keys, the lookup key is the selected text
                                // followed by the view key. For example, "Central" with "Block"
                                // gives "CentralBlock", and the id found for it is stored. Other
                                // spinners look up their text in labelValueSet.
                                try {
                                    // map name and id for districts, block, panchayat, habitation, village
                                    if (viewKey.equals("District") || viewKey.equals("Block") || viewKey.equals("Panchayat") || viewKey.equals("Village") || viewKey.equals("Habitation")) {
                                        // concatenate key and value to resolve spinner mapped id
                                        spinnerKey = viewValue.concat(viewKey);
                                        // get mapped value instead of actual
                                        spinnerKey = activity.dependentValues.getString(spinnerKey);
                                    } else {
                                        // other non dependent spinner key
                                        spinnerKey = activity.labelValueSet.get(viewValue);
                                    }

                                    // if there is no mapped key
                                    if (spinnerKey == null) {
                                        // With no mapped id, any selection containing "select" in
                                        // any letter case, such as "Select District", is saved as
                                        // an empty string.
                                        if(viewValue.toLowerCase().contains("select")) {
                                            activity.savedResponse.put(internalKey, "");        // if the value contains "select" store an empty string
                                        } else {
                                            activity.savedResponse.put(internalKey, viewValue); // paste the provided value
                                        }
                                    } else {
                                        activity.savedResponse.put(internalKey, spinnerKey);
                                    }

                                } catch (JSONException e) {
                                    // A JSONException here means this key gets no new value from
                                    // this view, and the loop continues.
                                    e.printStackTrace();
                                }
                            }

                            // check if view is an instance of `RadioGroup`
                            if (view instanceof RadioGroup && ((RadioGroup) view).getCheckedRadioButtonId() != -1) {

                                // Reached only with a checked button, so an unanswered group
                                // writes no key at all rather than an empty one.
                                RadioGroup rdbGrp = (RadioGroup) view;
                                int checkedRadio = rdbGrp.getCheckedRadioButtonId();
                                // The checked id is resolved on the whole activity, and rdbtn
                                // keeps the last button read. The stored value is that button's
                                // label text.
                                activity.rdbtn = (RadioButton) activity.findViewById(checkedRadio);
                                String rdValue = (String) activity.rdbtn.getText();
                                try {
                                    activity.savedResponse.put(internalKey, rdValue);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            //check if view is an instance of `Checkbox`
                            if (view instanceof CheckBox) {
                                CheckBox chkbox = (CheckBox) view;
                                boolean checkStatus = chkbox.isChecked();
                                try {
                                    // Each matched check box is stored as a JSON boolean, true or
                                    // false.
                                    activity.savedResponse.put(internalKey, checkStatus);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }

            // These keys are put after the form fields, so a field named latitude, longitude or
            // WorkflowStatus is replaced by the values set here.
            try {
                // paste current coordinates in JSON object
                activity.savedResponse.put("latitude", activity.latitude);
                activity.savedResponse.put("longitude", activity.longitude);
                // change and paste the entry workflow status
                activity.savedResponse.put("WorkflowStatus", "Sent For Verification");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // submission timestamp calculation ...
            Calendar c2 = Calendar.getInstance();
            SimpleDateFormat df2 = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss", Locale.ENGLISH);
            String dateTime1 = df2.format(c2.getTime());
            // Meta holds the user id, the user name, the template name under Path, a fixed
            // platform label and the device id.
            JSONObject metaJson = new JSONObject();

            try {
                metaJson.put("userID", activity.userId);
                metaJson.put("Username:", activity.userName);
                metaJson.put("Path", activity.templateContent);
                metaJson.put("Platform", "Mobile App");
                metaJson.put("IMEI No", activity.deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // set current state workflow json
            JSONObject historyJson = new JSONObject();
            // History holds one CurrentState object whose state matches the WorkflowStatus written
            // into the response; WorkflowDate is the time of this submit.
            JSONObject currentStateJson = new JSONObject();
            try {
                currentStateJson.put("State", "Sent For Verification"); // default state of review
                currentStateJson.put("CreatedBy", activity.userName);   // current user information
                currentStateJson.put("WorkflowDate", new Date());       // current time
                currentStateJson.put("Remark", activity.remarkField.getText());   // remarks
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                historyJson.put("CurrentState", currentStateJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SanitationReport sanitationReport = new SanitationReport();
            FormDao formDao = new FormDao(activity.getApplicationContext());
            sanitationReport.setOwnerName(activity.templateContent);            // Set Template content name
            sanitationReport.setAddress(activity.savedResponse.toString());     // set response data
            Log.e("FinalValue", activity.savedResponse.toString());             // log final response create

            // Each entry of choicesByKey becomes one member of this object, and an empty map
            // yields {}.
            JSONObject remarkJson = new JSONObject(activity.choicesByKey);      // set remarks as json string

            sanitationReport.setType(metaJson.toString());                      // Set Meta Info as string
            sanitationReport.setDistrict(historyJson.toString());               // Set History as String

            sanitationReport.setToiletCount(0);                                 // Default Value
            sanitationReport.setUsageCount(1);                                  // Default Value
            sanitationReport.setLocation(activity.loggedInUserId);              // user_ID
            sanitationReport.setCapacity(1);                                    // Default Value
            sanitationReport.setRemarks(remarkJson.toString());                 // Set Remarks
            sanitationReport.setPumpCount(0);                                   // Default Value
            sanitationReport.setWaterCount(1);                                  // Default Value

            // Insert the report
            long insert = formDao.insert(sanitationReport);

            // Only -1 is treated as a failed insert; any other returned value counts as saved and
            // sets activity.editable.
            if (insert != -1) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.successmsg), Toast.LENGTH_LONG).show();
                activity.editable = true;
            } else {
                // On failure the activity stays open and the captured images are kept, because the
                // return comes before clearImages, so the form can be submitted again.
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.failuremsg), Toast.LENGTH_LONG).show();
                activity.dialog.dismiss();
                return;
            }

            // clear captured image paths
            app.camera.capture.CameraActivity.clearImages();

            // Images are cleared only after a saved row, and the dialog is closed before finish().
            activity.dialog.dismiss();
            activity.finish();
            // activity pull in pull out animation
            activity.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);

        } else {

            // start location service here
            activity.syncService = new LocationService(activity.context);
            // With GPS off, nothing is read or saved: the dialog closes and checkLocationEnabled
            // runs on the new service.
            activity.dialog.dismiss();
            activity.syncService.checkLocationEnabled();
        }
    }
}
