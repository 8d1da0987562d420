/*
 * Sends a journey's pickup-reminder contact for the current user and toasts whether the server
 * accepted it. setPickupRemNum posts jid, uid and the contact string through the shared Volley
 * queue. The listener parses the reply into the static serverResp and shows the success toast only
 * for status_code "200". Unlike the other requests in this package, neither listener stops a
 * progress bar.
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

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the pickup-reminder contact ({"name":"phone"}) for a journey and toasts whether it was saved.
 */
public class SVSavePickupRemNum {

    private static final String TAG = SVSavePickupRemNum.class.getSimpleName();
    public static Constants.GenericServerResponse serverResp;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                // An unparsable body ends here with only a log line and no toast.
                serverResp = gson.fromJson(response, Constants.GenericServerResponse.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                return;
            }
            // The constant comes first, so a reply without status_code falls through to the retry
            // toast instead of throwing.
            if (serverResp != null && "200".equalsIgnoreCase(serverResp.status_code))
                CommFunc.showToastMsg("PickUp contact saved");
            else
                CommFunc.showToastMsg("Please Try Again");
        }
    };
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors without an HTTP response are not shown to the user.
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }
        }
    };

    /**
     * curCon is not read; contact is sent exactly as given.
     */
    public static void setPickupRemNum(final String jid, final String contact, Context curCon) {
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://api.railtrip.example/personalize/pickupreminder", listener, errorListener) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("jid", jid);
                params.put("uid", CommFunc.getUID());
                params.put("contact", contact);
                Log.i(TAG, "Pickup reminder params" + params);
                return params;
            }
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
