/*
 * Keeps a local SQLite store with three tables: alerts built from NotificationList records, a
 * per-date, per-MDN counter for add-on pack checks, and a list of connections. Each public method
 * opens the database through SQLiteOpenHelper and runs one insert, query, update or delete.
 * Several write methods close the handle afterwards, while the Cursor-returning queries leave it
 * open for the caller to read. Alerts enter with status 'U', updateAlert turns one to 'R', and
 * getUnreadCount counts those still 'U'. Every CREATE statement uses IF NOT EXISTS, so onCreate is
 * called again after drops and deletes to restore any missing table.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.branovo.tatadocomo.Pojo.NotificationList;

public class MyConnectionHelper extends SQLiteOpenHelper {

    private static final String TAG = "MyConnectionHelper";
    //database version
    public static final int DATABASE_VERSION = 13;
    // Database Name
    public static final String DATABASE_NAME = "dbMyConnectionHelper";
    public MyConnectionHelper(Context context) {
        // A null CursorFactory gives the default cursors; a DATABASE_VERSION higher than the one
        // stored on disk makes the framework call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Runs when a new database file is first opened, and is also called directly from onUpgrade
     * and both delete methods; tables that already exist are left untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(TAG, "On create method");
        database.execSQL(CREATE_TABLE_tbl_connection);
        database.execSQL(CREATE_TABLE_tbl_adoon_packs_check);
        database.execSQL(CREATE_TABLE_tbl_alerts);
    }

    /**
     * On a version change only tbl_alerts is dropped and rebuilt empty by onCreate; tbl_connection
     * and tbl_addonpacks_check keep their rows and their existing schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tbl_alerts_TABLE);
        onCreate(sqLiteDatabase);
    }

    //********************************************************************************
    public static final String tbl_alerts_TABLE = "tbl_alerts";
    /**
     * ID is the AUTOINCREMENT key returned by fun_insertAll_tbl_alerts and matched by
     * fun_delete_Alerts and updateAlert.
     */
    public static final String tbl_alerts_ID = "ID";
    public static final String tbl_alerts_ALERT = "ALERT";
    public static final String tbl_alerts_ALERT_TIME = "ALERTTIME";
    public static final String tbl_alerts_ALERT_ACTION = "ACTION";
    /**
     * STATUS is set to 'U' on insert and to 'R' by updateAlert; getUnreadCount counts the 'U'
     * rows.
     */
    public static final String tbl_alerts_ALERT_STATUS = "STATUS";
    public static final String tbl_alerts_ALERT_MDN = "MDN";
    public static final String tbl_alerts_ALERT_BUTTON = "BUTTON";
    public static final String tbl_alerts_ALERT_HEADER = "HEADER";
    public static final String tbl_alerts_ALERT_TYPE = "TYPE";
    public static final String tbl_alerts_ALERT_URL = "URL";
    public static final String tbl_alerts_ALERT_PARAMS = "PARAMS";

    // tbl_alerts Table - TABLE SQL
    private static final String CREATE_TABLE_tbl_alerts = "CREATE TABLE IF NOT EXISTS  "
            + tbl_alerts_TABLE + "("+tbl_alerts_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + tbl_alerts_ALERT + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_TIME + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_ACTION  + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_STATUS  + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_MDN + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_BUTTON + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_HEADER + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_TYPE + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_URL + " TEXT NOT NULL,"
            + tbl_alerts_ALERT_PARAMS + " TEXT NOT NULL"
            + " )";

    /**
     * Writes one alert with STATUS forced to 'U' and returns its new ID, or -1 when the insert
     * fails. Every column is NOT NULL, so a null getter result makes insert return -1 rather than
     * throw.
     */
    public int fun_insertAll_tbl_alerts(NotificationList notificationList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(tbl_alerts_ALERT, notificationList.getAlert());
        values.put(tbl_alerts_ALERT_TIME, notificationList.getAlert_time());
        values.put(tbl_alerts_ALERT_ACTION, notificationList.getAction());
        values.put(tbl_alerts_ALERT_STATUS, "U");
        values.put(tbl_alerts_ALERT_MDN, notificationList.getMdn());
        values.put(tbl_alerts_ALERT_BUTTON, notificationList.getButton());
        values.put(tbl_alerts_ALERT_HEADER, notificationList.getHeader());
        values.put(tbl_alerts_ALERT_TYPE, notificationList.getType());
        values.put(tbl_alerts_ALERT_URL, notificationList.getUrl());
        values.put(tbl_alerts_ALERT_PARAMS, notificationList.getParams());
        // Inserting Row
        long insertedId = db.insert(tbl_alerts_TABLE, null, values);

        // last_insert_rowid() is read on the same connection right after the insert; for an
        // INTEGER PRIMARY KEY the rowid is the ID, so if 4 is the largest ID ever used the new row
        // gets 5.
        Cursor cursor = db.rawQuery ("SELECT last_insert_rowid()", null);
        cursor.moveToFirst();
        // The insert's own return value decides failure; the queried rowid is used only when the
        // insert succeeded.
        int rowId = insertedId == -1 ? -1 : cursor.getInt(0);
        System.out.println("<><> New ID : "+cursor.getString(0));
        cursor.close();

        db.close(); // Closing database connection
        Log.i(TAG, "Inserted in table " + tbl_alerts_TABLE + " ");
        return rowId;
    }
    /**
     * Returns every alert with the newest ID first. The caller owns the Cursor and must close it,
     * and the database is left open so the Cursor stays readable.
     */
    public Cursor fun_selectDistinct_tbl_alerts() {
        String selectQuery = "SELECT * FROM " + tbl_alerts_TABLE + " ORDER BY "+tbl_alerts_ID+" DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        return c;
    }

    //********************************************************************************

    public static final String tbl_addon_packs_check_TABLE = "tbl_addonpacks_check";
    public static final String tbl_addon_packs_check_DATE = "DATE";
    public static final String tbl_addon_packs_check_COUNTER = "COUNTER";
    public static final String tbl_addon_packs_check_MDN = "MDN";

    // tbl_addonpacks_check Table - TABLE SQL
    private static final String CREATE_TABLE_tbl_adoon_packs_check= "CREATE TABLE IF NOT EXISTS  "
            + tbl_addon_packs_check_TABLE + "("
            + tbl_addon_packs_check_DATE + " TEXT NOT NULL,"
            + tbl_addon_packs_check_COUNTER + " INTEGER NOT NULL,"
            + tbl_addon_packs_check_MDN + " TEXT NOT NULL"
            + " )";


    /**
     * Adds a counter row for a date and MDN. The table has no key, so calling this twice for the
     * same pair leaves two rows; fun_selectAll_tbl_addon_packs_date tells whether a row exists,
     * and update_tbl_addon_packs changes it in place.
     */
    public void fun_insertAll_tbl_addon_packs_check(String date,int cnt,String mdn  ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(tbl_addon_packs_check_DATE, date);
        values.put(tbl_addon_packs_check_COUNTER, cnt);
        values.put(tbl_addon_packs_check_MDN, mdn);
        // Inserting Row
        db.insert(tbl_addon_packs_check_TABLE, null, values);
        db.close(); // Closing database connection
        Log.i(TAG, "Inserted in table " + tbl_addon_packs_check_TABLE + " ");
    }


   /**
    * Returns the COUNTER of the rows matching date and MDN, or 0 when none match. Column 1 is
    * COUNTER because SELECT * follows the declared order DATE, COUNTER, MDN. With duplicate rows
    * the loop keeps overwriting cnt, so the last row visited wins: counters 2 then 4 give 4.
    */
   public int fun_selectAll_tbl_addon_packs(String date,String mdn) {
        int cnt =0;
        String selectQuery = "SELECT * FROM " +tbl_addon_packs_check_TABLE+ " WHERE "+tbl_addon_packs_check_DATE+
                " = ? and "+tbl_addon_packs_check_MDN+ " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null date or MDN into the text "null", so the query then matches
        // only rows storing that text.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(mdn)});
         if (c.moveToFirst()) {
             do {
                 cnt = c.getInt(1);

             }while (c.moveToNext());
         }
        c.close();
        Log.i(TAG, "Selcted all from table " + tbl_addon_packs_check_TABLE + " ");
        return cnt;
    }
    /**
     * Reports only whether at least one row exists for the date and MDN; the counter value is not
     * read.
     */
    public boolean fun_selectAll_tbl_addon_packs_date(String date,String mdn) {

        boolean flag = false;
        String selectQuery = "SELECT * FROM " +tbl_addon_packs_check_TABLE+ " WHERE "+tbl_addon_packs_check_DATE+
                " = ? and "+tbl_addon_packs_check_MDN+ " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(mdn)});
        if (c.moveToFirst()) {
            flag = true;
        } else {
            Log.i(TAG, "Selcted all from table " + tbl_addon_packs_check_TABLE + " ");
        }
        c.close();
        return flag;
    }

    /**
     * Sets COUNTER on every row matching both date and MDN. If no row matches nothing is written,
     * so the row must first come from fun_insertAll_tbl_addon_packs_check.
     */
    public void update_tbl_addon_packs(String date, int cnt, String mdn) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(tbl_addon_packs_check_COUNTER , cnt);
        db.update(tbl_addon_packs_check_TABLE, values, tbl_addon_packs_check_DATE + " = ? and "+
                tbl_addon_packs_check_MDN + " = ?", new String[]{String.valueOf(date), String.valueOf(mdn)});
    }

    /**
     * Removes all counter rows for one MDN; the following onCreate call only creates missing
     * tables and changes no data.
     */
    public void fun_deleteAll_tbl_addon_packs(String mdn) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tbl_addon_packs_check_TABLE + " WHERE "+tbl_addon_packs_check_MDN+" = ?",
                new Object[]{String.valueOf(mdn)});
        onCreate(db);
        db.close();
  }

    //***************************************************************************

    public static final String tbl_connection_TABLE = "tbl_connection";
    public static final String tbl_connection_BU = "BU";
    public static final String tbl_connection_SERVICETYPE = "SERVICETYPE";
    public static final String tbl_connection_PRODUCTTYPE = "PRODUCTTYPE";
    public static final String tbl_connection_DISPLAYVALUE = "DISPLAYVALUE";
    public static final String tbl_connection_MDN = "MDN";
    public static final String tbl_connection_DISPLAYNAME = "DISPLAYNAME";
    public static final String tbl_connection_MDNSTATUS = "MDNSTATUS";

    // tbl_connection Table - TABLE SQL
    private static final String CREATE_TABLE_tbl_connection= "CREATE TABLE IF NOT EXISTS  "
            + tbl_connection_TABLE + "("
            + tbl_connection_BU + " TEXT NOT NULL,"
            + tbl_connection_SERVICETYPE + " TEXT NOT NULL,"
            + tbl_connection_PRODUCTTYPE + " TEXT NOT NULL,"
            + tbl_connection_DISPLAYVALUE + " TEXT NOT NULL,"
            + tbl_connection_MDN + " TEXT NOT NULL,"
            + tbl_connection_DISPLAYNAME + " TEXT NOT NULL,"
            + tbl_connection_MDNSTATUS + " TEXT NOT NULL"
            + " )";

    /**
     * Adds one connection row. Every column is NOT NULL, so any null argument makes the insert
     * fail and nothing is stored; nothing prevents two identical rows.
     */
    public void fun_insertAll_tbl_connection( String BU, String SERVICETYPE, String PRODUCTTYPE ,
                                              String DISPLAYVALUE,String MDN, String DISPLAYNAME ,
                                              String MDNSTATUS ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(tbl_connection_BU, BU);
        values.put(tbl_connection_SERVICETYPE, SERVICETYPE);
        values.put(tbl_connection_PRODUCTTYPE, PRODUCTTYPE);
        values.put(tbl_connection_DISPLAYVALUE, DISPLAYVALUE);
        values.put(tbl_connection_MDN, MDN);
        values.put(tbl_connection_DISPLAYNAME, DISPLAYNAME);
        values.put(tbl_connection_MDNSTATUS, MDNSTATUS);

        // Inserting Row
        db.insert(tbl_connection_TABLE, null, values);
        db.close(); // Closing database connection

        Log.i(TAG, "Inserted in table " + tbl_connection_TABLE + " ");
    }

    /**
     * DISTINCT over all columns collapses fully identical connection rows into one. The caller
     * must close the returned Cursor.
     */
    public Cursor fun_selectDistinct_tbl_connection() {

        String selectQuery = "SELECT DISTINCT * FROM " + tbl_connection_TABLE ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        return c;
    }

    /**
     * Renames every connection row with this MDN, not just one.
     */
    public void update_name(String mdn, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(tbl_connection_DISPLAYNAME, name);
        db.update(tbl_connection_TABLE, values, tbl_connection_MDN + " = ?", new String[]{String.valueOf(mdn)});
    }

    /**
     * Drops the whole connection table and lets onCreate rebuild it empty, clearing every MDN at
     * once.
     */
    public void fun_deleteAll_tbl_connection() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "
                + tbl_connection_TABLE);
        onCreate(db);
        db.close();
    }

    /**
     * Counts alerts still marked 'U'. COUNT(*) yields one row even on an empty table, so 0 then
     * comes from the query itself; the else branch only covers a cursor with no row.
     */
    public int getUnreadCount(){
        String countQuery = "SELECT COUNT(*) FROM " + tbl_alerts_TABLE +" WHERE "+tbl_alerts_ALERT_STATUS+"='U'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(countQuery, null);
        int count;
        if(c.moveToFirst()){
            count = Integer.parseInt(c.getString(0));
        }else{
            count = 0;
        }
        c.close();
        return count;
    }

    /**
     * Deletes the alert whose ID equals id. The id is bound as text, and the INTEGER key's
     * affinity makes SQLite compare it as a number, so "7" removes row 7, while a non-numeric id
     * matches nothing.
     */
    public void fun_delete_Alerts(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM " + tbl_alerts_TABLE + " WHERE "+tbl_alerts_ID+" = ?", new Object[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Changes one alert's STATUS to 'R', which removes it from getUnreadCount; an ID with no row
     * changes nothing.
     */
    public void updateAlert(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(tbl_alerts_ALERT_STATUS, "R");
        db.update(tbl_alerts_TABLE, values, tbl_alerts_ID+ " = " + id, null);
    }
}
