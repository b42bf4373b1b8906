/*
 * Builds and saves a survey record when the submit button's ripple completes. With GPS on, it
 * reads the location and walks the root layout's visible and invisible children, matching each to
 * a key in fieldIdMap and writing its value into sectionJson according to the widget type. A
 * matched LinearLayout child starts a walk over questionContainer that gathers one JSON object per
 * answered question into a "Questions" array. It then adds date, coordinates and status, builds
 * user and workflow objects, stores everything as a SanitationReport through FormDao and closes
 * the activity on success. With GPS off it only closes the dialog and asks for location to be
 * enabled.
 */
package com.lanretra.wssd.WSSD.activity;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SurveySubmitRippleListener implements RippleView.OnRippleCompleteListener {
    final Record_Survey_Details survey;

    SurveySubmitRippleListener(Record_Survey_Details aParent) {
        survey = aParent;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The check uses the current tracker; a new LocationService is then created and the
        // coordinates are read from that new instance.
        if (survey.gpsTracker.isGpsEnabled()) {
            // Shared by every question row found in the loops below and stored once under
            // "Questions" after all children are processed.
            JSONArray questionsJson = new JSONArray();
            survey.gpsTracker = new LocationService(survey.context);
            survey.latitude = survey.gpsTracker.getLatitude();
            survey.longitude = survey.gpsTracker.getLongitude();
            int childCount = survey.rootLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Children set to GONE are skipped, so their fields are left out of sectionJson;
                // invisible children are still saved.
                if (survey.rootLayout.getChildAt(i).getVisibility() == View.VISIBLE || survey.rootLayout.getChildAt
                        (i).getVisibility() == View.INVISIBLE) {
                    View view = survey.rootLayout.getChildAt(i);
                    // Every key in fieldIdMap is compared with this child by equals, and the key
                    // whose view matches names the stored value; a child matching no key adds
                    // nothing.
                    Set<String> fieldKeys = survey.fieldIdMap.keySet();
                    for (String key : fieldKeys) {
                        // Declared here and reused by the nested branches below.
                        int selectedRadioId;
                        JSONObject questionsObj;
                        if (((View) survey.fieldIdMap.get(key)).equals(view)) {
                            if (view instanceof EditText) {
                                EditText localEditText = (EditText) view;
                                String value = String.valueOf(localEditText.getText());
                                // Input type is compared whole with TYPE_CLASS_NUMBER and
                                // TYPE_CLASS_TEXT. Any added
                                // flag, such as a signed or decimal number, makes the value differ
                                // and falls through to the plain string branch.
                                Integer inputType = localEditText.getInputType();
                                if (inputType.equals(InputType.TYPE_CLASS_NUMBER)) try {
                                    if (value != null) {
                                        // An empty number field stores "" under its key, and the
                                        // throw then jumps to the NullPointerException catch,
                                        // which only logs.
                                        if (value.equals("")) {
                                            survey.sectionJson.put(key, value);
                                            throw new NullPointerException("Could not found " +
                                                    "default value from provided objects");
                                        } else {
                                            // "12" is stored as the number 12. Text that parseInt
                                            // cannot read is stored as typed by the catch below.
                                            int number = Integer.parseInt(value);
                                            survey.sectionJson.put(key, number);
                                        }
                                    } else {
                                        survey.sectionJson.put(key, value);
                                        throw new NullPointerException("Could not found default " +
                                                "value from provided objects");
                                    }
                                } catch (NullPointerException e) {
                                    // Catches the exceptions thrown just above; the empty value
                                    // has already been stored.
                                    Log.d("NullPointer Exception", String.valueOf(e));
                                } catch (NumberFormatException e) {
                                    try {
                                        survey.sectionJson.put(key, value);
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                else if (inputType.equals(InputType.TYPE_CLASS_TEXT)) try {
                                    // Text fields store their text unchanged as a string.
                                    survey.sectionJson.put(key, value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                else try {
                                    // Every other input type is stored as a string.
                                    survey.sectionJson.put(key, value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Spinners store an id where one can be found. For the five location
                            // keys the selected text plus the key is looked up in nameKeyMap, so
                            // "North" in "Block" looks up "NorthBlock"; for any other key the
                            // selected text is looked up in valueMap.
                            if (view instanceof Spinner) {
                                String selectedItem = String.valueOf(((Spinner) view)
                                        .getSelectedItem());
                                try {
                                    String idReference;
                                    if (key.equals("District") || key.equals("Block") || key
                                            .equals("Panchayat") || key.equals("Village") || key
                                            .equals("Habitation")) {
                                        idReference = selectedItem.concat(key);
                                        // getString throws JSONException when nameKeyMap has no
                                        // such entry; the catch below then skips the put, so the
                                        // key is absent from sectionJson.
                                        idReference = survey.nameKeyMap.getString(idReference);
                                    } else {
                                        idReference = (String) survey.valueMap.get(selectedItem);
                                    }
                                    // When valueMap has no entry for the text, the displayed text
                                    // itself is stored instead of an id.
                                    if (idReference == null) survey.sectionJson.put(key, selectedItem);
                                    else survey.sectionJson.put(key, idReference);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stores the checked button's text. With nothing checked the id is -1,
                            // findViewById returns null and the NullPointerException from getText
                            // is caught, so the key is not stored.
                            if (view instanceof RadioGroup) {
                                try {
                                    selectedRadioId = ((RadioGroup) view).getCheckedRadioButtonId();
                                    survey.radioButton = (RadioButton) survey.findViewById(selectedRadioId);
                                    String intake = (String) survey.radioButton.getText();
                                    survey.sectionJson.put(key, intake);
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stored as a JSON boolean, not as text.
                            if (view instanceof CheckBox) {
                                boolean blnValue;
                                blnValue = ((CheckBox) view).isChecked();
                                try {
                                    survey.sectionJson.put(key, blnValue);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // RadioGroup extends LinearLayout, so a matched RadioGroup child also
                            // reaches this branch after its answer is stored above. Each time this
                            // branch runs, the whole of questionContainer is walked again; the
                            // LinearLayout's own key gets no value in sectionJson.
                            if (view instanceof LinearLayout) {
                                int questionCount = survey.questionContainer.getChildCount();
                                for (int questionIndex = 0; questionIndex < questionCount; questionIndex++) {
                                    View questionView;
                                    // One object per row of questionContainer, so every answer in
                                    // a row is gathered into the same object.
                                    questionsObj = new JSONObject();
                                    questionView = survey.questionContainer.getChildAt(questionIndex);
                                    // A row is read only if it equals a view in viewMap and is
                                    // itself a LinearLayout.
                                    Set<String> questionkeychange = survey.viewMap
                                            .keySet();
                                    for (String questionKeychange : questionkeychange) {
                                        if (questionView.equals((View) survey.viewMap
                                                .get(questionKeychange))) {
                                            if (questionView instanceof LinearLayout) {
                                                LinearLayout currentQuestion = (LinearLayout)
                                                        questionView;
                                                int minimumChildCount = currentQuestion
                                                        .getChildCount();
                                                for (int question = 0; question <
                                                        minimumChildCount; question++) {
                                                    View currentElement = currentQuestion
                                                            .getChildAt(question);
                                                    Set<String> currentkeychange = survey
                                                            .fieldIdMap.keySet();
                                                    // Each element of the row is matched to a key in
                                                    // fieldIdMap; for radio groups that key is compared
                                                    // below with the question texts.
                                                    for (String keyChange : currentkeychange) {
                                                        if (currentElement.equals((View) survey
                                                                .fieldIdMap.get(keyChange))) {
                                                            if (currentElement instanceof
                                                                    EditText) {
                                                                EditText localEditText =
                                                                        (EditText) currentElement;
                                                                String value =
                                                                        String.valueOf(localEditText
                                                                                .getText());
                                                                Integer inputType = localEditText
                                                                        .getInputType();
                                                                if (inputType.equals(InputType.TYPE_CLASS_NUMBER)) try {
                                                                    if (value.equals("") || value ==
                                                                            null) {
                                                                        // EditText answers are stored under the
                                                                        // errorTextByKey entry for the field's key rather
                                                                        // than the key itself; an empty answer stores ""
                                                                        // there and the throw ends the branch at the logging
                                                                        // catch.
                                                                        keyChange = (String) survey
                                                                                .errorTextByKey.get(keyChange);
                                                                        questionsObj.put
                                                                                (keyChange,
                                                                                        value);
                                                                        throw new NullPointerException
                                                                                ("Could not found " +
                                                                                "default value" +
                                                                                " from " +
                                                                                "provided objects");
                                                                    } else {
                                                                        int number = Integer
                                                                                .parseInt(value);
                                                                        // "12" is stored as the number 12 under the mapped
                                                                        // name.
                                                                        keyChange = (String) survey
                                                                                .errorTextByKey.get(keyChange);
                                                                        questionsObj.put
                                                                                (keyChange,
                                                                                        number);
                                                                    }
                                                                } catch (NullPointerException e) {
                                                                    Log.d("NullPointer Exception",
                                                                            String.valueOf(e));
                                                                } catch (NumberFormatException e) {
                                                                    try {
                                                                        // Text that parseInt cannot read is stored as typed
                                                                        // under the mapped name.
                                                                        keyChange = (String) survey
                                                                                .errorTextByKey.get(keyChange);
                                                                        questionsObj.put(keyChange, value);
                                                                    } catch (JSONException je) {
                                                                        je.printStackTrace();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                else if (inputType.equals(InputType.TYPE_CLASS_TEXT)) try {
                                                                    // Text fields in a row are stored as strings under
                                                                    // the mapped name.
                                                                    keyChange = (String) survey
                                                                            .errorTextByKey.get(keyChange);
                                                                    questionsObj.put
                                                                            (keyChange,
                                                                                    value);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                else try {
                                                                    // Any other input type is also stored as a string
                                                                    // under the mapped name.
                                                                    keyChange = (String) survey
                                                                            .errorTextByKey.get(keyChange);
                                                                    questionsObj.put
                                                                            (keyChange,
                                                                                    value);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            if (currentElement instanceof
                                                                    RadioGroup) {
                                                                try {
                                                                    // Converting the checked id to text and parsing it
                                                                    // back leaves the same int; with nothing checked it
                                                                    // is -1 and the null button makes getText throw,
                                                                    // which the catch at the end of this block handles.
                                                                    selectedRadioId = Integer
                                                                            .parseInt(String
                                                                                    .valueOf
                                                                                            (((RadioGroup) currentElement)
                                                                                                    .getCheckedRadioButtonId()));
                                                                    survey.radioButton =
                                                                            (RadioButton) survey
                                                                                    .findViewById
                                                                                            (selectedRadioId);
                                                                    String intake = (String)
                                                                            survey.radioButton
                                                                            .getText();
                                                                    // Searches every survey question for one whose
                                                                    // English or Marathi text equals the element's key.
                                                                    // Each match overwrites questionType and the
                                                                    // object's fields, so with repeated question texts
                                                                    // the last match wins.
                                                                    for (int j = 0; j < survey
                                                                            .questions.length
                                                                            (); j++) {
                                                                        JSONObject
                                                                                surveyQuestions =
                                                                                survey
                                                                                        .questions
                                                                                        .getJSONObject(j);
                                                                        String questionName =
                                                                                surveyQuestions
                                                                                        .getString
                                                                                                ("SurveyQuestion");
                                                                        String
                                                                                questionNameMar =
                                                                                surveyQuestions
                                                                                        .getString
                                                                                                ("SurveyQuestionInMarathi");
                                                                        if (keyChange
                                                                                .equals
                                                                                        (questionName) || keyChange
                                                                                .equals
                                                                                        (questionNameMar)) {
                                                                            // questionType is a field of the survey activity, so
                                                                            // it keeps the last matched type after this listener
                                                                            // returns.
                                                                            survey
                                                                                    .questionType =
                                                                                    surveyQuestions
                                                                                            .getString
                                                                                                    ("SelectTypeofQuestions");
                                                                            if (survey
                                                                                    .questionType
                                                                                    .equals
                                                                                            ("Objective Type")) {
                                                                                // Objective questions copy all four options from the
                                                                                // question definition as well as the answer, type
                                                                                // and both question texts.
                                                                                String
                                                                                        optionOne
                                                                                        =
                                                                                        surveyQuestions
                                                                                                .getString
                                                                                                        ("OptionFirst");
                                                                                String
                                                                                        optionTwo
                                                                                        =
                                                                                        surveyQuestions
                                                                                                .getString
                                                                                                        ("OptionSecond");
                                                                                String
                                                                                        optionThree
                                                                                        =
                                                                                        surveyQuestions
                                                                                                .getString
                                                                                                        ("OptionThird");
                                                                                String
                                                                                        optionFour
                                                                                        =
                                                                                        surveyQuestions
                                                                                                .getString
                                                                                                        ("OptionFour");

                                                                                questionsObj
                                                                                        .put
                                                                                                ("Answer",
                                                                                                        intake);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("SelectTypeofQuestions",
                                                                                                        survey.questionType);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("OptionFirst",
                                                                                                        optionOne);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("OptionSecond",
                                                                                                        optionTwo);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("OptionThird",
                                                                                                        optionThree);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("OptionFour",
                                                                                                        optionFour);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("SurveyQuestion",
                                                                                                        questionName);

                                                                                questionsObj
                                                                                        .put
                                                                                                ("SurveyQuestionInMarathi",
                                                                                                        questionNameMar);
                                                                            }
                                                                            if (survey
                                                                                    .questionType
                                                                                    .equals
                                                                                            ("Yes No Type")) {
                                                                                // Yes/No questions store both question texts, the
                                                                                // answer and the type, and no options. A question of
                                                                                // any other type adds nothing here.
                                                                                questionsObj
                                                                                        .put
                                                                                                ("SurveyQuestion",
                                                                                                        questionName);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("SurveyQuestionInMarathi",
                                                                                                        questionNameMar);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("Answer",
                                                                                                        intake);
                                                                                questionsObj
                                                                                        .put
                                                                                                ("SelectTypeofQuestions",
                                                                                                        survey.questionType);
                                                                            }
                                                                        }
                                                                    }
                                                                    // Add the question only once per survey question text
                                                                    boolean exists = false;
                                                                    // An object with no "SurveyQuestion" entry makes
                                                                    // getString throw JSONException once the array holds
                                                                    // an entry, and is then dropped by the catch; if the
                                                                    // array is still empty the loop does not run and the
                                                                    // object is added.
                                                                    for (int k = 0; k < questionsJson.length(); k++) {
                                                                        String newQuestion = questionsJson.getJSONObject(k)
                                                                                .getString
                                                                                ("SurveyQuestion");
                                                                        String existingQuestion = questionsObj.getString
                                                                                ("SurveyQuestion");
                                                                        if (newQuestion.equals(existingQuestion)) {
                                                                            exists = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    if (!exists) {
                                                                        Log.e("WSSD", "Question added");
                                                                        // The array holds this same object, so answers put
                                                                        // into questionsObj later in the same row also
                                                                        // appear in the saved entry.
                                                                        questionsJson.put(questionsObj);
                                                                    }
                                                                } catch (JSONException |
                                                                        NullPointerException e) {
                                                                    e.printStackTrace();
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
                    }
                }
            }
            try {
                // An empty array is stored when no question row was added.
                survey.sectionJson.put("Questions", questionsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Calendar cal = Calendar.getInstance();
                // Day, full English month name and year separated by colons, then a 24-hour time,
                // taken from the device clock at submission.
                SimpleDateFormat sdf = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss", Locale.ENGLISH);
                String surveydate = sdf.format(cal.getTime());
                survey.sectionJson.put("SurveyDate", surveydate);
                // The coordinates come from the new tracker created at the start of this branch.
                survey.sectionJson.put("latitude", survey.latitude);
                survey.sectionJson.put("longitude", survey.longitude);
                // The same status text is written again in the workflow's CurrentState below.
                survey.sectionJson.put("WorkflowStatus", "Sent For Verification");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject surveyInfo = new JSONObject();
            try {
                // Identifies the submitting user, template path, platform and device for the
                // record.
                surveyInfo.put("userID", survey.userIdentifier);
                surveyInfo.put("Username:", survey.userName);
                surveyInfo.put("Path", survey.cachedTemplate);
                surveyInfo.put("Platform", "Mobile App");
                surveyInfo.put("IMEI No", survey.imei);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject workflow = new JSONObject();
            JSONObject currentState = new JSONObject();
            try {
                currentState.put("State", "Sent For Verification");
                currentState.put("CreatedBy", survey.userName);
                // The Date and the remark's Editable are stored as objects and appear as their
                // toString text when the JSON is serialized.
                currentState.put("WorkflowDate", new Date());
                currentState.put("Remark", survey.remarkField.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                workflow.put("CurrentState", currentState);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The report fields hold survey data: owner name the template path, address the
            // section JSON, type the user info, district the workflow, location savedUserId and
            // remarks the image path map, with fixed values in the count fields.
            SanitationReport insertSurvey = new SanitationReport();
            FormDao formDao = new FormDao(survey.getApplicationContext());

            insertSurvey.setOwnerName(survey.cachedTemplate);
            insertSurvey.setAddress(survey.sectionJson.toString());

            Log.e("FinalValue", survey.sectionJson.toString());
            // imagePathsByKey is wrapped in a JSON object so its string form can go into remarks.
            JSONObject groupKeys = new JSONObject(survey.imagePathsByKey);
            insertSurvey.setType(surveyInfo.toString());

            insertSurvey.setDistrict(workflow.toString());

            insertSurvey.setToiletCount(0);
            insertSurvey.setUsageCount(1);
            insertSurvey.setLocation(survey.savedUserId);
            insertSurvey.setCapacity(1);
            insertSurvey.setRemarks(groupKeys.toString());
            insertSurvey.setPumpCount(0);
            insertSurvey.setWaterCount(1);

            // Only a return of -1 counts as failure. Any other value shows success and sets
            // imagesConfirmed.
            if (formDao.insert(insertSurvey) != -1) {
                Toast.makeText(survey.getApplicationContext(), survey.getResources().getString(R.string
                        .successmsg), Toast.LENGTH_LONG).show();
                survey.imagesConfirmed = true;
            } else {
                Toast.makeText(survey.getApplicationContext(), survey.getResources().getString(R.string
                        .failuremsg), Toast.LENGTH_LONG).show();
                // On failure the dialog closes but the activity stays open and the captured images
                // are kept, leaving the form as it was.
                survey.dialog.dismiss();
                return;
            }
            // Reached only after a successful insert.
            CameraActivity.clearImages();
            // The dialog is closed before finish, and the slide animation is set right after
            // finish so it applies to this exit.
            survey.dialog.dismiss();
            survey.finish();
            survey.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        } else {

            // Nothing is saved on this path; a new tracker is made, the dialog closed, and the
            // location check asks for location to be enabled.
            survey.gpsTracker = new LocationService(survey.context);
            survey.dialog.dismiss();
            survey.gpsTracker.checkLocationEnabled();
        }
    }
}
