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
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.HashMap;
import java.util.Map;

public class SvTrainRoute 
{
 private static Context con;
 public static Constants.NewTrainRouteResponse trainRoute;
 private static final String TAG = SvTrainRoute.class.getSimpleName();
 private static String flag_Live = "";
 
 static Response.Listener<String> listener = new Response.Listener<String>()
  {
	  
	  
        @Override
        public void onResponse(String response) 
        {
        	Log.d(TAG, "### TRAIN ROUTE RESPONSE Received ###");
        	Log.i(TAG,response);
        	Gson gson = new Gson();
        	try 
        	{
        	
        		trainRoute = gson.fromJson(response, Constants.NewTrainRouteResponse.class);
			}
        	catch (Exception e) 
        	{
				Log.d(TAG, " Parsed Info" + e);
				trainRoute = null;
			}
        	if (trainRoute == null || trainRoute.status_code == null)
        	{
				CommFunc.StopProgressBar();
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}
        	
        	Log.d(TAG, " Pasrsed Details");
        	
        	if("train_route".equalsIgnoreCase(flag_Live))
        	{
        	CommFunc.StopProgressBar();
        	}
        		
        		if(trainRoute.status_code.equalsIgnoreCase("200"))
        		{
        			if(trainRoute.train_route!=null)
        			{
        				Log.i(TAG,response);
    	            	String route =gson.toJson(trainRoute.train_route);
    					DbTrainRoute dbTrainRoute = new DbTrainRoute();
    					dbTrainRoute.Add(trainRoute.train_route.train.number.trim(), route);
    					
    					
    					if(flag_Live!=null && !flag_Live.equalsIgnoreCase("train_route") && !flag_Live.equalsIgnoreCase("") )
    					{
    						String src_stn = trainRoute.train_route.train.route.get(0).station.code;
    						
    						Intent updateTrainRoute = new Intent("TRAIN_ROUTE_FOR_LIVE_STS");
    						updateTrainRoute.putExtra("src_stn", src_stn);
    						updateTrainRoute.putExtra("jid", flag_Live);
    						con.getApplicationContext().sendBroadcast(updateTrainRoute, Constants.OWN_BROADCAST);	
    					}
    					else
    					{
    					
    	            	Intent updateTrainRoute = new Intent("UPDATE_TRAIN_ROUTE");
    		            con.getApplicationContext().sendBroadcast(updateTrainRoute, Constants.OWN_BROADCAST);
    					}
    				}
        		                            	
        	   }
    	       else if(trainRoute.status_code.equalsIgnoreCase("404"))
    	       {
    	            CommFunc.showToastMsg(trainRoute.status_msg);
    	       }
    	       else if(trainRoute.status_code.equalsIgnoreCase("405"))
    	       {
    	            CommFunc.showToastMsg(trainRoute.status_msg);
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
                CommFunc.showToastMsg("Neetwork error!! please try again");
            }
        }
    };
    
    public static void getTrainRoute(final String trainNumber,Context curCon, String flag)
    {
    	 flag_Live = flag;
		 con = curCon;
		 String url = "https://server.railapp.example/pnrjourney/fetchtrainroute";
	        StringRequest strObjRequest = new StringRequest(Request.Method.POST,url ,listener , errorListener)
	        {

				@Override
	            protected Map<String, String> getParams() 
	            {
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("train_no",trainNumber);
	                params.put("deviceid", CommFunc.getAndroidId());
	                return params;
	            }
	        };
	        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }
}
