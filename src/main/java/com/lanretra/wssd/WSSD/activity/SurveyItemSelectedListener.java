/*
 * Reacts to a selection in one generated form spinner, which is identified by its index in the
 * activity's key list. Address spinners load their child location spinner, and Village also loads
 * the water source spinner. The FinancialYear, ProgramName, ActionPlanName, TypeofSurvey and
 * NameofSurvey spinners each refill the next spinner from locally cached data, and NameofSurvey
 * renders that survey's questions and colour bands. Display names are turned into codes through
 * the shared valueMap, which each step fills for the next one. After the switch, conditions on
 * this field are evaluated again to show or hide dependent fields.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.cache.SpinnerTable;
import app.cache.SurveyTemplateStore;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SurveyItemSelectedListener implements AdapterView.OnItemSelectedListener{

    final Record_Survey_Details details;
    /**
     * The index into details.keyList that names the form field this spinner holds. It is fixed
     * when the listener is attached.
     */
    final int position;

    SurveyItemSelectedListener(Record_Survey_Details details, int position){
        this.details = details;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        final String selected = parent.getItemAtPosition(pos).toString();
        // previousKey holds this spinner's field name and lastKey holds the chosen display text.
        // Both are activity fields that the switch and the condition check below read.
        details.previousKey = details.keyList.get(position);
        Log.e("WSSD", "onItemSelected : " + details.previousKey + " : " + selected);
        details.lastKey = parent.getItemAtPosition(pos).toString();

        // Choosing the placeholder returns before the switch and before the condition check, so
        // dependent spinners keep their current items.
        if (selected.equals("---Select---")) return;

        try {
            // The case labels must match keyList entries exactly. Any other field goes straight to
            // the condition check.
            switch (details.previousKey) {

                case "District":
                case "Block":
                case "Panchayat":
                case "Village":
                case "Habitation":
                    if (details.previousKey.equals("Village")) {
                        // nameKeyMap keys are the display name with the field name appended. For
                        // example, 'Hill' chosen in the Village spinner looks up 'HillVillage'. A
                        // missing key throws JSONException, which skips the rest of the switch but
                        // not the condition check.
                        String waterSourceName = details.nameKeyMap.getString(selected.concat(details.previousKey));
                        Log.e("WSSD", "Habitation WaterSourceName : " + details.previousKey + " : " + waterSourceName);
                        details.loadWaterSourceSpinner("WaterSourceName", waterSourceName, details.previousKey);
                    }

                    if (!selected.equals("---Select---")) {
                        // The stored value must contain '$', and its second part is the child
                        // location id. For 'd12$45' the id is '45'.
                        String childLocationId = details.nameKeyMap.getString(selected.concat(details.previousKey)).split("\\$")[1];
                        details.loadChildAddressSpinner(childLocationId, details.previousKey);
                    }

                    break;

                case "FinancialYear":
                    final Spinner programNameSpinner = (Spinner) details.fieldIdMap.get("ProgramName");
                    final String financialYearValue = String.valueOf(((Spinner) details.fieldIdMap.get("FinancialYear")).getSelectedItem());
                    // The program list for this user and template comes from the local
                    // SpinnerTable cache. When it returns null, the ProgramName spinner keeps its
                    // current adapter.
                    JSONObject getProgramJsonobject = new SpinnerTable(details.getApplicationContext())
                            .getProgramName(details.savedUserId, details.templateName);

                    if (getProgramJsonobject != null) {
                        try {
                            JSONArray programJsonArray = getProgramJsonobject.getJSONArray("ResponseValue");
                            // Every rebuild starts from a copy of details.items. The adapter is
                            // attached before the list is filled, so notifyDataSetChanged
                            // refreshes what the spinner shows.
                            details.spinnerItems = new ArrayList<>(Arrays.asList(details.items));
                            details.spinnerAdapter = new ArrayAdapter<>(details, R.layout.spinner_item, details.spinnerItems);
                            programNameSpinner.setAdapter(details.spinnerAdapter);

                            for (int j = 0; j < programJsonArray.length(); j++) {
                                final JSONObject programJsonObject = programJsonArray.getJSONObject(j);
                                final String item = programJsonObject.getString("name");
                                final String value = programJsonObject.getString("value");
                                final String programStartDate = programJsonObject.getString("ProgramStartDate");
                                final String programEndDate = programJsonObject.getString("ProgramEndDate");
                                if (!financialYearValue.equals("---Select---")) {
                                    // The year must look like 'start-end'. For '2019-2020' the
                                    // parts are '2019' and '2020'. A program is kept when its
                                    // start date contains either year or its end date contains the
                                    // second year.
                                    String[] yearSplitData = financialYearValue.split("-");
                                    String startDate = yearSplitData[0] + "-01-01";
                                    String endDate = yearSplitData[1] + "-12-30";
                                    if (programStartDate.contains(yearSplitData[0]) || programStartDate.contains(yearSplitData[1]) ||
                                            programEndDate.contains(yearSplitData[1]) || programEndDate.contains(yearSplitData[1])) {
                                        // The program's name-to-value pair is saved here so the
                                        // ProgramName step can look up its code.
                                        details.valueMap.put(item, value);
                                        details.spinnerItems.add(item);
                                        // After each add, duplicates are removed through a HashSet
                                        // and the list is sorted ignoring case. The base items
                                        // from details.items are sorted in with the programs
                                        // rather than staying on top.
                                        Set<String> set1 = new HashSet<>();
                                        set1.addAll(details.spinnerItems);
                                        details.spinnerItems.clear();
                                        details.spinnerItems.addAll(set1);

                                        Collections.sort(details.spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                        details.spinnerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "ProgramName":
                    // The year code is looked up by the year spinner's current text, and it may be
                    // null and still be passed on. Only a missing program code skips the
                    // action-plan lookup.
                    final String financialYearValue1 = String.valueOf(((Spinner) details.fieldIdMap.get("FinancialYear")).getSelectedItem());
                    String userFinancialYearCode = details.valueMap.get(financialYearValue1);
                    String userProgramCode = details.valueMap.get(details.lastKey);

                    SurveyTemplateStore surveyTemplateStoreProgram = new SurveyTemplateStore(details.getApplicationContext());

                    if (userProgramCode != null) {
                        // Action plans come from the local SurveyTemplateStore, keyed by year,
                        // program and user.
                        JSONObject actionPlanJsonObj = surveyTemplateStoreProgram.getActionPlans(userFinancialYearCode, userProgramCode, details.savedUserId);
                        try {
                            if (actionPlanJsonObj != null) {

                                JSONArray actionJsonArray = actionPlanJsonObj.getJSONArray("ActionPlan");
                                Spinner actionPlanSpinner = (Spinner) details.fieldIdMap.get("ActionPlanName");

                                // spinnerItems and spinnerAdapter are shared activity fields that
                                // are replaced on every rebuild. After this step they point at the
                                // ActionPlanName spinner's list.
                                details.spinnerItems = new ArrayList<>(Arrays.asList(details.items));
                                details.spinnerAdapter = new ArrayAdapter<>(details, R.layout.spinner_item, details.spinnerItems);
                                actionPlanSpinner.setAdapter(details.spinnerAdapter);

                                if (actionJsonArray != null) {
                                    for (int j = 0; j < actionJsonArray.length(); j++) {

                                        // Each entry is a '$'-joined string. The part before the
                                        // first '$' is shown, and the whole string is saved in
                                        // valueMap as the code. For example, 'Repair$AP7' shows
                                        // 'Repair' and stores 'Repair$AP7'.
                                        final String action = (String) actionJsonArray.get(j);
                                        final String item = action.split("\\$")[0];

                                        details.valueMap.put(item, action);

                                        details.spinnerItems.add(item);
                                        Set<String> set1 = new HashSet<>();
                                        set1.addAll(details.spinnerItems);
                                        details.spinnerItems.clear();
                                        details.spinnerItems.addAll(set1);
                                        Collections.sort(details.spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                        details.spinnerAdapter.notifyDataSetChanged();
                                    }
                                }
                                details.spinnerAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "ActionPlanName":
                    final String financialYearValue2 = String.valueOf(((Spinner) details.fieldIdMap.get("FinancialYear")).getSelectedItem());
                    String userFinancialYearCode1 = details.valueMap.get(financialYearValue2);
                    final String programNameValue2 = String.valueOf(((Spinner) details.fieldIdMap.get("ProgramName")).getSelectedItem());
                    String userProgramCode1 = details.valueMap.get(programNameValue2);
                    String actionCode = details.valueMap.get(details.lastKey);

                    SurveyTemplateStore surveyTemplateStoreSurvey = new SurveyTemplateStore(details.getApplicationContext());

                    // All three codes must be found in valueMap, or the TypeofSurvey spinner is
                    // not refilled and keeps its previous items.
                    if (userFinancialYearCode1 != null && userProgramCode1 != null && actionCode != null) {
                        JSONObject surveyTypeJsonObj = surveyTemplateStoreSurvey.getSurveyTypes(userFinancialYearCode1, userProgramCode1, details.savedUserId, actionCode);
                        try {
                            if (surveyTypeJsonObj != null) {

                                JSONArray surveyJsonArray = surveyTypeJsonObj.getJSONArray("TypeofSurvey");
                                Spinner surveyTypeSpinner = (Spinner) details.fieldIdMap.get("TypeofSurvey");

                                details.spinnerItems = new ArrayList<>(Arrays.asList(details.items));
                                details.spinnerAdapter = new ArrayAdapter<>(details, R.layout.spinner_item, details.spinnerItems);
                                surveyTypeSpinner.setAdapter(details.spinnerAdapter);
                                if (surveyJsonArray != null) {
                                    for (int j = 0; j < surveyJsonArray.length(); j++) {
                                        final String survey = (String) surveyJsonArray.get(j);
                                        final String item = survey.split("\\$")[0];
                                        details.valueMap.put(item, survey);

                                        details.spinnerItems.add(item);
                                        Set<String> set1 = new HashSet<>();
                                        set1.addAll(details.spinnerItems);
                                        details.spinnerItems.clear();
                                        details.spinnerItems.addAll(set1);
                                        Collections.sort(details.spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                        details.spinnerAdapter.notifyDataSetChanged();
                                    }

                                }
                                details.spinnerAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "TypeofSurvey":
                    details.lastKey = parent.getItemAtPosition(pos).toString();
                    final String financialYearValue3 = String.valueOf(((Spinner) details.fieldIdMap.get("FinancialYear")).getSelectedItem());
                    String userFinancialYearCode2 = details.valueMap.get(financialYearValue3);
                    final String programNameValue3 = String.valueOf(((Spinner) details.fieldIdMap.get("ProgramName")).getSelectedItem());
                    String userProgramCode2 = details.valueMap.get(programNameValue3);
                    final String actionPalnValue3 = String.valueOf(((Spinner) details.fieldIdMap.get("ActionPlanName")).getSelectedItem());
                    String userActionPlanCode2 = details.valueMap.get(actionPalnValue3);
                    String userSurveyTypeCode2 = details.valueMap.get(details.lastKey);

                    SurveyTemplateStore surveyTemplateStoreName = new SurveyTemplateStore(details.getApplicationContext());

                    // All four codes must resolve. The upstream values are read from each
                    // spinner's current selection, not from when that spinner was last changed.
                    if (userFinancialYearCode2 != null && userProgramCode2 != null && userSurveyTypeCode2 != null && userActionPlanCode2 != null) {
                        JSONObject nameJsonObj = surveyTemplateStoreName.getSurveyNames(userFinancialYearCode2, userProgramCode2, userSurveyTypeCode2, details.savedUserId, userActionPlanCode2);
                        try {
                            if (nameJsonObj != null) {

                                JSONArray nameJsonArray = nameJsonObj.getJSONArray("NameofSurvey");
                                Spinner surveyNameSpinner = (Spinner) details.fieldIdMap.get("NameofSurvey");

                                details.spinnerItems = new ArrayList<>(Arrays.asList(details.items));

                                details.spinnerAdapter = new ArrayAdapter<>(details, R.layout.spinner_item, details.spinnerItems);
                                surveyNameSpinner.setAdapter(details.spinnerAdapter);

                                if (nameJsonArray != null) {
                                    for (int j = 0; j < nameJsonArray.length(); j++) {

                                        final String survey = (String) nameJsonArray.get(j);
                                        final String item = (String) survey.split("\\$")[0];

                                        details.valueMap.put(item, survey);

                                        details.spinnerItems.add(item);
                                        Set<String> set1 = new HashSet<>();
                                        set1.addAll(details.spinnerItems);
                                        details.spinnerItems.clear();
                                        details.spinnerItems.addAll(set1);
                                        Collections.sort(details.spinnerItems, String.CASE_INSENSITIVE_ORDER);
                                        details.spinnerAdapter.notifyDataSetChanged();
                                    }

                                }
                                details.spinnerAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "NameofSurvey":
                    details.lastKey = parent.getItemAtPosition(pos).toString();
                    final String financialYearValue4 = String.valueOf(((Spinner) details.fieldIdMap.get("FinancialYear")).getSelectedItem());
                    String userFinancialYearCode3 = details.valueMap.get(financialYearValue4);
                    final String programNameValue4 = String.valueOf(((Spinner) details.fieldIdMap.get("ProgramName")).getSelectedItem());
                    String userProgramCode3 = details.valueMap.get(programNameValue4);
                    final String userSurveyTypeCode3 = String.valueOf(((Spinner) details.fieldIdMap.get("TypeofSurvey")).getSelectedItem());
                    String userSurveyCode3 = details.valueMap.get(userSurveyTypeCode3);
                    final String actionCode4 = String.valueOf(((Spinner) details.fieldIdMap.get("ActionPlanName")).getSelectedItem());
                    String userActionPlanCode4 = details.valueMap.get(actionCode4);
                    String userNameSurveyCode3 = details.valueMap.get(details.lastKey);

                    SurveyTemplateStore surveyTemplateStoreTemplate = new SurveyTemplateStore(details.getApplicationContext());

                    if (userFinancialYearCode3 != null && userProgramCode3 != null && userSurveyCode3 != null && userActionPlanCode4 != null && userNameSurveyCode3 != null) {
                        JSONObject templateJsonObject = surveyTemplateStoreTemplate.getSurveyDetails(userFinancialYearCode3, userProgramCode3, userSurveyCode3, userNameSurveyCode3, details.savedUserId, userActionPlanCode4);
                        try {
                            if (templateJsonObject != null) {

                                // Questions rendered earlier are removed first, with their Score
                                // fields and radio ids, so switching the survey name does not stack
                                // two question sets.
                                if (details.idList.size() != 0) {
                                    details.questionContainer.removeAllViews();
                                    details.idList.clear();
                                    details.scoredViews.removeAll(details.viewMap.values());
                                    details.radioIds.clear();
                                }

                                details.toAdd = true;

                                // A missing date key throws JSONException here, after the earlier
                                // questions have already been cleared. The outer handler catches
                                // it and no new questions are added.
                                String startDate = templateJsonObject.getString("PlanDurationStartDate");
                                String endDate = templateJsonObject.getString("PlanDurationEndDate");

                                EditText pds = (EditText) details.fieldIdMap.get("PlanDurationStartDate");
                                pds.setText(startDate);

                                EditText pde = (EditText) details.fieldIdMap.get("PlanDurationEndDate");
                                pde.setText(endDate);

                                // The band limits are cast straight to int, so the template must
                                // store them as integer values. Any other type raises
                                // ClassCastException.
                                details.greenMin = (int) templateJsonObject.get("GreenMinimum");
                                details.greenMax = (int) templateJsonObject.get("GreenMaximum");
                                details.yellowMin = (int) templateJsonObject.get("YellowMinimum");
                                details.yellowMax = (int) templateJsonObject.get("YellowMaximum");
                                details.redMin = (int) templateJsonObject.get("RedMinimum");
                                details.redMax = (int) templateJsonObject.get("RedMaximum");

                                // Questions are added only after the dates and all six band limits
                                // have been set from this template.
                                details.addQuestions(templateJsonObject);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                default:
                    break;

            }
        } catch (NullPointerException e) {
            // A null view or a missing map entry ends the switch quietly, and both handlers fall
            // through to the condition check below.
            Log.d("NullPointer Exception", String.valueOf(e));
        }

        catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The condition map is parsed again from its string form into a separate object before
            // its keys are iterated.
            details.conditionMapCopy = new JSONObject(String.valueOf(details.conditionMap));
            Iterator<String> iteratorKey = details.conditionMapCopy.keys();

            while (iteratorKey.hasNext()) {
                details.conditionExpression = iteratorKey.next();
                // The key is taken the same way as in the radio listener: the text between the
                // last '.' and the last '=='. Every condition key must contain '==' after its last
                // '.'.
                details.conditionKey = details.conditionExpression.substring(details.conditionExpression.lastIndexOf(".") + 1,
                        details.conditionExpression.lastIndexOf("=="));

                if (details.conditionKey.equals(details.previousKey)) {
                    // The value passed on is the code that valueMap holds for the chosen text, not
                    // the text itself. A name never stored in valueMap passes null.
                    String conditionValue = details.valueMap.get(details.lastKey);
                    details.showConditionalFields(conditionValue, details.previousKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A spinner losing its selection leaves dependent spinners, answers and conditional fields as
     * they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
