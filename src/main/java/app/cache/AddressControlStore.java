/*
 * Caches per-user address data as JSON text in one SQLite table and reads it back either whole or
 * as a filtered list of child names. Each row's Response parses as a JSON array whose elements map
 * field names to arrays of entries, and getAddressFields keeps the names under one field whose
 * parent-id key equals a given id. Rows are created with insertAddress and rewritten by Id with
 * updateAddress. The DatabaseHelper is fetched lazily into a field that the read and update
 * methods share.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ProfileRecord;

public class AddressControlStore
{
    private Context context;
    /**
     * Both data columns are NOT NULL, so a record with a null name or region fails that constraint
     * on insert.
     */
    public static String createTableSql = "create table Address_control(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, Response TEXT NOT NULL,Username TEXT NOT NULL)";
    private DatabaseHelper database;

    public AddressControlStore(Context paramContext){this.context = paramContext;}

    //doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value)
    {
        // A null value becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    //insert table into local database
    public int insertAddress(ProfileRecord profileRecord)
    {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        ContentValues contentValues = new ContentValues();
        // The name is stored as the JSON array text that the readers parse, and the region is
        // stored as the username they filter on.
        contentValues.put("Response", profileRecord.getName());
        contentValues.put("Username", profileRecord.getRegion());
        int retValue = dbHelper.insertRecord(contentValues, "Address_control");
        return retValue;
    }

    //update local database
    public int updateAddress(String jsonobj, String id)
    {
        try {
            if (database == null)
            {
                database = DatabaseHelper.getInstance(context);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("Response", jsonobj);
            // Only Response changes, so the row keeps its Username; the method returns
            // updateRecord's result, or -1 on any exception.
            return database.updateRecord(contentValues, "Address_control", "Id = '" + escapeSql(id) + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //get address from local database
    public JSONObject getAddresses(String username)
    {
        Cursor cursor = null;
        JSONObject jsonObject = null;
        JSONArray finalJsonArray = new JSONArray();
        try
        {
            if (database == null) {
                database = DatabaseHelper.getInstance(this.context);
            }
            String querySQL = "select * from Address_control where Username = '" + escapeSql(username) + "'";
            cursor = database.executeQuery(querySQL);
            if (cursor != null && cursor.moveToFirst()){
                do
                {
                    // A new object is built for each row, so the last matching row wins; the
                    // method returns null when no row matches or when Response is not a JSON
                    // array.
                    jsonObject = new JSONObject();
                    String idString = cursor.getString(cursor.getColumnIndex("Id"));
                    jsonObject.put("Id", idString);
                    String responseString = cursor.getString(cursor.getColumnIndex("Response"));
                    finalJsonArray = new JSONArray(responseString);
                    jsonObject.put("Response", finalJsonArray);
                } while (cursor.moveToNext());
                return jsonObject;
            }
            return jsonObject;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            jsonObject = null;
        }
        finally
        {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
        return jsonObject;
    }

    //get address fields from local database
    public JSONObject getAddressFields(String username, String parentId, String parentField, String fieldName)
    {
        JSONObject jsonObject = null;
        JSONArray finalJsonArray = new JSONArray();
        // Created once, so matching names from every element and every row collect here.
        JSONArray finalAreaJsonArray = new JSONArray();
        Cursor cursor = null;
        try
        {
            if (database == null) {
                database = DatabaseHelper.getInstance(this.context);
            }
            String querySQL = "select * from Address_control where Username = '" + escapeSql(username) + "'";
            cursor = database.executeQuery(querySQL);

            if (cursor.moveToFirst())
            {
                do
                {
                    jsonObject = new JSONObject();
                    String idString = cursor.getString(cursor.getColumnIndex("Id"));
                    jsonObject.put("Id", idString);
                    String responseString = cursor.getString(cursor.getColumnIndex("Response"));
                    finalJsonArray = new JSONArray(responseString);
                    for (int i = 0; i < finalJsonArray.length(); i++)
                    {
                        JSONObject jobj = finalJsonArray.getJSONObject(i);
                        // Elements without fieldName are skipped; if none has it, the result holds
                        // Id but no Response.
                        if (jobj.has(fieldName))
                        {
                            JSONArray areaJsonArray = jobj.getJSONArray(fieldName);
                            for (int j = 0; j < areaJsonArray.length(); ++j)
                            {
                                JSONObject areaJsonObject = areaJsonArray.getJSONObject(j);
                                // The parent key is parentField plus "Id", so parentField "City"
                                // reads "CityId"; when that key is missing the value is null and
                                // never equals parentId.
                                String areaIdValue = (areaJsonObject.has(parentField + "Id")) ? areaJsonObject.getString(parentField + "Id") : null;
                                // Read before the parent check, and with no inner try, so any
                                // entry that lacks fieldName throws JSONException and the whole
                                // call returns null.
                                String forNameValue = areaJsonObject.getString(fieldName);
                                // parentId must be non-null, because a null throws
                                // NullPointerException out of the method after the finally closes
                                // the cursor; with parentId "7", entries
                                // {"CityId":"7","Area":"North"} and {"CityId":"8","Area":"South"}
                                // under "Area" give ["North"].
                                if (parentId.equals(areaIdValue)) {
                                    finalAreaJsonArray.put(forNameValue);
                                }
                            }
                            jsonObject.put("Response", finalAreaJsonArray);
                        }
                    }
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
}
