package com.torlavik.omitraapp.volley;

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
import com.torlavik.omitraapp.screens.userDashboard;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

public class SVuserdashboard
{
    private static Context con;
    static String gcmRegId;
    static Preferences mPreferences;
	public static Constants.UserDashBoard userdash;
	
	 private static final String TAG = SVuserdashboard.class.getSimpleName();
	 
	 static Response.Listener<String> listener = new Response.Listener<String>() 
	 {
	        @Override
	        public void onResponse(String response) 
	        {
	        	CommFunc.StopProgressBar();
	        	Log.d(TAG, "### Registration RESPONSE ###");
             Gson gson = new Gson();

             try 
             {
            	 userdash = gson.fromJson(response, Constants.UserDashBoard.class);
             } 
             catch (Exception e) 
             {
            	 Log.d(TAG, " Parsed failed: " + e);
            	 CommFunc.showToastMsg(R.string.generic_network_fail);
                 return;
             }

             if(userdash != null && "200".equalsIgnoreCase(userdash.status_code))
             {
            	 Intent in = new Intent(con,userDashboard.class);
            	 in.putExtra("userData", response);
            	 con.startActivity(in);
            	 
             }
             else
             {
            	 CommFunc.showToastMsg(R.string.generic_network_fail);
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
	            }
	        }
	    };

	 public static void UserDashRequest(Context curCon, String uid)
	    {
			con = curCon;
			String url ="https://server.railapp.example/user/dashboard";
	        StringRequest strObjRequest = new StringRequest(Request.Method.POST,url ,listener , errorListener)
	        {
	            @Override
	            protected Map<String, String> getParams() 
	            {
	                Map<String, String> params = new HashMap<String, String>();
	               params.put("referral_id", CommPref.getReferralId());
	                params.put("device_id", CommFunc.getAndroidId());
	                params.put("uid", uid);
	                return params;
	            }
	        };
	        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
	    }

}
