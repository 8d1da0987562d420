/*
 * Shows live running status for one tracked train. The user picks a train number and a day, and
 * the activity saves a journey id, made of the date plus the train number, in preferences before
 * asking the volley helpers for route and live data. While resumed, the activity listens for
 * broadcasts. A location broadcast for the current journey id triggers UpdateLiveStatus, which
 * parses the stored live response and calls updateLocation to fill the status card, route list and
 * action buttons from the local location and route tables. Preferences and the database are the
 * shared state, so each redraw reads them again rather than using values passed along. Native ads
 * fill a banner on the screen and another inside the journey update dialog, and other buttons open
 * food ordering, chat rooms, trip adding, feedback and a screenshot share.
 */
package com.torlavik.omitraapp.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.torlavik.omitraapp.adapter.JourneyUpdateListAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.contents.getTrainsuggetion;
import com.torlavik.omitraapp.db.DbLocation;
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.utils.ReservationType;
import com.torlavik.omitraapp.volley.SVChatRoomGroupId;
import com.torlavik.omitraapp.volley.SVLiveTrainStatus;
import com.torlavik.omitraapp.volley.SVPnrStatus;
import com.torlavik.omitraapp.volley.SendRequests;
import com.torlavik.omitraapp.volley.SingleVolley;
import com.torlavik.omitraapp.volley.SvTrainRoute;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Views are looked up once in onCreate and kept in fields. The fields ending in Scr belong to the
 * ad banner on the screen itself. The same names without the suffix are bound again to the journey
 * update dialog's views each time that dialog opens.
 */
public class LiveTrainStatusScreen extends ActionBarActivity {
    AutoCompleteTextView mTrainNum_et;
    Spinner mSelectDay;
    int count = 0;
    Button mSubmit;
    Button mDelete;
    Button mRefresh;
    ImageButton backButton;
    TextView mTrainStatus_tv;
    TextView mTrainStatusPrevious_tv;
    TextView mTrainStatusNext_tv;
    TextView mTrainStatusDelay_tv;
    TextView mTextTrainUpdate_tv;
    Button mdemotrain, mFeedback;
    LinearLayout foodbooking, addtrip, shareScreen,sponcer,sponcerScr, railChatLL, connectCoyatriLL;
    RoundedImageView adimage,adimageScr;
    RelativeLayout adPlaceRL,adPlaceRLScr;
    String trainNumfood;
    TextView adtitle,adtitleScr;
    Button adact,adactScr;
    LinearLayout mTrainStatus_ll, mTrainStatusNext_ll;
    ListView routelistView;
    LinearLayout selectDayLL;
    ImageView mDownArrow_iv, mRefresh_iv;
    ImageView currLocationBtn;
    ImageView daySelect;
    ImageLoader imageLoader;
    TextView socialtext,socialtextScr;
    RecyclerView recylerView;

    /**
     * Rows for the route list, one map per station keyed dist, stnname, arr, dept and halt.
     * updateLocation clears and refills it, and the SpecialAdapter it builds reads from this same
     * list.
     */
    ArrayList<HashMap<String, Object>> routeList;
    /**
     * Day label chosen in selectDay, always one of the four labels getDate recognises. It starts
     * as Today in onCreate and is only read when Submit is pressed.
     */
    String day_item;
    /**
     * Journey id most recently built by getLiveStatus. Other methods read the id back from
     * preferences rather than from this field.
     */
    String jid;

    TextView selectdate;

    TextView mTrainName_tv;
    LinearLayout mTrainUpdate_ll;
    getTrainsuggetion train = new getTrainsuggetion();
    /**
     * Last parsed live response. Each parse of the stored response in UpdateLiveStatus,
     * updateLocation and openJourneyUpdate overwrites it.
     */
    Constants.LiveTrainStatusResponse liveStatus;
    LinearLayout routeheadLL;
    /**
     * The dialog ad and the screen banner ad are kept in separate fields, so each load callback
     * can compare against its own object and fill only its own views.
     */
    private NativeAd nativeAd;
    private NativeAd nativeAdScr;
    private static final String TAG = LiveTrainStatusScreen.class.getSimpleName();
    Tracker t;
    AutoCompleteAdapter Sadapter;
    Activity act;

    Constants.TrainNameSuggestResponse trainNameSuggestResponse;
    ImageButton cancelTrnnum;
    // ADAPTER FOR DISPLAYING EACH ROW OF TRAIN ROUTE
    public class SpecialAdapter extends SimpleAdapter {
        public SpecialAdapter(
                Context context,
                List<HashMap<String, Object>> items,
                int resource,
                String[] from,
                int[] to) {
            super(context, items,
                    resource, from, to);
        }

