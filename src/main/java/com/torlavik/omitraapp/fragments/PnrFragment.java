/*
 * Builds the home screen that lists the user's saved PNRs and offers shortcut tiles to other rail
 * screens. On creation it loads PNRs from the local table through readPNRfromDB, which orders them
 * by journey date into pnrNum and slots an "adplace" marker into the list. That same list backs
 * the RecyclerView adapter, the tap listener and the swipe-to-delete callback, so their positions
 * all index one list. Two five-second timers may pop rate and update dialogs, each gated by stored
 * preferences. A broadcast receiver, registered in onResume and removed in onPause, redraws the
 * list, and Select1's pickup choice returns through onActivityResult.
 */
package com.torlavik.omitraapp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ActivityGridAdapter;
import com.torlavik.omitraapp.adapter.PnrFragmentAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DBFoodOrderList;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.screens.CurrentBookingAvail;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.LiveTrainStatusScreen;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.SeatAvaibility;
import com.torlavik.omitraapp.screens.TrainBtnStation;
import com.torlavik.omitraapp.screens.TrainRouteScreen;
import com.torlavik.omitraapp.screens.TrainSearchScreen;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVPnrStatus;
import com.torlavik.omitraapp.volley.SVSavePickupRemNum;
import com.torlavik.omitraapp.volley.SendRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields hold the inflated views, the analytics tracker and the PNR lists that
 * readPNRfromDB fills and the adapter displays.
 */
public class PnrFragment extends Fragment{
	/**
	 * Request code passed to startActivityForResult in Select1 and matched in onActivityResult;
	 * any other code is ignored there.
	 */
	private static final int PICK_UP = 0;
	private static final String TAG = PnrFragment.class.getSimpleName();
	View view ;
	LinearLayout pavailiable,ptstation,pcseat,proute,maddp_b,mtrain_search,mchat_room,m_send_parcel;
	LinearLayout complainLL;
	LinearLayout mtrackt_b,mdemoLL,mfood_b;
	Button mdemop_b;
	Button play;
	TextView mnote_text;
	TextView text;
	private AlertDialog.Builder build;
	TextView dnote;
	ListView listView;
	PnrFragmentAdapter adapter;
	RecyclerView recylerview;
	TextView pickupnameset;
	DbHelperPNRTable db;
	OMitraApplication omtApp;
	OMitra omt;
	private NativeAd nativeAd;
	private TextToSpeech tts;
	ImageButton orderedfood_B,taxi_B,services_B,mpickup ;
	FloatingActionButton fab;
	Spinner mSelectPnr;
	String pnr_no;
	String selectedPnr;
	double lat;
	double logn;
	/**
	 * The list handed to PnrFragmentAdapter. Removing an entry and calling notifyDataSetChanged is
	 * how a deleted card leaves the screen, so this reference must not be replaced after the
	 * adapter is built.
	 */
	private ArrayList<String> pnrNum = new ArrayList<String>();
	/**
	 * Buckets filled by readPNRfromDB: entries with a null stored value, past journeys and future
	 * journeys. They are appended to pnrNum in a fixed order.
	 */
	private ArrayList<String> pnrNumNull = new ArrayList<String>();
	private ArrayList<String> pnrNumOld = new ArrayList<String>();
	private ArrayList<String> pnrNumNew = new ArrayList<String>();
	int SHAREDATA = 1;
	/**
	 * Static, so it is shared by every instance of this fragment. It is only a scratch copy: the
	 * "Later" handler reloads it from preferences before incrementing, so the stored counter stays
	 * the source of truth.
	 */
	static int count=0;

	Tracker t;
	EditText input;
	Activity activity;
	Context context;
	GridView grid;
	List<Constants.Dbfoodata> foodlist = new ArrayList<Constants.Dbfoodata>();
	RelativeLayout mInviteFiveFrnd_rl;
	LinearLayout mVerifyMobile_ll;
	TextView mVerifyMobileno_tv ,mTag_tv , mTag_tv1,mInviteFiveFrnd_tv,mInvtcount_tv,BookNote;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Loaded once per view creation; Select1 only logs its size.
		DBFoodOrderList obj = new DBFoodOrderList();
		foodlist = obj.getFoodOrderDetail();

