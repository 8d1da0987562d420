/*
 * Sends a mobile number and the device's Android id to the verification endpoint through the
 * shared Volley queue, then routes the user according to the reply. The caller's context, activity
 * and reason are kept in static fields that the shared static listener reads when the reply
 * arrives. A second call before the first reply therefore replaces the values the first reply will
 * use. The parsed reply is kept in verResponse, and depending on its flags the code stores a
 * verification code, saves profile data, and opens OMitra or MobileVerification.
 */
package com.torlavik.omitraapp.volley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.screens.MobileVerification;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVMobileRegistration {
    private static final String TAG = SVMobileRegistration.class.getSimpleName();
    static Preferences mPreferences;
    public static Constants.MobileVerificationResponse verResponse;
    private static Context con;

    static String gcmRegId;
    private static String  reason;
    private static Activity activity;


    /**
     * smsReason "resend" makes a successful reply only refresh the stored verification code, with
     * no navigation.
     */
    public static void NewUserMobileRegistration(final String mobileNum, Context curCon,String smsReason, Activity act) {
        con = curCon;
        activity = act;
        reason = smsReason;
        gcmRegId = CommFunc.getGCMID();
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://api.example/user/mobilenoverification", listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to register url.
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", mobileNum);
                params.put("device_id", CommFunc.getAndroidId());

                return params;
            }
        };

        Log.d(TAG, " parameter");


        Log.d(TAG, " Add request in queue");

        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            Log.d(TAG, "### Registration RESPONSE ###");
            CommFunc.StopProgressBar();
            Gson gson = new Gson();
            try {
                // A reply that Gson cannot parse is treated the same as one without a status code.
                verResponse = gson.fromJson(response, Constants.MobileVerificationResponse.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed failed: " +e);
                verResponse = null;
            }
            if (verResponse == null || verResponse.status_code == null) {
                CommFunc.showToastMsg(R.string.generic_network_fail);
                return;
            }
            Log.i(TAG,"status code"+verResponse.status_code);
            Log.i(TAG,"userExist"+verResponse.isUserExist);
            // The resend check comes first, so a resend reply never navigates, even when the user
            // already exists.
            if (verResponse.status_code.equalsIgnoreCase("200") && reason.equalsIgnoreCase("resend")) {

                CommPref.setVerificationCodePref(verResponse.mobile_verification_code);

            }
           else if (verResponse.status_code.equalsIgnoreCase("200") && (verResponse.isUserExist != null && verResponse.isUserExist.equalsIgnoreCase("1"))) {
               if(verResponse.isSameMobileNoDeviceID!=null &&verResponse.isSameMobileNoDeviceID.equalsIgnoreCase("1")) {
                   CommPref.setVerificationDonePref(1);
                   CommPref.setFnamePref(verResponse.first_name);
                   CommPref.setLnamePref(verResponse.last_name);
                   CommPref.setEmailPref(verResponse.email_id);
                   CommPref.setCityPref(verResponse.city);
                   CommPref.setGenderPref(verResponse.gender);
                   CommPref.setProfessionPref(verResponse.profession);
                   CommFunc.SaveUtmWithReferral(verResponse.my_referral_id, verResponse.uid);
                   CommPref.setUIDPref(verResponse.uid);

                   Intent i2 = new Intent(con, OMitra.class);

                   con.startActivity(i2);
                   activity.finish();
               }
               else{

                   // When the user exists but isSameMobileNoDeviceID is not "1", the profile and
                   // code are stored and MobileVerification gets the raw reply. Unlike the other
                   // branches, the calling activity is not finished here.
                   CommPref.setFnamePref(verResponse.first_name);
                   CommPref.setLnamePref(verResponse.last_name);
                   CommPref.setEmailPref(verResponse.email_id);
                   CommPref.setCityPref(verResponse.city);
                   CommPref.setGenderPref(verResponse.gender);
                   CommPref.setProfessionPref(verResponse.profession);
                   CommPref.setVerificationCodePref(verResponse.mobile_verification_code);
                   Intent i2 = new Intent(con, MobileVerification.class);
                   i2.putExtra("response",response);
                   con.startActivity(i2);
               }
            } else if (verResponse.status_code.equalsIgnoreCase("200")) {
                // A new user gets the code stored and MobileVerification opened with the raw
                // reply, and the calling activity is finished.
                CommPref.setVerificationCodePref(verResponse.mobile_verification_code);

                Intent i2 = new Intent(con, MobileVerification.class);
                i2.putExtra("response",response);
                con.startActivity(i2);
                activity.finish();
            } else {
                CommFunc.showToastMsg(R.string.generic_network_fail);
            }

        }
    };

    /*---------------- Volley Callback's for Error Handling  onErrorResponse  ----------------*/

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        // Errors only stop the progress bar and, when an HTTP response exists, log. No toast is
        // shown, unlike the parcel list requests.
        public void onErrorResponse(VolleyError error) {
            CommFunc.StopProgressBar();
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
            }

        }
    };
}
