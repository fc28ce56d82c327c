/*
 * Keeps the app's local SQLite store: the signed-in subscriber, the other numbers registered under
 * that subscriber, balances, add-on packs, value-added offers, banners, stores and filler values,
 * with one method for each read or write. Numbers in tbl_other_mdns are stored as getEncode
 * output, so every lookup on that column encodes its argument first and every list built from it
 * decodes with getDecode. Many methods open the database, run one statement, copy the rows into
 * strings, lists or maps, and close it. Methods that return a Cursor leave it open for the caller
 * to read and close. A version change drops the eight tables onCreate builds and builds them again
 * empty.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FillerPojo;
import com.branovo.tatadocomo.Pojo.MDNDetails;
import com.branovo.tatadocomo.Pojo.VASDetails;
import com.branovo.tatadocomo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance per Context. SQLiteOpenHelper opens the "selfcare" database lazily on the first
 * getReadableDatabase or getWritableDatabase call. It runs onCreate for a new file and onUpgrade
 * when the stored version is below DATABASE_VERSION.
 */
public class MyDBHelper extends SQLiteOpenHelper {

    /**
     * Used for resource lookups: the listing methods compare service types with R.string.BB and
     * R.string.RWL and take display labels from R.string.BB_set and R.string.RWL_set.
     */
    Context context;

    private static final String LOG = "MyDBHelper";

    // Database Version
    public static final int DATABASE_VERSION = 3;

    // Database Name
    public static final String DATABASE_NAME = "selfcare";

    // Table user_master - column names
    public static final String tbl_user_master_TABLE = "tbl_user_master";
    /**
     * SELECT * readers index tbl_user_master by the order in CREATE_TABLE_tbl_user_master, not by
     * the order of these declarations: ID_USER 0, IMEI 1, PRIMARY_NUMBER 2, SERVICE_TYPE 3,
     * PRODUCT_TYPE 4, BU_TYPE 5, ID_BUSERVPROD_LINK 6, DISPLAY_NAME 7.
     */
    public static final String tbl_user_master_ID_USER = "ID_USER";
    public static final String tbl_user_master_IMEI = "IMEI";
    public static final String tbl_user_master_PRIMARY_NUMBER = "PRIMARY_NUMBER";
    public static final String tbl_user_master_OS = "OS";
    public static final String tbl_user_master_UPDATED_DATE_TIME = "UPDATED_DATE_TIME";
    public static final String tbl_user_master_STATUS = "STATUS";
    public static final String tbl_user_master_DISPLAY_NAME = "DISPLAY_NAME";
    public static final String tbl_user_master_ID_BUSERVPROD_LINK = "ID_BUSERVPROD_LINK";
    public static final String tbl_user_master_BU_TYPE = "BU_TYPE";
    public static final String tbl_user_master_PRODUCT_TYPE = "PRODUCT_TYPE";
    public static final String tbl_user_master_SERVICE_TYPE = "SERVICE_TYPE";
    public static final String tbl_user_master_CIRCLE = "CIRCLE";
    /**
     * The column is named EMAIL_ID and is NOT NULL, so fun_insertAll_tbl_user_master needs a
     * non-null email for the row to be stored.
     */
    public static final String tbl_user_master_EMAIL = "EMAIL_ID";

    // Table tbl_ota - column names
    public static final String tbl_ota_TABLE = "tbl_ota";
    /**
     * Positional order in tbl_ota is ID_OTA 0, OTA 1, ASSOCIATED_NUMBER 2, STATUS 3,
     * UPDATED_DATE_TIME 4. The no-argument fun_selectAll_tbl_ota reads indexes 1 and 2 by that
     * order.
     */
    public static final String tbl_ota_ID_OTA = "ID_OTA";
    public static final String tbl_ota_OTA = "OTA";
    public static final String tbl_ota_STATUS = "STATUS";
    public static final String tbl_ota_UPDATED_DATE_TIME = "UPDATED_DATE_TIME";
    public static final String tbl_ota_ASSOCIATED_NUMBER = "ASSOCIATED_NUMBER";


    // Table tbl_temp_other_mdns - column names
    public static final String tbl_temp_other_mdns_TABLE = "tbl_other_mdns";
    /**
     * The table behind these constants is named tbl_other_mdns, and its columns carry a TEMP_
     * prefix. Positional order: ID 0, ACCOUNT_NUMBER 1, OTHER_MDNS 2, MDN 3, SERVICE_TYPE 4,
     * STATUS 5, UNIQUE 6, PRODUCT_TYPE 7, BU 8, EMAILID 9, NAME 10.
     * fun_selectAll_numbers_and_primary reads indexes 2, 4 and 8.
     */
    public static final String tbl_temp_other_mdns_ID_ = "ID_OTHER_MDNS";
    public static final String tbl_temp_other_mdns_ACCOUNT_NUMBER = "TEMP_ACCOUNT_NUMBER";
    /**
     * Holds the registered number in getEncode form, not as typed. Every WHERE on this column
     * therefore passes getEncode(number), and every reader decodes it with getDecode.
     */
    public static final String tbl_temp_other_mdns_OTHER_MDNS = "TEMP_OTHER_MDNS";
    /**
     * Holds the primary number given to fun_insertAll_tbl_temp_other_mdns, stored unencoded.
     */
    public static final String tbl_temp_other_mdns_MDN = "TEMP_MDN";
    public static final String tbl_temp_other_mdns_SERVICE_TYPE = "TEMP_SERVICE_TYPE";
    /**
     * The status values written or fixed in queries here are "A" and "P":
     * fun_update_tbl_temp_other_mdns sets "A", and the no-argument
     * fun_selectAll_tbl_temp_other_mdns reads "P".
     */
    public static final String tbl_temp_other_mdns_STATUS = "TEMP_STATUS";
    public static final String tbl_temp_other_mdns_UNIQUE = "TEMP_UNIQUE";
    public static final String tbl_temp_other_mdns_PRODUCT_TYPE = "TEMP_PRODUCT_TYPE";
    public static final String tbl_temp_other_mdns_BU = "TEMP_BU";
    public static final String tbl_temp_other_mdns_EMAILID = "TEMP_EMAILID";
    public static final String tbl_temp_other_mdns_NAME = "TEMP_NAME";


    // Table tbl_product_type - column names
    public static final String tbl_product_type_ID = "ID_PRIMARY";
    public static final String tbl_product_type_PRODUCT_TYPE_NAME = "PRODUCT_TYPE_NAME";
    public static final String tbl_product_type_ID_PRODUCT_TYPE = "ID_PRODUCT_TYPE";
    public static final String tbl_product_type_DESCRIPTION = "DESCRIPTION";
    public static final String tbl_product_type_STATUS = "STATUS";

    // Table tbl_stores- column names
    public static final String tbl_stores_TABLE = "tbl_stores";
    /**
     * Latitude and longitude are kept as TEXT. Only CIRCLE and STATUS are NOT NULL, so CITY, the
     * address parts and the coordinates can come back as null from the store queries.
     */
    public static final String tbl_stores_ID_STORES = "ID_STORES";
    public static final String tbl_stores_CIRCLE = "CIRCLE";
    public static final String tbl_stores_CITY = "CITY";
    public static final String tbl_stores_LATITUDE = "LATITUDE";
    public static final String tbl_stores_LONGITUDE = "LONGITUDE";
    public static final String tbl_stores_ADDRESS1 = "ADDRESS1";
    public static final String tbl_stores_ADDRESS2 = "ADDRESS2";
    public static final String tbl_stores_PINCODE = "PINCODE";
    public static final String tbl_stores_STATUS = "STATUS";
    public static final String tbl_stores_UPDATED_DATE_TIME = "UPDATED_DATE_TIME";
    public static final String tbl_stores_LANDMARK = "LANDMARK";
    /**
     * The column name is the literal "ClOSED", with a lowercase l. SQLite matches column names
     * ignoring ASCII case, so "CLOSED" refers to the same column.
     */
    public static final String tbl_stores_ClOSED = "ClOSED";
    public static final String tbl_stores_OWNERSHIP = "OWNERSHIP";

    // Table tbl_service_type - column names
    public static final String tbl_service_type_ID = "ID_PRIMARY";
    public static final String tbl_service_type_SERVICE_TYPE_NAME = "SERVICE_TYPE_NAME";
    public static final String tbl_service_type_ID_SERVICE_TYPE = "ID_SERVICE_TYPE";
    public static final String tbl_service_type_DESCRIPTION = "DESCRIPTION";
    public static final String tbl_service_type_STATUS = "STATUS";

    // Table tbl_bu_type - column names
    public static final String tbl_bu_type_ID = "ID_PRIMARY";
    public static final String tbl_bu_type_BU_NAME = "BU_TYPE_NAME";
    public static final String tbl_bu_type_ID_BU_TYPE = "ID_BU_TYPE";
    public static final String tbl_bu_type_DESCRIPTION = "DESCRIPTION";
    public static final String tbl_bu_type_STATUS = "STATUS";

    // Table tbl_banner - column names
    public static final String tbl_banner_TABLE = "tbl_banner";
    /**
     * The CREATE order differs from this declaration order: BANNERID 0, BANNERIMAGE 1, BANNERNAME
     * 2, BANNERACTION 3, IMAGE 4. Code that reads banner cursors by index must use that order.
     */
    public static final String tbl_banner_BANNERID = "BANNERID";
    public static final String tbl_banner_BANNERNAME = "BANNERNAME";
    public static final String tbl_banner_BANNERIMAGE = "BANNERIMAGE";
    public static final String tbl_banner_IMAGE = "IMAGE";
    public static final String tbl_banner_BANNERACTION = "BANNERACTION";