		activity=getActivity();

		view    = inflater.inflate(R.layout.pnr_layout, container, false);
		CommFunc.setOMitraCloseFrag("pnr_fragment");
		context         = view.getContext();
		Log.i(TAG, "latest app version"+CommPref.getLatestAppVersionPref());
		Log.i(TAG, "current app version"+CommPref.getAppVersionPref());
		// After a short delay, offer the rate-the-app dialog
		CountDownTimer ratePromptTimer = new  CountDownTimer(5000, 1000)
		{
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				AlertDialog.Builder build;
				build = new AlertDialog.Builder(activity);
				LayoutInflater layoutInflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The cancelreasons layout is reused here only for its ListView, which holds the
				// three choices.
				final View vi = layoutInflater.inflate(R.layout.cancelreasons, null,false);
				build.setView(vi);
				ListView lv = (ListView) vi.findViewById(R.id.listView);
				final String[] names = new String[] {"Rate Now", "Write feedback", "Later"};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,names);
				lv.setAdapter(adapter);
				build.setTitle(Html.fromHtml("<font color='#d3215d'>Rate OMitra App </font>"));
				build.setCancelable(false);

				// The dialog is created before the item listener is attached, so each choice can
				// cancel it through the final reference ad.
				final AlertDialog ad =build.create();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Setting the flag to "1" fails the "0" test below, so the prompt is not
						// offered again after the user picks Rate Now.
						if(names[position].equalsIgnoreCase("Rate Now")){
							CommPref.setRatemeflag("1");
							String url = "https://play.google.com/store/apps/details?id=com.torlavik.omitraapp&hl=en";
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							activity.startActivity(i);
							ad.cancel();
						}
						// The choice dialog closes first, then a second dialog with a free-text
						// field opens. The flag becomes "1" only when non-empty feedback is sent;
						// empty input shows a toast and changes nothing.
						if(names[position].equalsIgnoreCase("Write feedback")){

							ad.cancel();


							AlertDialog.Builder build1;
							build1 = new AlertDialog.Builder(activity);
							build1.setTitle(Html.fromHtml("<font color='#d3215d'>Your Feedback</font>"));
						    final EditText input = new EditText(activity);
						    build1.setView(input);
						    build1.setPositiveButton("Send", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
									String custom_msg = input.getText().toString().trim();
									if(custom_msg.length()==0 ){
										CommFunc.showToastMsg(R.string.empty_text_error);
									}
									else{
										OMitraApplication omtApp = (OMitraApplication) activity.getApplication();					//getting data from parent activity
										CommFunc.showToastMsg("Thanks for valuable feedback");
										CommPref.setRatemeflag("1");
										SendRequests.sendFeedback(CommFunc.getUID(),"Sending Feedback from PnrDetails Screen : ",custom_msg,omtApp.getAndroidId(), omtApp.getApplicationContext());
										dialog.cancel();
									}
				                }

					         });
					    build1.show();
						}
						// "Later" keeps the flag at "0" and adds one to the persisted counter. For
						// example, if the stored counter is 9, this makes it 10, and the "< 10"
						// test below then blocks every later prompt.
						if(names[position].equalsIgnoreCase("Later")){
							CommPref.setRatemeflag("0");
							count=CommPref.getRateMeCounter();
							Log.i(TAG, "Counter "+count);
							count++;
							CommPref.setRateMeCounter(count);
							ad.cancel();
						}

					}
				});
				Log.i(TAG, "date set for "+CommPref.getRateMeDialogFirst());
					// The rating prompt is shown only when all three hold: at least a day has
					// passed since it was last shown, the flag is "0", and fewer than 10 "Later"
					// answers have been counted.
					if(CommFunc.timeDiffinDay(CommPref.getRateMeDialogFirst())>=1&&CommPref.getRatemeflag().equalsIgnoreCase("0")&& CommPref.getRateMeCounter() < 10){

						// The view's context is cast to Activity and checked for isFinishing, so
						// the dialog is not shown over a closing screen. The time is saved before
						// showing, so the one-day gap counts from this display.
						if(!((Activity) context).isFinishing())
						{
							CommPref.setRateMeDialogFirst(CommFunc.currentTime());
							ad.show();
						}
					}


				}
			};


			ratePromptTimer.start();

		// The update prompt is scheduled only when the stored version is below the latest version
		// and at least a day has passed since the saved update time. Only the "Later" button saves
		// that time, so choosing "Update App" leaves the gate open for the next creation.
		if(CommPref.getAppVersionPref()<CommPref.getLatestAppVersionPref()&&CommFunc.timeDiffinDay(CommPref.getUpdateDialogFirst())>=1){

			CountDownTimer updatePromptTimer = new CountDownTimer(5000, 1000)
					{
						public void onTick(long millisUntilFinished)
						{
						}

						public void onFinish()
						{
							// While the activity is finishing, nothing is shown.
							if(activity.isFinishing())
							{

							}
							else
							{	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setTitle(Html.fromHtml("<font color='#d3215d'>Update OMitra App </font>"));
								builder.setCancelable(false);
								builder.setMessage("You are still using old version so will be missing some new cool feature and bug fixes.Please updade the app ");
								builder.setPositiveButton("Update App", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										String url = "https://play.google.com/store/apps/details?id=com.torlavik.omitraapp&hl=en";
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setData(Uri.parse(url));
										activity.startActivity(i);

									}
								});
								builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										CommPref.setUpdateDialogFirst(CommFunc.currentTime());
										dialog.cancel();
									}
								});
								builder.show();
							}

						}
					};



			updatePromptTimer.start();
		}
        pavailiable = (LinearLayout) view.findViewById(R.id.pavailiable);
        ptstation = (LinearLayout) view.findViewById(R.id.ptstation);
        pcseat = (LinearLayout) view.findViewById(R.id.pcseat);
        proute = (LinearLayout) view.findViewById(R.id.proute);
        maddp_b = (LinearLayout) view.findViewById(R.id.checkpnr);
        mtrain_search = (LinearLayout) view.findViewById(R.id.trainsearch);
        mchat_room = (LinearLayout) view.findViewById(R.id.railchat);
        complainLL = (LinearLayout) view.findViewById(R.id.complainLL);
        m_send_parcel = (LinearLayout) view.findViewById(R.id.sendparcel);
        mfood_b = (LinearLayout) view.findViewById(R.id.foodintrn);
        mtrackt_b = (LinearLayout) view.findViewById(R.id.tracktrain);
        mdemoLL = (LinearLayout) view.findViewById(R.id.demo);
        mdemop_b = (Button) view.findViewById(R.id.demoPNR);
        mnote_text=(TextView)view.findViewById(R.id.note);
        listView    = (ListView) view.findViewById(R.id.list);
        recylerview=(RecyclerView)view.findViewById(R.id.recyleview);
        omt=new OMitra();
        db = new DbHelperPNRTable();
        //Banner animation code here
        Animation animationToLeft = new TranslateAnimation( 400, -400, 0, 0);
        animationToLeft.setDuration(12000);
        animationToLeft.setRepeatMode(Animation.RESTART);
        animationToLeft.setRepeatCount(Animation.INFINITE);
        Log.i(TAG, " PNR Fragment created ");
        // Get tracker.
        t = ((OMitraApplication)getActivity().getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        // This must run before the visibility checks and the adapter setup below, because both
        // read pnrNum.
        readPNRfromDB();
        
        Log.d(TAG,"GCM Update flag count value : "+CommFunc.getGCMUpdateFlag());
        // Re-registration is sent in two cases: when the flag is 0 and both the UID and the GCM id
        // are non-empty, or when the id has at least 5 characters, the flag is below 2 and the UID
        // is non-empty. For example, with flag 1 and a 3-character id, no request is sent.
        if ((CommFunc.getGCMUpdateFlag() == 0) && (CommFunc.getUID().trim().length() > 0) &&
                (CommFunc.getGCMID().trim().length() > 0)) {
            SendRequests.updateGCMRegID();
        } else
        if ((CommFunc.getGCMID().trim() != null) && (CommFunc.getGCMID().trim().length() >= 5) &&
                (CommFunc.getGCMUpdateFlag() < 2) && (CommFunc.getUID().trim().length()>0)) {
            SendRequests.updateGCMRegID();
        }

        if (CommFunc.getUID().trim().length() == 0) {
        }

		// Any loaded PNR also adds an "adplace" entry, so a non-empty pnrNum always holds real
		// PNRs; in that case the demo panel and note are hidden.
		if (pnrNum.size() != 0){
			mdemoLL.setVisibility(View.GONE);
			mdemop_b.setVisibility(View.GONE);
            mnote_text.setVisibility(View.GONE);

		}

        // With no saved PNRs, the demo button and note replace the card list.
        if (pnrNum.size() == 0){
            mdemoLL.setVisibility(View.VISIBLE);
            mdemop_b.setVisibility(View.VISIBLE);
            recylerview.setVisibility(View.GONE);
            mnote_text.setVisibility(View.VISIBLE);
        }

        omtApp = (OMitraApplication) getActivity().getApplication();
        // Create a new LinearLayoutManager with vertical orientation
        LinearLayoutManager layoutManager= new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerview.setLayoutManager(layoutManager);
        ArrayList<String> list_pnr = new ArrayList<String>();
		list_pnr.add("All trips");
		list_pnr.add("Ongoing trips");
		list_pnr.add("Old trips");
		ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,list_pnr);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The tapped position indexes pnrNum directly, so the adapter must show the entries in
		// pnrNum's order, "adplace" included. The chosen PNR becomes the application's current PNR
		// before its status is requested.
		OnItemTouchListener itemTouchListener = new OnItemTouchListener() {
			@Override
			public void onCardViewTap(View view, int position) {
				Log.i("Card View Click", "by user");
				OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
				omtApp.currPnrNo = pnrNum.get(position);
	            CommFunc.getPnrStatusResp(omtApp.currPnrNo, CommFunc.getUID(), "", getActivity(), false, null);
			}
		};

        // If building the adapter throws a NullPointerException, it is swallowed and the
        // RecyclerView is left without an adapter.
        try {
            adapter = new PnrFragmentAdapter(getActivity(), pnrNum, itemTouchListener);
            adapter.notifyDataSetChanged();
            recylerview.setAdapter(adapter);
        } catch (NullPointerException exc) {
        }

		// Drag flags are 0, so cards cannot be reordered (onMove returns false); a swipe either
		// left or right triggers the delete dialog.
		ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0 , ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				return false;
			}
			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
				// The position is captured when the swipe happens and used later by the dialog
				// buttons, so it refers to pnrNum as it was at swipe time.
				final int position = viewHolder.getAdapterPosition(); //get position which is swipe

					build = new AlertDialog.Builder(context);
					build.setTitle(Html.fromHtml("<font color='#00b0ff'>Delete PNR" + pnrNum.get(position) + "</font>"));
					build.setMessage("Do you want to delete PNR ?");
					build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							t.send(new HitBuilders.EventBuilder()
								.setCategory("PnrDeleted").setLabel("PnrDelete Button").build());
							if (pnrNum.size() > 0) {
								CommFunc.showToastMsg(pnrNum.get(position) + " is deleted.");
								// The "adplace" entry is never deleted. A real PNR is first
								// deleted on the server, then from the local table, then from
								// pnrNum, so the card disappears only after both delete calls have
								// been issued.
								if(!(pnrNum.get(position).equalsIgnoreCase("adplace")))
								{
									SendRequests.deletePnr(pnrNum.get(position));
									db = new DbHelperPNRTable();
									db.deletePnr(pnrNum.get(position));
									pnrNum.remove(position);

								}
							}

							// This runs whether or not an entry was removed, so a swiped "adplace"
							// card is redrawn back into place.
							adapter.notifyDataSetChanged();
							dialog.cancel();
						}
					});

					// "No" restarts the host activity with its own intent; this rebuilds the
					// screen and brings back the card that was swiped away.
					build.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							if (getActivity() != null) {
								try {
									Intent intent = getActivity().getIntent();
									getActivity().startActivity(intent);
								}
								catch (NullPointerException npe){
								}
							}
						}
					});
					build.show();

			}
		};

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
		itemTouchHelper.attachToRecyclerView(recylerview);

          // Logs an analytics event, then opens InfoActivity in food mode with a fixed page URL
          // and no user parameters, unlike the food option in Select1.
          mfood_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Food_Button_pnr_list")
						.setLabel("Food_Button_pnr_list_Clicked")
						.build());
				String url = "https://rail-services.example/Services/FoodOnPnr.html";
				Intent intent = new Intent(getActivity(), InfoActivity.class);
				intent.putExtra("type", "food");
				intent.putExtra("url", url);
				getActivity().startActivity(intent);
			}
		});


           m_send_parcel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Quick_Parcel_From_PNR")
						.setLabel("Quick_Parcel_From_PNR_Clicked")
						.build());

				// This tile only logs the event and shows a toast; it opens no screen.
				CommFunc.showToastMsg(" Temporarily Disabled.. would be coming up with updated version soon");
			}
		});

		//For opening emergency contacts
		complainLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder()
						.setCategory("Emergency button")
						.setLabel("in main screen")
						.build());

				// commitAllowingStateLoss lets the replacement go through even after the activity
				// has saved its state, where a plain commit would throw.
				Fragment fragment = new EmergencyContactsFragment();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
			}
		});

		//For opening the common rail chat room
		mchat_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder()
						.setCategory("RailChat_Button")
						.setLabel("RailChat_Button_Clicked")
						.build());

				// Guest users are sent to the user-details screen instead of the chat room.
				if (CommFunc.IsGuestUser())
					CommFunc.OpenUserDetails(getActivity());
				else {
							Tracker t = ((OMitraApplication)getActivity().getApplication()).getTracker(
									OMitraApplication.TrackerName.APP_TRACKER);

							t.send(new HitBuilders.EventBuilder()
								.setCategory("Common_ChatRoom")
								.setLabel("Common_ChatRoom_Clicked ")
								.build());


							// Either branch stores group 6401 and opens the chat room with the
							// same extras, so the ad check does not change what the user sees.
							if (CommFunc.interstitialAd != null) {
								CommPref.setGroupIdChatroom("6401");
								Intent intcommon = new Intent(activity, ChatRoomMsg.class);
								intcommon.putExtra("GroupId", "6401");
								intcommon.putExtra("GroupName", "All Railchat users");
								intcommon.putExtra("category", "All Railchat users");
								activity.startActivity(intcommon);
							} else {
								CommPref.setGroupIdChatroom("6401");
								Intent intcommon = new Intent(activity, ChatRoomMsg.class);
								intcommon.putExtra("GroupId", "6401");
								intcommon.putExtra("GroupName", "All Railchat users");
								intcommon.putExtra("category", "All Railchat users");
								activity.startActivity(intcommon);
							}
				}
		    }
		});

