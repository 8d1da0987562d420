/*
 * Persists queued network requests in the Network_Cache SQLite table and reads, counts and removes
 * them. Each method opens the database through the shared DBOpener, does one insert, query or
 * delete, and closes it before returning, so no connection is held between calls. Rows are keyed
 * by seq_no: the fetch methods copy it into RequestId, DeleteRequest takes that value to remove
 * one specific row, and DeleteOldestRequest removes the row with the lowest seq_no.
 */
package com.torlavik.omitraapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.ArrayList;

public class DbNetworkCache {
	
	private static final String TAG = DbNetworkCache.class.getSimpleName();

	DBOpener dbOpener = DBOpener.getDB();
	/**
	 * Stamps the row with CommFunc.currentTime() instead of any time carried on the request, and
	 * returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long AddToCache(Constants.OmitraCacheRequest cacheRequest) {

		SQLiteDatabase db = dbOpener.openWritableDB();
		
		ContentValues values = new ContentValues();
		values.put("request_type", cacheRequest.RequestType);
		values.put("request_url", cacheRequest.RequestUrl);
		values.put("request_parameter", cacheRequest.RequestParameter);
		values.put("status", cacheRequest.Status);
		values.put("no_trials", cacheRequest.No_Trials);
		values.put("time_stamp", CommFunc.currentTime());
		values.put("request_id", cacheRequest.RequestId);
		long insertId = db.insert("Network_Cache", null,
				values);
		dbOpener.closeDB();	
		return insertId;
	}
	
	public Constants.OmitraCacheRequest FetchFromCache(){
		Constants.OmitraCacheRequest cacheRequest = new Constants.OmitraCacheRequest();
		SQLiteDatabase db = dbOpener.openWritableDB();
		// Queries every row with no ordering, so the request returned is whichever row SQLite
		// yields first; an empty table gives null.
		Cursor cursor = db.query(false, "Network_Cache",
				null, null, null, null, null, null, null);
		if (!cursor.moveToFirst()){
			cursor.close();
			dbOpener.closeDB();
			return null;
		}
		cacheRequest.RequestType = cursor.getString(cursor
				.getColumnIndex("request_type"));
		cacheRequest.RequestUrl = cursor.getString(cursor
				.getColumnIndex("request_url"));
		cacheRequest.RequestParameter = cursor.getString(cursor
				.getColumnIndex("request_parameter"));	
		cacheRequest.Status = cursor.getString(cursor
				.getColumnIndex("status"));
		cacheRequest.No_Trials = cursor.getInt(cursor
				.getColumnIndex("no_trials"));
		// RequestId is filled from seq_no here, which is the key DeleteRequest expects.
		cacheRequest.RequestId = cursor.getLong(cursor
				.getColumnIndex("seq_no"));
		cursor.close();
		dbOpener.closeDB();
		return cacheRequest;
	}

	/**
	 * An empty table gives null rather than an empty list, so callers must check for null before
	 * iterating.
	 */
	public ArrayList<Constants.OmitraCacheRequest> FetchRequests() {
	
		ArrayList<Constants.OmitraCacheRequest> RequestList = new ArrayList<Constants.OmitraCacheRequest>();
		SQLiteDatabase db = dbOpener.openWritableDB();
		String rawQuery = "SELECT * FROM Network_Cache;";
		Cursor cursor = db.rawQuery(rawQuery, null);
		
		if (!cursor.moveToFirst()){
			cursor.close();
			dbOpener.closeDB();
			return null;
		}
		while (!cursor.isAfterLast()) {
			
			Constants.OmitraCacheRequest cacheRequest = new Constants.OmitraCacheRequest();
			cacheRequest.RequestType = cursor.getString(cursor
					.getColumnIndex("request_type"));
			cacheRequest.RequestUrl = cursor.getString(cursor
					.getColumnIndex("request_url"));
			cacheRequest.RequestParameter = cursor.getString(cursor
					.getColumnIndex("request_parameter"));

			cacheRequest.Status = cursor.getString(cursor
					.getColumnIndex("status"));
			cacheRequest.No_Trials = cursor.getInt(cursor
					.getColumnIndex("no_trials"));	
			cacheRequest.RequestId = cursor.getLong(cursor
					.getColumnIndex("seq_no"));
			RequestList.add(cacheRequest);
			cursor.moveToNext();
		}
		cursor.close();
		dbOpener.closeDB();
		return RequestList;
	}
	
	public boolean DeleteOldestRequest(){
		SQLiteDatabase db = dbOpener.openWritableDB();
		// Removes the row with the lowest seq_no. Returns true only when a row was removed.
		int deleted = db.delete("Network_Cache",
				"seq_no = (SELECT MIN(seq_no) FROM Network_Cache)", null);
		dbOpener.closeDB();
		return deleted > 0;
	}
	
	public boolean DeleteRequest(long ReqId){
		SQLiteDatabase db = dbOpener.openWritableDB();
		// ReqId is a long, so concatenating it yields a numeric literal; the method returns true
		// whether or not any row matched.
		String query = "DELETE FROM Network_Cache WHERE seq_no = " + ReqId ;
		db.execSQL(query);		
		dbOpener.closeDB();
		return true;
	}
	
	public int getCacheCount(String msgType){
		SQLiteDatabase  dbObjects = dbOpener.openWritableDB();
	    // LIKE with a bound argument matches ASCII letters ignoring case and treats % and _ in
	    // msgType as wildcards; the count is the cursor's row count, not a COUNT query.
	    String countQuery = "SELECT * FROM Network_Cache WHERE request_type LIKE ?;";
	    int count = 0;
	    Cursor c = dbObjects.rawQuery(countQuery, new String[] { String.valueOf(msgType) });	    
	    if(c != null){	    	
	    	count = c.getCount();	 	    	
	    	c.close();
			dbOpener.closeDB();
	    	return count;
	    }else{
	    	c.close();
			dbOpener.closeDB();
	    	return 0;
	    }	    
	}
	
	/**
	 * Counts every row regardless of request type by loading all rows and reading the cursor's row
	 * count.
	 */
	public int getCacheCount(){
		SQLiteDatabase  dbObjects = dbOpener.openWritableDB();
	    String countQuery = "SELECT * FROM Network_Cache;";
	    int count = 0;
	    Cursor c = dbObjects.rawQuery(countQuery, null);	    
	    if(c != null){	    	
	    	count = c.getCount();	 	    	
	    	c.close();
			dbOpener.closeDB();
	    	return count;
	    }else{
	    	c.close();
			dbOpener.closeDB();
	    	return 0;
	    }	    
	}

}
