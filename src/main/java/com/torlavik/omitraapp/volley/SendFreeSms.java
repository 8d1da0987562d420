package com.torlavik.omitraapp.volley;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendFreeSms {
    private static Context con;
    public static Constants.freeSms Freesms;
    private static String check;
    private static String pnr_no;
    private static Activity activity;
    public static ArrayList<String> noOfShops = new ArrayList<String>();
    private static final String TAG = SVFoodRequest.class.getSimpleName();

	
    
    static Response.Listener<String> listener = new Response.Listener<String>() 
    {
        @Override
        public void onResponse(String response) 
        {
        	Gson gson = new Gson();
        	Log.i("SMS Details",""+response);
        	
        	try 
        	{
        		
        		Freesms = gson.fromJson(response, Constants.freeSms.class);
        		
        		System.out.println(TAG + "Parsed Info" + response);
        	} 
        	catch (Exception e) 
        	{
        		Log.d(TAG, " Parsed Info" + e);
        		Freesms = null;
        	}
        	if(Freesms == null || Freesms.status_code == null)
        	{
        		return;
        	}
        	if(Freesms.status_code.equalsIgnoreCase("200"))
        	{
        		CommFunc.showToastMsg(""+ Freesms.response_msg);
        	}

        	else
        	{	 
        		CommFunc.showToastMsg(""+ Freesms.response_msg);
        	} 
        		
        }
    };
    
    static Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error) 
        {
        	CommFunc.StopProgressBar();
            if (error.networkResponse != null) 
            {
                Log.d(TAG, "Error Response code: ");
                CommFunc.showToastMsg("Network error!! please try again");
            }
        }
    };
    

    public static void sendTripSms(Context context, final String message, final String phone, final String name)
    {
        String url = "https://server.railapp.example/sms";
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,url ,listener , errorListener)
        {
            @Override
            protected Map<String, String> getParams() 
            {
            	Log.i("SSS", "parameter");
                Map<String, String> params = new HashMap<String, String>();	
                params.put("uid", CommPref.getUIDPref());
                params.put("device_id",CommFunc.getAndroidId());
                params.put("mobile_no", phone);
                params.put("receiver_name", name);
                params.put("sms_text", message);
                System.out.println("Send sms params"+params.toString());
                return params;
            }
        };
        System.out.println("send sms Request:"+ strObjRequest.toString());
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