// For opening Train Search Screen

		mtrain_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				t.send(new HitBuilders.EventBuilder()
						.setCategory("TrainSearch_Main_Screen")
						.setLabel("TrainSearch_Button_Clicked")
						.build());

				Intent i= new Intent(activity, TrainSearchScreen.class);
				activity.startActivity(i);			}
		});

		//for opening pnr activity
		maddp_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			    t.send(new HitBuilders.EventBuilder()
						.setCategory("AddPnr")
						.setLabel("addPnr Button")
						.build());
				// Like the tiles below, it starts from the view's context with
				// FLAG_ACTIVITY_NEW_TASK, which lets startActivity work from a context that may
				// not be an Activity.
				Intent in = new Intent(context, ManualPnrFragment.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});
        //For opening Seat Availability Activity
		pavailiable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder()
						.setCategory("Seat_Availability")
						.setLabel("Seat_Availability_Button")
						.build());
				Intent in = new Intent(context, SeatAvaibility.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});
		//For opening Train Between Station Activity
		ptstation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				t.send(new HitBuilders.EventBuilder()
						.setCategory("TrainBetStation_mainScreen")
						.setLabel("TrainBetStation_Button_clicked")
						.build());

				Intent in = new Intent(context, TrainBtnStation.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});

		//For opening Current Seat Availability And Travelling To Activity
		pcseat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {



				t.send(new HitBuilders.EventBuilder()
						.setCategory("CurrentSeat_mainScreen")
						.setLabel("CurrentSeat_ButtonClicked")
						.build());


				Intent in = new Intent(context, CurrentBookingAvail.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});
		//For opening Train Route Activity
		proute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Quick_Route_Details_Screen")
					.setLabel("Quick_Route_Screen_Clicked")
					.build());


				Intent in = new Intent(context, TrainRouteScreen.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});

		//For opening live train tracking screen screen
		mtrackt_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				t.send(new HitBuilders.EventBuilder()
						.setCategory("trainTracking")
						.setLabel("Train Tracking Button")
						.build());
				Intent in = new Intent(context, LiveTrainStatusScreen.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});

		//For trying the demo PNR
		mdemop_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder()
						.setCategory("TryDemoPnr")
						.setLabel("demoPnr Button")
						.build());

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // set title
                alertDialogBuilder.setTitle("Are you sure to try ?");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Demo PNR to check how auto live updates, co-yatri and wakeup alarm works. ")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();					//getting data from parent activity

                                // Without a connection, only a toast is shown. Otherwise a
                                // progress bar starts and the status request is made with the
                                // literal PNR "demo"; the dialog is cancelled in both cases.
                                if (CommFunc.isInternetAvailable()) {
                                    Log.i(TAG, " PNR Added in table ");
                                    CommFunc.StartProgressBar("Getting PNR Status ...", getActivity());
                                    SVPnrStatus.getPnrStatus("demo", CommFunc.getUID(), "", getActivity(), false, getActivity(), "");
                                }
                                else
                                    CommFunc.showToastMsg(R.string.internet_text);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();

			}
		});

		return view;
	}

	/**
	 * Shows a three-column grid of extra options. Both branches of the booking-flag test build the
	 * same two entries, so today the flag does not change the grid. Clicks are matched by drawable
	 * id, not by position, so reordering the arrays does not break the handlers.
	 */
	protected void Select1() {

		Integer[] images_grid;
		String[] messages_grid;
		if (CommPref.getOlaBookingFlag()==1){

			images_grid = new Integer[]{
					R.drawable.pickup1,
					R.drawable.foodicon,

			};

			messages_grid = new String[]{
					"Add PickUp Person",
					"Order food",

			};
		}
		else
		{
			images_grid = new Integer[]{
					R.drawable.pickup1,
					R.drawable.foodicon,
			};

			messages_grid = new String[]{
					"Add PickUp Person",
					"Order food",
			};
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);

		gridView.setAdapter(new ActivityGridAdapter(getActivity(), images_grid, messages_grid));
		builder.setView(gridView);
		builder.setTitle(Html.fromHtml("<font color='#d3215d'>More Options</font>"));
		final AlertDialog alert = builder.create();
		alert.show();
		// A final copy of the array so the anonymous listener can read it.
		final Integer[] integers = images_grid;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				if (integers[position].equals(R.drawable.pickup1)) {


					alert.dismiss();
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Pick up reminder")
							.setLabel("pick up button in fab")
							.build());

					AlertDialog.Builder build = new AlertDialog.Builder(context);
					build.setTitle(Html.fromHtml("<font color='#d3215d'>Set PickUp Contact</font>"));
					build.setMessage("Sends automated SMS to this person ~30km before your destination\n*SMS will be charge according to your plan");
					build.setCancelable(true);

					build.setPositiveButton("Select", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							Intent pt = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
							// Started from the fragment, so the picked contact is delivered to
							// this fragment's onActivityResult under PICK_UP.
							startActivityForResult(pt, PICK_UP);
							dialog.cancel();
						}
					});
					build.setNegativeButton("Reset", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							// Reset stores "0" as the number and an empty name, clearing the
							// pickup contact in preferences without any server call.
							CommPref.setPickUpMobileNo("0");
							CommPref.setPickUpName("");
							dialog.cancel();
						}
					});
					build.show();
					Log.i("Name", "" + CommPref.getPickupName());


				}//for Book food in Fab button
				if (integers[position].equals(R.drawable.foodicon)) {
					System.out.println(TAG + "Bookingfood Food");
					alert.dismiss();
					t.send(new HitBuilders.EventBuilder()
							.setCategory("food booking manualy")
							.setLabel("Order food in fab")
							.build());

					System.out.println(TAG + "List Size = " + foodlist.size());
					// Unlike the food tile on the main screen, this URL adds the user's UID and
					// the device id as query parameters.
					String url = "https://rail-services.example/Services/FoodOnPnr.html?p_name=OMitra&p_token=YOUR_P_TOKEN&p_source=omitraapp"
							+ "&uid=" + CommPref.getUIDPref() + "&device_id=" + CommFunc.getAndroidId();

					Intent intent = new Intent(activity, InfoActivity.class);
					intent.putExtra("type", "food");
					intent.putExtra("url", url);
					activity.startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
        // Registered on the application context with the Constants.OWN_BROADCAST permission, so
        // only senders holding that permission reach it. onPause unregisters the same object, so
        // the two calls must stay paired.
        getActivity().getApplicationContext().registerReceiver(mMessageReceiver, new IntentFilter("updatePnrList"), Constants.OWN_BROADCAST, null);
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};	
	@Override
	public void onPause() {
		super.onPause();
        getActivity().getApplicationContext().unregisterReceiver(mMessageReceiver);
	}
	public void onClick(View v) {
		mdemop_b.setVisibility(View.VISIBLE);
        mnote_text.setVisibility(View.VISIBLE);
	}
	
	public void onGlobalExceptionCaught(){
	}

	public void onRefresh(){
	}

    /**
     * Only redraws the list. The table is not reread, so PNRs added or removed elsewhere do not
     * change pnrNum until the view is created again.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            omtApp = (OMitraApplication) getActivity().getApplication();
            adapter.notifyDataSetChanged();
        }
    };
    @SuppressLint("SimpleDateFormat")
	public void readPNRfromDB(){
        LinkedHashMap<String, String> pnr = db.getAllPnrs();
        long currentTime=System.currentTimeMillis();
        for (Map.Entry<String, String> e : pnr.entrySet()) {
            if (e.getValue() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // If parsing fails, this stays 0, so the current time is always greater and the
                // PNR is filed as old.
                long timeInMilliseconds = 0;
                Date mDate;
                try {
                    mDate = sdf.parse(CommFunc.getDoe(e.getKey(),e.getValue()));

                    timeInMilliseconds = mDate.getTime();
                } catch (ParseException err) {
                    err.printStackTrace();
                } catch (java.text.ParseException err) {
                    err.printStackTrace();
                }
                if(currentTime>timeInMilliseconds){
                    pnrNumOld.add(e.getKey());
                }
                else if(currentTime<timeInMilliseconds){
                    pnrNumNew.add(e.getKey());
                }
                else{
                    pnrNum.add(e.getKey());
                }
            }
            else{
                pnrNumNull.add(e.getKey());
            }
        }
        pnrNum.addAll(pnrNumNew);
        pnrNum.addAll(pnrNumOld);
        pnrNum.addAll(pnrNumNull);

        // The marker goes first when there are one or two PNRs, and third otherwise. For example,
        // five PNRs a..e become a, b, adplace, c, d, e, while an empty table adds no marker.
        if (pnrNum.size() == 1 || pnrNum.size() == 2)
            pnrNum.add(0, "adplace");
        else if (pnrNum.size() > 2)
            pnrNum.add(2, "adplace");
    }

	/**
	 * Handles only a successful pick with the PICK_UP code. The picked contact row is read for
	 * HAS_PHONE_NUMBER and its id, then the phone table is queried by CONTACT_ID and its first row
	 * supplies the number and display name.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
		 switch (reqCode) {
         case (PICK_UP):
             // Get the URI and query the content provider for the phone number
             Uri contact = data.getData();
             ContentResolver cr = getActivity()
                     .getContentResolver();
             Cursor c = cr.query(contact, null, null, null,
                     null);
             // If the cursor returned is valid, get the phone number
             if (c.moveToFirst()) {
                 int hasPhone = Integer
                         .parseInt(c.getString(c
                                 .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                         if (hasPhone > 0) {
                             String id = c.getString
                                     (c.getColumnIndex
                                             (ContactsContract.Contacts._ID));
                             String name = c.getString
                                     (c.getColumnIndexOrThrow
                                             (ContactsContract.Contacts.DISPLAY_NAME));
                             Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone
                                     .CONTENT_URI, null, ContactsContract
                                     .CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                     new String[]{id}, null);

                             // Only the first phone row is used. Saving, sending and logging all
                             // happen inside this block, so a contact marked as having a phone but
                             // returning no rows changes nothing.
                             if (pCur.moveToNext()) {
                                 String phone = pCur.getString(
                                         pCur.getColumnIndex(ContactsContract.
                                                 CommonDataKinds.Phone.NUMBER));
                                 String contactName = pCur.getString(pCur.getColumnIndex(ContactsContract
                                         .CommonDataKinds.Phone.DISPLAY_NAME));

                             // The name and number go to preferences first, then to the server as
                             // a one-key JSON object mapping the name to the number. The first
                             // argument to setPickupRemNum is the string "null".
                             CommPref.setPickUpMobileNo(phone);
                             CommPref.setPickUpName(contactName);
                             // Stays an empty string if building the JSON throws, and that empty
                             // string is what gets sent.
                             String jsonObj_new="";
                             JSONObject json = new JSONObject();
                             try {
                                 jsonObj_new = json.put(contactName,phone).toString();
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                             new DbHelperPNRTable();
                             new SVSavePickupRemNum();

                             SVSavePickupRemNum.setPickupRemNum("null", jsonObj_new, getActivity());
							 t.send(new HitBuilders.EventBuilder()
									 .setCategory("PickupReminder")
									 .setLabel("PickUpContactSet")
									 .build());

                             Log.i("", "" + phone);
                             Log.i("", "" + CommPref.getPickupName());
                         }
                         pCur.close();
                     } else {

                         CommFunc.showToastMsg("NO data found!");

                     }
                 }
 		}
		
		}
		
		
		
	}
	/**
	 * Finds inbox messages whose body contains both "Cancelled" and "PNR", takes only the first
	 * row, and splits its body on runs of spaces, dots, commas and colons. The token at index 4 is
	 * deleted as a PNR; for example "w0 w1, w2: w3. 4567" splits into w0, w1, w2, w3, 4567, and
	 * 4567 is deleted.
	 */
	public void deletePnr(){
    	Uri sentURI = Uri.parse("content://sms/inbox");
		String[] reqCols  = new String[] {"_id" , "address" , "body"};
		ContentResolver cr = getActivity().getContentResolver();
		Cursor c = cr.query(sentURI, reqCols,"body like ? and body like ?", new String[] {"%Cancelled%","%PNR%"}, null);
		if (c.moveToFirst()) {
		String body = c.getString(c.getColumnIndexOrThrow("body")).toString();
		String delims = "[ .,:]+";
		String[] tokens = body.split(delims);
		db.deletePnr(tokens[4]);}}

    /**
     * Callback passed to PnrFragmentAdapter; the position it reports is used directly as an index
     * into pnrNum.
     */
    public interface OnItemTouchListener
	{

		void onCardViewTap(View view, int position);
	}

}
