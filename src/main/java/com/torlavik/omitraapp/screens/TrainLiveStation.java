/*
 * Looks up live trains at a station within a chosen time window. The source field is required and
 * the destination is optional, and both share one suggestion adapter fed by
 * "STATION_LIST_SUGGESTION" broadcasts. A spinner of four windows writes the chosen hours to
 * CommPref. GetTrainList reads the window back from CommPref, not from the spinner, when it calls
 * SVLiveStation. The reply arrives as an "UPDATE_TRAIN_LIST_LIVE_STATION" broadcast that replaces
 * the RecyclerView adapter and stops the progress bar; receivers are registered only between
 * onResume and onPause.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.AutoAdapterLiveStation;
import com.torlavik.omitraapp.adapter.LiveStationAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVLiveStation;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainLiveStation extends ActionBarActivity {
	Button mSubmit_b;
	LinearLayout mHeading;

	AutoCompleteTextView mSrcStn_et;
	AutoCompleteTextView mdestStation_et;
	LiveStationAdapter adapter;
	private static final String TAG = TrainLiveStation.class.getSimpleName();
	/**
	 * Values from the last submit, cut at the first colon; mDestStatn holds an empty string when
	 * no destination was entered.
	 */
	public String mSrcStation = "", mDestStatn;
	Spinner mSelectTimeSlot;
	RecyclerView recylerView, recylerview;
	RelativeLayout adPlaceRL;
	TextView mTrainDemo;

	Button adact;
	RoundedImageView adimage;
	TextView adtitle;
	ImageButton cancelDest;
	ImageButton cancelSrc, backButton;
	AutoAdapterLiveStation Sadapter;
	Activity act;
	ListView lv;
	TextView mTrainDet;
	Context mContext;
	ArrayList<HashMap<String, String>> routeList;

	ImageLoader imageLoader;
	TextView sponcer;
	private NativeAd nativeAd;

	/**
	 * Shows the source clear button once the field has text. Typing the text away does not hide
	 * it; only the button's own click does.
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
	 * Same rule for the destination field and its clear button.
	 */
	TextWatcher destWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				cancelDest.setVisibility(View.VISIBLE);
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
	/** ##################### Broadcast Receiver ############################## **/

	private BroadcastReceiver mTrainListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list reply is read under "TrainListResp". A null extra leaves the current list
			// in place, and the progress bar is stopped either way.
			String trainListResponse = intent.getStringExtra("TrainListResp");
			Log.i(TAG, "response in livestationfragment" + trainListResponse);
			showTrainList(trainListResponse);
			CommFunc.StopProgressBar();
		}
	};

	/**
	 * Parses the suggestion JSON into Constants.StationSuggestion and appends its result to the
	 * shared adapter, so both station fields see the new entries.
	 */
	private BroadcastReceiver mStationListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String suggestionListResponse = intent
					.getStringExtra("SuggestionListResp");

			Gson gson = new Gson();
			Constants.StationSuggestion stationResp;

			// On a parse failure a toast is shown and the earlier suggestions stay as they are.
			try {
				stationResp = gson.fromJson(suggestionListResponse,
						Constants.StationSuggestion.class);
			} catch (Exception e) {
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}

			Sadapter.addSuggestionList(stationResp.result);
			Sadapter.notifyDataSetChanged();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livetstation);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
		act = this;
		mSubmit_b = (Button) findViewById(R.id.submit_b);
		mSrcStn_et = (AutoCompleteTextView) findViewById(R.id.src_stn_autols);
		mdestStation_et = (AutoCompleteTextView) findViewById(R.id.dest_stn_auto);
		mSelectTimeSlot = (Spinner) findViewById(R.id.timespinner);
		recylerview = (RecyclerView) findViewById(R.id.livestation_list);
		cancelDest = (ImageButton) findViewById(R.id.canceltextdestls);

		backButton = (ImageButton) findViewById(R.id.backlsbtn);
		cancelSrc = (ImageButton) findViewById(R.id.canceltextls);

		// Clear buttons start hidden until a watcher sees text in their field.
		cancelSrc.setVisibility(View.GONE);
		cancelDest.setVisibility(View.GONE);
		LinearLayoutManager layoutManager = new LinearLayoutManager(act);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recylerview.setLayoutManager(layoutManager);

		// Spinner labels; positions 0 to 3 map to the stored slot values "2", "4", "6" and "8" in
		// the listener below. The spinner starts at the first entry and is not moved here to match
		// a slot stored earlier.
		ArrayList<String> listTimeSlot = new ArrayList<String>();

		listTimeSlot.add("2 hour");
		listTimeSlot.add("4 hour");
		listTimeSlot.add("6 hour");
		listTimeSlot.add("8 hour");
		ArrayAdapter<String> adapter_timer = new ArrayAdapter<String>(act,
				android.R.layout.simple_expandable_list_item_1, listTimeSlot);
		adapter_timer
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSelectTimeSlot.setAdapter(adapter_timer);
		imageLoader = SingleVolley.getInstance().getImageLoader();
		// One adapter serves both fields, and a threshold of 2 means the dropdown opens after two
		// typed characters.
		Sadapter = new AutoAdapterLiveStation(act,
				android.R.layout.simple_dropdown_item_1line, act);
		mSrcStn_et.setAdapter(Sadapter);
		mSrcStn_et.setThreshold(2);
		mdestStation_et.setAdapter(Sadapter);
		mdestStation_et.setThreshold(2);

		mSrcStn_et.addTextChangedListener(srcWatcher);
		mdestStation_et.addTextChangedListener(destWatcher);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cancelSrc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text fires the watcher with length 0, which it ignores, hence the
				// explicit hide.
				mSrcStn_et.setText("");
				cancelSrc.setVisibility(View.GONE);
			}
		});

		cancelDest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mdestStation_et.setText("");
				cancelDest.setVisibility(View.GONE);

			}
		});

		mSelectTimeSlot
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Maps the selected position to a number of hours and stores it only when it
					// differs from the stored value, compared case-insensitively. Example: picking
					// "6 hour" (position 2) while "2" is stored writes "6", and picking it again
					// writes nothing. Any position above 3 is ignored.
					public void onItemSelected(AdapterView<?> parent, View view,
							int posn, long id) {

						if (posn == 0) {
							if (!CommPref.getLiveStationTimeSlot()
									.equalsIgnoreCase("2")) {
								mSelectTimeSlot.setSelection(0);
								CommPref.setLiveStationTimeSlot("2");
							}

						} else if (posn == 1) {

							if (!CommPref.getLiveStationTimeSlot()
									.equalsIgnoreCase("4")) {
								mSelectTimeSlot.setSelection(1);
								CommPref.setLiveStationTimeSlot("4");
							}

						} else if (posn == 2) {

							if (!CommPref.getLiveStationTimeSlot()
									.equalsIgnoreCase("6")) {
								mSelectTimeSlot.setSelection(2);
								CommPref.setLiveStationTimeSlot("6");
							}
						} else if (posn == 3) {

							if (!CommPref.getLiveStationTimeSlot()
									.equalsIgnoreCase("8")) {
								mSelectTimeSlot.setSelection(3);
								CommPref.setLiveStationTimeSlot("8");
							}
						}

					}

					// With no selection the stored window falls back to "2".
					public void onNothingSelected(AdapterView<?> parent) {

						CommPref.setLiveStationTimeSlot("2");
					}

				});

		Log.i(TAG, "Train number : " + CommFunc.getTrainNum());

		// Records a screen view on the application's analytics tracker.
		Tracker t = ((OMitraApplication) act.getApplication())
				.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);
		mSubmit_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the source is required; an empty destination still goes on to GetTrainList.
				if (mSrcStn_et.getText().toString().length() == 0) {
					mSrcStn_et.setError("Enter Source station name");
				} else {
					GetTrainList();
				}
			}
		});
	}

	/**
	 * Cuts each field at its first colon when it has one and otherwise sends the text unchanged,
	 * so free text without a colon still reaches the request. Example: "ABC:First Town" becomes
	 * "ABC", and an empty destination stays "". The time window comes from CommPref, which the
	 * spinner listener keeps updated.
	 */
	protected void GetTrainList() {
		mSrcStation = mSrcStn_et.getText().toString();
		mDestStatn = mdestStation_et.getText().toString();

		if (mSrcStation != null && mSrcStation.contains(":"))
			mSrcStation = mSrcStation.substring(0, mSrcStation.indexOf(":"));
		if (mDestStatn != null && mDestStatn.contains(":"))
			mDestStatn = mDestStatn.substring(0, mDestStatn.indexOf(":"));

		Log.i(TAG, " Get Train Root");
		new SVLiveStation();
		SVLiveStation.getLiveTrainList(mSrcStation, mDestStatn,
				CommPref.getLiveStationTimeSlot(), act);
		// mTrainListReceiver stops this bar when the reply broadcast arrives.
		CommFunc.StartProgressBar("Getting Train List ...", act);
	}

	/**
	 * Each non-null reply builds a new LiveStationAdapter that replaces the list, and a null reply
	 * leaves the list unchanged.
	 */
	public void showTrainList(String trainListResp) {

		if (trainListResp != null) {
			adapter = new LiveStationAdapter(trainListResp, act);
			recylerview.setAdapter(adapter);

		}

	}

	/**
	 * Must stay paired with the registration in onResume, because unregistering a receiver that is
	 * not registered throws.
	 */
	@Override
	public void onPause() {
		super.onPause();
		act.getApplicationContext()
				.unregisterReceiver(mTrainListReceiver);

		act.getApplicationContext().unregisterReceiver(mStationListReceiver);
	}

	/**
	 * Both receivers use the application context and require Constants.OWN_BROADCAST from the
	 * sender. The train list action differs from the one TrainBtnStation listens on, so the two
	 * screens' list replies travel on separate actions.
	 */
	@Override
	public void onResume() {
		super.onResume();
		/** ################ Broadcast receiver for Train List resp ################## **/
		act.getApplicationContext().registerReceiver(
				mTrainListReceiver,
				new IntentFilter("UPDATE_TRAIN_LIST_LIVE_STATION"), Constants.OWN_BROADCAST, null);
		/** ################Broadcast receiver for Station list ################## **/
		act.getApplicationContext().registerReceiver(
				mStationListReceiver,
				new IntentFilter("STATION_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
	}
}
