/*
 * Runs when the sanitation form's submit ripple finishes and works on fields of
 * Record_Functional_Status_of_Sanitation: syncService, latitude, longitude, extraValues,
 * imagePathsByKey, readOnly and dialog. With GPS on it replaces syncService, reads the
 * coordinates, and matches each root-layout child to its key through viewsByKey. It then
 * serializes the form, user details, workflow state and image map into a SanitationReport and
 * inserts it through FormDao. Success clears CameraActivity's images and closes the screen;
 * failure only dismisses the dialog. With GPS off nothing is stored.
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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submit action for the sanitation form. It puts each shown field's value into extraValues under its
 * key, adds location and workflow data, and stores one report locally.
 */
class SubmitSanitationListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Status_of_Sanitation sanitation;

    SubmitSanitationListener(Record_Functional_Status_of_Sanitation sanitation) {
        this.sanitation = sanitation;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The existing syncService is asked first, and both branches then replace it with a new
        // LocationService.
        if (sanitation.syncService.isGpsEnabled()) {

            sanitation.syncService = new LocationService(sanitation.context);

            sanitation.latitude = sanitation.syncService.getLatitude();
            sanitation.longitude = sanitation.syncService.getLongitude();

            // Only direct children of rootLayout are visited, so a field nested inside another
            // layout matches no key here.
            final int n = sanitation.rootLayout.getChildCount();
            for (int i = 0; i < n; ++i) {
                int state = sanitation.rootLayout.getChildAt(i).getVisibility();
                // GONE children are skipped, so hidden fields add no key, while INVISIBLE ones are
                // still collected.
                if (state == View.VISIBLE || state == View.INVISIBLE) {
                    final View nextChild = sanitation.rootLayout.getChildAt(i);
                    // Each child is compared with every registered view, so the work grows as
                    // children times keys, and each key mapped to this child gets written.
                    for (String key : sanitation.viewsByKey.keySet()) {
                        if (sanitation.viewsByKey.get(key).equals(nextChild)) {
                            if (nextChild instanceof EditText) {
                                String result = String.valueOf(((EditText) nextChild).getText());
                                // getInputType returns the whole flag set, so a decimal field
                                // (TYPE_CLASS_NUMBER 2 plus TYPE_NUMBER_FLAG_DECIMAL 8192, giving
                                // 8194) fails the equality with 2 and falls to the last branch as
                                // text.
                                Integer inputType = ((EditText) nextChild).getInputType();
                                try {
                                    if (inputType.equals(InputType.TYPE_CLASS_NUMBER)) {
                                        try {
                                            // An empty number field stores the empty string, and
                                            // then the thrown exception is caught at the handler
                                            // just below and logged.
                                            if (result.equals("") || result == null) {
                                                sanitation.extraValues.put(key, result);
                                                throw new NullPointerException("Could not found default value from provided objects");
                                            } else {
                                                // For example "42" is stored as the integer 42,
                                                // while "4.5" or "99999999999" throws
                                                // NumberFormatException and is stored as the raw
                                                // string.
                                                int no = Integer.parseInt(result);
                                                sanitation.extraValues.put(key, no);
                                            }
                                        }catch (NullPointerException e ) {
                                            Log.d("NullPointer Exception", String.valueOf(e));
                                        } catch (NumberFormatException e) {
                                            sanitation.extraValues.put(key, result);
                                        }
                                    } else if(inputType.equals(InputType.TYPE_CLASS_TEXT)) {
                                        try {
                                            sanitation.extraValues.put(key, result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        sanitation.extraValues.put(key, result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (nextChild instanceof Spinner) {
                                // If nothing is selected, String.valueOf turns the null item into
                                // the text "null", which is then looked up like any label.
                                String selectedValue = String.valueOf((((Spinner) nextChild).getSelectedItem()));
                                String idValue;
                                try {
                                    // For the five location keys the lookup name is the label
                                    // followed by the key, so label "Ward 3" with key "Village"
                                    // looks up "Ward 3Village"; a missing name throws
                                    // JSONException and leaves this field out.
                                    if(key.equals("District") || key.equals("Block") || key.equals("Panchayat") || key.equals("Village") || key.equals("Habitation")){
                                        String spinnerSearchValue = selectedValue.concat(key);
                                        idValue = sanitation.locationValues.getString(spinnerSearchValue);

                                    }else{
                                        // Any other spinner maps its label through valueLookup,
                                        // and a label with no entry is stored as the label itself.
                                        idValue = sanitation.valueLookup.get(selectedValue);
                                    }
                                    if (idValue == null) {
                                        sanitation.extraValues.put(key, selectedValue);
                                    } else {
                                        sanitation.extraValues.put(key, idValue);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            if (nextChild instanceof RadioGroup) {
                                int rgid = ((RadioGroup) nextChild).getCheckedRadioButtonId();
                                // No button is checked, so the loop moves on to the next key and
                                // this field gets no value.
                                if (rgid == -1) {
                                    continue;
                                }
                                sanitation.currentRadioButton = (RadioButton) sanitation.findViewById(rgid);
                                String radio = (String) sanitation.currentRadioButton.getText();

                                try {
                                    sanitation.extraValues.put(key, radio);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (nextChild instanceof CheckBox) {
                                boolean checked = ((CheckBox) nextChild).isChecked();

                                try {
                                    // The boolean is stored as JSON true or false.
                                    sanitation.extraValues.put(key, checked);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }



            try {
                // These are written after the form fields, so a form field keyed latitude,
                // longitude or WorkflowStatus would be overwritten.
                sanitation.extraValues.put("latitude", sanitation.latitude);
                sanitation.extraValues.put("longitude", sanitation.longitude);
                sanitation.extraValues.put("WorkflowStatus", "Sent For Verification");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss", Locale.ENGLISH);
            String formattedDate = df.format(c.getTime());

            JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("userID", sanitation.userId);
                    userInfo.put("Username:", sanitation.userName);
                    userInfo.put("Path", sanitation.templatePath);
                    userInfo.put("Platform", "Mobile App");
                    userInfo.put("IMEI No", sanitation.deviceImei);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            final JSONObject workflow = new JSONObject();
            JSONObject currentState = new JSONObject();

            try {
                currentState.put("State", "Sent For Verification");
                currentState.put("CreatedBy", sanitation.userName);
                currentState.put("WorkflowDate", new Date());
                // The Editable itself is stored, so the remark text is read when workflow is
                // serialized at setDistrict below.
                currentState.put("Remark", sanitation.remarkField.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                workflow.put("CurrentState", currentState);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The report carries the template path in ownerName, the form JSON in address, user
            // details in type, workflow in district, loginUserId in location and the image map
            // JSON in remarks, while the counts are fixed constants.
            final SanitationReport record = new SanitationReport();
            final FormDao dao = new FormDao(sanitation.getApplicationContext());
                record.setOwnerName(sanitation.templatePath);
                record.setAddress(sanitation.extraValues.toString());
                Log.e("FinalValue", sanitation.extraValues.toString());
                // The image map is turned into JSON here, so it includes whatever keys the image
                // confirmations added before submit.
                JSONObject json = new JSONObject(sanitation.imagePathsByKey);
                record.setType(userInfo.toString());
                record.setDistrict(workflow.toString());
                record.setToiletCount(0);
                record.setUsageCount(1);
                record.setLocation(sanitation.loginUserId);
                record.setCapacity(1);
                record.setRemarks(json.toString());
                record.setPumpCount(0);
                record.setWaterCount(1);

                // insert returns -1 on failure. readOnly is set only when the row was stored.
                if (dao.insert(record) != -1) {
                    Toast.makeText(sanitation.getApplicationContext(), sanitation.getResources().getString(R.string.successmsg), Toast.LENGTH_LONG).show();
                    sanitation.readOnly = true;
                } else {
                    Toast.makeText(sanitation.getApplicationContext(),sanitation.getResources().getString(R.string.failuremsg), Toast.LENGTH_LONG).show();
                    // The method returns before clearImages, so the captured images and the screen
                    // stay as they were and the form can be submitted again.
                    sanitation.dialog.dismiss();
                    return;
                }

            // Reached only after a successful insert.
            CameraActivity.clearImages();
            sanitation.dialog.dismiss();
            // The transition call follows finish so the slide animation applies to this exit.
            sanitation.finish();
            sanitation.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);

        } else {
            // Nothing is collected on this path, so submitting again after location is turned on
            // repeats the whole read of the form.
            sanitation.syncService = new LocationService(sanitation.context);
            sanitation.dialog.dismiss();
            sanitation.syncService.checkLocationEnabled();
        }
    }
}
