/*
 * Saves a Manage_Minutes_of_Meeting form locally, marked as sent for verification, when its ripple
 * finishes. GPS is required: without it the dialog closes, the location prompt opens and nothing
 * is saved. Otherwise each visible or invisible field view is read into the activity's formValues,
 * and a comma-joined location text is built from the location spinners. Coordinates and workflow
 * status are added, user metadata and the current workflow state go into two JSON objects, and one
 * SanitationReport is inserted through FormDao.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import app.camera.capture.CameraActivity;
import app.model.SanitationReport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class SendForVerificationListener implements RippleView.OnRippleCompleteListener {

    final Manage_Minutes_of_Meeting activity;

    SendForVerificationListener(Manage_Minutes_of_Meeting activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(com.andexert.library.RippleView rippleView) {
        // The location service is recreated in both branches, so the coordinates come from a fresh
        // instance created right after the GPS check.
        if (activity.serviceHelper.isGpsEnabled()) {
            activity.serviceHelper = new LocationService(activity.context);
            activity.latitude = activity.serviceHelper.getLatitude();
            activity.longitude = activity.serviceHelper.getLongitude();
        } else {
            activity.serviceHelper = new LocationService(activity.context);
            activity.dialog.dismiss();
            activity.serviceHelper.checkLocationEnabled();
            return;
        }
        int countQuestion = activity.rootLayout.getChildCount();

        for (int i = 0; i < countQuestion; i++) {
            // Only GONE children are skipped; invisible fields are still collected.
            if (activity.rootLayout.getChildAt(i).getVisibility() == View.VISIBLE || activity.rootLayout.getChildAt(i).getVisibility() == View.INVISIBLE) {
                View v = activity.rootLayout.getChildAt(i);


                // Finds the form key by comparing each registered view with this child. A child
                // that is not in fieldViews contributes nothing.
                for (String key : activity.fieldViews.keySet()) {
                    if (activity.fieldViews.get(key).equals(v)) {

                        if (v instanceof EditText) {
                            EditText textValue = (EditText) v;
                            String txt = String.valueOf(textValue.getText());

                            // Only an input type exactly equal to TYPE_CLASS_NUMBER takes the
                            // numeric path. A number class combined with extra flags falls through
                            // and is stored as text.
                            Integer type = textValue.getInputType();

                            try {

                                if (type.equals(EditorInfo.TYPE_CLASS_NUMBER)) {
                                    try {
                                        // Empty text is stored as an empty string, and the thrown
                                        // exception skips the parse; it is caught just below and
                                        // only logged. For example, 12 is stored as the integer 12
                                        // and an empty field as an empty string.
                                        if (txt.equals("") || txt == null) {
                                            activity.formValues.put(key, txt);
                                            throw new NullPointerException(
                                                    "Could not found default value from provided objects");
                                        }
                                        int value = Integer.parseInt(txt);
                                        activity.formValues.put(key, value);

                                    } catch (NullPointerException e) {
                                        Log.d("NullPointer Exception", String.valueOf(e));
                                    } catch (NumberFormatException e) {
                                        // Text that does not parse as an int, for example a value
                                        // beyond int range, is kept as a string.
                                        activity.formValues.put(key, txt);
                                    }
                                } else if (type.equals(EditorInfo.TYPE_CLASS_TEXT)) {
                                    activity.formValues.put(key, txt);
                                } else {
                                    activity.formValues.put(key, txt);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (v instanceof Spinner) {
                            String selectedItem = String.valueOf(((Spinner) v).getSelectedItem());

                            try {

                                String responseKey;
                                // Location spinners look up the label plus the key in
                                // locationValues; label X in the Block spinner, for example, looks
                                // up XBlock. A missing entry throws before the builder is touched,
                                // so that field stores neither a value nor location text.
                                if (key.equals("District") || key.equals("Block")
                                        || key.equals("Panchayat") || key.equals("Village") || key.equals("Habitation")) {
                                    responseKey = selectedItem.concat(key);
                                    responseKey = activity.locationValues.getString(responseKey);
                                    // builder and textBuffer are activity fields and are not reset
                                    // here. After the first location name, each later one is
                                    // preceded by a comma, and a repeated run appends to the text
                                    // left by earlier runs.
                                    activity.builder.append(activity.textBuffer);
                                    activity.textBuffer = ",";
                                    activity.builder.append(selectedItem);
                                } else {
                                    // Other spinners map the label through valueByLabel. When
                                    // there is no match, the label itself is stored below.
                                    responseKey = activity.valueByLabel.get(selectedItem);
                                }
                                if (responseKey == null) {
                                    activity.formValues.put(key, selectedItem);
                                } else {
                                    activity.formValues.put(key, responseKey);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // A group with no checked button (id -1) writes nothing for its key;
                        // otherwise the checked button's text is stored.
                        if (v instanceof RadioGroup && ((RadioGroup) v).getCheckedRadioButtonId() != -1) {
                            int radioId = ((RadioGroup) v).getCheckedRadioButtonId();
                            activity.currentRadioButton = (RadioButton) activity.findViewById(radioId);
                            String radioSelected = (String) activity.currentRadioButton.getText();
                            try {
                                activity.formValues.put(key, radioSelected);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (v instanceof CheckBox) {
                            boolean isChecked = ((CheckBox) v).isChecked(); //true or false
                            try {
                                // Checkboxes store a JSON boolean rather than text.
                                activity.formValues.put(key, isChecked);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
        try {
            // These keys overwrite any field values collected above under the same names.
            activity.formValues.put("latitude", activity.latitude);
            activity.formValues.put("longitude", activity.longitude);

            activity.formValues.put("Location", activity.builder);

            activity.formValues.put("WorkflowStatus", "Sent For Verification");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());

        JSONObject complianceFields = new JSONObject();

        try {
            // Submission metadata: the user id and name, the template path, a fixed platform label
            // and the device IMEI.
            complianceFields.put("userID", activity.userId);
            complianceFields.put("Username:", activity.userName);
            complianceFields.put("Path", activity.templatePath);
            complianceFields.put("Platform", "Mobile App");
            complianceFields.put("IMEI No", activity.imeiNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject complianceJson = new JSONObject();
        JSONObject putJson = new JSONObject();

        try {
            // The workflow entry records the state, the creator, the current Date and the remark
            // field's text, and is nested under CurrentState below.
            putJson.put("State", "Sent For Verification");
            putJson.put("CreatedBy", activity.userName);
            putJson.put("WorkflowDate", new Date());
            putJson.put("Remark", activity.remarkEditText.getText());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            complianceJson.put("CurrentState", putJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SanitationReport sanitationReport = new SanitationReport();
        FormDao dbStore = new FormDao(activity.getApplicationContext());
        // Mapping into the report: owner name holds the template path, address the form values,
        // type the metadata, district the workflow JSON, remarks the image path map and location
        // the login user id. The counts and capacity are fixed numbers.
        sanitationReport.setOwnerName(activity.templatePath);
        sanitationReport.setAddress(activity.formValues.toString());
        Log.e("FinalValue", activity.formValues.toString());
        // The image path map becomes a JSON object, so all its entries are stored as a single
        // text.
        JSONObject jsonResponse = new JSONObject(activity.imagePathsByKey);
        sanitationReport.setType(complianceFields.toString());
        sanitationReport.setDistrict(complianceJson.toString());
        sanitationReport.setToiletCount(0);
        sanitationReport.setUsageCount(1);
        sanitationReport.setLocation(activity.loginUserId);
        sanitationReport.setCapacity(1);
        sanitationReport.setRemarks(jsonResponse.toString());
        sanitationReport.setPumpCount(0);
        sanitationReport.setWaterCount(1);
        // A return value of -1 means the insert failed. imagesConfirmed is set only after a
        // successful insert.
        if (dbStore.insert(sanitationReport) != -1) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.successmsg), Toast.LENGTH_LONG).show();
            activity.imagesConfirmed = true;
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.failuremsg), Toast.LENGTH_LONG).show();
            activity.dialog.dismiss();
            return;
        }
        // Reached only after a successful insert: captured images are cleared and the activity
        // closes.
        CameraActivity.clearImages();
        activity.dialog.dismiss();
        activity.finish();
        activity.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
}
