/*
 * Fetches the messages of one chat group and passes the server's raw reply on to the rest of the
 * app as a broadcast. getAllChatRoomMsg saves the caller's context in the static field con and
 * queues a POST request. The static listener later uses con to send the unparsed body as an
 * UPDATE_CHAT_ROOM_MSG broadcast, limited to receivers holding the app's own permission. Because
 * con is static, each new call replaces the context that any earlier pending reply will use.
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

public class SVChatRoomMsg {
    private static final String TAG = SVChatRoomMsg.class.getSimpleName();

    private static Constants.ChatRoomMsg chatroommsg;
    private static Context con;

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The progress bar is stopped on every successful reply, whatever the body holds, and
            // the body is forwarded without being parsed or checked.
            CommFunc.StopProgressBar();
                Log.i(TAG, response);
                Intent updateChatRoommsg = new Intent("UPDATE_CHAT_ROOM_MSG");
                updateChatRoommsg.putExtra("ChatRoomMsg", response);
                con.getApplicationContext().sendBroadcast(updateChatRoommsg, Constants.OWN_BROADCAST);
        }
    };

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
            }
        }
    };


    public static void getAllChatRoomMsg(final Context curCon, final String groupId) {
        // This must be set before queueing, because the listener reads con when the reply arrives.
        con = curCon;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                "https://api.trainhub.example/railchat/loadmsg", listener, errorListener) {

            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so uid and referral_id
                // hold whatever the preferences contain at send time, not at call time.
                Map<String, String> params = new HashMap<String, String>();

                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());
                params.put("group_id", groupId);
                params.put("referral_id", CommPref.getReferralId());


                Log.i(TAG, "Chat Room list params" + params);
                return params;
            }
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }


}
