/*
 * Holds table names, column names and ready-built SQL strings for the app's SQLite tables: food
 * orders, locations, a network request cache, PNR records, user messages, broadcast messages,
 * train routes and passengers. Column definitions are assembled by concatenating a column name
 * with one of the shared type suffixes, each ending in a comma so the next column follows
 * directly. The last column of each statement is written out by hand without that comma so the
 * statement can close with ")". Three tables also carry temp-table, copy, drop and rename
 * statements that only work together when run in a fixed order.
 */
package com.torlavik.omitraapp.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * This class contains the DDL (Data Definition Language) statements for this application.
 * A table is maintained for each set of data columns.
 */


public abstract class DLLStatements
{

    /**
     * Appended after a column name, e.g. B_ID + TNN gives "BOOKING_ID TEXT not null,".
     */
    public static final String TN = " TEXT,";
    /**
     * SQLite's INTEGER affinity stores a REAL value as an integer only when that loses nothing;
     * otherwise the value stays REAL.
     */
    public static final String IN = " INTEGER ,";

    /**
     * A NOT NULL column makes any insert that leaves it out or passes null fail.
     */
    public static final String INN = " INTEGER not null,";
    public static final String TNN = " TEXT not null,";

    /**
     * UPDATE_TIME is the only nullable column besides the autoincrement key, so every insert must
     * supply the booking id, timestamp, order details and status.
     */
    public static final class FoodOrderTable
    {
        public static final String TABLE_FOOD_ORDER = "FOOD_ORDER_TABLE";
        public static final String SEQ_NO = "SEQ_NO";
        public static final String B_ID = "BOOKING_ID";
        public static final String TIME_STAMP = "TIME_STAMP";
        public static final String ORDER_DETAILS = "ORDER_DETAIL";
        public static final String BOOKING_STATUS = "STATUS";
        public static final String UPDATE_TIME = "LAST_UPDATED";

        /**
         * IF NOT EXISTS makes this a no-op on an existing table, which keeps its old schema even
         * if the columns here change.
         */
        public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_FOOD_ORDER + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                B_ID + TNN +
                TIME_STAMP + TNN +
                ORDER_DETAILS + TNN +
                BOOKING_STATUS + TNN +
                UPDATE_TIME + " TEXT" +

                ");";

    }
    /**
     * Only server_response and jid are required; jid is declared second among the constants but is
     * the last column in the table.
     */
    public static final class LocationTable {
        public static final String TABLE_LOCATION_TABLE = "location_table";

        //COLUMN FIELDS
        public static final String SEQ_NO = "SEQ_NO";
        public static final String KEY_JID="jid";
        public static final String KEY_LAST_STATION= "last_station";
        public static final String KEY_CURRENT_LOCATION = "current_location";
        public static final String KEY_NEXT_STATION = "next_station";
        public static final String KEY_STATUS = "key_status";
        public static final String KEY_SOURCE = "key_source";
        public static final String KEY_LATITUDE = "latitude";
        public static final String KEY_LONGITUDE = "longitude";
        public static final String KEY_TIME_STAMP = "time_stamp";
        public static final String KEY_SERVER_RESPONSE = "server_response";

        /**
         * latitude and longitude use the INTEGER suffix, so whole-number coordinates come back as
         * integers while fractional ones stay REAL under SQLite's affinity rules.
         */
        public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATION_TABLE + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                KEY_LAST_STATION +TN+
                KEY_CURRENT_LOCATION + TN +
                KEY_NEXT_STATION + TN +
                KEY_STATUS+TN+
                KEY_SOURCE+TN+
                KEY_LATITUDE+IN+
                KEY_LONGITUDE + IN +
                KEY_TIME_STAMP + TN +
                KEY_SERVER_RESPONSE +TNN+
                KEY_JID +" TEXT NOT NULL"+
                ");";
    }
    /**
     * Every column, including the trial counter, is NOT NULL, so a cached request row must be
     * complete when inserted.
     */
    public static final class NetworkCache
    {
        public static final String TABLE_NETWORK_CACHE = "Network_Cache";
        public static final String SEQ_NO = "seq_no";
        public static final String KEY_REQUEST_TYPE = "request_type";
        public static final String KEY_REQUEST_URL = "request_url";
        public static final String KEY_REQUEST_ID = "request_id";
        public static final String KEY_REQUEST_PARAMETER = "request_parameter";
        public static final String KEY_STATUS = "status";
        public static final String KEY_TIME_STAMP = "time_stamp";
        public static final String KEY_NO_TRIALS="no_trials";


