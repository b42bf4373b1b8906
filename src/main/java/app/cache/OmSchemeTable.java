/*
 * Caches per-user O&M scheme lists in the OM_Scheme table as a Username column plus a JSON text
 * column, then filters them by department and habitation. insert stores a ContractRecord's sector
 * as Username and its contractor as ResponseObject. update rewrites both columns by Id. The
 * finders select rows by Username through a DatabaseHelper fetched on first use.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.model.ContractRecord;

public class OmSchemeTable {

	private Context context;

	public static String createTableSql = "create table OM_Scheme(Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
			+"Username TEXT,"
			+ "ResponseObject TEXT)";

	public OmSchemeTable(Context context) {
		super();
		this.context = context;
	}

	private DatabaseHelper database;

	public int insert(ContractRecord record){
		DatabaseHelper databaseObj = DatabaseHelper.getInstance(context);
		ContentValues contentValues = new ContentValues();

		contentValues.put("Username", record.getSector());
		contentValues.put("ResponseObject", record.getContractor());
		return databaseObj.insertRecord(contentValues, "OM_Scheme");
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

			String query = "select * from OM_Scheme where Username = '"+String.valueOf(username).replace("'", "''")+"'";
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
	 * Collects NameoftheScheme$SchemeIdIncremental for entries whose habitation prefix before $
	 * equals habitation and that carry the department key. Returns null when no row has this
	 * username or JSON parsing fails.
	 */
	public JSONObject findSchemeByHabitation(String departmentName, String habitation,String username) {
		JSONObject jsonObject2=null;
		// Shared across all rows, so matches accumulate, and the last row's object holds them all.
		JSONArray array=new JSONArray();
		JSONArray jsonArr= new JSONArray();
		Cursor cursor = null;		

		try {
			if(database == null)
				database = DatabaseHelper.getInstance(context);

			String query = "select * from OM_Scheme where Username = '"+String.valueOf(username).replace("'", "''")+"'";
			cursor = database.executeQuery(query);

			if(cursor.moveToFirst()){
				do {

					jsonObject2 = new JSONObject();
					String responseObject = cursor.getString(cursor.getColumnIndex("ResponseObject"));
					JSONArray arr = new JSONArray(responseObject);
					for(int i=0;i<arr.length();i++){
						String habitationString=null,habitationValue=null;

						JSONObject jsonObject = arr.getJSONObject(i);
						habitationValue = jsonObject.getString("Habitation");
						// "Habitation" holds either a single entry or a JSON array of entries
						Object json = new JSONTokener(habitationValue).nextValue();
						// For an array, the last element whose part before $ equals habitation is
						// kept. If none matches, habitationString stays null and the entry is
						// skipped.
						if (json instanceof JSONArray) { 


							JSONArray jsonArr1=new JSONArray(habitationValue);
							for(int j=0;j<jsonArr1.length();j++){
								String habit = jsonArr1.getString(j);
								if(habit.split("\\$")[0].equals(habitation)){
									habitationString=habit;	
								}
							}


						}else{
							// A single value is taken whole and compared after the split below.
							habitationString = jsonObject.getString("Habitation");
						}	

						if(habitationString!=null){
							String[] split = habitationString.split("\\$");
							String habitationValue2=split[0];
							
							// Removes - + . ^ : and commas, so Health-Dept. becomes the key
							// HealthDept.
							String department = departmentName.replaceAll("[-+.^:,]","");
							// Only the presence of the department key is checked here, not its
							// boolean value.
							if(jsonObject.has(""+department+"") && habitationValue2.equals(habitation)){							
								array.put(jsonObject.getString("NameoftheScheme")+"$"+jsonObject.getString("SchemeIdIncremental"));
							}
							
						}
						
					}
					// ResponseValue is set only once a match exists, so the returned object can
					// lack it entirely.
					if(array.length()>0)
					{
						jsonObject2.put("ResponseValue", array);
					}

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
			res = database.updateRecord(contentValues, "OM_Scheme", "Id = '"+String.valueOf(ID).replace("'", "''")+"'", null);		

		} catch(Exception e) {

			e.printStackTrace();

		}

		return res;
	}


}