    // Table tbl_buservprod_link - column names
    public static final String tbl_buservprod_link_ID = "ID_PRIMARY";
    public static final String tbl_buservprod_link_ID_LINK = "ID_LINK";
    public static final String tbl_buservprod_link_ID_BU_TYPE = "ID_BU_TYPE";
    public static final String tbl_buservprod_link_ID_SERVICE_TYPE = "ID_SERVICE_TYPE";
    public static final String tbl_buservprod_link_ID_PRODUCT_TYPE = "ID_PRODUCT_TYPE";
    public static final String tbl_buservprod_link_STATUS = "STATUS";
    public static final String tbl_buservprod_link_MEANING = "MEANING";

    // Table tbl_base_balance - column names
    public static final String tbl_base_balance_TABLE = "tbl_base_balance";
    /**
     * Every column apart from the key is TEXT, so amounts, dates and limits are stored and
     * returned as strings. fun_selectAll_tbl_base_balance reads indexes 1 to 16, which follow this
     * declaration order.
     */
    public static final String tbl_base_balance_ID_BALANCE = "ID_BALANCE";
    public static final String tbl_base_balance_MDN = "MDN";
    public static final String tbl_base_balance_BU = "BU";
    public static final String tbl_base_balance_PRODUCT_TYPE = "PRODUCT_TYPE";
    public static final String tbl_base_balance_SERVICE_TYPE = "SERVICE_TYPE";
    public static final String tbl_base_balance_MAIN_BALANCE = "MAIN_BALANCE";
    public static final String tbl_base_balance_MAIN_VALIDITY = "MAIN_VALIDITY";
    public static final String tbl_base_balance_DATA_BALANCE = "DATA_BALANCE";
    public static final String tbl_base_balance_DATA_VALADITY = "DATA_VALADITY";
    public static final String tbl_base_balance_CURRENTLY_ACTIVE = "CURRENTLY_ACTIVE";
    public static final String tbl_base_balance_AVAILABLE_FOR_ACTIVATION = "AVAILABLE_FOR_ACTIVATION";
    public static final String tbl_base_balance_BILL_CYCLE = "BILL_CYCLE";
    public static final String tbl_base_balance_BILL_AMOUNT = "BILL_AMOUNT";
    public static final String tbl_base_balance_BILL_DUE_DATE = "BILL_DUE_DATE";
    public static final String tbl_base_balance_UNBILL_AMOUNT = "UNBILL_AMOUNT";
    public static final String tbl_base_balance_CREDIT_LIMIT = "CREDIT_LIMIT";
    public static final String tbl_base_balance_DATA_CONSUMED = "DATA_CONSUMED";

    // Table tbl_add_on_packs - column names
    public static final String tbl_add_on_packs_TABLE = "tbl_add_on_packs";
    public static final String tbl_add_on_packs_ID = "ID";
    public static final String tbl_add_on_packs_ADD_ON_ID = "ADD_ON_ID";
    public static final String tbl_add_on_packs_COMPONENT = "COMPONENT";
    public static final String tbl_add_on_packs_DISPLAY_NAME = "DISPLAY_NAME";
    public static final String tbl_add_on_packs_SEGMENT = "SEGMENT";
    public static final String tbl_add_on_packs_SERVICE_TYPE = "SERVICE_TYPE";
    /**
     * The constant is spelled NETWORKE, but the column it names is NETWORK.
     */
    public static final String tbl_add_on_packs_NETWORKE = "NETWORK";

    // Table tbl_vas_offers - column names
    public static final String tbl_vas_offers_TABLE = "tbl_vas_offers";
    /**
     * Positional order, CATEGORY at 1 through PRODUCT_TYPE at 10, matches this declaration order.
     * fun_selectAll_tbl_vas_offers reads by these indexes and returns PRODUCT_TYPE under the map
     * key "gsm".
     */
    public static final String tbl_vas_offers_ID = "ID_PRIMARY";
    public static final String tbl_vas_offers_CATEGORY = "CATEGORY";
    public static final String tbl_vas_offers_SERVICE_ID = "SERVICE_ID";
    public static final String tbl_vas_offers_TYPE = "TYPE";
    public static final String tbl_vas_offers_VALIDITY = "VALIDITY";
    public static final String tbl_vas_offers_PRICE = "PRICE";
    public static final String tbl_vas_offers_VENDER = "VENDER";
    public static final String tbl_vas_offers_VASNAME = "VASNAME";
    public static final String tbl_vas_offers_DESC = "DESC";
    public static final String tbl_vas_offers_MDN = "MDN";
    public static final String tbl_vas_offers_PRODUCT_TYPE = "PRODUCT_TYPE";


    // Table tbl_filler - column names
    public static final String tbl_filler = "tbl_filler";
    /**
     * Positional order is ID_FILLER 0, PRIMARY_NUMBER 1, FILLER1 2, FILLER2 3, which
     * fun_seletAll_tbl_filler reads. All three value columns are NOT NULL.
     */
    public static final String tbl_filler_ID_FILLER = "ID_FILLER";
    public static final String tbl_filler_PRIMARY_NUMBER = "PRIMARY_NUMBER";
    public static final String tbl_filler_FILLER1 = "FILLER1";
    public static final String tbl_filler_FILLER2 = "FILLER2";


    // creating user_master table
    private static final String CREATE_TABLE_tbl_user_master =
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_user_master_TABLE
                    + "("
                    + tbl_user_master_ID_USER + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_user_master_IMEI + " TEXT NOT NULL,"
                    + tbl_user_master_PRIMARY_NUMBER + " TEXT NOT NULL,"
                    + tbl_user_master_SERVICE_TYPE + " TEXT NOT NULL,"
                    + tbl_user_master_PRODUCT_TYPE + " TEXT NOT NULL,"
                    + tbl_user_master_BU_TYPE + " TEXT NOT NULL,"
                    + tbl_user_master_ID_BUSERVPROD_LINK + " INTEGER NOT NULL,"
                    + tbl_user_master_DISPLAY_NAME + " TEXT DEFAULT NULL,"
                    + tbl_user_master_CIRCLE + " TEXT NOT NULL,"
                    + tbl_user_master_OS + " TEXT DEFAULT NULL,"
                    + tbl_user_master_STATUS + " TEXT NOT NULL,"
                    + tbl_user_master_EMAIL + " TEXT NOT NULL,"
                    + tbl_user_master_UPDATED_DATE_TIME + " datetime NOT NULL DEFAULT CURRENT_TIMESTAMP" + " )";

    // creating ota table
    private static final String CREATE_TABLE_tbl_ota =
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_ota_TABLE
                    + "("
                    + tbl_ota_ID_OTA + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_ota_OTA + " TEXT NOT NULL,"
                    + tbl_ota_ASSOCIATED_NUMBER + " TEXT NOT NULL,"
                    + tbl_ota_STATUS + " CHARACTER(1) NOT NULL,"
                    + tbl_ota_UPDATED_DATE_TIME + " datetime NOT NULL DEFAULT CURRENT_TIMESTAMP" + ")";


    // creating other mdns table
    private static final String CREATE_TABLE_tbl_temp_other_mdns =
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_temp_other_mdns_TABLE
                    + "("
                    + tbl_temp_other_mdns_ID_ + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_temp_other_mdns_ACCOUNT_NUMBER + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_OTHER_MDNS + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_MDN + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_SERVICE_TYPE + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_STATUS + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_UNIQUE + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_PRODUCT_TYPE + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_BU + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_EMAILID + " TEXT NOT NULL,"
                    + tbl_temp_other_mdns_NAME + " TEXT NOT NULL)";


    // creating stores table
    private static final String CREATE_TABLE_tbl_stores=
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_stores_TABLE
                    + "("
                    + tbl_stores_ID_STORES + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_stores_CIRCLE + " TEXT NOT NULL,"
                    + tbl_stores_CITY + " TEXT DEFAULT NULL,"
                    + tbl_stores_LATITUDE + " TEXT DEFAULT NULL,"
                    + tbl_stores_LONGITUDE + " TEXT DEFAULT NULL,"
                    + tbl_stores_ADDRESS1 + " TEXT DEFAULT NULL,"
                    + tbl_stores_ADDRESS2 + " TEXT DEFAULT NULL,"
                    + tbl_stores_PINCODE + " TEXT DEFAULT NULL,"
                    + tbl_stores_STATUS + " CHARACTER(1) NOT NULL,"
                    + tbl_stores_LANDMARK + " TEXT DEFAULT NULL,"
                    + tbl_stores_ClOSED + " TEXT DEFAULT NULL,"
                    + tbl_stores_OWNERSHIP + " TEXT DEFAULT NULL,"
                    + tbl_stores_UPDATED_DATE_TIME + " datetime NOT NULL DEFAULT CURRENT_TIMESTAMP" + ")";


    // creating Base Balance Table
    private static final String CREATE_TABLE_tbl_base_balance=
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_base_balance_TABLE
                    + "("
                    + tbl_base_balance_ID_BALANCE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_base_balance_MDN + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_BU + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_PRODUCT_TYPE + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_SERVICE_TYPE + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_MAIN_BALANCE + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_MAIN_VALIDITY + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_DATA_BALANCE + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_DATA_VALADITY + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_CURRENTLY_ACTIVE + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_AVAILABLE_FOR_ACTIVATION + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_BILL_CYCLE + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_BILL_AMOUNT + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_BILL_DUE_DATE + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_UNBILL_AMOUNT + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_CREDIT_LIMIT + " TEXT DEFAULT NULL,"
                    + tbl_base_balance_DATA_CONSUMED + " TEXT DEFAULT NULL" + ")";


