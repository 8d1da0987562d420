/*
 * Fetches the trains between two stations for a date and routes a successful reply to the seat
 * availability screen. getSeatAvailibilityDetail stores the activity and a screen key in static
 * fields, and the success listener reads both when the reply arrives; a second call before the
 * first reply replaces them, so that earlier reply is routed with the later call's key and
 * activity. A "200" status goes to transittoSeatAvailScreen; any other status shows the server's
 * status_msg, and an unparseable body shows a retry toast. Network errors only stop the progress
 * bar and log.
 */
package com.torlavik.omitraapp.volley;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.screens.SeatAvailibityScreen;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.HashMap;
import java.util.Map;

public class SVSeatAvailibilityRequest {

    /**
     * Last parsed reply; set to null when parsing throws.
     */
    public static Constants.SeatAvailibility availResponse;
    private static final String TAG = SVSeatAvailibilityRequest.class.getSimpleName();
    private static Activity con;
    /**
     * Routing key from the latest request, compared case-insensitively with "refresh".
     */
    private static String screenkey;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            CommFunc.StopProgressBar();
            Log.d(TAG, "### Train Details RESPONSE Received ###");
            Log.i(TAG, response);
            Gson gson = new Gson();

            try {
                availResponse = gson.fromJson(response, Constants.SeatAvailibility.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                // Clearing it makes the check below fail on a bad body instead of reusing the
                // previous reply.
                availResponse = null;
            }
            if (availResponse == null || availResponse.status_code == null) {
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }
            if (availResponse.status_code.equalsIgnoreCase("200")) {
                transittoSeatAvailScreen(response);
            } else {
                // Concatenating with "" turns a missing status_msg into the text "null" rather
                // than a null argument.
                CommFunc.showToastMsg("" + availResponse.status_msg);
                CommFunc.StopProgressBar();
            }
        }
    };
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            // Only errors carrying an HTTP response are logged.
            if (error.networkResponse != null) {
                CommFunc.StopProgressBar();
                Log.d(TAG, "Error Response code: " + error);
            }
        }
    };

    /**
     * screenkey must be non-null, since equalsIgnoreCase is called on it; any value other than
     * "refresh", e.g. "search", launches the screen.
     */
    public static void transittoSeatAvailScreen(String response) {
        // "refresh" updates an open screen by broadcast; otherwise the screen is started
        if (screenkey.equalsIgnoreCase("refresh")) {
            Intent updateSeatList = new Intent("UPDATE_TRAIN_SEAT_LIST");
            updateSeatList.putExtra("trainseatList", response);
            // The raw body goes out under trainseatList, sent through the application context and
            // limited to holders of Constants.OWN_BROADCAST.
            con.getApplicationContext().sendBroadcast(updateSeatList, Constants.OWN_BROADCAST);
        } else {
            Intent i = new Intent(con, SeatAvailibityScreen.class);
            i.putExtra("seatavail", response);
            con.startActivity(i);
            CommFunc.StopProgressBar();
        }

    }

    /**
     * key is stored, not sent; it only decides how the reply is delivered.
     */
    public static void getSeatAvailibilityDetail(final String from_station_name, final String to_station_name, Activity curCon, final String Date, String key) {
        con = curCon;
        screenkey = key;
        // Volley calls getParams while building the body, so device id and uid are read at send
        // time.
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://enquiry.example/enquiry/train_between_station.php", listener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source_stncode", from_station_name);
                params.put("dest_stncode", to_station_name);
                params.put("date", Date);
                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());

                Log.i(TAG, "Seat Availibility" + params);
                return params;
            }

            ;
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }

}
