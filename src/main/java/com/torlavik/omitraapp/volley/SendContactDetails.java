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
import java.util.List;
import java.util.Map;

public class SendContactDetails 
{
    private static Context con;
    private static List<Constants.ContactModel> conlist;
    public static Constants.bookingDetails Confirmation;
    private static final String TAG = SendContactDetails.class.getSimpleName();
    
    static Response.Listener<String> listener = new Response.Listener<String>() 
    {
        @Override
        public void onResponse(String response) 
        {
        	Log.i(TAG, "contact sending response"+ response);
        	
       	if(conlist!=null && conlist.size()!=0)
        	{
            Gson gson = new Gson();
            Log.i(TAG,""+response);
       		Constants.ContactUpdate contactresp = new Constants.ContactUpdate();
       		try
       		{
       			contactresp = gson.fromJson(response,Constants.ContactUpdate.class);
       		}
       		catch (Exception e) 
       		{
       			Log.d(TAG, " Exception in parsing Passengers Info" + e);
       			contactresp = null;
       			
       		}
       		if(contactresp == null || contactresp.status_code == null)
       		{
       			return;
       		}
       		if(contactresp.status_code.equalsIgnoreCase("200"))
       		{
       				CommFunc.showToastMsg(""+ contactresp.status_msg);
       		}
       		else
       		{
    			CommFunc.showToastMsg(""+ contactresp.status_msg);
       		}
        	}
        	else
        	{
        		CommFunc.showToastMsg("No contact reads, please provie Contact permission to App and Try again");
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
    

    public static void sendContactRequest(Context curCon, List<Constants.ContactModel> contactlist)
    {
		con = curCon;
		conlist=contactlist;
		Gson gson = new Gson();
		String contact_detail = gson.toJson(contactlist);

		String url = "https://server.railapp.example/friend/updateusercontact";
		
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,url ,listener , errorListener)
        {
            @Override
            protected Map<String, String> getParams() 
            {
            	Log.i("SSS", "parameter");
                Map<String, String> params = new HashMap<String, String>();
                params.put("network_type", "m");
                params.put("uid", CommPref.getUIDPref());
                params.put("device_id",CommFunc.getAndroidId());
                params.put("data", contact_detail);
                System.out.println("user ciontact details parameter : "+params);
                
               /* uid (for mobile),
                device_id,
                data: list of contacts in JSON format*/
                
               
                return params;
            }
        };
        System.out.println("Contact Request:"+ strObjRequest.toString());
        SingleVolley.getUniqueInstance().addToRequestQueue(strObjRequest, TAG);
    }

}
