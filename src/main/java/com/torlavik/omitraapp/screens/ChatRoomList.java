/*
 * Lists chat rooms of one of three kinds picked by the "ChatRoomType" intent extra: "Same Train",
 * "Your Station" or "Favourite Route". Train and station rooms use one autocomplete box, and
 * routes use a from/to pair. The first load and every search call
 * SVChatRoomList.getAllChatRoomList with a request type of "train", "stn" or "route". Within this
 * class, the list is drawn only when an "UPDATE_CHAT_ROOM_LIST" broadcast reaches mRefreshList,
 * while two other broadcasts feed autocomplete suggestions into the two adapters. All three
 * receivers exist only between onResume and onPause, and the back key shows a Facebook
 * interstitial ad, if one has loaded, before the activity finishes.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.AutoAdapterLiveStation;
import com.torlavik.omitraapp.adapter.AutoCompleteAdapter;
import com.torlavik.omitraapp.adapter.ChatRoomListAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVChatRoomList;

public class ChatRoomList extends ActionBarActivity {

    private static final String TAG = ChatRoomList.class.getSimpleName();


	private RecyclerView chatlistContainer;
	private ChatRoomListAdapter adapter;

	/**
	 * Holds this activity once onCreate runs; used as the Context for adapters, requests and the
	 * application-context receiver calls.
	 */
	Activity activity;

	AutoCompleteTextView searchEt;

	/**
	 * Used only for "Favourite Route", whose query joins both fields as "from:to".
	 */
	AutoCompleteTextView routeFrmEt;
	AutoCompleteTextView routeToEt;

    /**
     * trnstnLL wraps the single search box for train and station rooms, routeLL wraps the route
     * pair; exactly one is made visible once the room type is known.
     */
    LinearLayout trnstnLL,routeLL;
    Button routeChatroomButton;
    ImageView searchChatRoom;

	RecyclerView.LayoutManager mLayoutManager;

    /**
     * stnadapter serves the station search box and both route fields, so station suggestions land
     * in one shared adapter; Sadapter serves train search only.
     */
    AutoAdapterLiveStation stnadapter;
    AutoCompleteAdapter Sadapter;
	Tracker t;

	/**
	 * Shown whenever a request starts and hidden again only in ChatRoomListDisplay.
	 */
	ProgressBar pgbar;

    private InterstitialAd interstitialAd;

    /**
     * Copied from the intent in onCreate; null when the extra is missing, in which case no panel
     * is shown, no request is made and search clicks do nothing.
     */
    String chatRoomType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroomlist);

		activity = this;

	chatlistContainer = (RecyclerView) findViewById(R.id.recyleviewchatroom);
        searchChatRoom = (ImageView) findViewById(R.id.search_chatroom);
	searchEt = (AutoCompleteTextView) findViewById(R.id.serchchatroom);
    routeFrmEt = (AutoCompleteTextView) findViewById(R.id.routefromstn);
    routeChatroomButton = (Button) findViewById(R.id.search_chatroom_route);
    routeToEt = (AutoCompleteTextView) findViewById(R.id.routetostn);
    routeLL = (LinearLayout) findViewById(R.id.routechatroomLL);
    trnstnLL = (LinearLayout) findViewById(R.id.trnstnchatroomLL);
    pgbar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
	// Everything starts hidden; the list appears only after the first result is displayed.
	pgbar.setVisibility(View.GONE);
        chatlistContainer.setVisibility(View.GONE);
        routeLL.setVisibility(View.GONE);
        trnstnLL.setVisibility(View.GONE);
        // The ad starts loading at creation so it has time to be ready by the time the user
        // presses back.
        loadInterstitialAd();

    stnadapter = new AutoAdapterLiveStation(activity, android.R.layout.simple_dropdown_item_1line,activity);
	Sadapter = new AutoCompleteAdapter(activity, android.R.layout.simple_dropdown_item_1line,activity);

    // Suggestions drop down only after two characters are typed.
    searchEt.setThreshold(2);
    routeFrmEt.setThreshold(2);
    routeToEt.setThreshold(2);
		activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//tracker start for google analytics
		t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);

		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);



        // Picking a suggestion searches at once. chatRoomType is read at click time, after
        // onCreate has already filled it from the intent further down.
        searchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

            Object item = parent.getItemAtPosition(position);

            if(chatRoomType != null ){
                pgbar.setVisibility(View.VISIBLE);
                String searchText = item.toString();

            // String switch compares exactly, unlike the search icon handler, which ignores case;
            // "Favourite Route" has no case here because this box is hidden for routes.
            switch (chatRoomType) {
            case "Same Train":
                // Keeps only the text before the first colon, e.g. "12345:Some Express" becomes
                // "12345".
                if (searchText.contains(":")) {
                    String[] strsrch = searchText.split(":");

                    searchText = strsrch[0];
                }
                t.send(new HitBuilders.EventBuilder().setCategory("TrainBasedChatRoom")
                        .setLabel("TrainChatRoomSearchClicked ").build());
                SVChatRoomList.getAllChatRoomList(activity, "train", searchText, chatRoomType);
                break;

            case "Your Station":
                if (searchText.contains(":")) {
                    String[] strsrch = searchText.split(":");
                    searchText = strsrch[0];
                }
                t.send(new HitBuilders.EventBuilder().setCategory("StationChatRoomSearch")
                        .setLabel("StationRoomSearchClicked ").build());
                SVChatRoomList.getAllChatRoomList(activity, "stn", searchText, chatRoomType);
                break;
            }

        }
        }
        });




		/********************get value of selected chatroom***************************************/
		chatRoomType=getIntent().getStringExtra("ChatRoomType");

        Log.i(TAG,"selected list "+chatRoomType);

		/********************tool bar appearance *************/
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + chatRoomType + "</font>"));

		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));


		// Initial load uses the query "default" so a list appears before any search.
		if(chatRoomType != null){
			pgbar.setVisibility(View.VISIBLE);

            routeLL.setVisibility(View.GONE);
            trnstnLL.setVisibility(View.GONE);
            // Both stay empty if chatRoomType matches no case, and the request below is still sent
            // with those empty strings.
            String requestType = "",requestcateg = "";

            switch (chatRoomType) {
                case "Same Train":
                    trnstnLL.setVisibility(View.VISIBLE);
                    searchEt.setAdapter(Sadapter);
                    Log.i(TAG,"train selected");
                    searchEt.setHint("Search by Train");
                    requestType = "train";
                    requestcateg = chatRoomType;
                    break;

                case "Your Station":
                    Log.i(TAG,"station selected");
                    searchEt.setAdapter(stnadapter);
                    trnstnLL.setVisibility(View.VISIBLE);
                    requestType = "stn";
                    requestcateg = chatRoomType;
                    break;

                case "Favourite Route":
                    Log.i(TAG,"route selected");
                    // Both route fields share stnadapter, so suggestions fetched while typing in
                    // either field fill both dropdowns.
                    routeFrmEt.setAdapter(stnadapter);
                    routeToEt.setAdapter(stnadapter);
                    routeLL.setVisibility(View.VISIBLE);
                    requestcateg = chatRoomType;
                    requestType = "route";
                    break;

                }

            /***********refresh chatroom list immediately******************/
            SVChatRoomList.getAllChatRoomList(activity, requestType, "default", requestcateg);

		}



    // Route search does not check chatRoomType; it strips each field to the text before its first
    // colon and sends "from:to", e.g. "A:x" and "B:y" give "A:B", and two empty fields give ":".
    routeChatroomButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            pgbar.setVisibility(View.VISIBLE);

            String searStringTo = routeToEt.getText().toString();
            String searStringFrom =routeFrmEt.getText().toString();

                if (searStringFrom.contains(":")) {

                    String[] fromtext = searStringFrom.split(":");
                    searStringFrom = fromtext[0];
                }

                if (searStringTo.contains(":")) {

                    String[] fromtext = searStringTo.split(":");
                    searStringTo = fromtext[0];
                }

                t.send(new HitBuilders.EventBuilder().setCategory("RouteChatRoomSearch")
                        .setLabel("RouteChatRoomSearchClicked ").build());

                SVChatRoomList.getAllChatRoomList(activity, "route", searStringFrom + ":" + searStringTo, "Favourite Route");

            }

        });

        // Same search as picking a suggestion, but uses whatever text is typed and compares the
        // room type ignoring case; route rooms are ignored here.
        searchChatRoom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(chatRoomType != null ){
                    pgbar.setVisibility(View.VISIBLE);
                    String searchText = searchEt.getText().toString();
                    if (searchText.contains(":")) {
                        String[] strsrch = searchText.split(":");

                        searchText = strsrch[0];
                    }
                    if (chatRoomType.equalsIgnoreCase("Same Train")) {
                        t.send(new HitBuilders.EventBuilder().setCategory("TrainBasedChatRoom")
                                .setLabel("TrainChatRoomSearchClicked ").build());
                        String type = "train";
                        SVChatRoomList.getAllChatRoomList(activity, type, searchText, "Same Train");
                    } else if (chatRoomType.equalsIgnoreCase("Your Station")) {
                        t.send(new HitBuilders.EventBuilder().setCategory("StationChatRoomSearch")
                                .setLabel("StationChatRoomSearchClicked ").build());
                        String type = "stn";
                        SVChatRoomList.getAllChatRoomList(activity, type, searchText, "Your Station");
                    }
                }
            }
        });



	}




	/**
	 * Parses the JSON response and replaces the whole list. Each call builds a fresh layout
	 * manager and adapter, so earlier results are dropped rather than merged.
	 */
	public void ChatRoomListDisplay(String chatRoomResp){


		pgbar.setVisibility(View.GONE);

    chatlistContainer.setVisibility(View.VISIBLE);

	Gson gson = new Gson();
	Constants.ChatRoomList obj  = gson.fromJson(chatRoomResp, Constants.ChatRoomList.class);
	

	mLayoutManager = new LinearLayoutManager(this);
	chatlistContainer.setLayoutManager(mLayoutManager);

/****************************************bind values to list************************************/
	adapter = new ChatRoomListAdapter(this, obj.result,chatRoomType);


	chatlistContainer.setAdapter(adapter);
	adapter.notifyDataSetChanged();



}

