/*
 * Looks up seat availability for one train, class and date, and on a "200" status broadcasts the
 * raw reply as UPDATE_SEAT_LIST for a screen already listening. getSeatAvailibilitywithClass
 * stores the context statically and queues the POST; the success listener parses into the public
 * static availResponse and decides from its status_code. Any other status, a parse failure, or a
 * network error ends with the progress bar stopped and, at most, a log line.
 * transittoSeatAvailScreen separately opens SeatAvailibityScreen with a response string, using the
 * same stored context.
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
import com.torlavik.omitraapp.screens.SeatAvailibityScreen;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVSeatAvailabilityWithClass {

    private static final String TAG = SVSeatAvailabilityWithClass.class.getSimpleName();
    /**
     * Last parsed reply; set to null when parsing throws.
     */
    public static Constants.AvailableSeat availResponse;
    private static Context con;

    /**
     * Uses the context saved by the latest getSeatAvailibilitywithClass call, so that call must
     * come first or con is still null when startActivity runs.
     */
    public static void transittoSeatAvailScreen(String response) {
        Intent i = new Intent(con, SeatAvailibityScreen.class);
        i.putExtra("seatavail",response);
        con.startActivity(i);
    }
    static Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            CommFunc.StopProgressBar();
            Log.d(TAG, "###  RESPONSE Received ###");
            Log.i(TAG, response);
            Gson gson = new Gson();

            try {
                availResponse = gson.fromJson(response, Constants.AvailableSeat.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                // Clearing it makes the check below treat an unparseable body as a failure instead
                // of acting on the previous reply.
                availResponse = null;
            }
            // A null reply or one without status_code stops here silently.
            if (availResponse == null || availResponse.status_code == null) {
                return;
            }

            // E.g. status_code "200" broadcasts the whole body under the key seatList; the
            // receiver is expected to parse it.
            if (availResponse.status_code.equalsIgnoreCase("200")) {
                Intent updateSeatList = new Intent("UPDATE_SEAT_LIST");
                updateSeatList.putExtra("seatList", response);
                con.getApplicationContext().sendBroadcast(updateSeatList, Constants.OWN_BROADCAST);
                Log.d(TAG, " Pasrsed Details");

            } else if (availResponse.status_code.equalsIgnoreCase("404")) ;


        }
    };

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
            }
        }
    };

    /**
     * Arguments are not in the order the form uses: query_string comes second and the context
     * last, and running is sent as running_days.
     */
    public static void getSeatAvailibilitywithClass(final String from_station_name, final String query_string, final String to_station_name, final String trainno, final String running, final String classtype, final String date, Context curCon) {
        con = curCon;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://enquiry.example/enquiry/seat_availability.php", listener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("source_stncode", from_station_name);
                params.put("dest_stncode", to_station_name);
                params.put("train_no", trainno);
                params.put("class", classtype);
                // Quota is not an argument; it is read from CommPref when Volley builds the body.
                params.put("quota", CommPref.getSeatQuota());
                params.put("running_days", running);
                params.put("query_string", query_string);
                params.put("date", date);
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
