/*
 * Fetches train-name suggestions for a keyword and hands the raw reply to the screen by broadcast.
 * request stores the context in a static field and queues a POST with searchType "trn". The static
 * listener parses the reply into the static stationResp, using the station-suggestion shape. A 200
 * status broadcasts "TRAIN_NAME_LIST_SUGGESTION", and a 404 or 405 status shows the server's
 * message.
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
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.HashMap;
import java.util.Map;

public class SVTrainNameSuggestion {
	private static final String TAG = SVTrainNameSuggestion.class.getSimpleName();
	private static Context con;
	public static com.torlavik.omitraapp.contents.Constants.StationSuggestion stationResp;

	/**
	 * Although this is an instance method, it writes the static context, so every instance shares
	 * one context and one pair of callbacks.
	 */
	public void request(Context ct, final String keyward) {
		this.con = ct;

		StringRequest strObjRequest = new StringRequest(Request.Method.POST,
				"https://server.railmate.example/searching/getsuggestions",
				listener, errorListener) {
			
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("searchType", "trn");
				params.put("searchKeyword", keyward);
				params.put("device_id", CommFunc.getAndroidId());
				params.put("user_id", CommFunc.getUID());
				Log.i(TAG, "Get Train suggestion " + params);
				return params;
			}
		};
		
		SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
	}

	static Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			CommFunc.StopProgressBar();
			Log.d(TAG, "###Train Suggestion RESPONSE Received ###");
			Log.i(TAG, response);

			Gson gson = new Gson();
			try {
				// The reply is read into the same StationSuggestion type the station search uses;
				// only status_code and status_msg are checked here.
				stationResp = gson.fromJson(response, Constants.StationSuggestion.class);
			} catch (Exception e) {
				Log.d(TAG, " Parsed Info" + e);
				// Cleared so a failed parse cannot leave an earlier reply in place for the checks
				// below.
				stationResp = null;
			}

			// Covers an empty body (Gson yields null) and a reply without status_code, which
			// equalsIgnoreCase would otherwise throw on.
			if (stationResp == null || stationResp.status_code == null) {
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}
			// Handle the response based on status_code.
			if(stationResp.status_code.equalsIgnoreCase("200")){
				Intent updateSuggestion = new Intent("TRAIN_NAME_LIST_SUGGESTION");
				updateSuggestion.putExtra("TrainListResp", response);
				// Receivers read the list from the "TrainListResp" extra and must hold
				// OWN_BROADCAST to get it.
				con.getApplicationContext().sendBroadcast(updateSuggestion, Constants.OWN_BROADCAST);
			}else if(stationResp.status_code.equalsIgnoreCase("404")){
				CommFunc.showToastMsg(stationResp.status_msg);
			}else if(stationResp.status_code.equalsIgnoreCase("405")){
				CommFunc.showToastMsg(stationResp.status_msg);
			}		
		}
	};
	
	static Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only logs, and only when an HTTP response exists; unlike the success path, this does
			// not stop the progress bar or show a toast.
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				Log.d("ALEX", "Error Response code " + error);
			}
		}
	};

}
