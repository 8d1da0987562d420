/*
 * Stores and reads chat messages in the USER_MESSAGES SQLite table, using the column names and
 * schema defined in DLLStatements.UserMessagesTable. Every public method opens a writable handle
 * through the shared DBOpener, runs one insert, query, delete or count, and closes the handle
 * before returning, so no cursor or handle outlives a call. GetUserDetails builds a contact list
 * from two queries: receivers who never sent anything (resolved through DbPassengers), then
 * distinct senders. The current user's uid, read from CommPref, is left out of both.
 */
package com.torlavik.omitraapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.ArrayList;
import java.util.List;

public class DBUserMessages
{


    /**
     * Set once in the constructor. Each method opens its database through it and closes it again
     * before returning.
     */
    DBOpener dbOpener;
    /**
     * Holds whichever handle the latest call opened and is reassigned at the start of every
     * method, so calls on one instance running at the same time share this field.
     */
    SQLiteDatabase db;

    public DBUserMessages()
    {
        dbOpener = DBOpener.getDB();
    }

    /**
     * Inserts one message and returns the new row id, or -1 when SQLiteDatabase.insert fails, for
     * example when msg, msg_id, sender_uid or receiver_uid is null, since those columns are NOT
     * NULL.
     */
    public int AddUserMsg(Constants.UserMsg thisMsg)
    {
        String s_name;
        // SENDER_NAME is declared TEXT not null, so a missing name is stored as a single space
        // rather than letting the insert fail.
        if (thisMsg.sender_name == null)

        {
            s_name = " ";
        } else

        {
            s_name = thisMsg.sender_name;
        }

        db = dbOpener.openWritableDB();
        ContentValues values = new ContentValues();
        values.put(DLLStatements.UserMessagesTable.SENDER_NAME, s_name);
        values.put(DLLStatements.UserMessagesTable.SENDER_UID, thisMsg.sender_uid);
        values.put(DLLStatements.UserMessagesTable.RECEIVER_UID, thisMsg.receiver_uid);
        values.put(DLLStatements.UserMessagesTable.RECEIVER_FBID, thisMsg.receiver_fbid);
        values.put(DLLStatements.UserMessagesTable.SENDER_FBID, thisMsg.sender_fbid);
        values.put(DLLStatements.UserMessagesTable.MSG_ID, thisMsg.msg_id);
        values.put(DLLStatements.UserMessagesTable.MSG, thisMsg.msg);
        values.put(DLLStatements.UserMessagesTable.J_ID, thisMsg.jid);
        values.put(DLLStatements.UserMessagesTable.SENT_TIME, thisMsg.sent_time);
        values.put(DLLStatements.UserMessagesTable.RECEIVE_TIME, thisMsg.receive_time);

        long insertId = db.insert(DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES, null, values);

        dbOpener.closeDB();

        // The long row id is narrowed to int for callers.
        return (int) insertId;

    }

    /**
     * Builds a message with fixed fbids and generated text fields. receive_time stays null, which
     * the nullable RECEIVE_TIME column accepts, so AddUserMsg can store the result.
     */
    public Constants.UserMsg generateSampleMessage()
    {
        Constants.UserMsg mesg = new Constants.UserMsg();

        mesg.sender_fbid = "100000000000001";
        mesg.receiver_fbid = "100000000000002";

        mesg.jid = Constants.generateString("ABC", 3);
        mesg.sender_name = Constants.generateString("ABC", 3);
        mesg.sender_uid = Constants.generateString("ABC", 3);
        mesg.receiver_uid = Constants.generateString("ABC", 3);
        mesg.msg_id = Constants.generateString("ABC", 3);
        mesg.msg = Constants.generateString("ABC", 10);
        mesg.sent_time = Constants.generateString("ABC", 3);

        return mesg;
    }

