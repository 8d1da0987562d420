/*
 * Registers the user's interest in carrying a parcel and shows the server's reply to the user as a
 * toast. parcelCarrierRequest stores the context in a static field and queues a form POST on the
 * shared SingleVolley queue, wired to the shared static listener and errorListener. The success
 * listener stops the progress bar, parses the body with Gson into the public static carrierResp,
 * and shows its status_msg. Because both listeners and the reply holder are static, every call
 * shares them and each reply overwrites the last.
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

public class SVParcelcarrier {
    private static final String TAG = SVParcelSenderList.class.getSimpleName();
    /**
     * Last parsed reply; when Gson throws, the assignment is skipped, so the previous reply stays
     * here.
     */
    public static Constants.ParceLCarrer carrierResp;
    private static Context con;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            CommFunc.StopProgressBar();
            Log.d(TAG, "### Sender List RESPONSE Received ###" + response);
            Gson gson = new Gson();

            try {
                carrierResp = gson.fromJson(response, Constants.ParceLCarrer.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }

            // Gson returns null for an empty body, which lands in the retry toast instead of a
            // status message.
            if (carrierResp != null) {
                CommFunc.showToastMsg(carrierResp.status_msg);
            } else {
                CommFunc.showToastMsg("Please Try Again");
            }

        }
    };

    /**
     * The progress bar always stops, but a toast appears only when the error carries an HTTP
     * response, so timeouts and connection failures end without a message.
     */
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

    public static void parcelCarrierRequest(Context curCon, final String interest, final String courierid, final String parcelDetail) {
        con = curCon;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://backend.example/Courier/interested", listener, errorListener) {
            // Volley calls this while building the body, so referral id, device id and uid are
            // read at send time, not when parcelCarrierRequest runs.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("referral_id", CommPref.getReferralId());
                params.put("courier_id", courierid);
                params.put("request_type", interest);
                params.put("data_json", parcelDetail);
                // device_id and uid identify the device and user on every request in this package.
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
