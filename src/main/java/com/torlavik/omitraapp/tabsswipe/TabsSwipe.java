/*
 * Hosts three swipeable pages, "PNR Status", "Notice Board" and "Co-Yatri", in a ViewPager kept in
 * step with action-bar tabs both ways: choosing a tab moves the pager and swiping selects the tab.
 * The "tab_screen" extra picks the opening tab. The options menu holds an inbox counter, PNR
 * sharing and a refresh item. Refresh runs SyncData, which spins the menu item while refresh()
 * requests PNR status and restarts this activity. Back presses use the static
 * CommFunc.interstitialAd, loaded in onCreate, either to show an ad or to return to OMitra on its
 * "myplans" screen.
 */
package com.torlavik.omitraapp.tabsswipe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

/**
 * Acts as its own TabListener, so tab clicks come straight back to onTabSelected.
 */
@SuppressLint("NewApi")
public class TabsSwipe extends ActionBarActivity implements
        ActionBar.TabListener{
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	ActionBar actionBar;
	private static final String TAG = TabsSwipe.class.getSimpleName();
	// Tab titles
	private String[] tabs = { "PNR Status", "Notice Board", "Co-Yatri" };
	Tracker Adtracker;
	Context mContext;

	Activity activity;


	/* FB Interstitial */
	private InterstitialAd interstitialAd;
	/**
	 * Saved in onCreateOptionsMenu; refreshPnrProcessing looks up the refresh item through it, so
	 * the menu must have been created first.
	 */
	private Menu menuF;
	/**
	 * Must be set before SyncData starts, since onPreExecute and onPostExecute both use it.
	 */
	private MenuItem refreshMenuItem;


	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_swipe);
        mContext = this;
        activity = this;

		String tab_screen = getIntent().getStringExtra("tab_screen");
		// A missing extra becomes "gotodefault", which matches no case below and lands on tab 0;
		// switching on a null String would throw NullPointerException.
		if(tab_screen == null){
			tab_screen = new String();
			tab_screen = "gotodefault";
		}

		Log.i(TAG, "onCreate invoked ");

		
		// Loads an ad when none exists or the current one is not loaded, so one may be ready by
		// the time back is pressed.
		if(CommFunc.interstitialAd != null){
			if(!CommFunc.interstitialAd.isAdLoaded()){
				Log.i(TAG, "in load condition");
				CommFunc.loadInterstitialAd(activity);
			}
		}else{
			Log.i(TAG, "else in load condition");
			CommFunc.loadInterstitialAd(activity);
		}


		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getSupportActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>OMitra " + "</font>"));


		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), viewPager);
		viewPager.setAdapter(mAdapter);
		// Tabs mode is set before the tabs are added so they appear as a tab bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}
        Log.i(TAG,tab_screen);
		// Maps the extra to a tab index that follows the tabs array order: PNR_DETAILS 0, BCAST 1,
		// COPASS 2.
		switch (tab_screen){
			case "PNR_DETAILS":
				actionBar.setSelectedNavigationItem(0);
				break;
			case "BCAST":
				actionBar.setSelectedNavigationItem(1);
				break;
			case "COPASS":
				actionBar.setSelectedNavigationItem(2);
				break;
			default:
				actionBar.setSelectedNavigationItem(0);

		}


		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					// Completes the two-way sync: onTabSelected moves the pager, and this selects
					// the matching tab after a swipe.
					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}
				});

	}













    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		

		getMenuInflater().inflate(R.menu.activity_main_actions, menu);

	      // Replaces the inbox item's icon with a custom layout holding a counter text and a
	      // button.
	      MenuItem item = menu.findItem(R.id.action_notification);
	      MenuItemCompat.setActionView(item, R.layout.inboxcounter);
	      RelativeLayout notifCount = (RelativeLayout) MenuItemCompat
	            .getActionView(item);
	      final TextView msgcounterTV = (TextView) notifCount
	    		  .findViewById(R.id.actionbar_notifcation_textview);
	      
	      ImageButton inboxButton = (ImageButton)notifCount.findViewById(R.id.msgboxButton);
	      msgcounterTV.setVisibility(View.VISIBLE);
	    // Flag 1 means the inbox has been opened, so the counter is hidden; otherwise it shows
	    // CommFunc.InboxCount().
	    if(CommPref.getInboxFlag() == 1){
           msgcounterTV.setVisibility(View.INVISIBLE);
         }else{
          msgcounterTV.setText(""+CommFunc.InboxCount());
         }


	      // Tapping hides the counter and stores flag 1, so the next menu build keeps it hidden,
	      // then opens the inbox.
	      inboxButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
				msgcounterTV.setVisibility(View.INVISIBLE);
				CommPref.SetInboxFlag(1);
				notification();
	            }
	        });

		menuF =menu;
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * On selecting action bar icons
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Take appropriate action for each action item click
        boolean isResultTrue = false;
		// Fetched on each menu click for the analytics events below.
		Tracker t = ((OMitraApplication) getApplication()).getTracker(
				OMitraApplication.TrackerName.APP_TRACKER);

		switch (item.getItemId()) {

			case R.id.action_share_pnr:
				t.send(new HitBuilders.EventBuilder().setCategory("share Pnr").setLabel("share pnr button").build());
				sharePnr();
                isResultTrue = true;
				break;
			case R.id.action_refresh:
				t.send(new HitBuilders.EventBuilder().setCategory("Refresh").setLabel("PNR Details Refreshed").build());

				refreshMenuItem = item;
				// With no connection a toast shows instead, and no spinner appears.
				if(CommFunc.isInternetAvailable())
					new SyncData().execute();
				else
					CommFunc.showToastMsg(R.string.internet_text);

                isResultTrue = true;
				break;

			default:
               isResultTrue = super.onOptionsItemSelected(item);
			break;
		}
        return isResultTrue;
	}


	/**
	 * Shares the application's PNR text followed by a newline and the stored short URL through the
	 * system share chooser.
	 */
	private void sharePnr() {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "OMitra - My Train Journey Details");
		OMitraApplication omtApp = (OMitraApplication)getApplication();
		i.putExtra(android.content.Intent.EXTRA_TEXT, omtApp.getSharePNR() + "\n"
				+ CommPref.getUtmShortUrl());

		try {
			startActivity(Intent.createChooser(i, "Share journey details via..."));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(
					this,
					"There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Requests fresh PNR status, then relaunches this activity in its place with "PNR_DETAILS" so
	 * the new instance opens on the first tab.
	 */
	private void refresh(){
		Log.d(TAG, "refreshng...");

		OMitraApplication omtApp = (OMitraApplication)getApplication();

		// The status request is made before the restart, with the PNR held by the application
		// object.
		CommFunc.getPnrStatusResp(omtApp.getPNR(), CommFunc.getUID(), "", mContext,true, activity);

		// Reuses the original intent so its other extras carry over, with only tab_screen forced
		// to the first tab; finish() then removes the old instance.
		Intent in = getIntent();
		in.putExtra("tab_screen", "PNR_DETAILS");
		startActivity(in);
		finish();
	}



	@Override
	public void onBackPressed() {

		// After the default back handling there are three paths: a loaded ad is shown, a
		// NullPointerException during show falls back, and no ad or an unloaded one both go to
		// OMitra on "myplans" with FLAG_ACTIVITY_NEW_TASK and finish this activity.
		super.onBackPressed();

		CommFunc.setOMitraCloseFrag("pnr_details");
		Intent in;
		if(CommFunc.interstitialAd != null){
			if(CommFunc.interstitialAd.isAdLoaded()){
				/*check for the ads else replace it with the onbackpressed */
				try{
					Log.w("omitra", "Showing Ads");
					CommFunc.interstitialAd.show();
				} catch(NullPointerException e){
					Log.w("omitra", "Exception "+e.getMessage());
					CommFunc.setOMitraFrag("myplans");
					in = new Intent(this, OMitra.class);
					in.putExtra("screen_transit", "myplans");
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(in);
					this.finish();
				}
			}
			else{
				/*check for the ads else replace it with the onbackpressed */
				CommFunc.setOMitraFrag("myplans");
				in = new Intent(this, OMitra.class);
				in.putExtra("screen_transit", "myplans");
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(in);
				this.finish();
			}
		}else{
			/*check for the ads else replace it with the onbackpressed */
			CommFunc.setOMitraFrag("myplans");
			in = new Intent(this, OMitra.class);
			in.putExtra("screen_transit", "myplans");
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(in);
			this.finish();
		}
		// Logged after every path above.
		Log.w("myApp", "Not Entered");       
	}
	/**
	 * on tab selected
	 * show respected fragment it view pager
	 * */
	@Override
	@SuppressLint("NewApi")
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// Tab positions match pager pages one to one, since both come from the same three titles.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Opens OMitra on its inbox fragment; this activity is not finished, so back can return here.
	 */
	private void notification(){
		String fragment="inbox";
		CommFunc.getObj();
		CommFunc.setOMitraFrag(fragment);
		Intent j = new Intent(this, OMitra.class);
		j.putExtra("screen_messages", fragment);
		startActivity(j);

	}


	/**
	 * The title is placed inside white HTML font markup, so any markup in it is interpreted too.
	 */
	public void setActionBarTitle(String title){
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>"  + title + " </font>"));
	}

	/**
	 * Index 2 is the "Co-Yatri" page; true makes the pager scroll there smoothly.
	 */
	public void openFindFriendpage(){
		viewPager.setCurrentItem(2, true);

	}

	/**
	 * Shows a progress view in the refresh menu item for the length of a refresh cycle.
	 */
	public class SyncData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			refreshMenuItem.setActionView(R.layout.action_progressbar);
			refreshMenuItem.expandActionView();

		}

		@Override
		protected String doInBackground(String... params) {
			// Timer for progress
			try {
				// refresh() starts activities, so it is posted to the UI thread; the 3-second
				// sleep that follows keeps the spinner visible at least that long.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});

				Thread.sleep(3000); // 3 seconds
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
            // Puts the normal refresh icon back once the wait ends.
            refreshMenuItem.collapseActionView();
            refreshMenuItem.setActionView(null);

		}

	}

    /**
     * Lets other code start a refresh without a menu tap by looking up the refresh item in the
     * saved menu.
     */
    public void refreshPnrProcessing(){
        refreshMenuItem = menuF.findItem(R.id.action_refresh);
		new SyncData().execute();
    }



}
