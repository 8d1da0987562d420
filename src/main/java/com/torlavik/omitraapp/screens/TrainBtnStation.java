/*
 * Searches for trains running between two stations and lists them. Both station fields share one
 * suggestion adapter, which is filled from "STATION_LIST_SUGGESTION" broadcasts and opens its
 * dropdown after two typed characters. The submit button cuts each field at its first colon,
 * passes the two values to SVTrainbtnStation and shows a progress bar. The reply comes back as an
 * "UPDATE_TRAIN_LIST" broadcast, which replaces the RecyclerView adapter and stops the bar. Both
 * receivers are registered only between onResume and onPause, so replies that land while the
 * screen is paused are not seen here.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.AutoAdapterLiveStation;
import com.torlavik.omitraapp.adapter.TrainBtnStationAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVTrainbtnStation;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainBtnStation extends ActionBarActivity {
	TextView mSubmit_b;
	AutoCompleteTextView mSrcStn_et;
	AutoCompleteTextView mDestStn_et;
	TrainBtnStationAdapter adapter;
	private static final String TAG = TrainBtnStation.class.getSimpleName();
	RecyclerView recylerView, recylerview;
	/**
	 * Station values sent with the last request, already cut down to the text before the first
	 * colon; every submit rewrites them.
	 */
	public String mFromStation ="" ,mToStation="",mViaStation="";

	RelativeLayout adPlaceRL;
	TextView mTrainDet,mTrainDemo;
	Button adact;
	RoundedImageView adimage;
	TextView adtitle;
	LinearLayout  mHeading;
	ImageButton cancelDest;
	ImageButton cancelSrc, backButton;
	AutoAdapterLiveStation Sadapter;
	Activity activity;
	ListView lv;
	Context mContext;
	ArrayList<HashMap<String, String>> routeList;
	ImageLoader imageLoader;
	TextView sponcer;
	private NativeAd nativeAd;

	/**
	 * Shows the source clear button once the field holds text. Only the button's own click hides
	 * it again, so erasing the text by typing leaves it visible.
	 */
	TextWatcher srcWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				cancelSrc.setVisibility(View.VISIBLE);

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
	/**
	 * Same rule as srcWatcher, applied to the destination field and its clear button.
	 */
	TextWatcher destWatcher = new TextWatcher() {




		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				cancelDest.setVisibility(View.VISIBLE);


			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/** ##################### Broadcast Receiver ############################## **/

	private BroadcastReceiver mTrainListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The raw train list reply is read under "TrainDetailResp". showTrainList ignores a
			// null extra, and the progress bar started in GetTrainList is stopped in either case.
			String trainListResponse = intent.getStringExtra("TrainDetailResp");
			Log.i(TAG, "response in livestationfragment" + trainListResponse);
			showTrainList(trainListResponse);
			CommFunc.StopProgressBar();
		}
	};

	/**
	 * Appends station suggestions parsed from JSON into Constants.StationSuggestion. Because one
	 * adapter serves both station fields, suggestions fetched while typing in one field also
	 * appear in the other.
	 */
	private BroadcastReceiver mStationListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String suggestionListResponse = intent
					.getStringExtra("SuggestionListResp");

			Gson gson = new Gson();
			Constants.StationSuggestion stationResp;

			// A reply that Gson cannot parse only raises a toast, and the adapter keeps its
			// earlier suggestions.
			try {
				stationResp = gson.fromJson(suggestionListResponse,
						Constants.StationSuggestion.class);
			} catch (Exception e) {
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}

			// notifyDataSetChanged after the append makes an open dropdown redraw with the new
			// entries.
			Sadapter.addSuggestionList(stationResp.result);
			Sadapter.notifyDataSetChanged();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Chooses the slide-in animation used as this screen opens.
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);

		setContentView(R.layout.trainbetweenstation);
		activity = this;
		mSubmit_b = (TextView) findViewById(R.id.submit_b);
		mSrcStn_et = (AutoCompleteTextView) findViewById(R.id.station_et);
		mDestStn_et = (AutoCompleteTextView) findViewById(R.id.destinationet);
		cancelDest = (ImageButton) findViewById(R.id.canceltextdest);

		cancelSrc = (ImageButton) findViewById(R.id.canceltext);
        backButton=(ImageButton)findViewById(R.id.backtrnbtnstn);

		// Clear buttons start hidden; the watchers reveal them when a field gets text.
		cancelDest.setVisibility(View.GONE);
		cancelSrc.setVisibility(View.GONE);
		mSrcStn_et.addTextChangedListener(srcWatcher);
		mDestStn_et.addTextChangedListener(destWatcher);
		cancelSrc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with length 0, which the watcher ignores,
				// so the button has to be hidden here explicitly.
				mSrcStn_et.setText("");
				cancelSrc.setVisibility(View.GONE);
			}
		});

		cancelDest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mDestStn_et.setText("");
				cancelDest.setVisibility(View.GONE);

			}
		});
		recylerview = (RecyclerView) findViewById(R.id.train_list);


		// The same adapter instance is attached to both fields below.
		Sadapter = new AutoAdapterLiveStation(activity,
				android.R.layout.simple_dropdown_item_1line, activity);
		mSrcStn_et.setAdapter(Sadapter);
		// With a threshold of 2 the dropdown opens only after two characters have been typed.
		mSrcStn_et.setThreshold(2);
		mDestStn_et.setAdapter(Sadapter);
		mDestStn_et.setThreshold(2);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recylerview.setLayoutManager(layoutManager);
		imageLoader = SingleVolley.getInstance().getImageLoader();
		Log.i(TAG, "Train number : " + CommFunc.getTrainNum());
		// Records a screen view on the application's analytics tracker.
		Tracker t = ((OMitraApplication) activity.getApplication())
				.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);
		mSubmit_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetTrainList();
			}
		});
	}

	/**
	 * Validates and sends the search. The source is checked first, and if it has no colon only the
	 * source field gets an error and the destination is not examined. Example: "ABC:First Town"
	 * and "XYZ:Second Town" become "ABC" and "XYZ" and are sent, while "ABC" without a colon is
	 * rejected as if it were empty.
	 */
	protected void GetTrainList() {

		mFromStation = mSrcStn_et.getText().toString();
		mToStation = mDestStn_et.getText().toString();
		if ((mFromStation.length() != 0 && mFromStation != null)
				&& (mFromStation.contains(":"))) {
			mFromStation = mFromStation.substring(0,
					mFromStation.indexOf(":"));

			if ((mToStation.length() != 0 && mToStation != null)
					&& (mToStation.contains(":"))) {
				mToStation = mToStation.substring(0,
						mToStation.indexOf(":"));

				new SVTrainbtnStation();
				SVTrainbtnStation.getTrainList(mFromStation, mToStation, activity);
				// The progress bar starts only once the request is issued, and mTrainListReceiver
				// stops it.
				CommFunc.StartProgressBar("Getting Train Details ...", activity);
			} else {
				mDestStn_et.setError("Please enter destination ");
			}

		} else {
			mSrcStn_et.setError("Please enter source ");
		}

	}

	/**
	 * Each call builds a fresh TrainBtnStationAdapter from the raw reply and replaces the previous
	 * list. A null reply leaves the current list on screen.
	 */
	public void showTrainList(String trainListResp) {

		if (trainListResp != null) {
			adapter = new TrainBtnStationAdapter(trainListResp, activity);
			recylerview.setAdapter(adapter);

		}

	}
	

	/**
	 * Unregistering must stay paired with the registration in onResume, because unregisterReceiver
	 * throws for a receiver that is not registered.
	 */
	@Override
	public void onPause() {
		super.onPause();
		activity.getApplicationContext()
				.unregisterReceiver(mTrainListReceiver);

		activity.getApplicationContext().unregisterReceiver(
				mStationListReceiver);

	}

	/**
	 * The receivers are registered on the application context with Constants.OWN_BROADCAST, so
	 * only senders holding that permission reach them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		/** ################ Broadcast receiver for Train List resp ################## **/
		activity.getApplicationContext().registerReceiver(mTrainListReceiver,
				new IntentFilter("UPDATE_TRAIN_LIST"), Constants.OWN_BROADCAST, null);

		activity.getApplicationContext().registerReceiver(
				mStationListReceiver,
				new IntentFilter("STATION_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);

	}

}
