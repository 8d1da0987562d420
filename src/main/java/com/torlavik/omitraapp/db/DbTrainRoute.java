/*
 * Caches each train's route as JSON in TRAINROUTE_TABLE and derives journey progress from it. Add
 * replaces any stored route for the train number, Get parses it back into
 * Constants.TrainRouteResponse with Gson, and the other methods call Get and scan the route's
 * stations by code, trimmed and compared ignoring case. getJourneyUpdate turns stored cumulative
 * distances into a percentage of the passenger's own leg and picks the previous and next stations
 * around the current one.
 */
package com.torlavik.omitraapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.ReservationType;

import java.util.List;

public class DbTrainRoute {

	private static final String TAG = DbTrainRoute.class.getSimpleName();

	DBOpener dbOpener = DBOpener.getDB();

	/**
	 * isRoutePresent and Delete each open and close the database before this method opens it
	 * again, so an older row for the same train is removed before the new one is inserted.
	 */
	public void Add(String trainNum, String trainRouteJson) {
	

		if (isRoutePresent(trainNum)) {			
			Delete(trainNum);

		}
		SQLiteDatabase db = dbOpener.openWritableDB();
		ContentValues values = new ContentValues();
		values.put("TRAIN_NO", trainNum);
		values.put("TRAIN_ROUTE_JSON", trainRouteJson);
		values.put("CREATE_TIME", CommFunc.currentTime());
		long insertId = db.insert("TRAINROUTE_TABLE",
				null, values);

	
		Log.d(TAG, Long.toString(insertId));

		dbOpener.closeDB();
	}

	/**
	 * Returns null when no row matches and also when the stored JSON fails to parse, since
	 * train_route stays null after the caught exception.
	 */
	public Constants.TrainRouteResponse Get(String trainNum){

		Gson gson = new Gson();
		Constants.TrainRouteResponse train_route = null;

		SQLiteDatabase db = dbOpener.openWritableDB();
		String rawQuery = "SELECT * FROM TRAINROUTE_TABLE WHERE TRAIN_NO LIKE ?";
		Cursor cursor;
		cursor = db.rawQuery(rawQuery, new String[] { String.valueOf(trainNum) });
		if (!cursor.moveToFirst()) {
			cursor.close();
			dbOpener.closeDB();
			return null;
		} 		
		String jsonTrainRoute = new String(cursor.getString(cursor
				.getColumnIndex("TRAIN_ROUTE_JSON")));
		try {		
			train_route = gson.fromJson(jsonTrainRoute, Constants.TrainRouteResponse.class);
		} catch (Exception e) {
			Log.d(TAG, " Exception" + e);
		}

		cursor.close();
		dbOpener.closeDB();

		return train_route;

	}
	public void Delete(String trainNum) {
		SQLiteDatabase db = dbOpener.openWritableDB();
		String  trainRouteTable = "DELETE FROM TRAINROUTE_TABLE WHERE TRAIN_NO= ?";
		db.execSQL(trainRouteTable, new Object[] { String.valueOf(trainNum) });
		dbOpener.closeDB();
	}

	/**
	 * Returns null when no route is cached. A distance of 0 or -1 means no live distance, so
	 * progress is taken from the current station's stored distance instead. Example: source at
	 * 100, destination at 300 and distance 200 give (200-100)/(300-100)*100 = 50.
	 */
	public Constants.JourneyUpdate getJourneyUpdate(String trainNum, String CurrentStation, String UserSrcStation, String UserDestStation, boolean unkwnStn, int distance) {

		Constants.JourneyUpdate JU = new Constants.JourneyUpdate();
		Constants.TrainRouteResponse resp = Get(trainNum);
		if(resp == null){
			return null;
		}
		List<Constants.TrainRoute> route = resp.train.route;
		Constants.TrainRoute currentStationRoute = new Constants.TrainRoute();
		Constants.TrainRoute prevStationRoute = new Constants.TrainRoute();
		Constants.TrainRoute nextStationRoute = new Constants.TrainRoute();
		Constants.TrainRoute srcStationRoute = new Constants.TrainRoute();
		Constants.TrainRoute destStationRoute = new Constants.TrainRoute();		
		// Defaults kept when the current station is not found: previous is the first stop and next
		// is the last.
		prevStationRoute = route.get(0);
		nextStationRoute = route.get(route.size()-1);
  double journeyCompleted =0.0;
		for(int st_count=0; st_count < route.size(); st_count++){
			route.get(st_count).distance.split(" ");
			if (route.get(st_count).station.code.trim().equalsIgnoreCase(CurrentStation)){
				currentStationRoute = route.get(st_count);			

				// Next moves forward only when the current stop lies before the second-to-last, so
				// at the last two stops next stays the final station.
				if (st_count < route.size() - 2){
					nextStationRoute = route.get(st_count + 1);
				}

				// Previous changes only from the third stop on; when unkwnStn is true it becomes
				// the current stop itself.
				if(st_count > 1){
					if (unkwnStn == true){
						prevStationRoute = route.get(st_count);
					}else{
						prevStationRoute = route.get(st_count - 1);
					}

				}							
			}

			if (route.get(st_count).station.code.trim().equalsIgnoreCase(UserSrcStation)){					
				srcStationRoute = route.get(st_count);
			}

			if (route.get(st_count).station.code.trim().equalsIgnoreCase(UserDestStation)){					
				destStationRoute = route.get(st_count);
			}
		}

		try{	


			if (distance != -1 && distance != 0){
			
				// The last three characters of each distance string are dropped before parsing;
				// any non-numeric text left over throws NumberFormatException, which the catch
				// below does not handle.
				double srcDistance =  Double.parseDouble ( srcStationRoute.distance.substring(0, srcStationRoute.distance.length()-3));
				double destDistance =  Double.parseDouble(destStationRoute.distance.substring(0, destStationRoute.distance.length()-3));
				journeyCompleted = (distance-srcDistance)/(destDistance-srcDistance)*100;
				
				
			}else{
				
				double currentDistance =  Double.parseDouble ( currentStationRoute.distance.substring(0, currentStationRoute.distance.length()-3));
				double srcDistance = Double.parseDouble (srcStationRoute.distance.substring(0, srcStationRoute.distance.length()-3));
				double destDistance = Double.parseDouble(destStationRoute.distance.substring(0, destStationRoute.distance.length()-3));
				journeyCompleted = (currentDistance-srcDistance)/(destDistance-srcDistance)*100;
			}
		}catch(NullPointerException ne){
			Log.e(TAG, ne.toString());
		}		
		JU.journey_completed = journeyCompleted;
		JU.next_st = nextStationRoute.station.name;
		JU.next_st_time = nextStationRoute.arrival_time;
		JU.prev_st = prevStationRoute.station.name;
		JU.next_st_code = nextStationRoute.station.code;
		return JU;
	}

