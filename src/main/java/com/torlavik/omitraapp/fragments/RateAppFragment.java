/*
 * Logs a screen view and, on creation, tries to open the app's store listing through the market
 * scheme first and then through the web URL, showing a toast if neither can be handled.
 */
package com.torlavik.omitraapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.contents.OMitraApplication;

public class RateAppFragment extends Fragment {
	private static final String TAG=RateAppFragment.class.getSimpleName();
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(
						OMitraApplication.TrackerName.APP_TRACKER);
			 
			 t.send(new HitBuilders.AppViewBuilder().build());
			 t.setScreenName(TAG);
			 
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		    
		        intent.setData(Uri.parse("market://details?id=com.torlavik.omitraapp"));
		        
		    
		        // Falls back to the web listing when no installed app handles the market URI.
		        if (!MyStartActivity(intent)) {
		            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.torlavik.omitraapp"));
		            if (!MyStartActivity(intent)) {
		            	Toast.makeText(getActivity(), "Could not open Android market, please install the market app.", 
		            		      Toast.LENGTH_SHORT).show();
		            }

		    	}
		}	
		/**
		 * Returns false only when startActivity throws ActivityNotFoundException, and true once
		 * the activity has been started.
		 */
		public boolean MyStartActivity(Intent aIntent) {
		    try
		    {
		        startActivity(aIntent);
		        return true;
		    }
		    catch (ActivityNotFoundException e)
		    {
		        return false;
		    }
		}
}
