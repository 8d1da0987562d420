/*
 * Posts the stored UTM link to a URL-shortening endpoint and logs the reply. getShortedUrl stores
 * the context statically and queues the request with a JSON content-type header and a form
 * parameter holding the long URL. The reply is only logged; nothing is parsed or stored. Both
 * callbacks stop the progress bar, and the error path shows a toast only when an HTTP response
 * exists.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVUrlShortner {
	private static final String TAG = SVUrlShortner.class.getSimpleName();

	private static Context con;
	

	public static void getShortedUrl(Context curCon){

		con = curCon;
		StringRequest strObjRequest = new StringRequest(Request.Method.POST,
				"https://www.googleapis.com/urlshortener/v1/url?key=YOUR_API_KEY",
				listener, errorListener){
			@Override
			protected Map<String, String> getParams(){		

				Map<String, String> params = new HashMap<>();
				// The long URL is read from preferences when Volley builds the body, so a value
				// saved after the call but before sending is the one used.
				params.put("longUrl", CommPref.getUtmUrl());
				Log.i(TAG,"Url Shortner params "+ params);
				return params;
			}
			
			@Override
			public  Map<String, String> getHeaders() throws AuthFailureError { 
			Map<String, String>params = new HashMap<>();
				params.put("Content-Type", "application/json");
				return params;
			} 

		};
		Log.i(TAG,"Url Shortner request "+ strObjRequest);
		SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
	}
	static Response.Listener<String> listener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {

			// The success callback's only effect is to stop the progress bar; the shortened link
			// is logged and not kept.
			CommFunc.StopProgressBar();
			Log.d(TAG, "### Url Shortner Response ###");
			Log.i(TAG, response);
		}
	};

	static Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			CommFunc.StopProgressBar();
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				// Logs the whole VolleyError, then shows a toast; errors with no HTTP response,
				// such as a timeout, get neither.
				Log.d(TAG, "Error Response code: "+error);
				CommFunc.showToastMsg("Neetwork error!! please try again");
			}
		}
	};	
}
