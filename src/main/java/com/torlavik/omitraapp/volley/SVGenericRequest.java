/*
 * Replays requests saved in a network cache and clears each one once it has been answered.
 * CacheSend posts to the cached URL, using parameters decoded from the stored JSON. When Volley
 * builds the body, getParams also records the request's id and type in instance fields. Both
 * listeners read these fields to choose the follow-up step and the cache row to delete. Any parsed
 * reply with a status_code stops the progress bar and deletes the row, and its type may add a
 * step: bump the GCM update flag, refresh the train location, confirm cancelled tracking or save
 * the latest app version. An error that carries an HTTP response also deletes the row and may show
 * a toast.
 */
package com.torlavik.omitraapp.volley;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SVGenericRequest {

    private static final String TAG = SVGenericRequest.class.getSimpleName();
    /**
     * Static, so it holds the last reply parsed by any instance, not by this one.
     */
    public static Constants.GenericServerResponse serverResp;

    /**
     * RequestId and RequestType are filled in by getParams, so they are valid only once this
     * request's body has been built. With one instance per CacheSend call, each listener sees its
     * own request's values.
     */
    public long RequestId;
    public String RequestType;

    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.e(TAG, "### Server RESPONSE ### " + response);

            Gson gson = new Gson();
            try {
                serverResp = gson.fromJson(response, Constants.GenericServerResponse.class);
            } catch (Exception e1) {
                Log.d(TAG, " Exception" + e1);
                // With a null result the whole reply is ignored: the progress bar keeps running
                // and the cached row is kept.
                serverResp = null;
            }

            if (serverResp != null) {
            if (serverResp.status_code != null) {
                // Types are compared ignoring case, so "update_gcm" also matches. The flag is
                // bumped only on a "200" status.
                if (RequestType.equalsIgnoreCase("UPDATE_GCM")) {
                    if (serverResp.status_code.equalsIgnoreCase("200")) {
                       CommFunc.IncrGCMUpdateFlag();
                    }
                }

                // Live Train Status
                if (RequestType.equalsIgnoreCase("REFRESH_LIVE_TRAIN_STATUS")) {
                    if(serverResp!=null) {
                        if (serverResp.status_code != null) {
                            if (serverResp.status_code.equalsIgnoreCase("200")) {
                                Log.d(TAG, "response : 200");
                                // The train status object is turned back into JSON text with the
                                // same Gson before being passed to refreshLocation.
                                CommFunc.refreshLocation(gson.toJson(serverResp.train_stauts_json));
                            }
                            // The progress bar is stopped whatever status this type returns.
                            CommFunc.StopProgressBar();
                        }
                    }else{
                        CommFunc.StopProgressBar();
                    }
                }
                //stop tracking
                if (RequestType.equalsIgnoreCase("STOP_TRACKING")) {
                        if (serverResp.status_code.equalsIgnoreCase("200")) {
                            Log.d(TAG, "response : 200");
                            CommFunc.showToastMsg("Tracking has been cancelled..!");
                        }
                    CommFunc.StopProgressBar();
                }
                //UpdateLatest App Version
                if (RequestType.equalsIgnoreCase("GET_APP_VERSION_LATEST")) {
                    // Only a "200" reply saves the version; any other code keeps the stored
                    // preference as it was.
                    if (serverResp.status_code.equalsIgnoreCase("200")) {
                        Log.d(TAG, "response : 200");
                        CommPref.setLatestAppVersionPref(serverResp.current_app_version);
                    }
                    CommFunc.StopProgressBar();
                }

                // This runs for every type, including types that match no branch above, so any
                // answered request with a status is removed from the cache.
                CommFunc.StopProgressBar();
                DbNetworkCache NetDb = new DbNetworkCache();
                NetDb.DeleteRequest(RequestId);
                Log.i(TAG, "Deleted : " + RequestId);
            }
        }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Only failures that carry an HTTP response remove the row. A timeout or lost
            // connection has no networkResponse and leaves the request cached.
            if (error.networkResponse != null) {
                DbNetworkCache NetDb = new DbNetworkCache();
                NetDb.DeleteRequest(RequestId);

                // Only BCAST and FEEDBACK show a toast. DELETE_PNR and any type not listed here
                // are deleted without a message.
                switch (RequestType)
                {
                    case "BCAST":
                        CommFunc.showToastMsg("Oops! Your message to all co-yatri's not sent. Please try again !!");
                        break;
                    case "DELETE_PNR" :
                        break;
                    case "FEEDBACK":
                        CommFunc.showToastMsg("Oops! Your feedback not sent. Please try again !!");
                        break;
                }
                Log.i(TAG, "Error Response code ");
            }

        }
    };


    public void CacheSend(final Constants.OmitraCacheRequest request) {

        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                request.RequestUrl, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() {

                // These are set on the thread that builds the body, before the reply can arrive,
                // so the listeners read this request's id and type.
                RequestId = request.RequestId;
                RequestType = request.RequestType;

                Log.i(TAG, " CacheSend of type " + RequestType + " and Request Id " + RequestId);

                Map<String, String> params = new HashMap<String, String>();

                try {
                    // Each top-level key becomes one form field, and getString turns non-string
                    // values into text. For example, {"pnr":123,"x":"y"} sends pnr=123 and x=y. If
                    // the stored text is not valid JSON, the exception is printed and an empty map
                    // is sent.
                    JSONObject jsonObject = new JSONObject(request.RequestParameter);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        params.put(key, jsonObject.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "parameter" + params);

                return params;
            }
        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }

}
