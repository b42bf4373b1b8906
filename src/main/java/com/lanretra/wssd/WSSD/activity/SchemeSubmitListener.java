/*
 * Fields are found by matching each non-GONE child of activity.rootLayout against the views in
 * activity.keyToView. The widget type decides what is stored: number text is parsed when possible,
 * spinner text is mapped to an id, and checked radio labels and check box states are stored as
 * they are. Meta and history JSON are built next, FormDao inserts the row, and success clears
 * images and closes the activity. Without GPS, only the location prompt runs.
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

/**
 * Runs when the submit ripple finishes on the scheme status form. It gathers each field into
 * activity.dataJsonObject, adds coordinates and workflow data, and stores one SanitationReport row.
 */
class SchemeSubmitListener implements RippleView.OnRippleCompleteListener {
    /**
     * Owning form activity. dataJsonObject is not reset here, so keys from an earlier submit
     * remain unless this pass overwrites them.
     */
    final Record_Functional_Scheme_Status activity;

    SchemeSubmitListener(Record_Functional_Scheme_Status activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
				
				// Check for GPS
				if (activity.syncService.isGpsEnabled()) {
					
					// A new LocationService replaces the one used for the GPS check before
					// coordinates are read. rowWeight holds latitude and colWeight holds longitude
					// until they are written to dataJsonObject below.
					activity.syncService = new LocationService(activity.context);
					activity.rowWeight = activity.syncService.getLatitude();
					activity.colWeight = activity.syncService.getLongitude();
					
					// GONE children are passed over; VISIBLE and INVISIBLE children are both read.
					int childCount = activity.rootLayout.getChildCount();
					// Parse views from layout and check the child entity
					for (int i = 0; i < childCount; i++) {
						if(activity.rootLayout.getChildAt(i).getVisibility() == View.VISIBLE || activity.rootLayout.getChildAt(i).getVisibility() == View.INVISIBLE) {
							final View view = activity.rootLayout.getChildAt(i);
							// Every key in keyToView is checked against the child, so one view
							// bound to several keys is written under each of them.
							for (String viewKey : activity.keyToView.keySet()) {
								String viewValue = "";
								String internalKey = viewKey;
								
								if (activity.keyToView.get(viewKey).equals(view)) {
									if (view instanceof EditText) {
										
										EditText editText = (EditText) view;
										viewValue = String.valueOf(editText.getText());
										Integer inputType = editText.getInputType();
										
										// Only an exact input type of
										// InputType.TYPE_CLASS_NUMBER is parsed. A number field
										// with extra flags falls to the last branch and is stored
										// as text.
										if (inputType.equals(InputType.TYPE_CLASS_NUMBER)) { //number
											try {
												// An empty field is stored as an empty string. The
												// exception thrown next is caught below and only
												// logged, so the loop moves on.
												if ((viewValue.equals("")) || (viewValue == null)) {
													
													activity.dataJsonObject.put(internalKey, viewValue);
													throw new NullPointerException("Could not found default value from provided objects");
												} else {
													// The stored value becomes a JSON number, e.g. "42"
													// becomes 42. Text outside int range raises
													// NumberFormatException; the catch below then
													// stores the text as typed.
													int number = Integer.parseInt(viewValue);
													
													activity.dataJsonObject.put(internalKey, number);
												}
											} catch (NullPointerException ne) {
												Log.d("NullPointer Exception", String.valueOf(ne));
											} catch (NumberFormatException nfe) {
												try {
													activity.dataJsonObject.put(internalKey, viewValue);
												} catch (JSONException je) {
													je.printStackTrace();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else if (inputType.equals(InputType.TYPE_CLASS_TEXT)) {
											// This branch and the next store the raw text the same
											// way; they differ only in which input types reach
											// them.
											try {
												activity.dataJsonObject.put(internalKey, viewValue);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											try {
												activity.dataJsonObject.put(internalKey, viewValue);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
									
									if (view instanceof Spinner) {
										Spinner spinner = (Spinner) view;
										// String.valueOf gives "null" when nothing is selected,
										// and that text goes through the same lookups.
										viewValue = String.valueOf(spinner.getSelectedItem());
										String spinnerKey="";
										try {
											
											// For the five location keys, the lookup key is the
											// selected text plus the view key. For example,
											// "Central" with "Block" gives "CentralBlock", and
											// mappedValues supplies the id that is stored.
											if (viewKey.equals("District") || viewKey.equals("Block") || viewKey.equals("Panchayat") || viewKey.equals("Village") || viewKey.equals("Habitation")) {
												spinnerKey = viewValue.concat(viewKey);
												spinnerKey = activity.mappedValues.getString(spinnerKey);
											} else {
												spinnerKey = activity.valueByName.get(viewValue);
											}
											
											// With no mapped id, the selected text itself is
											// stored; prompt entries are not blanked here.
											if (spinnerKey == null) {
												activity.dataJsonObject.put(internalKey, viewValue);
											} else {
												activity.dataJsonObject.put(internalKey, spinnerKey);
											}
											
										} catch (JSONException e) {
											// A JSONException leaves this key without a new value,
											// and the loop continues.
											e.printStackTrace();
										}
									}
									
									if (view instanceof RadioGroup) {
										RadioGroup rdbGrp = (RadioGroup) view;
										int checkedRadio = rdbGrp.getCheckedRadioButtonId();
										// continue moves to the next key in keyToView, so an
										// unanswered group writes no key.
										if (checkedRadio == -1) {
											continue;
										}
										// The checked id is resolved on the whole activity.
										// lastRadioButton keeps the last button read, and its
										// label text is stored.
										activity.lastRadioButton = (RadioButton) activity.findViewById(checkedRadio);
										String rdValue = (String) activity.lastRadioButton.getText();
										try {
											activity.dataJsonObject.put(internalKey, rdValue);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									if (view instanceof CheckBox) {
										CheckBox chkbox = (CheckBox) view;
										boolean checkStatus = chkbox.isChecked();
										try {
											// Each matched check box is stored as a JSON boolean,
											// true or false.
											activity.dataJsonObject.put(internalKey, checkStatus);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
								}
							}
						}
					}
					
					// These are added after the fields, so they replace any form field with the
					// same name.
					try {
						activity.dataJsonObject.put("latitude", activity.rowWeight);
						activity.dataJsonObject.put("longitude", activity.colWeight);
						activity.dataJsonObject.put("WorkflowStatus", "Sent For Verification");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Calendar c2 = Calendar.getInstance();
					SimpleDateFormat df2 = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss", Locale.ENGLISH);
					String dateTime1 = df2.format(c2.getTime());
					JSONObject metaJson = new JSONObject();
					// Meta records the user code, the user name, the template title under Path, a
					// fixed platform label and the device id.
					try {
						metaJson.put("userID", activity.userCode);
						metaJson.put("Username:", activity.userName);
						metaJson.put("Path", activity.templateTitle);
						metaJson.put("Platform", "Mobile App");
						metaJson.put("IMEI No", activity.deviceId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					JSONObject historyJson = new JSONObject();
					JSONObject currentStateJson = new JSONObject();
					try {
						// The history state matches the WorkflowStatus in the response;
						// WorkflowDate is this submit's time.
						currentStateJson.put("State", "Sent For Verification");
						currentStateJson.put("CreatedBy", activity.userName);
						currentStateJson.put("WorkflowDate", new Date());
						currentStateJson.put("Remark", activity.remarkEdit.getText());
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
					sanitationReport.setOwnerName(activity.templateTitle);                            // Set Template Name
					sanitationReport.setAddress(activity.dataJsonObject.toString());                        // Set Response Data
					Log.e("FinalValue", activity.dataJsonObject.toString());
					
					// Each entry of imagePathsByKey becomes one JSON member, stored in the remarks
					// slot; an empty map gives {}.
					JSONObject remarkJson = new JSONObject(activity.imagePathsByKey);
					sanitationReport.setType(metaJson.toString());                                // Set Meta Info as string
					sanitationReport.setDistrict(historyJson.toString());                                // Set History as String
					
					sanitationReport.setToiletCount(0);                                // Default Value
					sanitationReport.setUsageCount(1);                                // Default Value
					sanitationReport.setLocation(activity.loggedInUserId);                            // user_ID
					sanitationReport.setCapacity(1);                                // Default Value
					sanitationReport.setRemarks(remarkJson.toString());                    // Set Remarks
					sanitationReport.setPumpCount(0);                                // Default Value
					sanitationReport.setWaterCount(1);                                // Default Value
					
					// Insert the report
					long insert = formDao.insert(sanitationReport);
					// Only -1 counts as a failed insert, and imagesConfirmed is set only on success.
					if (insert != -1) {
						Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.successmsg), Toast.LENGTH_LONG).show();
						activity.imagesConfirmed = true;
					} else {
						// After a failed insert, the activity stays open and images are kept,
						// because the return comes before clearImages.
						Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.failuremsg), Toast.LENGTH_LONG).show();
						activity.dialog.dismiss();
						return;
					}
					
					//	clear image path
					app.camera.capture.CameraActivity.clearImages();
					
					// Images are cleared only after a saved row, and the dialog closes before
					// finish().
					activity.dialog.dismiss();
					activity.finish(); // close activity
					activity.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
					
				} else {
					
					//start location service here
					activity.syncService = new LocationService(activity.context);
					// With GPS off, nothing is read or saved: the dialog closes and the new
					// service prompts through checkLocationEnabled.
					activity.dialog.dismiss();
					activity.syncService.checkLocationEnabled();
				}
			}
			}
