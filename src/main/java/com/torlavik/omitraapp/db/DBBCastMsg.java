/*
 * Stores broadcast messages in TABLE_BCAST_MSG and reads them back by their JID value, through the
 * shared DBOpener singleton. Every method opens the database with openWritableDB and closes it
 * with closeDB before it returns, so each call is one balanced step on the helper's open counter.
 * Because of that, calls can nest, as AddBCastMsg does through isMessagePresent. Inserts skip any
 * message whose MSG_ID already has a row, and the read methods turn rows back into
 * Constants.BCastMsg objects, counts or a list of distinct JIDs.
 */
package com.torlavik.omitraapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torlavik.omitraapp.contents.Constants;

import java.util.ArrayList;
import java.util.List;

public class DBBCastMsg {
    /**
     * Holds the handle for AddBCastMsg and DeleteBCastMsg. It keeps its value after closeDB, so it
     * is only meant to be used between a method's own open and close.
     */
    SQLiteDatabase db;
    DBOpener dbOpener;
    public   DBBCastMsg(){
        // getDB returns the same helper on every call, so all instances of this class share one
        // open counter and one connection.
        dbOpener = DBOpener.getDB();
    }
    /**
     * Returns 0 without writing when a row with the same MSG_ID already exists. Otherwise it
     * returns the row id from insert, cast to int. insert gives -1 when the row cannot be stored,
     * for example when a not-null column such as UID or JID receives null.
     */
    public  int AddBCastMsg(String JID, Constants.BCastMsg msg){
        // The duplicate check runs before this method opens the database. isMessagePresent opens
        // and closes on its own, so the counter is back at its earlier value when the open below
        // happens.
        boolean result = isMessagePresent(msg);
        if(result){
            Log.e("DBBCast","Msg Not Added");
            return 0;
        }
        db = dbOpener.openWritableDB();
        ContentValues values = new ContentValues();

        values.put("MSG_ID",msg.msg_id);
        values.put("FBID",msg.fbid);
        values.put("UID",msg.uid);
        values.put("CUSTOM_MSG",msg.custom_msg);
        values.put("MSG_ID",msg.msg_id);
        values.put("MSG_TAG",msg.msg_tag);
        // NAME is declared not null in the table, so a missing name is stored as a single space to
        // keep the insert from being rejected.
        if(msg.name == null) {
            values.put("NAME", " ");
        }else {
            values.put("NAME", msg.name);
        }
        values.put("COACH_TYPE",msg.coach_type);
        values.put("COACH_NO",msg.coach_no);
        values.put("SEAT_NO",msg.seat_no);
        values.put("FROM_STATION",msg.from_station);
        values.put("TO_STATION",msg.to_station);
        values.put("SENT_TIME",msg.sent_time);
        values.put("JID",msg.jid);

        long insertId = db.insert("TABLE_BCAST_MSG", null,values);
        dbOpener.closeDB();
        return (int)insertId;
    }
    /**
     * Runs a query for rows whose MSG_ID matches msg.msg_id and reports present when the cursor
     * count is above zero.
     */
    boolean isMessagePresent(Constants.BCastMsg msg){
        int count;
        SQLiteDatabase db = dbOpener.openWritableDB();
        String getQuery = "SELECT * FROM TABLE_BCAST_MSG WHERE MSG_ID LIKE '" + msg.msg_id +"'";
        Cursor cursor = db.rawQuery(getQuery,null);
        Log.e("isPassengerPresent", Integer.toString(cursor.getCount()));
        count = cursor.getCount();
        dbOpener.closeDB();
        cursor.close();
        return count > 0;
    }

