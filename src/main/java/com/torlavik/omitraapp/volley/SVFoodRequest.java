/*
 * Asks the server how many stations and restaurants offer food along the journey of a booking
 * (PNR). The reply is stored in the local PNR table, a notification is shown and an update is
 * broadcast. getFoodAvailibility saves the context and queues a POST with uid, device id and pnr.
 * Just before the shared static listener runs, the request's own deliverResponse copies that
 * request's pnr and train number into the static fields on the same delivery thread. The listener
 * therefore reads the booking whose reply it is handling. It parses the reply into the public
 * static FoodItems and acts only on status "200".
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
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *Food Client Code
 */
public class SVFoodRequest {

    public static Constants.FoodAvailCount FoodItems;
    private static final String TAG = SVFoodRequest.class.getSimpleName();
    public static ArrayList<String> noOfShops = new ArrayList<String>();

    private static Context con;
    private static Activity activity;
    private static String check;
    private static String pnr_no;
    private static String train_no;

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            // The progress bar is stopped before parsing, so it ends even when the reply is
            // malformed or the status is not 200.
            CommFunc.StopProgressBar();
                Log.i("Food response ",""+response);
            try {
                FoodItems = gson.fromJson(response, Constants.FoodAvailCount.class );
            } catch (Exception e) {
                Log.d(TAG," Parsed Info"+e);
                // When parsing fails, FoodItems keeps the previous reply and nothing is stored or
                // notified.
                return;
            }

            if(FoodItems!=null) {
                // The literal comes first, so a null status_code is just a mismatch rather than a
                // method call on null.
                if ("200".equalsIgnoreCase(FoodItems.status_code)) {

                    DbHelperPNRTable dbPnr = new DbHelperPNRTable();

                    Log.i(TAG, "Food Detail Before insertion " + dbPnr.getFoodResponse(pnr_no));
                    // The raw JSON is stored under this pnr before the notification and the
                    // broadcast. The log lines around it show the stored entry before and after
                    // the write.
                    dbPnr.addFoodResponse(pnr_no, response);
                    Log.i(TAG, "Food Detail After Insertion" + dbPnr.getFoodResponse(pnr_no));

                    // Both counts must be non-zero. For example, 3 stations with 0 restaurants
                    // gives the "Food not available" notification.
                    if(FoodItems.food_aval_station!= 0 && FoodItems.food_aval_restu!= 0) {
                        CommFunc.CustomNotification("","Food Available ","at "+FoodItems.food_aval_station + " station " + FoodItems.food_aval_restu + " choices available",null,pnr_no,train_no);
                    }else {
                        CommFunc.CustomNotification("","Food not available ","Food not available in this route",null,pnr_no,train_no);
                    }


                    Intent updateList = new Intent("foodavailcount");
                    updateList.putExtra("foodPnr", pnr_no);
                    updateList.putExtra("foodTrain", train_no);
                    // The broadcast carries only the pnr and the train number. The response body
                    // itself was stored in the table above.
                    con.sendBroadcast(updateList, Constants.OWN_BROADCAST);

                }
            }
        }
    };

    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            CommFunc.StopProgressBar();
            if (error.networkResponse != null) {
                Log.d(TAG, "Error Response code: ");
            }

        }
    };




    public static void getFoodAvailibility(final Context context, final String pnr, final String train_No, final String type, final String chk, final Activity act) {
        check= String.valueOf(chk);
        Log.i(TAG,""+pnr);

        con =context;
        activity = act;


        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                "https://api.trainhub.example/food/getrestuandstationcnt", listener, errorListener) {

            // the shared listener reads this request's booking, set as its own reply arrives
            @Override
            protected void deliverResponse(String response) {
                // String.valueOf turns a null pnr or train number into the text "null" instead of
                // leaving a null.
                pnr_no = String.valueOf(pnr);
                train_no = String.valueOf(train_No);
                super.deliverResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {

                Log.i("SSS", "parameter");
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", CommPref.getUIDPref());
                params.put("device_id", CommFunc.getAndroidId());
                // The pnr is sent exactly as the caller gave it. The listener relies on
                // deliverResponse to pair the reply with this value.
                params.put("pnr", pnr);
                Log.i("Food request param", params.toString());
                return params;
            }

        };
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
