/*
 * Caches per-user scheme lists in the Manage_Scheme table as a Username column plus a JSON text
 * column, then filters them by department and panchayat. insert stores a SurveyRecord's survey
 * date as Username and its remarks as ResponseObject. update rewrites both columns by Id. The
 * finders select rows by Username through the lazily fetched DatabaseHelper.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.SurveyRecord;

public class ManageSchemeTable {

	private Context context;

	public static String createTableSql = "create table Manage_Scheme(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
			+"Username TEXT,"
			+ "ResponseObject TEXT)";
	
	public ManageSchemeTable(Context context) {
		super();
		this.context = context;
	}
	
	private DatabaseHelper database;

	public int insert(SurveyRecord record){
		DatabaseHelper databaseObj = DatabaseHelper.getInstance(context);
		ContentValues contentValues = new ContentValues();

		contentValues.put("Username", record.getSurveyDate());
		contentValues.put("ResponseObject", record.getRemarks());
		return databaseObj.insertRecord(contentValues, "Manage_Scheme");
	}
		
	/**
	 * Returns Id and ResponseObject of the last row with this Username, or null when none matches
	 * or JSON fails.
	 */
	public JSONObject findByUsername(String username) {

				
		JSONArray array=new JSONArray();
		Cursor cursor = null;
		JSONObject jsonObject2 = null;
		try {
			if(database == null)
				database = DatabaseHelper.getInstance(context);
			
			String query = "select * from Manage_Scheme where Username = '"+String.valueOf(username).replace("'", "''")+"'";
			cursor = database.executeQuery(query);
			
			if(cursor.moveToFirst()){
				do {

					jsonObject2 = new JSONObject();
					jsonObject2.put("Id", cursor.getString(cursor.getColumnIndex("Id")));
					jsonObject2.put("ResponseObject", cursor.getString(cursor.getColumnIndex("ResponseObject")));
				} while (cursor.moveToNext());
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return jsonObject2;
	}	
	
	/**
	 * Parses each matching row's ResponseObject as a JSON array of scheme entries. It returns null
	 * when no row has this username.
	 */
	public JSONObject findSchemeByPanchayat(String departmentName, String panchayat,String username) {
		JSONObject jsonObject2=null;
		// array is created once, so matches from all rows accumulate, and the last row's object
		// carries the full list.
		JSONArray array=new JSONArray();
		JSONArray jsonArr= new JSONArray();
		Cursor cursor = null;		
		
		try {
			if(database == null)
				database = DatabaseHelper.getInstance(context);
			
			String query = "select * from Manage_Scheme where Username = '"+String.valueOf(username).replace("'", "''")+"'";
			cursor = database.executeQuery(query);
			
			if(cursor.moveToFirst()){
				do {

					jsonObject2 = new JSONObject();
					String responseObject = cursor.getString(cursor.getColumnIndex("ResponseObject"));
					JSONArray arr = new JSONArray(responseObject);
					for(int i=0;i<arr.length();i++){
						String panchayatValue=null;
						boolean isExist=false;
						
						JSONObject jsonObject = arr.getJSONObject(i);
						 panchayatValue = jsonObject.getString("Panchayat");
						 // Only the part of Panchayat before the first $ is compared, so A$12
						 // matches panchayat A.
						 String[] split = panchayatValue.split("\\$");
						 panchayatValue=split[0];
						 
						// Strips - + . ^ : and commas to form the flag key, so Health-Dept.
						// becomes HealthDept. A missing key leaves isExist false, which excludes
						// the entry.
						String department = departmentName.replaceAll("[-+.^:,]","");
						if(jsonObject.has(""+department+"")){							
							isExist=jsonObject.getBoolean(""+department+"")	;
						}
						if(panchayatValue.equals(panchayat)&& isExist){
							// Each hit is stored as NameoftheScheme$SchemeIdIncremental.
							array.put(jsonObject.getString("NameoftheScheme")+"$"+jsonObject.getString("SchemeIdIncremental"));
						}
					}
					jsonObject2.put("ResponseValue", array);

				} while (cursor.moveToNext());
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return jsonObject2;
	}	
	
	
	public  int   update(String ResponseObject,String Username,String ID) {

		
		int res= -1;
		try {
			
			if(database == null)
				database = DatabaseHelper.getInstance(context);	

			ContentValues contentValues = new ContentValues();
			contentValues.put("ResponseObject", ResponseObject);
			contentValues.put("Username", Username);
			
			// Returns -1 on any exception; the Id literal has its single quotes doubled.
			res = database.updateRecord(contentValues, "Manage_Scheme", "Id = '"+String.valueOf(ID).replace("'", "''")+"'", null);		

		} catch(Exception e) {

			e.printStackTrace();

		}

		return res;
	}
	

}