        @Override
        public View getView(
                int position,
                View convertView,
                ViewGroup parent) {
            View view = super.getView(position,
                    convertView, parent);
            // Rows at even positions get one fixed background and rows at odd positions get the
            // other, so neighbouring stations alternate. Row views are recycled through
            // convertView, so both branches must set a color or an old shade would carry over to a
            // new row.
            if (position % 2 == 0)
                view.setBackgroundColor(Color
                        .parseColor("#aaaaaa"));
            else
                view.setBackgroundColor(Color
                        .parseColor("#ffffff"));
            return view;
        }
    }
    /**
     * Column keys and target view ids for SpecialAdapter, matched by index: the value under
     * routehead[i] is written into the view with id routexml[i]. Both arrays must keep the same
     * length and order.
     */
    int[] routexml;
    String[] routehead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The slide transition is set before the layout is inflated so it applies when this screen
        // opens.
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_train_status_layout);
        // A default day lets Submit work without the user ever opening the day picker.
        day_item = "Today";
        CommFunc.setOMitraCloseFrag("LiveTrainTrack");
        CommFunc.setOMitraFrag("LiveTrainTrack");

        // Shared Volley image loader, used later to load ad icons into the RoundedImageView
        // fields.
        imageLoader = SingleVolley.getInstance().getImageLoader();
        trainNumfood = "";

        act = this;
        mTrainNum_et = (AutoCompleteTextView) findViewById(R.id.trainNum_et);
        selectDayLL = (LinearLayout) findViewById(R.id.spinnerDay);
        mSubmit = (Button) findViewById(R.id.submit_b);
        cancelTrnnum = (ImageButton) findViewById(R.id.canceltrnnum);
        mdemotrain = (Button) findViewById(R.id.demotrain);
        mFeedback = (Button) findViewById(R.id.track_feed);
        mRefresh = (Button) findViewById(R.id.refresh_b);
        mDelete = (Button) findViewById(R.id.delete_b);
        foodbooking = (LinearLayout) findViewById(R.id.foodlivetrain);
        addtrip = (LinearLayout) findViewById(R.id.addtripbtn);
        shareScreen = (LinearLayout) findViewById(R.id.sharescreen);
        mTrainStatus_tv = (TextView) findViewById(R.id.textTrainStatus);
        selectdate = (TextView) findViewById(R.id.selectdate);
        mTrainStatusPrevious_tv = (TextView) findViewById(R.id.textTrainStatusPrevious);
        mTrainStatusNext_tv = (TextView) findViewById(R.id.textTrainStatusNext);
        backButton = (ImageButton) findViewById(R.id.trnrtback);
        backButton = (ImageButton) findViewById(R.id.trnrtback);
        mTrainStatusDelay_tv = (TextView) findViewById(R.id.textTrainStatusDelay);
        mTrainStatus_ll = (LinearLayout) findViewById(R.id.trainStatus);
        railChatLL = (LinearLayout) findViewById(R.id.railchatLL);
        connectCoyatriLL = (LinearLayout) findViewById(R.id.connectCoyatriLL);
        // The status card and every action button start hidden. updateLocation shows them only
        // once a stored location exists for the tracked journey, and hides them again when none
        // does.
        mTrainStatus_ll.setVisibility(View.GONE);
        foodbooking.setVisibility(View.GONE);
        addtrip.setVisibility(View.GONE);
        shareScreen.setVisibility(View.GONE);
        railChatLL.setVisibility(View.GONE);
        connectCoyatriLL.setVisibility(View.GONE);
        mTrainStatusNext_ll = (LinearLayout) findViewById(R.id.TrainStatusNext);
        routeList = new ArrayList<HashMap<String, Object>>();
        mTrainName_tv = (TextView) findViewById(R.id.textTrainName);
        routelistView = (ListView) findViewById(R.id.routelist);
        mdemotrain.setVisibility(View.VISIBLE);
        mDownArrow_iv = (ImageView) findViewById(R.id.imageViewDownArrow);
        mRefresh_iv = (ImageView) findViewById(R.id.imageViewrefresh);
        currLocationBtn = (ImageView) findViewById(R.id.currlocationimg);
        daySelect = (ImageView) findViewById(R.id.datebtn);
        adPlaceRLScr= (RelativeLayout) findViewById(R.id.adPlace);
        adimageScr= (RoundedImageView) findViewById(R.id.adicon);
        sponcerScr=  (LinearLayout) findViewById(R.id.sponcer);
        routeheadLL=  (LinearLayout) findViewById(R.id.routeheadLL);
        routeheadLL.setVisibility(View.GONE);
        adtitleScr= (TextView) findViewById(R.id.adtitle);
        adactScr= (Button) findViewById(R.id.adaction);
        // Preloads the shared interstitial ad when none exists yet or the existing one has not
        // finished loading. An ad that is already loaded is left alone.
        if(CommFunc.interstitialAd!=null)
        {
            if(!CommFunc.interstitialAd.isAdLoaded())
            {
                Log.i(TAG, "in load condition live frag ment");
                CommFunc.loadInterstitialAd(act);
            }
        }
        else
        {
            Log.i(TAG, "else in load condition live frag ment");
            CommFunc.loadInterstitialAd(act);
        }

        // The banner stays hidden until its ad arrives. showNativeAdOnScreen reveals it from
        // onAdLoaded, so a failed load leaves no empty space.
        adPlaceRLScr.setVisibility(View.GONE);
        sponcerScr.setVisibility(View.GONE);
        showNativeAdOnScreen();

        // The watcher only ever reveals the clear button. Hiding it again happens in the clear
        // button's own click handler below.
        mTrainNum_et.addTextChangedListener(watch);
        cancelTrnnum.setVisibility(View.GONE);
        cancelTrnnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTrainNum_et.setText("");
                cancelTrnnum.setVisibility(View.GONE);
            }
        });
        // Analytics tracker for this screen. Every button below sends an event through it.
        t = ((OMitraApplication) this.act.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        // Suggestions reach this adapter from mTrainNameListReceiver, which adds parsed results to
        // it. The dropdown starts once two characters are typed.
        Sadapter = new AutoCompleteAdapter(this.act, android.R.layout.simple_dropdown_item_1line, this.act);
        mTrainNum_et.setAdapter(Sadapter);
        mTrainNum_et.setThreshold(2);

        // Blinking hint arrow: opacity runs from full to zero over 500 ms, then reverses,
        // repeating without end.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        mDownArrow_iv.startAnimation(anim);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The day icon and the day row both open the same picker.
        daySelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectDay();

            }
        });
        selectDayLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDay();

            }
        });
        // Opens the current-location screen after logging the tap.
        currLocationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                t.send(new HitBuilders.EventBuilder().setCategory("Map_Clicked").setLabel("Current_Loction_clicked_Live_train_status").build());
                Intent in = new Intent(act, CurrentLocationLive.class);

                startActivity(in);

            }
        });
        foodbooking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("Food_Booking_LiveTrainStatus").setLabel("Food_Booking_LiveTrainStatus_Clicked").build());

                // The order link is built from the stored user id, the device id and the train
                // number last saved for food by Submit or the demo button. It is then opened
                // inside InfoActivity with type food.
                String httpurl ="https://food-partner.example/Services/FoodOnPnr.html?p_name=OMitra&p_token=YOUR_PARTNER_TOKEN&p_source=omitraapp"+
                ""+
                "&uid="+CommPref.getUIDPref()+"&device_id="+CommFunc.getAndroidId()+
                ""+
                "&train_no="+CommPref.getTrainnumForFood();
                // the url carries the partner token, so it is not logged
                Log.i(TAG, "url for food order");
                Intent intent= new Intent(act, InfoActivity.class);
                intent.putExtra("type", "food");
                intent.putExtra("url",httpurl);
                act.startActivity(intent);
            }
        });

        connectCoyatriLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                t.send(new HitBuilders.EventBuilder().setCategory("LiveTrainStatus").setLabel("ConnectCoyatri_AddTrip").build());
                // Copies the tracked train number and date into the trip preferences, shows
                // progress, then starts a newtrip request with an empty PNR. The Add Trip button
                // below runs the same steps.
                CommPref.setTripTrainnum(CommPref.getCustomTrackTrainNumPref());
                CommPref.setTripDate(CommPref.getCustomTrackDatePref());

                CommFunc.StartProgressBar("Please Wait! Connecting with copassenger with dummy PNR no..", act);
                CommFunc.showToastMsg("Please Wait! Connecting with copassenger with dummy PNR no..");
                SVPnrStatus.getPnrStatus("newtrip", CommFunc.getUID(), "", act, false, null, "");
            }
        });

        railChatLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guest users are sent to the user details screen instead of a chat room.
                if(CommFunc.IsGuestUser())
                    CommFunc.OpenUserDetails(act);
                else{
                    t.send(new HitBuilders.EventBuilder().setCategory("RailChatRoom_Live_Status").setLabel("RailChatRoom_Live_Status_Clicked").build());
                    Log.i(TAG, "train num for chat room" + CommPref.getLiveTrainResponsePref());
                    Log.i(TAG, "Station Name for chat room" + CommPref.getCustomTrackTrainNumPref());
                    Log.i(TAG, "Station Name for chat room" + frmStnName);
                    Log.i(TAG, "Station Name for chat room" + toStnName);

                    // The chat choice dialog opens only when a train is tracked and
                    // UpdateLiveStatus has filled both station names. Otherwise the user gets a
                    // toast.
                    if(CommPref.getCustomTrackTrainNumPref()!=null &&frmStnName!=null &&toStnName!=null)
                    {  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
                        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#0091ea'>" + "Join ChatRoom" + "</font>"));

                        LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View vi = li.inflate(R.layout.cancelreasons, null, false);

                        alertDialogBuilder.setView(vi);
                        ListView lv = (ListView) vi.findViewById(R.id.listView);
                        final EditText eicpc = new EditText(act);

                        // Four choices: train number, starting station, ending station, and both
                        // stations joined by a colon. The labels use names, but the values sent to
                        // the chat room use station codes.
                        final String[] names ={CommPref.getCustomTrackTrainNumPref(),frmStnName,toStnName,frmStnName+":"+toStnName};
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, names);
                        lv.setAdapter(adapter);
                        final AlertDialog dialog = alertDialogBuilder.show();

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                dialog.dismiss();

                                String name = names[position];
                                String category, value, type;
                                category = null;
                                value = null;
                                type = null;
                                // Labels are matched in this order with case ignored, so if two
                                // labels are equal the earlier branch wins. Station choices send a
                                // single code, and the route choice sends both codes joined by a
                                // colon: codes A and B give A:B.
                                if (name.equalsIgnoreCase(CommPref.getCustomTrackTrainNumPref()))
                                { category = "train";
                                    type = "Same Train";
                                    value =CommPref.getCustomTrackTrainNumPref();
                                    t.send(new HitBuilders.EventBuilder().setCategory("RailChat_Live_Status_Train").setLabel("RailChat_Live_Status_Train_Clicked").build());
                                }
                                else if (name.equalsIgnoreCase(frmStnName))
                                {  category = "stn";
                                    type = "Your Station";
                                    value =fromStn;

                                    t.send(new HitBuilders.EventBuilder().setCategory("RailChat_Live_Status_From_Station").setLabel("RailChat_Live_Status_From_Station_Clicked").build());
                                }
                                else if (name.equalsIgnoreCase(toStnName))
                                {  category = "stn";
                                    type = "Your Station";
                                    value =toStn;

                                    t.send(new HitBuilders.EventBuilder().setCategory("RailChat_Live_Status_To_Station").setLabel("RailChat_Live_Status_To_Station_Clicked").build());
                                }
                                else if (name.equalsIgnoreCase(frmStnName+":"+toStnName))
                                {  category = "route";
                                    type = "Favourite Route";
                                    value = fromStn+":"+toStn;

                                    t.send(new HitBuilders.EventBuilder().setCategory("RailChat_Live_Status_Route").setLabel("RailChat_Live_Status_Route_Clicked").build());
                                }

                                // Asks for the chat room group with the category, value and type
                                // chosen above.
                                SVChatRoomGroupId.getChatRoomGroupId(act, category, value, type,"");
                            }
                        });
                    }

                    else{
                        CommFunc.showToastMsg("No chatroom please try after some time");
                    }}

            }
        });
        shareScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shares a capture of the whole screen, passing the tapped view only so its root
                // can be found.
                sharescreen(v);

            }
        });

        addtrip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("LiveTrainStatus").setLabel("ConnectCoyatri_AddTrip").build());
                CommPref.setTripTrainnum(CommPref.getCustomTrackTrainNumPref());
                CommPref.setTripDate(CommPref.getCustomTrackDatePref());

                CommFunc.StartProgressBar("Please Wait! Connecting with copassenger with dummy PNR no..", act);
                CommFunc.showToastMsg("Please Wait! Connecting with copassenger with dummy PNR no..");
                SVPnrStatus.getPnrStatus("newtrip", CommFunc.getUID(), "", act, false, null, "");

            }
        });
        mFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty dialog is built and shown first and kept in alert. The send handler
                // cancels it together with the feedback dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        act);
                final AlertDialog alert = builder.create();
                alert.show();

                AlertDialog.Builder build = new AlertDialog.Builder(
                        act);
                build.setTitle(Html.fromHtml("<font color='#d3215d'>" + "Your Feedback" + "</font>"));
                final EditText input = new EditText(act);
                build.setView(input);
                // Set Positive message
                build.setPositiveButton("Send", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String custom_msg = input.getText().toString()
                                .trim();
                        // Feedback that is blank after trimming only shows an error toast and is
                        // not sent.
                        if (custom_msg.length() == 0) {
                            CommFunc.showToastMsg(R.string.empty_text_error);
                        } else {

                            OMitraApplication omtApp = ((OMitraApplication) LiveTrainStatusScreen.this.act.getApplication());
                            CommFunc
                                    .showToastMsg("Thanks for valuable feedback");

                            // Feedback goes out with the user id, a fixed subject prefix, the text
                            // and the device id.
                            SendRequests
                                    .sendFeedback(CommFunc.getUID(),
                                            "Sending Feedback from PnrDetails Screen : ",
                                            custom_msg, omtApp.getAndroidId(), omtApp
                                                    .getApplicationContext());
                            dialog.cancel();
                            alert.cancel();
                        }

                    }
                });

                final AlertDialog alert11 = build.create();
                alert11.show();
                int dividerId= alert11.getContext().getResources().getIdentifier("title/Divider", "android", "id");
                View divider = alert11.findViewById(dividerId);
                System.out.println("divider:"+divider);


            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("StartTracking").setLabel("StartTracking Button").build());
                // Accepted input forms: text that isdigit accepts and that is 4 or 5 characters
                // long is tracked as is. Longer text, such as a picked suggestion, is cut to its
                // first five characters. Anything else gets a toast. Text that isdigit accepts but
                // whose length is not 4 or 5 starts nothing.
                String trainNumber = mTrainNum_et.getText().toString();
                if (trainNumber.length() == 0)
                    CommFunc.showToastMsg("Enter the Train Number");
                else if (train.isdigit(trainNumber)) {
                    if (trainNumber.length() == 4
                            || trainNumber.length() == 5)
                    { getLiveStatus(trainNumber, day_item);
                        // The food train number is saved after the request starts, so the food
                        // link uses the number just entered.
                        CommPref.setTrainnumForFood(trainNumber);
                    }


                } else if (trainNumber.length() >= 5) {
                    // Five characters cover both 4- and 5-digit numbers. For "1234: Name" the
                    // first five are "1234:", the trailing colon is cut, and "1234" goes to
                    // isdigit. For "12345 Name" the text "12345" is checked.
                    String str = trainNumber.substring(0, 5);
                    if (str.endsWith(":")) {
                        str = str.substring(0, 4);
                    }
                    if (train.isdigit(str)) {
                        if (str.length() == 4 || str.length() == 5)
                        {  getLiveStatus(str, day_item);
                            CommPref.setTrainnumForFood(str);
                        }


                    } else {
                        Toast.makeText(act, "Select train number from given list  !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(act, "Enter valid train number..   !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mdemotrain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("Demo Train Tracking").setLabel("Try Demo Train Button").build());
                // Tracks a fixed train number for today, skipping both the input box and the day
                // picker.
                CommPref.setTrainnumForFood("12723");
                getLiveStatus("12723", "Today");
            }
        });

        mRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("Refresh Live Train Tracking").setLabel("Refresh Button").build());
                // When online, refetches the route for the stored journey and asks for a fresh
                // location. When offline, the location request is still made and a toast tells the
                // user.
                if (CommFunc.isInternetAvailable()) {
                    CommFunc.StartProgressBar("Please wait! Getting latest updates ..", act);
                    Log.i(TAG, "jid for refresh " + CommPref.getCustomTrackJIDPref());
                    SvTrainRoute.getTrainRoute(CommPref.getCustomTrackTrainNumPref(), act, CommPref.getCustomTrackJIDPref());
                    SendRequests.getRefreshLocation(CommPref.getCustomTrackJIDPref());
                } else {
                    SendRequests.getRefreshLocation(CommPref.getCustomTrackJIDPref());
                    CommFunc.showToastMsg(" No intrenet, your request will be as served when internet available ...");
                }

            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("Stop Tracking").setLabel("Stop Tracking Button").build());
                DbLocation dbt = new DbLocation();
                // Stored locations for the current journey are deleted while its id is still in
                // preferences. The status views are then hidden and the demo button returns.
                dbt.DeleteLocationDetails(CommPref.getCustomTrackJIDPref());
                mTrainStatus_ll.setVisibility(View.GONE);
                routelistView.setVisibility(View.GONE);
                routeheadLL.setVisibility(View.GONE);
                mdemotrain.setVisibility(View.VISIBLE);
                SendRequests sr = new SendRequests();
                // The first ten characters of a journey id are its yyyy-MM-dd date, so the stop
                // request gets the train number and journey date. This must run before the id is
                // cleared on the next line.
                sr.customStopTracking(CommPref.getCustomTrackTrainNumPref(), CommPref.getCustomTrackJIDPref().substring(0, 10));
                CommPref.setCustomTrackJIDPref("");
                foodbooking.setVisibility(View.GONE);
                addtrip.setVisibility(View.GONE);
                shareScreen.setVisibility(View.GONE);
                railChatLL.setVisibility(View.GONE);
                connectCoyatriLL.setVisibility(View.GONE);
            }
        });

        // Tapping the status card opens the journey update dialog.
        mTrainStatus_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                t.send(new HitBuilders.EventBuilder().setCategory("Show Live Train Update").setLabel("Click on Live Tracking").build());
                openJourneyUpdate();
            }
        });

        // Redraws from the journey last saved in preferences, so reopening the screen shows the
        // previously tracked train without waiting for a new request.
        UpdateLiveStatus();


    }

    // SETS JID FOR LIVE TRAIN
    public void getLiveStatus(String train_num, String day)
    {
        // Without a connection nothing is stored, so the previously tracked journey stays current.
        if (!CommFunc.isInternetAvailable()) {
            CommFunc.showToastMsg(R.string.internet_text);
        } else {
            CommFunc.StartProgressBar(
                    "Please wait! Getting Live Train Status ..", act);

            // The journey id is the ten-character date from getDate followed by the train number.
            // For Yesterday and train 12723 it is that date's yyyy-MM-dd text plus 12723.
            // getLiveStsFromRail and the stop request split it back at index 10.
            jid = getDate(day) + train_num;
            CommPref.setCustomTrackTrainNumPref(train_num);
            CommPref.setCustomTrackJIDPref(jid);

            SvTrainRoute.getTrainRoute(train_num,
                    act, jid);
            new SVLiveTrainStatus();
        }
    }

    // EXTRACTS DATE FROM INPUT
    @SuppressLint("SimpleDateFormat")
    public static String getDate(String day) {
        // Each label moves back whole days from the current time (Yesterday -1, 2 Day's before -2,
        // 3 Day's before -3), and the result is formatted as yyyy-MM-dd. A label outside these
        // four returns an empty date.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = "";
        if (day.equalsIgnoreCase("Today")) {
            Date now = new Date();
            strDate = sdfDate.format(now);
        } else if (day.equalsIgnoreCase("Yesterday")) {
            cal.add(Calendar.DATE, -1);
            strDate = sdfDate.format(cal.getTime());
        } else if (day.equalsIgnoreCase("2 Day's before")) {
            cal.add(Calendar.DATE, -2);
            strDate = sdfDate.format(cal.getTime());
        } else if (day.equalsIgnoreCase("3 Day's before")) {
            cal.add(Calendar.DATE, -3);
            strDate = sdfDate.format(cal.getTime());
        }
        // The result is also saved as the tracked date, which updateLocation's refresh window and
        // both trip buttons read later. Calling getDate therefore changes preferences even when
        // only the string is wanted.
        CommPref.setCustomTrackDatePref(strDate);
        return strDate;
    }


    /**
     * Lets the user pick one of four day labels from a list dialog. The pick only updates day_item
     * and the visible label, and the lookup waits for Submit. These labels must match getDate's
     * strings, apart from case, or the date comes back empty.
     */
    public void selectDay() {


        final ArrayList<String> list_day = new ArrayList<String>();

        list_day.add("Today");

        list_day.add("Yesterday");

        list_day.add("2 Day's before");

        list_day.add("3 Day's before");

        ArrayAdapter<String> adapter_day = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1,
                list_day);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
        LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.cancelreasons, null, false);

        alertDialogBuilder.setView(vi);
        ListView lv = (ListView) vi.findViewById(R.id.listView);
        lv.setAdapter(adapter_day);
        final AlertDialog dialog = alertDialogBuilder.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                dialog.dismiss();

                day_item = list_day.get(position);
                selectdate.setText(day_item);
            }
        });


    }

    /**
     * Draws the status card for the tracked journey from its latest stored location, the stored
     * live response and the local route table, and may start another live and route fetch.
     * startCode and endCode are the journey's starting and ending station codes and are trimmed
     * before use.
     */
    public void updateLocation(String train_num, String startCode,
                               String endCode) {

        DbLocation dbLoc = new DbLocation();
        boolean unkwnStn = false;
        DbTrainRoute dbtr = new DbTrainRoute();
        OMitraApplication application = (OMitraApplication) act
                .getApplication();
        // The journey id comes from preferences rather than the jid field, so this works after a
        // restart.
        String jid = CommPref.getCustomTrackJIDPref();

        Constants.ServerTrainUpdate currLoc = dbLoc.GetCurrentLocation(jid);
        // With no stored location for this journey there is nothing to show, so the card, route
        // header and every action button are hidden.
        if (currLoc == null) {
            mTrainStatus_ll.setVisibility(View.GONE);
            routeheadLL.setVisibility(View.GONE);
            Log.i("update in ", "coming");
            foodbooking.setVisibility(View.GONE);
            addtrip.setVisibility(View.GONE);
            shareScreen.setVisibility(View.GONE);
            railChatLL.setVisibility(View.GONE);
            connectCoyatriLL.setVisibility(View.GONE);


        } else {
            // When the latest reported station is not on the route, earlier stored locations are
            // scanned from the second-last back to the first. The first station found on the route
            // replaces the current code in memory only, and unkwnStn tells getJourneyUpdate that
            // this substitution happened. If none match, the reported code is kept.
            if (!dbtr.isLocPresentInRoute(currLoc, train_num)) {
                List<Constants.ServerTrainUpdate> tempLoc = dbLoc
                        .GetAllLocations(jid);

                for (int i = tempLoc.size() - 2; i >= 0; i--) {
                    if (dbtr.isLocPresentInRoute(tempLoc.get(i), train_num)) {
                        currLoc.current_station_code = tempLoc.get(i).current_station_code;
                        unkwnStn = true;
                        break;
                    }
                }
            }

            Log.i("update in ", "else"
                    + CommFunc.timeDiffinDay(CommPref.getCustomTrackDatePref())
                    + " " + CommPref.getCustomTrackDatePref());

            mTrainStatus_ll.setVisibility(View.VISIBLE);
            routeheadLL.setVisibility(View.VISIBLE);
            routelistView.setVisibility(View.VISIBLE);

            // A stored response of ten characters or fewer counts as absent and leaves liveStatus
            // as it was. A parse failure leaves the method here, after the card is shown but
            // before the route list is rebuilt.
            String response = CommPref.getLiveTrainResponsePref();

            if (response != null && response.length() > 10) {

                Gson gson = new Gson();
                try {
                    liveStatus = gson.fromJson(response,
                            Constants.LiveTrainStatusResponse.class);
                } catch (Exception e) {
                    return;
                }
            }

            List<Constants.TrainRoute> routedata = null;

            // Route stations come from the local table for this train. With no entry, the previous
            // route list stays on screen.
            Constants.TrainRouteResponse rtresp = dbtr.Get(train_num);

            if (rtresp != null) {
                routedata = rtresp.train.route;
                Log.i(TAG, " size of route " + routedata.size());
            }
            if (routedata != null) {
                // The list is cleared first because routeList is a field shared across redraws.
                // Without clearing, each refresh would append the stations again.
                routeList.clear();
                for (int i = 0; i < routedata.size(); i++) {

                    HashMap<String, Object> route = new HashMap<String, Object>();
                    route.put("dist", routedata.get(i).distance);
                    route.put("stnname", routedata.get(i).station.name);
                    route.put("arr", routedata.get(i).arrival_time);
                    route.put("dept", routedata.get(i).departure_time);
                    route.put("halt", routedata.get(i).stop_time);
                    routeList.add(route);
                }

                routehead =new String[]{"dist",
                        "stnname", "arr", "dept", "halt"};
                routexml=new int[]{R.id.dist, R.id.textStn,
                        R.id.textArr, R.id.textDept, R.id.textStop};

                SpecialAdapter adapter = new SpecialAdapter(this.act, routeList,
                        R.layout.list_item_route, routehead, routexml);

                routelistView.setAdapter(adapter);
            }

            // A new live and route fetch starts only when online and the day difference
            // timeDiffinDay reports for the tracked date is strictly between -3 and 3.
            if (CommFunc.isInternetAvailable()
                    && CommFunc
                    .timeDiffinDay(CommPref.getCustomTrackDatePref()) < 3
                    && CommFunc
                    .timeDiffinDay(CommPref.getCustomTrackDatePref()) > -3) {
                new SVLiveTrainStatus();
                SvTrainRoute.getTrainRoute(train_num, act, jid);

            }
            // A stored location exists, so the action buttons are shown and the demo button is
            // hidden.
            foodbooking.setVisibility(View.VISIBLE);
            addtrip.setVisibility(View.VISIBLE);
            mdemotrain.setVisibility(View.GONE);
            shareScreen.setVisibility(View.VISIBLE);
            railChatLL.setVisibility(View.VISIBLE);
            connectCoyatriLL.setVisibility(View.VISIBLE);


            Log.i(TAG, "distance from source" + currLoc.distance);

            // Previous and next stations with the next scheduled time, worked out from the current
            // station code, the trimmed journey end codes, the substitution flag and the distance
            // travelled.
            Constants.JourneyUpdate update = dbtr.getJourneyUpdate(train_num,
                    currLoc.current_station_code, startCode.trim(),
                    endCode.trim(), unkwnStn, currLoc.distance);

            if (update != null) {

                Log.i(TAG, "" + currLoc.delay);
                // Delay in minutes parsed from the location's delay text, negative when the train
                // is early.
                int delay = CommFunc.GetDelayInt(currLoc.delay);
                int mins;
                if (delay < 0) {
                    // The expected time at the next station is its scheduled time plus the delay.
                    // For next_st_time 14:50 and a delay of 25, mins is 890 + 25 = 915.
                    mins = toMins(update.next_st_time) + delay;
                } else {
                    mins = toMins(update.next_st_time) + delay;
                }
                SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
                SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
                Date date = null;

                // actdp is parsed with the hh:mm a pattern unless it reads Destination. A parse
                // failure leaves date null, and the labels below then show the raw actdp text.
                if (!currLoc.actdp.toString().trim()
                        .equalsIgnoreCase("Destination")) {
                    try {
                        date = parseFormat.parse(currLoc.actdp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // expected arrival time wrapped into a single day, an early arrival just after
                // midnight included
                mins = (mins % 1440 + 1440) % 1440;
                // The wrapped minutes are written as H:mm and read back with toMins, giving the
                // same count. Scheduled 00:10 with 20 minutes early gives -10, which wraps to 1430
                // and shows as 23:50.
                long ettMins = toMins((mins / 60) % 24 + ":"
                        + ((mins % 60) < 10 ? "0" : "") + (mins % 60));

                // If the last actual time is not earlier than the estimate, the estimate moves to
                // 30 minutes after it. Actual 15:20 against estimate 15:15 gives 920 + 30 = 950,
                // shown as 15:50.
                if (date != null) {
                    long actdpMins = toMins(displayFormat.format(date));

                    if (actdpMins >= ettMins)
                        ettMins = actdpMins + 30;
                }

                // Formats the estimate as H:mm. The % 24 folds a time pushed past midnight by the
                // 30-minute step back into the day, so 1450 minutes shows as 0:10.
                String ettDis = ((ettMins / 60) % 24)
                        + ":"
                        + (((ettMins) % 60) < 10 ? "0" : "")
                        + ((ettMins) % 60);

                Log.i(TAG, "" + currLoc.current_station_name);
                // Current station name for the card's main line.
                mTrainStatus_tv.setText(currLoc.current_station_name.trim());
                ReservationType rt = new ReservationType();
                int distance = 0;
                // Kilometres to the next station are worked out only when the current distance is
                // neither 0 nor -1 and the route lookup for the next station does not return -1.
                // Otherwise distance stays 0 and the km part is left out of the label.
                if (currLoc.distance != -1 && currLoc.distance != 0) {
                    int currStaDis = currLoc.distance;
                    int nextStnDis = rt.GetDistace(train_num,
                            update.next_st_code);
                    if (nextStnDis != -1)
                        distance = nextStnDis - currStaDis;
                }

                mTrainStatusPrevious_tv.setText(update.prev_st.trim());
                // At the last stop there is no next station, so that row and the blinking arrow
                // are hidden.
                if (currLoc.actdp.toString().trim()
                        .equalsIgnoreCase("Destination")) {
                    mTrainStatusNext_ll.setVisibility(View.GONE);
                    mDownArrow_iv.setVisibility(View.GONE);
                } else {
                    mTrainStatusNext_ll.setVisibility(View.VISIBLE);
                    if (distance > 0) {
                        mTrainStatusNext_tv.setText(update.next_st.trim() + " "
                                + ettDis + " ETT" + ", " + distance + " km");
                    } else {
                        mTrainStatusNext_tv.setText(update.next_st.trim() + " "
                                + ettDis + " ETT");
                    }
                }

                // Three label styles chosen by the parsed delay: zero reads Right Time, negative
                // reads Early, positive reads Delay. Each shows the formatted actual time when it
                // parsed, and the raw actdp text otherwise.
                if (delay == 0) {

                    if (date != null) {
                        mTrainStatusDelay_tv.setText(Html
                                .fromHtml("<font color='#2e67b2'>"
                                        + "Right Time on "
                                        + displayFormat.format(date)
                                        + "</font>"));
                    }
                    else {
                        mTrainStatusDelay_tv.setText(Html
                                .fromHtml("<font color='#2e67b2'>"
                                        + "Right Time on "
                                        + currLoc.actdp
                                        + "</font>"));
                    }
                } else {
                    if (delay < 0) {
                        if (date != null) {
                            // The early minutes shown are the delay text with its first character
                            // removed.
                            mTrainStatusDelay_tv.setText(Html
                                    .fromHtml("<font color='#69bd45'>"
                                            + "Early: "
                                            + currLoc.delay.substring(1,
                                            currLoc.delay.length())
                                            + " mins on "
                                            + displayFormat.format(date)
                                            + "</font>"));
                        }
                        else {
                            mTrainStatusDelay_tv.setText(Html
                                    .fromHtml("<font color='#69bd45'>"
                                            + "Early: "
                                            + currLoc.delay
                                            .substring(
                                                    1,
                                                    currLoc.delay
                                                            .length())
                                            + " mins on "
                                            + currLoc.actdp
                                            + "</font>"));
                        }
                    } else {
                        String deleymsg = currLoc.delay + "";
                        if (date != null) {
                            // Delays above 60 minutes are split into hours and minutes: 95 gives 1
                            // hr 35, followed by the mins text. A delay of exactly 60 or less
                            // keeps the stored delay text unchanged.
                            if (delay > 60)
                            {
                                int hh = delay / 60;
                                int mm = delay % 60;
                                deleymsg = hh + " hr " +  mm;
                            }
                            mTrainStatusDelay_tv.setText(Html
                                    .fromHtml("<font color='#ed2024'>"
                                            + "Delay: "
                                            + deleymsg
                                            + " mins on "
                                            + displayFormat.format(date)
                                            + "</font>"));
                        }
                        else {
                            mTrainStatusDelay_tv.setText(Html
                                    .fromHtml("<font color='#ed2024'>"
                                            + "Delay: "
                                            + deleymsg
                                            + " mins on "
                                            + currLoc.actdp
                                            + "</font>"));
                        }
                    }
                    Log.i(TAG, "Current Train Delay " + currLoc.delay);
                }
            }

        }

    }

    /**
     * Turns H:mm or HH:mm into minutes since midnight, so 15:15 becomes 15 × 60 + 15 = 915. Text
     * without a colon counts as 0, and a part that is not a number throws NumberFormatException.
     */
    private static int toMins(String s) {
        int hoursInMins = 0;
        int mins = 0;
        if (s.contains(":")) {
            String[] hourMin = s.split(":");
            int hour = Integer.parseInt(hourMin[0]);
            mins = Integer.parseInt(hourMin[1]);
            hoursInMins = hour * 60;
        }
        return hoursInMins + mins;
    }

    /**
     * Reads the live response saved in preferences, sets the title and the station fields used by
     * the chat dialog, then passes the starting and ending codes to updateLocation. Nothing on
     * screen changes when the response is missing, ten characters or shorter, unparseable, or
     * lacks train_route.
     */
    private void UpdateLiveStatus() {

        String response = CommPref.getLiveTrainResponsePref();
        Log.i(TAG, "response live train " + response);
        if (response != null && response.length() > 10) {

            Gson gson = new Gson();
            try {
                liveStatus = gson.fromJson(response,
                        Constants.LiveTrainStatusResponse.class);
            } catch (Exception e) {
                return;
            }

            if (liveStatus.train_route != null) {

                String customTrainNo = CommPref.getCustomTrackTrainNumPref();
                // The title pairs the tracked number from preferences with the train name from the
                // stored response.
                mTrainName_tv.setText(customTrainNo + " - " + liveStatus.train_route.train.name);

                Log.i(TAG, "Custom Train No "

                        + liveStatus.train_route.train.route.get(1).station.name);
                fromStn = liveStatus.startingStationCode;
                toStn = liveStatus.endingStationCode;
                // Display names are used only when both exist. Otherwise both fields fall back to
                // station codes, so the chat labels never mix a name with a code.
                if(liveStatus.startingStationName!=null && liveStatus.endingStationName!=null)
                {
                    frmStnName = liveStatus.startingStationName;
                    toStnName = liveStatus.endingStationName;
                }
                else{
                    frmStnName = liveStatus.startingStationCode;
                    toStnName =liveStatus.endingStationCode;
                }

                updateLocation(customTrainNo, liveStatus.startingStationCode, liveStatus.endingStationCode);

            }

        }
    }

    /**
     * Set by UpdateLiveStatus. fromStn and toStn hold codes, while frmStnName and toStnName hold
     * display names, or codes when names are missing. The chat dialog needs the tracked train
     * number and both display fields set.
     */
    String fromStn;
    String frmStnName;
    String toStnName;
    String toStn;
    /**
     * Splits a journey id into its ten-character date and the train number after it, then asks
     * SVLiveTrainStatus for that train on that date. The id must be at least ten characters long
     * or substring throws.
     */
    private void getLiveStsFromRail(String jid, String srcStn) {

        String jrnyDate = jid.substring(0, 10);
        String train_num = jid.substring(10, jid.length());
        Log.i(TAG, "Journey Date " + jrnyDate + "Train num " + train_num);

        DbTrainRoute dbrt = new DbTrainRoute();
        Constants.TrainRouteResponse rtResp = new Constants.TrainRouteResponse();

        rtResp = dbrt.Get(train_num);
        SVLiveTrainStatus.getLiveTrainStatus(train_num, jrnyDate, act, "");
    }

    /**
     * Runs when a location update broadcast arrives. The progress bar is stopped for any journey,
     * but the screen only redraws when the broadcast's jid equals the tracked journey id.
     */
    private BroadcastReceiver customLiveTraineceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            CommFunc.StopProgressBar();
            Log.e(TAG, "onReceive for LOCATION BCAST called");
            String locationUpdateJID = intent.getStringExtra("jid");
            String customJID = CommPref.getCustomTrackJIDPref();
            if (customJID.equals(locationUpdateJID)) {
                Log.i(TAG, "custom jid in live train status" + customJID);
                UpdateLiveStatus();
            }
        }
    };

    /**
     * Route-ready broadcasts carry a journey id that is handed on to fetch live status for that
     * journey.
     */
    private BroadcastReceiver trainRouteForLiveSts = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String SrcStn = intent.getStringExtra("src_stn");
            String locationJID = intent.getStringExtra("jid");
            Log.i(TAG, "src and jid in broadcast" + SrcStn + "  jid "
                    + locationJID);

            getLiveStsFromRail(locationJID, SrcStn);
        }
    };

    /**
     * Parses suggestion JSON into StationSuggestion and adds its result to the autocomplete
     * adapter. A Gson parse failure shows a network error toast and leaves the suggestion list
     * unchanged.
     */
    private BroadcastReceiver mTrainNameListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String trainListResponse = intent.getStringExtra("TrainListResp");
            Gson gson = new Gson();
            Constants.StationSuggestion stationResp;
            try {
                stationResp = gson.fromJson(trainListResponse,
                        Constants.StationSuggestion.class);
            } catch (Exception e) {
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }
            Sadapter.addSuggestionList(stationResp.result);
            Sadapter.notifyDataSetChanged();
        }
    };

    /**
     * Unregisters the three receivers added in onResume. Both methods must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        act.getApplicationContext().unregisterReceiver(
                customLiveTraineceiver);
        act.getApplicationContext().unregisterReceiver(
                mTrainNameListReceiver);
        act.getApplicationContext().unregisterReceiver(
                trainRouteForLiveSts);
    }

    /**
     * Receivers are registered on the application context with the app's own permission, so only
     * senders holding Constants.OWN_BROADCAST reach them. They are active only between onResume
     * and onPause, and broadcasts sent while paused are not seen here.
     */
    @Override
    public void onResume() {
        super.onResume();
        act.getApplicationContext().registerReceiver(
                customLiveTraineceiver, new IntentFilter(
                        "updateTrainLocation"), Constants.OWN_BROADCAST, null);
        act.getApplicationContext().registerReceiver(
                mTrainNameListReceiver, new IntentFilter(
                        "TRAIN_NAME_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
        act.getApplicationContext().registerReceiver(
                trainRouteForLiveSts, new IntentFilter(
                        "TRAIN_ROUTE_FOR_LIVE_STS"), Constants.OWN_BROADCAST, null);

    }

    /**
     * Shows the clear button as soon as the field has any text. Clearing the text through the
     * keyboard leaves the button visible.
     */
    TextWatcher watch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0)
                cancelTrnnum.setVisibility(View.VISIBLE);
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
     * Shows a dialog of journey updates for the tracked journey. The dialog's ad views are bound
     * to the shared ad fields before showNativeAd, so its load callback fills this dialog. With no
     * stored location it only logs, a parse failure returns without showing anything, and a
     * missing or short response shows the dialog with an empty list.
     */
    @SuppressLint("InflateParams")
    public void openJourneyUpdate() {

        final OMitraApplication applicationContext = (OMitraApplication) act
                .getApplicationContext();
        AlertDialog.Builder adb = new AlertDialog.Builder(act);

        DbLocation dbLoc = new DbLocation();

        String jid = CommPref.getCustomTrackJIDPref();

        Log.e(TAG, "Showing Live Track");
        Constants.ServerTrainUpdate currLoc = dbLoc.GetCurrentLocation(jid);
        if (currLoc == null) {

            Log.e(TAG, "Current location is NULL");
        } else {
            LayoutInflater li = (LayoutInflater) act
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.journey_update_list, null, false);
            adPlaceRL= (RelativeLayout) v.findViewById(R.id.adPlace);
            adimage= (RoundedImageView) v.findViewById(R.id.adicon);
            sponcer=  (LinearLayout) v.findViewById(R.id.sponcer);
            adtitle= (TextView) v.findViewById(R.id.adtitle);
            adact= (Button) v.findViewById(R.id.adaction);
            String response = CommPref.getLiveTrainResponsePref();

            if (response != null && response.length() > 10) {

                Gson gson = new Gson();
                try {
                    liveStatus = gson.fromJson(response,
                            Constants.LiveTrainStatusResponse.class);
                } catch (Exception e) {
                    return;
                }
                ListView listView = (ListView) v.findViewById(R.id.juList);
                // The list adapter gets the journey id, both end station codes and the current
                // station code, name and delay.
                listView.setAdapter(new JourneyUpdateListAdapter(act, jid,
                        liveStatus.startingStationCode,
                        liveStatus.endingStationCode,
                        currLoc.current_station_code,
                        currLoc.current_station_name, currLoc.delay));
            }

            adPlaceRL.setVisibility(View.GONE);
            sponcer.setVisibility(View.GONE);
            // Ad views start hidden and a fresh ad is requested on every opening, replacing
            // nativeAd.
            showNativeAd();

            adb.setView(v);

            adb.setTitle(Html.fromHtml("<font color='#d3215d'>"+"Live Train Update"+"</font>"));
            AlertDialog alert = adb.create();
            alert.show();
            int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alert.findViewById(dividerId);
        }
    }



    /**
     * Loads a native ad into the views most recently bound by openJourneyUpdate. They are revealed
     * only in onAdLoaded, and the identity check ignores callbacks from an older ad once a newer
     * one has replaced nativeAd. Load errors are only logged.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(act, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.i(TAG,"error in loading"+error.getErrorCode()+error.getErrorMessage());
            // Ad failed to load.
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged.
                Log.i(TAG,"in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad == nativeAd) {
                    adPlaceRL.setVisibility(View.VISIBLE);
                    sponcer.setVisibility(View.VISIBLE);
                    String adTitle = nativeAd.getAdTitle();
                    NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
                    NativeAd.Image adIcon = nativeAd.getAdIcon();
                    String adSocialContext = nativeAd.getAdSocialContext();
                    String adCallToAction = nativeAd.getAdCallToAction();
                    String adBody = nativeAd.getAdBody();
                    NativeAd.Rating adStarRating = nativeAd.getAdStarRating();
                    Log.i(TAG,"ad details"+adTitle+adSocialContext+adCallToAction+adBody);
                    // The icon is fetched through the Volley image loader, and an AdChoices view
                    // is added to the sponsor row.
                    adimage.setImageUrl(adIcon.getUrl(), imageLoader);
                    adtitle.setText(adTitle);
                    adact.setText(adCallToAction);
                    AdChoicesView adChoicesView = new AdChoicesView(act, nativeAd, true);
                    sponcer.addView(adChoicesView);
                    // The whole ad container is registered with the ad object so the library can
                    // track clicks and impressions on it.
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
     * Same flow as showNativeAd, but for the banner on the screen itself. It is called once from
     * onCreate, and the identity check compares against nativeAdScr.
     */
    private void showNativeAdOnScreen() {
        nativeAdScr = new NativeAd(act, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAdScr.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.i(TAG,"error in loading"+error.getErrorCode()+error.getErrorMessage());
                // Ad failed to load.
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged.
                Log.i(TAG,"in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad == nativeAdScr) {
                    adPlaceRLScr.setVisibility(View.VISIBLE);
                    sponcerScr.setVisibility(View.VISIBLE);
                    String adTitle = nativeAdScr.getAdTitle();
                    NativeAd.Image adCoverImage = nativeAdScr.getAdCoverImage();
                    NativeAd.Image adIcon = nativeAdScr.getAdIcon();
                    String adSocialContext = nativeAdScr.getAdSocialContext();
                    String adCallToAction = nativeAdScr.getAdCallToAction();
                    String adBody = nativeAdScr.getAdBody();
                    NativeAd.Rating adStarRating = nativeAdScr.getAdStarRating();
                    Log.i(TAG,"ad details"+adTitle+adSocialContext+adCallToAction+adBody);
                    adimageScr.setImageUrl(adIcon.getUrl(), imageLoader);
                    adtitleScr.setText(adTitle);
                    adactScr.setText(adCallToAction);
                    AdChoicesView adChoicesView = new AdChoicesView(act, nativeAdScr, true);
                    sponcerScr.addView(adChoicesView);
                    // Registers the on-screen banner container with its own ad object for click
                    // and impression tracking.
                    nativeAdScr.registerViewForInteraction(adPlaceRLScr);

                    Log.i(TAG,"loading"+ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG,"ad clicked"+ad);
            }
        });
        nativeAdScr.loadAd();
    }

    /**
     * Saves a capture of the whole window as screenshot.jpg, builds a file URI for that name at
     * the external storage root, and passes it to onShareFiltered. The name given to SaveImage and
     * the one in the URI must stay the same.
     */
    private void sharescreen(View v) {
        CommFunc.SaveImage(takeScreenshot(v), "screenshot.jpg");
        File storageDir = Environment.getExternalStorageDirectory();
        String img_uri = "file://" + storageDir + "/screenshot.jpg";
        CommFunc.onShareFiltered(img_uri, act,Constants.MY_PNR_DETAIL);
        t.send(new HitBuilders.EventBuilder().setCategory("Screen_Share_Click").setLabel("Screen_Share").build());
    }

    /**
     * Captures from the root of the given view's hierarchy, so any button's view gives the whole
     * window. It turns on the root's drawing cache and returns the cached bitmap.
     */
    public Bitmap takeScreenshot(View view) {
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }
}
