/*
 * Stores per-user survey template data in one SQLite table, SurveyTemplate_Master, where each row
 * holds a JSON array as text next to a user id. insert and updateResponse write rows. The query
 * methods read every row for one user, parse the array and filter its entries by financial year,
 * program, survey type, action plan and survey id, giving successively narrower results: action
 * plans, then survey types, then survey names, then one survey's details. getSurveyNames builds
 * strings of the form name$id, and getSurveyDetails matches its surveyId argument against that
 * same form.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.model.ComplexEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each reader sets the database field from DatabaseHelper.getInstance the first time it needs it,
 * and closes its cursor in a finally block so the cursor is released on every return path.
 */
public class SurveyTemplateStore {
    private Context context;
    /**
     * Starts null and is filled in by the readers and updateResponse; insert uses its own local
     * helper reference instead.
     */
    private DatabaseHelper database;
    /**
     * Id is an autoincrement integer key, ResponseObject holds the JSON array text the readers
     * parse, and UserId is the text every query filters on.
     */
    public static String CREATE_TABLE_SQL = "create table SurveyTemplate_Master(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, ResponseObject TEXT,"
            + "UserId TEXT)";

    public SurveyTemplateStore(Context context) {
        this.context = context;
    }

    /**
     * Writes one row whose UserId comes from the entry's complex id and whose ResponseObject comes
     * from its complex name, so the caller must put the JSON array text in the name field.
     */
    public int insert(ComplexEntry entry) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        ContentValues contentValues = new ContentValues();
        contentValues.put("UserId", entry.getComplexId());
        contentValues.put("ResponseObject", entry.getComplexName());
        // Returns whatever insertRecord reports for this insert, with no handling of its result
        // here.
        int row = db.insertRecord(contentValues, "SurveyTemplate_Master");
        return row;
    }

    /**
     * Returns the Id and raw ResponseObject of the last row for the user, or null when the user
     * has no rows or the JSON put fails.
     */
    public JSONObject getResponseByUser(String userId) {
        Cursor cursor = null;
        try {
            if (database == null)
                database = DatabaseHelper.getInstance(context);
            // String.valueOf turns a null userId into the text null, so the query becomes UserId =
            // 'null' and finds only rows stored with that literal text.
            String query = "select * from SurveyTemplate_Master where UserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
            cursor = database.executeQuery(query);
            // Starting at the last row and returning on the first pass means only the most
            // recently positioned row is read; the while condition is never reached.
            if (cursor.moveToLast()) {
                do {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Id", cursor.getString(cursor.getColumnIndex("Id")));
                    jsonObject.put("ResponseObject", cursor.getString(cursor.getColumnIndex("ResponseObject")));
                    return jsonObject;
                } while (cursor.moveToNext());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return null;
    }

    /**
     * Collects the ActionPlanName of every AAPdetails item in entries whose FinancialYear and
     * ProgramName both equal the arguments, across all of the user's rows.
     */
    public JSONObject getActionPlans(String financialYear, String programName, String userId) {
        Cursor cursor = null;
        // jsonArray is never filled; the names go into array, which is shared by every row's
        // object.
        JSONArray jsonArray = new JSONArray();
        JSONArray array = new JSONArray();
        try {
            if (database == null)
                database = DatabaseHelper.getInstance(context);
            String query = "select * from SurveyTemplate_Master where UserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
            cursor = database.executeQuery(query);
            // With no rows the method falls through and returns null, while rows with no match
            // return an object whose ActionPlan is an empty array.
            if (cursor.moveToFirst()) {
                // names are collected across all rows; the object of the last row is returned
                JSONObject jsonObject;
                do {
                    jsonObject = new JSONObject();
                    String responseData = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    // A ResponseObject that is not a JSON array throws JSONException here, outside
                    // the per-entry try, so the whole call returns null.
                    JSONArray responseDataArray = new JSONArray(responseData);
                    for (int i = 0; i < responseDataArray.length(); i++) {
                        // A per-entry failure, such as a missing FinancialYear key or a null
                        // argument, is printed and only that entry is skipped.
                        try {
                            JSONObject object = responseDataArray.getJSONObject(i);
                            String financialyear = object.getString("FinancialYear");
                            String programname = object.getString("ProgramName");
                            if (financialYear.equals(financialyear) && programName.equals(programname)) {
                                JSONArray responseArray = object.getJSONArray("AAPdetails");
                                for (int j = 0; j < responseArray.length(); j++) {
                                    JSONObject obj = responseArray.getJSONObject(j);
                                    String actionPlanName = obj.getString("ActionPlanName");
                                    // Duplicates are kept, so two matching entries with plans [P1,
                                    // P2] and [P2] yield [P1, P2, P2].
                                    array.put(actionPlanName);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    jsonObject.put("ActionPlan", array);
                } while (cursor.moveToNext());
                return jsonObject;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Adds an entry's TypeofSurvey once for each AAPdetails item whose ActionPlanName equals
     * ActionPlan, in entries matching the year and program.
     */
    public JSONObject getSurveyTypes(String financialYear, String programName, String userId, String ActionPlan) {
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        JSONArray array = new JSONArray();
        try {
            if (database == null)
                database = DatabaseHelper.getInstance(context);
            String query = "select * from SurveyTemplate_Master where UserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
            cursor = database.executeQuery(query);
            if (cursor.moveToFirst()) {
                // types are collected across all rows; the object of the last row is returned
                JSONObject jsonObject;
                do {
                    jsonObject = new JSONObject();
                    String responseData = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray responseDataArray = new JSONArray(responseData);
                    for (int i = 0; i < responseDataArray.length(); i++) {
                        try {
                            JSONObject object = responseDataArray.getJSONObject(i);
                            String financialyear = object.getString("FinancialYear");
                            String programname = object.getString("ProgramName");
                            if (financialYear.equals(financialyear) && programName.equals(programname)) {
                                JSONArray responseArray = object.getJSONArray("AAPdetails");
                                for (int j = 0; j < responseArray.length(); j++) {
                                    JSONObject obj = responseArray.getJSONObject(j);
                                    String actionPlanName = obj.getString("ActionPlanName");
                                    // If one entry lists the same plan twice, its survey type is
                                    // added twice; nothing removes repeats.
                                    if (ActionPlan.equals(actionPlanName)) {
                                        array.put(object.getString("TypeofSurvey"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    jsonObject.put("TypeofSurvey", array);
                } while (cursor.moveToNext());
                return jsonObject;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists the surveys of one type under one action plan as name$id strings, after filtering
     * entries by year, program and survey type.
     */
    public JSONObject getSurveyNames(String financialYear, String programName, String surveyType, String userId, String ActionPlan) {
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        JSONArray array = new JSONArray();
        String surveyId = null;
        try {
            if (database == null) database = DatabaseHelper.getInstance(context);
            String query = "select * from SurveyTemplate_Master where UserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
            cursor = database.executeQuery(query);
            if (cursor.moveToFirst()) {
                // names are collected across all rows; the object of the last row is returned
                JSONObject jsonObject;
                do {
                    jsonObject = new JSONObject();
                    String responseData = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray responseDataArray = new JSONArray(responseData);
                    for (int i = 0; i < responseDataArray.length(); i++) {
                        try {
                            JSONObject object = responseDataArray.getJSONObject(i);
                            String financialyear = object.getString("FinancialYear");
                            String programname = object.getString("ProgramName");
                            // TypeofSurvey is read with getString before the comparison, so an
                            // entry without it throws and is skipped even when year and program
                            // match.
                            String type = object.getString("TypeofSurvey");
                            if (financialYear.equals(financialyear) && programName.equals(programname) && surveyType.equals(type)) {
                                JSONArray responseArray = object.getJSONArray("AAPdetails");
                                for (int j = 0; j < responseArray.length(); j++) {
                                    JSONObject obj = responseArray.getJSONObject(j);
                                    String actionPlanName = obj.getString("ActionPlanName");
                                    if (ActionPlan.equals(actionPlanName)) {
                                        String surveyName = object.getString("NameofSurvey");
                                        // surveyId is set again for each match, so no id carries
                                        // over from an earlier entry, and a missing SurveyId gives
                                        // a string such as Safety$null.
                                        surveyId = object.has("SurveyId") ? object.getString("SurveyId") : null;
                                        // The dollar sign joins name and id into the exact form
                                        // getSurveyDetails compares against; for example,
                                        // NameofSurvey Safety with SurveyId 7 becomes Safety$7.
                                        array.put(surveyName + "$" + surveyId);
                                    }
                                }
                            }
                            // only set once an entry has been read without error
                            jsonObject.put("NameofSurvey", array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
                return jsonObject;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the questions, marks flag, plan dates, survey id and colour ranges of the entry
     * matching every argument; surveyId must be in the name$id form built by getSurveyNames.
     */
    public JSONObject getSurveyDetails(String financialYear, String programName, String typeOfSurvey, String surveyId, String userId, String actionPlanName) {
        Cursor cursor = null;
        // One object is shared by all rows and entries, so each later match overwrites the keys of
        // an earlier one and the last match wins.
        JSONObject jsonObject = new JSONObject();
        String financialyear = null, planDurationStartDate = null, planDurationEndDate = null, type = null, nameOfSurvey = null, surveyIdn = null, surveyName = null, program = null;
        int greenRangeMin = 0, greenRangeMax = 0, yellowRangeMin = 0, yellowRangeMax = 0, redRangeMin = 0, redRangeMax = 0;
        String actionPlan = null;
        try {
            if (database == null)
                database = DatabaseHelper.getInstance(context);
            String query = "select * from SurveyTemplate_Master where UserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
            cursor = database.executeQuery(query);
            if (cursor.moveToFirst()) {
                do {
                    String responseData = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray responseDataArray = new JSONArray(responseData);
                    for (int i = 0; i < responseDataArray.length(); i++) {
                        try {
                            JSONObject object = responseDataArray.getJSONObject(i);
                            // A missing key leaves the field null, and since the arguments are
                            // compared with equals against these fields, such an entry can never
                            // match.
                            if (object.has("FinancialYear")) {
                                financialyear = object.getString("FinancialYear");
                            } else {
                                financialyear = null;
                            }
                            if (object.has("ProgramName")) {
                                program = object.getString("ProgramName");
                            } else {
                                program = null;
                            }
                            if (object.has("TypeofSurvey")) {
                                type = object.getString("TypeofSurvey");
                            } else {
                                type = null;
                            }
                            if (object.has("NameofSurvey")) {
                                nameOfSurvey = object.getString("NameofSurvey");
                            } else {
                                nameOfSurvey = null;
                            }
                            if (object.has("SurveyId")) {
                                surveyIdn = object.getString("SurveyId");
                            } else {
                                surveyIdn = null;
                            }
                            // Rebuilt for every entry so it can be compared with the surveyId
                            // argument; an entry named Safety with no SurveyId gives Safety$null.
                            surveyName = nameOfSurvey + "$" + surveyIdn;
                            // This inner try catches only NullPointerException, so a missing
                            // AAPdetails, ActionPlanName, date, Questions or MarksForQuestion key
                            // throws JSONException out of both loops and the whole call returns
                            // null.
                            JSONArray responseArray = object.getJSONArray("AAPdetails");
                            for (int j = 0; j < responseArray.length(); j++) {
                                JSONObject obj = responseArray.getJSONObject(j);
                                actionPlan = obj.getString("ActionPlanName");
                                planDurationStartDate = obj.getString("PlanDurationStartDate");
                                planDurationEndDate = obj.getString("PlanDurationEndDate");

                                // Questions and MarksForQuestion belong to the entry, not the plan
                                // item, yet are read for every item before the match test, so a
                                // missing one fails even entries that would not match.
                                JSONArray questions = object.getJSONArray("Questions");
                                boolean marksForeQuestion = object.getBoolean("MarksForQuestion");

                                // All five arguments must be non-null, because a null one throws
                                // NullPointerException here, which is printed, and only this entry
                                // is skipped.
                                if (financialYear.equals(financialyear) && programName.equals(program) && typeOfSurvey.equals(type) && surveyId.equals(surveyName) && actionPlanName.equals(actionPlan)) {
                                    if (object.has("GreenMinimum")) {
                                        // The cast requires each stored range value to be an
                                        // Integer; an absent key gives 0, and a value of another
                                        // type throws ClassCastException, which this method does
                                        // not catch.
                                        greenRangeMin = (Integer) object.get("GreenMinimum");
                                    } else {
                                        greenRangeMin = 0;
                                    }
                                    if (object.has("GreenMaximum")) {
                                        greenRangeMax = (Integer) object.get("GreenMaximum");
                                    } else {
                                        greenRangeMax = 0;
                                    }
                                    if (object.has("YellowMinimum")) {
                                        yellowRangeMin = (Integer) object.get("YellowMinimum");
                                    } else {
                                        yellowRangeMin = 0;
                                    }
                                    if (object.has("YellowMaximum")) {
                                        yellowRangeMax = (Integer) object.get("YellowMaximum");
                                    } else {
                                        yellowRangeMax = 0;
                                    }
                                    if (object.has("RedMinimum")) {
                                        redRangeMin = (Integer) object.get("RedMinimum");
                                    } else {
                                        redRangeMin = 0;
                                    }
                                    if (object.has("RedMaximum")) {
                                        redRangeMax = (Integer) object.get("RedMaximum");
                                    } else {
                                        redRangeMax = 0;
                                    }
                                    // Keys are written only when an entry matches, so rows with no
                                    // match return an empty object rather than null.
                                    jsonObject.put("Questions", questions);
                                    jsonObject.put("MarksForQuestion", marksForeQuestion);
                                    jsonObject.put("PlanDurationStartDate", planDurationStartDate);
                                    jsonObject.put("SurveyId", surveyIdn);
                                    jsonObject.put("PlanDurationEndDate", planDurationEndDate);
                                    jsonObject.put("GreenMinimum", greenRangeMin);
                                    jsonObject.put("GreenMaximum", greenRangeMax);
                                    jsonObject.put("YellowMinimum", yellowRangeMin);
                                    jsonObject.put("YellowMaximum", yellowRangeMax);
                                    jsonObject.put("RedMinimum", redRangeMin);
                                    jsonObject.put("RedMaximum", redRangeMax);

                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                } while (cursor.moveToNext());
                // Null is returned only when the user has no rows or a JSONException escapes; a
                // successful call may still return an empty object.
                return jsonObject;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rewrites both ResponseObject and UserId of the row whose Id equals id, and returns the count
     * from updateRecord or -1 when any exception is thrown.
     */
    public int updateResponse(String responseObject, String userId, String id) {
        try {
            if (database == null)
                database = DatabaseHelper.getInstance(context);
            ContentValues cv = new ContentValues();
            cv.put("ResponseObject", responseObject);
            cv.put("UserId", userId);
            // The id is quoted as a text literal, so a null id becomes Id = 'null' and the
            // condition matches no row.
            int rownum = database.updateRecord(cv, "SurveyTemplate_Master", "Id = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null);
            return rownum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
