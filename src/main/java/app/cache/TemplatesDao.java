/*
 * Keeps per-user document templates in Templates_Data. Each row holds a name, a JSON object
 * serialized as text, a path and the owning login user. saveTemplate inserts rows, and
 * updateTemplate rewrites one row by Id, the key that getTemplateByNameAndUser returns with the
 * parsed template. Readers parse the Templates column back into a JSONObject, and clearTemplates
 * empties the table.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ComplexDetail;

public class TemplatesDao {

    public static String createSql =
            "create table Templates_Data(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,TemplateName TEXT,Templates TEXT,TemplatePath TEXT,LoginUser TEXT)";

    private DatabaseHelper dbHelper;
    private Context context;

    public TemplatesDao(Context context){
        this.context = context;
    }

    public int saveTemplate(ComplexDetail record){

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        ContentValues values = new ContentValues();
        // The detail's address, village, pincode and landmark become TemplateName, Templates,
        // TemplatePath and LoginUser in that order. Templates must hold JSON object text for the
        // readers below to parse it.
        values.put("TemplateName", record.getAddress());
        values.put("Templates", record.getVillage());
        values.put("TemplatePath", record.getPincode());
        values.put("LoginUser", record.getLandmark());
        return dbHelper.insertRecord(values, "Templates_Data");
    }

    // updating
    public int updateTemplate(String templateName, String templatePath, JSONObject templates
                     ,String loginUser, int id){

        int row_count = -1;

        try{
            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("TemplateName", templateName);
            // A null templates argument throws here, and the catch then leaves row_count at -1.
            contentValues.put("Templates", templates.toString());
            contentValues.put("TemplatePath", templatePath);
            contentValues.put("LoginUser", loginUser);
            // Id is the primary key, so the result is 1 when the row exists, 0 when it does not,
            // and -1 on failure.
            row_count = dbHelper.updateRecord(contentValues, "Templates_Data", "Id = " +  "'"+id+"'", null);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return row_count;
    }

    public JSONArray getTemplatesByUser(String loginUser){
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }
            // quotes are doubled so the value cannot leave the SQL literal
            String selectQuery = "select * from Templates_Data where LoginUser = " + "'" + String.valueOf(loginUser).replace("'", "''") + "'";
            cursor = dbHelper.executeQuery(selectQuery);
            // Builds one object per row with TemplateName and the parsed Templates; TemplatePath
            // and LoginUser are not copied.
            if (cursor.moveToFirst()) {
                do {
                    JSONObject obj = new JSONObject();
                    obj.put("TemplateName", cursor.getString(cursor.getColumnIndex("TemplateName")));
                    String templates = cursor.getString(cursor.getColumnIndex("Templates"));
                    // If any row's Templates is not valid JSON object text, the whole array is
                    // dropped and null is returned. Null also means the user has no rows.
                    obj.put("Templates",new JSONObject(templates));
                    Log.v("JsonObject", obj.toString());
                    jsonArray.put(obj);
                } while (cursor.moveToNext());
                return jsonArray;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    // get template by name for updating individual template
    public JSONObject getTemplateByNameAndUser(String templName, String loginUser) {
        JSONArray forms = new JSONArray();
        JSONObject obj = null;
        Cursor cursor = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }

            // quotes are doubled so the values cannot leave the SQL literal
            String selectQuery = "select * from Templates_Data where TemplateName = " +"'"+ String.valueOf(templName).replace("'", "''") +"'"
                                +" AND " +"LoginUser = '"+ String.valueOf(loginUser).replace("'", "''")+"'";
            cursor = dbHelper.executeQuery(selectQuery);

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();
                    // Id is returned as an int so it can be passed straight to updateTemplate.
                    // When several rows share name and user, the last one read wins.
                    obj.put("Id", Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id"))));
                    obj.put("TemplateName", cursor.getString(cursor.getColumnIndex("TemplateName")));
                    String templates = cursor.getString(cursor.getColumnIndex("Templates"));
                    obj.put("Templates",new JSONObject(templates));
                    Log.v("JsonObject", obj.toString());
                } while (cursor.moveToNext());
                return obj;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }finally{
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    public void clearTemplates(){
        try{


            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }

            // deleteFromTable also closes the database after the delete.
            dbHelper.deleteFromTable("Templates_Data");

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTemplatePath(String templName){
        Cursor cursor = null;
        JSONArray forms = new JSONArray();
        String templatePath = null;
        try {

            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }
            // quotes are doubled so the value cannot leave the SQL literal
            String selectQuery = "select * from Templates_Data where TemplateName = " +"'"+ String.valueOf(templName).replace("'", "''") +"'";
            // Matches on TemplateName only, across all users. When several rows share the name the
            // last row's path is returned, and null means no row matched.
            cursor = dbHelper.executeQuery(selectQuery);
            if (cursor.moveToFirst()) {
                do {
                    templatePath = cursor.getString(cursor.getColumnIndex("TemplatePath"));
                } while (cursor.moveToNext());
            } else
                return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return templatePath;

    }

}
