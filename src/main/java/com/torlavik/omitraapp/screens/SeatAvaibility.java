/*
 * Lets the user enter a source and a destination station, pick a travel date and a quota, and then
 * requests seat availability for that route. Both station fields autocomplete from one shared
 * AutoAdapterLiveStation. Suggestions arrive as a STATION_LIST_SUGGESTION broadcast whose JSON is
 * parsed and added to that adapter, and the receiver is registered only between onResume and
 * onPause. The date picker and the quota dialog write into the mDate and mQuota text views. The
 * check button reads those views, stores them through CommPref, and calls
 * SVSeatAvailibilityRequest with the trimmed station codes. A native ad is loaded at start, and
 * its panel stays hidden until an ad arrives.
 */
package com.torlavik.omitraapp.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.AutoAdapterLiveStation;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVSeatAvailibilityRequest;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SeatAvaibility extends ActionBarActivity{

	AutoCompleteTextView src_stn_auto,dest_stn_auto,trainno_auto;
	ImageButton cancelDest,cancelSrc,dateButton,quotaButton,backButton;
	/**
	 * Overwritten from the text fields on each check click, then cut down to the part before any
	 * ":".
	 */
	String src_stn="";
	String dest_stn="";
	String mTrainNo="";
	TextView checkAvail,mDate,mQuota,mSeat;
	/**
	 * year, month and day are refilled from the current calendar each time onCreateDialog builds
	 * the picker; month is zero-based, as Calendar returns it.
	 */
	private int year;
	private int month;
	private int day;
	String Date="";
	private Calendar cal;
	/**
	 * Kept in a field so onAdLoaded can check that a callback belongs to the current ad.
	 */
	private NativeAd nativeAd;  
	
	/**
	 * The ad panel and its child views are filled only in onAdLoaded.
	 */
	RelativeLayout adPlaceRL;
	RoundedImageView adimage;
	TextView socialtext;
	LinearLayout sponcer;
	Activity activity;
	TextView adtitle;
	Button adact;
	ImageLoader imageLoader;
	
	private static final String TAG = SeatAvaibility.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
				
		activity=this;
		
		setContentView(R.layout.seatavailibility);

		checkAvail = (TextView) findViewById(R.id.checkavailTV);
		mDate=(TextView)findViewById(R.id.selectdate);
		
		Tracker t = ((OMitraApplication) getApplication()).getTracker(com.torlavik.omitraapp.contents.OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);
		
		mQuota=(TextView)findViewById(R.id.selectquota);
		src_stn_auto = (AutoCompleteTextView) findViewById(R.id.src_stn_auto);
		dest_stn_auto = (AutoCompleteTextView) findViewById(R.id.dest_stn_auto);
		cancelDest = (ImageButton) findViewById(R.id.canceltextdestseat);
		cancelSrc = (ImageButton) findViewById(R.id.canceltextseat);
		dateButton = (ImageButton) findViewById(R.id.datebtn);
		quotaButton = (ImageButton) findViewById(R.id.quota);
		backButton = (ImageButton) findViewById(R.id.backseatbtn);
		
		// The clear buttons start hidden; the text watchers show them once their field has text.
		cancelDest.setVisibility(View.GONE);
		cancelSrc.setVisibility(View.GONE);
		
		src_stn_auto.addTextChangedListener(srcWatcher);
		dest_stn_auto.addTextChangedListener(destWatcher);
		
		cancelSrc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				src_stn_auto.setText("");
				cancelSrc.setVisibility(View.GONE);
			}
		});
		
		cancelDest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dest_stn_auto.setText("");
				cancelDest.setVisibility(View.GONE);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// One adapter instance backs both fields, so suggestions fetched while typing in either
		// field appear in both. A threshold of 2 means the dropdown starts filtering after two
		// typed characters.
		adapter = new AutoAdapterLiveStation(activity,android.R.layout.simple_dropdown_item_1line, activity);
		src_stn_auto.setAdapter(adapter);
		src_stn_auto.setThreshold(2);

		dest_stn_auto.setAdapter(adapter);
		dest_stn_auto.setThreshold(2);
		
		adPlaceRL=(RelativeLayout)findViewById(R.id.adPlace);
		adimage=(RoundedImageView)findViewById(R.id.adicon);
		sponcer=(LinearLayout)findViewById(R.id.sponcer);
		socialtext=(TextView)findViewById(R.id.socialtext);
		adtitle=(TextView)findViewById(R.id.adtitle);
		adact=(Button)findViewById(R.id.adaction);
		
		imageLoader = SingleVolley.getInstance().getImageLoader();
		
		// The panel is hidden before the load starts, so a failed ad leaves no empty space.
		adPlaceRL.setVisibility(View.GONE);
		showNativeAd();
		
		// Today's date in day-month-year form with two-digit day and month; for example, day 5 of
		// month 3 shows as 05-03 followed by the four-digit year.
		DateFormat DF = new SimpleDateFormat("dd-MM-yyyy"); 
		Date date = new Date();

		String currentDateTimeString = DF.format(date).toString();
		mDate.setText(currentDateTimeString);
		
		mDate.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// showDialog(0) makes Activity call onCreateDialog the first time for id 0 and
				// reuse that dialog on later calls.
				showDialog(0);
			}
		});
		
		dateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		
		mQuota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuotaDialog();
			}
		});
		
		quotaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQuotaDialog();
			}
		});
		
		checkAvail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: empty source, empty destination, then identical text. Each
				// failure shows a toast and returns before any network work.
				src_stn = src_stn_auto.getText().toString();
				dest_stn = dest_stn_auto.getText().toString();
				//check if above fields are empty and show toast message//
				if (src_stn.equalsIgnoreCase("")) {
					CommFunc.showToastMsg("Enter Source station");
					return;
				} else if (dest_stn.equalsIgnoreCase("")) {
					CommFunc.showToastMsg("Enter Destination station");
					return;
				} else if (src_stn.equalsIgnoreCase(dest_stn)) {
					CommFunc.showToastMsg("Source destination cannot be same .");
					return;
				}
				//check if above fields are empty and show toast message//

				// keep only the station code before ":"
				if (src_stn != null && src_stn.contains(":"))
					src_stn = src_stn.substring(0, src_stn.indexOf(":"));
				// Same trim for the destination; for example, "ABC:Some Station" keeps "ABC",
				// while text without a colon passes through whole.
				if (dest_stn != null && dest_stn.contains(":"))
					dest_stn = dest_stn.substring(0, dest_stn.indexOf(":"));
					
				if (CommFunc.isInternetAvailable()) {
	
					// Catches input such as ":Name", which passes the first empty check but
					// becomes empty after the trim.
					if (src_stn == null || src_stn.length() == 0 || src_stn.equalsIgnoreCase("")) {
	
						src_stn_auto.setError("Select Source Stataion");
	
					} else if (dest_stn == null || dest_stn.length() == 0 || dest_stn.equalsIgnoreCase("")) {
						
						dest_stn_auto.setError("Select Destination Stataion");
	
					} else {
	
						// The chosen quota and date are saved to preferences before the request
						// starts, and the request receives the station codes, this activity and
						// the date text.
						CommFunc.StartProgressBar("Please wait...", activity);
						CommPref.setSeatQuota(mQuota.getText().toString());
						CommPref.setSeatAvailDate(mDate.getText().toString());
						
						SVSeatAvailibilityRequest.getSeatAvailibilityDetail(src_stn,dest_stn, activity, mDate.getText().toString(),"");
					}
	
				} else {
					CommFunc.showToastMsg("Internet not available !");
				}
			}
		});
		
	}
		
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// Reads today's date so the picker opens on it.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		// Whatever id is passed, a date picker is returned.
		return new DatePickerDialog(this, datePickerListener, year, month, day);

	}
	
	//show date dialog/
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@SuppressLint("SimpleDateFormat")
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {

			// selectedMonth is zero-based, hence the +1; for example, day 7 with month index 2
			// gives "7-3-" plus the year, without zero padding.
			String selectedDate = (selectedDay + "-" + (selectedMonth + 1)+ "-" + selectedYear);

			mDate.setText(selectedDate);
			
			// Stored in preferences as well as shown in the text view.
			CommPref.setSeatAvailDate(selectedDate);

		}
	};
	//show date dialog/
	
	//auto complete//

	AutoAdapterLiveStation adapter;
	
	private BroadcastReceiver mSuggestionListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Parses the JSON extra into a StationSuggestion. If parsing throws, a toast is shown
			// and the adapter is left unchanged.
			String suggestionListResponse = intent.getStringExtra("SuggestionListResp");
			Gson gson = new Gson();

			Constants.StationSuggestion stationResp;
			try{
				stationResp = gson.fromJson(suggestionListResponse, Constants.StationSuggestion.class);
			}catch(Exception e){
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}
			
			// New results are added to the shared adapter, and notifying it refreshes any open
			// dropdown.
			adapter.addSuggestionList(stationResp.result);
			adapter.notifyDataSetChanged();

		}

	};

	@Override
	public void onPause() {
		
		super.onPause();
		// Unregisters on the application context, the same context used in onResume. Pairing the
		// two lifecycle calls keeps exactly one registration while the screen is in the
		// foreground.
		getApplicationContext().unregisterReceiver(mSuggestionListReceiver);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		// Constants.OWN_BROADCAST is the permission a sender must hold for its broadcast to reach
		// this receiver.
		getApplicationContext().registerReceiver(mSuggestionListReceiver,new IntentFilter("STATION_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
	}

	TextWatcher srcWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only shows the clear button. Hiding it again is left to the clear button's own click
			// listener.
			if (s.length() > 0)
				cancelSrc.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	TextWatcher destWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0)
				cancelDest.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	//auto complete//
	
	//SHOW AD//
	
	private void showNativeAd() {
		
		nativeAd = new NativeAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {

				Log.i(TAG, "error in loading" + error.getErrorCode()+ error.getErrorMessage());

			}

			@Override
			public void onLoggingImpression(Ad ad) {

				Log.i(TAG, "in fun onLoggingImpression");

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores callbacks for any ad object other than the current nativeAd.
				if (ad != nativeAd)
					return;

				adPlaceRL.setVisibility(View.VISIBLE);

				String titleForAd = nativeAd.getAdTitle();
				nativeAd.getAdCoverImage();
				NativeAd.Image iconForAd = nativeAd.getAdIcon();
				String SocialContextForAd = nativeAd.getAdSocialContext();
				String titleForAdButton = nativeAd.getAdCallToAction();
				String textForAdBody = nativeAd.getAdBody();
				nativeAd.getAdStarRating();

				Log.i(TAG,"ad details" + titleForAd + SocialContextForAd + titleForAdButton + textForAdBody);
				// Loads the icon through the shared Volley ImageLoader from SingleVolley.
				adimage.setImageUrl(iconForAd.getUrl(),imageLoader);
				
				adtitle.setText(titleForAd);
				
				adact.setText(titleForAdButton);
				// Builds the ad-choices view and places it in the sponsor area.
				AdChoicesView adChoicesView = new AdChoicesView(activity,nativeAd, true);
				
				sponcer.addView(adChoicesView);

				// Registering the whole panel makes taps anywhere on it count as ad interactions.
				nativeAd.registerViewForInteraction(adPlaceRL);
				Log.i(TAG, "loading" + ad);

			}



			@Override
			public void onAdClicked(Ad ad) {

				Log.i(TAG, "ad clicked" + ad);
				
			}
		});

		// Loading is asynchronous; the outcome arrives through the listener set above.
		nativeAd.loadAd();

	}
	//SHOW AD//
	
	//quota selection//
	public void showQuotaDialog() {
		// Builds a titled dialog around a list of quota names; tapping a name closes the dialog
		// and shows that name in mQuota.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		// title
		alertDialogBuilder.setTitle(Html.fromHtml( "<font color='#d3215d'>Select Quota</font>"));

		// set dialog content
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = factory.inflate(R.layout.cancelreasons, null, false);
		alertDialogBuilder.setView(vi);
		ListView lv = (ListView) vi.findViewById(R.id.listView);

		final String[] names = { "General", "Tatkal", "Premium Tatkal", "Ladies" ,"Defence","Foreign Tourist","Lower Birth","Yuva","Duty Pass","Handicapped","Parliament House"};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1, names);
		lv.setAdapter(adapter);

		// show returns the dialog so the item listener can dismiss it after a pick.
		final AlertDialog dialog = alertDialogBuilder.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				dialog.dismiss();
				// position indexes directly into names, so the list order and the array order must
				// stay the same.
				mQuota.setText(names[position]);

			}
		});
		

	}
	//quota selection//
	
}
