/*
 * Requests current-booking train data for a station and handles the result. getCurrentTrainList
 * saves the context and queues a POST with the station code and the device identity. The static
 * listener parses the reply into the public static trainList. A "200" status broadcasts the raw
 * JSON as CURRENT_BOOKING_SUGGESTION. Any other outcome stops the progress bar and shows a toast.
 * The error listener also stops the progress bar and shows the generic network-error toast for
 * every failure.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.HashMap;
import java.util.Map;

public class SVCurrentBooking {

    /**
     * Public, and holds the most recent parsed reply. It is null after a reply that failed to
     * parse, so readers elsewhere see the latest outcome.
     */
    public static Constants.CurrentBooking trainList;
    private static Context con;

    private static final String TAG = SVCurrentBooking.class.getSimpleName();

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.d(TAG,"### TRAIN List RESPONSE Received ###");
            Log.i(TAG, response );

            Gson gson = new Gson();
            try {
                trainList = gson.fromJson(response, Constants.CurrentBooking.class );
            } catch (Exception e) {
                Log.d(TAG," Parsed Info"+e);
                // Setting null here sends parse failures through the same check below as a reply
                // that has no status.
                trainList = null;
            }
            // A body such as {} parses into an object whose status_code is null, so it gets the
            // same network-error toast as invalid JSON.
            if (trainList == null || trainList.status_code == null) {
                CommFunc.StopProgressBar();
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }

            Log.d(TAG," Pasrsed Details" );

            // The status is compared as text, ignoring case. This branch leaves the progress bar
            // running; only the branches below and the error listener stop it in this file.
            if(trainList.status_code.equalsIgnoreCase("200")){
                Intent currentBooking = new Intent("CURRENT_BOOKING_SUGGESTION");
                currentBooking.putExtra("CurrentBooking", response);
                con.getApplicationContext().sendBroadcast(currentBooking, Constants.OWN_BROADCAST);
            }else if(trainList.status_code.equalsIgnoreCase("404")){
                CommFunc.showToastMsg(trainList.status_msg);
                CommFunc.StopProgressBar();
            }else{
                CommFunc.showToastMsg(trainList.status_msg);
                CommFunc.StopProgressBar();
            }
        }
    };


    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            CommFunc.StopProgressBar();
            // This toast is shown for every failure, including those with no HTTP response, such
            // as a timeout.
            CommFunc.showToastMsg("Some network error, Please Try Again");
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
            }

        }
    };

    public static void getCurrentTrainList(final String station_name, Context curCon) {

        con = curCon;

        Log.i(TAG, "Get station name" + station_name );
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                "https://www.stationinfo.example/enquiry/current_booking.php", listener, errorListener){

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("stn_name_code", station_name);
                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());

                Log.i(TAG,"Get train params"+ params );

                return params;
            }
        };

        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest,  TAG);
    }



}
