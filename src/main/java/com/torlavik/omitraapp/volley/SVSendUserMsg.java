/*
 * Sends one chat message between two passengers and saves it locally once the server accepts it.
 * sendUserMsg reads both passengers from the passenger table and fills sentMsg. It then queues a
 * form POST on the shared Volley queue. The listener belongs to the instance and later reads that
 * same sentMsg and the static context, so each send needs its own instance. On a 200 status the
 * message takes the server's id, is stored, and an "updateMsgAck" broadcast carries the raw reply;
 * any other outcome shows the generic network-failure toast.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.db.DbPassengers;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SVSendUserMsg {
	private static final String TAG = SVSendUserMsg.class.getSimpleName();
	public static OMitraApplication appObj;
	static Context con;
	public Constants.UserMsg sentMsg;
	/**
	 * Static, so it holds the last parsed reply from every instance, and each new reply overwrites
	 * it.
	 */
	public static Constants.ServerUserMsgResponse serverResp;

	public void sendUserMsg(Context con, String sender_uid, final String receiver_uid, String jid, final String msg) {
		SVSendUserMsg.con = con;
		
		appObj = OMitraApplication.getAppObj();
		sentMsg = new Constants.UserMsg();
		
		DbPassengers pTable = new DbPassengers();		
		Constants.Passengers sender   = pTable.getPassengerDetail(sender_uid);
		Constants.Passengers receiver = pTable.getPassengerDetail(receiver_uid);
		
		sentMsg.jid           = appObj.currJID;
		sentMsg.msg           = msg;
		// Temporary id; on success the listener replaces it with the id the server returns, before
		// the row is saved.
		sentMsg.msg_id        = Constants.generateString("ABC", 5);
		sentMsg.receiver_fbid = receiver.fbid;
		sentMsg.receiver_uid  = receiver_uid;
		sentMsg.sender_fbid   = sender.fbid;
		sentMsg.sender_name   = sender.name;
		sentMsg.sender_uid    = sender_uid;
		// The stored copy is stamped by CommFunc.currentDatetime(), while the request's sent_time
		// comes from CommFunc.currentTime() when Volley builds the body.
		sentMsg.sent_time     = CommFunc.currentDatetime();

		Log.i(TAG, msg + receiver_uid +receiver.fbid+ sender_uid);

		StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://server.railmate.example/Msg/usermsg",
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the request body, so the JID, time and device
				// id are read then, not when sendUserMsg ran.
				Map<String, String> params = new HashMap<String, String>();
				params.put("sender_uid",   sender_uid);
				params.put("receiver_uid", receiver_uid);
				params.put("jid",          appObj.currJID);
				params.put("msg",          msg);
				params.put("sent_time",    CommFunc.currentTime());
				params.put("device_id",    CommFunc.getAndroidId());

				Log.i(TAG, "user msg sent" + params);

				return params;
			}
		};
		SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
	}

	/**
	 * An instance field, not static, because it writes to this instance's sentMsg; the error
	 * listener below is shared by all instances.
	 */
	Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.i(TAG, "### UserMsg RESPONSE ###");
			Log.i(TAG, response);

			Gson gson = new Gson();
			try {
				serverResp = gson.fromJson(response, Constants.ServerUserMsgResponse.class);
			} catch (Exception e) {
				Log.d(TAG, " Exception"  + e);
				CommFunc.showToastMsg(R.string.generic_network_fail);
				return;
			}
			// An empty reply makes Gson return null, so the null check sends it to the failure
			// toast along with any non-200 status.
			if(serverResp != null && "200".equalsIgnoreCase(serverResp.status_code)){
				ArrayList<Constants.UserMsg> usr_msg_list=new ArrayList<>();	
				sentMsg.msg_id  =serverResp.msg_id;
				
				DBUserMessages db = new DBUserMessages();
				db.AddUserMsg(sentMsg);

				CommPref.setSentTickFlag(1);
				// Broadcast the sent ack so the UI can update it.
				Intent i3 = new Intent("updateMsgAck");
				i3.putExtra("SentAck", response);
				con.sendBroadcast(i3, Constants.OWN_BROADCAST);
			}else{
				CommFunc.showToastMsg(R.string.generic_network_fail);
			}
			
		}
	};

	/**
	 * Shows the same toast whether or not an HTTP response came back; the status code itself is
	 * not logged.
	 */
	static Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				Log.d(TAG, "Error Response code ");
			}
			CommFunc.showToastMsg(R.string.generic_network_fail);
		}
	};
}
