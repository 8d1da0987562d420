/*
 * Requests the list of parcel receivers from the courier service and passes the raw reply to
 * in-app receivers by broadcast. getPotentialMatch stores the context statically and queues the
 * POST; the success listener parses the body into the public static receiverList, broadcasts the
 * unparsed string as UPDATE_PARCEL_RECEIVER_LIST, then checks the status. The broadcast goes out
 * before the status check, so receivers get the body even for an error status or a missing
 * status_code and must check it themselves. Only a body Gson cannot parse stops before the
 * broadcast.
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
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVPotential_match {

    /**
     * Last parsed reply; unchanged when parsing throws.
     */
    public static Constants.potentialmatchResp receiverList;
    private static final String TAG = SVPotential_match.class.getSimpleName();
    private static Context con;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            CommFunc.StopProgressBar();
            Log.d(TAG, "### TRAIN List RESPONSE Received ###");
            Log.i(TAG, response);
            Gson gson = new Gson();

            try {
                receiverList = gson.fromJson(response, Constants.potentialmatchResp.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }

            Log.d(TAG, " Pasrsed Details");
            CommFunc.StopProgressBar();
            // The raw response is sent instead of receiverList, so receivers parse it again on
            // their side.
            Intent updateRecieverList = new Intent("UPDATE_PARCEL_RECEIVER_LIST");
            updateRecieverList.putExtra("RecieverList", response);
            // Sent with Constants.OWN_BROADCAST as the required permission, so only receivers
            // holding it get the intent; the application context is used to send it.
            con.getApplicationContext().sendBroadcast(updateRecieverList, Constants.OWN_BROADCAST);
            // A null reply or one without status_code gets the generic retry toast.
            if (receiverList == null || receiverList.status_code == null) {
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }
            // The code is compared as a string: "200" shows nothing, while e.g. "404" shows the
            // server's status_msg.
            if (!receiverList.status_code.equalsIgnoreCase("200")) {
                CommFunc.showToastMsg(receiverList.status_msg);
            }
        }
    };

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }
        }
    };

    /**
     * The context must stay usable until the reply arrives, since the listener broadcasts through
     * it; each call replaces it.
     */
    public static void getPotentialMatch(Context curCon) {
        con = curCon;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://backend.example/Courier/receiver", listener, errorListener) {
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("referral_id", CommPref.getReferralId());
                params.put("action", "getReceiverList");
                // data_json carries an empty JSON object because this action needs no filter data.
                params.put("data_json", "{}");
                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());
                Log.i(TAG, "Get parcel receiver params" + params);
                return params;
            }

            ;
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
