/*
 * Turns a seat number and class code into a berth or seat code by taking the number modulo the
 * length of that class's repeating seat pattern. It also reads details out of a PNR status JSON by
 * matching it against a train route stored through DbTrainRoute. The two getSeatPosition methods
 * parse the number into the SeatNumber field and pick a mapper. The three PNR methods each parse
 * the JSON with Gson, load the route by train number and find a station with GetStationInfo, which
 * GetDistace also uses.
 */
package com.torlavik.omitraapp.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants.PNRStatusResponse;
import com.torlavik.omitraapp.contents.Constants.TrainRoute;
import com.torlavik.omitraapp.contents.Constants.TrainRouteResponse;
import com.torlavik.omitraapp.db.DbTrainRoute;

import java.util.List;

public class ReservationType {
    private static final String TAG = ReservationType.class.getSimpleName();
	/**
	 * Overwritten by each parse in the two getSeatPosition methods and passed straight to the
	 * mapper.
	 */
	int SeatNumber;
	/**
	 * Pattern length per class; SL seat 15 gives 15 % 8 = 7, the seventh place of its pattern.
	 */
	int seatsSL = 8;
	int seats3A = 8;
	int seats2A = 6;
	int seats1A = 8;
	int seatsGR = 9;
	
	String upperBerth="UB";
	String middleBerth="MB";
	String lowerBerth="LB";	
	String sideUpper="SU";
	String sideLower="SL";
	String sideMiddle="SM";
	String AisleSeat="AS";
	String WindowSeat="WS";
	/* Input : resType ("3A","2A","SL","1A") and seatNum
	 * Return String - "UB" Upper Berth ,"MB" Middle Berth ,"LB" Lower Berth , "SU" Side upper ,
	 * "SL" Side lower
	 * 		1A - "AS" Aisle seat or "WS" Window seat
	 * Returns an empty string if the seat number is not numeric.
	 * */
		public String getSeatPosition(String resType, String seatNums) {
			// A non-numeric seat number returns "" at once; null does too, since Integer.parseInt
			// throws NumberFormatException for it.
			String berthType="";
			try{
				SeatNumber = Integer.parseInt(seatNums);
			}catch(NumberFormatException e){
				return berthType;
			}
			berthType = new String();
			// Substring match on the upper-cased type in this order, so "3AC" still picks 3A. SL
			// and 3A share resSL's pattern, a type matching none of the four returns "", and
			// resType must not be null.
			if(resType.toUpperCase().contains("SL")){
				berthType=resSL(SeatNumber);
			}else if(resType.toUpperCase().contains("3A")){
				berthType=resSL(SeatNumber);
			}else if(resType.toUpperCase().contains("2A")){
				berthType=resSL2A(SeatNumber);
			}else if(resType.toUpperCase().contains("1A")){	
				berthType=resSL1A(SeatNumber);
			}
			return berthType;
		}
		public String getSeatPositionGaribRath(String seatNums) {	
			String berthType = "";
			try{
				SeatNumber = Integer.parseInt(seatNums);
			}catch(NumberFormatException e){
				return berthType;
			}
			berthType = new String();
			// Nine-seat pattern with a side-middle berth: seat 17 gives 17 % 9 = 8, "SM", and seat
			// 18 gives 0, "SU".
			int seatPos = SeatNumber%seatsGR;
			if(1 == seatPos || 4 == seatPos){
				berthType = lowerBerth;
			}else if(2 == seatPos || 5 == seatPos){
				berthType = middleBerth;
			}else if (3 == seatPos || 6 == seatPos){
				berthType = upperBerth;
			}else if(7 == seatPos){
				berthType = sideLower;
			}else if(0 == seatPos){
				berthType = sideUpper;
			}else if (8 == seatPos){
				berthType = sideMiddle;
			}
			return berthType;
		}
		/*SL / 3A*/
		public String resSL(int seatNums){
			String berthType = new String(lowerBerth);
			// Seat 15 gives 15 % 8 = 7, "SL", and seat 24 gives 0, "SU". A negative number leaves
			// a negative remainder, matches no branch and keeps the "LB" default.
			int seatPos = seatNums%seatsSL;
			if(1 == seatPos || 4 == seatPos){
				berthType = lowerBerth;
			}else if(2 == seatPos || 5 == seatPos){
				berthType = middleBerth;
			}else if (3 == seatPos || 6 == seatPos){
				berthType = upperBerth;
			}else if(7 == seatPos){
				berthType = sideLower;
			}else if(0 == seatPos){
				berthType = sideUpper;
			}
			return berthType;
		}
		/*		2A - 
				LB  1 3
				UB  2 4
				side lower SL 5
				Side upper SU 0*/
		public String resSL2A(int seatNums){
			String berthType = new String();
			// Seat 11 gives 11 % 6 = 5, side lower; the default here is "", so negative numbers
			// return empty.
			int seatPos = seatNums%seats2A;
			if(1 == seatPos || 3 == seatPos){
				berthType = lowerBerth;
			}else if(2 == seatPos || 4 == seatPos){
				berthType = upperBerth;
			}else if(5 == seatPos){
				berthType = sideLower;
			}else if(0 == seatPos){
				berthType = sideUpper;
			}
			return berthType;
		}
		/*1A - 
				Window  1 4 5 0
				Aisle   2 3 6 7*/
		public String resSL1A(int seatNums){
			// Seat 13 gives 13 % 8 = 5, a window seat.
			int seatPos = seatNums%seats1A;
			String berthType = new String();
			if(1 == seatPos || 4 == seatPos){
				berthType = WindowSeat;
			}else if(2 == seatPos || 3 == seatPos){
				berthType = AisleSeat;
			}else if(0 == seatPos || 5 == seatPos){
				berthType = WindowSeat;
			}else if(6 == seatPos || 7 == seatPos){
				berthType = AisleSeat;
			}
			return berthType;
		}
		/**
		 * Returns {coach, seat, status}. For "CNF" the coach and seat come from booking_status,
		 * which must hold a comma since index 1 is read unchecked; waiting-list and RAC statuses
		 * come back as the coach with an empty seat.
		 */
		public String[] getSeatNo(String booking_status, String current_status) {
			String coach_no,seat_no;
			String status[];
			if(current_status.equalsIgnoreCase("CNF")){
				status = booking_status.split(",");
				coach_no = status[0];
				seat_no = status[1];
			}else if(current_status.toUpperCase().contains("W/L")){
				coach_no = current_status;
				seat_no = "";
			}else if(current_status.toUpperCase().contains("RAC")){
				coach_no = current_status;
				seat_no = "";
			}else if(current_status.toUpperCase().contains("Can")){
				coach_no = current_status;
				seat_no = "";
			}else{// Sample case : A3 , 63 	
				// The returned status becomes "CNF": "A3 , 63" gives coach "A3 " and seat " 63",
				// not trimmed. Without a comma the whole status is the coach and the seat is
				// empty.
				if(current_status.contains(",")){					
					status = current_status.split(",");
					current_status="CNF";
					coach_no = status[0];
					seat_no = status[1];
				}else if(current_status.contains(",")){					
					status = current_status.split(",");
					current_status="CNF";
					coach_no = status[0];
					seat_no = status[1];
				}else{
					status = current_status.trim().split(" ");
					coach_no = current_status;
					seat_no = "";
				}
			}
			return new String[] {coach_no,seat_no,current_status};
		}
		/* PNR response JSON is sent to this function so that from
		 * the stored train route the train departure time
		 * (departure time of the first station) is read
		 * */
		public String getTrainDepatureTime(String pnr_response) {
			// Returns null when the JSON does not parse, parses to null, or no route is stored for
			// the trimmed train number. Otherwise it returns the departure time of the first route
			// entry, so a stored route must have at least one entry.
			Gson gson = new Gson();
			PNRStatusResponse pnrStatus;
			try{
				pnrStatus = gson.fromJson(pnr_response, PNRStatusResponse.class);
				if(pnrStatus == null){
					return null;
				}
		    }catch(Exception e){
		    	Log.d(TAG, " Parsed Info"+e);
		    	return null;
		    }
			DbTrainRoute dbTrainRoute = new DbTrainRoute();
			TrainRouteResponse trainRouteResp;
			trainRouteResp = dbTrainRoute.Get(pnrStatus.pnr_status.train_num.trim());
			if(trainRouteResp==null){
				return null;
			}else{
				com.torlavik.omitraapp.contents.Constants.TrainDetails td = trainRouteResp.train;
				return td.route.get(0).departure_time;
			}
		}
		/* PNR response JSON is sent to this function so that from
		 * the stored train route
		 * 1. Boarding point route entry is read
		 * */
		public TrainRoute GetBoardingDeparture(String pnr_response) {
			// Same parse and route lookup, then the boarding station's entry; the
			// NullPointerException catch turns missing train, route or boarding point fields into
			// null.
			Gson gson = new Gson();
			PNRStatusResponse pnrStatus;
			try{
				pnrStatus = gson.fromJson(pnr_response, PNRStatusResponse.class);
				if(pnrStatus == null){
					return null;
				}
		    }catch(Exception e){
		    	Log.d(TAG, " Parsed Info"+e);
		    	return null;
		    }
			DbTrainRoute dbTrainRoute = new DbTrainRoute();
			TrainRouteResponse trainRouteResp;
			trainRouteResp = dbTrainRoute.Get(pnrStatus.pnr_status.train_num.trim());
			if(trainRouteResp!=null){
				try{
					com.torlavik.omitraapp.contents.Constants.TrainDetails td = trainRouteResp.train;
					List<TrainRoute> trainRouteData = td.route;							
					// All whitespace is removed, not just the ends, so "AB C" matches a station
					// coded "ABC".
					return GetStationInfo(pnrStatus.pnr_status.boarding_point.code.
							trim().replaceAll("\\s+",""),trainRouteData);
				}catch(NullPointerException npe){
				}
			}
			return null;
		}
		/* PNR response JSON is sent to this function so that from
		 * the stored train route
		 * 1. Route entry of the reservation-upto station is read
		 * */
		public TrainRoute GetArrivalTime(String pnr_response) {
			// Same steps for the reservation_upto station, with no NullPointerException catch, so
			// reservation_upto and the stored route's train must be present; a null code returns
			// null.
			Log.i(TAG,""+ pnr_response);
			Gson gson = new Gson();
			PNRStatusResponse pnrStatus;
			try{
				pnrStatus = gson.fromJson(pnr_response, PNRStatusResponse.class);
				if(pnrStatus == null){
					return null;
				}
		    }catch(Exception e){
		    	Log.d(TAG, " Parsed Info"+e);
		    	return null;
		    }
			DbTrainRoute dbTrainRoute = new DbTrainRoute();
			TrainRouteResponse trainRouteResp;
			trainRouteResp = dbTrainRoute.Get(pnrStatus.pnr_status.train_num);
			if(trainRouteResp!=null){
				com.torlavik.omitraapp.contents.Constants.TrainDetails td = trainRouteResp.train;
				List<TrainRoute> trainRouteData = td.route;
					if(pnrStatus.pnr_status.reservation_upto.code!=null){
					Log.i(TAG,"Code "+ pnrStatus.pnr_status.reservation_upto.code);
					return GetStationInfo(pnrStatus.pnr_status.reservation_upto.code.trim().replaceAll("\\s+",""),trainRouteData);
				}else{
					Log.i(TAG,"Code else"+ pnrStatus.pnr_status.reservation_upto.code);
					return null;
				}
			}
			return null;
		}
		/**
		 * Returns the first entry whose station code equals stationCode ignoring case, or null
		 * when none does; each entry needs a non-null station.
		 */
		public TrainRoute GetStationInfo(String stationCode, List<TrainRoute> trainRouteData) {
			for(int i=0;i<trainRouteData.size();i++){						
				if(trainRouteData.get(i).station.code.equalsIgnoreCase(
						stationCode)){
					return trainRouteData.get(i);
				}
			}
			return null;
		}
		/**
		 * -1 means no route is stored, staCode is null, or the station is not on the route; 0
		 * means the number part did not parse.
		 */
		public int GetDistace(String train_num , String staCode) {
			DbTrainRoute dbTrainRoute = new DbTrainRoute();
			TrainRouteResponse trainRouteResp = dbTrainRoute.Get(train_num.trim());
			String distance;
			if(trainRouteResp!=null && staCode!=null){
				com.torlavik.omitraapp.contents.Constants.TrainDetails td = trainRouteResp.train;
				List<TrainRoute> trainRouteData = td.route;
				TrainRoute trr= GetStationInfo(staCode.trim().replaceAll("\\s+",""),trainRouteData);
				if(trr==null)
					return -1;
				// Spaces go before the suffix is cut, so "123 km" becomes "123km", then 123; a
				// value shorter than two characters makes substring throw.
				distance = trr.distance.trim().replaceAll("\\s+","");
				try{
					// distance carries a two-character unit suffix
					return Integer.parseInt(distance.substring(0, distance.length()-2));
				}catch(NumberFormatException e){
					return 0;
				}
			}else{
				return -1;
			}
		}		
	}
