/*
 * Caches per-user action plan responses as JSON text in one SQLite table and answers lookups from
 * them. Each row's ResponseObject parses as a JSON array of plan objects; each plan has an
 * ActionPlanName and an optional LabDetails array whose entries carry TypeOfTestForLabs, FromMonth
 * and ToMonth. Rows are created with insertActionPlan and rewritten by Id with updateActionPlan.
 * Every read method selects all rows for one user and parses that array, and most of them flatten
 * the matching fields into parallel JSON arrays. The DatabaseHelper is fetched lazily into a field
 * that later calls reuse.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ComplexRecord;

public class ActionPlanTestMonthsStore
{
    private Context context;
    /**
     * ResponseObject must hold JSON array text, because a row whose text does not parse as an
     * array makes every read method return null for that user.
     */
    public static String createTableSql = "create table ActionPlanTestMonths_Master(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, ResponseObject TEXT,UserId TEXT)";
    /**
     * Set on first use by the read and update methods; insertActionPlan fetches its own instance
     * and leaves this field untouched.
     */
    private DatabaseHelper database;

    //constructor
    public ActionPlanTestMonthsStore(Context paramContext)
    {
        this.context = paramContext;
    }

    //doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value)
    {
        // String.valueOf turns null into the text "null", so a null id matches rows that hold that
        // word; for example O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

    //insert action plan and test months into local database
    public int insertActionPlan(ComplexRecord paramComplexRecords)
    {
        DatabaseHelper databaseHelper = null;
        ContentValues contentValues = new ContentValues();
        databaseHelper = DatabaseHelper.getInstance(context);
        // The label is stored as the JSON array text that the readers later parse, and the code is
        // stored as the user id they filter on; the method returns insertRecord's result
        // unchanged.
        contentValues.put("ResponseObject", paramComplexRecords.getLabel());
        contentValues.put("UserId", paramComplexRecords.getCode());
        int returnValue = databaseHelper.insertRecord(contentValues, "ActionPlanTestMonths_Master");
        return returnValue;
    }

    //get action plans from local database
    public JSONObject getActionPlans(String userId)
    {
        // Stays null when no row matches and is reset to null on a parse failure, so callers get
        // null rather than an empty object.
        JSONObject jsonObject = null;
        // Created once before the row loop, so plan names from every matching row pile up in this
        // one array, while the Id in the returned object comes from the last row.
        JSONArray APNamejsonArray = new JSONArray();
        Cursor cursor = null;
        try
        {
            if (database == null) {
                database = DatabaseHelper.getInstance(this.context);
            }
            String querySQL = "select * from ActionPlanTestMonths_Master where UserId = '" + escapeSql(userId) + "'";
            cursor = database.executeQuery(querySQL);
            if (cursor.moveToFirst())
            {
                do
                {
                    jsonObject = new JSONObject();
                    String idString = cursor.getString(cursor.getColumnIndex("Id"));
                    jsonObject.put("Id", idString);
                    String responseString = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    // A ResponseObject that is not a JSON array throws here, outside the
                    // per-element try, so the whole call drops to the outer catch and returns
                    // null.
                    JSONArray finalJsonArray = new JSONArray(responseString);
                    for (int i = 0; i < finalJsonArray.length(); ++i)
                    {
                        // Each element has its own try, so an element that is not an object or
                        // lacks ActionPlanName is skipped and the rest are still read;
                        // [{"ActionPlanName":"A"},{},{"ActionPlanName":"B"}] yields ["A","B"].
                        try
                        {
                            JSONObject APobj = finalJsonArray.getJSONObject(i);
                            String actionPlanName = APobj.getString("ActionPlanName");
                            APNamejsonArray.put(actionPlanName);
                        }
                        catch (NullPointerException nullPointerException){
                            nullPointerException.printStackTrace();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    jsonObject.put("ApName", APNamejsonArray);
                } while (cursor.moveToNext());

                // A return inside the try still runs the finally, so the cursor is closed on every
                // path out.
                return jsonObject;
            }
            return jsonObject;
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        finally
        {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
        return jsonObject;
    }

    //get test months from local database
    public JSONObject getTestMonths(String actionPlanName, String userId)
    {
        JSONObject jsonObject = null;
        // These three arrays grow together, so index k in each describes the same lab entry, and
        // like the name array above they accumulate across rows.
        JSONArray testTypeJsonArray = new JSONArray();
        JSONArray fromMonthJsonArray = new JSONArray();
        JSONArray toMonthJsonArray = new JSONArray();
        Cursor cursor = null;
        try
        {
            if (database == null) {
                database = DatabaseHelper.getInstance(this.context);
            }
            String querySQL = "select * from ActionPlanTestMonths_Master where UserId = '" + escapeSql(userId) + "'";
            cursor = database.executeQuery(querySQL);
            if (cursor.moveToFirst())
            {
                do
                {
                    jsonObject = new JSONObject();
                    String idString = cursor.getString(cursor.getColumnIndex("Id"));
                    jsonObject.put("Id", idString);
                    String responseObj = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray finalJsonArray = new JSONArray(responseObj);
                    for (int i = 0; i < finalJsonArray.length(); ++i){
                        try
                        {
                            JSONObject APobj = finalJsonArray.getJSONObject(i);
                            String APName = APobj.getString("ActionPlanName");
                            // isNull is true both when LabDetails is absent and when it is JSON
                            // null, so such plans add nothing.
                            if (!APobj.isNull("LabDetails")){
                                JSONArray labDetailsJSONArray = APobj.getJSONArray("LabDetails");
                                for(int j = 0; j < labDetailsJSONArray.length(); j++){
                                    JSONObject jsonobject = labDetailsJSONArray.getJSONObject(j);
                                    // All three fields are read before the name check, so an entry
                                    // missing any of them throws even for a plan that does not
                                    // match, and the catch below then drops that plan's remaining
                                    // entries.
                                    String label = jsonobject.getString("TypeOfTestForLabs");
                                    String fromTime_before = jsonobject.getString("FromMonth");
                                    String toTime_before = jsonobject.getString("ToMonth");

                                    // Exact, case-sensitive match; a null actionPlanName throws
                                    // here for every element, each one is caught, and the arrays
                                    // stay empty.
                                    if (actionPlanName.equals(APName)){
                                        testTypeJsonArray.put(label);
                                        fromMonthJsonArray.put(fromTime_before);
                                        toMonthJsonArray.put(toTime_before);
                                    }
                                }
                            }
                        }
                        catch (NullPointerException nullPointerException){
                            nullPointerException.printStackTrace();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // For plan "P" with entries (X,1,3) and (Y,4,6), asking for "P" gives
                    // TypeofTest ["X","Y"], fromMonth ["1","4"] and toMonth ["3","6"].
                    jsonObject.put("TypeofTest", testTypeJsonArray);
                    jsonObject.put("fromMonth", fromMonthJsonArray);
                    jsonObject.put("toMonth", toMonthJsonArray);
                } while (cursor.moveToNext());
                return jsonObject;
            }
            return jsonObject;
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        finally
        {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
        return jsonObject;
    }

    //get From and To months from local database
    public JSONObject getFromToMonths(String actionPlanName, String TypeOfTest, String userId)
    {
        JSONObject jsonObject = null;
        JSONArray fromMonthJsonArray = new JSONArray();
        JSONArray toMonthJsonArray = new JSONArray();
        Cursor cursor = null;
        try
        {
            if (database == null) {
                database = DatabaseHelper.getInstance(this.context);
            }
            String querySQL = "select * from ActionPlanTestMonths_Master where UserId = '" + escapeSql(userId) + "'";
            cursor = database.executeQuery(querySQL);
            if (cursor.moveToFirst())
            {
                do {
                    jsonObject = new JSONObject();
                    String idString = cursor.getString(cursor.getColumnIndex("Id"));
                    jsonObject.put("Id", idString);
                    String responseObj = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray finalJsonArray = new JSONArray(responseObj);
                    for (int i = 0; i < finalJsonArray.length(); ++i) {
                        try {
                            JSONObject APobj = finalJsonArray.getJSONObject(i);
                            String APName = APobj.getString("ActionPlanName");
                            if (!APobj.isNull("LabDetails")) {
                                JSONArray labDetailsJSONArray = APobj.getJSONArray("LabDetails");
                                for (int j = 0; j < labDetailsJSONArray.length(); j++) {
                                    JSONObject jsonobject = labDetailsJSONArray.getJSONObject(j);
                                    String typeofTest = jsonobject.getString("TypeOfTestForLabs");
                                    String fromTime_before = jsonobject.getString("FromMonth");
                                    String toTime_before = jsonobject.getString("ToMonth");
                                    // Both the plan name and the test type must match; with the
                                    // plan above and TypeOfTest "Y", the result is fromMonth ["4"]
                                    // and toMonth ["6"].
                                    if (actionPlanName.equals(APName) && TypeOfTest.equals(typeofTest)) {
                                        fromMonthJsonArray.put(fromTime_before);
                                        toMonthJsonArray.put(toTime_before);
                                    }
                                }
                            }
                        }
                        catch (NullPointerException nullPointerException){
                            nullPointerException.printStackTrace();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    jsonObject.put("fromMonth", fromMonthJsonArray);
                    jsonObject.put("toMonth", toMonthJsonArray);
                } while (cursor.moveToNext());
                return jsonObject;
            }
            return jsonObject;
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
        return jsonObject;
    }

    //update local database
    public int updateActionPlan(String json, String userId, String id)
    {
        try {
            if (database == null)
            {
                database = DatabaseHelper.getInstance(context);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("ResponseObject", json);
            contentValues.put("UserId", userId);
            // Both columns are rewritten, so the row can also move to another user; the method
            // returns updateRecord's result, or -1 if anything throws.
            return database.updateRecord(contentValues, "ActionPlanTestMonths_Master", "Id = '" + escapeSql(id) + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //get Response Objects
    public JSONObject getResponseObjects(String userId) {
        Cursor cursor = null;
        JSONObject jsonObject = null;
        try {
            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }
            String querySQL = "select * from ActionPlanTestMonths_Master where UserId = '" + escapeSql(userId) + "'";
            cursor = database.executeQuery(querySQL);
            if (cursor.moveToFirst()) {
                do {
                    // A new object is built for each row, so only the last matching row reaches
                    // the caller.
                    jsonObject = new JSONObject();
                    String idString = cursor.getString(cursor.getColumnIndex("Id"));
                    jsonObject.put("Id", idString);
                    String responseObject = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray finalJsonArray = new JSONArray(responseObject);
                    // The array is parsed only to check its length; for "[]" the ResponseObject
                    // key is left out and the result holds just Id, while other content is stored
                    // as the original string.
                    if(finalJsonArray.length() != 0){
                        jsonObject.put("ResponseObject", responseObject);
                    }
                } while (cursor.moveToNext());
                return jsonObject;
            }
            return jsonObject;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            jsonObject = null;
        }
        finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
        return jsonObject;
    }
}