    public List<Constants.UserMsg> GetUserMsg()
    {
        db = dbOpener.openWritableDB();

        // datetime() returns NULL for text it cannot parse, and ascending order puts NULLs first,
        // so such rows come before dated ones.
        String orderBy = "datetime(RECEIVE_TIME) ASC";

        List<Constants.UserMsg> thisMsgList = new ArrayList<Constants.UserMsg>();

        Cursor cursor = db.query(false, DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES,
                null, null, null, null, null, orderBy, null);

        // On an empty result isAfterLast() is already true, so the loop is skipped and an empty
        // list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            Constants.UserMsg thisMsg = new Constants.UserMsg();
            thisMsg.jid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.J_ID));
            thisMsg.msg = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.MSG));
            thisMsg.msg_id = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.MSG_ID));
            thisMsg.receiver_uid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVER_UID));
            thisMsg.sender_uid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_UID));
            thisMsg.sender_name = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_NAME));
            thisMsg.sent_time = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENT_TIME));
            thisMsg.receive_time = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVE_TIME));
            thisMsg.sender_fbid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_FBID));
            thisMsg.receiver_fbid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVER_FBID));

            thisMsgList.add(thisMsg);
            cursor.moveToNext();
        }

        cursor.close();
        dbOpener.closeDB();

        return thisMsgList;


    }

    /**
     * Returns contacts with receiver-only uids first, then senders. Example with current uid A and
     * rows A→B and C→A: the first pass finds receivers B and A, drops A, looks up B; the second
     * pass finds senders A and C, drops A, keeps C; the result is [B if found, C].
     */
    public List<Constants.UserNameUId> GetUserDetails()
    {

        db = dbOpener.openWritableDB();

        List<Constants.UserNameUId> thisUserList = new ArrayList<Constants.UserNameUId>();

        // Receivers that never sent a message themselves, excluding the current user
        String senderQuery = "SELECT DISTINCT " + DLLStatements.UserMessagesTable.RECEIVER_UID +
                " FROM " + DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES +
                " WHERE " + DLLStatements.UserMessagesTable.RECEIVER_UID + " NOT IN " +
                "(" +
                "SELECT DISTINCT " + DLLStatements.UserMessagesTable.SENDER_UID +
                " FROM " + DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES +
                ")" +
                " AND " + DLLStatements.UserMessagesTable.RECEIVER_UID + " != ?" +
                " ORDER BY " + DLLStatements.UserMessagesTable.SENT_TIME + " ASC ;";

        // SENDER_UID is NOT NULL in the table, so the NOT IN subquery never holds a NULL that
        // would make every comparison unknown and empty this pass.
        Cursor autoSender = db.rawQuery(senderQuery, new String[]{String.valueOf(CommPref.getUIDPref())});

        autoSender.moveToFirst();

        while (!autoSender.isAfterLast())
        {
            Constants.UserNameUId userName = new Constants.UserNameUId();

            // A new DbPassengers is created for each receiver row, and the passenger's fbid and
            // name are taken from it because receiver names are not stored in the messages table.
            DbPassengers allPassengersTable = new DbPassengers();

            Constants.Passengers thisPassenger = allPassengersTable.getPassengerDetail
                    (autoSender.getString(autoSender.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVER_UID)));

            Log.i("DBUserMessage", "Reciever" + autoSender.getString(autoSender.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVER_UID)));

            // Receivers whose looked-up passenger has uid 0 are left out of the list.
            if (thisPassenger.uid != 0)
            {
                userName.fbid = thisPassenger.fbid;
                userName.name = thisPassenger.name;
                userName.uid = autoSender.getString(autoSender.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVER_UID));
                thisUserList.add(userName);
            }

            autoSender.moveToNext();
        }

        autoSender.close();

        // Senders never overlap the first pass, because that pass excluded every uid that appears
        // as a sender.
        String detailsquery = "SELECT DISTINCT " + DLLStatements.UserMessagesTable.SENDER_UID + "," + DLLStatements.UserMessagesTable.SENDER_FBID + "," + DLLStatements.UserMessagesTable.SENDER_NAME +
                " FROM " + DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES +
                " WHERE " + DLLStatements.UserMessagesTable.SENDER_UID + " != ?" +
                " ORDER BY " + DLLStatements.UserMessagesTable.SENT_TIME + " ASC;";

        Cursor autoReceiver = db.rawQuery(detailsquery, new String[]{String.valueOf(CommPref.getUIDPref())});
        autoReceiver.moveToFirst();
        while (!autoReceiver.isAfterLast())
        {
            Constants.UserNameUId username = new Constants.UserNameUId();

            Log.i("DBUserMessage", "Sender" + autoReceiver.getString(autoReceiver.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_UID)));
            Log.i("DBUserMessage", "" + CommPref.getUIDPref());


            username.fbid = autoReceiver.getString(autoReceiver.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_FBID));
            username.name = autoReceiver.getString(autoReceiver.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_NAME));
            username.uid = autoReceiver.getString(autoReceiver.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_UID));

            // No passenger lookup is done here; DISTINCT applies to the uid, fbid and name
            // together, so one sender stored under two names yields two entries.
            thisUserList.add(username);

            autoReceiver.moveToNext();
        }

        autoReceiver.close();

        dbOpener.closeDB();

        return thisUserList;


    }

    /**
     * Returns every message the given uid sent or received, in the order SQLite yields it, since
     * the query has no ORDER BY.
     */
    public List<Constants.UserMsg> GetUserMsgByUid(String uId)
    {
        db = dbOpener.openWritableDB();
        List<Constants.UserMsg> thisMsgList = new ArrayList<Constants.UserMsg>();

        String queryAll = "SELECT * FROM " + DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES +
                " WHERE " + DLLStatements.UserMessagesTable.RECEIVER_UID + " LIKE ?" +
                " OR " + DLLStatements.UserMessagesTable.SENDER_UID + " LIKE ?" + ";";

        // String.valueOf turns a null uId into the text "null". LIKE without % or _ in the
        // argument matches the whole value, ignoring ASCII letter case.
        Cursor cursor = db.rawQuery(queryAll, new String[]{String.valueOf(uId), String.valueOf(uId)});

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            Constants.UserMsg thisMsg = new Constants.UserMsg();
            thisMsg.jid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.J_ID));
            thisMsg.msg = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.MSG));
            thisMsg.msg_id = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.MSG_ID));
            thisMsg.receiver_uid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVER_UID));
            thisMsg.sender_uid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_UID));
            thisMsg.sender_name = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_NAME));
            thisMsg.sent_time = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENT_TIME));
            thisMsg.receive_time = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVE_TIME));
            thisMsg.sender_fbid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.SENDER_FBID));
            thisMsg.receiver_fbid = cursor.getString(cursor.getColumnIndex(DLLStatements.UserMessagesTable.RECEIVER_FBID));

            thisMsgList.add(thisMsg);
            cursor.moveToNext();
        }

        cursor.close();

        dbOpener.closeDB();

        return thisMsgList;

    }

    /**
     * Deletes every row whose MSG_ID matches and returns how many were removed. MSG_ID has no
     * UNIQUE constraint, so this can be more than one.
     */
    public int DeleteUsrMsg(String msgId)
    {
        db = dbOpener.openWritableDB();

        String select = ((DLLStatements.UserMessagesTable.MSG_ID + " LIKE ?"));
        String[] selectArgs = new String[]{msgId};
        int nResult = db.delete(DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES, select,
                selectArgs);

        dbOpener.closeDB();
        return nResult;

    }

    /**
     * Removes the whole conversation with a uid, in both directions, and returns the number of
     * deleted rows; 0 means nothing matched.
     */
    public int DeleteUsrMsgUid(String uId)
    {
        db = dbOpener.openWritableDB();

        String select = DLLStatements.UserMessagesTable.SENDER_UID + " LIKE ?" + " OR " + DLLStatements.UserMessagesTable.RECEIVER_UID + " LIKE ?";
        String[] selectArgs = new String[]{uId, uId};
        int nResult = db.delete(DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES, select,
                selectArgs);

        dbOpener.closeDB();

        return nResult;
    }

    public int GetUserMsgCount()
    {
        db = dbOpener.openWritableDB();

        // queryNumEntries counts all rows as a long, narrowed here to int.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, DLLStatements.UserMessagesTable.TABLE_USER_MESSAGES);

        dbOpener.closeDB();
        return numRows;
    }


}
