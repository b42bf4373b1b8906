/*
 * Stores form URL and server name pairs in the Form_Url_data SQLite table through DatabaseHelper.
 * saveFormUrl inserts a row, updateFormUrl overwrites the two text columns, and getFormUrls reads
 * rows back as a JSONObject. The update and read methods set the database field on their first
 * use, while saveFormUrl fetches the helper again on each call.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.model.FacilityRecord;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormUrlTable {
    private Context context;
    private DatabaseHelper database;

    /**
     * Both text columns are NOT NULL, so SQLite rejects a row with null in either one.
     */
    public static String createTableSql = "create table Form_Url_data("
            + "Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
            + "UrlUpdate TEXT NOT NULL,"
            + "ServerName TEXT NOT NULL)";

    public FormUrlTable(Context context) {
        this.context = context;
    }

    /**
     * The record's getToiletType value fills UrlUpdate and its getOwnership value fills
     * ServerName; the insertRecord result is returned unchanged.
     */
    public int saveFormUrl(FacilityRecord fromUrlRecord) {

        DatabaseHelper ldb = DatabaseHelper.getInstance(this.context);

        ContentValues values = new ContentValues();
        values.put("UrlUpdate", fromUrlRecord.getToiletType());
        values.put("ServerName", fromUrlRecord.getOwnership());
        int isinserted = ldb.insertRecord(values, "Form_Url_data");

        return isinserted;
    }

    public int updateFormUrl(String urlUpdate, String servername) {

        try {
            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            ContentValues values = new ContentValues();
            values.put("UrlUpdate", urlUpdate);
            values.put("ServerName", servername);
            // Id is a non-null primary key, so the clause Id = Id holds for every row and every
            // stored row gets the new values; the helper's result is returned, or -1 if anything
            // throws.
            int isupdated = database.updateRecord(values, "Form_Url_data", "Id = Id", null);

            return isupdated;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public JSONObject getFormUrls() {

        JSONObject jsonObject = null;

        JSONArray jsonArray = new JSONArray();

        Cursor cursor = null;
        try {

            if (database == null) {
                database = DatabaseHelper.getInstance(context);
            }

            // SQLite column names ignore case, so Id=id compares the column with itself and
            // selects every row.
            String selectstmt = "select * from Form_Url_data where Id=id";

            cursor = database.executeQuery(selectstmt);

            if (cursor.moveToFirst()) {

                // Each pass builds a fresh object, so only the last row's values remain after the
                // loop; with rows 1 and 2 stored, the result holds row 2.
                do {
                    jsonObject = new JSONObject();
                    jsonObject.put("Id", cursor.getString(cursor.getColumnIndex("Id")));
                    String urlUdate =cursor.getString(cursor.getColumnIndex("UrlUpdate"));
                    new Gson();
                    jsonObject.put("UrlUpdate", urlUdate);
                    jsonObject.put("ServerName", cursor.getString(cursor.getColumnIndex("ServerName")));

                    Log.v("JsonObject", jsonObject.toString());
                } while (cursor.moveToNext());
                return jsonObject;
            }

        } catch (JSONException e) {
            e.printStackTrace();

        } finally {
            // Also runs after the early return, so the cursor is closed when rows are found, when
            // none are, and after a JSON error.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        // Reached when the table is empty or a JSONException was caught.
        return null;
    }

}
