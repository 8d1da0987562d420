/*
 * Asks the server for a chat room's group id, then either opens that room or loads its messages.
 * getChatRoomGroupId saves its arguments in static fields and queues a POST. The shared listener
 * reads those fields when the reply arrives, so they describe the most recent call. On status 200
 * the id goes into one of two preferences, chosen by callFromFlag, and on to the chat screen or to
 * SVChatRoomMsg.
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
import com.torlavik.omitraapp.contents.Constants.ChatRoomGroupId;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVChatRoomGroupId {	
	    private static final String TAG = SVChatRoomGroupId.class.getSimpleName();
		private static ChatRoomGroupId chatRoomGroupId;
		private static Context con;
		/**
		 * Set by the latest call and read by the listener: roomCategory becomes the screen's
		 * category extra, GroupName its GroupName extra, and CallFromFlag picks the branch.
		 */
		static String roomCategory;
		static String GroupName;
		static String CallFromFlag;
		static Listener<String> listener = new Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    	CommFunc.StopProgressBar();
				Log.i(TAG,response);
			    Gson gson = new Gson();
		
			    try{
			    	chatRoomGroupId = gson.fromJson(response, ChatRoomGroupId.class);
			    }catch(Exception e){
			    	Log.d(TAG, " Parsed Info"+e);
			    	return;
			    }
			    if (chatRoomGroupId == null) {
			            return;
			    }
			    // Any status other than 200 shows the server's msg instead.
			    if(chatRoomGroupId.status == 200){			    
					// The screen-opening path stores the id with setGroupIdChatroom; the
					// "GetGroupId" path stores it with setGroupIdChatroomAct and fetches the
					// messages instead.
					if(!CallFromFlag.equalsIgnoreCase("GetGroupId")){
							CommPref.setGroupIdChatroom(chatRoomGroupId.group_id);
							Intent i1=new Intent(con,ChatRoomMsg.class);
							i1.putExtra("GroupId", chatRoomGroupId.group_id);
							i1.putExtra("GroupName", GroupName);
							i1.putExtra("category", roomCategory);
							con.startActivity(i1);
					}else{
						CommPref.setGroupIdChatroomAct(chatRoomGroupId.group_id);
						SVChatRoomMsg.getAllChatRoomMsg(con, chatRoomGroupId.group_id);
					}
			    }else{
			    	CommFunc.showToastMsg(chatRoomGroupId.msg);
			    }
		}};
		static ErrorListener errorListener = new ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	// The toast appears for every failure, with or without a server response.
		    	CommFunc.StopProgressBar();
		    	CommFunc.showToastMsg("Some network error, Please Try Again");
		    	if (error.networkResponse != null) {
					Log.d(TAG, "Error Response code: ");
		    	}
		    }
		};
		/* Requests the group id of a chat room.
		category - sent as group_type
		value - sent as group_name
		type - passed on to the chat room screen as its category
		callFromFlag - "GetGroupId" only loads the room's messages; anything else opens the chat room screen
		*/
		public static void getChatRoomGroupId(Context curCon, final String category, final String value , final String type, final String callFromFlag) {			
			con = curCon;
			roomCategory = type;
			GroupName = value;
			CallFromFlag = callFromFlag;
			// The progress bar is shown only for the screen-opening path, though the listener
			// stops it on both; callFromFlag must not be null.
			if(!CallFromFlag.equalsIgnoreCase("GetGroupId")){
				CommFunc.StartProgressBar("Please Wait..", curCon);
			}
			StringRequest strObjRequest = new StringRequest(Request.Method.POST,  "https://server.trainapp.example/railchat/getgroupid", listener, errorListener) {
				@Override
				protected Map<String,String> getParams(){
					Map<String,String> params = new HashMap<String, String>();			       	
					params.put("device_id",CommFunc.getAndroidId());
					params.put("uid", CommFunc.getUID());
					// category is sent as group_type and value as group_name; type is kept only
					// for the screen.
					params.put("group_type",category);
					params.put("group_name", value);
					params.put("referral_id", CommPref.getReferralId());					
					Log.i(TAG, "Chat Room group id params"+params);
					return params;  } 
            }; // Start the request.
            SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG); }
	}
