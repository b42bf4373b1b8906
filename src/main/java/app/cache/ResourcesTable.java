/*
 * Keeps localized text as JSON arrays in Resources_data and looks values up by key and language.
 * insert stores a StatusRecord's status as ResponseObject, and update replaces one row's text by
 * Id. Both readers select every row, because Id=id holds for each non-null Id.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.StatusRecord;

public class ResourcesTable {

	private Context context;

	public static String createTableSql = "create table Resources_data(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
			+ "ResponseObject TEXT NOT NULL)";

	public ResourcesTable(Context context) {
		super();
		this.context = context;
	}
	
	private DatabaseHelper database;

	public int insert(StatusRecord record){
		DatabaseHelper databaseObj = DatabaseHelper.getInstance(context);
		ContentValues contentValues = new ContentValues();

		contentValues.put("ResponseObject", record.getStatus());
		return databaseObj.insertRecord(contentValues, "Resources_data");
	}
	
	
	/**
	 * Scans every entry of every row and returns the language value of the last entry whose
	 * ResourceKey equals resourceKey. With no match, or after a JSONException, the key itself is
	 * returned.
	 */
	public String  getResourceValue(String resourceKey,String lang) {

		Cursor cursor1 = null;		

		String resourceValue = resourceKey;
		try {
			if(database == null)
				database = DatabaseHelper.getInstance(context);
			
			cursor1 = database.executeQuery("select * from Resources_data where Id=id");

			if (cursor1.moveToFirst()) {
				do {
									
					
					String responseObject = cursor1.getString(cursor1
							.getColumnIndex("ResponseObject"));
		
					JSONArray json = new JSONArray(responseObject);
					for (int j = 0; j < json.length(); j++) {

						JSONObject jsonObject = json.getJSONObject(j);

						String ResourceKey = jsonObject
								.getString("ResourceKey");
						
						// pick the value field that matches the requested language
						String valueField = lang.equals("Marathi") ? "MarathiValue" : null;
						// "Marathi" selects MarathiValue and "English" selects EnglishValue.
						if (lang.equals("English")) {
							valueField = "EnglishValue";
						}

					if (resourceKey.equals(ResourceKey)) {
						resourceValue = jsonObject.getString(valueField);
					}
					
				}

				} while (cursor1.moveToNext());
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			
			if (cursor1 != null && !cursor1.isClosed())
				cursor1.close();
		}		
		return resourceValue;
	}	
	
	
	/**
	 * Returns only the last row's Id and ResponseObject, or null when the table is empty or JSON
	 * fails.
	 */
	public JSONObject findLatest(String loginUser) {

		JSONArray array=new JSONArray();
		JSONArray jArray=new JSONArray();
		Cursor cursor = null;
		JSONObject jsonObject2 = null;
		try {
			if(database == null)
				database = DatabaseHelper.getInstance(context);
			
			String query = "select * from Resources_data where Id=id";
			cursor = database.executeQuery(query);
			
			// moveToLast followed by moveToNext means the loop body runs at most once.
			if(cursor.moveToLast())
			{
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
	
	public  int update(String ResponseObject,String Id) {			
		 int res = -1;
		try {
			
			if(database == null)
				database = DatabaseHelper.getInstance(context);

			ContentValues contentValues = new ContentValues();		
			
			contentValues.put("ResponseObject", ResponseObject);
							
			// Returns -1 on any exception; the Id literal has its single quotes doubled.
			res = database.updateRecord(contentValues, "Resources_data", "Id = '"+String.valueOf(Id).replace("'", "''")+"'", null);		

		} catch(Exception e) {

			e.printStackTrace();

		}

		return res;
	}

}
