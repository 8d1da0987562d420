/*
 * Shows the details of a parcel request that arrive as string extras on the launching intent, and
 * lets the user share a screenshot of the screen. onCreate logs a screen view, styles the action
 * bar, copies seven extras into text views and attaches click listeners to three image buttons.
 * The facebook and WhatsApp listeners grab the window through takeScreenshot, save it with
 * CommFunc.SaveImage as screenshot.jpg, and send an ACTION_SEND intent whose stream is a file URI
 * under the external storage directory. The gmail listener only records an analytics event. All
 * three listeners read the tracker field, which onCreate sets before any of them is attached.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;

import java.io.File;
import java.util.List;

public class SendParcelRequestdata extends  ActionBarActivity {


	Button potentialmch;

	private static final String TAG = SendParcelRequestdata.class.getSimpleName();

	/**
	 * Share buttons looked up in onCreate; each gets its own click listener at the end of
	 * onCreate.
	 */
	ImageView fbshare, gmailshare, whatsappshare;
	Activity activity;
	/**
	 * Analytics tracker shared by onCreate and the click listeners; it is assigned before the
	 * listeners exist, so they never see it unset.
	 */
	Tracker t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_parcel_request_delails);

		fbshare = (ImageView) findViewById(R.id.fbshareapp);
		gmailshare = (ImageView) findViewById(R.id.gmailshareapp);
		whatsappshare = (ImageView) findViewById(R.id.whashareapp);
		activity = this;

		// ANALYTIC
		OMitraApplication application = (OMitraApplication) activity.getApplication();
		t = application.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Parcel Details </font>"));
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The views found below come from setContentView, since this second inflated copy is
		// neither attached nor kept.
		inflater.inflate(R.layout.send_parcel_request_delails, null);

		// getExtras yields null when the launcher put no extras, so the getString calls below rely
		// on the caller supplying this bundle with these keys.
		Bundle bundle = getIntent().getExtras();

		String frmStn = bundle.getString("from_station");
		String toStn = bundle.getString("to_station");
		String goodDetail = bundle.getString("goods_detail");
		String Cost = bundle.getString("p_cost");
		String Weight = bundle.getString("p_weight");
		String Dateto = bundle.getString("p_dateto");
		String Datefrom = bundle.getString("p_datefrom");

		TextView fromcity = (TextView) findViewById(R.id.tocity);
		TextView tocity = (TextView) findViewById(R.id.fromcity);
		TextView goodsdetails = (TextView) findViewById(R.id.goodsdetails);
		TextView cost = (TextView) findViewById(R.id.cost);
		TextView weight = (TextView) findViewById(R.id.weight);
		TextView todate = (TextView) findViewById(R.id.fromdate);
		TextView fromdate = (TextView) findViewById(R.id.todate);


		// ----------- set text ---------------

		fromcity.setText(frmStn);
		tocity.setText(toStn);
		goodsdetails.setText(goodDetail);
		cost.setText(Cost);
		weight.setText(Weight);
		todate.setText(Dateto);
		fromdate.setText(Datefrom);


		fbshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Refer_with_fb_SendRequested_Screen")
				.setLabel("Share_with_fb")
				.build());

				// Stays 0 unless at least one facebook-matching activity is started, and then
				// drives the toast at the end.
				int flag = 0;
				activity.getPackageManager();
				// Uses the clicked view only to reach its root, so the bitmap covers the whole
				// window rather than the button.
				Bitmap bitmap =  takeScreenshot(v);

		
			  CommFunc.SaveImage(bitmap, "screenshot.jpg");

              File storageDir = Environment.getExternalStorageDirectory();
              String img_uri = "file://"+storageDir +"/screenshot.jpg";
              //Run a Loop that checks if there is any App installed on the device for the intent defined to Share 
              
              	Intent share = new Intent(Intent.ACTION_SEND);
              	share.setType("text/plain");
                // The second setType replaces text/plain, so the query below lists only apps that
                // accept images.
                share.setType("image/*");
         
				// Resolution runs before the extras are added; extras do not change which
				// activities match.
				List<ResolveInfo> resinfo = activity.getPackageManager().queryIntentActivities(share, 0);

				share.putExtra(Intent.EXTRA_STREAM, Uri.parse(img_uri));
				share.putExtra(Intent.EXTRA_TEXT,"Hi, i want to send parcel. Here is all details. If interested let me know. thanks");
				System.out.println("resinfo: "+resinfo);
				if(!resinfo.isEmpty()){
					for(ResolveInfo info : resinfo){ 
						// Matches by substring on either the package or the activity name; each
						// match swaps in Constants.INVITEMSG and starts the share, so two matching
						// activities open two share screens.
						if(info.activityInfo.packageName.toLowerCase().contains("facebook") 
								|| info.activityInfo.name.toLowerCase().contains("facebook") ){ 
							share.putExtra(Intent.EXTRA_TEXT,Constants.INVITEMSG);
							flag = 1;
							share.setPackage(info.activityInfo.packageName);
							startActivity(share);
						}

					}
				}
				if(flag == 0){

					CommFunc.showToastMsg("fb not Installed");
				}
				
				
			}
		});

		gmailshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records the click and nothing else; no intent is sent from this button.
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Refer_with_Gmail_SendRequested_Screen")
				.setLabel("Share_with_gmail")
				.build());
				

			}
		});
		
		
		whatsappshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Refer_with_whatsap_SendRequested_Screen")
				.setLabel("Share_with_whatsapp")
				.build());
				
				// Kept for the getPackageInfo lookup below, which serves as the installed check.
				PackageManager pm = activity.getPackageManager();
				Bitmap b =  takeScreenshot(v);

		
			  CommFunc.SaveImage(b, "screenshot.jpg");

              File storageDir = Environment.getExternalStorageDirectory();
              String img_uri = "file://"+storageDir +"/screenshot.jpg";
              
				try
				{
				    Intent i = new Intent(Intent.ACTION_SEND);

				    i.setType("image/*");

				    i.putExtra(Intent.EXTRA_STREAM, Uri.parse(img_uri));
				    i.putExtra(Intent.EXTRA_TEXT,"Hi, i want to send parcel. Here is all details. If interested let me know. thanks");

				    // Targets the WhatsApp contact picker directly instead of showing a chooser.
				    i.setClassName("com.whatsapp", "com.whatsapp.ContactPicker");
				    // throws NameNotFoundException when WhatsApp is not installed
				    pm.getPackageInfo("com.whatsapp",PackageManager.GET_META_DATA);
				    // Reached only when the lookup above found the package; otherwise control
				    // skips startActivity and goes to the catch, which shows the toast.
				    i.setPackage("com.whatsapp"); 
				   

				    startActivity(i);
				}
				catch (PackageManager.NameNotFoundException e) {
					CommFunc.showToastMsg("WhatsApp not Installed");

					
				}
			}
		});
		

	}

	/**
	 * Same capture and save steps as the listeners, but hands the URI to CommFunc.onShareFiltered
	 * and logs through a tracker fetched from the application object instead of the field.
	 */
	private void sharescreen(View v)
	{
		Bitmap bitmap =  takeScreenshot(v);
		
		CommFunc.SaveImage(bitmap, "screenshot.jpg");

	      File storageDir = Environment.getExternalStorageDirectory();
	      String img_uri = "file://"+storageDir +"/screenshot.jpg";
	      
		CommFunc.onShareFiltered(img_uri, SendParcelRequestdata.this, "Hi, i want to send parcel. Here is all details. If interested let me know. thanks");
		
		Tracker t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		
		t.send(new HitBuilders.EventBuilder()
		.setCategory("screen share click")
		.setLabel("screen share")
		.build());

	}

	/**
	 * Turns on the root view's drawing cache and returns its cached bitmap; the cache is left
	 * enabled afterwards, and the result can be null when the cache cannot be built.
	 */
	public Bitmap takeScreenshot(View v) {
		View view = v.getRootView();
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}
	

	

}
