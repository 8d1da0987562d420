/*
 * Fetches chat room suggestions for a category and search text and hands the raw JSON to the app
 * in an UPDATE_CHAT_ROOM_LIST broadcast limited to holders of Constants.OWN_BROADCAST.
 * getAllChatRoomList saves its arguments in static fields for the listener. When the server
 * returns no rooms, the listener also asks SVChatRoomGroupId for a group id named after the search
 * text, which opens that room.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.Constants.ChatRoomList;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVChatRoomList {	
	    private static final String TAG = SVChatRoomList.class.getSimpleName();
		private static ChatRoomList chatroomlist;
		static Context con;
		/**
		 * Written by each call and read by the listener on reply, so they reflect the most recent
		 * request.
		 */
		static String searchText = "";
		static String roomtype = "";
		static String roomcateg = "";
		static Listener<String> listener = new Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    	CommFunc.StopProgressBar();
				Log.i(TAG,response);
			    Gson gson = new Gson();
		
			    try{
			    	chatroomlist = gson.fromJson(response, ChatRoomList.class);
			    }catch(Exception e){
			    	Log.d(TAG, " Parsed Info"+e);
			    	return;
			    }
			    if (chatroomlist == null) {
			            return;
			    }
			    if(chatroomlist.status_code.equalsIgnoreCase("200")){
			    	// With an empty result, the group id request gets roomtype as category,
			    	// searchText as group name, roomcateg as the screen category and an empty
			    	// flag, so it takes the screen-opening path; the broadcast is still sent, and
			    	// result must be non-null.
			    	if(chatroomlist.result.size() == 0){
			    		SVChatRoomGroupId.getChatRoomGroupId(con, roomtype, searchText, roomcateg, "");
			    		Intent updateChatRoomList = new Intent("UPDATE_CHAT_ROOM_LIST");
			    		updateChatRoomList.putExtra("ChatRoomList", response);
			    		con.getApplicationContext().sendBroadcast(updateChatRoomList, Constants.OWN_BROADCAST);
			    	}else{
			    		Intent updateChatRoomList = new Intent("UPDATE_CHAT_ROOM_LIST");
			    		updateChatRoomList.putExtra("ChatRoomList", response);
			    		con.getApplicationContext().sendBroadcast(updateChatRoomList, Constants.OWN_BROADCAST);
			    	}
			    }else{
						CommFunc.showToastMsg(""+chatroomlist.msg);		    	
			    }
				
		}};
		static ErrorListener errorListener = new ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	// Failures are only logged; no toast is shown and no progress bar is touched.
		    	if(error.networkResponse != null) {
					Log.d(TAG, "Error Response code: ");
		    	}
		    }
		};
		
		public static void getAllChatRoomList(Context curCon, final String roomtp, final String searchtext, final String category) {
			con = curCon;
			searchText = searchtext;
			roomtype = roomtp;
			roomcateg = category;
			StringRequest strObjRequest = new StringRequest(Request.Method.POST,  "https://server.trainapp.example/railchat/getchatroomsuggestions", listener, errorListener) {
				@Override
				protected Map<String,String> getParams(){
					Map<String,String> params = new HashMap<String, String>();			       	
					params.put("device_id",CommFunc.getAndroidId());
					params.put("uid", CommPref.getUIDPref());					
					params.put("referral_id", CommPref.getReferralId());
					params.put("room_category", roomtp);
					// The captured final parameters are sent, matching the static copies stored by
					// this same call.
					params.put("search_text", searchtext);
					Log.i(TAG, "Chat Room list params"+params);
					return params;  } 
			}; // Start the request.
			SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG); }
	}
