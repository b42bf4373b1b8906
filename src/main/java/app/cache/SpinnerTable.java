/*
 * Caches spinner option lists in Spinner_Master, where each row holds JSON array text in
 * ResponseObject and is looked up by the triple FiledKey, Username and TemplateName. saveSpinner
 * inserts rows and updateSpinner rewrites one by Id. The getters select the rows for a triple and
 * shape the stored data into a JSONObject: the raw text, the whole parsed array under
 * ResponseValue, or the array filtered by a parent field value. The getters and the updater set
 * the database field on first call, and each getter returns null when no row matches or parsing
 * fails.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.model.LocationRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerTable {

    private Context context;
    public SpinnerTable(Context c){
        this.context = c;
    }

    private DatabaseHelper database;

    /**
     * FiledKey names which list a row holds; the getters match it together with Username and
     * TemplateName.
     */
    public static String createTableSql = "create table Spinner_Master("
            + "Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
            + "Username TEXT,"
            + "ResponseObject TEXT,"
            + "TemplateName TEXT,"
            + "FiledKey TEXT)";

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * The record's district goes to Username, village to ResponseObject, block to FiledKey and
     * habitation to TemplateName; the insertRecord result is returned.
     */
    public int saveSpinner(LocationRecord record){

        DatabaseHelper ldb = DatabaseHelper.getInstance(context);

        ContentValues values = new ContentValues();
        values.put("Username", record.getDistrict());
        values.put("ResponseObject", record.getVillage());
        values.put("FiledKey", record.getBlock());
        values.put("TemplateName", record.getHabitation());
        int isinserted = ldb.insertRecord(values, "Spinner_Master");

        return isinserted;
    }

    public JSONObject getSpinnerRecord(String filedkey, String username, String templatename){

        JSONObject obj = null;
        Cursor cursor = null;
        try{

            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            String selectstmt = "select * from Spinner_Master where FiledKey = '" + escape(filedkey) + "' AND Username = '" + escape(username) + "' AND TemplateName = '" + escape(templatename) + "'";

            cursor = database.executeQuery(selectstmt);

            // Each pass replaces obj, so when several rows share one triple only the last row's Id
            // and raw ResponseObject text are returned.
            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();
                    obj.put("Id", cursor.getString(cursor.getColumnIndex("Id")));
                    obj.put("ResponseObject", cursor.getString(cursor.getColumnIndex("ResponseObject")));

                } while (cursor.moveToNext());

                return obj;
            }

        } catch(JSONException e){
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return null;
    }

    public JSONObject getProgramName(String username, String templatename){

        JSONObject obj = null;
        Cursor cursor = null;

        try {

            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            // The field key is fixed to ProgramName, so only the user and template vary.
            String selectstmt = "select * from Spinner_Master where FiledKey = 'ProgramName' AND Username = '" + escape(username) + "' AND TemplateName = '" + escape(templatename) + "'";

            cursor = database.executeQuery(selectstmt);

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();
                    String str = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray arr = new JSONArray(str);
                    // An empty stored array leaves obj without ResponseValue, so the caller gets
                    // an empty object, not null; as in the other getters, only the last matching
                    // row survives the loop.
                    if (arr.length() > 0) {
                        obj.put("ResponseValue", arr);
                    }

                } while (cursor.moveToNext());

                return obj;
            }

        } catch(JSONException e){
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        // No rows or a parse error yields null
        return null;
    }

    /**
     * Returns under ResponseValue the stored objects whose parentField value equals id; for
     * example, parentField "BlockId" with id "4" keeps only elements holding "BlockId":"4".
     */
    public JSONObject getSpinnerFilterData(String filedkey, String id, String parentField, String username, String templatename){

        Log.e("WSSD", "GetSpinnerFilterData : "+ filedkey);
        Log.e("WSSD", "GetSpinnerFilterData : "+ id);
        Log.e("WSSD", "GetSpinnerFilterData : "+ parentField);

        JSONObject obj = null;
        // Shared across rows, so matches from every row for the triple collect in one array, which
        // each rebuilt obj receives; the result can carry an empty array.
        JSONArray arr = new JSONArray();
        Cursor cursor = null;
        try{

            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            String selectstmt = "select * from Spinner_Master where FiledKey = '" + escape(filedkey) + "' AND Username = '" + escape(username) + "' AND TemplateName = '" + escape(templatename) + "'";

            cursor = database.executeQuery(selectstmt);

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();
                    String str = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray array = new JSONArray(str);
                    for(int i = 0; i < array.length() ; i++){
                        JSONObject o = array.getJSONObject(i);
                        // An element lacking parentField throws JSONException, which ends the
                        // lookup with null.
                        String value = o.getString(parentField);
                        if(value.equals(id)){
                            arr.put(o);
                        }
                    }

                    obj.put("ResponseValue", arr);

                } while (cursor.moveToNext());
                Log.e("WSSD", "GetSpinnerFilterData : "+ obj);

                return obj;
            }

        } catch(JSONException e){
            e.printStackTrace();

        } finally {
            // Closes the cursor on every exit, including the early return after the loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * Returns the last matching row's whole parsed array under ResponseValue with no filtering;
     * unlike getProgramName, an empty array is still put.
     */
    public JSONObject getSpinnerMasterData(String filedkey, String username, String templatename){

        Log.e("WSSD", "GetSpinnerMasterData : "+ filedkey);
        JSONObject obj = null;
        JSONArray arr = new JSONArray();
        Cursor cursor = null;
        try{

            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            String selectstmt = "select * from Spinner_Master where FiledKey = '" + escape(filedkey) + "' AND Username = '" + escape(username) + "' AND TemplateName = '" + escape(templatename) + "'";

            cursor = database.executeQuery(selectstmt);

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();
                    String str = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray array = new JSONArray(str);
                    Log.e("WSSD", "GetSpinnerMasterData : "+ array.length());
                    obj.put("ResponseValue", array);

                } while (cursor.moveToNext());
                Log.e("WSSD", "GetSpinnerMasterData : return"+ obj);
                return obj;
            }

        } catch(JSONException e){
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        // No rows or a parse error yields null
        return null;
    }

    /**
     * Rewrites ResponseObject and Username of the row with the given Id and leaves FiledKey and
     * TemplateName as they are. Errors are printed and swallowed, and nothing is returned.
     */
    public void updateSpinner(String str, String userid, String id){

        try{

            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            ContentValues ch_registr = new ContentValues();
            ch_registr.put("ResponseObject", str);
            ch_registr.put("Username", userid);
            database.updateRecord(ch_registr,"Spinner_Master","Id = '"+escape(id)+"'",null);

        } catch(Exception e){
            e.printStackTrace();

        }
    }

}
