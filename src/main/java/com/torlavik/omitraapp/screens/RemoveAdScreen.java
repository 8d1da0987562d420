/*
 * Shows a share screen whose three image buttons each send the invite text in Constants.INVITEMSG
 * to one messaging app through an ACTION_SEND intent. onCreate inflates the layout, styles the
 * action bar, records a screen view on the application's analytics tracker, and then wires the
 * click listeners. Each listener first sends an analytics event and then hands the text to its
 * target app, showing a toast when that app cannot be found. The tracker field is assigned before
 * any listener is attached, so every click handler can use it.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.List;

public class RemoveAdScreen extends ActionBarActivity{
	
	private static final String TAG = RemoveAdScreen.class.getSimpleName();
	/**
	 * Holds this instance so the anonymous click listeners can reach the package manager and the
	 * activity's context.
	 */
	Activity activity;
	ImageView fbShare,whatsupShare,gmailShare;
	/**
	 * Analytics tracker shared by onCreate and all three click handlers; each click sends one
	 * event with its own category and label.
	 */
	Tracker t;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.removead);
	        activity=this;
	    
	        fbShare=(ImageView)findViewById(R.id.fbshare);
	        whatsupShare=(ImageView)findViewById(R.id.whtsupshare);
	        gmailShare=(ImageView)findViewById(R.id.gmailshare);
	        
	        //back button//
	 		getSupportActionBar().setDisplayUseLogoEnabled(true);
	 		getSupportActionBar().setDisplayShowHomeEnabled(true); 
	 		getSupportActionBar().setDisplayShowTitleEnabled(true);
	 		
			// Tints the support library's back arrow white with SRC_ATOP, so only the arrow's
			// opaque pixels take the colour and it stays visible on the blue bar.
			Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
			upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
	        getSupportActionBar().setHomeAsUpIndicator(upArrow); 
	 		
	 		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));
	 		// The title is built from an HTML font tag, so its white colour is set without a
	 		// custom title view.
	 		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Share OMitra</font>"));
	        //back button//
			
		  	//google analytics//
			t = ((OMitraApplication) getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.AppViewBuilder().build());
			t.setScreenName(TAG);
			//google analytics//
	        
	        fbShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					t.send(new HitBuilders.EventBuilder().setCategory("Refer_with_fb_Remove_Ad_Screen")
							  .setLabel("Refer_with_fb").build());
					
					final Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// Lists every activity that accepts a plain-text ACTION_SEND, then keeps the
					// entries whose package or class name contains "facebook", compared in lower
					// case.
					List<ResolveInfo> resInfo = activity.getPackageManager()
							.queryIntentActivities(intent, 0);
					System.out.println("resinfo: " + resInfo);
					if (!resInfo.isEmpty()) {
						for (ResolveInfo info : resInfo) {
							if (info.activityInfo.packageName.toLowerCase().contains("facebook")
									|| info.activityInfo.name.toLowerCase().contains("facebook")) {
									intent.putExtra(Intent.EXTRA_TEXT, Constants.INVITEMSG);
									// Pinning the package sends the share straight to the matched
									// app instead of opening the system chooser.
									intent.setPackage(info.activityInfo.packageName);
									startActivity(intent);
							}
						}
					} else {
						CommFunc.showToastMsg("fb not Installed");
					}
					
				}
			});
	        
	        whatsupShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					t.send(new HitBuilders.EventBuilder().setCategory("Refer_with_whatsap_Remove_Ad_Screen")
							  .setLabel("Refer_with_whatsapp").build());
					
					PackageManager pm = activity.getPackageManager();
					try {
	
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text");
						i.putExtra(Intent.EXTRA_TEXT, Constants.INVITEMSG);
						// Names the contact picker activity directly, so the user picks a chat
						// recipient with the invite text already filled in.
						i.setClassName("com.whatsapp", "com.whatsapp.ContactPicker");
						// throws when WhatsApp is not installed
						pm.getPackageInfo("com.whatsapp",
								PackageManager.GET_META_DATA);
						i.setPackage("com.whatsapp");
						
						startActivity(i);
					} catch (PackageManager.NameNotFoundException e) {
						// getPackageInfo throws before startActivity runs, so when the package is
						// absent nothing is launched and only this toast appears.
						CommFunc.showToastMsg("WhatsApp not Installed" );
					}
				}
			});
	        
	        gmailShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					t.send(new HitBuilders.EventBuilder().setCategory("Refer_with_Gmail_Remove_Ad_Screen")
							  .setLabel("Refer_with_gmail").build());
					
					
					PackageManager pm = activity.getPackageManager();
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text");
						i.putExtra(Intent.EXTRA_TEXT, Constants.INVITEMSG);
						i.putExtra(Intent.EXTRA_SUBJECT, "Install OMitra App");
						// Opens the compose screen by class name, with the subject and body
						// prefilled from the two extras above.
						i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
						// throws when Gmail is not installed
						pm.getPackageInfo("com.google.android.gm",PackageManager.GET_META_DATA);
						i.setPackage("com.google.android.gm");
						startActivity(i);
					} catch (PackageManager.NameNotFoundException e) {
						CommFunc.showToastMsg("gmail not Installed" );
					}
				}
			});
	        
	    }

}
