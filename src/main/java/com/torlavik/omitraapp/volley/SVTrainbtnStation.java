/*
 * Asks the server for trains running between two named stations and broadcasts the raw reply for
 * the list screen. getTrainList stores the context statically and queues a POST with both station
 * names. The static listener parses into the static trainList. A 200 status sends
 * "UPDATE_TRAIN_LIST" with the JSON under "TrainDetailResp", and any other status shows the
 * server's status_msg. Network errors with an HTTP response show a generic toast.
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

public class SVTrainbtnStation {
	private static final String TAG = SVTrainbtnStation.class.getSimpleName();
	private static Context con;
	public static Constants.TrainBtnStation trainList;

	/**
	 * The station names are read inside getParams, so they must stay unchanged (effectively final)
	 * for the anonymous request to capture them.
	 */
	public static void getTrainList(String from_station_name, String to_station_name, Context curCon){
		con = curCon;

		StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://server.railmate.example/Traindetails/gettrainbtnstn",
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("src_stn_nm", from_station_name);
				params.put("dest_stn_nm", to_station_name);
				params.put("device_id", CommFunc.getAndroidId());
				// The user id is read when Volley builds the body, not when getTrainList is
				// called.
				params.put("uid", CommFunc.getUID());
				Log.i(TAG,"Train betn Station params " +params);

				return params;
			}
		};

		SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);

	}

	static Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			CommFunc.StopProgressBar();
			Log.d(TAG, "### Train Details RESPONSE Received ###");
			Log.i(TAG, response);

			Gson gson = new Gson();
			try {
				trainList = gson.fromJson(response, Constants.TrainBtnStation.class);
			} catch (Exception e) {
				Log.d(TAG, " Parsed Info" + e);
				// A malformed body ends here with a toast; trainList keeps whatever the last
				// successful parse left in it.
				CommFunc.showToastMsg("Please try after some time...");
				return;
			}
			Log.d(TAG, " Pasrsed Details");
			CommFunc.StopProgressBar();
			// An empty reply parses to null and skips all handling, with no toast.
			if (trainList != null) {
				// based on status code handle the response message.
				if (trainList.status_code.equalsIgnoreCase("200")) {
					// Generate broadcast message to update the train list
					Intent updateTrainRoute = new Intent("UPDATE_TRAIN_LIST");
					updateTrainRoute.putExtra("TrainDetailResp", response);
					con.getApplicationContext().sendBroadcast(updateTrainRoute, Constants.OWN_BROADCAST);
				} else {
					// Every non-200 code, for example 404, shows the server's own status_msg.
					CommFunc.showToastMsg(trainList.status_msg);
				}
			}
		}
	};
	static Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			CommFunc.StopProgressBar();
			NetworkResponse response = error.networkResponse;
			// Errors without an HTTP response, such as a timeout, only stop the progress bar.
			if (response != null) {
				Log.d(TAG, "Error Response code: ");
				CommFunc.showToastMsg("Some network error, Please Try Again");
			}
		}
	};
}
