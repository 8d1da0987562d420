/*
 * Shows parcel potential matches in a vertical RecyclerView. onCreate asks SVPotential_match for
 * the data. The reply is not returned from that call: it comes back as a
 * "UPDATE_PARCEL_RECEIVER_LIST" broadcast whose "RecieverList" extra holds JSON. That JSON is
 * parsed with Gson, and the list is shown only when the status code is "200" and the output is
 * non-empty. The receiver is registered on the application context in onResume and removed in
 * onPause, so only one registration exists while the screen is in front.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.potental_match_Adapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVPotential_match;

public class parcel_Potental_Match extends ActionBarActivity {

	RecyclerView recyclerview;
	Activity activity;
	ProgressBar pbar;
	potental_match_Adapter adapter;
	private static final String TAG = parcel_Potental_Match.class
			.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.potential_match);
		activity=this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Potental Match </font>"));
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		
		// The result comes back only through mPotentialMatchReceiver. It is registered only between
		// onResume and onPause, so a broadcast sent outside that window is not shown.
		SVPotential_match.getPotentialMatch(activity);
		pbar=(ProgressBar)findViewById(R.id.pbHeaderProgress);
		
		recyclerview=(RecyclerView)findViewById(R.id.list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerview.setLayoutManager(layoutManager);
		
	}
	/**
	 * Reads the JSON string from the broadcast and passes it on unchanged; all parsing and display
	 * happen in DisplayRecieverList.
	 */
	private BroadcastReceiver mPotentialMatchReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String receiverListResponse = intent.getStringExtra("RecieverList");

			Log.i(TAG, "response in parcelrecieverfragment" + receiverListResponse);
			DisplayRecieverList(receiverListResponse);
		}
	};
	public void DisplayRecieverList(String responseList)
	{
		Gson gson = new Gson();
		Constants.potentialmatchResp receiverList;
		try
			{
				// Malformed JSON lands in the catch below, which shows a toast and returns. The
				// progress bar is left visible, and the list is not touched.
				receiverList = gson.fromJson(responseList, Constants.potentialmatchResp.class);
			}
			catch (Exception e)
			{
				Log.d(TAG, " Parsed Info" + e);
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}

		// Once parsing succeeds, the spinner is hidden whatever the result. With status "200" and
		// no items, nothing else changes, so the list keeps its earlier visibility.
		pbar.setVisibility(View.GONE);
		if ((receiverList != null) && (receiverList.status_code.equalsIgnoreCase("200")
				&& receiverList.output != null && receiverList.output.size() > 0))
			{
				recyclerview.setVisibility(View.VISIBLE);

				try
					{
						// A new adapter is built for each reply, replacing the previous one rather
						// than updating it.
						adapter=new potental_match_Adapter(activity,receiverList.output);
						adapter.notifyDataSetChanged();
						recyclerview.setAdapter(adapter);
					}
					catch (NullPointerException npe)
					{
					}

			}

	}
	@Override
	public void onPause() {
		super.onPause();
		// This must use the same application context that onResume registered on; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		activity.getApplicationContext().unregisterReceiver(mPotentialMatchReceiver);
	}
	@Override
	public void onResume()
	{
		super.onResume();
	
		// Passing Constants.OWN_BROADCAST as the permission means only senders holding that
		// permission can deliver to this receiver.
		activity.getApplicationContext().registerReceiver(mPotentialMatchReceiver,
						new IntentFilter("UPDATE_PARCEL_RECEIVER_LIST"), Constants.OWN_BROADCAST, null);
	}
}
