/*
 * Fetches the passengers booked under a PNR and hands them to the passenger list adapter held by
 * the application object. getMyTrainPassengers stores the given OMitraApplication in a static
 * field, which the success listener reads later, so that object's curPassengerListAdap must be set
 * before the reply arrives. Parse failures and network errors are only logged, with no progress
 * bar or toast handling here.
 */
package com.torlavik.omitraapp.volley;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.HashMap;
import java.util.Map;

public class SVPassengerList {

    private static final String TAG = SVPassengerList.class.getSimpleName();
    /**
     * Last parsed reply, kept after the listener finishes; a later reply replaces it.
     */
    private static Constants.PassengerResponse passengerResponse;
    private static OMitraApplication omtAppObj;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "### Passenger List ###");
            Log.d(TAG, response);
            Gson gson = new Gson();
            try {
                passengerResponse = gson.fromJson(response, Constants.PassengerResponse.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                return;
            }
            // A null reply, such as from an empty body, is skipped; otherwise the passengers field
            // Gson filled in is passed on as is.
            if (passengerResponse != null) {
                omtAppObj.curPassengerListAdap.AddPassengerList(passengerResponse.passengers);
            }

            Log.d(TAG, " Pasrsed Details");

        }
    };

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only errors that carry an HTTP response are logged; others are dropped.
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
            }
        }
    };

    /**
     * Each call replaces the shared application object, so a reply is delivered to whichever
     * adapter the latest call supplied.
     */
    public static void getMyTrainPassengers(final String pnrNumber, final String uid, final OMitraApplication appObj) {
        Log.d(TAG, " getMyTrainPassengers PNR: " + pnrNumber + "UID " + uid);
        omtAppObj = appObj;
        final StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://backend.example/user/getpassengers", listener, errorListener) {
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("pnr_no", pnrNumber);
                params.put("uid", uid);
                params.put("device_id", CommFunc.getAndroidId());
                return params;
            }

            ;
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
