/*
 * Hosts the app's main screen: a navigation drawer whose rows map by position to fragments swapped
 * into the content frame or to other screens started by intent, plus action-bar items for an inbox
 * badge, share, like and rate. onCreate loads the drawer titles into a static array that getData
 * and selectItem both read, so it must run before either. Navigation between screens goes through
 * string flags kept by CommFunc and CommPref: callers set a pending-screen flag and relaunch this
 * activity, and onResume reads the flag to pick a drawer position. The back key is routed through
 * exitByBackKey, which, depending on a close flag, shows a loaded interstitial ad, finishes, or
 * returns to position 0.
 */
package com.torlavik.omitraapp.screens;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.NavigationDrawerAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.OMitraApplication.TrackerName;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.fragments.EmergencyContactsFragment;
import com.torlavik.omitraapp.fragments.MessageViewerFragment;
import com.torlavik.omitraapp.fragments.PersonalInfoFragment;
import com.torlavik.omitraapp.fragments.PnrFragment;
import com.torlavik.omitraapp.fragments.SettingsFragment;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVGetReferralID;
import com.torlavik.omitraapp.volley.SVuserdashboard;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the drawer, the action bar and a Google API client for location, and receives
 * that client's connection callbacks itself.
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OMitra extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Used as the log tag and as the screen name sent to the analytics tracker in onCreate.
     */
    private static final String TAG = OMitra.class.getSimpleName();
    /**
     * Static so that the static getData can read it; it is filled in onCreate from the
     * navigation_array resource, and selectItem uses it both to bound and to look up the title for
     * a position.
     */
    private static String[] mSectionTitles;
    static MediaPlayer mp;

    private DrawerLayout mDrawerLayout;



    protected OMitraApplication mAppObject;

    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Captured once in onCreate and shown as the action-bar title whenever the drawer opens.
     */
    private CharSequence mDrawerTitle;
    /**
     * Title of the currently selected section; setTitle stores it here, and the drawer toggle puts
     * it back on the action bar when the drawer closes.
     */
    private CharSequence mTitle;
    private NavigationDrawerAdapter adapter;


    /**
     * Reference to this activity, used as the Context for intents, ad loading and network
     * requests.
     */
    Activity act;
    // Tracker
    Tracker Adtracker ;


    private static TextToSpeech tts;

    private static int routeFlag = 0;








    private InterstitialAd interstitialAd;
    boolean shouldExecuteOnResume;





    Preferences mPreferences;








    List<Constants.Dbfoodata> foodlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or the drawer and list
        // lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.omitra);

        // firing client
        buildGoogleApiClient();

        // Set to false here and not read again in the methods that follow.
        shouldExecuteOnResume = false;
        // setting the title
        setTitle(Html.fromHtml("<font color='#ffffff'>My Plans</font>"));
        // offing the siren
        CommFunc.offAlarmSiran();

        // creatign an object of activity
        act = this;



        // When the screen is opened through getDismissIntent, the extra holds the ID of the
        // notification that launched it, so that notification is removed. Without the extra the
        // default -1 is passed to cancel.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(getIntent().getIntExtra("NOTIFICATION_ID", -1));

        // The tracker is fetched from the application object; the hit is sent before the screen
        // name is set.
        Tracker t = ((OMitraApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build()); // the call
        t.setScreenName(TAG); // view identifier
        Adtracker = ((OMitraApplication) getApplication()).getTracker(
                TrackerName.APP_TRACKER);

        // Creating the Volley singleton with the application context here means later requests
        // such as the referral-ID fetch below find it ready.
        SingleVolley.getInstance(this.getApplicationContext());



        // Both titles start from the activity title; mTitle is overwritten by every later setTitle
        // call, while mDrawerTitle keeps this value.
        mTitle = mDrawerTitle = getTitle();
        Log.i("Title",""+mTitle);
        // Must run before getData is called on the adapter line below, because getData loops over
        // this array and would hit a null array otherwise.
        mSectionTitles = getResources().getStringArray(R.array.navigation_array);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        recyclerView = (RecyclerView) findViewById(R.id.drawerList);


        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The adapter is built from a fresh list copy of the section titles, so drawer row N shows
        // mSectionTitles[N] and selectItem(N) handles it.
        adapter = new NavigationDrawerAdapter(this, getData());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Log.i(TAG,"refer value "+CommPref.getReferralId());

        // An empty stored referral ID means none has been fetched yet, so a request is started to
        // get one; otherwise no network call is made.
        if(CommPref.getReferralId().equalsIgnoreCase("")){
            SVGetReferralID.getMyReferralId(act);
        }



        // performing drawer touch event
        recyclerView.addOnItemTouchListener(new Constants.RecyclerTouchListener(this, recyclerView, new Constants.RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The clicked row position is passed straight to selectItem, so the order of
                // navigation_array must match the switch cases there.
                onDrawerItemSelected(view, position);
                // Closing here is in addition to the close at the end of selectItem; for position
                // 11, selectItem returns early, so this is the only close.
                mDrawerLayout.closeDrawer(recyclerView);


            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.action_bar)));
        // The toggle swaps the action-bar title on open and close and drives the drawer indicator;
        // it needs syncState in onPostCreate and the configuration forwarding below to stay in
        // step.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.openDrawerContentDescRes, R.string.closeDrawerContentDescRes) {
            @Override
            public void onDrawerClosed(View drawerView) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+String.valueOf(mTitle)+"</font>"));

            }
            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+String.valueOf(mDrawerTitle)+"</font>"));


            }
        };

        // Registering the toggle as the drawer listener is what makes its onDrawerOpened and
        // onDrawerClosed callbacks fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // The drawer is opened on every create; selectItem(0) just below closes it again on a
        // fresh start, since it closes the drawer at its end.
        mDrawerLayout.openDrawer(recyclerView);

        // selecting first item at first time
        if (savedInstanceState == null) {
            // Only on a fresh start is position 0 shown; after recreation the fragment manager
            // restores the content frame instead.
            selectItem(0);
        }


    }



















    /** PendingIntent that reopens this screen from a notification **/


    public static PendingIntent getDismissIntent(int notificationId, Context context) {
        // NEW_TASK with CLEAR_TASK starts this screen in a fresh task, dropping any activities
        // already stacked in it.
        Intent intent = new Intent(context, OMitra.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        Log.i(TAG, "Noti id " + notificationId);
        // Request code 0 is reused on every call, and FLAG_CANCEL_CURRENT cancels the earlier
        // PendingIntent, so only the most recent intent, with its NOTIFICATION_ID, stays valid.
        // onCreate reads that extra and cancels the matching notification.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**  Logging the last known location on the Google Play Services callbacks **/ @Override
    public void onConnected(Bundle connectionHint) {
        // getLastLocation can return null when no location fix is cached, which is why the
        // latitude is logged only after the null check.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        Log.i("Location",""+mLastLocation);

        if (mLastLocation != null) {


            Log.i("Location", "" + String.valueOf(mLastLocation.getLatitude()));
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {

        Log.i("Connection Suspended","Alex");
    }






























    /**
     * Copies the static section titles, in order, into a new list for the drawer adapter; it
     * depends on onCreate having already filled mSectionTitles.
     */
    public static List getData() {
        List data = new ArrayList<>();

        // preparing navigation drawer items
        for (int i = 0; i < mSectionTitles.length; i++) {
            System.out.println("beforeData:" + data.toString());
            data.add(mSectionTitles[i]);
            System.out.println("Data:" + data.toString());

        }
        return data;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu, menu);


        // action bar notification count
        final MenuItem item = menu.findItem(R.id.action_inbox);
        // The inbox item gets a custom action view, so its clicks come through the button listener
        // below and not through onOptionsItemSelected.
        MenuItemCompat.setActionView(item,R.layout.inboxcounter);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        final TextView msgcounterTV = (TextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        ImageButton inboxButton = (ImageButton) notifCount.findViewById(R.id.msgboxButton);


        Log.i(TAG, "count msg count" + CommFunc.InboxCount());


        // The badge is hidden only when the inbox-opened flag is 1 and the count is zero or less.
        // With flag 0 and a count of 0 it is still shown, reading "0".
        if(CommPref.getInboxFlag() == 1 && CommFunc.InboxCount() <= 0){
            msgcounterTV.setVisibility(View.GONE);
        }

            else {
            msgcounterTV.setVisibility(View.VISIBLE);
            msgcounterTV.setText(CommFunc.InboxCount()+"");
        }

        inboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Guests and users whose verification preference is 0 are sent to the
                // personal-info fragment, yet the clicked time is still recorded.
                if(CommFunc.IsGuestUser() || CommPref.getVerificationDonePref() == 0) {

                    CommFunc.showToastMsg("Please submit your all details");

                    Fragment fragment = new PersonalInfoFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                    CommPref.setInboxClickedTime(CommFunc.currentTime());

                }
                else {

                // updating last clicked time and setting the pref flag to notify that the last msg opened
                CommPref.setInboxClickedTime(CommFunc.currentTime());
                    // The badge is made INVISIBLE, so it keeps its layout space, and flag 1 keeps
                    // it hidden on the next menu build while the count is zero.
                    msgcounterTV.setVisibility(View.INVISIBLE);
                CommPref.SetInboxFlag(1);
                // Sets the pending-screen flag to "inbox" and relaunches this activity, leaving
                // the actual screen change to onResume.
                notification();
                }

            }

        });

        // make an action item
        TextView tv = new TextView(this);
        tv.setText("");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setPadding(5,0,5,0);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(14);
        // Adds an untitled item whose action view is an empty bold white TextView, shown in the
        // bar when there is room.
        menu.add("").setActionView( tv ).setShowAsAction( MenuItem.SHOW_AS_ACTION_WITH_TEXT );

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Fetched up front for the share, like and rate events in the switch below.
        Tracker t = ((OMitraApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Let the drawer toggle handle its own clicks first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }





        /**
         * Setting Overflow menu events
         */
        switch (id) {
            // The home icon toggles the drawer, and the action bar is shown again when the drawer
            // closes.
            case android.R.id.home:

                getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    getSupportActionBar().show();

                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);

                }


                return true;

            case R.id.action_share:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Share").setLabel("Share Button").build());

                share();

                return true;


            case R.id.action_like:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Like").setLabel("Like Button").build());

                likePage();
                return true;


            case R.id.action_rateus:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("rate us").setLabel("Rate us Button").build());
                rateus();
                return true;



            default:
                // Unknown items, including the inbox and the untitled item, fall through to the
                // default handling.
                return super.onOptionsItemSelected(item);
        }


    }



    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every resume as well as in onCreate, so the siren is turned off whenever the
        // screen comes back to the front.
        CommFunc.offAlarmSiran();

        // A new interstitial is requested when there is no ad object or when the existing one has
        // not finished loading, so exitByBackKey has a chance of finding a loaded ad.
        if (CommFunc.interstitialAd != null) {

            if (CommFunc.interstitialAd.isAdLoaded() == false) {
                CommFunc.loadInterstitialAd(act);
            }

        } else {
            CommFunc.loadInterstitialAd(act);
        }








        // While the live-train close flag is "Live_Close", position 0 is reselected on every
        // resume, before the routing below runs.
        if (CommPref.getCloseLiveTrain().equalsIgnoreCase("Live_Close")) {


            selectItem(0);

        }




        Log.i(TAG, " OMITRA Screen Resume ");
        // A resume preference of 1 turns on the pending-screen routing. Any other value only
        // closes the drawer and sets the preference to 1, so routing starts from the next resume.
        if (CommPref.getResumePref() == 1) {
            Log.i(TAG, " OMITRA java Resume OMT Flag " + CommFunc.getOMitraFrag());
            // LiveTrainTrack maps to position 11, which only returns from selectItem, and then
            // clears the flag so it is not handled twice.
            if (CommFunc.getOMitraFrag().equalsIgnoreCase("LiveTrainTrack")) {
                selectItem(11);
                CommFunc.setOMitraFrag("");

            } else if (CommFunc.getOMitraFrag().equalsIgnoreCase("LiveTrainTrackMap")) {

                // Starts the live status screen without clearing the flag, so the flag stays
                // "LiveTrainTrackMap" after this branch.
                Intent in = new Intent(act, LiveTrainStatusScreen.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(in);


            } else if (CommFunc.getOMitraFrag() == "settings_fragment") {
                selectItem(7);
                CommFunc.setOMitraFrag("");
            } else if (CommFunc.getOMitraFrag() == "inbox") {
                selectItem(2);
                CommFunc.setOMitraFrag("");
            } else if (CommFunc.getOMitraFrag() == "train_route") {
                Intent routeIntent = new Intent(act,
                        TrainRouteScreen.class);
                act.startActivity(routeIntent);
                CommFunc.setOMitraFrag("");
            } else if (CommFunc.getOMitraFrag() == "Personal Info") {
                selectItem(3);
                CommFunc.setOMitraFrag("");
            } else if (CommFunc.getOMitraFrag() == "share_app") {
                selectItem(9);
                CommFunc.setOMitraFrag("");
            } else if (CommFunc.getOMitraFrag() != "share_pnr") {
                selectItem(0);
            }

        } else {
            mDrawerLayout.closeDrawer(recyclerView);
            CommPref.setResumePref(1);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is taken over and true is returned, so the default back handling never
        // runs. Whether the activity finishes is decided by exitByBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void exitByBackKey() {


        // The close flag names the screen the user is leaving and sets what back does.
        String value = CommFunc.getOMitraCloseFrag();
        if (value == "pnr_fragment") {

            // On the PNR screen a loaded interstitial is shown in place of finishing. With no ad
            // object or an unloaded ad the activity finishes, and a NullPointerException thrown
            // while showing also leads to finish.
            if (CommFunc.interstitialAd != null ) {
                Log.i(TAG, "ads omitra" + CommFunc.interstitialAd);


                if (CommFunc.interstitialAd.isAdLoaded() == true) {
                    try {
                        CommFunc.interstitialAd.show();
                    } catch (NullPointerException e) {
                        finish();
                    }

                } else {
                    finish();
                }


            } else {
                finish();
            }
        }


        else if(value.equalsIgnoreCase("LiveTrainTrack")){


            // Leaving live tracking shows a loaded ad or otherwise goes back to position 0. When
            // no ad object exists at all, this branch does nothing and the user stays on the
            // current screen.
            if (CommFunc.interstitialAd != null) {
                Log.i(TAG, "ads omitra train tracking " + CommFunc.interstitialAd);
                if (CommFunc.interstitialAd != null) {

                    if (CommFunc.interstitialAd.isAdLoaded() == true) {
                        CommFunc.interstitialAd.show();

                    } else {
                        selectItem(0);


                    }
                } else {
                    selectItem(0);

                }

            }
        }
        else {


            // Any other close flag sends back to position 0, the PNR fragment, in place of leaving
            // the app.
            selectItem(0);


        }
    }




    /**
     * Adapter-view click listener that forwards a position to selectItem. The drawer uses the
     * RecyclerView touch listener set up in onCreate.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's state once the activity has been restored.
        mDrawerToggle.syncState();

        Log.i(TAG, " onPostCreate ");

    }

    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding lets the toggle reload its resources after a rotation or other configuration
        // change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    // drawer item selcetion event
    // change fragment on basis of position
        public void onDrawerItemSelected(View view, int position) {
            selectItem(position);
        }






    // no state is saved
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Maps a drawer position to an action: positions 0, 2, 3, 4 and 7 replace the content frame
     * with a fragment, positions 5, 8, 9 and 10 start other activities, position 6 sends a
     * dashboard request, and position 1 only shows a toast. Fragment replacements commit allowing
     * state loss, so they also go through when called from onResume after state has been saved.
     */
    public  void selectItem(int position) {
        // Most cases log an analytics event before acting; case 0 and case 11 send none.
        Tracker t = ((OMitraApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);


        switch (position) {



            case 0:
                Log.i(TAG, "in select switch case pnr fragment");
                final Fragment fragment = new PnrFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();



                break;
            case 1:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Quick_Parcel_Screen")
                        .setLabel("Quick_Parcel_Screen_Clicked")
                        .build());

                CommFunc.showToastMsg(" Temporarily Disabled.. would be coming up with updated version soon");

                break;
            case 2:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Inbox")
                        .setLabel("Inbox List Button")
                        .build());

                // Guests opening the inbox are sent to the personal-info fragment instead of the
                // message viewer.
                if(CommFunc.IsGuestUser()){

                    CommFunc.showToastMsg("Please update your profile..");

                    Fragment fragment5 = new PersonalInfoFragment();
                    FragmentManager fragmentManager5 = getSupportFragmentManager();
                    fragmentManager5.beginTransaction().replace(R.id.content_frame, fragment5).commitAllowingStateLoss();


                }
                else {

                    Fragment fragment2 = new MessageViewerFragment();
                    FragmentManager fragmentManager2 = getSupportFragmentManager();
                    fragmentManager2.beginTransaction().replace(R.id.content_frame, fragment2).commitAllowingStateLoss();

                }
                break;

            case 3:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Personal info fragment")
                        .setLabel("personal info Button")
                        .build());
                Fragment fragment5 = new PersonalInfoFragment();
                FragmentManager fragmentManager5 = getSupportFragmentManager();
                fragmentManager5.beginTransaction().replace(R.id.content_frame, fragment5).commitAllowingStateLoss();
                break;

            case 4:

                t.send(new HitBuilders.EventBuilder().setCategory("Emergency button")
                        .setLabel("in Drawer list")
                        .build());


                Fragment fragment6 = new EmergencyContactsFragment();
                FragmentManager fragmentManager6 = getSupportFragmentManager();
                fragmentManager6.beginTransaction().replace(R.id.content_frame, fragment6).commitAllowingStateLoss();
                break;
            case 5:
                t.send(new HitBuilders.EventBuilder().setCategory("Track food order")
                        .setLabel("Track Food order")
                        .build());
                String FOOD_URL = "https://rail-services.example/Services/TrkOrder.html?device_id=";
                String uid = "&uid=";
                // The tracking address gets the stored Android ID after device_id= and the stored
                // UID after the uid= parameter, and is handed to InfoActivity along with type
                // "food".
                FOOD_URL= FOOD_URL +CommPref.getAndroidIDPref();
                FOOD_URL= FOOD_URL +uid+CommPref.getUIDPref();


                Intent intent = new Intent(act,
                        InfoActivity.class);

                intent.putExtra("type", "food");
                intent.putExtra("url", FOOD_URL);
                act.startActivity(intent);
                break;



            case 6:




                t.send(new HitBuilders.EventBuilder().setCategory("Dashboard")
                    .setLabel("My DashBoard")
                    .build());

                // Sends a dashboard request for the current UID; no fragment is swapped here.
                SVuserdashboard.UserDashRequest(act,CommFunc.getUID());

                break;





            case 7:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Setting Button")
                        .setLabel("In drawer list")
                        .build());
                Fragment fragment3 = new SettingsFragment();
                FragmentManager fragmentManager3 = getSupportFragmentManager();
                fragmentManager3.beginTransaction().replace(R.id.content_frame, fragment3).commitAllowingStateLoss();
                break;
            case 8:

                Intent blogin = new Intent(act,
                        BlogScreen.class);
                act.startActivity(blogin);

                //Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Omitra_Blog_From_Drawer")
                        .setLabel("Blog_Fragment_Clicked")
                        .build());



                break;

            case 9:
                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Remove_Ads_Screen")
                        .setLabel("Remove_Ads_Clicked")
                        .build());

                Intent removeAdsIntent = new Intent(act,
                        RemoveAdScreen.class);
                act.startActivity(removeAdsIntent);


                break;


            case 10:



                // Tracker
                t.send(new HitBuilders.EventBuilder().setCategory("Ticket_booking ")
                        .setLabel("Train_ticket_booking_with_IRCTC")
                        .build());

                Intent in = new Intent(act,
                        BookTrainTicket.class);

                act.startActivity(in);

                break;



            case 11:

                  // Returns before the title update and the drawer close, so the current content
                  // and title stay as they are.
                  return;





        }

        // update selected item title, then close the drawer
        if(mSectionTitles.length  > position){
            setTitle(Html.fromHtml("<font color='#ffffff'>" + mSectionTitles[position] + "</font>"));
        }

        mDrawerLayout.closeDrawer(recyclerView);
    }


    @Override
    public void setTitle(CharSequence title) {
        // Overrides the activity title handling so that every title, including the one set in
        // onCreate, is stored in mTitle and shown in white on the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + mTitle + "</font>"));
    }


    private void StartPNRStatusScreen(){
        final String SharePnr = "pnr";
        // Sets the pending-screen flag to "pnr" and relaunches this activity, with the same value
        // in the screen_messages extra.
        CommFunc.setOMitraFrag(SharePnr);
        final Intent i = new Intent(OMitra.this,
                OMitra.class);
        i.putExtra("screen_messages", SharePnr);
        startActivity(i);
    }






    private void likePage() {

        openFacebookPage(this);

    }

    private void rateus() {

        // Opens the app's Play Store listing with a view intent, left to whichever app handles it.
        String url = "https://play.google.com/store/apps/details?id=com.torlavik.omitraapp&hl=en";

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        act.startActivity(i);

    }





    public void share(){
        final String SharePnr = "share_pnr";
        // Sets the pending-screen flag to "share_pnr" before sharing, so the flag shows a share is
        // in progress when this screen resumes.
        CommFunc.setOMitraFrag(SharePnr);

        File storageDir = Environment.getExternalStorageDirectory();
        String img_uri = "file://" + storageDir + "/indianrailwayapp.jpg";
        CommFunc.onShareFiltered(img_uri, act,Constants.INVITEMSG);






    }

    public void openFacebookPage(Context context) {
        try {
            // getPackageInfo throws when the Facebook app is not installed, which sends control to
            // the catch block.
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            Intent in = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/FACEBOOK_PAGE_ID")
                );

            startActivity(in);

        } catch (Exception e) {
            // The catch takes any exception from the try, including a failure to start the app
            // link, and opens the page in a browser instead.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page"));
            startActivity(i);

        }
    }

    /**
     * Builds the Google API client used for location
     */

    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for both connection callbacks and adds only the location API;
        // the client connects only when connect() is called on it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }




    /**
     * Set by buildGoogleApiClient from onCreate and read in onConnected to get the last known
     * location.
     */
    GoogleApiClient mGoogleApiClient;



    private void notification(){
        final String inbox = "inbox";
        // Runs before the flag is set to "inbox"; the relaunch that follows is handled by
        // onResume, which reads that flag.
        CommFunc.getObj();
        CommFunc.setOMitraFrag(inbox);
        final Intent i = new Intent(OMitra.this,
                OMitra.class);
        i.putExtra("screen_messages", inbox);
        startActivity(i);
    }





}