    // creating Addon Table
    private static final String CREATE_TABLE_tbl_add_on_packs=
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_add_on_packs_TABLE
                    + "("
                    + tbl_add_on_packs_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_add_on_packs_ADD_ON_ID + " TEXT NOT NULL,"
                    + tbl_add_on_packs_COMPONENT + " TEXT DEFAULT NULL,"
                    + tbl_add_on_packs_DISPLAY_NAME + " TEXT DEFAULT NULL,"
                    + tbl_add_on_packs_SEGMENT + " TEXT DEFAULT NULL,"
                    + tbl_add_on_packs_SERVICE_TYPE + " TEXT DEFAULT NULL,"
                    + tbl_add_on_packs_NETWORKE + " TEXT DEFAULT NULL" + ")";


    // creating VAS offers Table
    private static final String CREATE_TABLE_tbl_vas_offers=
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_vas_offers_TABLE
                    + "("
                    + tbl_vas_offers_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_vas_offers_CATEGORY + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_SERVICE_ID + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_TYPE + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_VALIDITY + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_PRICE + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_VENDER + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_VASNAME + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_DESC + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_MDN + " TEXT DEFAULT NULL,"
                    + tbl_vas_offers_PRODUCT_TYPE + " TEXT DEFAULT NULL" + ")";

    // creating banner Table
    private static final String CREATE_TABLE_tbl_banner =
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_banner_TABLE
                    + "("
                    + tbl_banner_BANNERID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_banner_BANNERIMAGE + " TEXT DEFAULT NULL,"
                    + tbl_banner_BANNERNAME + " TEXT DEFAULT NULL,"
                    + tbl_banner_BANNERACTION + " TEXT DEFAULT NULL,"
                    + tbl_banner_IMAGE + " BLOB" + ")";

    // creating Table for fillers
    private static final String CREATE_TABLE_tbl_filler =
            "CREATE TABLE IF NOT EXISTS  "
                    + tbl_filler
                    + "("
                    + tbl_filler_ID_FILLER + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + tbl_filler_PRIMARY_NUMBER + " TEXT NOT NULL,"
                    + tbl_filler_FILLER1 + " TEXT NOT NULL,"
                    + tbl_filler_FILLER2 + " TEXT NOT NULL)";

