/*
 * Owns the single SQLCipher-encrypted database file WSSD.db for the cache package. It creates and
 * rebuilds the schema from the SQL constants of the table and DAO classes, and gives the DAOs
 * generic insert, update, delete and raw-query helpers. Every open call in the class passes the
 * same passphrase literal. All write helpers except clearAllTables close the database after their
 * statement. executeQuery leaves it open because the returned Cursor still reads from it. The
 * constructor is private, so DAOs reach the class through getInstance and share one helper object.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used only to show Toast messages when insertRecord or updateRecord fail.
     */
    private Context mContext;
    private SQLiteDatabase database = null;
    /**
     * Lazily created singleton. The Context passed on the first getInstance call is kept, and
     * Context arguments on later calls are ignored.
     */
    private static DatabaseHelper instance;

    public static DatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }
    private DatabaseHelper(Context context) {
        // Schema version 1. Raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // installs, which drops and recreates the tables.
        super(context, "WSSD.db", null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (!sqLiteDatabase.isReadOnly()) {
            // Enable foreign key constraints
            sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON;");
            sqLiteDatabase.execSQL(String.format("PRAGMA key = '%s'", "abc@1234"));
        }

        // Sixteen tables are created from constants of other classes. onUpgrade and clearAllTables
        // list tables by name, so a new table also needs an entry there to be dropped or cleared.
        sqLiteDatabase.execSQL(FormDao.createTableQuery);
        sqLiteDatabase.execSQL(AddressControlStore.createTableSql);
        sqLiteDatabase.execSQL(LoginFormTable.createTableSql);
        sqLiteDatabase.execSQL(FormUrlTable.createTableSql);
        sqLiteDatabase.execSQL(SpinnerTable.createTableSql);
        sqLiteDatabase.execSQL(ResourcesTable.createTableSql);
        sqLiteDatabase.execSQL(ActionPlanTestMonthsStore.createTableSql);
        sqLiteDatabase.execSQL(SanitationAssetTable.createTableSql);
        sqLiteDatabase.execSQL(SanitationHouseholdDao.createSql);
        sqLiteDatabase.execSQL(SanitaryComplexStore.CREATE_TABLE_SQL);
        sqLiteDatabase.execSQL(TemplatesDao.createSql);
        sqLiteDatabase.execSQL(VersionTable.createTableSql);
        sqLiteDatabase.execSQL(SurveyTemplateStore.CREATE_TABLE_SQL);
        sqLiteDatabase.execSQL(FcmTokenDao.createSql);
        sqLiteDatabase.execSQL(ManageSchemeTable.createTableSql);
        sqLiteDatabase.execSQL(OmSchemeTable.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        // Upgrading discards all cached rows instead of migrating them, and onCreate then rebuilds
        // the empty schema. The old and new version numbers i and i1 are not consulted.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Form_schema");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Address_control");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Login_Form");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Form_Url_data");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Spinner_Master");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Resources_data");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ActionPlanTestMonths_Master");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SanitationAssetName_Master");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SanitaryComplex_Master");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SanitationHouseHold_Master");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Templates_Data");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Version_data");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SurveyTemplate_Master");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS FCMTokenUId_Master");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Manage_Scheme");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS OM_Scheme");
        onCreate(sqLiteDatabase);
    }

/*----------------------------------- Queries  ***************************************************/

    public int insertRecord(ContentValues values, String tableName){

        SQLiteDatabase store = null;
        int row = -1;
        try{

            // Opening with the passphrase creates the file on first use, which is when onCreate
            // runs.
            store =  this.getWritableDatabase("abc@1234");
            // insert returns the new row id as a long, or -1 when the row could not be inserted.
            // The int cast keeps -1 as -1 and row 42 as 42.
            row = (int)store.insert(tableName, null, values);
        }catch (Exception ex){
            // Any exception leaves row at -1 and shows its message in a long Toast.
            ex.printStackTrace();
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }finally {
            try {
                // If opening failed, store is still null and this close step throws a
                // NullPointerException. That exception is caught below, so the method returns -1.
                if (store != null & store.isOpen()) {
                    store.close();
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                return -1;
            }
        }

        return row;
    }

    public int updateRecord(ContentValues values, String tableName, String condition,String[] values1){

        SQLiteDatabase store = null;
        int updateId = -1;
        try {
            //Create and/or open database that will be used for reading and writing.
            store =  this.getWritableDatabase("abc@1234");
            // Returns the number of rows changed. values1 binds any ? placeholders in condition;
            // the DAOs here pass null and quote their values into condition instead.
            updateId = store.update(tableName, values, condition, values1);

        } catch(Exception e)
        {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }finally {
            if (store != null && store.isOpen()) {
                store.close();
            }
        }

        return updateId;
    }

    // deletes all rows of every table
    public void clearAllTables(){
        SQLiteDatabase database = this.getWritableDatabase("abc@1234");
        database.execSQL("delete from Form_schema");
        database.execSQL("delete from Address_control");
        database.execSQL("delete from Login_Form");
        database.execSQL("delete from Form_Url_data");
        database.execSQL("delete from Spinner_Master");
        database.execSQL("delete from Resources_data");
        database.execSQL("delete from ActionPlanTestMonths_Master");
        database.execSQL("delete from SanitationAssetName_Master");
        database.execSQL("delete from SanitaryComplex_Master");
        database.execSQL("delete from SanitationHouseHold_Master");
        database.execSQL("delete from Templates_Data");
        database.execSQL("delete from Version_data");
        database.execSQL("delete from SurveyTemplate_Master");
        database.execSQL("delete from FCMTokenUId_Master");
        database.execSQL("delete from Manage_Scheme");
        database.execSQL("delete from OM_Scheme");
    }

    // delete all records from table
    void deleteFromTable(String tableName){
        SQLiteDatabase database = this.getWritableDatabase("abc@1234");
        // tableName is concatenated into the SQL unchanged, so it must be a plain table name.
        database.execSQL("delete from "+ tableName);
        database.close();
    }

    // deletes the records whose flag field equals 3 and that match the condition
    void deleteRowsMatching(String tableName, String identifierFieldName, String fieldValue) {
        SQLiteDatabase database = this.getWritableDatabase("abc@1234");
        // fieldValue is used as the flag column and identifierFieldName as a raw SQL condition.
        // For example, deleteRowsMatching("T", "FormId = 'a'", "Status") runs DELETE FROM T WHERE
        // Status = 3 AND FormId = 'a'.
        String deleteSQL = "DELETE FROM " + tableName + " WHERE " + fieldValue + " = 3 AND " + identifierFieldName;
        database.execSQL(deleteSQL);
        database.close();
    }

    /**
     * The database stays open because the Cursor reads from it, so the caller must close the
     * Cursor. Any failure to open or query yields null instead of a Cursor.
     */
    public Cursor executeQuery(String selectQuery){
        try {
            SQLiteDatabase database = this.getReadableDatabase("abc@1234");
            return database.rawQuery(selectQuery, null);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    // deletes the records whose flag field equals 1 and that match the condition
    void deleteRowsMatchingOne(String tableName, String identifierFieldName, String fieldValue) {
        SQLiteDatabase database = this.getWritableDatabase("abc@1234");
        // Same argument order as deleteRowsMatching. For example, deleteRowsMatchingOne("T", "Id =
        // 7", "Synced") runs DELETE FROM T WHERE Synced = 1 AND Id = 7.
        String deleteSQL = "DELETE FROM " + tableName + " WHERE " + fieldValue + " = 1 AND " + identifierFieldName;
        database.execSQL(deleteSQL);
        database.close();
    }

}
