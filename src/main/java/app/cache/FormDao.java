/*
 * Stores sanitation reports as rows of the SQLite table Form_schema and reads them back as
 * org.json arrays for a sync workflow keyed on the IsSync column. A new row starts from insert,
 * updateSyncStatus moves it to IsSync 1, markImagesUploaded moves it to 2 and markAsDone moves it
 * to 3. Each query method selects rows for one Userid and one or more of these states, parses the
 * stored JSON text columns, and returns null instead of an array when nothing matches or parsing
 * fails. All methods except insert share one lazily fetched DatabaseHelper, and every id reaches
 * SQL through quote.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.model.SanitationReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDao {
	private Context context;
	/**
	 * Schema for the only table this class reads and writes; every column is NOT NULL, so each one
	 * must get a non-null value when a row is inserted.
	 */
	static String createTableQuery = "create table Form_schema("
			+ "Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
			+ "path TEXT NOT NULL,"
			+ "data TEXT NOT NULL,"
			+ "metadata TEXT NOT NULL,"
			+ "workflow TEXT NOT NULL,"
			+ "IsSync INTEGER NOT NULL,"
			+ "statuscode INTEGER NOT NULL,"
			+ "Userid TEXT NOT NULL,"
			+ "ServerResponseId INTEGER NOT NULL,"
			+ "Images TEXT NOT NULL,"
			+ "ImagesIssync INTEGER NOT NULL,"
			+ "ImagesStatausCode INTEGER NOT NULL,"
			+ "ImagesUploadpath TEXT NOT NULL,"
			+ "ImagesServerCode INTEGER NOT NULL )";

	/**
	 * Fetched on first use by each method below except insert, which always asks
	 * DatabaseHelper.getInstance directly.
	 */
	private DatabaseHelper dbHelper;

	public FormDao(Context context) {
		this.context = context;
	}

	/**
	 * String.valueOf turns a null id into the text "null", and sqlEscapeString wraps the result in
	 * single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil' and the id stays one SQL
	 * literal.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Fills every column from the report's getters in the pairing written below and returns the
	 * helper's result for the insert; the query methods later parse data, metadata, workflow,
	 * Images and ImagesUploadpath as JSON, so the values stored there must be JSON text for those
	 * reads to succeed.
	 */
	public int insert(SanitationReport sanitationReport) {

		DatabaseHelper formDatabaseHelper = DatabaseHelper.getInstance(context);

		ContentValues contentValues = new ContentValues();
		
		contentValues
				.put("path", sanitationReport.getOwnerName());
		contentValues.put("data",
				sanitationReport.getAddress());
		contentValues.put("metadata",
				sanitationReport.getType());
		contentValues.put("workflow",
				sanitationReport.getDistrict());
		contentValues.put("IsSync",
				sanitationReport.getToiletCount());
		contentValues.put("statuscode",
				sanitationReport.getUsageCount());

		contentValues.put("Userid",
				sanitationReport.getLocation());

		contentValues.put("ServerResponseId",
				sanitationReport.getCapacity());

		contentValues.put("Images",
				sanitationReport.getRemarks());

		contentValues.put("ImagesIssync",
				sanitationReport.getPumpCount());

		contentValues.put("ImagesStatausCode",
				sanitationReport.getWaterCount());
		
		contentValues.put("ImagesUploadpath",
				sanitationReport.getWaterCount());

		contentValues.put("ImagesServerCode",
				sanitationReport.getWaterCount());
		return formDatabaseHelper.insertRecord(contentValues,
				"Form_schema");
	}

	/**
	 * Returns the updateRecord result for the row whose Id matches, or -1 if any exception is
	 * thrown along the way.
	 */
	public int updateSyncStatus(String statusCode, String serverResponseId,
			String Id, JSONObject jsonobj) {
		try {

			if (dbHelper == null)
				dbHelper = DatabaseHelper.getInstance(context);

			ContentValues contentValues = new ContentValues();
			// State 1 makes the row visible to getPendingImages and getPendingImageById and drops
			// it from getUnsyncedForms, which only reads state 0.
			contentValues.put("IsSync", 1);
			contentValues.put("statuscode", statusCode);

			contentValues.put("ServerResponseId", serverResponseId);

			// String.valueOf stores a null jsonobj as the text "null", which a later new
			// JSONObject in getFormsByUserAndId cannot parse, so that call would then return null.
			contentValues.put("data", String.valueOf(jsonobj));

			return dbHelper.updateRecord(contentValues, "Form_schema", "Id = "
					+ quote(Id), null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	/**
	 * Returns only the parsed data column of each matching row, each wrapped as {"data": ...};
	 * returns null when no row matches or the data text is not a JSON object.
	 */
	public JSONArray getFormsByUserAndId(String id, String formId) {
		Cursor cur = null;

		JSONArray jsonArr = new JSONArray();
		try {
			if (dbHelper == null)
				dbHelper = DatabaseHelper.getInstance(context);
			String query = "select * from Form_schema where Userid = " + quote(id)
					+ " AND Id=" + quote(formId);

			cur = dbHelper.executeQuery(query);
			if (cur.moveToFirst()) {
				do {
					JSONObject jsonobj = new JSONObject();
					String pathString = cur.getString(cur
							.getColumnIndex("data"));
					jsonobj.put("data", new JSONObject(pathString));
					jsonArr.put(jsonobj);
				} while (cur.moveToNext());
				// Returning inside the loop branch means an empty cursor falls through to the
				// final null rather than to an empty array.
				return jsonArr;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * Sets state 3, which no query in this class selects, so the row drops out of every list here.
	 */
	public void markAsDone(String Id) {
		try {

			if (dbHelper == null)
				dbHelper = DatabaseHelper.getInstance(context);

			ContentValues contentValues = new ContentValues();
			contentValues.put("IsSync", 3);

			String affectedRows = String.valueOf(dbHelper.updateRecord(
					contentValues, "Form_schema", "Id = " + quote(Id), null));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one list of {"Id": ...} entries from three passes in state order 0, 1 and 2. Example:
	 * rows 5 (state 0), 6 (state 1 with Images "{}") and 7 (state 2) give [{"Id":"5"},{"Id":"7"}].
	 * Unlike the other readers, it returns an empty array when no rows match, and null only on a
	 * JSONException.
	 */
	public JSONArray getPendingForms(String id) {
		
		Cursor cursor =null;

		JSONArray jsonArr = new JSONArray();
    	String query = "";
    	if (dbHelper == null)
			dbHelper = DatabaseHelper.getInstance(context);
    	try {
    	
    		query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=0";
    		
    		cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		      do {
    		    	  JSONObject form = new JSONObject();
    		    	form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));
    		        jsonArr.put(form);
    		      } while (cursor.moveToNext());
    		 } 
    		 query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=1";
    		 // The previous cursor is closed before the variable is reused, because the finally
    		 // block can only close the last one assigned.
    		 cursor.close();
    		 cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		      do {
    		    	  JSONObject form = new JSONObject();
    		    	  
    		    	  String pathString = cursor.getString(cursor.getColumnIndex("Images"));
    		    	  JSONObject jsonObj = new JSONObject(pathString);
    		    	  // A state-1 row counts as pending only while its Images object has at least
    		    	  // one key; an unparsable Images value aborts the whole call with null.
    		    	  if (jsonObj.length() !=0)
    		    	  {
    		    		  form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));
        		    	  jsonArr.put(form);
    		    	  }
    		        
    		      } while (cursor.moveToNext());
    		 }
    		 query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=2";
    		 cursor.close();
    		 cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		      do {
    		    	  JSONObject form = new JSONObject();
    		    	form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));	
    		        jsonArr.put(form);
    		      } while (cursor.moveToNext());
    		 }
    		 // An IsSync 3 row matches none of the three queries, so it never appears in this
    		 // list.
    		 return jsonArr;
    		 
    	} catch (JSONException e) {
    		e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	return null;
}

	/**
	 * Same output shape as getUploadedForms but limited to one local Id; the result has at most
	 * one entry because Id is the primary key.
	 */
	public JSONArray getUploadedFormById(String id,String Id) {
		
		Cursor cursor=null;

		JSONArray jsonArr = new JSONArray();
    	String query = "";
    	if (dbHelper == null)
			dbHelper = DatabaseHelper.getInstance(context);
    	try {
    	
    		query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=2 AND Id = "+quote(Id);
    		
    		cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		      do {
    		    	  JSONObject form = new JSONObject();
    		    	form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));
    		    	form.put("id", (cursor.getString(cursor.getColumnIndex("ServerResponseId"))));
    		    	String pathString = cursor.getString(cursor.getColumnIndex("metadata"));
    		    	// getString throws JSONException when metadata lacks a "Path" key, and the
    		    	// catch below turns that into a null result for the whole call.
    		    	String path = new JSONObject(pathString).getString("Path");
    		    	form.put("path", path);
    		    	String uploadArray = cursor.getString(cursor.getColumnIndex("ImagesUploadpath"));
    		    	
    		    	// ImagesUploadpath must hold JSON array text such as ["a.jpg"]; anything else
    		    	// throws and the method returns null.
    		    	JSONArray uploadDocs = new JSONArray(uploadArray);
    		    	form.put("UploadedDocuments", uploadDocs);

    		        jsonArr.put(form);
    		      } while (cursor.moveToNext());
    		 
    		      return jsonArr;
    		 }
    		 
    	} catch (JSONException e) {
    		e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
	return null;
}
	
	/**
	 * Lists state-1 rows whose Images object is non-empty, each with its Id, the parsed Images
	 * object and the raw path column; returns null when no state-1 row exists, but an empty array
	 * when rows exist and all have empty Images.
	 */
	public JSONArray getPendingImages(String id) {
		Cursor cursor=null;
		JSONArray jsonArr = new JSONArray();
    	String query = "";
    	if (dbHelper == null)
			dbHelper = DatabaseHelper.getInstance(context);
    	try {
    	
    		query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=1";
    		cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		      do {
    		    	  JSONObject form = new JSONObject();
    		    	  String pathString = cursor.getString(cursor.getColumnIndex("Images"));
    		    	  JSONObject jsonObj = new JSONObject(pathString);
    		    	  if (jsonObj.length() !=0)
    		    	  {
    		    		  form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));
	    		    	  String path = cursor.getString(cursor.getColumnIndex("path"));
	    		    	  form.put("Images", jsonObj);
	    		    	  form.put("path", path);
	    		    	  Log.v("JsonObject", form.toString());
	    		    	  jsonArr.put(form);
    		    	  }
    		      } while (cursor.moveToNext());
    		      return jsonArr;
    		 }
    		 
    	} catch (JSONException e) {
    		e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
		return null;
	}
	
	/**
	 * Single-row form of getPendingImages, filtered further by local Id, with the same null and
	 * empty-array outcomes.
	 */
	public JSONArray getPendingImageById(String id,String Id) {
		
		Cursor cursor=null;
		JSONArray jsonArr = new JSONArray();
    	String query = "";
    	if (dbHelper == null)
			dbHelper = DatabaseHelper.getInstance(context);
    	try {
    	
    		query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=1 AND Id = "+quote(Id);
    		
    		cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		     do {
    		    	 JSONObject form = new JSONObject();
    		    	 String pathString = cursor.getString(cursor.getColumnIndex("Images"));
    		    	 JSONObject jsonObj = new JSONObject(pathString);
    		    	 if (jsonObj.length() !=0)
    		    	 {
    		    		form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));
	    		    	 String path = cursor.getString(cursor.getColumnIndex("path"));
	    		    	 form.put("Images", jsonObj);
	    		    	 form.put("path", path);
	    		    	 Log.v("JsonObject", form.toString());
	    		    	 jsonArr.put(form);
    		    	 }
    		    	
    		     } while (cursor.moveToNext());
    		 
    		     return jsonArr;
    		 }
    		 
    	} catch (JSONException e) {
    		e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
		return null;
	}
	
	/**
	 * Returns every state-0 row with its data, metadata and workflow columns parsed as JSON
	 * objects; any one column that fails to parse makes the whole call return null.
	 */
	public JSONArray getUnsyncedForms(String id) {
		
		Cursor cursor=null;

		JSONArray jsonArr = new JSONArray();
		
		String query = "";
    	if (dbHelper == null)
			dbHelper = DatabaseHelper.getInstance(context);
    	try {
    	
    		query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=0";
    		cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		     do {
    		    	 JSONObject form = new JSONObject();
    		    	 form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));
    		    	 String pathString = cursor.getString(cursor.getColumnIndex("data"));
    		    	 form.put("data", new JSONObject(pathString));
    		    	 pathString = cursor.getString(cursor.getColumnIndex("metadata"));
    		    	 form.put("metadata", new JSONObject(pathString));
    		    	 pathString = cursor.getString(cursor.getColumnIndex("workflow"));
    		    	 form.put("workflow", new JSONObject(pathString));
    		    	 jsonArr.put(form);
    		     } while (cursor.moveToNext());
    		     return jsonArr;
    		 }
    		 
    	} catch (JSONException e) {
    		e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
		return null;
	}
	
	/**
	 * Sets state 2 and stores path in ImagesUploadpath, which getUploadedForms later parses as a
	 * JSON array, so path must be JSON array text.
	 */
	public void markImagesUploaded(String path,String Id) {
		
		try {

			if (dbHelper == null)
				dbHelper = DatabaseHelper.getInstance(context);

			ContentValues contentValues = new ContentValues();
			contentValues.put("IsSync", 2);

			contentValues.put("ImagesUploadpath", path);
			
			String affectedRows = String.valueOf(dbHelper.updateRecord(
					contentValues, "Form_schema", "Id = " + quote(Id), null));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lists every state-2 row as {Id, id from ServerResponseId, path from metadata's "Path",
	 * UploadedDocuments from ImagesUploadpath}; one row with bad metadata or upload text makes the
	 * whole result null.
	 */
	public JSONArray getUploadedForms(String id) {
	
		Cursor cursor=null;
	
		JSONArray jsonArr = new JSONArray();
    	String query = "";
    	if (dbHelper == null)
			dbHelper = DatabaseHelper.getInstance(context);
    	try {
    	
    		query = "select * from Form_schema where Userid = "+quote(id)+" AND IsSync=2";
    		
    		cursor = dbHelper.executeQuery(query);
    		 if (cursor.moveToFirst()) {
    		      do {
    		    	  JSONObject form = new JSONObject();
    		    	form.put("Id", (cursor.getString(cursor.getColumnIndex("Id"))));
    		    	form.put("id", (cursor.getString(cursor.getColumnIndex("ServerResponseId"))));
    		    	String pathString = cursor.getString(cursor.getColumnIndex("metadata"));
    		    	String path = new JSONObject(pathString).getString("Path");
    		    	form.put("path", path);
    		    	String uploadArray = cursor.getString(cursor.getColumnIndex("ImagesUploadpath"));
    		    	
    		    	JSONArray uploadDocs = new JSONArray(uploadArray);
    		    	form.put("UploadedDocuments", uploadDocs);

    		        jsonArr.put(form);
    		      } while (cursor.moveToNext());
    		 
    		      return jsonArr;
    		 }
    		 
    	} catch (JSONException e) {
    		e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
		return null;
	}
	
	/**
	 * Deletes by Id through the helper's deleteRowsMatchingOne with the extra argument shown;
	 * exceptions are printed and swallowed, so callers get no signal of failure.
	 */
	public void deleteForm(String Id) {
		try {
			if (dbHelper == null)
				dbHelper = DatabaseHelper.getInstance(context);

			dbHelper.deleteRowsMatchingOne("Form_schema",
					"Id=" + quote(Id),
					"IsSync= IsSync");

			Log.d("JsonObject", String.valueOf(dbHelper));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same deletion by Id through deleteRowsMatching, passing "IsSync" as the extra argument; like
	 * deleteForm it reports failure only through the printed stack trace.
	 */
	public void removeFormRecord(String formid) {

		try {
			if (dbHelper == null)
				dbHelper = DatabaseHelper.getInstance(context);

			dbHelper.deleteRowsMatching("Form_schema",
					"Id=" + quote(formid),
					"IsSync");
			Log.d("JsonObject", String.valueOf(dbHelper));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
