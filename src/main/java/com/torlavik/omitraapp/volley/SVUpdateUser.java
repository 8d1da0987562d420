/*
 * Sends the user's edited profile to the server and opens the main screen when it is accepted.
 * UpdateUser stores the context statically and queues a POST with the form fields. The Facebook
 * id, token and expiry, the device id and the verification flag are read from preferences when
 * Volley builds the body. The static listener parses into userResponse. A 200 status starts
 * OMitra, and anything else shows the generic network-failure toast. The error listener only stops
 * the progress bar and logs.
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
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVUpdateUser {
	private static final String TAG = SVUpdateUser.class.getSimpleName();

	private static Context con;
	static String gcmRegId;
	static Preferences mPreferences;
	public static Constants.RegistrationResponse userResponse;

	/**
	 * Arguments are final so the anonymous request's getParams can read them later.
	 */
	public static void UpdateUser(final String fName, final String lName, final String email,
			final String mobileNum, final String gender, final String dob, final String city, 
			final String profession, Context curCon){

		con = curCon;
		StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://server.railmate.example/user/updateuser",
				listener, errorListener){
			@Override
			protected Map<String, String> getParams(){		

				Map<String, String> params = new HashMap<>();

				params.put("first_name", fName);
				params.put("last_name", lName);
				params.put("email_id", email);
				params.put("mobile_no", mobileNum);
				params.put("fbid", CommPref.getFBIDPref());
				params.put("fb_access_token",CommPref.getTokenPref());
				// The stored expiry is a long, sent as its decimal text, for example 3600 becomes
				// "3600".
				params.put("fb_access_expires", Long.toString(CommPref.getExpiresPref()));
				params.put("gender", gender);
				params.put("dob", dob);
				params.put("profession", profession);
				params.put("city",  city);
				params.put("device_id", CommFunc.getAndroidId());
				// The verification flag is an int sent as text, for example 1 becomes "1".
				params.put("mobile_no_verified", Integer.toString(CommPref.getVerificationDonePref()));

				return params;
			}

		};

		//add the request to the queue
		Log.d(TAG, " Add request in queue");
		SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
	}
	static Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {

			CommFunc.StopProgressBar();
			Log.d(TAG, "### Registration RESPONSE ###");
			Log.d(TAG, response);

			Gson gson = new Gson();
				try {
				// An empty body yields null here, which falls to the failure toast below rather
				// than throwing.
				userResponse = gson.fromJson(response, Constants.RegistrationResponse.class);
			} catch (Exception e) {
				Log.d(TAG, " Parsed failed: "  + e);
				CommFunc.showToastMsg(R.string.generic_network_fail);
				return;
			}

			// Handle the response based on status_code.
			if(userResponse != null && "200".equalsIgnoreCase(userResponse.status_code)){
				// proceed to main page
				con.startActivity(new Intent(con,OMitra.class));				
			}else{
				CommFunc.showToastMsg(R.string.generic_network_fail);
			}
			
		}
	};

	static Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Stops the progress bar for every error, but logs only when the server sent an HTTP
			// response; no toast is shown here.
			CommFunc.StopProgressBar();
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				Log.d(TAG, "Error Response code: ");
			}
		}
	};	
}