    /**
     * Counts rows whose JID equals the argument exactly (SQLite reads == as =). Returns zero when
     * none match. GetBCastMsgCount computes the same number with a raw query.
     */
    public int getCount(String JID){
        SQLiteDatabase db = dbOpener.openWritableDB();
        String selection =    "JID== ?";

        String[] selectionArg = { JID };
        Cursor cursor = db.query( false,      // distinct
                "TABLE_BCAST_MSG",  // table
                null,                        // columns
                selection,                   // selection
                selectionArg ,                   // selection args
                null,                        // group by
                null,                        // having
                null,                        // order by
                null);                       // limit

        int count = cursor.getCount();
        cursor.close();
        dbOpener.closeDB();
        return count;

    }
    /**
     * Builds one BCastMsg per row with the given JID. No ORDER BY is given, so the list follows
     * the order in which SQLite returns the rows.
     */
    public List<Constants.BCastMsg> GetBCastMsg(String JID){

        SQLiteDatabase db = dbOpener.openWritableDB();
        String selection =    "JID== ?";

        String[] selectionArg = { JID };
        List<Constants.BCastMsg> thisMsgList = new ArrayList<Constants.BCastMsg>();
        Cursor cursor = db.query( false,      // distinct
                "TABLE_BCAST_MSG",  // table
                null,                        // columns
                selection,                   // selection
                selectionArg ,                   // selection args
                null,                        // group by
                null,                        // having
                null,                        // order by
                null);                       // limit

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Constants.BCastMsg thisMsg= new Constants.BCastMsg();
            thisMsg.uid       =  cursor.getString(cursor.getColumnIndex(("UID")));
            thisMsg.fbid      =  cursor.getString(cursor.getColumnIndex("FBID"));
            // MSG_ID, and SEAT_NO below, are read as text and parsed. A NULL column makes
            // getString return null, and parseInt then throws NumberFormatException, so these
            // columns must hold integers for every matching row.
            thisMsg.msg_id    =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("MSG_ID")));
            thisMsg.name      =  cursor.getString(cursor.getColumnIndex("NAME"));
            thisMsg.msg_tag   =  cursor.getString(cursor.getColumnIndex(("MSG_TAG")));
            thisMsg.coach_type=  cursor.getString(cursor.getColumnIndex("COACH_TYPE"));
            thisMsg.coach_no  =  cursor.getString(cursor.getColumnIndex("COACH_NO"));
            thisMsg.seat_no   =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("SEAT_NO")));
            thisMsg.custom_msg=  cursor.getString(cursor.getColumnIndex(("CUSTOM_MSG")));
            thisMsg.from_station =   cursor.getString(cursor.getColumnIndex(("FROM_STATION")));
            thisMsg.to_station = cursor.getString(cursor.getColumnIndex(("TO_STATION")));
            thisMsg.jid       = cursor.getString(cursor.getColumnIndex(("JID")));
            thisMsg.sent_time = cursor.getString(cursor.getColumnIndex(("SENT_TIME")));
            thisMsgList.add(thisMsg);
            cursor.moveToNext();

        }
        cursor.close();
        dbOpener.closeDB();
        return thisMsgList;
    }

    /**
     * Returns the number of rows removed. LIKE matches ASCII letters without regard to case and
     * treats % and _ in JID as wildcards, so an argument of "a_c" also removes rows whose JID is
     * "abc".
     */
    public int DeleteBCastMsg(String JID){
        db = dbOpener.openWritableDB();
        int nResult;
        Log.i("DBBcast","in bcast count");
        String selection = "JID LIKE ?";
        String[] selectionArgs = {JID};
        nResult = db.delete( "TABLE_BCAST_MSG", selection, selectionArgs );
        dbOpener.closeDB();
        return nResult;
    }
    public int GetBCastMsgCount(String JID){

        int nCount;
        String statement;
        statement = "SELECT * FROM TABLE_BCAST_MSG WHERE JID == ?;";
        SQLiteDatabase db = dbOpener.openWritableDB();
        // The JID is bound as an argument, so its text is compared as a value rather than read as
        // SQL.
        Cursor cursor = db.rawQuery(statement,new String[]{ JID });
        nCount = cursor.getCount();
        cursor.close();
        dbOpener.closeDB();
        return nCount;

    }

    /**
     * Returns each JID in the table once. It uses the distinct flag with JID as the only column,
     * which is why getString(0) reads it. Returns an empty list when the table has no rows.
     */
    public List<String> findUniqueJIDs(){
        SQLiteDatabase db = dbOpener.openWritableDB();
        List<String> jidList = new ArrayList<String>();
        String[] projection = {
                "JID",
        };
        Cursor cursor = db.query(
                true,      // distinct
                "TABLE_BCAST_MSG",  // table
                projection,                        // columns
                null,                   // selection
                null ,                   // selection args
                null,                        // group by
                null,                        // having
                null,                        // order by
                null                        // limit
        );

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            jidList.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        dbOpener.closeDB();
        return jidList;
    }

}
