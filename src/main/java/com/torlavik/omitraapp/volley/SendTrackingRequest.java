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

public class SendTrackingRequest 
{
	 private static Context con;
	 public static Constants.TrackDetails trackResponse;
	
	 private static final String TAG = SendTrackingRequest.class.getSimpleName();
	 static Response.Listener<String> listener = new Response.Listener<String>() 
	  {
	        @Override
	        public void onResponse(String response) 
	        {
	        	Gson gson = new Gson();
	        	Log.i("Track response",""+response);
	        	try 
	        	{
	        		trackResponse = gson.fromJson(response, Constants.TrackDetails.class);
	        	}
	        	catch (Exception e)
	        	{
	        		Log.d(TAG, " Parsed Info" + e);
	        		return;}
	        		
	        		
	        		CommFunc.StopProgressBar();
	        		if(trackResponse!=null)
	        		{
	        		TransitionToTrack(response);
	        			
		        		 Log.i("Value Code",""+trackResponse.status_code);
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
	    
	    public static void TransitionToTrack(String Data)
	    {
	    	Intent updatedata = new Intent("TAXI_DETAIL_AVAIL");
	        updatedata.putExtra("Trackresponse", Data);
	        con.sendBroadcast(updatedata, Constants.OWN_BROADCAST);
	    	
	    }
	    
	    public static void sendTrackingRequest(String Token, Context curCon) {

	    	 con = curCon;
			 final String uid_ola_token =Token;

	        String url = "https://server.railapp.example/taxi/tracking";
	        StringRequest strObjRequest = new StringRequest(Request.Method.POST,url ,listener , errorListener)
	        {
	            @Override
	            protected Map<String, String> getParams() 
	            {
	            	Log.i("SSS", "parameter");
	                Map<String, String> params = new HashMap<String, String>();	
	                params.put("uid", CommPref.getUIDPref());
	                params.put("device_id",CommFunc.getAndroidId());
	                params.put("uid_ola_token",uid_ola_token);
	                
	                System.out.println("Ola Tracking request Param:"+params.keySet());
	                return params;
	            }
	        };
	        System.out.println("Ola Request:"+ strObjRequest.toString());
	        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
	    }

}