        /**
         * seq_no is AUTOINCREMENT, so ids of deleted requests are not reused.
         */
        public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NETWORK_CACHE + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                KEY_REQUEST_TYPE + TNN +
                KEY_REQUEST_URL + TNN +
                KEY_REQUEST_ID + TNN +
                KEY_REQUEST_PARAMETER + TNN +
                KEY_STATUS + TNN +
                KEY_TIME_STAMP + TNN +
                KEY_NO_TRIALS + " INTEGER not null" +
                ");";


    }

    /**
     * pnr_no is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so inserting a PNR number
     * that already exists fails with a constraint conflict.
     */
    public static final class PNRTTable
    {
        public static final String TABLE_PNR_TABLE = "pnr_table";

        public static final String KEY_PNR_NO = "pnr_no";
        public static final String KEY_TRAIN_NO = "train_no";
        public static final String KEY_TRAIN_NAME = "train_name";
        public static final String KEY_DOJ = "doj";
        public static final String KEY_FROM_STR = "from_str";
        public static final String KEY_TO_STR = "to_str";
        public static final String KEY_FROM_CODE = "from_code";
        public static final String KEY_TO_CODE = "to_code";
        public static final String KEY_PNR_STATUS = "pnr_status";
        public static final String KEY_CLASS = "class";
        public static final String KEY_BOARDING_POINT = "boarding_point";
        public static final String KEY_TRAIN_TYPE = "train_type";
        public static final String KEY_SMS_MESSAGE = "sms_message";
        public static final String KEY_SEATS_SCATTER = "seats_scatter";
        public static final String KEY_FOOD_RESPONSE = "food_response";

        /**
         * This CREATE has no IF NOT EXISTS, so executing it while pnr_table already exists throws.
         */
        public static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_PNR_TABLE +" ("+
                KEY_PNR_NO + " INTEGER PRIMARY KEY, " +
                KEY_TRAIN_NO + " TEXT," +
                KEY_TRAIN_NAME + " TEXT," +
                KEY_DOJ + " TEXT," +
                KEY_FROM_STR + " TEXT," +
                KEY_TO_STR + " TEXT," +
                KEY_PNR_STATUS + " TEXT," +
                KEY_FOOD_RESPONSE + " TEXT" +
           ");";

        /**
         * ADD COLUMN appends the column at the end of the table, and existing rows read NULL for
         * it.
         */
        public static final String DATABASE_ALTER = "ALTER TABLE " + TABLE_PNR_TABLE + " ADD COLUMN "
                                                    + KEY_FOOD_RESPONSE + " TEXT";

        public static final String TAG = DbHelperPNRTable.class.getSimpleName ();
    }

    /**
     * Columns of the chat message table that DBUserMessages reads and writes by these names.
     */
    public static final class UserMessagesTable
    {
        SQLiteDatabase db;

        public static final String TABLE_USER_MESSAGES = "USER_MESSAGES";

        public static final String SEQ_NO = "SEQ_NO";
        public static final String SENDER_NAME = "SENDER_NAME";
        public static final String SENDER_UID = "SENDER_UID";
        public static final String RECEIVER_UID = "RECEIVER_UID";
        public static final String SENDER_FBID = "SENDER_FBID";
        public static final String RECEIVER_FBID = "RECEIVER_FBID";
        public static final String MSG_ID = "MSG_ID";
        public static final String MSG = "MSG";
        public static final String SENT_TIME = "SENT_TIME";
        public static final String RECEIVE_TIME = "RECEIVE_TIME";
        public static final String J_ID = "J_ID";

        /**
         * SENDER_NAME, SENDER_UID, RECEIVER_UID, MSG_ID and MSG are NOT NULL. This is why
         * DBUserMessages.AddUserMsg replaces a null sender name with a space.
         */
        public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_MESSAGES + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                SENDER_NAME + TNN +
                SENDER_UID + TNN +
                RECEIVER_UID + TNN +
                SENDER_FBID + TN +
                RECEIVER_FBID + TN +
                MSG_ID + TNN +
                MSG + TNN +
                SENT_TIME + TN +
                RECEIVE_TIME + " TEXT ," +
                J_ID + " TEXT " +
                ");";

        /**
         * Drops the table together with all of its rows.
         */
        public static final String DATABASE_DELETE = "DROP TABLE IF  EXISTS " + TABLE_USER_MESSAGES + ";";

        public static final String TEMP_TABLE_NAME = "TEMP_TABLE_USER_MESSAGE";
        /**
         * SQLite refuses to rename onto an existing table name, so DATABASE_DELETE must run before
         * this.
         */
        public static final String TABLE_RENAME = "ALTER TABLE " + TEMP_TABLE_NAME + " RENAME TO " + TABLE_USER_MESSAGES + ";";

