/*
 * Submits a parcel sender entry to the courier service and tells the user the outcome with a
 * toast. sendParcelrequest stores the context statically and queues a form POST with action
 * saveSenderList and the caller's JSON text; the success listener stops the progress bar, parses
 * the reply into the public static sendRequest and shows its status_msg. A body Gson cannot parse
 * ends silently after the progress bar stops, and network errors with an HTTP response show a
 * retry toast.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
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

public class SVSendParcelRequest {

    /**
     * Last parsed reply; unchanged when parsing throws.
     */
    public static Constants.SendRequestParcelResp sendRequest;
    private static final String TAG = SVSendParcelRequest.class.getSimpleName();
    private static Context con;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            CommFunc.StopProgressBar();
            Gson gson = new Gson();

            try {
                sendRequest = gson.fromJson(response, Constants.SendRequestParcelResp.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                return;
            }
            // Gson returns null for an empty body, which gives the generic retry toast.
            if (sendRequest == null) {
                CommFunc.showToastMsg("Please Try Again");
            } else if (sendRequest.status_code.equalsIgnoreCase("200")) {
                CommFunc.showToastMsg("" + sendRequest.status_msg);
            } else {
                CommFunc.showToastMsg("" + sendRequest.status_msg);
            }
        }
    };
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            // Errors with no HTTP response, such as timeouts, only stop the progress bar.
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }
        }
    };

    public static void sendParcelrequest(Context curCon, final String dataJson) {
        con = curCon;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://backend.example/Courier/sender", listener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("referral_id", CommPref.getReferralId());
                params.put("action", "saveSenderList");
                // dataJson is passed through unchanged as one form field; the caller builds the
                // JSON text.
                params.put("data_json", dataJson);
                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());
                Log.i(TAG, "Get parced sender request params" + params);
                return params;
            }

            ;
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
