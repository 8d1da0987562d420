/*
 * Fetches chat messages newer than a given message id and broadcasts them only when the server
 * reports success. The caller passes the group and the last known message id. The static listener
 * parses the reply with Gson into the shared chatroommsg field. A status_code of 200 sends an
 * UPDATE_CHAT_ROOM_MSG_REFRESH broadcast with the raw JSON text, through the context saved in con.
 * Every reply that parses sets flagTonextRequest: 1 for status 200 and 0 for any other code.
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

public class SVChatRoomMsgRefresh {
    private static final String TAG = SVChatRoomMsgRefresh.class.getSimpleName();

    private static Constants.ChatRoomMsg chatroommsg;
    private static Context con;
    /**
     * Starts at 1. It keeps its last value when a reply fails to parse, when it parses to null, or
     * when a network error occurs.
     */
    private static int flagTonextRequest = 1;

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i(TAG, response);
            Gson gson = new Gson();
            try {
                // If the JSON is malformed and Gson throws, the listener returns early, so
                // chatroommsg and the flag still hold the results of the previous reply.
                chatroommsg = gson.fromJson(response, Constants.ChatRoomMsg.class );
            } catch (Exception e) {
                Log.d(TAG," Parsed Info"+e);
                return;
            }

            // Gson returns null for an empty body, so an empty reply changes nothing.
            if(chatroommsg!=null){
                if(chatroommsg.status_code==200){
                    flagTonextRequest = 1;
                    Intent updateChatRoommsg = new Intent("UPDATE_CHAT_ROOM_MSG_REFRESH");
                    updateChatRoommsg.putExtra("ChatRoomMsgRefresh", response);
                    con.getApplicationContext().sendBroadcast(updateChatRoommsg, Constants.OWN_BROADCAST);
                }else{
                    flagTonextRequest = 0;
                }
            }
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


    public static void getAllChatRoomMsg(final Context curCon, final String groupId, String msgId) {
        con= curCon;
        String msgIDChat = msgId;
        // last_msg_id is always sent. A null msgId becomes the string "0", and any other value is
        // sent unchanged.
        if(msgIDChat==null){
            msgIDChat = "0";
        }
        // The value is copied into a final local so the anonymous request can capture it in
        // getParams.
        final  String finalMsgIDChat = msgIDChat;
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                "https://api.trainhub.example/railchat/refreshmsg", listener, errorListener) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());
                params.put("group_id", groupId);
                params.put("referral_id", CommPref.getReferralId());
                params.put("last_msg_id", finalMsgIDChat);

                Log.i(TAG,"Chat Room list params"+ params);
                return params;
            }
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest,  TAG);
    }



}