        /**
         * Uses the same columns in the same order as DATABASE_CREATE, which the positional copy in
         * INSERT_VALUES depends on.
         */
        public static final String TEMP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TEMP_TABLE_NAME + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                SENDER_NAME + TNN +
                SENDER_UID + TNN +
                RECEIVER_UID + TNN +
                SENDER_FBID + TN +
                RECEIVER_FBID + TN +
                MSG_ID + TNN +
                MSG + TNN +
                SENT_TIME + TN +
                RECEIVE_TIME + " TEXT ," +
                J_ID + " TEXT " +
                ");";

        /**
         * SELECT * maps columns by position, so this needs the temp table created first and both
         * tables kept column for column identical. SEQ_NO values are copied as they are.
         */
        public static final String INSERT_VALUES = "INSERT INTO " + TEMP_TABLE_NAME + " SELECT * FROM " + TABLE_USER_MESSAGES + ";";

        /**
         * Removes the temp table, e.g. to clear a copy left from an earlier attempt.
         */
        public static final String TEMP_DATABASE_DELETE = "DROP TABLE IF EXISTS " + TEMP_TABLE_NAME + ";";
    }

    /**
     * Broadcast message rows: MSG_ID is an INTEGER NOT NULL, while UID, NAME and JID are the
     * required text columns.
     */
    public static final class BCastMessagesTable
    {
        public static final String TABLE_BCAST_MSG = "TABLE_BCAST_MSG";

        public static final String SEQ_NO = "SEQ_NO";
        public static final String MSG_ID = "MSG_ID";
        public static final String FBID = "FBID";
        public static final String UID = "UID";
        public static final String CUSTOM_MSG = "CUSTOM_MSG";
        public static final String NAME = "NAME";
        public static final String COACH_TYPE = "COACH_TYPE";
        public static final String COACH_NO = "COACH_NO";
        public static final String SEAT_NO = "SEAT_NO";
        public static final String FROM_STATION = "FROM_STATION";
        public static final String TO_STATION = "TO_STATION";
        public static final String SENT_TIME = "SENT_TIME";
        public static final String JID = "JID";
        public static final String MSG_TAG = "MSG_TAG";

        public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_BCAST_MSG + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                MSG_ID + INN +
                FBID + TN +
                UID + TNN +
                CUSTOM_MSG + TN +
                MSG_TAG + TN +
                NAME + TNN +
                COACH_TYPE + TN +
                COACH_NO + TN +
                SEAT_NO + IN +
                FROM_STATION + TN +
                TO_STATION + TN +
                SENT_TIME + TN +
                JID + " TEXT NOT NULL" +
                ");";

        /**
         * Drops the broadcast table and its rows. TABLE_RENAME can only succeed after this.
         */
        public static final String DATABASE_DELETE = "DROP TABLE IF  EXISTS " + TABLE_BCAST_MSG + ";";

        public static final String TEMP_TABLE_NAME = "TEMP_TABLE_BCAST_MESSAGE";
        public static final String TABLE_RENAME = "ALTER TABLE " + TEMP_TABLE_NAME + " RENAME TO " + TABLE_BCAST_MSG + ";";

        /**
         * Column list and order repeat DATABASE_CREATE exactly, so INSERT_VALUES can copy rows by
         * position.
         */
        public static final String TEMP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TEMP_TABLE_NAME + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                MSG_ID + INN +
                FBID + TN +
                UID + TNN +
                CUSTOM_MSG + TN +
                MSG_TAG + TN +
                NAME + TNN +
                COACH_TYPE + TN +
                COACH_NO + TN +
                SEAT_NO + IN +
                FROM_STATION + TN +
                TO_STATION + TN +
                SENT_TIME + TN +
                JID + " TEXT NOT NULL" +
                ");";

        /**
         * Positional copy; any column added to only one of the two broadcast table definitions
         * would make the column counts differ and this insert fail.
         */
        public static final String INSERT_VALUES = "INSERT INTO " +
                TEMP_TABLE_NAME + " SELECT * FROM "
                + TABLE_BCAST_MSG + ";";

        public static final String TEMP_DATABASE_DELETE = "DROP TABLE IF EXISTS " + TEMP_TABLE_NAME + ";";
    }

    /**
     * TRAIN_NO is a text primary key, so each train number can hold only one stored route.
     */
    public static final class TrainRouteTable
    {

        public static final String TABLE_TRAINROUTE = "TRAINROUTE_TABLE";

        public static final String TRAIN_NO = "TRAIN_NO";
        public static final String TRAIN_ROUTE_JSON = "TRAIN_ROUTE_JSON";
        public static final String CREATE_TIME = "CREATE_TIME";
        public static final String FROM_STATION = "FROM_STATION";
        public static final String TO_STATION = "TO_STATION";
        public static final String DAY = "DAY";
        public static final String DISTANCE = "DISTANCE";

