/*
 * Asks the app server which trains run between two stations around a given time and passes a
 * successful reply to the rest of the app as a broadcast. getLiveTrainList stores the caller's
 * context in a static field and queues a Volley POST whose form parameters are built when the
 * request is sent. The shared listener parses the JSON into the static trainList. On status "200"
 * it broadcasts the raw response, and on any other outcome it shows a toast. Because con is
 * overwritten on each call, the listener uses the context from the most recent call, whichever
 * request it is answering.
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

public class SVLiveStation {

    private static final String TAG = SVLiveStation.class.getSimpleName();
    /**
     * Context of the latest getLiveTrainList call; the listener uses its application context to
     * send the broadcast.
     */
    private static Context con;

    /**
     * Last parsed reply; it is set to null when parsing throws, so a bad reply leaves null here,
     * not the previous list.
     */
    public static Constants.LiveStation trainList;

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            CommFunc.StopProgressBar();

            Log.d(TAG, "### TRAIN List RESPONSE Received ###");
            Log.i(TAG, response);


            Gson gson = new Gson();
            try {
                // Gson throws on malformed JSON; the catch treats any exception as a failed reply.
                trainList = gson.fromJson(response, Constants.LiveStation.class);


            } catch (Exception ex){

                Log.d(TAG, " Parsed Info" + ex);

                trainList = null;
            }
            // A reply that parses but carries no status_code gets the same toast as a network
            // error.
            if (trainList == null || trainList.status_code == null) {
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }
            Log.d(TAG, " Pasrsed Details");

            CommFunc.StopProgressBar();

            // Status codes are compared as strings, ignoring case; "404" and every other non-"200"
            // code show the same toast.
            if ( trainList.status_code.equalsIgnoreCase("200") ) {

                Intent intent = new Intent("UPDATE_TRAIN_LIST_LIVE_STATION");
                // The raw JSON is passed, not the parsed object, so receivers must parse it again.
                intent.putExtra("TrainListResp",response);
                // Sent with the Constants.OWN_BROADCAST permission, so only receivers holding that
                // permission get it.
                con.getApplicationContext().sendBroadcast(intent, Constants.OWN_BROADCAST);

            } else if ( trainList.status_code.equalsIgnoreCase("404") ) {

                CommFunc.showToastMsg("Some network error, Please Try Again");

            } else {
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }
        }
    };
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            CommFunc.StopProgressBar();

            // Only errors that carry an HTTP response show a toast; errors with a null
            // networkResponse just stop the progress bar.
            if (error.networkResponse != null)
            {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }
        }
    };

    public static void getLiveTrainList(final String station_name, final String dest_station_name , final String time_stamp, Context curCon){

        con = curCon;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://server.railapp.example/Traindetails/gettrainsviastn",
                listener, errorListener
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("src_stn_nm",station_name);
                params.put("dest_stn_nm",dest_station_name);
                params.put("tm",time_stamp);
                params.put("device_id",CommFunc.getAndroidId());
                params.put("uid",CommFunc.getUID());
                Log.i(TAG,"Get train params" + params);
                return params;
            }
        };SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);


    }
}