	private boolean isRoutePresent(String trainNum) {
		SQLiteDatabase db = dbOpener.openWritableDB();

		Cursor cursor1 = db.rawQuery("SELECT * FROM TRAINROUTE_TABLE WHERE TRAIN_NO LIKE ?" , new String[] { String.valueOf(trainNum) });
		Log.e("isRoutePresent", Integer.toString(cursor1.getCount()));
		int state = cursor1.getCount();
		dbOpener.closeDB();
		cursor1.close();
		return state>0;


	}

	/**
	 * True when the reported current station code appears anywhere in the cached route; false for
	 * a null location, no cached route or a null route list.
	 */
	public boolean isLocPresentInRoute(Constants.ServerTrainUpdate curLoc, String trainNum) {
		if (curLoc == null) return false;
		Constants.TrainRouteResponse resp = Get(trainNum);
		if(resp == null){
			return false;
		}
		List<Constants.TrainRoute> route = resp.train.route;

		if( route!= null) {
			for(int index=0; index< route.size(); index++)
			{
				if (route.get(index).station.code.trim().equalsIgnoreCase(curLoc.current_station_code.trim()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Once the current station appears in trainNum's route, parses pnr_response, loads the route
	 * cached for the PNR's train number and returns that station's no field as an int. Returns 0
	 * for a null location, a missing route for either train, a PNR that fails to parse or parses
	 * to null, or a station not on the route.
	 */
	public int LocPresentInRouteCount(Constants.ServerTrainUpdate curLoc, String trainNum, String pnr_response ) {
				
		if (curLoc == null) return 0;
		Constants.TrainRouteResponse resp = Get(trainNum);
		if (resp == null) return 0;
		
		List<Constants.TrainRoute> route = resp.train.route;
		
		for(int index=0; index< route.size(); index++)
		{			
			if (route.get(index).station.code.trim().equalsIgnoreCase(curLoc.current_station_code.trim())){				
				Constants.PNRStatusResponse pnrStatus =  new Constants.PNRStatusResponse();
				Gson gson = new Gson();
				try {
					pnrStatus = gson.fromJson(pnr_response, Constants.PNRStatusResponse.class);
					if (pnrStatus == null) return 0;}
				catch (Exception e) {
					Log.d(TAG, " PNR Parse failed " + e);
					return 0;
				}
				
				DbTrainRoute dbTrainRoute = new DbTrainRoute();
				Constants.TrainRouteResponse trainRouteResp = dbTrainRoute.Get(pnrStatus.pnr_status.train_num);
				if(trainRouteResp == null) return 0;
				Constants.TrainDetails details = trainRouteResp.train;
				List<Constants.TrainRoute> trainRouteData = details.route;		
				
				ReservationType rt = new ReservationType();		
	    		
				// Whitespace is stripped from inside the station code as well as from its ends
				// before the lookup.
				Constants.TrainRoute routeCurr  = rt.GetStationInfo(curLoc.current_station_code.trim().replaceAll("\\s+",""), trainRouteData); 
	    		
				if (route != null) {		
					return Integer.parseInt(routeCurr.no);
				}
			}
		}
		return 0;

	}
}
