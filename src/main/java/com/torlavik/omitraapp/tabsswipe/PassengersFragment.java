/*
 * A fragment that lists the passengers of a journey, whose id comes from the activity's "JID"
 * intent extra. The list lives in curPassengerListAdap, an adapter held by OMitraApplication, so
 * its contents outlive this view. CommFunc works out the friend, friend-of-friend and co-yatri
 * counts into static fields of Constants, which are read right after. The buttons share an invite
 * text through share intents aimed at particular apps, open an info screen, or ask before reading
 * contacts, and each one logs an analytics event. A receiver registered between onResume and
 * onPause refreshes the shared adapter.
 */
package com.torlavik.omitraapp.tabsswipe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.PassengerListAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbPassengers;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.RemoveAdScreen;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.List;

public class PassengersFragment extends Fragment {
	
    TextView mTrain_tv;
    TextView mCount_tv;
    ImageView fbshare;
    ImageView gmailshare;
    ImageView whatsappshare;
    Activity activity;
    ImageView infoimage;
    TextView frndCountTV;
    TextView frndoffrndCountTV;
    TextView coyatriCountTV;
    Context context;
    WebView browser;
    private static final String TAG = PassengersFragment.class.getSimpleName();
    LinearLayout noImg;
    Tracker t;
	Button invitefrnd;
    @Override       
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
							Bundle savedInstanceState) {

    	// The shared adapter comes from the application object, so every instance of this fragment
    	// shows and edits the same list.
    	OMitraApplication appObj = (OMitraApplication) getActivity().getApplication();


    	Log.i(TAG, "onCreateView invoked ");
		// Inflate the layout for this fragment       
		View view = inflater.inflate(R.layout.listview_layout, container,
	        		false);   
		invitefrnd = (Button)view.findViewById(R.id.inviteFrnd);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyleview);
		activity = getActivity();
			
		// The app-view hit is sent before setScreenName, so the screen name applies only to hits
		// sent after it.
		t = ((OMitraApplication) getActivity().getApplication())
				.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build()); 
		t.setScreenName(TAG);

		infoimage = (ImageView)view.findViewById(R.id.infobutton);
		fbshare = (ImageView)view.findViewById(R.id.fbshareapp);
		gmailshare = (ImageView)view.findViewById(R.id.gmailshareapp);
		whatsappshare = (ImageView)view.findViewById(R.id.whashareapp);
		noImg = (LinearLayout) view.findViewById(R.id.NoMsg);
		noImg.setVisibility(View.GONE);
		frndCountTV = (TextView) view.findViewById(R.id.frnds);
		frndoffrndCountTV = (TextView) view.findViewById(R.id.frndsoffrnds);
		coyatriCountTV = (TextView) view.findViewById(R.id.coyatri);

		OMitraApplication application = (OMitraApplication) this.getActivity().getApplication();
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);

		// 1 is for vertical. 0 is for horizontal. (Default 1).
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);
		// The adapter gets the current activity before it is attached, because the same adapter
		// object outlives earlier activities.
		appObj.curPassengerListAdap.setActivity(getActivity());
		recyclerView.setAdapter(appObj.curPassengerListAdap);
		DbPassengers dbPassenger = new DbPassengers();
		List<Constants.Passengers> currPass = null;
		Constants.Passengers adpass = new Constants.Passengers();
		adpass.uid = 1;
		// With a JID present, the adapter's contents are replaced by the passengers stored for it;
		// without one, currPass stays null and the adapter keeps whatever it held before.
		String tempCurrJid =  getActivity().getIntent().getStringExtra("JID");
		if (null != tempCurrJid) {
			currPass = dbPassenger.GetPassengers (tempCurrJid);
			appObj.curPassengerListAdap.clear();
			appObj.curPassengerListAdap.AddPassengerList(currPass);
		}

		// These calls write their results into static fields of Constants, so they must run before
		// the fields are read below.
		CommFunc.getPassengerCount(currPass);
		CommFunc.getPassengerFrndLvlCount(currPass);
		int femaleCount = Constants.PassengerCount.femaleCount;
		int maleCount = Constants.PassengerCount.maleCount;
		int frndsCount =   Constants.PassengerFrndlvlCount.frndCount;
		int frndsoffrndsCount = Constants.PassengerFrndlvlCount.frndoffrndCount;
		int coyatriCount =  Constants.PassengerFrndlvlCount.coyatriCount;

		frndCountTV.setText( "Friend: " + Integer.toString((frndsCount)));
		frndoffrndCountTV.setText( "Friends of friend: "  + Integer.toString(frndsoffrndsCount));
		coyatriCountTV.setText( "Co-yatri: " + Integer.toString(coyatriCount));

		appObj.curPassengerListAdap.notifyDataSetChanged();

		fbshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				t.send(new HitBuilders.EventBuilder()
					.setCategory("Refer_with_fb_Coyatri_Screen")
					.setLabel("Refer_with_fb")
					.build());

				// The fb button queries every activity that accepts a plain-text send. The first
				// one whose package or activity name contains "facebook" (any case) gets the
				// invite text and is started, and the loop stops there. If none matches, a toast
				// is shown.
				boolean facebookAppFound = false;
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
				System.out.println("resinfo: " + resInfo);

				
				if (!resInfo.isEmpty()){
						for (ResolveInfo info : resInfo) {
							
							if (info.activityInfo.packageName.toLowerCase().contains("facebook") || 
					                info.activityInfo.name.toLowerCase().contains("facebook")) {

					                share.putExtra(Intent.EXTRA_TEXT, Constants.INVITEMSG);
									share.setPackage(info.activityInfo.packageName);
									facebookAppFound = true;
									
					                startActivity(share);
					                break;
				            }
						}
				}
				if (!facebookAppFound) {
					CommFunc.showToastMsg("fb not Installed");
				}
				
			}
		});

		gmailshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder()
						.setCategory("Refer_with_Gmail_Coyatri_Screen")
						.setLabel("Refer_with_gmail")
						.build());

				// The Gmail button looks for an activity in package com.google.android.gm among
				// the text/html send handlers, skipping entries with an empty class name. If none
				// is found, a toast is shown. getPackageInfo throws NameNotFoundException when the
				// package is missing, and that case shows the same toast.
				PackageManager pm = activity.getPackageManager();
				try {

					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/html");
					i.putExtra(Intent.EXTRA_TEXT, Constants.INVITEMSG);
					i.putExtra(Intent.EXTRA_SUBJECT, "Install OMitra App");

					List<ResolveInfo> matches = pm.queryIntentActivities(i, 0);
					String className = null;
					for (ResolveInfo info : matches) {
						if (info.activityInfo.packageName.equals("com.google.android.gm")) {
							className = info.activityInfo.name;

							if(className == null || className.isEmpty()) continue;
							break;
						}
					}
					if (className == null) {
						CommFunc.showToastMsg("gmail not Installed");
						return;
					}
					i.setClassName("com.google.android.gm", className);
					pm.getPackageInfo("com.google.android.gm", PackageManager.GET_META_DATA);
					i.setPackage("com.google.android.gm");
					startActivity(i);
				} catch (PackageManager.NameNotFoundException e) {
					CommFunc.showToastMsg("gmail not Installed");
				}

			}
		});

		whatsappshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder()
						.setCategory("Refer_with_whatsap_Screen")
						.setLabel("Refer_with_whatsapp")
						.build());

				// The WhatsApp button targets the fixed class com.whatsapp.ContactPicker. The
				// getPackageInfo check throws before startActivity when the app is not installed,
				// and the catch then shows a toast.
				PackageManager pm = activity.getPackageManager();
				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text");
					i.putExtra(Intent.EXTRA_TEXT, Constants.INVITEMSG);
					i.setClassName("com.whatsapp", "com.whatsapp.ContactPicker");
					pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
					i.setPackage("com.whatsapp");
					startActivity(i);

				} catch (PackageManager.NameNotFoundException e) {
					CommFunc.showToastMsg("WhatsApp not Installed");
				}
			}
		});

		infoimage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Find friend info Button ")
						.setLabel("info button in passenger fragment")
						.build());

				// The info screen is opened with type "findfriend" to select its content.
				Intent intent = new Intent(activity, InfoActivity.class);
				intent.putExtra("type", "findfriend");
				activity.startActivity(intent);

			}
		});


		invitefrnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Find_Friend_Button")
						.setLabel("Find_Friend_Coyatri")
						.build());

				// The dialog cannot be cancelled, so the user must tap Yes or No. Each choice logs
				// its own event, and Yes starts reading contacts, shows a toast and opens
				// RemoveAdScreen.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.MyCustomTheme);
				builder.setTitle(Html.fromHtml ("<font color='#d3215d'>Find friends </font>"));
				builder.setMessage("Do you want to find friends in train ? we will read your contact " +
						"for same ");

				builder.setCancelable(false);

				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						t.send(new HitBuilders.EventBuilder()
								.setCategory("Find_Friend_Button")
								.setLabel("Find_Friend_Coyatri_Yes")
								.build());

						CommFunc.ReadContactList();
						CommFunc.showToastMsg("Started finding your friends, will notify you as we discovers");
						Intent int1 = new Intent(activity,RemoveAdScreen.class);
						activity.startActivity(int1);

					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						t.send(new HitBuilders.EventBuilder()
								.setCategory("Find_Friend_Button")
								.setLabel("Find_Friend_Coyatri_No")
								.build());
						dialog.dismiss();
					}
				});

				builder.show();
			}
		});


		// With no JID (null list), the no-message layout stays hidden. A list of zero or one
		// passenger shows it. Larger lists keep the GONE state set earlier.
		if (currPass == null) {
			noImg.setVisibility(View.GONE);
		} else {
			if(currPass.size() <= 1){

				noImg.setVisibility(View.VISIBLE);
			}
		}

		return view;       
	        }
        
    RecyclerView recyclerView;
	OMitra obj;
	PassengerListAdapter obj1;
    ArrayAdapter<String> adapter;
    private String mobNo = "";
    @Override
	public void onResume() {
		super.onResume();
		// Registered on the application context with the OWN_BROADCAST permission; onPause must
		// unregister the same receiver.
		getActivity().getApplicationContext().registerReceiver(mPassengerReceiver,
				new IntentFilter("updatePassengerList"), Constants.OWN_BROADCAST, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getApplicationContext().unregisterReceiver(mPassengerReceiver);
	}


	/**
	 * Only notifies the shared adapter, so the new passenger data must already be inside it when
	 * "updatePassengerList" is broadcast.
	 */
	private BroadcastReceiver mPassengerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			OMitraApplication appObj = (OMitraApplication) getActivity().getApplication();
			appObj.curPassengerListAdap.notifyDataSetChanged();

		}
	};
	public static Intent getOpenFacebookIntent(Context context, String fbid) {
		Intent intent;

		try {
			context.getPackageManager()
					.getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + fbid)); //Trys to make intent with FB's URI
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/" + fbid)); //catches and opens a url to the desired page
		}

		return intent;
	}

}