/*********************************register receivers while the activity is visible********************************/

	@Override
	public void onResume() {
		super.onResume();

		// Registered on the application context with the OWN_BROADCAST permission, so only senders
		// holding that permission reach these receivers.
		activity.getApplicationContext().registerReceiver(mTrainNameListReceiver, new IntentFilter("TRAIN_NAME_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
		activity.getApplicationContext().registerReceiver(mRefreshList, new IntentFilter("UPDATE_CHAT_ROOM_LIST"), Constants.OWN_BROADCAST, null);
		activity.getApplicationContext().registerReceiver(mSuggestionListReceiver, new IntentFilter("STATION_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
	}
	@Override
	public void onPause() {
		super.onPause();

		// Each unregister must match a register in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException, and skipping it would leak receivers on the
		// application context.
		activity.getApplicationContext().unregisterReceiver(mRefreshList);

		activity.getApplicationContext().unregisterReceiver(mTrainNameListReceiver);

		activity.getApplicationContext().unregisterReceiver(mSuggestionListReceiver);
	}


	/**
	 * Train suggestions arrive in "TrainListResp" and share the StationSuggestion shape; a parse
	 * failure shows a toast and leaves Sadapter unchanged.
	 */
	private BroadcastReceiver mTrainNameListReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {

		String trainListResponse = intent.getStringExtra("TrainListResp");

		Gson gson = new Gson();
		Constants.StationSuggestion stationResp ;
			try{
				 stationResp  = gson.fromJson(trainListResponse, Constants.StationSuggestion.class);

			}catch (Exception e){
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}




        // Hands the parsed result to the train adapter, then refreshes its dropdown.
        Sadapter.addSuggestionList(stationResp.result);


        Sadapter.notifyDataSetChanged();

		}
	};


	/**
	 * Station suggestions arrive in "SuggestionListResp" and feed stnadapter, which backs the
	 * station box and both route fields.
	 */
	private BroadcastReceiver mSuggestionListReceiver = new BroadcastReceiver()
	{
        @Override
        public void onReceive(Context context, Intent intent) {
        String trainListResponse = intent.getStringExtra("SuggestionListResp");


        Gson gson = new Gson();
        Constants.StationSuggestion stationResp ;
        try{
            stationResp  = gson.fromJson(trainListResponse, Constants.StationSuggestion.class);

        }catch (Exception e){
            CommFunc.showToastMsg("Some network error, Please Try Again");
            return;

        }


        stnadapter.addSuggestionList(stationResp.result);

        stnadapter.notifyDataSetChanged();

    }
    };


	/**
	 * Triggered by "UPDATE_CHAT_ROOM_LIST"; the response string under "ChatRoomList" is handed
	 * straight to ChatRoomListDisplay.
	 */
	private BroadcastReceiver mRefreshList = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {

		String chatroomListResp = intent.getStringExtra("ChatRoomList");


		ChatRoomListDisplay(chatroomListResp);
		// By now adapter refers to the one ChatRoomListDisplay just created.
		adapter.notifyDataSetChanged();

	}
	};




    /***************************Back press shows the interstitial ad if loaded, otherwise finishes *********************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {


                     // Acts only on the first back press, not key auto-repeat, and only when the
                     // platform SDK level, parsed from the Build.VERSION.SDK string, is above 5.
                     if (Integer.parseInt(Build.VERSION.SDK) > 5
                             && keyCode == KeyEvent.KEYCODE_BACK
                             && event.getRepeatCount() == 0) {
                         Log.d("CDA", "onKeyDown Called");
                         // When the ad is shown, finishing waits for onInterstitialDismissed;
                         // otherwise the activity finishes at once. Returning true stops the
                         // default back handling in both cases.
                         if (interstitialAd.isAdLoaded()) {
                             interstitialAd.show();
                         }else{

                             finish();
                         }
                        return true;
                     }


    // All other keys keep their default behaviour.
    return super.onKeyDown(keyCode, event);



        }

    /*****************************
     * facebook audience loadInterstitialAd
     ************************************/
    public void loadInterstitialAd() {

        // Builds the interstitial, wires analytics and logging to its events and starts the load;
        // this is called once from onCreate.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {


            public void onError(Ad ad, AdError error) {
                // A failed load releases the ad object, so back presses then fall through to an
                // immediate finish if isAdLoaded reports false.
                interstitialAd.destroy();
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Error_" + "Googlenews" + " ").build());
                Log.v("interstitialAd", error.getErrorMessage());
            }

            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "in fun onLoggingImpression");
            }

            public void onAdLoaded(Ad ad) {
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Loaded_" + "Googlenews").build());
            }

            public void onAdClicked(Ad ad) {
                Log.i(TAG, "in ad onAdClicked");
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Clicked_" + "Googlenews" + " ").build());

            }

            public void onInterstitialDisplayed(Ad ad) {
                Log.i(TAG, "in ad onInterstitialDisplayed");
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Displayed_" + "Googlenews").build());
            }

            // Dismissing the ad completes the back action that onKeyDown started by finishing the
            // activity.
            public void onInterstitialDismissed(Ad ad) {
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Dismissed_" + "Googlenews" + " ").build());
                Log.i(TAG, "in ad dismissed");
                finish();
            }
        });
        interstitialAd.loadAd();
    }


}
