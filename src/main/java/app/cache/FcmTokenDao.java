/*
 * Stores and looks up pairs of user id and FCM token in the FCMTokenUId_Master table through the
 * shared DatabaseHelper. saveFcmToken inserts one pair, and exists checks whether that exact pair
 * is already stored.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;

import app.model.HouseholdRecord;

public class FcmTokenDao {

    public static String createSql = "create table FCMTokenUId_Master(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, UserId TEXT,FCMToken TEXT)";
    /**
     * Set lazily by exists; saveFcmToken uses a local reference to the same singleton instead.
     */
    private DatabaseHelper dbHelper;
    private Context context;

    public FcmTokenDao(Context context){
        this.context = context;
    }

    public int saveFcmToken(HouseholdRecord record){

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        ContentValues values = new ContentValues();
        // The record's ward number fills UserId and its zone fills FCMToken.
        values.put("UserId", record.getWardNo());
        values.put("FCMToken", record.getZone());
        // Returns the new row id, or -1 if the insert failed.
        return dbHelper.insertRecord(values, "FCMTokenUId_Master");
    }

    public Boolean exists(String userId, String fcm_token){

        JSONArray forms = new JSONArray();
        JSONArray detail = new JSONArray();
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }

            // quotes are doubled so the values cannot leave the SQL literal
            String selectQuery = "select * from FCMTokenUId_Master where FCMToken = " + "'" + String.valueOf(fcm_token).replace("'", "''") + "'"
                    +" AND UserId = "+ "'" + String.valueOf(userId).replace("'", "''") + "'";

            // String.valueOf turns a null argument into the text null. A null userId therefore
            // only matches rows whose UserId is the four-letter string null.
            cursor = dbHelper.executeQuery(selectQuery);

            // Returns true once at least one row matches both columns, and false when none does.
            // The loop reads each row's values but does not use them.
            if (cursor.moveToFirst()) {
                do {
                    String fcmToken = cursor.getString(cursor.getColumnIndex("FCMToken"));
                    String userCode = cursor.getString(cursor.getColumnIndex("UserId"));

                } while (cursor.moveToNext());
                return true;
            }

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

}
