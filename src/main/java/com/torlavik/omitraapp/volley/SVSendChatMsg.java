/*
 * Saves a chat message to a room on the server, sending the same group id, text and category by
 * either of two routes. sendChatMsg checks CommFunc.isInternetAvailable and either hands the
 * message to SendRequests.sendUserMsg or queues a form POST on the shared SingleVolley queue. The
 * success listener only parses the reply into the public static serverResp; it does not update any
 * screen. The request overrides deliverError so the shared errorListener still runs before the
 * message is handed to SendRequests.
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
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVSendChatMsg {

    private static final String TAG = SVSendChatMsg.class.getSimpleName();
    public static Constants.UserMsg sentMsg;
    /**
     * Last parsed server reply; unchanged when parsing throws.
     */
    public static Constants.ChatRoomMsg serverResp;
    public static OMitraApplication appObj;
    static Context con;
    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i(TAG, "### Chat Msg RESPONSE ###" + response);
            Gson gson = new Gson();
            try {
                serverResp = gson.fromJson(response, Constants.ChatRoomMsg.class);
            } catch (Exception e) {
                Log.d(TAG, " Exception" + e);
                return;
            }
            // Here status_code is compared as a number, unlike the string codes in this package's
            // other replies.
            if (serverResp != null && serverResp.status_code == 200) {}
        }
    };
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors without an HTTP response are not logged here, but deliverError still hands
            // the message off.
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code ");
            }
        }
    };

    /**
     * grpId, smsText and category are final so the anonymous request can read them both in
     * getParams and in deliverError.
     */
    public static void sendChatMsg(Context context, final String grpId, final String smsText, final String category) {
        con = context;
        // Without internet the message goes through SendRequests instead
        if (!CommFunc.isInternetAvailable()) {
            SendRequests.sendUserMsg(grpId, smsText, category);
        } else {
            StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://backend.example/railchat/savemsg", listener, errorListener) {
                // A failed send waits in the cache, as one made offline does
                @Override
                public void deliverError(VolleyError error) {
                    // Calling super first keeps errorListener running; the hand-off to
                    // SendRequests then follows for every delivered error, with or without an HTTP
                    // response.
                    super.deliverError(error);
                    SendRequests.sendUserMsg(grpId, smsText, category);
                }

                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("room_category", category);
                    params.put("uid", CommFunc.getUID());
                    params.put("referral_id", CommPref.getReferralId());
                    params.put("group_id", grpId);
                    params.put("sms_text", smsText);
                    // sent_time is taken when Volley builds the body, not when sendChatMsg is
                    // called.
                    params.put("sent_time", CommFunc.currentTime());
                    params.put("device_id", CommFunc.getAndroidId());

                    Log.i(TAG, "user msg sent" + params);
                    return params;
                }

                ;
            };
            SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
        }
    }
}
