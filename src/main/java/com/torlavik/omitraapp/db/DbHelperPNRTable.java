/*
 * Keeps a local SQLite record of each booking in pnr_table, keyed by pnr_no. Each row holds the
 * raw status JSON, a saved food response, and the train number, train name, doj, boarding name and
 * destination name copied out of that JSON. addPnr is the write path and also decides whether to
 * schedule train alarms; the readers return the stored JSON, single columns or maps of rows. A
 * journey id (JID) links rows: it is the JSON's jid field, or else doj followed by train_no, and
 * deletePnr uses it to clear passengers, broadcast messages and locations when a journey's last
 * PNR goes. Most methods open the database with openWritableDB and call closeDB before returning.
 */
package com.torlavik.omitraapp.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ParseException;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants.PNRStatusResponse;
import com.torlavik.omitraapp.utils.CommFunc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class DbHelperPNRTable {
	private static final String TAG = DbHelperPNRTable.class.getSimpleName();
	DBOpener dbOpener;
	/**
	 * Set by addPnr and addFoodResponse; the other methods use a local database reference instead.
	 */
	SQLiteDatabase db;
	/**
	 * Holds the last status parsed by addPnr or getPnrStatusForJid, so its value depends on which
	 * of them ran last and on which rows were scanned.
	 */
	public PNRStatusResponse pnrStatusResp;

	public DbHelperPNRTable() {
		dbOpener = DBOpener.getDB();
	}

	/**
	 * Inserts or updates the row for pnr and may schedule train alarms. The existing food_response
	 * is read first and written back, so refreshing a status does not erase a saved food order.
	 */
	public void addPnr(String pnr, String jsonPnrStatus) {
		db = dbOpener.openWritableDB();
		// getFoodResponse returns "" for a missing row or a NULL column, so foodResponse stays ""
		// for a new PNR.
		DbHelperPNRTable dbPnr = new DbHelperPNRTable();
		String foodResponse = "";
		if ((dbPnr.getFoodResponse(pnr) != null)
				&& (!dbPnr.getFoodResponse(pnr).equalsIgnoreCase(""))) {
			foodResponse = dbPnr.getFoodResponse(pnr);
		}
		pnrStatusResp = new PNRStatusResponse();
		Gson gson = new Gson();
		// Gson returns null for a null or empty string, which the check below handles; a thrown
		// parse error is only logged and leaves the blank PNRStatusResponse created above.
		try {
			pnrStatusResp = gson.fromJson(jsonPnrStatus,
					PNRStatusResponse.class);
		} catch (Exception e) {
			Log.d(TAG, " Parsed Exception" + e);
		}
		ContentValues values = new ContentValues();
		values.put("pnr_no", pnr);
		values.put("pnr_status", jsonPnrStatus);
		values.put("food_response", foodResponse);
		// The train columns are filled only when the status JSON has a pnr_status. Otherwise only
		// pnr_no, pnr_status and food_response are written.
		if ((jsonPnrStatus != null) && (!jsonPnrStatus.isEmpty()) && (pnrStatusResp != null)
				&& (pnrStatusResp.pnr_status != null)) {
			values.put("train_no", pnrStatusResp.pnr_status.train_num);
			values.put("train_name", pnrStatusResp.pnr_status.train_name);
			values.put("doj", pnrStatusResp.pnr_status.doj);
			values.put("from_str", pnrStatusResp.pnr_status.boarding_point.name);
			values.put("to_str",
					pnrStatusResp.pnr_status.reservation_upto.name);
		}

		// Looks up an existing row to choose between update and insert; any count other than one,
		// including zero or duplicates, takes the insert branch.
		Cursor cursor = db.query("pnr_table", new String[] { "pnr_no",
				"pnr_status" }, "pnr_no=?", new String[] { String.valueOf(pnr) },
				null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		if (cursor.getCount() == 1) {
			Log.i(TAG, " PNR Status Updated");
			db.update("pnr_table", values, "pnr_no = ?",
					new String[] { String.valueOf(pnr) });
			// The cursor was positioned on the row before the update ran, so this reads the
			// previous status, not the one just written.
			String oldStatus = cursor.getString(cursor
					.getColumnIndex("pnr_status"));
			// An old status of 10 characters or more leaves alarms as they are; only a NULL or
			// shorter previous status triggers them.
			if (oldStatus != null)     /*Check if the old status was present or not*/
			{
				if (oldStatus.length() < 10)
					CommFunc.SetTrainAlarms();     /*if above check yes - go for alarm*/
			}
			else
				CommFunc.SetTrainAlarms();
		}

		else {
			Log.i(TAG, " PNR Status inserted");
			db.insert("pnr_table", null, values);
			// A new row sets alarms only when its JSON is longer than 10 characters; a shorter
			// status is stored without scheduling.
			if (jsonPnrStatus.length() > 10)
				CommFunc.SetTrainAlarms();
		}
		cursor.close();
		dbOpener.closeDB();
	}

	/**
	 * Overwrites food_response on the row for pnr; if no such row exists the update changes
	 * nothing and no row is created.
	 */
	public void addFoodResponse(String pnr, String foodresponse) {
		db = dbOpener.openWritableDB();
		ContentValues values = new ContentValues();
		values.put("food_response", foodresponse);
		db.update("pnr_table", values, "pnr_no = ?",
				new String[] { String.valueOf(pnr) });
	}

	//Returns 0 for No PNR Update required, 1 Update Required, 2- Required but not for a valid train.
	public int IsPNRStatusFetchRequired(String pnrNum) {
		int nResult = 1;
		SQLiteDatabase db = dbOpener.openWritableDB();
		PNRStatusResponse pnrStatus = new PNRStatusResponse();
		Cursor cursor = db.query("pnr_table", new String[] { "pnr_no",
				"pnr_status" }, "pnr_no=?", new String[] { String.valueOf(pnrNum) },
				null, null, null, null);
		if (cursor.moveToFirst()) {
			String jsonPnrStatus = new String(
					cursor.getString(cursor
							.getColumnIndex("pnr_status")));
			if (jsonPnrStatus.length() > 0) {
					Gson gson = new Gson();
					try {
						pnrStatus = gson.fromJson(jsonPnrStatus,
								PNRStatusResponse.class);
					} catch (Exception e) {
						Log.d(TAG, " Parsed Info" + e);

						cursor.close();
						dbOpener.closeDB();
						return nResult;
					}

				if (pnrStatus.status_code.equalsIgnoreCase("200")){
					nResult = 0;
					boolean routeAvail = CommFunc.getObj().IsTrainRouteAvailable(pnrStatus.pnr_status.train_num);
					if (!routeAvail)
						nResult = 2;
				}
				else
					nResult = 1;
			}
			cursor.close();
			dbOpener.closeDB();
		} else {
			cursor.close();
			dbOpener.closeDB();
		}
		return nResult;
	}
	
	/**
	 * Returns the stored status JSON for pnrNum, or "" when there is no row or the column is NULL;
	 * getJidFromPnr parses this result.
	 */
	public String getPnrStatus(String pnrNum) {
		String jsonPnrStatus = "";
		SQLiteDatabase db = dbOpener.openWritableDB();

		Cursor cursor = db.query("pnr_table", new String[] { "pnr_no",
				"pnr_status" }, "pnr_no=?", new String[] { String.valueOf(pnrNum) },
				null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		if (cursor == null || cursor.getCount() <= 0 ||cursor.isNull(cursor
				.getColumnIndex("pnr_status"))) {
			cursor.close();
			dbOpener.closeDB();
		} else {
			if (cursor.isNull(cursor
					.getColumnIndex("pnr_status"))) {
				cursor.close();
				dbOpener.closeDB();
			} else {
				cursor.moveToFirst();
				jsonPnrStatus = new String(
						cursor.getString(cursor
								.getColumnIndex("pnr_status")));
				cursor.close();
				dbOpener.closeDB();
			}
		}
		return jsonPnrStatus;
	}

	/**
	 * Finds the journey whose status JSON has a jid equal to JID, ignoring case. It then returns
	 * the status JSON of the first row sharing that journey's doj and train_no. Returns null when
	 * no row's JSON has that jid, and "" when the second query finds nothing or the matched row
	 * lacks train_no or doj.
	 */
	public String getPnrStatusForJid(String JID) {
		String trainNum = null;
		String doj = null;
		String jsonPnrStatus = null;
		SQLiteDatabase db = dbOpener.openWritableDB();
		String selectQuery = "SELECT * FROM pnr_table";
		Cursor cursor1 = db.rawQuery(selectQuery, null);
		pnrStatusResp = new PNRStatusResponse();
		// Every row is scanned and later matches overwrite earlier ones, so doj and trainNum come
		// from the last matching row the cursor returns.
		if (cursor1.moveToFirst()) {
			do {
				Gson gson = new Gson();
				try {
					pnrStatusResp = gson.fromJson(cursor1.getString(cursor1
							.getColumnIndex("pnr_status")),
							PNRStatusResponse.class);
				} catch (Exception e) {
					Log.d(TAG, " Parsed Info" + e);
				}
				if (JID != null && pnrStatusResp != null) {
					if (JID.equalsIgnoreCase(pnrStatusResp.jid)) {
						doj = cursor1.getString(cursor1
								.getColumnIndex("doj"));
						trainNum = cursor1.getString(cursor1
								.getColumnIndex("train_no"));
					}
				}
			} while (cursor1.moveToNext());
		}
		cursor1.close();
		// This lookup can return another PNR's row on the same train and date; the first such row
		// supplies the JSON.
		if (doj != null && trainNum != null) {
			String selectQuery1 = "SELECT * FROM pnr_table WHERE doj LIKE ? AND "
					+ "train_no LIKE ?";
			Cursor cursor = db.rawQuery(selectQuery1, new String[] { doj, trainNum });
			if (cursor.moveToFirst()) {
				if (cursor != null)
					cursor.moveToFirst();
				else if (cursor == null || cursor.getCount() <= 0 || cursor.isNull(cursor
						.getColumnIndex("pnr_status"))) {
					cursor.close();
					dbOpener.closeDB();
					return "";
				} else {
					if (cursor.isNull(cursor
							.getColumnIndex("pnr_status"))) {
						cursor.close();
						dbOpener.closeDB();
						return "";
					} else {
						cursor.moveToFirst();
					}
				}
			} else {
				return "";
			}
			if (!(cursor.isNull(cursor.getColumnIndex("train_no")))
					&& !(cursor.isNull(cursor.getColumnIndex("doj")))) {
				String s1 = new String(cursor.getString(cursor
						.getColumnIndex("train_no")));
				String s2 = new String(cursor.getString(cursor
						.getColumnIndex("doj")));
				Log.i("DBPNRT", s1 + s2);
				jsonPnrStatus = new String(cursor.getString(cursor
						.getColumnIndex("pnr_status")));
			} else {
				cursor.close();
				dbOpener.closeDB();
				return "";
			}
			cursor.close();
		}
		dbOpener.closeDB();
		return jsonPnrStatus;
	}
	
	/**
	 * Maps each pnr_no to its doj in ascending doj order as sorted by SQLite; the LinkedHashMap
	 * keeps that order for callers.
	 */
	public LinkedHashMap<String, String> getAllPnrs() {
		LinkedHashMap<String, String> pnrList = new LinkedHashMap<String, String>();
		String selectQuery = "SELECT  * FROM pnr_table Order By doj asc";
		SQLiteDatabase db = dbOpener.openWritableDB();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				pnrList.put(cursor.getString(cursor
						.getColumnIndex("pnr_no")), cursor
						.getString(cursor.getColumnIndex("doj")));
			} while (cursor.moveToNext());
		}

		cursor.close();
		dbOpener.closeDB();
		return pnrList;
	}

	/**
	 * Returns the first PNR, in doj order, whose date is not earlier than now; the date comes from
	 * CommFunc.getDoe applied to the PNR and its doj, parsed as yyyy-MM-dd. The parsed date is
	 * midnight local time, so at 10:00 a journey dated today fails currentTime <=
	 * timeInMilliseconds and is skipped, while tomorrow's qualifies. When no PNR qualifies,
	 * pnrListNew.get(0) throws IndexOutOfBoundsException.
	 */
	public String getFirstPnr() {
		List<String> pnrListNew = new ArrayList<String>();
		LinkedHashMap<String, String> pnrList = new LinkedHashMap<String, String>();
		String selectQuery = "SELECT  * FROM pnr_table Order By doj asc";
		SQLiteDatabase db = dbOpener.openWritableDB();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				pnrList.put(cursor.getString(cursor
						.getColumnIndex("pnr_no")), cursor
						.getString(cursor.getColumnIndex("doj")));
			} while (cursor.moveToNext());
		}
		long currentTime = System.currentTimeMillis();
		for (Map.Entry<String, String> e : pnrList.entrySet()) {
			if (e.getValue() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Stays 0 when parsing fails, which is earlier than any current time, so that PNR
				// is dropped.
				long timeInMilliseconds = 0;
				try {
					Date mDate = sdf.parse(CommFunc.getDoe(e.getKey(), e.getValue()));
					timeInMilliseconds = mDate.getTime();
					System.out.println("Date in milli :: " + timeInMilliseconds);
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch (java.text.ParseException e1) {
					e1.printStackTrace();
				}

				if (currentTime <= timeInMilliseconds) {
					pnrListNew.add(e.getKey());
				}
			}
		}
		cursor.close();
		dbOpener.closeDB();
		return pnrListNew.get(0);
	}

	/**
	 * Same result as getJidFromPnr; deletePnr calls it to find the journey before the row is
	 * removed.
	 */
	public String getLastJidFromPnr(String pnr) {
		return getJidFromPnr(pnr);
	}


	/**
	 * Returns whatever DeleteAllPassenger returns for JID.
	 */
	public int deleteDetailsIfLast(String JID)
	{
		/*Delete the broadcast messages and passengers of the journey*/
		DBBCastMsg dbC = new DBBCastMsg();
		dbC.DeleteBCastMsg(JID);
		DbPassengers dbP = new DbPassengers();
		return dbP.DeleteAllPassenger(JID);
	}



	/**
	 * The JID is resolved and counted before the delete because both read this PNR's row. A count
	 * of exactly 1 means no other PNR shares the journey, so its passengers, broadcast messages
	 * and locations are removed too.
	 */
	public void deletePnr(String pnr) {
		String delJID = getLastJidFromPnr(pnr);
		if(getPnrsCount(delJID) == 1) {
			Log.i(TAG, "in pnr count" );
			DbPassengers dbPsg = new DbPassengers();
			DBBCastMsg dbBst = new DBBCastMsg();
			DbLocation dbLoc = new DbLocation();
			dbBst.DeleteBCastMsg(delJID);
			dbPsg.DeleteAllPassenger(delJID);
			dbLoc.DeleteLocationDetails(delJID);
		}
		SQLiteDatabase db = dbOpener.openWritableDB();
		db.delete("pnr_table", "pnr_no = ?",
				new String[] { String.valueOf(pnr) });
		if (!delJID.equals(" ")) {
		}
		dbOpener.closeDB();
	}

	/**
	 * Counts all rows by running a full SELECT and taking the cursor size.
	 */
	public int getPnrsCount() {
		int nCount = 0;
		String countQuery = "SELECT  * FROM pnr_table";
		SQLiteDatabase db = dbOpener.openWritableDB();
		Cursor cursor = db.rawQuery(countQuery, null);
		nCount = cursor.getCount();
		cursor.close();
		dbOpener.closeDB();
		return nCount;
	}

	/**
	 * Splits JID into doj (first 10 characters) and train number (the rest), matching the doj +
	 * train_no form built by getJidFromPnr. For example, a 15-character JID gives a 10-character
	 * doj and a 5-character train number. A JID shorter than 10 characters leaves both null, and
	 * String.valueOf then binds the text "null".
	 */
	public int getPnrsCount(String JID) {
		int nCount = 0;
		String trainNum = null;
		String doj = null;
		if (JID.length() >= 10) {
			trainNum = JID.substring(10, JID.length());
			doj = JID.substring(0, 10);
		}
		String countQuery = "SELECT  * FROM pnr_table"
				+ " WHERE doj LIKE ? AND " + "train_no LIKE ?;";
		SQLiteDatabase db = dbOpener.openWritableDB();
		Cursor cursor = db.rawQuery(countQuery,
				new String[] { String.valueOf(doj), String.valueOf(trainNum) });
		nCount = cursor.getCount();
		cursor.close();
		dbOpener.closeDB();
		return nCount;
	}

	/**
	 * Returns doj, train_no, from_str, to_str, train_name and pnr_status for pnrNum. The map is
	 * empty when pnrNum is null or no row matches; values may be null where addPnr skipped the
	 * train columns.
	 */
	public HashMap<String, String> getPnrDetails(String pnrNum) {
		SQLiteDatabase db = dbOpener.openWritableDB();
		HashMap<String, String> details = new HashMap<String, String>();

		if (pnrNum == null) {
		} else {
			Cursor cursor = db.query("pnr_table", new String[] {
					"pnr_no", "train_no",
					"train_name", "doj",
					"from_str", "to_str",
					"pnr_status" }, "pnr_no=?",
					new String[] { String.valueOf(pnrNum) }, null, null, null,
					null);

			if (cursor != null)
				if (!cursor.moveToFirst()) {
					dbOpener.closeDB();
				} else {
					details.put("doj", cursor.getString(cursor
							.getColumnIndex("doj")));
					details.put("train_no", cursor.getString(cursor
							.getColumnIndex("train_no")));
					details.put("from_str", cursor.getString(cursor
							.getColumnIndex("from_str")));
					details.put("to_str", cursor.getString(cursor
							.getColumnIndex("to_str")));
					details.put("train_name", cursor.getString(cursor
							.getColumnIndex("train_name")));
					details.put("pnr_status", cursor.getString(cursor
							.getColumnIndex("pnr_status")));

					cursor.close();
					dbOpener.closeDB();
				}
		}
		return details;
	}

	/**
	 * Prefers the jid field of the stored status JSON. If that is absent or unparseable, it builds
	 * the JID as doj followed by train_no from the row. Returns "" when no row matches, since
	 * getPnrStatus then yields "" and Gson parses that to null.
	 */
	public String getJidFromPnr(String pnr) {
		PNRStatusResponse pnrStatus = null;
		Gson gson = new Gson();
		try {
			pnrStatus = gson.fromJson(getPnrStatus(pnr),
					PNRStatusResponse.class);
		} catch (Exception e) {
		}
		String JID = "";
		if (pnrStatus == null || pnrStatus.jid == null) {
			SQLiteDatabase db = dbOpener.openWritableDB();
			String rawQuery = "SELECT * FROM pnr_table"
					+ " WHERE pnr_no LIKE ?;";
			Cursor cursor1 = db.rawQuery(rawQuery, new String[] { String.valueOf(pnr) });
			if (cursor1 != null) {
				cursor1.moveToFirst();
				if (cursor1.getCount() != 0) {
					Log.i(TAG, "" + cursor1.getCount());
					String DOJ = cursor1.getString(cursor1
							.getColumnIndex("doj"));
					String TRAIN_NO = cursor1.getString(cursor1
							.getColumnIndex("train_no"));
					// Concatenation turns a NULL column into the text "null", so a row without
					// train columns gives "nullnull".
					JID = DOJ + TRAIN_NO;
					cursor1.close();
					dbOpener.closeDB();
				}
			}
		} else {
			JID = pnrStatus.jid;
		}
		return JID;
	}
	
	/**
	 * Returns the saved food response for pnrNum, or "" when there is no row or the column is
	 * NULL; addPnr treats this "" as nothing saved.
	 */
	public String getFoodResponse(String pnrNum) {
		String foodResponse = "";
		SQLiteDatabase db = dbOpener.openWritableDB();

		Cursor cursor = db.query("pnr_table", new String[] { "pnr_no",
				"food_response" }, "pnr_no=?", new String[] { String.valueOf(pnrNum) },
				null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		if (cursor == null || cursor.getCount() <= 0 ||cursor.isNull(cursor
				.getColumnIndex("food_response"))) {
			cursor.close();
			dbOpener.closeDB();
		} else {
			if (cursor.isNull(cursor
					.getColumnIndex("food_response"))) {
				cursor.close();
				dbOpener.closeDB();
			} else {
				cursor.moveToFirst();
				foodResponse = new String(
						cursor.getString(cursor
								.getColumnIndex("food_response")));
				cursor.close();
				dbOpener.closeDB();
			}
		}
		return foodResponse;
	}
}
