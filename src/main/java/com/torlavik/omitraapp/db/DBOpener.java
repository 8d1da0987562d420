/*
 * Owns the single SQLiteOpenHelper for the omitra.db file at schema version 7 and hands one shared
 * writable connection to the table classes. openWritableDB and closeDB keep a reference count: the
 * first open gets the database from the helper, later opens reuse it, and the helper is closed
 * only when the last caller has closed. onCreate builds every table for a new file, while
 * onUpgrade adds missing tables and rebuilds or extends older ones in steps chosen by the old
 * version. getDB relies on a context stored by an earlier constructor call.
 */
package com.torlavik.omitraapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class DBOpener extends SQLiteOpenHelper {
    public static String TAG = DBOpener.class.getName();
    private static DBOpener mInstance = null;
    /**
     * Static and overwritten by each constructor call. getDB uses it to build the instance, so the
     * instance gets the context most recently passed to a constructor.
     */
    private static Context mCtx;
    /**
     * The one connection shared by all callers between the first open and the last close.
     * onUpgrade also sets it, so that opens nested inside the upgrade get the database being
     * upgraded.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Counts openWritableDB calls not yet matched by closeDB. It is static, so it is shared
     * however many helpers exist.
     */
    private static AtomicInteger mOpenCounter = new AtomicInteger();

    public DBOpener(Context context) {
        // If an existing file has a lower version, the next getWritableDatabase runs onUpgrade
        // with that old number before returning.
        super(context, "omitra.db", null, 7);
        mCtx = context;
    }

    /**
     * Synchronized, so two threads cannot both see null and build two instances. The counter is
     * reset to 0 only when the instance is first built.
     */
    public static synchronized DBOpener getDB() {
        if (mInstance == null) {
            mInstance = new DBOpener(mCtx);
            mOpenCounter.set(0);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "onCreate called");

        // The column list must stay identical to TEMP_TABLE_PASSENGER in onUpgrade, because the
        // version 3 step rebuilds this table from that definition.
        db.execSQL("CREATE TABLE IF NOT EXISTS PASSENGERS_TABLE(SEQ_NO integer primary key autoincrement,"
                + "J_ID TEXT not null,"
                + "TIME_STAMP TEXT not null,"
                + "UID INT not null,"
                + "FBID TEXT,NAME TEXT,"
                + "GENDER TEXT,COACH_TYPE TEXT,"
                + "COACH_NO TEXT,SEAT_NO TEXT,"
                + "FRIEND_LEVEL INT,ALL_DATA TEXT,"
                + "FROM_STATION TEXT,TO_STATION TEXT,"
                + "CITY TEXT,PROFESSION TEXT,"
                + "RESERVATION_CLASS TEXT,"
                + "ENTRY_TIME TEXT" + ");");

        // The version 4 step copies this table with SELECT * into TEMP_TABLE_USER_MESSAGE, which
        // relies on both having the same columns in the same order.
        db.execSQL("CREATE TABLE IF NOT EXISTS USER_MESSAGES(SEQ_NO integer primary key autoincrement,"
                + "SENDER_NAME TEXT not null,"
                + "SENDER_UID TEXT not null,"
                + "RECEIVER_UID TEXT not null,"
                + "SENDER_FBID TEXT,RECEIVER_FBID TEXT,"
                + "MSG_ID TEXT not null,"
                + "MSG TEXT not null,"
                + "SENT_TIME TEXT,"
                + "RECEIVE_TIME TEXT ,"
                + "J_ID TEXT );");

        // The version 4 step copies this table with SELECT * into TEMP_TABLE_BCAST_MESSAGE, so the
        // two definitions must list the same columns in the same order.
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_BCAST_MSG(SEQ_NO integer primary key autoincrement,"
                + "MSG_ID INTEGER not null,"
                + "FBID TEXT,UID TEXT not null,"
                + "CUSTOM_MSG TEXT,MSG_TAG TEXT,"
                + "NAME TEXT not null,"
                + "COACH_TYPE TEXT,"
                + "COACH_NO TEXT,SEAT_NO INTEGER ,"
                + "FROM_STATION TEXT,"
                + "TO_STATION TEXT,"
                + "SENT_TIME TEXT,"
                + "JID TEXT NOT NULL" + ");");

        db.execSQL("CREATE TABLE pnr_table (pnr_no INTEGER PRIMARY KEY, "
                + "train_no TEXT,train_name TEXT,"
                + "doj TEXT,from_str TEXT,"
                + "to_str TEXT,pnr_status TEXT,"
                + "food_response TEXT);"
        );

        // TRAIN_NO is the primary key, so the table holds at most one row per train number.
        db.execSQL("CREATE TABLE IF NOT EXISTS TRAINROUTE_TABLE(" +
                "TRAIN_NO text primary key, " +
                "TRAIN_ROUTE_JSON TEXT," +
                "CREATE_TIME TEXT, TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS location_table(SEQ_NO"
                + " integer primary key autoincrement,last_station TEXT,"
                + "current_location TEXT,"
                + "next_station TEXT,"
                + "key_status TEXT,key_source TEXT,"
                + "latitude INTEGER ,longitude INTEGER ,"
                + "time_stamp TEXT,"
                + "server_response TEXT not null,"
                + "jid TEXT NOT NULL" + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS Network_Cache(seq_no"
                + " integer primary key autoincrement,request_type TEXT not null,"
                + "request_url TEXT not null,"
                + "request_id TEXT not null,"
                + "request_parameter TEXT not null,"
                + "status TEXT not null,"
                + "time_stamp TEXT not null,"
                + "no_trials INTEGER not null" + ");");

        // BOOKING_ID is not unique here, so several rows can share one booking id.
        db.execSQL("CREATE TABLE IF NOT EXISTS FOOD_ORDER_TABLE(SEQ_NO"
                + " integer primary key autoincrement,BOOKING_ID TEXT not null,"
                + "TIME_STAMP TEXT not null,"
                + "ORDER_DETAIL TEXT not null,"
                + "STATUS TEXT not null,"
                + "LAST_UPDATED TEXT" + ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "Database upgrade ");
        // DbPassengers.existColumns opens this helper again during the upgrade, and that nested open
        // returns mDatabase.
        mDatabase = db;

        // ALL_DATA is added before the version steps because the version 3 rebuild copies ALL_DATA
        // by name, and that copy needs the column to exist in the old table.
        DbPassengers dbPassengers = new DbPassengers();
        // When the upgrade is triggered from openWritableDB, the counter is already 1. The nested
        // open raises it to 2 and returns db, and the nested close drops it back to 1, so the
        // helper is not closed in the middle of the upgrade.
        boolean isExistCol = dbPassengers.existColumns("ALL_DATA");
        if (!isExistCol) {
            db.execSQL("ALTER TABLE PASSENGERS_TABLE ADD COLUMN ALL_DATA TEXT");
        }

        // These IF NOT EXISTS statements give old databases the tables that were added in later
        // versions, whatever the old version is, and do nothing when a table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS FOOD_ORDER_TABLE(SEQ_NO"
                + " integer primary key autoincrement,BOOKING_ID TEXT not null,"
                + "TIME_STAMP TEXT not null,"
                + "ORDER_DETAIL TEXT not null,"
                + "STATUS TEXT not null,"
                + "LAST_UPDATED TEXT" + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS TRAINROUTE_TABLE(" +
                "TRAIN_NO text primary key, " +
                "TRAIN_ROUTE_JSON TEXT," +
                "CREATE_TIME TEXT, TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS location_table(SEQ_NO"
                + " integer primary key autoincrement,last_station TEXT,"
                + "current_location TEXT,"
                + "next_station TEXT,"
                + "key_status TEXT,key_source TEXT,"
                + "latitude INTEGER ,longitude INTEGER ,"
                + "time_stamp TEXT,"
                + "server_response TEXT not null,"
                + "jid TEXT NOT NULL" + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS Network_Cache(seq_no"
                + " integer primary key autoincrement,request_type TEXT not null,"
                + "request_url TEXT not null,"
                + "request_id TEXT not null,"
                + "request_parameter TEXT not null,"
                + "status TEXT not null,"
                + "time_stamp TEXT not null,"
                + "no_trials INTEGER not null" + ");");

        // Rebuilds PASSENGERS_TABLE through a temporary copy. The temporary table is dropped
        // first, so a copy left by an earlier interrupted run cannot collide with it.
        if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_PASSENGER;");
            db.execSQL("CREATE TABLE IF NOT EXISTS TEMP_TABLE_PASSENGER(SEQ_NO integer primary key autoincrement,"
                    + "J_ID TEXT not null,"
                    + "TIME_STAMP TEXT not null,"
                    + "UID INT not null,"
                    + "FBID TEXT,NAME TEXT,"
                    + "GENDER TEXT,COACH_TYPE TEXT,"
                    + "COACH_NO TEXT,SEAT_NO TEXT,"
                    + "FRIEND_LEVEL INT,ALL_DATA TEXT,"
                    + "FROM_STATION TEXT,TO_STATION TEXT,"
                    + "CITY TEXT,PROFESSION TEXT,"
                    + "RESERVATION_CLASS TEXT,"
                    + "ENTRY_TIME TEXT" + ");");

            // Named columns, because an added ALL_DATA sits last in the old table.
            db.execSQL("INSERT INTO TEMP_TABLE_PASSENGER SELECT SEQ_NO,J_ID,TIME_STAMP,UID,FBID,NAME,GENDER,"
                    + "COACH_TYPE,COACH_NO,SEAT_NO,FRIEND_LEVEL,ALL_DATA,FROM_STATION,TO_STATION,CITY,"
                    + "PROFESSION,RESERVATION_CLASS,ENTRY_TIME FROM PASSENGERS_TABLE;");
            db.execSQL("DROP TABLE IF  EXISTS PASSENGERS_TABLE;");
            db.execSQL("ALTER TABLE TEMP_TABLE_PASSENGER RENAME TO PASSENGERS_TABLE;");
        }
        // The copies use SELECT *, so each old table must have the same number of columns as its
        // new definition, or SQLite rejects the insert.
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_BCAST_MESSAGE;");
            db.execSQL("CREATE TABLE IF NOT EXISTS TEMP_TABLE_BCAST_MESSAGE(SEQ_NO integer primary key autoincrement,"
                    + "MSG_ID INTEGER not null,"
                    + "FBID TEXT,UID TEXT not null,"
                    + "CUSTOM_MSG TEXT,MSG_TAG TEXT,"
                    + "NAME TEXT not null,"
                    + "COACH_TYPE TEXT,"
                    + "COACH_NO TEXT,SEAT_NO INTEGER ,"
                    + "FROM_STATION TEXT,"
                    + "TO_STATION TEXT,"
                    + "SENT_TIME TEXT,"
                    + "JID TEXT NOT NULL" + ");");

            db.execSQL("INSERT INTO TEMP_TABLE_BCAST_MESSAGE SELECT * FROM TABLE_BCAST_MSG;");
            db.execSQL("DROP TABLE IF  EXISTS TABLE_BCAST_MSG;");
            db.execSQL("ALTER TABLE TEMP_TABLE_BCAST_MESSAGE RENAME TO TABLE_BCAST_MSG;");

            db.execSQL("DROP TABLE IF EXISTS TEMP_TABLE_USER_MESSAGE;");
            db.execSQL("CREATE TABLE IF NOT EXISTS TEMP_TABLE_USER_MESSAGE(SEQ_NO integer primary key autoincrement,"
                    + "SENDER_NAME TEXT not null,"
                    + "SENDER_UID TEXT not null,"
                    + "RECEIVER_UID TEXT not null,"
                    + "SENDER_FBID TEXT,RECEIVER_FBID TEXT,"
                    + "MSG_ID TEXT not null,"
                    + "MSG TEXT not null,"
                    + "SENT_TIME TEXT,"
                    + "RECEIVE_TIME TEXT ,"
                    + "J_ID TEXT );");

            db.execSQL("INSERT INTO TEMP_TABLE_USER_MESSAGE SELECT * FROM USER_MESSAGES;");
            db.execSQL("DROP TABLE IF  EXISTS USER_MESSAGES;");
            db.execSQL("ALTER TABLE TEMP_TABLE_USER_MESSAGE RENAME TO USER_MESSAGES;");

        }

        // The column is added only when existColumns reports it missing. SQLite rejects ALTER
        // TABLE ADD COLUMN for a column that already exists.
        if (oldVersion < 6) {
            boolean isExistColumn = dbPassengers.existColumns("ALL_DATA");
            if (!isExistColumn) {
                db.execSQL("ALTER TABLE PASSENGERS_TABLE ADD COLUMN ALL_DATA TEXT");
            }
        }
        if (oldVersion < 7) {
            boolean isExistColumn = dbPassengers.existColumns("ALL_DATA");
            if (!isExistColumn) {
                db.execSQL("ALTER TABLE PASSENGERS_TABLE ADD COLUMN ALL_DATA TEXT");
            }
        }
    }

    /**
     * Trace: caller A opens and the count goes 0 to 1, so the database is fetched from the helper.
     * Caller B opens and the count goes to 2, so B gets the same handle. Every call here must be
     * matched by exactly one closeDB.
     */
    public synchronized SQLiteDatabase openWritableDB() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mInstance.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Continuing the trace: A closes and the count goes to 1, so the connection stays open for B.
     * B closes and the count reaches 0, so the helper closes the database, and the next open
     * fetches a fresh handle.
     */
    public synchronized void closeDB() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            Log.e(TAG, " ### DB CLOSED $$$$$");
            mInstance.close();
        }
    }
}