        /**
         * Expands to "TRAIN_ROUTE_JSON TEXT,CREATE_TIME TEXT,". Its trailing comma means the text
         * that follows in DATABASE_CREATE starts a new column definition.
         */
        public static final String TRAINROUTE_ATTRIBUTES = TRAIN_ROUTE_JSON + TN + CREATE_TIME + TN;

        public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_TRAINROUTE + "(" +
                TRAIN_NO + " text primary key, " +
                TRAINROUTE_ATTRIBUTES +
                " TEXT" +
                ");";


    }

    /**
     * Passenger rows keyed by an autoincrement SEQ_NO. J_ID, TIME_STAMP and UID are the required
     * columns.
     */
    public static final class PassengersTable
    {
        public static final String TABLE_PASSENGER = "PASSENGERS_TABLE";

        public static final String SEQ_NO = "SEQ_NO";
        public static final String J_ID = "J_ID";
        public static final String TIME_STAMP = "TIME_STAMP";
        public static final String UID = "UID";
        public static final String FBID = "FBID";
        public static final String NAME = "NAME";
        public static final String GENDER = "GENDER";
        public static final String COACH_TYPE = "COACH_TYPE";
        public static final String COACH_NO = "COACH_NO";
        public static final String SEAT_NO = "SEAT_NO";
        public static final String FROM_STATION = "FROM_STATION";
        public static final String TO_STATION = "TO_STATION";
        public static final String FRIEND_LEVEL = "FRIEND_LEVEL";
        public static final String ALL_DATA = "ALL_DATA";
        public static final String CITY = "CITY";
        public static final String PROFESSION = "PROFESSION";
        public static final String RESERVATION_CLASS = "RESERVATION_CLASS";
        public static final String ENTRY_TIME = "ENTRY_TIME";

        /**
         * Shared by DATABASE_CREATE and CREATE_NEW_TABLE so both tables get the same columns in
         * the same order, which INSERT_VALUES relies on. It ends with a comma, so ENTRY_TIME
         * follows as the last column.
         */
        public static final String PASSENGER_ATTRIBUTES = UID + " INT not null," +
                FBID + TN +
                NAME + TN +
                GENDER + TN +
                COACH_TYPE + TN +
                COACH_NO + TN +
                SEAT_NO + TN +
                FRIEND_LEVEL + " INT," +
                ALL_DATA + TN +
                FROM_STATION + TN +
                TO_STATION + TN +
                CITY + TN +
                PROFESSION + TN +
                RESERVATION_CLASS + TN;

        public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_PASSENGER + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                J_ID + TNN +
                TIME_STAMP + TNN +
                PASSENGER_ATTRIBUTES +
                ENTRY_TIME+" TEXT"+
                ");";

        /**
         * ALL_DATA is already in PASSENGER_ATTRIBUTES, so this ALTER only suits a
         * passenger table created without it. On a current table it fails as a duplicate column.
         */
        public static final String DATABASE_ALTER = "ALTER TABLE " + TABLE_PASSENGER + " ADD COLUMN "
                                                    + ALL_DATA + " TEXT";

        public static final String TEMP_TABLE_NAME = "TEMP_TABLE_PASSENGER";

        /**
         * Temp table built from the same pieces as DATABASE_CREATE, used as the copy target in
         * INSERT_VALUES.
         */
        public static final String CREATE_NEW_TABLE = "CREATE TABLE IF NOT EXISTS " + TEMP_TABLE_NAME + "(" +
                SEQ_NO + " integer primary key autoincrement," +
                J_ID + TNN +
                TIME_STAMP + TNN +
                PASSENGER_ATTRIBUTES +
                ENTRY_TIME+" TEXT"+
                ");";

        /**
         * Must run before TABLE_RENAME, since the rename fails while PASSENGERS_TABLE still
         * exists.
         */
        public static final String DATABASE_DELETE = "DROP TABLE IF  EXISTS " + TABLE_PASSENGER + ";";

        public static final String TABLE_RENAME = "ALTER TABLE " + TEMP_TABLE_NAME + " RENAME TO " + TABLE_PASSENGER + ";";

        /**
         * Copies every passenger row by column position into the temp table, which must already
         * exist.
         */
        public static final String INSERT_VALUES = "INSERT INTO " +
                TEMP_TABLE_NAME + " SELECT * FROM "
                + TABLE_PASSENGER + ";";

        /**
         * Drops the temp table; IF EXISTS keeps this from failing when the rename has already
         * consumed it.
         */
        public static final String TEMP_DATABASE_DELETE = "DROP TABLE IF EXISTS " + TEMP_TABLE_NAME + ";";
    }
}
