/*
 * Each form row is matched against the values of viewsByKey, and the matching widget is converted
 * by type: EditText as int or text, Spinner through lookup tables, checked RadioGroup as button
 * text, CheckBox as boolean. savedData, viewsByKey, imagePathsByKey and the dialog belong to
 * Observation_Well_Reading and are read or changed in place. If the insert fails, the dialog
 * closes but the screen stays open.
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

import app.cache.FormDao;
import app.camera.capture.CameraActivity;
import app.model.SanitationReport;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.LocationService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With GPS on, collects each visible or invisible field into savedData and adds location, meta data
 * and workflow. It then stores one row through FormDao and closes the screen. With GPS off, it
 * asks for location to be enabled instead.
 */
class SubmitObservationListener implements RippleView.OnRippleCompleteListener {
    /**
     * Screen that supplies the views, lookup maps and the savedData object filled here.
     */
    final Observation_Well_Reading reading;

    SubmitObservationListener(Observation_Well_Reading reading) {
        this.reading = reading;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        RadioGroup group;
        // The check uses the existing networkHelper; only when it passes is the helper replaced by
        // a new LocationService.
        if(reading.networkHelper.isGpsEnabled()){
            //Let's fetch the current latitude and longitude from location provider
            reading.networkHelper = new LocationService(reading.activityContext);
            // Coordinates come from the new service and are stored without a check.
            reading.latitude = reading.networkHelper.getLatitude();
            reading.longitude = reading.networkHelper.getLongitude();

            //Now iterate through viewObjects Map to extract values from them to form final json object
            int count =reading.formContainer.getChildCount();
            for(int r=0;r<count;r++){
                // GONE children are skipped, so hidden conditional fields are left out of
                // savedData. INVISIBLE ones are still collected.
                if(reading.formContainer.getChildAt(r).getVisibility()==View.VISIBLE || reading.formContainer.getChildAt(r).getVisibility()==View.INVISIBLE){
                    View v = reading.formContainer.getChildAt(r);
                        // Linear search over every viewsByKey entry for this child, so the work
                        // grows with rows times keys. A child with no entry adds nothing, and
                        // every key that maps to the same view is written.
                        Iterator<String> iterator = reading.viewsByKey.keySet().iterator();
                        String key = null ;
                        Object value = null;
                        while (iterator.hasNext()){
                            key = iterator.next();
                            value = reading.viewsByKey.get(key);
                            // Every value in viewsByKey must be non-null, because equals is called
                            // on each one.
                            if(value.equals(v)) {
                                if (v instanceof EditText) {
                                    String data = String.valueOf(((EditText) v).getText());
                                    Integer inputType = ((EditText) v).getInputType();
                                    int nData;
                                    // Only the exact value TYPE_CLASS_NUMBER is stored as an
                                    // int. A number field with extra flags, such as decimal, is
                                    // not 2 and is saved as text.
                                    if (inputType.equals(InputType.TYPE_CLASS_NUMBER)) {
                                        try {
                                            // An empty number field is saved as empty text; the
                                            // thrown exception only exits the try and is logged
                                            // below.
                                            if (data.equals("") || data == null) {
                                                reading.savedData.put(key, data);
                                                throw new NullPointerException("Could not found default value from provided objects");
                                            }
                                            // Example: "42" is saved as int 42, while "4.5", "abc"
                                            // or a value past int range fails parsing and is saved
                                            // as raw text by the NumberFormatException branch.
                                            nData = Integer.parseInt(data);
                                            reading.savedData.put(key, nData);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (NullPointerException e) {
                                            Log.d("NullPointer Exception", String.valueOf(e));
                                        } catch (NumberFormatException e) {
                                            try {
                                                reading.savedData.put(key, data);
                                            } catch (JSONException je) {
                                                je.printStackTrace();
                                            }
                                        }
                                    }
                                    else if(inputType.equals(InputType.TYPE_CLASS_TEXT)){
                                        try{
                                            // Text-class fields and every other input type are
                                            // both saved as raw strings.
                                            reading.savedData.put(key, data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else{
                                        try{
                                            reading.savedData.put(key, data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if(v instanceof Spinner){
                                    // With no selection, getSelectedItem returns null, which
                                    // String.valueOf turns into the text "null".
                                    String data = String.valueOf(((Spinner) v).getSelectedItem());
                                    try {
                                        String sValue;
                                        // These five location levels look up keyValueJson by
                                        // selected text plus field name: selection "X" in
                                        // "District" reads "XDistrict". A missing entry throws and
                                        // leaves the key out of savedData.
                                        if(key.equals("District") || key.equals("Block") || key.equals("Panchayat") || key.equals("Village") || key.equals("Habitation"))
                                            sValue = reading.keyValueJson.getString(data.concat(key));
                                        else
                                            sValue = reading.valueByName.get(data);
                                        // When valueByName has no mapping, the displayed text
                                        // itself is saved.
                                        if(sValue==null)
                                            reading.savedData.put(key, data);
                                        else
                                            reading.savedData.put(key, sValue);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A group with no checked button (id -1) is skipped, so an
                                // unanswered radio question has no key in savedData.
                                if(v instanceof RadioGroup && ((RadioGroup) v).getCheckedRadioButtonId() != -1){
                                    group = (RadioGroup)v;
                                    int selectedId = group.getCheckedRadioButtonId();
                                    // The checked button is looked up by id through the activity's
                                    // view tree.
                                    reading.currentRadio = (RadioButton) reading.findViewById(selectedId);
                                    String refinedVal = (String) reading.currentRadio.getText();
                                    try {
                                        reading.savedData.put(key, refinedVal);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(v instanceof CheckBox){
                                    boolean isChecked = ((CheckBox) v).isChecked();
                                    try {
                                        // Saved as a JSON boolean, not as text.
                                        reading.savedData.put(key, isChecked);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                        }
                    }
                }
            }
            try{
                // These fixed keys are put after the field loop, so they overwrite any form field
                // named latitude, longitude or WorkflowStatus.
                reading.savedData.put("latitude",reading.latitude);
                reading.savedData.put("longitude",reading.longitude);
                reading.savedData.put("WorkflowStatus", "Sent For Verification");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            // Day, full English month name and year separated by colons, then 24-hour time.
            SimpleDateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss", Locale.ENGLISH);
            String formattedDate = df.format(c.getTime());

            //Lets formulate meta data Json Object
            JSONObject metaDataObj = new JSONObject();
            try {
                metaDataObj.put("userID", reading.userIdNumber);
                // Key names, including the trailing colon in "Username:", are stored exactly as
                // written.
                metaDataObj.put("Username:", reading.userName);
                metaDataObj.put("Path", reading.templateFile);
                metaDataObj.put("Platform", "Mobile App");
                metaDataObj.put("IMEI No", reading.deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Lets formulate workflow Object
            JSONObject workflowObj = new JSONObject();
            JSONObject currentStateObj = new JSONObject();

            try {
                currentStateObj.put("State", "Sent For Verification");
                currentStateObj.put("CreatedBy", reading.userName);
                // The Date and the Editable remark are stored as objects and written as their
                // toString text when workflowObj is serialized.
                currentStateObj.put("WorkflowDate", new Date());
                currentStateObj.put("Remark", reading.remarkEditText.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                workflowObj.put("CurrentState", currentStateObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Save the collected form, meta data and workflow into the local form table
            SanitationReport entity = new SanitationReport();

            FormDao formDao = new FormDao(reading.getApplicationContext());
            // Columns are reused for this form: OwnerName holds the template path, Address the
            // form JSON, Type the meta data, District the workflow, Remarks the choices map.
            // The counters are fixed at 0 or 1.
            entity.setOwnerName(reading.templateFile);
            entity.setAddress(reading.savedData.toString());
            Log.e("FinalValue", reading.savedData.toString());
            // Wraps imagePathsByKey in a JSONObject so the map can be stored as text in that
            // column.
            JSONObject remarkJson = new JSONObject(reading.imagePathsByKey);
            entity.setType(metaDataObj.toString());
            entity.setDistrict(workflowObj.toString());
            entity.setToiletCount(0);
            entity.setUsageCount(1);
            // The Location column holds loginUserId.
            entity.setLocation(reading.loginUserId);
            entity.setCapacity(1);
            entity.setRemarks(remarkJson.toString());
            entity.setPumpCount(0);
            entity.setWaterCount(1);
            // insert returns -1 on failure; any other id means the row was stored.
            long id = formDao.insert(entity);
            if(id != -1) {
                Toast.makeText(reading.getApplicationContext(), reading.getResources().getString(R.string.successmsg), Toast.LENGTH_LONG)
                        .show();
                // Set only after a successful insert.
                reading.pendingFlag = true;
            }else{
                Toast.makeText(reading.getApplicationContext(), reading.getResources().getString(R.string.failuremsg), Toast.LENGTH_LONG)
                        .show();
                // On failure the dialog closes and the method returns, so images are kept and the
                // screen stays open for another attempt.
                reading.dialog.dismiss();
                return;
            }
            // Reached only after a successful insert.
            CameraActivity.clearImages();
            // finish() runs before overridePendingTransition so the slide animation applies to
            // this exit.
            reading.dialog.dismiss();
            reading.finish();
            reading.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        }
        else{
            //get the GPS location here with new request
            reading.networkHelper = new LocationService(reading.activityContext);
            // Nothing is saved on this path; the form has to be submitted again once location is
            // on.
            reading.dialog.dismiss();
            //ask the user to turn on GPS
            reading.networkHelper.checkLocationEnabled();
        }
    }
}
