/*
 * Requests the current user's parcel sender list and broadcasts the raw reply as the "SenderList"
 * extra on UPDATE_PARCEL_SENDER_LIST. The reply is neither parsed nor checked here, so broadcast
 * receivers must handle error replies themselves.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVParcelSenderList {
    private static final String TAG = SVParcelSenderList.class.getSimpleName();
    public static Constants.SenderListResp senderList;
    private static Context con;

    public static void getParcelSenderList(Context curCon) {
        con = curCon;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,"https://api.example/Courier/sender" , listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to register url.
                Map<String, String> params = new HashMap<>();
                // The parameters match the receiver list request except for the action value.
                params.put("referral_id",  CommPref.getReferralId());
                params.put("action","getSenderList");
                params.put("data_json","{}");
                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());
                Log.i(TAG,"Get parcel receiver params"+params);
                return params;
            }
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            CommFunc.StopProgressBar();
            Log.d(TAG, "### Sender List RESPONSE Received ###" + response);
            Log.d(TAG, " Pasrsed Details");
            // Every HTTP-successful reply is broadcast, whatever its content.
            Intent updateSenderList = new Intent("UPDATE_PARCEL_SENDER_LIST");
            updateSenderList.putExtra("SenderList", response);
            con.getApplicationContext().sendBroadcast(updateSenderList, Constants.OWN_BROADCAST);


        }
    };

    /*---------------- Volley Callback's for Error Handling  onErrorResponse  ----------------*/

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        // As with the receiver list, a toast appears only when an HTTP response came back.
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }

        }
    };
}
