/*
 * Loads the users who liked or disliked a chat message and opens a screen that lists them.
 * getLikeDislikeUsrList saves the caller's context and queues a POST with the message id, the
 * is_like selector, the referral id and the device identity. The static listener parses the reply
 * into the public static userListLikeDislikeResp. On status "200" it starts LikeDisLikeUserList,
 * passing the raw JSON as the Like_Dislike_UserList extra. Other statuses, replies that throw
 * while parsing, and errors that carry an HTTP response show the generic network-error toast.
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
import com.torlavik.omitraapp.screens.LikeDisLikeUserList;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVLikeDisLikeUserList {

    public static Constants.UserListLikeDislikeResp userListLikeDislikeResp;
    private static final String TAG = SVLikeDisLikeUserList.class.getSimpleName();

    private static Context con;

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The progress bar is stopped first, so it ends on every path, including parse
            // failures.
            CommFunc.StopProgressBar();
                Log.d(TAG,"### Like Dislike User List RESPONSE Received ###" + response);

                Gson gson = new Gson();
                try {
                    userListLikeDislikeResp = gson.fromJson(response, Constants.UserListLikeDislikeResp.class );
                } catch (Exception e) {
                    Log.d(TAG," Parsed Info"+e);
                    CommFunc.showToastMsg("Some network error, Please Try Again");
                    // The toast tells the user the load failed, and userListLikeDislikeResp keeps
                    // its previous value.
                    return;
                }
            CommFunc.StopProgressBar();
            // Gson returns null for an empty body, so an empty reply neither opens the screen nor
            // shows a toast.
            if(userListLikeDislikeResp!=null) {
                if (userListLikeDislikeResp.status_code.equalsIgnoreCase("200")) {
                    // con is the caller's context, used as it is. Starting an activity from a
                    // context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, which is not
                    // set here, so callers need to pass an Activity.
                    Intent in = new Intent(con, LikeDisLikeUserList.class);
                    in.putExtra("Like_Dislike_UserList", response);
                    con.startActivity(in);
                }else{
                    CommFunc.showToastMsg("Some network error, Please Try Again");
                }
            }
        }
    };

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            // Errors without an HTTP response, such as timeouts, only stop the progress bar and
            // show no toast.
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Some network error, Please Try Again");
            }

        }
    };

    public static void getLikeDislikeUsrList(final String msgId, Context curCon, final String isLike) {

        con = curCon;

        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                "https://api.trainhub.example/railchat/getlikedislike", listener, errorListener){

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("msg_id", msgId);
                params.put("referral_id", CommPref.getReferralId());
                params.put("device_id", CommFunc.getAndroidId());
                params.put("uid", CommFunc.getUID());
                // is_like is sent exactly as given, and the listener handles the reply the same
                // way whatever its value.
                params.put("is_like", isLike);


                Log.i(TAG,"Get Like Dislike params"+ params );

                return params;
            }
        };

        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest,  TAG);
    }



}
