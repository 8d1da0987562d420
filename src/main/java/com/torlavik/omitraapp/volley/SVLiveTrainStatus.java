/*
 * Asks the app server for a train's live tracking data. Depending on the request type, it then
 * caches the route, stores the response and refreshes the location, or only shows the server's
 * message. getLiveTrainStatus queues a Volley POST, and its deliverResponse and deliverError
 * overrides copy that call's train number, type and context into static fields. These copies are
 * made just before the shared listeners run. Type "bg" suppresses toasts, and "saveonserver" skips
 * all handling after parsing. The last parsed reply stays in the static liveStatus.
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
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVLiveTrainStatus {

    private static final String TAG = SVLiveTrainStatus.class.getSimpleName();
    /**
     * These static fields are shared by the single listener. Each request sets them to its own values
     * on the main thread as its reply arrives, so an earlier reply is handled with its own values.
     */
    private static Context con;
    private static  String reqType;
    private static String trainNumberReq;

    /**
     * When parsing throws, this keeps its previous value, because the catch returns before any
     * assignment.
     */
    public static Constants.LiveTrainStatusResponse liveStatus;
    public static Constants.OldPNRStatusResponse oldpnrStatus;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            CommFunc.StopProgressBar();

            Log.d(TAG, "### Live train status RESPONSE Received ###");
            Log.i(TAG, response);
            Log.i("length",""+response.length());

            Gson gson = new Gson();
            try {
                // Gson returns null for an empty string; that case passes the null check below and
                // does nothing.
                liveStatus = gson.fromJson(response, Constants.LiveTrainStatusResponse.class);


            } catch (Exception ex){

                Log.d(TAG, " Parsed Info" + ex);
                CommFunc.StopProgressBar();
                // reqType holds the type of the request being answered, set in deliverResponse
                // just before this listener runs.
                if(!(reqType.equalsIgnoreCase("bg"))) {
                    Log.d(TAG, "Error Response code: ");
                    CommFunc.showToastMsg("Network error!! please try again");
                }
                return;
            }
            Log.d(TAG, " Pasrsed Details");

            CommFunc.StopProgressBar();

            if(liveStatus != null){
                 if(liveStatus.status_code != null){



                // "saveonserver" requests only push the status to the server; nothing is shown
                if(!reqType.equalsIgnoreCase("saveonserver")){

                    // Codes are compared as strings, ignoring case; any code other than 200, 404,
                    // 803, 804 and 805 is ignored without a message.
                    if ( liveStatus.status_code.equalsIgnoreCase("200") ) {


                        // The route is cached under the train number, so the rail-server paths in
                        // SVLiveTrnStsFrmRail and SVLiveStatusRailServer can later wrap their
                        // readings in the same shape.
                        if(liveStatus.train_route != null) {
                            String route = gson.toJson(liveStatus.train_route);
                            DbTrainRoute dbTrainRoute =  new DbTrainRoute();
                            dbTrainRoute.Add(trainNumberReq,route);

                            // The raw server JSON is stored as is, while refreshLocation gets only
                            // the re-serialised train_update part.
                            CommPref.setLiveTrainResponsePref(response);
                            CommFunc.refreshLocation(gson.toJson(liveStatus.train_update));
                            Log.d(TAG, " Pasrsed Details");
                        }else{
                            // If status is 200 but there is no route, OMitra is started using the
                            // context of the request being answered.
                            con.startActivity(new Intent(con,OMitra.class));

                        }

                    } else if ( liveStatus.status_code.equalsIgnoreCase("404") ) {
                        // For 404, 803, 804 and 805 alike, the server's own status_msg is the
                        // toast text, and it is hidden for "bg" requests.
                        if(!(reqType.equalsIgnoreCase("bg"))) {
                            System.out.println("livestatus.status_msg" + liveStatus.status_msg);
                            CommFunc.showToastMsg(liveStatus.status_msg);
                        }

                    }else  if ( liveStatus.status_code.equalsIgnoreCase("803") ) {
                        if(!(reqType.equalsIgnoreCase("bg"))) {
                            System.out.println("livestatus.status_msg" + liveStatus.status_msg);
                            CommFunc.showToastMsg(liveStatus.status_msg);
                        }

                    }else  if ( liveStatus.status_code.equalsIgnoreCase("804") ) {
                        if(!(reqType.equalsIgnoreCase("bg"))) {
                            System.out.println("livestatus.status_msg" + liveStatus.status_msg);
                            CommFunc.showToastMsg(liveStatus.status_msg);
                        }

                    } else   if ( liveStatus.status_code.equalsIgnoreCase("805") ) {
                        if(!(reqType.equalsIgnoreCase("bg"))) {
                            System.out.println("livestatus.status_msg" + liveStatus.status_msg);
                            CommFunc.showToastMsg(liveStatus.status_msg);
                        }

                    }

                }
            }


            }



        }
    };
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            CommFunc.StopProgressBar();

            // Errors without an HTTP response show nothing, even for foreground requests.
            if (error.networkResponse != null) {

                if (!(reqType.equalsIgnoreCase("bg"))){
                    Log.d(TAG, "Error Response code: ");
                    CommFunc.showToastMsg("Network error!! please try again");
                }


            }
        }
    };

    public static void getLiveTrainStatus(final String trainNumber, final String date, Context curCon , String type) {

        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://server.railapp.example/location/traintracking",
                listener, errorListener
        ) {
            @Override
            protected void deliverResponse(String response) {
                trainNumberReq = trainNumber;
                reqType = type ;
                con = curCon;
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                // errorListener reads only reqType, so only reqType is copied here.
                reqType = type ;
                super.deliverError(error);
            }

            @Override
            protected Map<String, String> getParams() {

                Log.i(TAG, "Train num : "+ trainNumber +"    "  + "date : "+ date + "         uid : " + CommFunc.getUID());

                Map<String, String> params = new HashMap<>();
                params.put("train_no",trainNumber);
                params.put("train_start_date", date);
                params.put("uid", CommFunc.getUID());
                params.put("device_id", CommFunc.getAndroidId());

                System.out.println("live maps params:"+params);

                return params;
            }
        };
        System.out.println("live:"+strObjRequest);
        // Queued on the shared SingleVolley instance; the method returns before any reply arrives.
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);

    }


}
