/*
 * Lets the user pick a station and lists the trains SVCurrentBooking returns for it. Typing into
 * the auto-complete field gets station suggestions through a broadcast that mStationListReceiver
 * feeds to the dropdown adapter. Submit reformats the chosen "code:name" entry and requests the
 * train list, whose broadcast reply mCurrentBookingReceiver hands to showTrainList while stopping
 * the progress dialog that submit started. Both receivers exist only between onResume and onPause.
 */
package com.torlavik.omitraapp.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.AutoAdapterLiveStation;
import com.torlavik.omitraapp.adapter.CurrentBookingAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVCurrentBooking;

public class CurrentBookingAvail extends ActionBarActivity {

	private static final String TAG = CurrentBookingAvail.class.getSimpleName();
	Activity activity;
	Context mContext;
	TextView mSubmit_b;
	AutoCompleteTextView mStation_et;
	String mStation = "";
	RecyclerView recylerView;
	ImageButton canceltextIB;
	ImageButton backButton;
	AutoAdapterLiveStation Sadapter;
	CurrentBookingAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition( R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left );
		setContentView(R.layout.currentbookingavail);
		activity = this;
		CommFunc.setOMitraCloseFrag("train_route_fragment");
		mSubmit_b = (TextView) findViewById(R.id.submit_b);
		mStation_et = (AutoCompleteTextView) findViewById(R.id.station_et);
		recylerView = (RecyclerView) findViewById(R.id.current_booking_list);
		canceltextIB = (ImageButton) findViewById(R.id.canceltextseat);
		backButton = (ImageButton) findViewById(R.id.backcb);

		canceltextIB.setVisibility(View.GONE);
		Log.i(TAG, "Train number : " + CommFunc.getTrainNum());

		// Records a screen view for this activity under its class name.
		Tracker t = ((OMitraApplication)activity.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recylerView.setLayoutManager(layoutManager);

		Sadapter=new AutoAdapterLiveStation(activity, android.R.layout.simple_dropdown_item_1line,activity);

		mStation_et.setAdapter(Sadapter);
		// Suggestions appear only after two characters have been typed.
		mStation_et.setThreshold(2);
		mStation_et.addTextChangedListener(watch);
		canceltextIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStation_et.setText("");
				canceltextIB.setVisibility(View.GONE);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSubmit_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommFunc.isInternetAvailable()) {
					mStation = mStation_et.getText().toString();
					// Only text containing a colon is accepted, as a picked suggestion of the form
					// code:name; anything else gets an error on the field.
					if (mStation.length() != 0 && mStation != null&& mStation.contains(":")) {

						// Splits at the first colon and swaps the parts, e.g. "ABC:Some Town"
						// gives scode "ABC", sname "Some Town" and the request string "Some Town-
						// ABC".
						String scode = mStation.substring(0,mStation.indexOf(":"));
						String sname = mStation.substring(mStation.indexOf(":")+ 1, mStation.length());
						mStation = sname + "- " + scode;
						
						// This dialog is stopped in mCurrentBookingReceiver once the reply
						// arrives.
						CommFunc.StartProgressBar("Please Wait..", activity);
						
						SVCurrentBooking.getCurrentTrainList(mStation, activity);
					} else {
						mStation_et.setError("Select source station ");
					}
				} else {
					CommFunc.showToastMsg("Internet Not Available !");
				}

			}
		});

	}

	@SuppressLint("ResourceAsColor")
	public void showTrainList(String trainListResp) {
			
		// A null response leaves the previous list in place; otherwise a new adapter is built from
		// the raw response string on each reply.
		if (trainListResp != null) {

			adapter = new CurrentBookingAdapter(trainListResp, activity);
			recylerView.setBackgroundColor(Color.parseColor("#e8e8e8"));
			recylerView.setAdapter(adapter);
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // Unregisters the two receivers added in onResume; unregistering one that is not
	    // registered throws IllegalArgumentException.
	    activity.getApplicationContext().unregisterReceiver(mCurrentBookingReceiver);
		activity.getApplicationContext().unregisterReceiver(mStationListReceiver);
	}

	/**
	 * Shows the clear button as soon as the field holds any text; only the clear button's own
	 * handler hides it again.
	 */
	TextWatcher watch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			if (s.length() > 0) {
				canceltextIB.setVisibility(View.VISIBLE);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	@Override
	public void onResume() {
	    super.onResume();
	    // Registered with Constants.OWN_BROADCAST as the required permission, so only senders
	    // holding it reach these receivers.
	    activity.getApplicationContext().registerReceiver(mCurrentBookingReceiver, new IntentFilter("CURRENT_BOOKING_SUGGESTION"), Constants.OWN_BROADCAST, null);
		activity.getApplicationContext().registerReceiver(mStationListReceiver, new IntentFilter("STATION_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
	}

	/**
	 * Passes the train list reply to showTrainList, then stops the progress dialog started on
	 * submit.
	 */
	private BroadcastReceiver mCurrentBookingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String trainListResponse = intent.getStringExtra("CurrentBooking");
			Log.i(TAG, "response in livestationfragment"+ trainListResponse);
			showTrainList(trainListResponse);
			CommFunc.StopProgressBar();
		}
	};
	/**
	 * Parses the suggestion JSON into Constants.StationSuggestion and adds its result to the
	 * dropdown adapter; a parse failure shows a toast and leaves the suggestions unchanged.
	 */
	private BroadcastReceiver mStationListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String trainListResponse = intent.getStringExtra("SuggestionListResp");
			Gson gson = new Gson();
			Constants.StationSuggestion stationResp;
			try {
				stationResp = gson.fromJson(trainListResponse,Constants.StationSuggestion.class);
			} catch (Exception e) {
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}

			Sadapter.addSuggestionList(stationResp.result);
			Sadapter.notifyDataSetChanged();

		}
	};

}
