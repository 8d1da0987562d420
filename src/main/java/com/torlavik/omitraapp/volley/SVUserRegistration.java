/*
 * Registers a new user with the server and sets up local state when the server accepts.
 * NewUserRegistration stores the context, activity and push id statically and queues a POST with
 * the profile, the Facebook token, the app version and the push id. On a 200 status the listener
 * saves the referral id and UID, sets sharing to "all", updates stored PNRs and broadcasts a
 * live-station refresh. It then opens either mobile verification or the main screen. Other
 * outcomes show the generic failure toast, and the error listener only logs.
 */
package com.torlavik.omitraapp.volley;

import android.app.Activity;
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
import com.torlavik.omitraapp.screens.MobileVerification;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVUserRegistration {
	private static final String TAG = SVUserRegistration.class.getSimpleName();
	private static Context con;
	static String gcmRegId;
	static Preferences mPreferences;
	public static Constants.RegistrationResponse userResponse;
	private static Activity activity;

	public static void NewUserRegistration(String fName, String lName, String email, String mobileNum,
			String gender, String dob, String city, String profession, 
			Context curCon, Activity act){
		con = curCon;
		activity = act;
		// Read when the call is made and checked by the listener later; getParams reads the push
		// id again when the body is built.
		gcmRegId = CommFunc.getGCMID();

		StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://server.railmate.example/user/newuser",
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
				params.put("fb_access_expires", Long.toString(CommPref.getExpiresPref()));
				params.put("gender", gender);
				params.put("dob", dob);
				params.put("profession", profession);
				params.put("city",  city);
				// The app version is sent as text, for example 7 becomes "7".
				params.put("app_version", String.valueOf(CommFunc.getAppVersion()));
				params.put("device_id", CommFunc.getAndroidId());
				params.put("gcm_reg_id", CommFunc.getGCMID());
				params.put("mobile_no_verified", Integer.toString(CommPref.getVerificationDonePref()));
				
				// Keep the access token out of the log.
				Map<String, String> loggedParams = new HashMap<>(params);
				loggedParams.remove("fb_access_token");
				Log.d(TAG,"parameters"+ loggedParams);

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
				userResponse = gson.fromJson(response, Constants.RegistrationResponse.class);
			} catch (Exception e) {
				Log.d(TAG, " Parsed failed: "  + e);
				CommFunc.showToastMsg(R.string.generic_network_fail);
				return;
			}

			// Handle the response based on status_code.
			if(userResponse != null && "200".equalsIgnoreCase(userResponse.status_code)){
				// Registered User profile succesfully
				CommPref.setReferralId(userResponse.my_referral_id);
				CommFunc.SaveUtmWithReferral(userResponse.my_referral_id,userResponse.uid);

				// Save the UID.
				CommFunc.setUID(userResponse.uid);
				
				//Update Share settings
				if(CommFunc.IsGuestUser()){
					CommPref.setFriendLevel("all");
				}else{
					CommPref.setFriendLevel("all");
					FriendSettings.SendChangeRequest(activity, "visibility", "all");
				}
				
				// Only an id longer than 10 characters counts; a 12-character id increments the
				// flag, while a 10-character one does not.
				if(gcmRegId.length()>10){
					// Treated as a valid push id.
					CommFunc.IncrGCMUpdateFlag();
				}
				//Update exisitng PNR
				CommFunc.getObj().UpdatInitalPNR();
				//Notify listeners to update the live train list.
				Intent updateUser = new Intent("UPDATE_TRAIN_LIST_LIVE_STATION");
				con.getApplicationContext().sendBroadcast(updateUser, Constants.OWN_BROADCAST);
				Log.d(TAG,userResponse.uid);
				//Move to mobile verification or the main screen
				int done=CommPref.getVerificationDonePref();
				// Opens verification only when no token is stored and the flag is not 1: a null
				// token with flag 0 opens MobileVerification, and a stored token opens OMitra.
				if((CommPref.getTokenPref()==null) && (1!=done)){
					con.startActivity(new Intent(con,MobileVerification.class));				
				}else{
					con.startActivity(new Intent(con,OMitra.class));
					// Only the main-screen branch finishes the registering activity; the
					// verification branch leaves it on the back stack.
					activity.finish();
				}		
			}else{
				CommFunc.showToastMsg(R.string.generic_network_fail);
			}
		}
	};

	static Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Stops the progress bar for any error and logs only when an HTTP response came back;
			// no toast is shown.
			CommFunc.StopProgressBar();
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				Log.d(TAG, "Error Response code: ");
			}
		}
	};	
}
