/*
 * Lets the user pick a train number, with suggestions as they type, and shows that train's stops
 * in a vertical RecyclerView under a header line. GetTrainRoute turns the typed text into a four-
 * or five-character number. It serves the route from DbTrainRoute when offline, or when a cached
 * copy exists and no refresh is forced, and otherwise asks SvTrainRoute for it and shows a
 * progress bar. Two broadcast receivers, registered in onResume and removed in onPause, bring
 * results back: one reruns the lookup without forcing a refresh, the other adds parsed names to
 * the autocomplete adapter. A native ad fills a panel that stays hidden until the ad loads.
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.AutoCompleteAdapter;
import com.torlavik.omitraapp.adapter.TrainRouteAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.contents.getTrainsuggetion;
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SingleVolley;
import com.torlavik.omitraapp.volley.SvTrainRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainRouteScreen extends ActionBarActivity {
	
	private static final String TAG = TrainRouteScreen.class.getSimpleName();

	TextView mSubmit_b,mTrainDemo,mTrainDet;
	LinearLayout mHeading;
	Button adact;
	TextView adtitle;
	RelativeLayout adPlaceRL;
	RoundedImageView adimage;
	LinearLayout sponcer;
	/**
	 * Starts as the full field text in GetTrainRoute and, once validation passes, is replaced by
	 * the four- or five-character prefix that is looked up.
	 */
	public String mTrainNo = "";
	AutoCompleteTextView mTrain_et;
	ArrayList<HashMap<String, String>> routeList;
	ImageLoader imageLoader;
	ListView lv;
	AutoCompleteAdapter Sadapter;
	ImageButton backButton,cancelTrnnum;
	RecyclerView recylerView;
	Context mContext;
	Activity act;
	/**
	 * Kept in a field so onAdLoaded can check that the loaded ad is this instance before reading
	 * its title, icon and call-to-action.
	 */
	private NativeAd nativeAd;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		setContentView(R.layout.manual_train_layout);
		act=this; 
		mSubmit_b = (TextView)findViewById(R.id.submit_b);
		mTrain_et = (AutoCompleteTextView)findViewById(R.id.train_et);
		lv 		  = (ListView)findViewById(R.id.list);
		recylerView = (RecyclerView) findViewById(R.id.train_route);
		adimage=(RoundedImageView)findViewById(R.id.adicon);
		adPlaceRL=(RelativeLayout)findViewById(R.id.adPlace);
		backButton = (ImageButton)findViewById(R.id.trnrtback);
		cancelTrnnum=(ImageButton)findViewById(R.id.canceltrnnum);
		sponcer=(LinearLayout)findViewById(R.id.sponcer);
		adtitle=(TextView)findViewById(R.id.adtitle);
		adact=(Button)findViewById(R.id.adaction);
		mTrainDet	  = (TextView)findViewById(R.id.textStationName);
		
		
		LinearLayoutManager linLayoutManager = new LinearLayoutManager(act);
        linLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(linLayoutManager);
        
		// Dropdown source for the train field; its list grows through addSuggestionList whenever a
		// TRAIN_NAME_LIST_SUGGESTION broadcast arrives.
		Sadapter=new AutoCompleteAdapter(act,android.R.layout.simple_dropdown_item_1line, act);
        
		mTrain_et.setAdapter(Sadapter);
		// Suggestions drop down only once at least two characters have been typed.
		mTrain_et.setThreshold(2);
		
		imageLoader=SingleVolley.getInstance().getImageLoader();
		// The clear button, train header and ad panel start hidden; the text watcher,
		// showTrainRoute and onAdLoaded each reveal one of them later.
		cancelTrnnum.setVisibility(View.GONE);
		mTrainDet.setVisibility(View.GONE);
		adPlaceRL.setVisibility(View.GONE);
		mTrain_et.addTextChangedListener(watch);
		cancelTrnnum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text watcher only ever makes this button visible, so emptying the field does
				// not hide it, and it is hidden here explicitly.
				mTrain_et.setText("");
				cancelTrnnum.setVisibility(View.GONE);
			}
		});
		showNativeAd();
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		Log.i(TAG,"Train number : "+CommFunc.getTrainNum());
		// A train number handed over through CommFunc is shown and looked up at once, preferring a
		// cached route, then cleared so it is not picked up again.
		if(CommFunc.getTrainNum() != null && CommFunc.getTrainNum().length() > 0)
		{
			mTrain_et.setText(CommFunc.getTrainNum());
			GetTrainRoute(false);
			CommFunc.clearTrainNum();

		}
		
		// Google Analytics
		Tracker t = ((OMitraApplication)act.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);
		mSubmit_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit forces a network fetch whenever a connection is available, bypassing any
				// route already cached for that number.
				GetTrainRoute(true);
			}
		});
	}
	/**
	 * Shows the clear button as soon as the field has text; nothing in the watcher hides it again.
	 */
	TextWatcher watch= new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()>0){
				cancelTrnnum.setVisibility(View.VISIBLE);
			}
			
		}
		
	};	
	/**
	 * Validates the field text and picks the route's source. Example: "12951: Rajdhani" takes the
	 * first five characters, "12951"; "1234: Local" takes "1234:" and drops the colon to give
	 * "1234". Text of exactly four characters falls to the "Enter valid train number" branch, and
	 * text under four characters gets "Enter the Train Number".
	 */
	protected void GetTrainRoute(boolean bForceLatestRoute)
	{
		mTrainNo = mTrain_et.getText().toString();
		Log.i(TAG," Get Train Root");
		getTrainsuggetion train =new getTrainsuggetion();
		Log.i(TAG," Get Train Root");
		if(mTrainNo.length()!=0 && mTrainNo.length() >= 4){
			
			if(mTrainNo.length() >= 5) {
					String str=mTrainNo.substring(0, 5);

					if(str.endsWith(":"))

					{

						 str=str.substring(0, 4);

					}

					// The prefix is accepted only if getTrainsuggetion.isdigit passes it;
					// otherwise the user is told to choose from the suggestion list and nothing is
					// looked up.
					if(train.isdigit(str)){
						if(str.length()==4 || str.length()==5)
							mTrainNo = str;

					}else{
						
						CommFunc.showToastMsg("Select train number from given list ");
						return;
					}

			}

			else{
				CommFunc.showToastMsg("Enter valid train number..   !");
				return;
			}
			DbTrainRoute dbTrainRoute = new DbTrainRoute();
			// Cached route for this number, or null when none is stored; both the offline and
			// online branches below depend on it.
			Constants.TrainRouteResponse trainRouteResp = dbTrainRoute.Get(mTrainNo);
			System.out.println("trainRouteresp"+trainRouteResp);
			// Data connection not available
			if(CommFunc.isInternetAvailable() == false )
			{
				if(trainRouteResp != null)
				{
					System.out.println("executing");
					
					// Fill data from DB
					showTrainRoute(trainRouteResp);
				}
				else
				{
					CommFunc.showToastMsg("Oye! No Internet available!");
				}
			}
			// Data connection active
			else
			{
				// Online, the cache is used unless the caller forces a refresh or nothing is
				// stored yet for this number.
				if(bForceLatestRoute == false && trainRouteResp != null)
				{
					System.out.println("executing");
					
					// Fill from DB
					showTrainRoute(trainRouteResp);
				}
				else // First time having value OR refreshing value so get it from internet
				{
					System.out.println("not executing");
					
			        SvTrainRoute resp = new SvTrainRoute();
			        // No result is returned here; mTrainRouteReceiver, on an UPDATE_TRAIN_ROUTE
			        // broadcast, stops the progress bar started below and reruns this lookup.
			        SvTrainRoute.getTrainRoute(mTrainNo,act,"train_route");
			        CommFunc.StartProgressBar("Getting Train Route ...",act);
				}
			}
		}
		else
		{
			CommFunc.showToastMsg("Enter the Train Number");
		}
	}		

	/**
	 * Expects train and its route list to be non-null. Example: number 12951, name Rajdhani and 20
	 * route entries give the header "12951 Rajdhani (20Stops)". Each call sets a new adapter,
	 * replacing any list shown before.
	 */
	public void showTrainRoute(Constants.TrainRouteResponse trainRouteResp)
	{
		String trainName = trainRouteResp.train.number + " " + trainRouteResp.train.name;
		System.out.println("train name"+trainName);
		mTrainDet.setVisibility(View.VISIBLE);
		List<Constants.TrainRoute> trainRouteData = trainRouteResp.train.route;
		mTrainDet.setText(trainName+" ("+trainRouteData.size()+"Stops)");
		TrainRouteAdapter routeAdapter = new TrainRouteAdapter( trainRouteData,act);
		recylerView.setAdapter(routeAdapter);
	}
	
	/**
	 * Errors are only logged, so the ad panel stays hidden when no ad loads.
	 */
	private void showNativeAd()
	{
		nativeAd = new NativeAd(act,"YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            	Log.i(TAG,"error in loading"+error.getErrorCode()+error.getErrorMessage());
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
                	Log.i(TAG,"ad details"+titleForAd+socialContextForAd+titleForAdButton+textForAdBody);
                	// Only the icon, loaded through the Volley image loader, the title and the
                	// call-to-action text are placed on screen.
                	adimage.setImageUrl(iconForAd.getUrl(),imageLoader);
                	adtitle.setText(titleForAd);
                	adact.setText(titleForAdButton);
                	AdChoicesView adChoicesView = new AdChoicesView(act, nativeAd, true);
                	// An AdChoicesView is added to the sponsor row each time an ad loads, and
                	// registerViewForInteraction makes the whole panel the ad's clickable area.
                	sponcer.addView(adChoicesView);
                	nativeAd.registerViewForInteraction(adPlaceRL);
                	
                	Log.i(TAG,"loading"+ad);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
            	Log.i(TAG,"ad clicked"+ad);
            }
        });
        nativeAd.loadAd();
	}
	
	/**
	 * Calling GetTrainRoute(false) reads the field and DbTrainRoute again, so whatever route is
	 * cached for that number at this moment is shown.
	 */
	private BroadcastReceiver mTrainRouteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	CommFunc.StopProgressBar();
        	GetTrainRoute(false);
        }
    };
	
	/**
	 * Parses the JSON in the TrainListResp extra into StationSuggestion and appends its result
	 * list to the dropdown; a parse exception shows a toast and leaves the adapter unchanged.
	 */
	private BroadcastReceiver  mTrainNameListReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String trainListResponse  = intent.getStringExtra("TrainListResp");

			Gson gson=new Gson();
			
			Constants.StationSuggestion stationResp=null;
			try{
				 stationResp=gson.fromJson(trainListResponse, Constants.StationSuggestion.class);
			}catch(Exception e){
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}
			
			
			Sadapter.addSuggestionList(stationResp.result);
			Sadapter.notifyDataSetChanged();
		
		}
	};
	@Override
	public void onPause()
	{
	    super.onPause(); 
	    // Both receivers are held by the application context, so each onResume registration must
	    // be matched by this removal; unregistering a receiver that is not registered throws
	    // IllegalArgumentException.
	    act.getApplicationContext().unregisterReceiver(mTrainRouteReceiver);
	    act.getApplicationContext().unregisterReceiver(mTrainNameListReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume(); 
		// Constants.OWN_BROADCAST is passed as the required sender permission, so only
		// broadcasters holding it reach these receivers.
		act.getApplicationContext().registerReceiver(mTrainRouteReceiver, new IntentFilter("UPDATE_TRAIN_ROUTE"), Constants.OWN_BROADCAST, null);
		act.getApplicationContext().registerReceiver(mTrainNameListReceiver, new IntentFilter("TRAIN_NAME_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
	}
}
