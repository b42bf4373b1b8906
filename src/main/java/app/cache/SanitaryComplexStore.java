/*
 * Caches per-user sanitary complex data in a local SQLite table, where each row holds a user id
 * and a JSON text blob. saveRecord and updateRecord write rows through the DatabaseHelper
 * singleton. The three readers select every row for a user. One returns a row as it stands; the
 * other two parse its ResponseObject as a JSON array of objects with Habitation and
 * SanitaryComplexName keys and filter by habitation and complex name. Readers fetch the helper
 * lazily into the dbHelper field, close their cursor in finally, and return null on a JSON parse
 * error.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.SanitaryRecord;

public class SanitaryComplexStore {

    private DatabaseHelper dbHelper;
    private Context context;

    /**
     * Schema for the cache table: ResponseObject holds the JSON array text the readers parse, and
     * Id is the key updateRecord matches on.
     */
    static String CREATE_TABLE_SQL = "create table SanitaryComplex_Master"+"("+"Id"+" INTEGER PRIMARY KEY "+" AUTOINCREMENT "+" NOT NULL, "+
            "ResponseObject"+" TEXT"+","+"UserId"+" TEXT"+")";

    public SanitaryComplexStore(Context context){
        this.context=context;
    }
    /**
     * Inserts one row and returns whatever id DatabaseHelper.insertRecord reports; it uses a local
     * helper from getInstance rather than the dbHelper field.
     */
    public int saveRecord(SanitaryRecord obj) {
        DatabaseHelper dbHelper = DatabaseHelper
                .getInstance(context);
        ContentValues values = new ContentValues();

        values.put("UserId", obj.getUserId());
        values.put("ResponseObject",obj.getResponseObject());

        int rowId = dbHelper.insertRecord(values,
                "SanitaryComplex_Master");

        return rowId;
    }

    /**
     * Returns an object with the Id and ResponseObject of one row for the user, or null when the
     * user has no rows or building the JSON fails.
     */
    public JSONObject getRecordsByUser(String userId) {
        // Single quotes are doubled so the value stays inside the SQL literal
        String condition = "select * from SanitaryComplex_Master where UserId = '" + String.valueOf(userId).replace("'", "''") + "'";
        JSONObject obj = null;
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }
            cursor = dbHelper.executeQuery(condition);

            // The loop starts at the last row, so moveToNext is false on the first check and only
            // that row is read; with rows in cursor order 1, 2, 3, the result carries Id 3.
            if (cursor.moveToLast()) {
                do {
                    obj = new JSONObject();
                    obj.put("Id", cursor.getString(cursor.getColumnIndex("Id")));
                    obj.put("ResponseObject", cursor.getString(cursor.getColumnIndex("ResponseObject")));
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return obj;
    }

    /**
     * Collects the SanitaryComplexName values whose habitation prefix equals habitationName,
     * across all of the user's rows, under the key NameofSanitaryComplex.
     */
    public JSONObject getComplexNamesByHabitation(String habitationName, String userId) {
        String condition = "select * from SanitaryComplex_Master where UserId = '" + String.valueOf(userId).replace("'", "''") + "'";
        JSONObject obj = null;
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }
            // data_array is made once, outside the row loop, so matches from every row accumulate
            // in it while obj is replaced per row; the returned obj is the last row's, holding the
            // combined names, or an empty object if nothing matched.
            JSONArray data_array = new JSONArray();

            cursor = dbHelper.executeQuery(condition);

            if (cursor.moveToFirst()){
                do{
                    obj = new JSONObject();
                    String jsonString = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray jsonArray = new JSONArray(jsonString);


                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing Habitation or SanitaryComplexName key throws JSONException,
                        // which ends the whole call with null.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String habitationStr = jsonObject.getString("Habitation"); // Only the part before the first '$' is compared
                        String sanitaryComplexName = jsonObject.getString("SanitaryComplexName");
                        // The '$' is escaped because split takes a regex; for example "Ward 4$12"
                        // gives "Ward 4", and a value without '$' is compared whole.
                        String[] part = habitationStr.split("\\$");
                        String habitation = part[0];
                        if (habitationName.equals(habitation)) {

                            data_array.put(sanitaryComplexName);
                        }
                    }
                    if (data_array.length()>0){
                        obj.put("NameofSanitaryComplex",data_array);
                    }

                }while(cursor.moveToNext());
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return obj;
    }

    /**
     * Returns the full matching JSON objects, those whose habitation prefix and complex name both
     * equal the arguments, under the key manageSanitationData.
     */
    public JSONObject getManageSanitationData(String habitationName,String sanitaryCompname,String userId){
        String condition = "select * from SanitaryComplex_Master where UserId = '" + String.valueOf(userId).replace("'", "''") + "'";
        JSONObject result = new JSONObject() ;
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }
            cursor = dbHelper.executeQuery(condition);

            if (cursor.moveToFirst()){
                do{
                    JSONArray data_array = new JSONArray();

                    String jsonString = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray jsonArray = new JSONArray(jsonString);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String habitationStr = jsonObject.getString("Habitation"); // Only the part before the first '$' is compared
                        String sanitaryComplexName = jsonObject.getString("SanitaryComplexName");
                        String[] part = habitationStr.split("\\$");
                        String habitation = part[0];
                        if (habitationName.equals(habitation)&&sanitaryCompname.equals(sanitaryComplexName)) {

                            data_array.put(jsonObject);
                        }
                    }
                    // result is overwritten for each row: a row with matches replaces the array
                    // and a row without sets result to null, so only the last row decides the
                    // outcome; the null check lets a later matching row rebuild the object.
                    if (data_array.length()!=0){
                        if (result == null) {
                            result = new JSONObject();
                        }
                        result.put("manageSanitationData",data_array);
                    }else {
                        result=null;
                    }

                }while(cursor.moveToNext());

            }else{
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Replaces ResponseObject and UserId of the row whose Id equals id; any exception is printed
     * and swallowed, so the caller gets no failure signal.
     */
    public void updateRecord(String responseObject,String userId,String id){
        try {
            if (dbHelper==null)
                dbHelper = DatabaseHelper.getInstance(context);
            ContentValues values = new ContentValues();

            values.put("ResponseObject", responseObject);
            values.put("UserId", userId);
            // The id goes into the where clause as a quoted literal with single quotes doubled, as
            // in the readers.
            dbHelper.updateRecord(values,"SanitaryComplex_Master", "Id = '" + String.valueOf(id).replace("'", "''")+"'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
