/*
 * Provides the screen where the user adds a trip, either by a PNR number or by a train number plus
 * a journey date. onCreate wires the views, fills the date field with today and attaches
 * listeners. Submit takes the PNR path (getStatus) when a PNR is entered; otherwise it validates
 * the train number, stores it and the date in CommPref and starts a request through SVPnrStatus.
 * The date field opens a managed DatePickerDialog that accepts only dates from two days back to
 * 120 days ahead. While the screen is resumed, train suggestions arrive by broadcast and feed the
 * autocomplete adapter, and a native ad fills a panel that stays hidden until it loads.
 */
package com.torlavik.omitraapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.contents.getTrainsuggetion;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVPnrStatus;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ManualPnrFragment extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Holds the last PNR text read by getStatus; it is refreshed on every lookup and is never
	 * cleared.
	 */
	public String mPnr = "";
	/**
	 * Overwritten by each date pick. It is compared against c, so the two must stay separate
	 * instances.
	 */
	Calendar  journeyDate;
	Context mContext;
    private RecyclerView recyclerView;
	private DrawerLayout mDrawerLayout;
	private static String[] mSectionTitles;
	EditText mdate_et,mPnr_et;
	AutoCompleteAdapter Sadapter;
	AutoCompleteTextView mTrainNum_et;
	DbHelperPNRTable dbPnrTable;
	ImageView infoIv,datepic_Iv;
	Activity activity;
	ImageLoader imageLoader;
	String Currdate;
	/**
	 * Snapshot of "today" taken once in onCreate. Every date range check measures from this
	 * moment, not from the time of the pick.
	 */
	Calendar c;
	Tracker t;
	
	Button mSubmitTrip_b;
	Button mSubmit_b;

	RoundedImageView adimage;
	RelativeLayout adPlaceRL;
    private int year;
    private int month,day;
    /**
     * Year of that snapshot. The picker uses it to tell a same-year pick from a next-year pick.
     */
    int curyear;
    static final int DATE_PICKER_ID = 1111;
    Button adact;
    TextView adtitle;
    TextView socialtext;
    LinearLayout sponcer;
    private NativeAd nativeAd;
    
	private static final String TAG = ManualPnrFragment.class.getSimpleName();

	getTrainsuggetion train;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_pnr_layout);
		activity = this;
		imageLoader = SingleVolley.getInstance().getImageLoader();
		CommFunc.setOMitraCloseFrag("manual_pnr_fragment");
		
		mSubmitTrip_b = (Button) findViewById(R.id.submit_b1);
		mPnr_et = (EditText) findViewById(R.id.pnr_et);
		mdate_et = (EditText) findViewById(R.id.datetv);
		infoIv=(ImageView)findViewById(R.id.infobutton);
		mTrainNum_et = (AutoCompleteTextView) findViewById(R.id.traintrip);
		
		adPlaceRL = (RelativeLayout)findViewById(R.id.adPlaceMP);
		adimage = (RoundedImageView)findViewById(R.id.adiconMP);
		sponcer = (LinearLayout)findViewById(R.id.sponcerMP);
		socialtext = (TextView)findViewById(R.id.socialtextMP);
		adtitle = (TextView)findViewById(R.id.adtitleMP);
		adact = (Button)findViewById(R.id.adactionMP);
		train = new getTrainsuggetion();
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));   
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>My Trip </font>"));			
        // The ad panel stays hidden until onAdLoaded succeeds, so a failed or slow ad leaves no
        // empty space.
        adPlaceRL.setVisibility(View.GONE);
		dbPnrTable = new DbHelperPNRTable();

		
	    
		// Both calendars start as "now"; only journeyDate is moved by the picker.
		journeyDate = Calendar.getInstance();
		c = Calendar.getInstance();
		curyear = c.get(Calendar.YEAR);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		Calendar.getInstance();
        // Uses the same yyyy-MM-dd shape the picker writes, so both sources give the submit
        // handler one format.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        Log.i(TAG, "current date"+c);

        // Today's date is the default, so a train trip can be submitted without opening the
        // picker.
        mdate_et.setText(strDate);
		mdate_et.setOnClickListener(this);
	    
	    t = ((OMitraApplication) getApplication()).getTracker(
				OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);
		
		Sadapter = new AutoCompleteAdapter(activity,	                                  
                android.R.layout.simple_dropdown_item_1line,activity);

		mTrainNum_et.setAdapter(Sadapter);
		// Suggestions start only after two characters are typed; the adapter's list is filled by
		// mTrainNameListReceiver.
		mTrainNum_et.setThreshold(2);
		
		showNativeAd();

		// Starts a PNR lookup automatically when the user types the tenth character.
		mPnr_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
        	    // start is the index where the edit begins, so 9 means a character was entered at
        	    // the tenth position (for example, typing the last digit of a ten-digit PNR).
        	    // Pasting a whole number starts at index 0 and does not trigger this, so Submit is
        	    // needed then.
        	    if(start == 9){
        	       getStatus();
        	    }
        	}

            @Override 
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override 
            public void afterTextChanged(Editable s) {
            	
        	}

        });
		
		infoIv.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(Html.fromHtml("<font color='#00b0ff'>Why add Trip</font>"));
			builder.setMessage("Add trip with train number will help you to find friend in same train.");
				
				builder.show();}});
		
		// Submit decides between three cases: both fields empty, train-number-only, or PNR
		// present. A PNR takes priority even when a train number is also filled in.
		mSubmitTrip_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String trainNumber=mTrainNum_et.getText().toString();
				String pnrnumber=mPnr_et.getText().toString();
				String journeydate=mdate_et.getText().toString().trim();
				// Both fields empty: the user is only prompted and no request is made.
				if((trainNumber== null||trainNumber.length()==0)&(pnrnumber== null||pnrnumber.length()==0)){
		    		CommFunc.showToastMsg("Enter PNR or Train Number");
				}else if(pnrnumber== null||pnrnumber.length()==0){
					
				Log.i(TAG, "train number"+trainNumber);
				Log.i(TAG, "train date"+journeydate);
				t.send(new HitBuilders.EventBuilder()
        		.setCategory("Add Trip With Train Number")
        		.setLabel("Trip With train number")
        		.build()); 
				
				
				// In the train-number branch the train number is known to be non-empty already, so
				// only the digit and length checks below can reject it.
				if (trainNumber.length()==0) {
					CommFunc.showToastMsg("Enter the Train Number");
					
				} else if (train.isdigit(trainNumber)) {
					
					// An all-digit entry must be 4 or 5 digits long; for example "12951" passes
					// and "129" is rejected with a toast.
					if(trainNumber.length()!=4 & trainNumber.length()!=5){
						CommFunc.showToastMsg("Enter the Train Number");
					}else{
	            	
	            	// The train number and date are stored in CommPref before the request, which
	            	// is itself given no train number or date.
	            	CommPref.setTripTrainnum(trainNumber);
	            	CommPref.setTripDate(journeydate);
	            	Log.i(TAG, "train date"+journeydate);
					
					CommFunc.StartProgressBar("Please Wait! getting details..",activity);
					
					
					// The progress bar started just above is left running by this handler; its
					// dismissal is not done here.
					SVPnrStatus.getPnrStatus("newtrip", CommFunc.getUID(),"",activity,false,activity, "");
					
								}
					
				}else if(trainNumber.length()>=5){
					
					
					// A longer, non-numeric entry is treated as a chosen suggestion such as "12951
					// Rajdhani Express". Its first five characters are kept and must all be
					// digits, otherwise the user is asked to pick from the list.
					String str=trainNumber.substring(0,5);
                if (train.isdigit(str)) {
					
					if(str.length()!=4 & str.length()!=5){
					}else{
	            	
	            	CommPref.setTripTrainnum(str);
	            	CommPref.setTripDate(journeydate);
	            	Log.i(TAG, "train number"+str);
					
					CommFunc.StartProgressBar("Please Wait! getting details..",activity);
					
					
					SVPnrStatus.getPnrStatus("newtrip", CommFunc.getUID(),"",activity,false,activity,"");
					
								}
					
					
				}else Toast.makeText(activity,"Select train number from given list  !", Toast.LENGTH_SHORT).show();
					
				}else Toast.makeText(activity,"Enter valid train number..   !", Toast.LENGTH_SHORT).show();
			}else{
				// The PNR path clears any stored trip train number, so the request is driven by
				// the PNR alone.
				CommPref.setTripTrainnum("");
				getStatus();
			}}
		});
	}
	
	
	   //DATE PICKER
	
	 @Override  
	   protected Dialog onCreateDialog(int id) {  
	       // Only DATE_PICKER_ID builds a dialog; any other id returns null. The dialog is seeded
	       // from year, month and day when it is first created.
	       Dialog dialog = null; 
	       switch(id) { 
	       case DATE_PICKER_ID: 
	           // open datepicker dialog.  
	           dialog = new DatePickerDialog(this, pickerListener, year, month,day);  
	           break; 
	       }  
	       return dialog;  
	   } 
	 
	/**
	 * Accepts a picked date only if it lies between two days before and 120 days after the
	 * creation-time snapshot in c. An accepted date is written as yyyy-MM-dd; a rejected one
	 * clears the field.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {  
	       // when dialog box is closed, below method will be called.  
	       @Override  
	       public void onDateSet(DatePicker view, int selectedYear,  
	    		   int selectedMonth, int selectedDay) { 
	    	   // journeyDate is moved to the pick so its day-of-year can be compared with today's.
	    	   journeyDate.set(selectedYear, selectedMonth, selectedDay);
	    	   int journday = journeyDate.get(Calendar.DAY_OF_YEAR);
	    	   int curday = c.get(Calendar.DAY_OF_YEAR);
	    	   // diff is the day-of-year gap and is correct only within one calendar year; the
	    	   // next-year branch below adds 365 to bridge the year end.
	    	   int diff = journday - curday;
	    	   
	    	   	// Same year: for example, today at day 100 and a pick at day 98 gives diff -2,
	    	   	// which is accepted, while day 221 gives 121, which is rejected.
	    	   	if(curyear==selectedYear){
	    	   		if(diff>= -2 && diff<=120){
		    		   year = selectedYear;  
		               // DatePicker months are 0-based, so 1 is added before formatting; for
		               // example, selectedMonth 2 becomes "03".
		               month = selectedMonth+1;  
		               day = selectedDay;
		               Log.i(TAG, "date diff"+diff);
		               String mon="";
		               String dayjrny="";
		               if(month < 10)
		            	   mon= "0"+month;
		               else
		            	   mon= ""+month;
		               if(day < 10)
		            	   dayjrny = "0"+day;
		               else
		            	   dayjrny = ""+day;
		               // A trailing space is appended here, and the submit handler removes it with
		               // trim().
		               mdate_et.setText(year + "-" + mon   
		                               + "-" + dayjrny+" ");
		               }
	                   else {
	                	   	CommFunc.showToastMsg("Select journey date up to 4 month");
		            	   Log.i(TAG, "date diff"+diff);
	            		   mdate_et.setText("");
	                   }
	                   }else if(selectedYear-curyear==1){
	               		// For example, today at day 300 and a pick at day 50 of next year gives
	               		// diff -250, and -250+365 = 115, which is within 120 and accepted.
	               		if(diff+365<=120){
 		    		   year = selectedYear;  
 		               month = selectedMonth+1;  
 		               day = selectedDay;
 		               Log.i(TAG, "date diff"+diff);
 		               String mon="";
 		               String dayjrny="";
 		               if(month < 10)
 		            	   mon= "0"+month;
 		               else
 		            	   mon= ""+month;
 		               if(day < 10)
 		            	   dayjrny = "0"+day;
 		               else
 		            	   dayjrny = ""+day;
 		               mdate_et.setText(year + "-" + mon   
 		                               + "-" + dayjrny+" ");
 		               }
 	                   else {
 	                	   	CommFunc.showToastMsg("Select journey date up to 4 month");
 		            	   Log.i(TAG, "date diff"+diff);
 	            		   mdate_et.setText("");
 	                   }
	                   }
	                   else {
	                	   	CommFunc.showToastMsg("Select journey date up to 4 month");
		            	   Log.i(TAG, "date diff"+diff);
	            		   mdate_et.setText("");
	                   }
	   }  
	    
	}; 

	/**
	 * Receives suggestion lists as JSON in the "TrainListResp" extra and adds their results to the
	 * autocomplete adapter. It is active only between onResume and onPause.
	 */
	private BroadcastReceiver mTrainNameListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String trainListResp = intent.getStringExtra("TrainListResp");
			Gson gson = new Gson();
			Constants.StationSuggestion trainListJson;
			// A response Gson cannot parse shows a network-error toast and leaves the adapter's
			// current suggestions unchanged.
			try {
			trainListJson = gson.fromJson(trainListResp, Constants.StationSuggestion.class);
			} catch (Exception e) {
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}
			// Calling notifyDataSetChanged after adding makes the dropdown show the new entries.
			Sadapter.addSuggestionList(trainListJson.result);
			Sadapter.notifyDataSetChanged();
		}
	};
	
	   /**
	    * Requests one native ad and fills the hidden panel from it when it arrives; load errors
	    * are only logged.
	    */
	   private void showNativeAd() { 
   	
       Log.i(TAG, "loading start");
       nativeAd = new NativeAd(activity, "YOUR_PLACEMENT_ID"); 

       nativeAd.setAdListener(new AdListener() {
           @Override
           public void onError(Ad ad, AdError error) {
           	Log.i(TAG, "error in loading"+ error.getErrorCode()+error.getErrorMessage());
           }

           @Override
           public void onAdLoaded(Ad ad) {

               // Ignores a callback for any ad object other than the one this screen last
               // requested.
               if (ad != nativeAd) {
                   return;
               }
              
               // The panel becomes visible only here, once ad content exists.
               adPlaceRL.setVisibility(View.VISIBLE);
               String titleForAd = nativeAd.getAdTitle();
               NativeAd.Image urlForAd = nativeAd.getAdCoverImage();
               NativeAd.Image iconForAd = nativeAd.getAdIcon();
               String socialContextForAd = nativeAd.getAdSocialContext();
               String titleForAdButton = nativeAd.getAdCallToAction();
               String textForAdBody = nativeAd.getAdBody();
               NativeAd.Rating ratingForAd = nativeAd.getAdStarRating();
               Log.i(TAG, "ad details"+titleForAd+socialContextForAd+titleForAdButton+textForAdBody);
               // Only the icon image is shown. The body text goes into socialtext, and the cover
               // image, social context and rating are read but not displayed.
               adimage.setImageUrl(iconForAd.getUrl(),imageLoader);
               adtitle.setText(titleForAd);
               adact.setText(titleForAdButton);
               socialtext.setText(textForAdBody);
               AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
               sponcer.addView(adChoicesView);
               // Registering the whole panel makes any tap inside it count as an ad interaction.
               nativeAd.registerViewForInteraction(adPlaceRL);
               Log.i(TAG, "loading"+ad);
               
           }

           @Override
           public void onAdClicked(Ad ad) {
           	Log.i(TAG, "ad clicked"+ad);
           }
           
           @Override
           public void onLoggingImpression(Ad ad) {
           	Log.i(TAG, "in fun onLoggingImpression");
           }
       });
       nativeAd.loadAd();
	}
   
	/**
	 * Reads the PNR field, requires at least ten characters and a network connection, then hands
	 * the lookup to CommFunc.getPnrStatusResp. It is reached from both the tenth-character watcher
	 * and the Submit button.
	 */
	protected void getStatus() {
		mPnr = mPnr_et.getText().toString();
		Log.i(TAG, " Get PNR Status");
		Log.i(TAG, " Get PNR Status"+mPnr);
		// Fewer than ten characters, such as "12345", only shows a toast and sends no request.
		if (mPnr != null && mPnr.length() >= 10) {
			OMitraApplication application = (OMitraApplication)getApplication();			
			if (CommFunc.isInternetAvailable()){
		    	CommFunc.getPnrStatusResp(mPnr, CommFunc.getUID(),null,activity,false,activity);
			}else 
				CommFunc.showToastMsg(R.string.internet_text);
			
		} else {
			Toast.makeText(this, "Enter valid PNR Number", Toast.LENGTH_LONG).show();
		}
	
}
	@Override
	public void onClick(View v) {
		
		// This activity is the click listener only for the date field, so any click here opens the
		// managed picker dialog built in onCreateDialog.
		showDialog(DATE_PICKER_ID); 
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	// Unregisters on the application context, matching the context used in onResume. Each pause
	// must follow a matching resume, because unregistering a receiver that is not registered
	// throws.
	activity.getApplicationContext().unregisterReceiver(
			mTrainNameListReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registers with the Constants.OWN_BROADCAST permission, so only senders holding that
		// permission can deliver suggestions to this receiver.
		activity.getApplicationContext().registerReceiver(
				mTrainNameListReceiver,
				new IntentFilter("TRAIN_NAME_LIST_SUGGESTION"), Constants.OWN_BROADCAST, null);
	}
}
