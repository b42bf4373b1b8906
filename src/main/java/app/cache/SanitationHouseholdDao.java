/*
 * Caches household data per user in SanitationHouseHold_Master. Each row holds a ResponseObject
 * text that the filtering getters parse as a JSON array of household entries. saveHousehold and
 * updateHousehold write rows, and the three getters select every row of one user. Two of those
 * getters filter entries by the text before the first dollar sign in Habitation and
 * NameofFamilyHead. All reads go through DatabaseHelper.executeQuery and close the cursor in a
 * finally block.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ComplexSummary;

public class SanitationHouseholdDao {

    public static String createSql =
            "create table SanitationHouseHold_Master(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, ResponseObject TEXT,UserId TEXT)";

    /**
     * Filled lazily from the singleton on first use by the getters and updateHousehold.
     */
    private DatabaseHelper dbHelper;
    private Context context;

    public SanitationHouseholdDao(Context context){
        this.context = context;
    }

    public int saveHousehold(ComplexSummary records) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        ContentValues values = new ContentValues();
        // The summary's facility name is stored as ResponseObject and its sector name as UserId.
        values.put("ResponseObject", records.getFacilityName());
        values.put("UserId", records.getSectorName());
        return dbHelper.insertRecord(values, "SanitationHouseHold_Master");
    }

    public JSONObject getHouseholdByUserId(String userId){
        Cursor cursor = null;
        try {
            JSONObject jsonObject;
            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }
            // quotes are doubled so the value cannot leave the SQL literal
            String selectQuery = "select * from SanitationHouseHold_Master where UserId = " + "'" + String.valueOf(userId).replace("'", "''") + "'";
            cursor = dbHelper.executeQuery(selectQuery);
            if (cursor.moveToFirst()) {
                do {
                    // Each pass replaces jsonObject, so with several rows for the user only the
                    // last row's Id and ResponseObject are returned. Null means the user has no
                    // row or a JSONException occurred.
                    jsonObject = new JSONObject();
                    String id = cursor.getString(cursor.getColumnIndex("Id"));
                    String responseObject = cursor.getString(cursor.getColumnIndex("ResponseObject"));

                    jsonObject.put("Id", id);
                    jsonObject.put("ResponseObject", responseObject);

                } while (cursor.moveToNext());
                return jsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    // family head names of the given habitation for a user
    public JSONObject getFamilyHeadNames(String familyHead, String userId){

        JSONObject jsonObject = null;
        // Created once outside the row loop, so names that match in any of the user's rows
        // accumulate into one array.
        JSONArray familyArray = new JSONArray();
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }

            // quotes are doubled so the value cannot leave the SQL literal
            String selectQuery = "select * from SanitationHouseHold_Master where UserId = " + "'" + String.valueOf(userId).replace("'", "''") + "'";
            cursor = dbHelper.executeQuery(selectQuery);

            if (cursor.moveToFirst()) {
                do {
                    // A fresh object is made per row, but the shared familyArray goes into it. The
                    // returned last-row object therefore carries matches from all rows, and is an
                    // empty object rather than null when nothing matched.
                    jsonObject = new JSONObject();
                    String responseObject = cursor.getString(cursor.getColumnIndex("ResponseObject"));

                    // A ResponseObject that is not a JSON array, or an entry missing Habitation or
                    // NameofFamilyHead, throws JSONException, and the method then returns null.
                    JSONArray array = new JSONArray(responseObject);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String hab = obj.getString("Habitation");
                        String head = obj.getString("NameofFamilyHead");
                        // only the part before the first '$' is compared
                        String[] hab_arr = hab.split("\\$");
                        // For Habitation "Ward1$17" the split gives "Ward1", so familyHead "Ward1"
                        // matches and "Ward1$17" does not. A Habitation without a dollar sign is
                        // compared whole.
                        if(familyHead.equals(hab_arr[0]))
                            familyArray.put(head);
                    }

                    if(familyArray.length()>0) {
                        jsonObject.put("NameofFamilyHead", familyArray);
                    }

                } while (cursor.moveToNext());
                return jsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    public JSONObject getAssetNames(String family_head, String userId, String asset_name){

        JSONObject jsonObject = null;
        // Accumulates across all of the user's rows, like familyArray in getFamilyHeadNames.
        JSONArray familyHeads = new JSONArray();
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }

            // quotes are doubled so the value cannot leave the SQL literal
            String selectQuery = "select * from SanitationHouseHold_Master where UserId = " + "'" + String.valueOf(userId).replace("'", "''") + "'";
            cursor = dbHelper.executeQuery(selectQuery);

            if (cursor.moveToFirst()) {
                do {
                    jsonObject = new JSONObject();
                    String responseObject = cursor.getString(cursor.getColumnIndex("ResponseObject"));

                    JSONArray array = new JSONArray(responseObject);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String hab = obj.getString("Habitation");
                        String head = obj.getString("NameofFamilyHead");
                        String asset = obj.getString("AssetName");
                        // only the parts before the first '$' are compared
                        String[] hab_arr = hab.split("\\$");
                        String[] famHead = head.split("\\$");
                        // family_head is tested against the Habitation prefix and asset_name
                        // against the NameofFamilyHead prefix. For an entry with Habitation "H1$2"
                        // and NameofFamilyHead "Head1$9", the arguments "H1" and "Head1" add that
                        // entry's AssetName uncut.
                        if( family_head.equals(hab_arr[0]) && asset_name.equals(famHead[0]))
                            familyHeads.put(asset);
                    }

                    if(familyHeads.length()>0) {
                        jsonObject.put("AssetName", familyHeads);
                    }

                } while (cursor.moveToNext());
                // Same result shape as getFamilyHeadNames: the last row's object, holding
                // AssetName only when at least one entry matched.
                return jsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    // updating
    public void updateHousehold(String responseObject, String userId, String id){

        try{
            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("ResponseObject", responseObject);
            contentValues.put("UserId", userId);
            // The row is chosen by Id alone. The quoted id text meets the INTEGER column's
            // affinity, so "5" selects row 5. The updated-row count is discarded, and failures
            // only print a stack trace.
            dbHelper.updateRecord(contentValues, "SanitationHouseHold_Master", "Id = " +  "'"+String.valueOf(id).replace("'", "''")+"'", null);


        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
