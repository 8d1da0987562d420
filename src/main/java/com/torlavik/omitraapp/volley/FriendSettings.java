/*
 * Sends one friend-setting key and value for this user and device, and on success stores the value
 * as the local friend level. SendChangeRequest records the value in the static frndtatus before
 * queueing the POST. The shared listener reads it back only when status_code is 200, so the
 * preference changes only after the server accepts it. Message and progress-bar handling follow
 * the same status-code rules as the other setting request.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants.ChangeSetting;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class FriendSettings {	
	    private static final String TAG = FriendSettings.class.getSimpleName();
		public static ChangeSetting changesetting;
		private static Context con;
		/**
		 * Shared by all requests: a reply saves whatever value the most recent SendChangeRequest
		 * set.
		 */
		static String frndtatus = "";
		static Listener<String> listener = new Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    Gson gson = new Gson();
		    CommFunc.StopProgressBar();
		    System.out.println("Setting Response " + response);		   
		    try{
		    	changesetting = gson.fromJson(response, ChangeSetting.class);
		    }catch(Exception e){
		    	Log.d(TAG, " Parsed Info"+e);
		    	return;
		    }	    
		    if (changesetting == null) {
		            CommFunc.showToastMsg("Network error !");
		            return;
		    }
			if(changesetting.status_code.equalsIgnoreCase("200")){
				CommFunc.showToastMsg(changesetting.status_msg + "");
				// Saved only on 200; 400, 401 and other codes leave the stored friend level as it
				// was.
				CommPref.setFriendLevel(frndtatus);
				CommFunc.StopProgressBar();
			}else if(changesetting.status_code.equalsIgnoreCase("401")){
				CommFunc.showToastMsg("Network Error !");
			}else if(changesetting.status_code.equalsIgnoreCase("400")){
				CommFunc.showToastMsg("Please try later");
			}else{
				CommFunc.showToastMsg(changesetting.status_msg + "");
			}			
		}};
		static ErrorListener errorListener = new ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	CommFunc.StopProgressBar();
		        // No toast when there is no server response, as on a timeout.
		        if (error.networkResponse != null) {
		            Log.d(TAG, "Error Response code: ");
		            CommFunc.showToastMsg("Network error!! please try again");
		        }
		    }
		};				
		public static void SendChangeRequest(Context curCon, final String type,final String status) {
			
			con = curCon;
			frndtatus = status;
			CommFunc.StartProgressBar("Please wait ...", con);
			StringRequest strObjRequest = new StringRequest(Request.Method.POST,  "https://server.trainapp.example/friend/updatesetting", listener, errorListener) {
				@Override
			    protected Map<String,String> getParams(){
			        Map<String,String> params = new HashMap<String, String>();			       	
			        params.put("uid", CommFunc.getUID());
			        params.put("device_id", CommFunc.getAndroidId());
			        // The caller's type and status travel under the names key and value.
			        params.put("key", type);
			        params.put("value", status);
			        System.out.println("Setting request parameters " + params);
			        return params;  } };			
			System.out.println(" Request:"+strObjRequest.toString());
			// Start the request.
			SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG); }	  }
