/*
 * Shows a user's dashboard from JSON passed in the "userData" extra. It first makes sure an
 * interstitial ad is loading, and shows the ad only if it already reports loaded. It sends an
 * analytics screen view, then parses the JSON into the static userdash and fills the profile text
 * views. It also fills the RecyclerView from userdash.data. The chat button sends an analytics
 * event and opens ChatFragment with the user's name and uid, unless the current user is a guest.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.UserDashboardAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.utils.CommFunc;

public class userDashboard extends AppCompatActivity {

	private static final String TAG = userDashboard.class.getSimpleName();
	TextView professsion, city, gender, username, userlevel, kmtravelled,
			travelled, coyatri, slclass, acclass, traintracked;
	ImageView strtChat;
	Activity activity;
	UserDashboardAdapter adapter;
	RecyclerView recylerview;
	/**
	 * Static, so it is shared by every instance; each parse overwrites it, and the chat click
	 * reads it when clicked, not when the listener was set.
	 */
	public static Constants.UserDashBoard userdash;
	String response;
	Tracker t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_dashboard);

		activity = this;

		// A load starts when no ad object exists, or when the existing one is not loaded; an ad
		// that is already loaded is left alone.
		if (CommFunc.interstitialAd != null) {
			if (!CommFunc.interstitialAd.isAdLoaded()) {
				Log.i(TAG, "in load condition");
				CommFunc.loadInterstitialAd(activity);
			}
		} else {
			Log.i(TAG, "else in load condition");
			CommFunc.loadInterstitialAd(activity);
		}

		// Whether the ad shows depends only on its state at this moment; nothing here waits for a
		// load started just above.
		if (CommFunc.interstitialAd.isAdLoaded()) {
			CommFunc.interstitialAd.show();
		}

		t = ((OMitraApplication) getApplication())
				.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);

		professsion = (TextView) findViewById(R.id.profession);
		city = (TextView) findViewById(R.id.city);
		gender = (TextView) findViewById(R.id.gender);
		username = (TextView) findViewById(R.id.passengername);
		userlevel = (TextView) findViewById(R.id.userlevel);
		kmtravelled = (TextView) findViewById(R.id.kmtravelled);
		travelled = (TextView) findViewById(R.id.treavelcompleated);
		coyatri = (TextView) findViewById(R.id.coyatri);
		strtChat = (ImageView) findViewById(R.id.startchat);

		recylerview = (RecyclerView) findViewById(R.id.recyleview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recylerview.setLayoutManager(layoutManager);
		response =getIntent().getStringExtra("userData");
		
		DisplayUserDashBoard(response,strtChat);

	}

	public void DisplayUserDashBoard(String responseList, ImageView  strtChatbtn) {
		Gson gson = new Gson();

		try {
			// If parsing throws, the method returns at once: no click listener is attached, and
			// the text views and list keep their layout contents.
			userdash = gson.fromJson(responseList, Constants.UserDashBoard.class);
		} catch (Exception ex) {
			CommFunc.showToastMsg(R.string.generic_network_fail);
			return;
		}
		strtChatbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The click is tracked before the guest check, so guests who are refused chat are
				// counted too.
				t.send(new HitBuilders.EventBuilder()
				.setCategory("User_Dashboard")
				.setLabel("User_Dashboard_ChatBtn")
				.build());
				if(!CommFunc.IsGuestUser()){
				Intent chat = new Intent(activity, ChatFragment.class);
				Bundle extra = new Bundle();
				extra.putString("name", userdash.username);
				// Appending "" turns the uid into a String whatever its declared type.
				extra.putString("uid", userdash.uid + "");
				// null + "" is the four-character string "null", so ChatFragment gets that text
				// rather than a null value.
				extra.putString("fbid", null + "");
				chat.putExtras(extra);
				activity.startActivity(chat);
				}else{
					CommFunc.showToastMsg("please update your profile..");
				}
			}
			
		});
			
		travelled.setText(userdash.tripscompleted);
		userlevel.setText(userdash.userlevel);
		kmtravelled.setText(userdash.kmravelled);
		username.setText(userdash.username);
		professsion.setText(userdash.profession);
		city.setText(userdash.city);
		gender.setText(userdash.gender);
		// A new adapter is built from the freshly parsed data each time this method runs.
		adapter = new UserDashboardAdapter(activity, userdash.data);
		adapter.notifyDataSetChanged();
		recylerview.setAdapter(adapter);

	}

}
