/*
 * Stores and reads passengers grouped under a J_ID key in PASSENGERS_TABLE. AddPassenger first
 * asks isPassengerPresent whether the same UID and J_ID exist, then writes each field as its own
 * column plus the whole object serialized by Gson into ALL_DATA. The read methods rebuild
 * Constants.Passengers from the columns, parsing UID, SEAT_NO and FRIEND_LEVEL back to int. The
 * DBOpener is a static field set in the constructor, and every method opens and closes the
 * database around its own work.
 */
package com.torlavik.omitraapp.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DbPassengers {
	private static final String TAG = DbPassengers.class.getSimpleName();
	/**
	 * Static so that existColumns can use it; it is assigned only in the constructor, so
	 * existColumns needs a DbPassengers to have been created beforehand.
	 */
	static DBOpener dbOpener;
	public DbPassengers() {
		dbOpener = DBOpener.getDB();
	}

	/**
	 * Returns 1 when a row was inserted and 0 when a row with the same UID and J_ID already
	 * exists; the duplicate check opens and closes the database before the insert opens it again.
	 * member must not be null.
	 */
	public int AddPassenger(String jid, Constants.Passengers member) {
		int added = 0;
		String alldata = "";
		if (isPassengerPresent(member, jid) == true) {
			added = 0;
			Log.e(TAG, "Passenger Not Added");
		} else {

			Gson gson = new Gson();
			if (member != null) {
				alldata = gson.toJson(member);
			}
			SQLiteDatabase db = dbOpener.openWritableDB();
			// The pattern gives day, short month name, hour and minute with no year; the same
			// string fills TIME_STAMP and ENTRY_TIME, and ENTRY_TIME is later returned as
			// join_time.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm");
			String currentDateandTime = sdf.format(new Date());

			ContentValues values = new ContentValues();
			values.put("J_ID", jid);
			values.put("TIME_STAMP", currentDateandTime);
			values.put("UID", member.uid);
			values.put("FBID", member.fbid);
			values.put("NAME", member.name);
			values.put("GENDER", member.gender);
			values.put("COACH_TYPE", member.coach_type);
			values.put("COACH_NO", member.coach_no);
			values.put("SEAT_NO", member.seat_no);
			values.put("FRIEND_LEVEL", member.friend_level);
			values.put("ALL_DATA", alldata);
			values.put("FROM_STATION", member.from_station);
			values.put("TO_STATION", member.to_station);
			values.put("CITY", member.city);			
			values.put("PROFESSION", member.profession);
			values.put("RESERVATION_CLASS", member.reservation_class);				
			values.put("ENTRY_TIME", currentDateandTime);
			
			db.insert("PASSENGERS_TABLE", null, values);
			dbOpener.closeDB();

			added = 1;
		}

		return added;
	}
	public boolean isPassengerPresent(Constants.Passengers member, String jid) {

		SQLiteDatabase db = dbOpener.openWritableDB();
		// Any matching row counts as present; J_ID is bound as a LIKE argument, so % or _ inside
		// it act as wildcards.
		Cursor cursor1 = db.rawQuery("SELECT * FROM PASSENGERS_TABLE WHERE UID LIKE " +"'"+member.uid+"' AND J_ID LIKE ?", new String[] { String.valueOf(jid) });
		Log.e("isPassengerPresent", Integer.toString(cursor1.getCount()));
		int state = cursor1.getCount();
		dbOpener.closeDB();
		cursor1.close();
		return state>0;
	}

	/**
	 * Counts rows whose J_ID equals jid exactly, unlike the LIKE matching used by the other
	 * lookups.
	 */
	public int getCount(String jid) {

		int count = 0;
		SQLiteDatabase db = dbOpener.openWritableDB();
		String[] where = { jid };
		Log.d(TAG, jid);
		Cursor cursor = db.query(false, "PASSENGERS_TABLE",
				null, "J_ID== ?", where, null, null,
				null, null);
		count = cursor.getCount();
		
		cursor.close();
		dbOpener.closeDB();
		return count;

	}
	/**
	 * Builds one Passengers per row whose J_ID equals jID; no rows gives an empty list. UID,
	 * SEAT_NO and FRIEND_LEVEL are read as text and parsed, so a null or non-numeric value throws
	 * NumberFormatException.
	 */
	public List<Constants.Passengers> GetPassengers(String jID) {
		SQLiteDatabase db = dbOpener.openWritableDB();
		String[] where = { jID };
		List<Constants.Passengers> thisPList = new ArrayList<Constants.Passengers>();
		Cursor cursor = db.query(false, "PASSENGERS_TABLE",
				null, "J_ID== ?", where, null, null,
				null, null);
		
		cursor.moveToFirst();
		Constants.Passengers thisP;
		while (!cursor.isAfterLast()) {
			thisP = new Constants.Passengers();
			thisP.uid = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("UID")));
			
			thisP.fbid = cursor.getString(cursor
					.getColumnIndex("FBID"));
			
			thisP.name = cursor.getString(cursor
					.getColumnIndex("NAME"));
			
			thisP.gender = cursor.getString(cursor
					.getColumnIndex("GENDER"));
			
			thisP.coach_type = cursor.getString(cursor
					.getColumnIndex("COACH_TYPE"));
			
			thisP.coach_no = cursor.getString(cursor
					.getColumnIndex("COACH_NO"));
			
			thisP.seat_no = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("SEAT_NO")));
			
			thisP.friend_level = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("FRIEND_LEVEL")));
			
			// json receives the Gson text that AddPassenger wrote to ALL_DATA.
			thisP.json = cursor.getString(cursor
					.getColumnIndex("ALL_DATA"));
			
			thisP.from_station = cursor.getString(cursor
					.getColumnIndex("FROM_STATION"));
			
			thisP.to_station = cursor.getString(cursor
					.getColumnIndex("TO_STATION"));
			
			thisP.city = cursor.getString(cursor
					.getColumnIndex("CITY"));
			
			thisP.profession = cursor.getString(cursor
					.getColumnIndex("PROFESSION"));
			
			thisP.reservation_class = cursor.getString(cursor
					.getColumnIndex("RESERVATION_CLASS"));
			
			thisP.join_time = cursor.getString(cursor
					.getColumnIndex("ENTRY_TIME"));
			
			thisPList.add(thisP);
			cursor.moveToNext();

		}
		cursor.close();
		dbOpener.closeDB();
		return thisPList;
	}

	/**
	 * Returns the number of rows removed; the J_ID is matched with LIKE, whereas
	 * deletePassengerDetails matches it with equality.
	 */
	public int DeleteAllPassenger(String JID) {
		SQLiteDatabase db = dbOpener.openWritableDB();
		String selection = "J_ID LIKE ?";
		String[] selectionArgs = { JID };
		int nResult = db.delete("PASSENGERS_TABLE",
				selection, selectionArgs);
		dbOpener.closeDB();
		return nResult;	
	}

	/**
	 * Passing true as the distinct flag makes the query return each J_ID once.
	 */
	public List<String> findUniqueJIDs() {
		SQLiteDatabase db = dbOpener.openWritableDB();
		List<String> jidList = new ArrayList<String>();

		String columns[] = { "J_ID" };
		Cursor cursor = db.query(true, "PASSENGERS_TABLE",
				columns, null, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			jidList.add(cursor.getString(0));
			cursor.moveToNext();
		}
		dbOpener.closeDB();
		return jidList;
	}

	public void deletePassenger(String JID, String UID) {
		SQLiteDatabase db = dbOpener.openWritableDB();	
		
		// UID goes through Integer.parseInt before being joined into the SQL, so a non-numeric UID
		// throws NumberFormatException and nothing is deleted.
		String  deleteQuery = "DELETE FROM PASSENGERS_TABLE WHERE J_ID= ? AND UID = " + Integer.parseInt(UID);
		db.execSQL(deleteQuery, new Object[] { String.valueOf(JID) });
		dbOpener.closeDB();
	}

	public void deletePassengerDetails(String JID) {
		SQLiteDatabase db = dbOpener.openWritableDB();		
		
		Log.i(TAG, "in passenger count");
		
		String  deleteQuery = "DELETE FROM PASSENGERS_TABLE WHERE J_ID= ?";
		db.execSQL(deleteQuery, new Object[] { String.valueOf(JID) });
		dbOpener.closeDB();
	}

	/**
	 * Returns the first row whose UID matches; when none matches it returns a fresh Passengers
	 * with default fields, not null. ALL_DATA is not read here, so json stays unset.
	 */
	public Constants.Passengers getPassengerDetail(String uid) {
		SQLiteDatabase db = dbOpener.openWritableDB();
		Constants.Passengers thisP = new Constants.Passengers();		
		Cursor cursor;
		cursor = db.rawQuery("SELECT * FROM PASSENGERS_TABLE WHERE UID LIKE ?", new String[] { String.valueOf(uid) });
		
		if (cursor == null){
			cursor = db.rawQuery("SELECT * FROM PASSENGERS_TABLE WHERE UID LIKE ''0''" , null);
		}
		
		if (!cursor.moveToFirst()) {			
			cursor.close();
			dbOpener.closeDB();
			return thisP;
		} 		
		thisP.uid = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("UID")));
		
		thisP.fbid = cursor.getString(cursor
				.getColumnIndex("FBID"));
		
		thisP.name = cursor.getString(cursor
				.getColumnIndex("NAME"));
		
		thisP.gender = cursor.getString(cursor
				.getColumnIndex("GENDER"));
		
		thisP.coach_type = cursor.getString(cursor
				.getColumnIndex("COACH_TYPE"));
		
		thisP.coach_no = cursor.getString(cursor
				.getColumnIndex("COACH_NO"));
		
		thisP.seat_no = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("SEAT_NO")));
		
		thisP.friend_level = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("FRIEND_LEVEL")));

		
		thisP.from_station = cursor.getString(cursor
				.getColumnIndex("FROM_STATION"));
		
		thisP.to_station = cursor.getString(cursor
				.getColumnIndex("TO_STATION"));
		
		thisP.city = cursor.getString(cursor
				.getColumnIndex("CITY"));
		
		thisP.profession = cursor.getString(cursor
				.getColumnIndex("PROFESSION"));
		
		thisP.reservation_class = cursor.getString(cursor
				.getColumnIndex("RESERVATION_CLASS"));
		
		thisP.join_time = cursor.getString(cursor
				.getColumnIndex("ENTRY_TIME"));
		
		dbOpener.closeDB();
		cursor.close();
		return thisP;
	}
	/**
	 * Reads the column names from the header of a one-row query and compares them to Columnname
	 * ignoring case; an exception during the query leaves columnName null, so the result is false.
	 */
	public static boolean existColumns(String Columnname) {

		SQLiteDatabase db = dbOpener.openWritableDB();
		Cursor cursor = null;
		List<String> columnName = null;
		try {
			cursor = db.rawQuery("select * from PASSENGERS_TABLE limit 1",
					null);
			if (cursor != null) {
				columnName = new ArrayList<String>(Arrays.asList(cursor
						.getColumnNames()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			dbOpener.closeDB();
			if (cursor != null)
				cursor.close();
		}

		if (columnName != null) {

			int matchCount = 0;
			for (int i = 0; i < columnName.size(); i++) {
				if (Columnname.equalsIgnoreCase(columnName.get(i)
						.toString()))
					matchCount++;
			}

			if (matchCount == 0)
				return false;
			else
				return true;

		} else
			return false;
	}
}
