/*
 * Holds only the SQL that creates Version_data, whose version number, version date and user id
 * text columns are all required.
 */
package app.cache;

public class VersionTable {
    public static String createTableSql = "create table Version_data("
            + "Id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
            + "VersionNo TEXT NOT NULL,"
            + "VersionDate TEXT NOT NULL,"
            + "User_id TEXT NOT NULL)";
}
