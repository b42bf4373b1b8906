/*
 * Stores login rows in the Login_Form SQLite table through the shared DatabaseHelper singleton and
 * reads them back as JSON. insert fills the six text columns from a LocationDetail, update
 * rewrites them by Id, clearTable empties the table, and the two finders query by the UserId or
 * User_id column. Every method except insert fetches the helper lazily into the database field, so
 * any of them can be called first.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.LocationDetail;

public class LoginFormTable {

	private Context context;
	/**
	 * All six text columns are NOT NULL, so storing a null value in any of them breaks the
	 * constraint.
	 */
	public static String createTableSql = "create table Login_Form(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
		+"UserName TEXT NOT NULL,"
		+ "Password TEXT NOT NULL,"
		+ "Response TEXT NOT NULL,"
	 	+ "UserId TEXT NOT NULL,"
	 	+ "User_id TEXT NOT NULL,"
	    + "subRootData TEXT NOT NULL)";
	
	
	
	public LoginFormTable(Context context) {
		super();
		this.context = context;
	}
	
	private DatabaseHelper database;

	/**
	 * Maps LocationDetail getters onto columns in fixed pairs: state to UserName, district to
	 * Password, block to Response, habitation to UserId, panchayat to User_id, and pin code to
	 * subRootData.
	 */
	public int insert(LocationDetail  detail){
		DatabaseHelper databaseObj = DatabaseHelper.getInstance(context);
		ContentValues contentValues = new ContentValues();
		contentValues.put("UserName", detail.getState());
		contentValues.put("Password", detail.getDistrict());
		contentValues.put("Response", detail.getBlock());
		contentValues.put("UserId", detail.getHabitation());
		contentValues.put("User_id", detail.getPanchayat());
		contentValues.put("subRootData", detail.getPinCode());
		return databaseObj.insertRecord(contentValues, "Login_Form");
	}
	
	public int update(String UserName,String User_id, String Password,String Response,String UserId,String Id,String subRootData) {
		
		int res= -1;
		try {
			
			if(database == null)
				database = DatabaseHelper.getInstance(context);
				
			ContentValues contentValues = new ContentValues();
			contentValues.put("UserName", UserName);
			contentValues.put("Password", Password);
			contentValues.put("Response", Response);
			contentValues.put("UserId", UserId);
			contentValues.put("User_id", User_id);
			contentValues.put("subRootData", subRootData);
			
			// Id is embedded as a quoted SQL literal with its single quotes doubled, so O'Neil
			// becomes 'O''Neil'. A null Id becomes the text null through String.valueOf. The
			// method returns -1 if an exception is thrown.
			res = database.updateRecord(contentValues, "Login_Form", "Id = '"+String.valueOf(Id).replace("'", "''")+"'", null);		

		} catch(Exception e) {

			e.printStackTrace();

		}

		return res;
	}

	
	public  String   clearTable() {
		try {
			if(database == null)
			database = DatabaseHelper.getInstance(context);
			database.deleteFromTable("Login_Form");	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The result is null on every path, and failures are only printed.
		return null;
	}
	

	
	
	
	/**
	 * Builds one object per row whose UserId matches, in cursor order. If a JSONException or
	 * NullPointerException stops the loop, rows already added are still returned.
	 */
	public JSONArray findByUserId(String UserId) {
		JSONObject jsonObject2 = null;
		JSONArray jsonArray2 = new JSONArray(); 
		Cursor cursor = null;
		try {
			if(database == null)
				database = DatabaseHelper.getInstance(context);
			String query = "select * from Login_Form where UserId = '"+String.valueOf(UserId).replace("'", "''")+"'";
			cursor = database.executeQuery(query);
			if(cursor.moveToFirst()){
				do {

					jsonObject2 = new JSONObject();
					jsonObject2.put("Id", cursor.getString(cursor.getColumnIndex("Id")));
					jsonObject2.put("UserId", cursor.getString(cursor.getColumnIndex("UserId")));
					jsonObject2.put("Password", cursor.getString(cursor.getColumnIndex("Password")));
					jsonObject2.put("Response", cursor.getString(cursor.getColumnIndex("Response")));
					jsonObject2.put("User_id", cursor.getString(cursor.getColumnIndex("User_id")));
					jsonArray2.put(jsonObject2);
					// Logs a copy without the Password key, so the password stays out of the
					// verbose log while the returned object keeps it.
					JSONObject logged = new JSONObject(jsonObject2.toString());
					logged.remove("Password");
					Log.v("JsonObject", logged.toString());
				} while (cursor.moveToNext());
				
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				if(!cursor.isClosed())
					cursor.close();
		}
		return jsonArray2;
	}
	
	
	/**
	 * Matches on the User_id column. jsonObject2 is replaced on each row, so only the last
	 * matching row is returned, and null comes back when nothing matches or JSON fails.
	 */
	public  JSONObject  findByUserIdentifier (String phoneNumber) {
		
		JSONArray array=new JSONArray();
		Cursor cursor = null;
		JSONObject jsonObject2 = null;
		try {
				if(database == null)
					database =DatabaseHelper.getInstance(context);
				
				String query = "select * from Login_Form where User_id = '"+String.valueOf(phoneNumber).replace("'", "''")+"'";
				 cursor = database.executeQuery(query);
				
				if(cursor.moveToFirst()){
				 
					do {

						jsonObject2 = new JSONObject();
						
						String user = cursor.getString(cursor.getColumnIndex("UserName"));
						String user_id = cursor.getString(cursor.getColumnIndex("User_id"));
						String subRootData = cursor.getString(cursor.getColumnIndex("subRootData"));
						
						jsonObject2.put("UserName", user);
						// The User_id column value is returned under the key UserId.
						jsonObject2.put("UserId", user_id);

						jsonObject2.put("subRootData", subRootData);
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
}
