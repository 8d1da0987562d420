/*
 * Fetches the user's referral id from the server and saves it. getMyReferralId queues a POST with
 * the device id and the uid from preferences. The static listener stops the progress bar and
 * parses the reply. On status "200" it stores the referral id in preferences and passes it, with
 * the uid, to CommFunc.SaveUtmWithReferral. Failures are only logged, and the stored referral id
 * stays as it was.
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

public class SVGetReferralID {

    private static Constants.GetReferral myreferral;
    private static final String TAG = SVGetReferralID.class.getSimpleName();

    private static Context con;

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The progress bar is stopped before parsing, so it ends even for a reply that cannot
            // be parsed.
            CommFunc.StopProgressBar();
                Log.d(TAG,"### TRAIN List RESPONSE Received ###");
                Log.i(TAG, response );

                Gson gson = new Gson();
                try {
                    myreferral = gson.fromJson(response, Constants.GetReferral.class );
                } catch (Exception e) {
                    Log.d(TAG," Parsed Info"+e);
                    // An early return here keeps the previous myreferral and leaves the saved
                    // referral id unchanged.
                    return;
                }

                    Log.d(TAG," Pasrsed Details" );


                    // The null check and the literal-first comparison mean that a null parse
                    // result or a missing status_code just skips the save. Any status other than
                    // 200 also keeps the old id.
                    if(myreferral != null && "200".equalsIgnoreCase(myreferral.status_code)){
                        CommPref.setReferralId(myreferral.referral_id);
                        CommFunc.SaveUtmWithReferral(myreferral.referral_id,CommPref.getUIDPref());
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

    public static void getMyReferralId(Context curCon) {

        con = curCon;


        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                "https://api.trainhub.example/user/getreferralid", listener, errorListener){

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("device_id", CommFunc.getAndroidId());
                // The uid here comes from CommPref.getUIDPref, the same source the listener passes
                // to SaveUtmWithReferral.
                params.put("uid", CommPref.getUIDPref());


                Log.i(TAG,"Get Referral  params"+ params );

                return params;
            }
        };

        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest,  TAG);
    }



}
