/*
 * A broadcast receiver that turns the active network into one of three int codes and, when the
 * device comes online, resends requests stored in the local network cache. onReceive reads the
 * status through getConnectivityStatus. clearCache checks the status again before giving each
 * stored request its own SVGenericRequest. The static firstConnect flag is shared by every
 * instance, so its state carries across broadcasts for the life of the process.
 */
package com.torlavik.omitraapp.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.volley.SVGenericRequest;

import java.util.ArrayList;

public class NetworkService extends BroadcastReceiver {
public static final String TAG = NetworkService.class.getName();
	
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_NOT_CONNECTED = 0;
	
	/**
	 * Gate for replaying the cache. When true, a connected broadcast replays and sets it false.
	 * The next broadcast of any status only sets it back to true, so three wifi broadcasts in a
	 * row replay on the first and third.
	 */
	private static boolean firstConnect = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		String status = getConnectivityStatusString(context);
		Log.e(TAG,"Onreceive Called for "+status);
		Log.e(TAG,"firstConnect "+firstConnect);
		if(firstConnect) {
			int conn = getConnectivityStatus(context);
			if (conn == TYPE_MOBILE || conn == TYPE_WIFI) {
				clearCache(context);
				firstConnect = false;
			}
		} else {
			firstConnect = true;
		}
	}
	

	/**
	 * Returns TYPE_NOT_CONNECTED both when there is no active network and when the active type is
	 * neither wifi nor mobile.
	 */
	public int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
       
		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return TYPE_WIFI;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return TYPE_MOBILE;
		}
		return TYPE_NOT_CONNECTED;
	}
	
	/**
	 * Used only to build the log text in onReceive.
	 */
	public String getConnectivityStatusString(Context context) {
		int conn = getConnectivityStatus(context);
		String status = null;
		if (conn == TYPE_WIFI) {
			status = "Wifi enabled";
		} else if (conn == TYPE_MOBILE) {
			status = "Mobile data enabled";
		} else if (conn == TYPE_NOT_CONNECTED) {
			status = "Not connected to Internet";
		}
		return status;
	}
	
	// Resends every request that was cached while the device was offline
	public void clearCache(Context mContext) {
		DbNetworkCache dbCache = new DbNetworkCache();

		Log.e(TAG, "CACHE COUNT : "+dbCache.getCacheCount());
		// Nothing is fetched on a zero count; connectivity is checked again because clearCache is
		// public and can run outside onReceive.
		if((dbCache.getCacheCount()!=0) ){
			ArrayList<Constants.OmitraCacheRequest> RequestList = dbCache.FetchRequests();
			if((getConnectivityStatus(mContext) == TYPE_MOBILE)||(getConnectivityStatus(mContext) == TYPE_WIFI))
			{
				ArrayList<SVGenericRequest> ListOfSendGenMsg = new ArrayList<SVGenericRequest>();
				// Both lists grow in step, so index i picks the matching sender and cached
				// request.
				for(int i =0;i<RequestList.size();i++)
				{
					SVGenericRequest sendMsg = new SVGenericRequest();
					ListOfSendGenMsg.add(sendMsg);
					ListOfSendGenMsg.get(i).CacheSend(RequestList.get(i));	
					
				}
				
			}
		
		}
		
		
		
	}
	
public boolean trySending(Constants.OmitraCacheRequest taskInfo)
    {
    		return false;
    }


}
