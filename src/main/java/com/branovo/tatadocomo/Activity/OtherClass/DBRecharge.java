/*
 * Stores recharge plans and promotional banners in a local SQLite database through
 * SQLiteOpenHelper, which creates both tables on first open and rebuilds them on a version bump.
 * Recharge rows are added one at a time and read back either by category or as the list of
 * distinct categories. The banner table is only emptied and queried here. Methods that return a
 * Cursor leave it open for the caller to read and close. The write methods close the helper's
 * shared connection after each call, and the next get...Database call reopens it.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.branovo.tatadocomo.Pojo.Banner;

import java.util.ArrayList;

public class DBRecharge extends SQLiteOpenHelper
{

    //   Database version and name
    public static final int    DATABASE_VERSION = 4;
    public static final String DATABASE_NAME    = "selfcare_recharge";
    private static final String LOG = "DBRecharge";


    //  Columns of the recharge table
    public static final String tbl_recharge_MESSAGE       = "MESSAGE";
    public static final String tbl_recharge_AMOUNT        = "AMOUNT";
    public static final String tbl_recharge_DESC          = "DESC";
    public static final String tbl_recharge_VALIDITY      = "VALIDITY";
    public static final String tbl_recharge_CATEGORY      = "CATEGORY";
    public static final String tbl_recharge_PAYBYPHONE      = "PAYBYPHONE";
    public static final String tbl_recharge_BESTSELLERFLAG    = "BESTSELLERFLAG";
    public static final String tbl_recharge_TABLE = "tbl_recharge";



    /**
     * Every column is NOT NULL, so SQLite rejects an insert with a null argument instead of
     * storing a null. The table has no key, so an identical plan inserted twice is kept as two
     * rows.
     */
    private static final String CREATE_TABLE_tbl_recharge = "CREATE TABLE IF NOT EXISTS  "+tbl_recharge_TABLE+"("+
            tbl_recharge_MESSAGE+" TEXT NOT NULL,"+
            tbl_recharge_AMOUNT+" INTEGER NOT NULL,"+
            tbl_recharge_DESC+" TEXT NOT NULL,"+
            tbl_recharge_VALIDITY+" TEXT NOT NULL,"+
            tbl_recharge_CATEGORY+" TEXT NOT NULL,"+
            tbl_recharge_PAYBYPHONE+" TEXT NOT NULL,"+
            tbl_recharge_BESTSELLERFLAG+" TEXT NOT NULL "
            + ")";


    //  Columns of the banner table
    public static final String tbl_banner_BANNERID       = "BANNERID";
    public static final String tbl_banner_BANNERIMAGE    = "BANNERIMAGE";
    public static final String tbl_banner_IMAGE          = "IMAGE";
    public static final String tbl_banner_BANNERNAME     = "BANNERNAME";
    public static final String tbl_banner_BANNERACTION   = "BANNERACTION";
    public static final String tbl_banner_BANNERTYPE     =  "BANNER_TYPE";
    public static final String tbl_banner_COUPONIMAGE =  "COUPONIMAGE";
    public static final String tbl_banner_COUPONMESSAGE =  "COUPONMESSAGE";
    public static final String tbl_banner_COUPONCODE =  "COUPONCODE";
    public static final String tbl_banner_BANNERBU = "BANNERBU";

    public static final String tbl_banner_TABLE          = "tbl_banner";



    /**
     * BANNERID is filled by AUTOINCREMENT, so inserts leave it out and each new row gets a higher
     * id than any row before it, even after rows are deleted. IMAGE is the only BLOB column and
     * the only one without a default clause.
     */
    private static final String CREATE_TABLE_tbl_banner = "CREATE TABLE IF NOT EXISTS  "+tbl_banner_TABLE+"("+
            tbl_banner_BANNERID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
            tbl_banner_BANNERIMAGE+" TEXT DEFAULT NULL,"+
            tbl_banner_BANNERNAME+" TEXT DEFAULT NULL,"+
            tbl_banner_BANNERACTION+" TEXT DEFAULT NULL,"+
            tbl_banner_IMAGE+" BLOB,"+
            tbl_banner_BANNERTYPE+" TEXT DEFAULT NULL,"+
            tbl_banner_COUPONIMAGE+" TEXT DEFAULT NULL,"+
            tbl_banner_COUPONMESSAGE+" TEXT DEFAULT NULL,"+
            tbl_banner_COUPONCODE+" TEXT DEFAULT NULL,"+
            tbl_banner_BANNERBU+" TEXT DEFAULT NULL"+ ")";

    //   Constructor of DBRecharge
    public DBRecharge(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.i("DBRecharge", "On create method");
        // Both statements use IF NOT EXISTS, so calling this again while a table already exists
        // leaves that table and its rows as they are; fun_deleteAll_tbl_recharge depends on this.
        db.execSQL(CREATE_TABLE_tbl_recharge);
        db.execSQL(CREATE_TABLE_tbl_banner);


    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // oldVersion and newVersion are not read: every upgrade discards both tables and their
        // data, then rebuilds the current schema through onCreate.
        db.execSQL("DROP TABLE IF EXISTS "+tbl_recharge_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+tbl_banner_TABLE);


        onCreate(db);
    }

    // Insert a row in the recharge table
    public void fun_insertAll_tbl_recharge(String message,int amount,String desc, String validity, String category,String payByPhone,String bestSellerFlag)
    {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(tbl_recharge_MESSAGE, message);
        values.put(tbl_recharge_AMOUNT, amount);
        values.put(tbl_recharge_DESC, desc);
        values.put(tbl_recharge_VALIDITY, validity);
        values.put(tbl_recharge_CATEGORY, category);
        values.put(tbl_recharge_PAYBYPHONE, payByPhone);
        values.put(tbl_recharge_BESTSELLERFLAG, bestSellerFlag);


        // Inserting Row
        database.insert(tbl_recharge_TABLE, null, values);
        // This closes the connection the helper hands out to every method, so the next
        // getWritableDatabase or getReadableDatabase call opens a new one.
        database.close();
        Log.i("DBRecharge","Inserted in table "+tbl_recharge_TABLE+" ");

    }

    //delete Recharge data
    public void fun_deleteAll_tbl_recharge()
    {
        SQLiteDatabase database = this.getWritableDatabase();
        // Dropping and recreating empties the recharge table. onCreate also runs the banner
        // statement, but IF NOT EXISTS keeps the existing banner rows.
        database.execSQL("DROP TABLE IF EXISTS tbl_recharge");

        onCreate(database);

        database.close();

    }

    // Select from recharge table by category
    public Cursor fun_selectAll_tbl_recharge(String category)
    {
        SQLiteDatabase database = this.getReadableDatabase();

        // AMOUNT is an INTEGER column, so plans sort numerically: amounts 1000, 99 and 149 come
        // back as 99, 149, 1000 rather than in text order. String.valueOf turns a null category
        // into the text "null", which is then matched literally. The returned Cursor stays open
        // for the caller.
        Cursor cursor = database.rawQuery("SELECT * FROM "+tbl_recharge_TABLE +
                " WHERE CATEGORY = ? ORDER BY "+tbl_recharge_AMOUNT,new String[]{String.valueOf(category)});
        Log.i("DBRecharge","Selcted all from table tbl_service_type ");
        return cursor;

    }


    // Select distinct categories from recharge table
    public ArrayList<String> fun_selectDistinct_tbl_recharge()
    {
        ArrayList<String> categories=new ArrayList<String>();

        SQLiteDatabase database = this.getReadableDatabase();

        // There is no ORDER BY, so categories come back in whatever order SQLite yields. On an
        // empty table moveToFirst returns false and the method returns an empty list.
        Cursor cursor = database.rawQuery("SELECT DISTINCT "+tbl_recharge_CATEGORY+" FROM "+tbl_recharge_TABLE,null);

        if (cursor.moveToFirst())
        {
            do
            {
                categories.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.i("DBRecharge","Selcted all from table tbl_service_type ");
        return categories;

    }


    //delete value from table
    public void fun_deleteBanner()
    {
        SQLiteDatabase database = this.getWritableDatabase();
        // DELETE keeps the table and its AUTOINCREMENT counter, so banners inserted afterward get
        // ids above the removed ones. The recharge table is not touched.
        database.execSQL("DELETE FROM "+tbl_banner_TABLE);

        database.close();

    }




    //select from Banner table
    public Cursor fun_selectLastBanner()
    {
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        ArrayList<Banner> bannerLists=new ArrayList<Banner>();
        // The highest BANNERID is the most recently inserted banner because of AUTOINCREMENT.
        // LIMIT 1 yields one row, or none when the table is empty.
        String query = "SELECT "+"*"+" FROM "+
                tbl_banner_TABLE+" ORDER BY " +tbl_banner_BANNERID+" DESC LIMIT 1";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);




        return cursor;
    }



    public Cursor getBannerData(String name)
    {
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        // Only the name column is selected, so the Cursor holds one row per banner whose name
        // equals the argument exactly. Its row count shows whether such a banner exists. The
        // caller must close it.
        String query = "SELECT "+tbl_banner_BANNERNAME+" FROM "+
                tbl_banner_TABLE+" where "+tbl_banner_BANNERNAME+" = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(name)});




        return cursor;
    }


}