    /**
     * Only records the name and version; no file is opened here. Raising DATABASE_VERSION makes
     * the next open call onUpgrade, which empties the eight tables onCreate lists.
     */
    public MyDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs on a brand-new database file, and several delete methods also call it directly. Each
     * statement uses CREATE TABLE IF NOT EXISTS, so a later call only adds tables that are missing
     * and leaves existing rows alone.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(LOG, "On create method");
        // creating required tables
        // tbl_user_master
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_user_master);
        // tbl_ota
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_ota);
        // tbl_temp_other_mdns
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_temp_other_mdns);
        // tbl_stores
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_stores);
        // tbl_base_balance
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_base_balance);
        // tbl_add_on_packs
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_add_on_packs);
        // tbl_vas_offers
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_vas_offers);
        // tbl_banner
        db.execSQL(MyDBHelper.CREATE_TABLE_tbl_banner);
    }

    /**
     * Any upgrade discards all rows in these eight tables rather than migrating them. Dropping a
     * table also removes its AUTOINCREMENT counter, so new ids restart at 1. The drops must come
     * before onCreate, because IF NOT EXISTS would otherwise keep the old schemas.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOG, "On upgrade method");
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_user_master_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_ota_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_temp_other_mdns_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_stores_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_base_balance_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_add_on_packs_TABLE );
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_vas_offers_TABLE );
        db.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_banner_TABLE );
        // Create tables again
        onCreate(db);
    }

    // To insert data in USER MASTER Table
    public void fun_insertAll_tbl_user_master(String primary_number, String circle, String service_type, String product_type, String bu_type, int id_busevprod_link, String display_name, String email_id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The insert methods share one pattern: open the writable database, fill a ContentValues
        // keyed by the column constants, insert one row and close. Nothing here removes an earlier
        // user row, so repeated calls add rows. The LIMIT 1 readers such as fun_select_MDN then
        // return whichever row SQLite yields first.
        ContentValues signupValues = new ContentValues();

        // IMEI, OS and STATUS are fixed here rather than passed in, so every row this method
        // writes has OS "Android" and STATUS "A". UPDATED_DATE_TIME is not put, so its
        // CURRENT_TIMESTAMP default fills it with the UTC insert time.
        String imei = "00000000000";
        String os = "Android";
        String status = "A";

        signupValues.put(MyDBHelper.tbl_user_master_IMEI, imei);
        signupValues.put(MyDBHelper.tbl_user_master_PRIMARY_NUMBER, primary_number);
        signupValues.put(MyDBHelper.tbl_user_master_SERVICE_TYPE, service_type);
        signupValues.put(MyDBHelper.tbl_user_master_PRODUCT_TYPE, product_type);
        signupValues.put(MyDBHelper.tbl_user_master_BU_TYPE, bu_type);
        signupValues.put(MyDBHelper.tbl_user_master_ID_BUSERVPROD_LINK, id_busevprod_link);
        signupValues.put(MyDBHelper.tbl_user_master_DISPLAY_NAME, display_name);
        signupValues.put(MyDBHelper.tbl_user_master_CIRCLE, circle);
        signupValues.put(MyDBHelper.tbl_user_master_OS, os);
        signupValues.put(MyDBHelper.tbl_user_master_STATUS, status);
        signupValues.put(MyDBHelper.tbl_user_master_EMAIL, email_id);

        // insert reports a constraint failure through its -1 return value and does not throw.
        // PRIMARY_NUMBER, SERVICE_TYPE, PRODUCT_TYPE, BU_TYPE, CIRCLE and EMAIL_ID are NOT NULL,
        // so a null in any of them leaves the table unchanged, while the log line below is written
        // either way.
        sqLiteDatabase.insert(MyDBHelper.tbl_user_master_TABLE, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_user_master ");
    }
    // To insert data in Filler Table
    public void fun_insertAl_tbl_filler(String primary_number, String filler1, String filler2) {
        // Adds a row and keeps earlier ones. fun_seletAll_tbl_filler returns the last row its
        // cursor yields, so calling fun_deleteAll_tbl_filler first leaves only the new row. All
        // three values must be non-null for the insert to succeed.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();

        signupValues.put(MyDBHelper.tbl_filler_PRIMARY_NUMBER, primary_number);
        signupValues.put(MyDBHelper.tbl_filler_FILLER1, filler1);
        signupValues.put(MyDBHelper.tbl_filler_FILLER2, filler2);

        sqLiteDatabase.insert(MyDBHelper.tbl_filler, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_filler ");
    }


    // To insert data in Add on packs Table
    public void fun_insertAll_tbl_addOnPacksData(String addon_id, String component, String display_name, String segment, String service_type, String networke) {
        // ADD_ON_ID is the only NOT NULL value column. getAddOnPacksData later reads DISPLAY_NAME
        // back by exact SEGMENT match.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();

        signupValues.put(MyDBHelper.tbl_add_on_packs_ADD_ON_ID, addon_id);
        signupValues.put(MyDBHelper.tbl_add_on_packs_COMPONENT, component);
        signupValues.put(MyDBHelper.tbl_add_on_packs_DISPLAY_NAME, display_name);
        signupValues.put(MyDBHelper.tbl_add_on_packs_SEGMENT, segment);
        signupValues.put(MyDBHelper.tbl_add_on_packs_SERVICE_TYPE, service_type);
        signupValues.put(MyDBHelper.tbl_add_on_packs_NETWORKE, networke);

        sqLiteDatabase.insert(MyDBHelper.tbl_add_on_packs_TABLE, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_add_on_packs ");
    }

    // To insert data in Banner Table
    public void fun_insertAll_tbl_banner(String BANNERIMAGE, String BANNERNAME, String BANNERACTION, byte[] image) {
        // BANNERID is not supplied, so each insert gets the next AUTOINCREMENT id;
        // fun_selectLastBanner relies on this to return the newest banner. The byte array goes
        // into the IMAGE BLOB column, and updateBanner can replace it later by name.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();
        signupValues.put(MyDBHelper.tbl_banner_BANNERIMAGE, BANNERIMAGE);
        signupValues.put(MyDBHelper.tbl_banner_BANNERNAME, BANNERNAME);
        signupValues.put(MyDBHelper.tbl_banner_BANNERACTION, BANNERACTION);
        signupValues.put(MyDBHelper.tbl_banner_IMAGE, image);

        sqLiteDatabase.insert(MyDBHelper.tbl_banner_TABLE, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_banner ");
    }

    // To insert data in Base Balance Table
    public void fun_insertAll_tbl_base_balance(String mdn, String bu, String product_type, String service_type,
                                               String main_balance, String main_validity, String data_balance, String data_valadity,
                                               String currently_active, String available_for_activation, String bill_cycle, String bill_amount,
                                               String bill_due_date, String unbill_amount,
                                               String credit_limit,
                                               String data_consumed) {
        // Appends a row even if one already exists for this MDN. fun_selectAll_tbl_base_balance
        // then returns the values of every matching row, one group after another.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();

        signupValues.put(MyDBHelper.tbl_base_balance_MDN, mdn);
        signupValues.put(MyDBHelper.tbl_base_balance_BU, bu);
        signupValues.put(MyDBHelper.tbl_base_balance_PRODUCT_TYPE, product_type);
        signupValues.put(MyDBHelper.tbl_base_balance_SERVICE_TYPE, service_type);
        signupValues.put(MyDBHelper.tbl_base_balance_MAIN_BALANCE, main_balance);
        signupValues.put(MyDBHelper.tbl_base_balance_MAIN_VALIDITY, main_validity);
        signupValues.put(MyDBHelper.tbl_base_balance_DATA_BALANCE, data_balance);
        signupValues.put(MyDBHelper.tbl_base_balance_DATA_VALADITY, data_valadity);
        signupValues.put(MyDBHelper.tbl_base_balance_CURRENTLY_ACTIVE, currently_active);
        signupValues.put(MyDBHelper.tbl_base_balance_AVAILABLE_FOR_ACTIVATION, available_for_activation);
        signupValues.put(MyDBHelper.tbl_base_balance_BILL_CYCLE, bill_cycle);
        signupValues.put(MyDBHelper.tbl_base_balance_BILL_AMOUNT, bill_amount);
        signupValues.put(MyDBHelper.tbl_base_balance_BILL_DUE_DATE, bill_due_date);
        signupValues.put(MyDBHelper.tbl_base_balance_UNBILL_AMOUNT, unbill_amount);
        signupValues.put(MyDBHelper.tbl_base_balance_CREDIT_LIMIT, credit_limit);
        signupValues.put(MyDBHelper.tbl_base_balance_DATA_CONSUMED, data_consumed);

        sqLiteDatabase.insert(MyDBHelper.tbl_base_balance_TABLE, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_base_balance ");
    }

    // To insert data in Stores Table
    public void fun_insertAll_tbl_stores(String circle, String city, String latitude, String logitude, String address1, String address2,
                                         String pincode, String landmark, String CLOSEd, String ownersship) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();
        // Every store row gets STATUS "A". None of the store queries in this class filter on
        // STATUS.
        String status = "A";

        signupValues.put(MyDBHelper.tbl_stores_CIRCLE, circle);
        signupValues.put(MyDBHelper.tbl_stores_CITY, city);
        signupValues.put(MyDBHelper.tbl_stores_LATITUDE, latitude);
        signupValues.put(MyDBHelper.tbl_stores_LONGITUDE, logitude);
        signupValues.put(MyDBHelper.tbl_stores_ADDRESS1, address1);
        signupValues.put(MyDBHelper.tbl_stores_ADDRESS2, address2);
        signupValues.put(MyDBHelper.tbl_stores_PINCODE, pincode);
        signupValues.put(MyDBHelper.tbl_stores_STATUS, status);
        signupValues.put(MyDBHelper.tbl_stores_LANDMARK, landmark);
        signupValues.put(MyDBHelper.tbl_stores_ClOSED, CLOSEd);
        signupValues.put(MyDBHelper.tbl_stores_OWNERSHIP, ownersship);

        sqLiteDatabase.insert(MyDBHelper.tbl_stores_TABLE, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_stores ");
    }

    // To update data in USER MASTER Table
    public void updatePrimaryMDN(String primary_mdn, String bu_type, String service_type, String product_type) {
        // Changes only the three type columns of rows whose PRIMARY_NUMBER equals the argument,
        // matched exactly and unencoded. String.valueOf turns a null String into "null", which
        // matches no stored number, so the update then touches zero rows. This method leaves the
        // database open.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();
        signupValues.put(MyDBHelper.tbl_user_master_BU_TYPE, bu_type);
        signupValues.put(MyDBHelper.tbl_user_master_SERVICE_TYPE, service_type);
        signupValues.put(MyDBHelper.tbl_user_master_PRODUCT_TYPE, product_type);
        sqLiteDatabase.update(MyDBHelper.tbl_user_master_TABLE, signupValues, MyDBHelper.tbl_user_master_PRIMARY_NUMBER + " = ?", new String[]{String.valueOf(primary_mdn)});
    }

    // To update data in other mdns Table
    public void updateOtherMDN(String other_mdn, String bu_type, String service_type, String product_type) {
        // Unlike updatePrimaryMDN, the match uses getEncode(other_mdn), because tbl_other_mdns
        // stores numbers encoded. A null other_mdn throws NullPointerException inside getEncode
        // before any update runs.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_BU, bu_type);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE, service_type);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_PRODUCT_TYPE, product_type);
        sqLiteDatabase.update(MyDBHelper.tbl_temp_other_mdns_TABLE, signupValues, MyDBHelper.tbl_temp_other_mdns_OTHER_MDNS + " = ?", new String[]{getEncode(other_mdn)});
    }

    /**
     * Replaces only the IMAGE blob of every banner row with this BANNERNAME. BANNERID is
     * unchanged, so fun_selectLastBanner still orders banners by when they were first inserted.
     */
    public void updateBanner(byte[] image, String bannerName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();
        signupValues.put(MyDBHelper.tbl_banner_IMAGE, image);
        sqLiteDatabase.update(MyDBHelper.tbl_banner_TABLE, signupValues, MyDBHelper.tbl_banner_BANNERNAME + " = ?", new String[]{String.valueOf(bannerName)});
    }

    /**
     * Empties the named table but keeps its schema and AUTOINCREMENT counter, so later ids
     * continue past the old maximum. TABLE is concatenated into the SQL, so it has to be one of
     * this class's table-name constants.
     */
    public void fun_deleteAll(String TABLE){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM "+TABLE);
        sqLiteDatabase.close();
    }

    // To insert data in other mdns Table
    public void fun_insertAll_tbl_temp_other_mdns(String ACCOUNT_NUMBER, String MDN, String PRIMARY_NOMBER, String SERVICE_TYPE, String STATUS, String UNIQUE, String PRODUCT_TYPE, String BU, String EMAIL_ID, String OTHER_MND_NAME) {
        // MDN is stored encoded in OTHER_MDNS, while PRIMARY_NOMBER goes unencoded into the MDN
        // column. All ten value columns are NOT NULL, so a null argument makes insert return -1
        // and add nothing. Duplicates are not checked; fun_select_checkmdnexists can test for one
        // first.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();

        signupValues.put(MyDBHelper.tbl_temp_other_mdns_ACCOUNT_NUMBER, ACCOUNT_NUMBER);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_OTHER_MDNS, getEncode(MDN));
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_MDN, PRIMARY_NOMBER);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE, SERVICE_TYPE);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_STATUS, STATUS);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_UNIQUE, UNIQUE);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_PRODUCT_TYPE, PRODUCT_TYPE);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_BU, BU);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_EMAILID, EMAIL_ID);
        signupValues.put(MyDBHelper.tbl_temp_other_mdns_NAME, OTHER_MND_NAME);


        sqLiteDatabase.insert(MyDBHelper.tbl_temp_other_mdns_TABLE, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_other_mdns ");
    }
    // To insert data in OTA Table
    public void fun_insertAll_tbl_ota(String ASSOCIATED_OTA, String OTAS) {
        // Rows are appended with STATUS "A". fun_selectAll_tbl_ota(String) returns the OTA of the
        // last matching row its cursor yields, and fun_deleteAll_tbl_ota clears the table.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();

        String STATUS = "A";

        signupValues.put(MyDBHelper.tbl_ota_OTA, OTAS);
        signupValues.put(MyDBHelper.tbl_ota_ASSOCIATED_NUMBER, ASSOCIATED_OTA);
        signupValues.put(MyDBHelper.tbl_ota_STATUS, STATUS);

        sqLiteDatabase.insert(MyDBHelper.tbl_ota_TABLE, null, signupValues);
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_ota ");
    }

    // To insert data in VAS offers Table
    public void fun_insertAll_tbl_vas_offers(ArrayList<VASDetails> vasDetailsArrayList) {
        // One ContentValues is reused for every offer. Each pass overwrites all ten keys before
        // calling insert, so no value carries over from the previous offer. No transaction wraps
        // the loop, so each insert commits on its own. An empty list inserts nothing, and a null
        // element throws NullPointerException.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues signupValues = new ContentValues();

        for(int i=0;i<vasDetailsArrayList.size();i++){
            signupValues.put(MyDBHelper.tbl_vas_offers_CATEGORY, vasDetailsArrayList.get(i).getCategory());
            signupValues.put(MyDBHelper.tbl_vas_offers_SERVICE_ID, vasDetailsArrayList.get(i).getServiceID());
            signupValues.put(MyDBHelper.tbl_vas_offers_TYPE, vasDetailsArrayList.get(i).getType());
            signupValues.put(MyDBHelper.tbl_vas_offers_VALIDITY, vasDetailsArrayList.get(i).getValidity());
            signupValues.put(MyDBHelper.tbl_vas_offers_PRICE, vasDetailsArrayList.get(i).getPrice());
            signupValues.put(MyDBHelper.tbl_vas_offers_VENDER, vasDetailsArrayList.get(i).getVender());
            signupValues.put(MyDBHelper.tbl_vas_offers_VASNAME, vasDetailsArrayList.get(i).getVasName());
            signupValues.put(MyDBHelper.tbl_vas_offers_DESC, vasDetailsArrayList.get(i).getDesc());
            signupValues.put(MyDBHelper.tbl_vas_offers_MDN, vasDetailsArrayList.get(i).getMDN());
            signupValues.put(MyDBHelper.tbl_vas_offers_PRODUCT_TYPE, vasDetailsArrayList.get(i).getProductType());
            sqLiteDatabase.insert(MyDBHelper.tbl_vas_offers_TABLE, null, signupValues);
        }
        sqLiteDatabase.close();
        Log.i(LOG, "Inserted in table tbl_vas_offers ");
    }


    // Number of registered numbers with the given status
    public int fun_select_checkmdncount(String STATUS ) {
        // The result comes from Cursor.getCount, so the empty do-while that walks the rows has no
        // effect on it. No matching rows gives 0.
        String selectQuery = "SELECT * FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(STATUS)});
        if (c.moveToFirst()) {
            do {

            } while (c.moveToNext());
        }
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return c.getCount();
    }
    // Check whether the number is registered with the given status
    public boolean fun_select_checkmdnexists(String MDN, String STATUS ) {
        // The return inside the loop fires on the first row, so the method reports whether at
        // least one row has both this status and the encoded number. With no match, moveToFirst is
        // false and the method returns false.
        String selectQuery = "SELECT * FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ? AND " + tbl_temp_other_mdns_OTHER_MDNS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(STATUS), getEncode(MDN)});
        if (c.moveToFirst()) {
            do {
                return true;

            } while (c.moveToNext());
        }
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return false;
    }

    // To select the email of the primary number
    public String fun_getEmail() {
        // With no ORDER BY, LIMIT 1 takes the first row SQLite returns from tbl_user_master. An
        // empty table leaves the result as "", not null.
        String selectQuery = "SELECT " + tbl_user_master_EMAIL +
                " FROM " + tbl_user_master_TABLE + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String email = "";
        if (c.moveToFirst()) {
            do {
                email = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return email;
    }


    // To select OTA
    public String fun_selectAll_tbl_ota(String associated_mdn) {
        // The loop runs to the last matching row, so when one number has several OTA rows, the
        // value comes from the last row the cursor yields. No match returns null.
        String selectQuery = "SELECT " + tbl_ota_OTA + " FROM " + tbl_ota_TABLE +
                " WHERE " + tbl_ota_ASSOCIATED_NUMBER + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(associated_mdn)});
        String product_type = null;
        if (c.moveToFirst()) {
            do {

                product_type = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from tbl_service_type ");
        return product_type;
    }

    // To select OTA
    public ArrayList<String> fun_selectAll_tbl_ota() {
        // Builds a flat list with two entries per row: index 1 (OTA), then index 2
        // (ASSOCIATED_NUMBER). Two rows give [ota1, number1, ota2, number2], so a caller pairs
        // entries at even and odd positions.
        String selectQuery = "SELECT * FROM " + tbl_ota_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList<String> SelectList = new ArrayList<String>();
        if (c.moveToFirst()) {
            do {
                SelectList.add(c.getString(1));
                SelectList.add(c.getString(2));
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from tbl_service_type ");
        return SelectList;
    }


    // To select Primary Mobile Number
    public String fun_select_MDN() {
        // Index 2 is PRIMARY_NUMBER in the CREATE order. Returns "" when no user row is stored.
        String selectQuery = "SELECT * FROM " + tbl_user_master_TABLE + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String mdn = "";
        if (c.moveToFirst()) {
            do {
                mdn = c.getString(2);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return mdn;
    }

    // To select the BU of the primary number
    public String fun_select_BU() {
        // Index 5 is BU_TYPE in the CREATE order. Returns "" when the table is empty.
        String selectQuery = "SELECT * FROM " + tbl_user_master_TABLE + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String bu = "";
        if (c.moveToFirst()) {
            do {
                bu = c.getString(5);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return bu;
    }

    // To get the name of Primary Number
    public String fun_select_Name() {
        // DISPLAY_NAME allows NULL, so a stored row can yield null here, while an empty table
        // yields "".
        String selectQuery = "SELECT " + tbl_user_master_DISPLAY_NAME +
                " FROM " + tbl_user_master_TABLE + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String name = "";
        if (c.moveToFirst()) {
            do {
                name = c.getString(0);

            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return name;
    }

    // To select the name of a registered number
    public String fun_select_other_mdns_name(String status, String mdn) {
        // Reads only the first match and trims it, so " Home " becomes "Home". No match returns
        // "".
        String selectQuery = "SELECT " + tbl_temp_other_mdns_NAME + " FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ? AND " + tbl_temp_other_mdns_OTHER_MDNS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status), getEncode(mdn)});
        String name = "";
        if (c.moveToFirst()) {
            name = c.getString(0).trim();
        }
        return name;
    }

    // update name in TEMP_OTHER_MDNS Table
    public void fun_update_name(String name) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String where = "DISPLAY_NAME";
        sqLiteDatabase.execSQL("UPDATE TEMP_OTHER_MDNS SET " + where + " = ?", new Object[]{String.valueOf(name)});
        sqLiteDatabase.close();
    }

    // To select Service Type
    public String fun_selectAll_tbl_user_master_service_type(String primary_mdn) {
        // Matches PRIMARY_NUMBER unencoded. Returns the SERVICE_TYPE of the last matching row, or
        // null when nothing matches.
        String selectQuery = "SELECT " + tbl_user_master_SERVICE_TYPE + " FROM " + tbl_user_master_TABLE + " WHERE " + tbl_user_master_PRIMARY_NUMBER + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(primary_mdn)});
        String service_type = null;
        if (c.moveToFirst()) {
            do {
                service_type = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return service_type;
    }

    // delete tbl_user_master rows
    public void fun_delete_usermaster() {
        // Removes every user row. After this, fun_select_MDN, fun_select_BU, fun_select_Name and
        // fun_getEmail return "".
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + tbl_user_master_TABLE);
        sqLiteDatabase.close();
    }

    // drop and recreate tbl_ota
    public void fun_deleteAll_tbl_ota() {
        // Unlike a DELETE, dropping tbl_ota also removes its AUTOINCREMENT counter, so ID_OTA
        // restarts at 1. onCreate then rebuilds the table, and its IF NOT EXISTS statements leave
        // the other tables untouched.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_ota_TABLE);
        onCreate(sqLiteDatabase);
    }

    // delete tbl_filler rows
    public void fun_deleteAll_tbl_filler() {
        // Keeps the AUTOINCREMENT counter, so the next filler row continues the old id sequence.
        // Until a row is inserted, fun_seletAll_tbl_filler returns a FillerPojo with none of its
        // setters called.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE  FROM " + MyDBHelper.tbl_filler);
        sqLiteDatabase.close();
    }



    // update tbl_temp_other_mdns row to "A"
    public void fun_update_tbl_temp_other_mdns(String temp_other_mdns) {
        // Sets status "A" on every row holding the encoded number. A number inserted with another
        // status, such as "P", then appears in the queries that require "A".
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + tbl_temp_other_mdns_TABLE + " SET " + tbl_temp_other_mdns_STATUS + " = 'A' WHERE " + tbl_temp_other_mdns_OTHER_MDNS + " = ?", new Object[]{getEncode(temp_other_mdns)});
        sqLiteDatabase.close();
    }



    public void fun_delete_mdn(String primary_mdns) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM STATUS WHERE " + tbl_user_master_PRIMARY_NUMBER + " = ?", new Object[]{String.valueOf(primary_mdns)});
        onCreate(sqLiteDatabase);
    }

    // delete a registered number
    public void fun_delete_othermdns(String other_mdn) {
        // Removes every row holding the encoded number. The onCreate call that follows only
        // creates tables that are absent, so it does not bring back the deleted rows.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_OTHER_MDNS + " = ?", new Object[]{getEncode(other_mdn)});
        onCreate(sqLiteDatabase);
        sqLiteDatabase.close();
    }

    // delete registered numbers with the given status
    public void fun_delete_othermdns_pending(String status) {
        // Deletes all rows with exactly this status; for example, "P" removes every row whose
        // status is "P". The onCreate pass that follows changes nothing while the tables exist,
        // and the database is left open.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ?", new Object[]{String.valueOf(status)});
        onCreate(sqLiteDatabase);
    }

    // delete registered numbers with the given status, without recreating tables
    public void fun_delete_othermdns_pending_new(String status) {
        // Runs the same delete as fun_delete_othermdns_pending, without the onCreate pass.
        this.getWritableDatabase().execSQL("DELETE FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ?", new Object[]{String.valueOf(status)});
    }

    // drop and recreate tbl_temp_other_mdns
    public void fun_deleteAll_tbl_temp_other_mdns() {
        // Dropping instead of deleting also resets ID_OTHER_MDNS, so new registrations start again
        // at 1. onCreate then recreates the table empty.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MyDBHelper.tbl_temp_other_mdns_TABLE);
        onCreate(sqLiteDatabase);
        sqLiteDatabase.close();
    }

    // To select bu type, capitalised
    public String fun_selectAll_tbl_temp_other_mdns_bu_type(String other_mdns) {
        // Normalises the BU case: the value is lowercased and its first character uppercased, so
        // "PREPAID" and "prepaid" both give "Prepaid". A stored empty string throws
        // StringIndexOutOfBoundsException at charAt(0). With several matches the last one wins,
        // and no match gives "".
        String selectQuery = "SELECT " + tbl_temp_other_mdns_BU +
                " FROM " + tbl_temp_other_mdns_TABLE +
                " WHERE " + tbl_temp_other_mdns_OTHER_MDNS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{getEncode(other_mdns)});
        String bu_type = "";
        if (c.moveToFirst()) {
            do {
                String first = c.getString(0).toLowerCase();
                bu_type = Character.toUpperCase(first.charAt(0)) + first.substring(1);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return bu_type;
    }

    // for emailID
    public String fun_getMDNEmail(String other_mdns) {
        // Returns the EMAILID of the last row holding the encoded number, or "" when there is
        // none.
        String selectQuery = "SELECT " + tbl_temp_other_mdns_EMAILID +
                " FROM " + tbl_temp_other_mdns_TABLE +
                " WHERE " + tbl_temp_other_mdns_OTHER_MDNS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{getEncode(other_mdns)});
        String product_type = "";
        if (c.moveToFirst()) {
            do {
                product_type = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return product_type;
    }

    // for emailID by mdn
    public void fun_email_for_mdn(String MDN_EMAIL,String other_mdn) {
        // Sets EMAILID on every row holding the encoded number. String.valueOf turns a null email
        // into the text "null", which the NOT NULL column accepts.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + tbl_temp_other_mdns_TABLE + " SET " + tbl_temp_other_mdns_EMAILID + " = ? WHERE " + tbl_temp_other_mdns_OTHER_MDNS + "= ?", new Object[]{String.valueOf(MDN_EMAIL), getEncode(other_mdn)});
        sqLiteDatabase.close();
    }

    // update name in TEMP_OTHER_MDNS Table
    public void fun_update_name_for_mdn(String name, String mdn) {
        // Same pattern for NAME: the number is matched in encoded form, and a null name is stored
        // as the text "null".
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String where = tbl_temp_other_mdns_NAME;
        sqLiteDatabase.execSQL("UPDATE " + tbl_temp_other_mdns_TABLE + " SET " + where + " = ? WHERE " + tbl_temp_other_mdns_OTHER_MDNS + "= ?", new Object[]{String.valueOf(name), getEncode(mdn)});
        sqLiteDatabase.close();
    }

    //-------------DATA/MOBILE ------------- BUY ADD ON PACKS-----------------------

    // To get the base balance of a number
    public ArrayList<String> fun_selectAll_tbl_base_balance(String mdn) {
        // Returns 16 strings per matching row, MDN through DATA_CONSUMED in column order. The
        // first entry of each group is the MDN with the literal prefix "Coming::::::" attached, so
        // index 0 is not the bare number. List index 3 is SERVICE_TYPE and index 4 is
        // MAIN_BALANCE, and a second matching row starts at index 16.
        String selectQuery = "SELECT * FROM " + tbl_base_balance_TABLE + " WHERE " + tbl_base_balance_MDN + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(mdn)});
        ArrayList<String> SelectList = new ArrayList<String>();
        if (c.moveToFirst()) {
            do {
                SelectList.add("Coming::::::" +c.getString(1));
                SelectList.add(c.getString(2));
                SelectList.add(c.getString(3));
                SelectList.add(c.getString(4));
                SelectList.add(c.getString(5));
                SelectList.add(c.getString(6));
                SelectList.add(c.getString(7));
                SelectList.add(c.getString(8));
                SelectList.add(c.getString(9));
                SelectList.add(c.getString(10));
                SelectList.add(c.getString(11));
                SelectList.add(c.getString(12));
                SelectList.add(c.getString(13));
                SelectList.add(c.getString(14));
                SelectList.add(c.getString(15));
                SelectList.add(c.getString(16));
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_base_balance ");
        return SelectList;
    }


    // DATA STORES
    // To select circles
    public ArrayList<String> fun_select_circles() {
        // Distinct circles are sorted with SQLite's default binary collation, so uppercase names
        // sort before lowercase ones. An empty string is placed at index 0 first, so the list has
        // one entry more than there are circles and is never empty.
        String selectQuery = "SELECT DISTINCT " + tbl_stores_CIRCLE +
                " FROM " + tbl_stores_TABLE +
                " ORDER BY " + tbl_stores_CIRCLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList<String> SelectList = new ArrayList<String>();
        SelectList.add("");
        if (c.moveToFirst()) {
            do {
                SelectList.add(c.getString(0));

            } while (c.moveToNext());
        }
        Log.i(LOG, "Selcted states from tbl_stores ");
        return SelectList;
    }

    // To select cities of a circle
    public ArrayList<String> fun_select_citys(String circle) {
        // Same shape as fun_select_circles for one circle: "" first, then distinct cities in
        // order. CITY can be NULL, and DISTINCT folds all NULLs into a single null element, which
        // sorts before the named cities.
        String selectQuery = "SELECT DISTINCT " + tbl_stores_CITY +
                " FROM " + tbl_stores_TABLE +
                " WHERE " + tbl_stores_CIRCLE + " = ?" +
                " ORDER BY " + tbl_stores_CITY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(circle)});
        ArrayList<String> SelectList = new ArrayList<String>();
        SelectList.add("");
        if (c.moveToFirst()) {
            do {
                SelectList.add(c.getString(0));
            } while (c.moveToNext());
        }
        Log.i(LOG, "Selcted city from tbl_stores ");
        return SelectList;
    }

    /**
     * Returns how many stores have exactly this pincode text, 0 when none. Pincodes are TEXT, so
     * "0560" and "560" do not match each other.
     */
    public int fun_select_find_pincode(String pincode) {
        String selectQuery = "SELECT " + tbl_stores_PINCODE +
                " FROM " + tbl_stores_TABLE +
                " WHERE " + tbl_stores_PINCODE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(pincode)});
        return c.getCount();
    }

    // To select the BU type of the primary number
    public String fun_selectAll_tbl_user_master(String primary_mdn) {
        // Returns the BU_TYPE of the last row with this unencoded primary number, or null when
        // none. Unlike fun_select_BU, it filters by number instead of taking the first row.
        String selectQuery = "SELECT " + tbl_user_master_BU_TYPE +
                " FROM " + tbl_user_master_TABLE +
                " WHERE " + tbl_user_master_PRIMARY_NUMBER + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(primary_mdn)});
        String bu_type = null;
        if (c.moveToFirst()) {
            do {
                bu_type = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return bu_type;
    }

    // To select service, product and BU type of the primary number
    public ArrayList<String> fun_selectAll_tbl_user_master_types(String primary_mdn) {
        // Adds three entries per matching row, from indexes 3, 4 and 5: SERVICE_TYPE,
        // PRODUCT_TYPE, BU_TYPE in that order. With one matching user the list is [service,
        // product, bu].
        String selectQuery = "SELECT * FROM " + tbl_user_master_TABLE + " WHERE " + tbl_user_master_PRIMARY_NUMBER + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(primary_mdn)});
        ArrayList<String> SelectList = new ArrayList<String>();
        if (c.moveToFirst()) {
            do {
                SelectList.add(c.getString(3));
                SelectList.add(c.getString(4));
                SelectList.add(c.getString(5));
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return SelectList;
    }


    // "service type - product type" of an active registered number, or "NA"
    public String fun_selectAll_tbl_user_master_types_1(String other_mdns_name) {
        // Only rows with status "A" count. The first match gives "SERVICE_TYPE - PRODUCT_TYPE",
        // read by column name so it does not depend on column positions. With no active match the
        // result is "NA".
        String selectQuery = "SELECT * FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = 'A' AND " + tbl_temp_other_mdns_OTHER_MDNS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{getEncode(other_mdns_name)});
        String name = "NA";
        if (c.moveToFirst()) {
            name = c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)) + " - " + c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_PRODUCT_TYPE));
        }
        db.close();
        return name;

    }


    // FOR AUTOCOMPLETE
    public Cursor fun_selectAll_registeredNumbers(String status){
        // The caller gets the open cursor over every column and must close it. OTHER_MDNS is still
        // encoded in these rows, so getDecode is needed to show the number.
        String selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE+" WHERE "+tbl_temp_other_mdns_STATUS+" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        Log.i(LOG, "Selcted registered numbers from table tbl_temp_other_mdns  ");
        return c;
    }

    // for recharge
    public Cursor fun_moible_data_registeredNumbersForRecharge(String status, String bu){
        String selectQuery;
        // "Prepaid", in any case, limits service types to MOBILE and DATA; any other BU adds
        // WALKY, BB and RWL. The service-type literals compare case-sensitively, while COLLATE
        // NOCASE covers only the BU comparison. A null bu throws at equalsIgnoreCase.
        if (bu.equalsIgnoreCase("Prepaid")) {
            selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE+" WHERE ( " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'MOBILE' OR " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'DATA') AND " + tbl_temp_other_mdns_STATUS + " = ? AND " + tbl_temp_other_mdns_BU + " = ? COLLATE NOCASE";
        } else {
            selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE+" WHERE ( " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'MOBILE' OR " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'DATA' OR " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'WALKY' OR " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'BB' OR " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'RWL') AND " + tbl_temp_other_mdns_STATUS + " = ? AND " + tbl_temp_other_mdns_BU + " = ? COLLATE NOCASE";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status), bu});
        Log.i(LOG, "Selcted registered numbers from table tbl_temp_other_mdns  ");
        return c;
    }

    // Mobile and walky numbers for postpaid; any other BU runs an empty query
    public Cursor funGetNumberForBasicServices(String status, String bu){
        String selectQuery = "";
        String[] selectArgs = null;
        // Only "Postpaid", compared ignoring case, gets a real filter: service type MOBILE or
        // WALKY, exactly this status, and a case-insensitive BU match. bu must not be null.
        if (bu.equalsIgnoreCase("Postpaid")) {
            selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE+" WHERE ( " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'MOBILE' OR " + tbl_temp_other_mdns_SERVICE_TYPE + " = 'WALKY') AND " + tbl_temp_other_mdns_STATUS + " = ? AND " + tbl_temp_other_mdns_BU + " = ? COLLATE NOCASE";
            selectArgs = new String[]{String.valueOf(status), bu};
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, selectArgs);
        Log.i(LOG, "Selcted registered numbers from table tbl_temp_other_mdns  ");
        return c;
    }

    // decoded registered numbers with the given status
    public  ArrayList<String> fun_selectAll_mdns(String status){
        // Decodes each stored number back to the registered text; for example, "MTIz\n" from
        // getEncode("123") becomes "123". An entry that fails to decode comes back as "".
        String selectQuery= "SELECT " + tbl_temp_other_mdns_OTHER_MDNS + " FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> mdn = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        if (c.moveToFirst()) {
            do {
                mdn.add(getDecode(c.getString(0)));
            } while (c.moveToNext());
        }
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return mdn;
    }
    // registered numbers of a BU
    public Cursor fun_selectAll_registeredNumbersForRecharge(String status, String bu){
        // COLLATE NOCASE binds only to the BU comparison, so "prepaid" matches a stored "Prepaid",
        // while the status must match exactly.
        String selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE+" WHERE "+tbl_temp_other_mdns_STATUS+" = ? AND "+tbl_temp_other_mdns_BU+" = ? COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status), String.valueOf(bu)});
        Log.i(LOG, "Selcted registered numbers from table tbl_temp_other_mdns  ");
        return c;
    }

    // active numbers for a "BU SERVICE_TYPE" string
    public Cursor fun_select_mdn_addonpacks(String BU){
        // Splits on a single space and uses the first two parts as BU and service type. "Postpaid
        // Mobile" gives ["Postpaid", "Mobile"]. A double space gives an empty second part that
        // matches no row. Input with no space throws ArrayIndexOutOfBoundsException. Words after
        // the second are ignored. A data card's type is shown and stored as "Photon" but its
        // service type is "DATA", so "Photon" is looked up as "Data".
        String[] BUN_NAME=BU.split(" ");
        SQLiteDatabase db = this.getReadableDatabase();
        // Status "A" is fixed in the SQL. Both the BU and the service-type comparisons ignore
        // case, so "Postpaid Mobile" matches stored values "POSTPAID" and "MOBILE".
        String selectQuery = "SELECT * FROM "+tbl_temp_other_mdns_TABLE+" WHERE "+tbl_temp_other_mdns_STATUS+" = 'A' AND "+tbl_temp_other_mdns_BU+"= ? COLLATE NOCASE AND "+tbl_temp_other_mdns_SERVICE_TYPE+"= ? COLLATE NOCASE";
        Log.i(LOG, selectQuery );
        Cursor c = db.rawQuery(selectQuery, new String[]{BUN_NAME[0].trim(), BUN_NAME[1].trim().replace("Photon", "Data")});
        return c;
    }


    // VAS categories of type "A" other than the given one
    public ArrayList<String> fun_selectAll_tbl_vas_offers_category(String category) {
        // Only offers of TYPE "A" are collected. The given category is skipped ignoring case,
        // while DISTINCT is case-sensitive, so differently cased copies of another category each
        // appear once. A null category throws at the first row.
        String selectQuery = "SELECT DISTINCT " + tbl_vas_offers_CATEGORY + " FROM " + tbl_vas_offers_TABLE + " WHERE " + tbl_vas_offers_TYPE + " = '" + "A" + "'" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList<String> SelectList = new ArrayList<String>();
        if (c.moveToFirst()) {
            do {
                if(!category.equalsIgnoreCase(c.getString(0)))
                    SelectList.add(c.getString(0));
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_service_type ");
        return SelectList;
    }

    // VAS offers of a category
    public ArrayList<HashMap<String,String>> fun_selectAll_tbl_vas_offers(String category) {
        // Each row becomes a map with fixed keys read from indexes 1 to 10: "description" holds
        // DESC and "gsm" holds PRODUCT_TYPE. The category match is exact and case-sensitive.
        String selectQuery = "SELECT * FROM " + tbl_vas_offers_TABLE + " WHERE " + tbl_vas_offers_CATEGORY + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        ArrayList<HashMap<String,String>> SelectList = new ArrayList<HashMap<String,String>>();
        if (c.moveToFirst()) {
            do {
                HashMap<String,String> hasmap = new HashMap<String,String>();
                hasmap.put("category",c.getString(1));
                hasmap.put("service_id",c.getString(2));
                hasmap.put("type",c.getString(3));
                hasmap.put("validity",c.getString(4));
                hasmap.put("price",c.getString(5));
                hasmap.put("vender",c.getString(6));
                hasmap.put("vasname",c.getString(7));
                hasmap.put("description",c.getString(8));
                hasmap.put("mdn",c.getString(9));
                hasmap.put("gsm",c.getString(10));
                SelectList.add(hasmap);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_vas_offers");
        return SelectList;
    }

    // TO get last banner image
    public Cursor fun_selectLastBanner() {
        ArrayList<String> name = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // The highest BANNERID belongs to the banner inserted last, because AUTOINCREMENT ids only
        // grow and are not reused. The open cursor has all five columns and is empty when no
        // banner exists.
        return sqLiteDatabase.rawQuery("SELECT * FROM " + MyDBHelper.tbl_banner_TABLE + " ORDER BY " + MyDBHelper.tbl_banner_BANNERID + " DESC LIMIT 1", null);
    }

    // registered numbers with icon and type
    public ArrayList<DataModel> getAllRegisteredNumberDetails(String status) {
        String selectQuery = "SELECT * FROM " + MyDBHelper.tbl_temp_other_mdns_TABLE + " WHERE " + MyDBHelper.tbl_temp_other_mdns_STATUS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        ArrayList<DataModel> SelectList = new ArrayList<DataModel>();
        if (c.moveToFirst()) {
            do {
                // Icon: Mobile, Walky, the BB string and the RWL string each get their own
                // drawable. Anything else, including Data, gets photon_icon.
                int icon;
                if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase("Mobile")) {
                    icon = R.drawable.phone_icon;
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase("Walky")) {
                    icon = R.drawable.walky_icon;
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
                    icon = R.drawable.broadband_icon;
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
                    icon = R.drawable.retailwireline_icon;
                } else {
                    icon = R.drawable.photon_icon;
                }
                // Label: Data is shown as "Photon", and BB and RWL as their BB_set and RWL_set
                // strings. Any other type is taken again from the cursor, untrimmed as stored.
                String stype = c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).trim();
                if (stype.equalsIgnoreCase("Data")) {
                    stype = "Photon";
                } else if (stype.equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
                    stype = context.getResources().getString(R.string.BB_set);
                } else if (stype.equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
                    stype = context.getResources().getString(R.string.RWL_set);
                } else {
                    stype = c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE));
                }

                // The number is decoded from OTHER_MDNS, and the label is the BU, a space, then
                // the display type. A stored "Prepaid" with "DATA" yields photon_icon and "Prepaid
                // Photon".
                SelectList.add(new DataModel(icon,getDecode(c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_OTHER_MDNS))),c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_BU))+ " " +stype));
            } while (c.moveToNext());
        }
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return SelectList;
    }

    // registered numbers with icon and type
    public ArrayList<DataModel> getAllBuTypeNumber(String status) {
        // Builds the same list as getAllRegisteredNumberDetails by the same rules: decoded number,
        // icon by service type with photon_icon as the fallback, and a "BU type" label with Data
        // shown as "Photon".
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DataModel> SelectList = new ArrayList<DataModel>();
        String selectQuery = "SELECT * FROM " + MyDBHelper.tbl_temp_other_mdns_TABLE + " WHERE " + MyDBHelper.tbl_temp_other_mdns_STATUS + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        if (c.moveToFirst()) {
            do {
                int icon;
                if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase("Mobile")) {
                    icon = R.drawable.phone_icon;
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase("Walky")) {
                    icon = R.drawable.walky_icon;
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
                    icon = R.drawable.broadband_icon;
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
                    icon = R.drawable.retailwireline_icon;
                } else {
                    icon = R.drawable.photon_icon;
                }
                String stype = c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).trim();
                if (stype.equalsIgnoreCase("Data")) {
                    stype = "Photon";
                } else if (stype.equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
                    stype = context.getResources().getString(R.string.BB_set);
                } else if (stype.equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
                    stype = context.getResources().getString(R.string.RWL_set);
                } else {
                    stype = c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE));
                }
                SelectList.add(new DataModel(icon,getDecode(c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_OTHER_MDNS))),c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_BU))+" "+stype));
            } while (c.moveToNext());
        }
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return SelectList;
    }
    // banner by name
    public Cursor getBannerData(String bannerName) {
        // Returns only the BANNERNAME column, so the cursor can show through getCount whether a
        // banner with that name exists, but it carries no image.
        String selectQuery = "SELECT BANNERNAME FROM " + MyDBHelper.tbl_banner_TABLE + " where " + MyDBHelper.tbl_banner_BANNERNAME+ " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(bannerName)});
        return c;
    }
    // add on pack names of a segment
    public Cursor getAddOnPacksData(String segment) {
        // Returns the DISPLAY_NAME of every pack whose SEGMENT equals the argument exactly. The
        // caller must close the cursor.
        String selectQuery = "SELECT DISPLAY_NAME FROM " + MyDBHelper.tbl_add_on_packs_TABLE + " where " + MyDBHelper.tbl_add_on_packs_SEGMENT + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(segment)});
        Log.i("MyDBHelper", "Selected add on packs Data from tbl_add_on_packs ");
        return c;
    }

    // registered numbers with their details
    public ArrayList<MDNDetails> getAllNumbers(String status) {
        String selectQuery = "SELECT * FROM " + MyDBHelper.tbl_temp_other_mdns_TABLE + " WHERE " + MyDBHelper.tbl_temp_other_mdns_STATUS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        ArrayList<MDNDetails> SelectList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String mdn = c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE));
                MDNDetails mdnDetails = new MDNDetails();
                // Unmatched service types fall back to phone_icon here, while the DataModel
                // builders above fall back to photon_icon. Data gets photon_icon through its own
                // branch.
                if (mdn.equalsIgnoreCase("Mobile")) {
                    mdnDetails.setMdnIcon(R.drawable.phone_icon);
                } else if (mdn.equalsIgnoreCase("Walky")) {
                    mdnDetails.setMdnIcon(R.drawable.walky_icon);
                } else if (mdn.equalsIgnoreCase("Data")) {
                    mdnDetails.setMdnIcon(R.drawable.photon_icon);
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
                    mdnDetails.setMdnIcon(R.drawable.broadband_icon);
                } else if (c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)).equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
                    mdnDetails.setMdnIcon(R.drawable.retailwireline_icon);
                } else {
                    mdnDetails.setMdnIcon(R.drawable.phone_icon);
                }
                // The number is decoded. Service type, product type and BU are copied as stored,
                // without the Photon relabelling.
                mdnDetails.setMdn(getDecode(c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_OTHER_MDNS))));
                mdnDetails.setServiceType(c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_SERVICE_TYPE)));
                mdnDetails.setProductType(c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_PRODUCT_TYPE)));
                mdnDetails.setBu(c.getString(c.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_BU)));
                SelectList.add(mdnDetails);
            } while (c.moveToNext());
        }
        return SelectList;
    }

    /**
     * Open cursor over all columns for one exact status; the caller must close it.
     */
    public Cursor fun_selectAll_tbl_temp_other_mdns(String status){
            String selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return c;
    }

    // To select pending numbers from Temp other mdns Table
    public Cursor fun_selectAll_tbl_temp_other_mdns() {
        // Status "P" is joined into the SQL text as a literal rather than bound as an argument.
        String STATUS = "P";
            String selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = '" + STATUS + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Log.i(LOG, "Selected all from table tbl_temp_other_mdns ");
        return c;
    }

    public Cursor fun_selectAll_tbl_temp_other_mdns_bytype(String Bu){
        // Returns only rows with status "A"; the BU comparison ignores case.
        String selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = 'A' AND "+tbl_temp_other_mdns_BU+"= ? COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(Bu)});
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return c;
    }



    // Primary number first, then the other registered numbers
    public ArrayList<DataModel> fun_selectAll_numbers_and_primary(String status) {
        // Entry 0 is the primary number from tbl_user_master. Its type and BU are read from
        // tbl_other_mdns, so they are filled only when the primary number is also registered
        // there. Otherwise both lookups return "", and the label and icon are chosen from an empty
        // service type.
        ArrayList<DataModel> SelectList = new ArrayList<DataModel>();
        String mdn = fun_select_MDN();
        String serviceType = fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
        // The BU here comes through fun_selectAll_tbl_temp_other_mdns_bu_type, so it is recased,
        // for example to "Prepaid". The rows added below show BU exactly as stored.
        String bu = fun_selectAll_tbl_temp_other_mdns_bu_type(mdn);
        DataModel dataModel = new DataModel();
        dataModel.setMdn(mdn);
        // Data becomes "Photon" and BB and RWL use their _set strings; other types are appended as
        // read. For example, bu "Prepaid" with "DATA " gives "Prepaid Photon", because this check
        // trims the type.
        if (serviceType.trim().equalsIgnoreCase("Data")) {
            dataModel.setMdn_type(bu + " Photon");
        } else if (serviceType.trim().equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
            dataModel.setMdn_type(bu + " " + context.getResources().getString(R.string.BB_set));
        } else if (serviceType.trim().equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
            dataModel.setMdn_type(bu + " " + context.getResources().getString(R.string.RWL_set));
        } else {
            dataModel.setMdn_type(bu + " " + serviceType);
        }

        // There is no fallback branch here, so a service type that matches none of the five leaves
        // the icon unset.
        if (serviceType.equalsIgnoreCase("Mobile")) {
            dataModel.setIcon(R.drawable.phone_icon);
        } else if (serviceType.equalsIgnoreCase("Walky")) {
            dataModel.setIcon(R.drawable.walky_icon);
        } else if (serviceType.equalsIgnoreCase("Data")) {
            dataModel.setIcon(R.drawable.photon_icon);
        } else if (serviceType.equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
            dataModel.setIcon(R.drawable.broadband_icon);
        } else if (serviceType.equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
            dataModel.setIcon(R.drawable.retailwireline_icon);
        }
        SelectList.add(dataModel);
        SQLiteDatabase db = this.getReadableDatabase();
        // The != on the encoded primary number keeps it from being listed twice. The status filter
        // applies only to the other rows, so entry 0 is added whatever its status.
        String selectQuery= "SELECT * FROM "+ tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_STATUS + " = ? AND " + tbl_temp_other_mdns_OTHER_MDNS + " != ?";
        Log.i("selectQuery",selectQuery);
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(status), getEncode(mdn)});
        if (c.moveToFirst()) {
            do {
                DataModel dataModel1 = new DataModel();
                dataModel1.setMdn(getDecode(c.getString(2)));
                // Reads by position: 2 is OTHER_MDNS, 4 is SERVICE_TYPE, 8 is BU. A service type
                // that matches none of the five branches leaves that entry with only the number
                // set.
                if (c.getString(4).equalsIgnoreCase("Mobile")) {
                    dataModel1.setIcon(R.drawable.phone_icon);
                    dataModel1.setMdn_type(c.getString(8) + " " + c.getString(4));
                } else if (c.getString(4).equalsIgnoreCase("Walky")) {
                    dataModel1.setIcon(R.drawable.walky_icon);
                    dataModel1.setMdn_type(c.getString(8) + " " +  c.getString(4));
                } else if (c.getString(4).equalsIgnoreCase("Data")) {
                    dataModel1.setIcon(R.drawable.photon_icon);
                    dataModel1.setMdn_type(c.getString(8) + " Photon");
                } else if (c.getString(4).equalsIgnoreCase(context.getResources().getString(R.string.BB))) {
                    dataModel1.setIcon(R.drawable.broadband_icon);
                    dataModel1.setMdn_type(c.getString(8) + " " + context.getResources().getString(R.string.BB_set));
                } else if (c.getString(4).equalsIgnoreCase(context.getResources().getString(R.string.RWL))) {
                    dataModel1.setIcon(R.drawable.retailwireline_icon);
                    dataModel1.setMdn_type(c.getString(8) + " " + context.getResources().getString(R.string.RWL_set));
                }
                SelectList.add(dataModel1);

            } while (c.moveToNext());
        }
        c.close();
        return SelectList;
    }

    // To select Service Type
    public String fun_selectAll_tbl_temp_other_mdns_service_type(String other_mdns) {
        // Returns the SERVICE_TYPE of the last row holding the encoded number, or "" when none.
        // fun_selectAll_numbers_and_primary relies on the "" so that its trim() never meets null.
        String selectQuery = "SELECT " + tbl_temp_other_mdns_SERVICE_TYPE + " FROM " + tbl_temp_other_mdns_TABLE + " WHERE " + tbl_temp_other_mdns_OTHER_MDNS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{getEncode(other_mdns)});
        String service_type = "";
        if (c.moveToFirst()) {
            do {
                service_type = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return service_type;
    }

    // To select Product Type
    public String fun_selectAll_tbl_temp_other_mdns_product_type(String other_mdns) {
        // Same lookup for PRODUCT_TYPE, but no match returns null instead of "".
        String selectQuery = "SELECT " + tbl_temp_other_mdns_PRODUCT_TYPE +
                " FROM " + tbl_temp_other_mdns_TABLE +
                " WHERE " + tbl_temp_other_mdns_OTHER_MDNS + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{getEncode(other_mdns)});
        String product_type = null;
        if (c.moveToFirst()) {
            do {
                product_type = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from table tbl_temp_other_mdns ");
        return product_type;
    }

    // Base64 form in which numbers are stored
    public String getEncode(String text) {
        // Base64.DEFAULT wraps lines and ends the output with a newline, so "123" becomes
        // "MTIz\n". Stored values carry that newline, so anything compared with OTHER_MDNS must be
        // encoded with the same flag. A null text throws NullPointerException.
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }


    // Decodes a stored number; empty on failure
    public String getDecode(String text) {
        // Any failure is swallowed and gives "": a null text, or input that Base64 rejects with
        // IllegalArgumentException. The decoder accepts the trailing newline getEncode adds, so
        // "MTIz\n" decodes to "123".
        String dedcodedString = "";
        try {
            byte[] data = Base64.decode(text.getBytes(), Base64.DEFAULT);
            dedcodedString = new String(data, "UTF-8");
        } catch (Exception ignored) {
        }
        return dedcodedString;
    }

    // Get Filler row
    public FillerPojo fun_seletAll_tbl_filler() {
        // i is reset to 0 on each pass and the pojo is overwritten, so the result holds the last
        // row read. An empty table returns a new FillerPojo with none of its setters called.
        String selectQuery = "SELECT   *  FROM " + tbl_filler;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        FillerPojo fillerPojo = new FillerPojo();
        if (c.moveToFirst()) {
            do {
                int i=0;
                fillerPojo.setId(c.getString(i));
                fillerPojo.setPrimaryNumber(c.getString(i+1));
                fillerPojo.setFiller1(c.getString(i+2));
                fillerPojo.setFiller2(c.getString(i+3));
            } while (c.moveToNext());
        }
        db.close();
        Log.i(LOG, "Selcted all from tbl_filler ");
        return fillerPojo;
    }

    //------------- GET STORE LATITUDE/ LONGITUDE-----------------------
    // To get Store list for pincode
    public Cursor getStorelist(String pincode) {
        // Cursor columns by index: 0 LATITUDE, 1 LONGITUDE, 2 ADDRESS1, 3 ADDRESS2, 4 PINCODE, 5
        // CITY. The pincode must match the stored text exactly, and the caller must close the
        // cursor.
        String selectQuery = "SELECT "
                + tbl_stores_LATITUDE + ", "
                + tbl_stores_LONGITUDE + ", "
                + tbl_stores_ADDRESS1 + ", "
                + tbl_stores_ADDRESS2 + ", "
                + tbl_stores_PINCODE
                + " ," + tbl_stores_CITY
                + " FROM " + tbl_stores_TABLE
                + " where " + tbl_stores_PINCODE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(pincode)});
        Log.i(LOG, "Selcted Store Data from tbl_stores ");
        return c;
    }

    //------------- GET STORE LATITUDE/ LONGITUDE-----------------------
    // To get Store list for city
    public Cursor getStoresData(String city) {
        // Same columns as getStorelist without CITY, so this cursor has no index 5. Rows are
        // filtered by exact city text.
        String selectQuery = "SELECT "
                + tbl_stores_LATITUDE + ", "
                + tbl_stores_LONGITUDE + ", "
                + tbl_stores_ADDRESS1 + ", "
                + tbl_stores_ADDRESS2 + ", "
                + tbl_stores_PINCODE
                + " FROM " + tbl_stores_TABLE
                + " where " + tbl_stores_CITY + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(city)});
        Log.i(LOG, "Selcted Store Data from tbl_stores ");
        return c;
    }

    //-------------STORE LOCATOR ------------- NO OF STORES-----------------------
    // get all stores
    public Cursor getStoreCount() {
        // Returns every store row; callers take the number of stores from the cursor's getCount
        // and must close the cursor.
        String selectQuery = "SELECT * FROM " + tbl_stores_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Log.i(LOG, "Selcted Store Data from tbl_stores ");
        return c;
    }




}
