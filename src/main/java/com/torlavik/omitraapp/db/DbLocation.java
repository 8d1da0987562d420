/*
 * Keeps train location updates in location_table, keyed by journey id (jid) and station code, with
 * the whole ServerTrainUpdate stored as JSON in server_response. addLocationEnrty removes any
 * entry for the same jid and station before inserting, so writes through it keep at most one entry
 * per pair. GetCurrentLocation and GetAllLocations rebuild ServerTrainUpdate objects from that
 * JSON column rather than from the separate columns. DeleteLocationDetails clears a whole journey;
 * DbHelperPNRTable.deletePnr calls it when a journey's last PNR is removed.
 */
package com.torlavik.omitraapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.Constants.ServerTrainUpdate;
import com.torlavik.omitraapp.contents.Constants.TrainLocation;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.ArrayList;

public class DbLocation {

	private static final String TAG = DbLocation.class.getSimpleName();
	DBOpener dbOpener;


	public DbLocation()
	{
		dbOpener = DBOpener.getDB();
	}

	/**
	 * Returns true. The jid and the current_location column come from servTUpd, key_source records
	 * LocationSource, and time_stamp is the time of insertion.
	 */
	public boolean addLocationEnrty(Context context,String LocationSource ,ServerTrainUpdate servTUpd){
		if (isLocationPresent(servTUpd)) {     /*Location Already Present Remove Stale Entry*/
			deleteOldLocation(servTUpd);
			Log.e(TAG, "Location Updated");
		}
		
		Gson gson = new Gson();
		// The full update is serialised so readers can restore every field, not just the columns
		// written below.
		String serverResp = gson.toJson(servTUpd);
		TrainLocation TrLoc = new TrainLocation(); 
		SQLiteDatabase db = dbOpener.openWritableDB();
		ContentValues values = new ContentValues();
		values.put("jid", servTUpd.jid);
		values.put("last_station",
				TrLoc.LastStation);
		values.put("current_location",
				servTUpd.current_station_code);
		values.put("next_station",
				TrLoc.NextStation);
		values.put("key_status", TrLoc.Status);
		values.put("time_stamp",
				CommFunc.currentTime());

		
		values.put("latitude", TrLoc.lat);
		values.put("longitude", TrLoc.lnt);
		values.put("key_source", LocationSource);

		values.put("server_response", serverResp);

		
		db.insert("location_table", null, values);
		dbOpener.closeDB();
		Log.e(TAG, "Location Added : " + serverResp);
		return true;
	}
	
	/**
	 * Matches with LIKE on jid and current_location; a null field binds the text "null" through
	 * String.valueOf.
	 */
	public boolean isLocationPresent(ServerTrainUpdate TrLoc){
		SQLiteDatabase db = dbOpener.openWritableDB();
		String SELECT_QUERY = 
				"SELECT * FROM location_table WHERE jid LIKE ?" + 
				" AND current_location LIKE ?" ;
		Cursor cursor = db.rawQuery(SELECT_QUERY,
				new String[] { String.valueOf(TrLoc.jid), String.valueOf(TrLoc.current_station_code) });
		Log.e("isLocationPresent",Integer.toString(cursor.getCount()));
		int count = cursor.getCount();
		dbOpener.closeDB();
		cursor.close();
		return count > 0;
	}

	/**
	 * Same check as isLocationPresent, taking the jid and station code as plain strings.
	 */
	public boolean IsLocationPresentCount(String jid, String station_code)
	{
		SQLiteDatabase db = dbOpener.openWritableDB();
		String SELECT_QUERY =
				"SELECT * FROM location_table WHERE jid LIKE ?" +
						" AND current_location LIKE ?" ;
		Cursor cursor = db.rawQuery(SELECT_QUERY,
				new String[] { String.valueOf(jid), String.valueOf(station_code) });
		Log.e("isLocationPresent",Integer.toString(cursor.getCount()));
		int count = cursor.getCount();
		dbOpener.closeDB();
		cursor.close();
		return count > 0;
	}
	/**
	 * Returns the update from the last row the cursor reaches for Jid, or null when Jid is null,
	 * no row matches or the JSON fails to parse. The query has no ORDER BY, so "last" follows the
	 * order SQLite returns; the distinct flag only collapses rows identical in every column.
	 */
	public ServerTrainUpdate GetCurrentLocation(String Jid){
		String[] selectionArg = {Jid};
		String orderBy = null;
		ServerTrainUpdate LocationStatus = null;
		if(Jid == null){ }
		else{
		SQLiteDatabase db = dbOpener.openWritableDB();
		Cursor cursor = db.query(true, "location_table", null ,   "jid== ?", 
				selectionArg, null, null, orderBy, null);
		 if (cursor.moveToLast()) {
			 Gson gson = new Gson();
			   LocationStatus = new ServerTrainUpdate();
			 String LocationUpdate = cursor.getString(cursor.getColumnIndex("server_response"));
			 try{
				    LocationStatus = gson.fromJson(LocationUpdate, ServerTrainUpdate.class);

				}catch(Exception e){
					Log.d(TAG,  " PNR Parse failed " + e);
					LocationStatus = null;
				}
		 Log.e(TAG,  "Location Fetched : " + LocationUpdate);	
		cursor.close();
		dbOpener.closeDB();
		 }
		 else
		 {
			 cursor.close();
			 Log.e(TAG, "NO Location found");
			 dbOpener.closeDB();
			 LocationStatus = null; 
		 }
		}
		return LocationStatus;
	}
	
