/*
 * Asks the server for a PNR's status through the shared Volley queue and, on success, spreads the
 * reply across the app. getPnrStatus stores the calling activity and refresh flag in static
 * fields, then posts the form. The listener parses the JSON with Gson into the static
 * pnrStatusResp. When status_code is "200" and pnr_status is present, it stores the raw reply in
 * the PNR table and copies PNR, journey id and train name into the application object. It then
 * broadcasts to the PNR list, fetches the route and food availability, and opens the PNR tab
 * unless refreshing. Because activity and refreshOnly are static, a second call made before the
 * first reply arrives changes how that first reply is handled.
 */
package com.torlavik.omitraapp.volley;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a PNR's status ("newtrip": a dummy PNR for CommPref's trip train and date, "demo": the
 * demo PNR), stores it and opens the journey's PNR tab.
 */
public class SVPnrStatus {
    private static final String TAG = SVPnrStatus.class.getSimpleName();
    public static Activity activity;
    public static Constants.PNRStatusResponse pnrStatusResp;
    static boolean refreshOnly;

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            CommFunc.StopProgressBar();
            Log.i(TAG, response);
            Gson gson = new Gson();
            try {
                // If Gson throws, the progress bar has already been stopped and the method returns
                // with no toast; pnrStatusResp then keeps whatever the previous reply left in it.
                pnrStatusResp = gson.fromJson(response, Constants.PNRStatusResponse.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                return;
            }
            // Gson yields null for an empty body, so that case lands here rather than in the
            // catch.
            if (pnrStatusResp == null) {
                CommFunc.showToastMsg("Please Try Again");
            } else if (pnrStatusResp.status_code.equalsIgnoreCase("200") && pnrStatusResp.pnr_status != null) {
                String pnr = pnrStatusResp.pnr_status.pnr;
                // The whole raw reply is stored under the PNR, so later readers of the table parse
                // the same JSON that arrived, jid included.
                new DbHelperPNRTable().addPnr(pnr, response);
                OMitraApplication omtApp = OMitraApplication.getAppObj();
                omtApp.SetPnrDetails(pnr, pnrStatusResp.pnr_status);
                omtApp.setPNR(pnr);
                omtApp.setJID(pnrStatusResp.jid);
                omtApp.setTrainName(pnrStatusResp.pnr_status.train_num + " " + pnrStatusResp.pnr_status.train_name);
                CommFunc.SendBroadcastToPNRList();
                CommFunc.fetchRoute(response);
                SVFoodRequest.getFoodAvailibility(omtApp, pnr, pnrStatusResp.pnr_status.train_num, "", "pnr status", activity);
                // A refresh comes from TabsSwipe, which reopens itself.
                if (!refreshOnly)
                    CommFunc.openPnrTab(activity, pnr, pnrStatusResp.jid, response);
            } else {
                CommFunc.showToastMsg("" + pnrStatusResp.status_msg);
            }
        }
    };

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

    /* pnr - a PNR number, "newtrip" or "demo"; the third and last arguments are not used and act
    may be null. refresh - store only, the caller reopens the PNR tab. */
    public static void getPnrStatus(final String pnr, final String uid, String unused, Activity curAct, boolean refresh, Activity act, String unused2) {
        activity = curAct;
        refreshOnly = refresh;
        // getParams runs when Volley builds the body, so the trip train and date are read from
        // CommPref at send time, not when this method is called; they are added only for the
        // "newtrip" PNR, compared ignoring case.
        StringRequest strObjRequest = new StringRequest(Request.Method.POST, "https://api.railtrip.example/pnrjourney/getpnrstatus", listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pnr_no", pnr);
                params.put("uid", uid);
                params.put("device_id", CommFunc.getAndroidId());
                if (pnr.equalsIgnoreCase("newtrip")) {
                    params.put("train_no", CommPref.getTripTrainnum());
                    params.put("doj", CommPref.getTripDate());
                }
                Log.i(TAG, "PNR status params" + params);
                return params;
            }
        };
        // SingleVolley.getInstance(Context) must have run already, otherwise getUniqueInstance
        // returns null here.
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
