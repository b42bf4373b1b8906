/*
 * Caches per-user sanitation asset data in the SanitationAssetName_Master table, where
 * ResponseObject holds JSON array text and UserId keys the rows. saveSanitationAsset inserts rows
 * and updateSanitationAsset rewrites one by Id. Two readers query by UserId: one returns the raw
 * last row, the other parses every matching row's array and filters asset names by habitation and
 * asset type. The readers and the updater set the database field on first use, and each query
 * passes its values through escape before building the SQL text.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.ProjectRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SanitationAssetTable {

    private Context context;
    static String createTableSql = "create table SanitationAssetName_Master("
            + "Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
            + "ResponseObject TEXT,"
            + "UserId TEXT)";

    public SanitationAssetTable(Context c){

        this.context = c;
    }

    private DatabaseHelper database;

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The record's project name goes into ResponseObject and its project id into UserId; the
     * insertRecord result is returned.
     */
    public int saveSanitationAsset(ProjectRecord record){

        DatabaseHelper ldb = DatabaseHelper.getInstance(context);

        ContentValues values = new ContentValues();
        values.put("ResponseObject", record.getProjectName());
        values.put("UserId", record.getProjectId());

        int isinserted = ldb.insertRecord(values, "SanitationAssetName_Master");

        return isinserted;

    }

    public JSONObject getAssetsByUserId(String userid){

        JSONObject obj = null;
        Cursor cursor = null;
        try{



                if (database == null) {
                    database = DatabaseHelper.getInstance(context);
                }

                String selectstmt = "select * from SanitationAssetName_Master where UserId = '" + escape(userid) + "'";

                cursor = database.executeQuery(selectstmt);

                // Starting at the last row, moveToNext then fails, so the loop runs once and
                // returns that row's Id and ResponseObject; with no matching rows the method
                // returns null.
                if (cursor.moveToLast()) {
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

        // Also reached after a caught JSONException.
        return null;
    }

    /**
     * Rewrites ResponseObject and UserId of the row whose Id matches. Any exception is printed and
     * swallowed, and the caller gets no result either way.
     */
    public void updateSanitationAsset(String str, String userid, String id){

        try{

            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            ContentValues ch_registr = new ContentValues();
            ch_registr.put("ResponseObject", str);
            ch_registr.put("UserId", userid);
            database.updateRecord(ch_registr,"SanitationAssetName_Master","Id = '"+escape(id)+"'",null);

        } catch(Exception e){
           e.printStackTrace();

        }
    }

    public JSONObject getAssetNames(String habitation, String assetType, String userid) {

        JSONObject obj = null;
        // arr is declared outside the row loop, so names that match in any row build up in one
        // array.
        JSONArray arr = new JSONArray();
        Cursor cursor = null;
        try{
            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            String selectstmt = "select * from SanitationAssetName_Master where UserId = '"+escape(userid)+"'";

            cursor = database.executeQuery(selectstmt);

            if (cursor.moveToFirst()) {
                do{
                    String str = cursor.getString(cursor.getColumnIndex("ResponseObject"));
                    JSONArray array = new JSONArray(str);
                    for(int i = 0; i < array.length(); i++){
                        JSONObject o = array.getJSONObject(i);
                        String habitationValue = o.getString("Habitation");
                        // The pattern is escaped because $ is a regex anchor; a Habitation of
                        // "North$12" gives habi[0] "North", which is the part compared.
                        String[] habi = habitationValue.split("\\$");
                        String assetName = o.getString("SanitationAssetName");
                        String assetTypeValue = o.getString("SanitationAssetType");
                        // habitation and assetType must be non-null here, since a
                        // NullPointerException is not caught by the JSONException handler.
                        if(habitation.equals(habi[0]) && assetType.equals(assetTypeValue)){
                            arr.put(assetName);
                        }
                    }
                    // obj is rebuilt for each row but receives the shared arr, so the returned
                    // object lists matches from all rows; when nothing matches it is an empty
                    // object rather than null.
                    obj = new JSONObject();
                    if(arr.length() > 0) {
                        obj.put("SanitationAssetName", arr);
                    }

                 }while (cursor.moveToNext());

                return obj;
            }

        } catch(JSONException e){
            // A row whose text is not a JSON array, or an element missing Habitation,
            // SanitationAssetName or SanitationAssetType, ends the whole lookup here with a null
            // result.
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return null;
    }


}
