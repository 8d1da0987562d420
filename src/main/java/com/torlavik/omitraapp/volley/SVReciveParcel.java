/*
 * Posts a parcel receiver list to the courier endpoint and shows the server's status message.
 * receiveParcelrequest builds a form with the stored referral id, the fixed action
 * "saveReceiverList", the caller's JSON, the device id and the user id, and queues it on the
 * shared Volley queue. The static listener parses the reply into receiveRequest and toasts its
 * status_msg whatever the status code. Both listeners stop the progress bar first, so each reply
 * ends any progress bar the caller started.
 */
package com.torlavik.omitraapp.volley;

import android.app.Activity;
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

/**
 * Saves a parcel receiver request (Constants.SaveReceiverList JSON) and toasts the server's reply.
 */
public class SVReciveParcel {

    public static Constants.SendRequestParcelResp receiveRequest;
    private static final String TAG = SVReciveParcel.class.getSimpleName();
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            CommFunc.StopProgressBar();
            Gson gson = new Gson();
            try {
                // A body Gson cannot parse ends here with only a log line and no toast.
                receiveRequest = gson.fromJson(response, Constants.SendRequestParcelResp.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                return;
            }
            if (receiveRequest == null) {
                CommFunc.showToastMsg("Please Try Again");
            } else {
                // Any parsed reply, success or not, is shown as it is; a missing status_msg shows
                // as the text "null".
                CommFunc.showToastMsg("" + receiveRequest.status_msg);
            }
        }
    };
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            // Failures with no HTTP response, such as a timeout or no connection, only stop the
            // progress bar.
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }
        }
    };

    /**
     * curCon and act are not read; dataJson goes into the form unchanged.
     */
    public static void receiveParcelrequest(Context curCon, Activity act, final String dataJson) {
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://backend.example/Courier/receiver", listener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("referral_id", CommPref.getReferralId());
                params.put("action", "saveReceiverList");
                params.put("data_json", dataJson);
                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());
                Log.i(TAG, "Save parcel receiver request params" + params);
                return params;
            }
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