	/**
	 * Returns each parsed update for Jid whose current_station_code is set. Returns null, not an
	 * empty list, when Jid is null or no row matches.
	 */
	public ArrayList<ServerTrainUpdate> GetAllLocations(String Jid){
		String[] selectionArg = {Jid};
		String orderBy = null;
		 ArrayList<ServerTrainUpdate> statusList = null;
		if(Jid == null){ }
		else{
		SQLiteDatabase db = dbOpener.openWritableDB();
		Cursor cursor = db.query(true, "location_table", null ,   "jid== ?", 
				selectionArg, null, null, orderBy, null);
		 if (cursor.moveToFirst()) {
			 statusList = new ArrayList<ServerTrainUpdate>();
			 statusList.clear();
			 ServerTrainUpdate LocationStatus = null;
			 while( !cursor.isAfterLast() ){
				 Gson gson = new Gson();
					   LocationStatus = new ServerTrainUpdate();
					 String LocationUpdate = cursor.getString(cursor.getColumnIndex("server_response"));
					 try{
						    LocationStatus = gson.fromJson(LocationUpdate, ServerTrainUpdate.class);

						}catch(Exception e){
							Log.d(TAG,  " PNR Parse failed " + e);
							 LocationStatus = null;
						}
				 	// The cursor advances before the station check, so a skipped entry still moves
				 	// the loop forward.
				 	cursor.moveToNext();

					 if(LocationStatus.current_station_code != null)
					 statusList.add(LocationStatus);

		 }
			 cursor.close();
		 dbOpener.closeDB();
		 }
		 else
		 {
			 cursor.close();
			 dbOpener.closeDB();
		 }
		}
		return statusList;
	}
	
	/**
	 * Removes all entries whose jid equals Jid exactly and returns true.
	 */
	public boolean DeleteLocationDetails(String Jid)
    {
		Log.e(TAG, "Locations Deleted");
		SQLiteDatabase db = dbOpener.openWritableDB();
		String deleteQuery = "DELETE FROM location_table WHERE jid= ?";
		db.execSQL(deleteQuery, new Object[] { String.valueOf(Jid) });
		Log.i(TAG,"loction deleted");
		dbOpener.closeDB();
        return true;
    }

	
	/**
	 * Builds a TrainLocation from Constants.generateString values and the current time without
	 * touching the database.
	 */
	public TrainLocation GetVirtualLocation(){
		TrainLocation TrLoc = new TrainLocation();
		TrLoc.jid = Constants.generateString("AB", 2);
		TrLoc.CurrentLocation = Constants.generateString("ABCD", 5);
		TrLoc.LastStation = Constants.generateString("ABCD", 5);
		TrLoc.NextStation = Constants.generateString("ABCD", 5);
		TrLoc.Status = Constants.generateString("ABCD", 5);
		TrLoc.timestamp = CommFunc.currentTime();
		TrLoc.lat = 123;
		TrLoc.lat = 13;
		return TrLoc;
	}



	/**
	 * Deletes entries matching the update's jid and current_station_code with LIKE, the same match
	 * isLocationPresent uses, and returns true.
	 */
	public boolean deleteOldLocation(ServerTrainUpdate TrLoc)
	{
		SQLiteDatabase db = dbOpener.openWritableDB();
		String deleteQuery = "DELETE FROM location_table WHERE jid LIKE ? AND current_location LIKE ?";
		db.execSQL(deleteQuery,
				new Object[] { String.valueOf(TrLoc.jid), String.valueOf(TrLoc.current_station_code) });
		dbOpener.closeDB();
		return true;
	}
	
	/**
	 * Counts entries whose jid equals the update's jid exactly, whatever their station.
	 */
	public int getLocationCount(ServerTrainUpdate TrLoc)
	{
		SQLiteDatabase db = dbOpener.openWritableDB();
		String countQuery = "SELECT * FROM location_table WHERE jid= ?";
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(TrLoc.jid) });
		int nCount = cursor.getCount();
		cursor.close();
		dbOpener.closeDB();
		return nCount;
	}


	
}
