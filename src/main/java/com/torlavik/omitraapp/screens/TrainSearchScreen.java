/*
 * Shows a hub of five tiles, each starting a train-search screen (route, seat availability, live
 * station, trains between stations, current booking) and logging a Google Analytics event.
 * onCreate sets up two Facebook ads: a native ad fills the ad panel once loaded, and an
 * interstitial loads in the background for the back key. Back shows the interstitial if it has
 * loaded, and dismissing it then closes the screen; otherwise back closes the screen at once. The
 * Tracker field t is shared by the tile clicks and every interstitial callback.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.volley.SingleVolley;

public class TrainSearchScreen extends ActionBarActivity {
	private static final String TAG = TrainSearchScreen.class.getSimpleName();
		
	// Variables
	Activity activity;
	/**
	 * Created and loaded in loadInterstitialAd; onKeyDown checks isAdLoaded on it to choose
	 * between showing the ad and finishing.
	 */
	private InterstitialAd interstitialAd; 
	LinearLayout trainRoute, seatAvail,liveStation,trainBetstn,currSeatAvail;
	TextView socialtext,adtitle;
	Button adact;
	RelativeLayout adPlaceRL;
	RoundedImageView adimage;
	ImageLoader imageLoader;
	/**
	 * Shared analytics tracker, assigned in onCreate right after loadInterstitialAd starts loading
	 * and then used by every tile click and interstitial callback.
	 */
	Tracker t;
	private NativeAd nativeAd;
	LinearLayout sponcer;
	
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
			overridePendingTransition(R.anim.anim_slide_in_left,
	                R.anim.anim_slide_out_left);		
			super.onCreate(savedInstanceState);
		
			setContentView(R.layout.train_search);
				
		//layout reference

			activity = this;
		
		//linear layout
			trainRoute = (LinearLayout)findViewById(R.id.train_routeLL);
			seatAvail  = (LinearLayout)findViewById(R.id.seat_availLL);
			liveStation = (LinearLayout)findViewById(R.id.live_stationLL);
			trainBetstn=(LinearLayout)findViewById(R.id.train_btn_stnLL);
			currSeatAvail=(LinearLayout)findViewById(R.id.curr_seat_availLL);
			adPlaceRL=(RelativeLayout)findViewById(R.id.adPlace);
			adimage=(RoundedImageView)findViewById(R.id.adicon);
			sponcer=(LinearLayout)findViewById(R.id.sponcer);
			socialtext=(TextView)findViewById(R.id.socialtext);
			adtitle=(TextView)findViewById(R.id.adtitle);
			adact=(Button)findViewById(R.id.adaction);
			imageLoader=SingleVolley.getInstance().getImageLoader();
			
			// Must exist before showNativeAdLive runs, since that method only attaches a listener
			// to this instance and loads it.
			nativeAd = new NativeAd(activity, "YOUR_FB_NATIVE_PLACEMENT_ID");
			loadInterstitialAd();
			t = ((OMitraApplication)activity.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
			// Train route
			trainRoute.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					t.send(new HitBuilders.EventBuilder()
				     .setCategory("Train Route")
				      .setLabel("Train route Screen")
				     .build());
					Intent i = new Intent(activity,TrainRouteScreen.class);
					activity.startActivity(i);
				}
			});
			
			// Train SeatAvail
			seatAvail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					t.send(new HitBuilders.EventBuilder()
				     .setCategory("Seat Availibility")
				      .setLabel("Seat Availability Screen")
				     .build());
					Intent i = new Intent(activity,SeatAvaibility.class);
					activity.startActivity(i);		
					
				}
			});
			
			//Live STATION
			liveStation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The live-station and between-stations tiles start their activity before
					// sending the event, while the other three send first; each sends one event
					// per click.
					Intent i = new Intent(activity,TrainLiveStation.class);
					activity.startActivity(i);
					t.send(new HitBuilders.EventBuilder()
				     .setCategory("Train Live station")
				      .setLabel("Live station Screen")
				     .build());
				}
			});
			trainBetstn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity,TrainBtnStation.class);
					activity.startActivity(i);
					t.send(new HitBuilders.EventBuilder()
				     .setCategory("Train Between station")
				      .setLabel("Trainbtn station Screen")
				     .build());
				}
			});
			currSeatAvail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					t.send(new HitBuilders.EventBuilder()
				     .setCategory("Current Booking")
				      .setLabel("Current Booking Screen")
				     .build());
					Intent i = new Intent(activity,CurrentBookingAvail.class);
					activity.startActivity(i);				
				}
			});
			showNativeAdLive();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// The action bar gets a light blue background and a white HTML-styled title, and the
			// stock back arrow is tinted white with SRC_ATOP so it shows against that background.
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));				
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Train Search </font>"));
			Drawable upArrow=getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
			upArrow.setColorFilter(getResources().getColor(R.color.white),PorterDuff.Mode.SRC_ATOP);
			getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}
	// Back press shows the interstitial ad if it is loaded, otherwise closes the screen
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Build.VERSION.SDK is a string, parsed here to compare with ECLAIR; only the first back
		// event (repeat count 0) is handled, so a held key neither repeats the ad nor finishes
		// twice.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR 
		    && keyCode == KeyEvent.KEYCODE_BACK 
		    && event.getRepeatCount() == 0) {
		    Log.d("CDA", "onKeyDown Called");
		    if(interstitialAd.isAdLoaded()){
		    	interstitialAd.show();	
		    }
		    else
		    {
		    	finish();
		    }	   
		    // Returning true consumes the back event, so default back handling never runs; the
		    // screen closes either through finish above or when the interstitial is dismissed.
		    result = true;
		}
		else {
		// Any other key, or a repeated back event, gets the default handling.
		result = super.onKeyDown(keyCode, event);
		}
		return result;
    }
    
    
    
    
    /**
     * The listener is attached before loadAd so that each outcome, including a load failure,
     * reaches it. Every callback except the impression sends a Full_Screen_Ad event whose label
     * ends in Search.
     */
    public void loadInterstitialAd(){
		interstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// On failure the ad is destroyed and no new load is started; the error message is
				// logged under the interstitialAd tag.
				interstitialAd.destroy();
				// Log
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("Full_Screen_Ad")
			    .setLabel("Ad_Error_Search ")
			    .build());
				Log.v("interstitialAd",error.getErrorMessage());				
				
			} 
			@Override
			public void onLoggingImpression(Ad ad) {

				Log.i(TAG,"in fun onLoggingImpression");
			}
			@Override
			public void onAdLoaded(Ad ad) {				
				//Log
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("Full_Screen_Ad")
			    .setLabel("Ad_Loaded_Search")
			    .build());
				
			}
			@Override
			public void onAdClicked(Ad ad) {
				Log.i(TAG,"in ad onAdClicked");
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("Full_Screen_Ad")
			    .setLabel("Ad_Clicked_Search ")
			    .build());
			}
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				Log.i(TAG,"in ad onInterstitialDisplayed");
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("Full_Screen_Ad")
			    .setLabel("Ad_Displayed_Search")
			    .build());
			}         
			@Override
			public void onInterstitialDismissed(Ad ad) {
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("Full_Screen_Ad")
			    .setLabel("Ad_Dismissed_Search ")
			    .build());
				Log.i(TAG,"in ad dismissed");
				// Dismissing the ad completes the back press that showed it by closing the screen.
				finish();
			}
			         
		});
		interstitialAd.loadAd();
	} 
	/**
	 * Fills the panel with the icon, title, call-to-action and body text once the ad loads; load
	 * errors and clicks are ignored, so nothing changes on screen when no ad arrives.
	 */
	private void showNativeAdLive()
	{
		nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            	Log.i(TAG,"in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad == nativeAd) {
                	adPlaceRL.setVisibility(View.VISIBLE);
                	String titleForAd = nativeAd.getAdTitle();
                	NativeAd.Image imageForAd = nativeAd.getAdCoverImage();
                	NativeAd.Image iconForAd = nativeAd.getAdIcon();
                	String socialContextForAd = nativeAd.getAdSocialContext();
                	String titleForAdButton = nativeAd.getAdCallToAction();
                	String textForAdBody = nativeAd.getAdBody();
                	NativeAd.Rating ratingForStar = nativeAd.getAdStarRating();
                	adimage.setImageUrl(iconForAd.getUrl(),imageLoader);
                	adtitle.setText(titleForAd);
                	adact.setText(titleForAdButton);
                	// The social text view receives the ad body, not the social context string.
                	socialtext.setText(textForAdBody);
                	AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                	// The AdChoices view is appended to the sponsor row, and
                	// registerViewForInteraction then makes the whole ad panel clickable for this
                	// ad.
                	sponcer.addView(adChoicesView);
                	nativeAd.registerViewForInteraction(adPlaceRL);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
	}
   
    
    
   
}
