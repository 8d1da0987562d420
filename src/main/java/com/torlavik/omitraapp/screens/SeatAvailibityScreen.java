/*
 * Shows seat availability for trains between two stations, starting from a JSON string passed in
 * the launching intent and parsed with Gson into Constants.SeatAvailibility. The parsed train list
 * feeds a SeatAvailAdapter in a RecyclerView. Sorting re-sorts that list in place. Stepping the
 * date back or forward, or picking one in a dialog, stores the new date in CommPref and fires
 * SVSeatAvailibilityRequest with the "refresh" flag. Two broadcast receivers, registered in
 * onResume and removed in onPause, either replace the whole list or add one train's seat details,
 * and a native ad panel stays hidden until its ad loads.
 */
package com.torlavik.omitraapp.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.torlavik.omitraapp.adapter.SeatAvailAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVSeatAvailibilityRequest;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SeatAvailibityScreen extends ActionBarActivity{

	private static final String TAG = SeatAvailibityScreen.class.getSimpleName();
	SeatAvailAdapter adapter;
	RecyclerView recylerView;
	TextView heading,datetv;

	Activity act;
	Button sortby;
	/**
	 * Last parsed response; the date handlers read its output.source and output.destination to
	 * repeat the query for another date.
	 */
	Constants.SeatAvailibility availResponse;
	List<Constants.TrainList> availList;
	/**
	 * Source of the date, source and destination given to each new adapter, so it must match
	 * availList before showTrainSeatList runs.
	 */
	Constants.availResult obj;
	RoundedImageView adimage;
	LinearLayout sponcer;

	ImageButton backButton;

	ImageButton nextdate,previousdate;

	Button adact;

	RelativeLayout adPlaceRL;

	private NativeAd nativeAd;
	
	ImageLoader imageLoader;
	TextView socialtext,adtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.seatavailibityscreen);
		act = this;
		recylerView = (RecyclerView) findViewById(R.id.seatavailibility);
		heading = (TextView) findViewById(R.id.src_stn_auto);
		datetv = (TextView) findViewById(R.id.selectdate);
		sortby = (Button) findViewById(R.id.sortseatlist);
		adPlaceRL = (RelativeLayout) findViewById(R.id.adPlace);
		adimage = (RoundedImageView) findViewById(R.id.adicon);
		sponcer = (LinearLayout) findViewById(R.id.sponcer);
		socialtext = (TextView) findViewById(R.id.socialtext);
		adtitle = (TextView) findViewById(R.id.adtitle);
		backButton = (ImageButton) findViewById(R.id.backseatbtn);
		nextdate = (ImageButton) findViewById(R.id.nextdate);
		previousdate = (ImageButton) findViewById(R.id.prevdate);
		adact = (Button) findViewById(R.id.adaction);
		imageLoader = SingleVolley.getInstance().getImageLoader();

		// The ad panel starts hidden and is only made visible from onAdLoaded.
		adPlaceRL.setVisibility(RelativeLayout.GONE);


		showNativeAd();
		String response = getIntent().getStringExtra("seatavail");
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recylerView.setLayoutManager(layoutManager);
		// Placeholder so showTrainSeatList has a non-null object when no response extra was
		// passed.
		obj = new Constants.availResult();

		Tracker t = ((OMitraApplication) SeatAvailibityScreen.this.getApplication()).getTracker(
				OMitraApplication.TrackerName.APP_TRACKER);

		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);

		availList = new ArrayList<Constants.TrainList>();

		if(response != null){

			Gson gson = new Gson();
			try {
				availResponse = gson.fromJson(response, Constants.SeatAvailibility.class);
			} catch (Exception e) {
				Log.d(TAG, " Parsed Info" + e);
				CommFunc.showToastMsg("Some network error, Please Try Again");
				// Returning here skips every listener set up below, so the sort, date and back
				// buttons get no click handlers on a parse failure.
				return;
			}
			obj = availResponse.output;
			availList = obj.train_list;

			showTrainSeatList(availList);
		}

		datetv.setText(CommPref.getSeatAvailDate());

		// One Calendar is shared by both arrow handlers; each call resets it with setTime before
		// adding a day, so no offset builds up between clicks.
		final Calendar calendar = Calendar.getInstance();
		datetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is not checked by onCreateDialog, which always builds a date picker.
				showDialog(0);
			}
		});

		sortby.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
                
                alertDialogBuilder.setTitle(Html.fromHtml("<font color='#00b0ff'>Sort by</font>"));
                
                LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vi = inflater.inflate(R.layout.cancelreasons, null,false);
                alertDialogBuilder.setView(vi);

				ListView lv = (ListView) vi.findViewById(R.id.listView);
	
				String[] names = {"Arrival Time","Dept Time","Total Travel Time"};

				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(act,
						android.R.layout.simple_list_item_1, names);


				lv.setAdapter(adapter1);

				final AlertDialog dialog = alertDialogBuilder.show();
				lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.dismiss();
						// The clicked label is matched back against the same strings, so renaming
						// an entry in names without changing these checks stops that sort from
						// running.
						final String type = names[position];

						if(type.equalsIgnoreCase("Arrival Time")){
							Collections.sort(availList, new CommFunc.SortTrainListSeat.sortByArrTime());
							// Sorting changes availList in place, and a fresh adapter is then
							// built over it, so both the list order and the adapter reflect the
							// new order.
							showTrainSeatList(availList);
							adapter.notifyDataSetChanged();
						}

						if(type.equalsIgnoreCase("Dept Time")){
							Collections.sort(availList, new CommFunc.SortTrainListSeat.sortByDeptTime());
							showTrainSeatList(availList);
							adapter.notifyDataSetChanged();
						}

						if(type.equalsIgnoreCase("Total Travel Time")){
							Collections.sort(availList, new CommFunc.SortTrainListSeat.sortByTravelTime());
							showTrainSeatList(availList);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		});

		previousdate.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				Date date = new Date();
				String datestr = CommPref.getSeatAvailDate();
				// With no stored date, today's date in the same dd-MM-yyyy form is used as the
				// starting point.
				if(datestr == null){
					datestr = df.format(date).toString();
				}
				try {
					date = df.parse(datestr);
				} catch (ParseException e) {
					// If parsing fails, date keeps its initial value of now, so the step is taken
					// from today.
					e.printStackTrace();
				}
				calendar.setTime(date);
				// Calendar.add rolls months and years, so stepping back from the first of a month
				// gives the last day of the previous month.
				calendar.add(Calendar.DATE, -1);
				String yesterdayAsString = df.format(calendar.getTime());

				datetv.setText(yesterdayAsString);
				CommPref.setSeatAvailDate(yesterdayAsString);

				if(CommFunc.isInternetAvailable()){
					// A repeat query is only sent when the last response had a non-empty source;
					// otherwise the error is shown on the heading instead, though the new date has
					// already been stored.
					if((availResponse != null && availResponse.output.source != null && availResponse.output.source.length()!=0 && !availResponse.output.source.equalsIgnoreCase(""))){
						CommFunc.StartProgressBar("Please wait...", act);

						SVSeatAvailibilityRequest.getSeatAvailibilityDetail(availResponse.output.source, availResponse.output.destination, act, datetv.getText().toString(), "refresh");
					}else {
						heading.setError("Select Source Stataion");
						
					}
				}else {
					CommFunc.showToastMsg("Internet not available !");
				}

			}
		});

		nextdate.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				Date date = new Date();
				String datestr = CommPref.getSeatAvailDate();
				if(datestr == null){
					datestr = df.format(date).toString();
				}
				try {
					date = df.parse(datestr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.setTime(date);
				// Same steps as the previous-date handler, but adds one day; from the last day of
				// a month this gives the first of the next.
				calendar.add(Calendar.DATE, 1);
				String tomorrowAsString = df.format(calendar.getTime());

				datetv.setText(tomorrowAsString);
				CommPref.setSeatAvailDate(tomorrowAsString);

				if(CommFunc.isInternetAvailable()){
					if((availResponse != null && availResponse.output.source != null && availResponse.output.source.length()!=0 && !availResponse.output.source.equalsIgnoreCase(""))){
						CommFunc.StartProgressBar("Please wait...", act);

						SVSeatAvailibilityRequest.getSeatAvailibilityDetail(availResponse.output.source, availResponse.output.destination, act, datetv.getText().toString(), "refresh");
					}else {
						heading.setError("Select Source Stataion");
						
					}
				}else {
					CommFunc.showToastMsg("Internet not available !");
				}
			}
		});


		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if(availResponse != null && availResponse.output != null){
			heading.setText(availResponse.output.source+" To "+availResponse.output.destination);
		}
		
	}

	/**
	 * Replaces the adapter rather than updating it, so callers must set obj and the list first;
	 * the adapter takes its date and stations from obj.
	 */
	private void showTrainSeatList(List<Constants.TrainList> list) {
		adapter = new SeatAvailAdapter(list, obj.date, obj.destination, obj.source, SeatAvailibityScreen.this);
		recylerView.setAdapter(adapter);
	}


	// Adds seat details for a single train to the current list
	private BroadcastReceiver mSeatListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String seatListResponse = intent.getStringExtra("seatList");

			adapter.addItemInList(seatListResponse);
			adapter.notifyDataSetChanged();
		}
	};

	// Replaces the whole train list after a date change
	private BroadcastReceiver mTrainListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String seatListResponse = intent.getStringExtra("trainseatList");

			Gson gson = new Gson();
			try {
				availResponse = gson.fromJson(seatListResponse, Constants.SeatAvailibility.class);
			} catch (Exception e) {
				Log.d(TAG, " Parsed Info" + e);
				CommFunc.showToastMsg("Some network error, Please Try Again");
				return;
			}

			obj = availResponse.output;

			availList = obj.train_list;

			showTrainSeatList(availList);
			adapter.notifyDataSetChanged();
			// Closes the progress bar opened by the date handlers; on the parse-failure path above
			// it is left open.
			CommFunc.StopProgressBar();
		}
	};



	@Override
	public void onPause() {
		super.onPause();
		// Receivers live on the application context, so they must be removed here to stop
		// callbacks once the screen is paused; each pause needs a matching registration from
		// onResume.
		getApplicationContext().unregisterReceiver(mSeatListReceiver);
		getApplicationContext().unregisterReceiver(mTrainListReceiver);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Passing Constants.OWN_BROADCAST as the permission limits delivery to senders holding
		// that permission.
		getApplicationContext().registerReceiver(mSeatListReceiver, new IntentFilter("UPDATE_SEAT_LIST"), Constants.OWN_BROADCAST, null);
		getApplicationContext().registerReceiver(mTrainListReceiver, new IntentFilter("UPDATE_TRAIN_SEAT_LIST"), Constants.OWN_BROADCAST, null);
	}

	private void showNativeAd(){


		nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// Ad error callback
				Log.i(TAG,"error in loading"+error.getErrorCode() +error.getErrorMessage());
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression callback
				Log.i(TAG,"in fun onLoggingImpression");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Only the ad instance this screen created fills the panel.
				if(ad == nativeAd){

					adPlaceRL.setVisibility(RelativeLayout.VISIBLE);
					String title = nativeAd.getAdTitle();
					nativeAd.getAdCoverImage();
					NativeAd.Image icon = nativeAd.getAdIcon();
					String socialContext = nativeAd.getAdSocialContext();
					String titleforbutton = nativeAd.getAdCallToAction();
					String bodyText= nativeAd.getAdBody();
					nativeAd.getAdStarRating();


					Log.i(TAG,"ad details"+title + socialContext + titleforbutton + bodyText);

					String imageUrl = icon.getUrl();

					// The icon is fetched through the shared Volley image loader, not by the ad
					// library.
					adimage.setImageUrl(imageUrl, imageLoader);

					adtitle.setText(title);
					adact.setText(titleforbutton);
					AdChoicesView adChoicesView = new AdChoicesView(act, nativeAd, true);
					sponcer.addView(adChoicesView);

					// Registers the whole panel, so a tap anywhere in it counts as an ad click.
					nativeAd.registerViewForInteraction(adPlaceRL);

					Log.i(TAG,"loading"+ad);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				Log.i(TAG,"ad clicked"+ad);
			}
		});
	
		nativeAd.loadAd();
	}

	/**
	 * year, month, day and cal are only used by onCreateDialog to seed the picker.
	 */
	private int year;
	private int month;
	private int day;

	private Calendar cal;

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			// Calendar months are zero-based, so one is added; parts are not zero-padded, so day 5
			// of month index 2 becomes "5-3-" followed by the year, unlike the dd-MM-yyyy text of
			// the arrow handlers.
			String searchDate = selectedDay+"-"+(selectedMonth+1)+"-"+selectedYear;
			datetv.setText(searchDate);
			CommPref.setSeatAvailDate(searchDate);
			// Unlike the arrow handlers, this does not check the source and shows nothing when
			// offline.
			if (availResponse != null && CommFunc.isInternetAvailable()) {
				CommFunc.StartProgressBar("Please wait...", act);
				SVSeatAvailibilityRequest.getSeatAvailibilityDetail(availResponse.output.source, availResponse.output.destination, act, searchDate, "refresh");
			}

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		// The picker opens on today's date each time, not on the stored search date.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}
	
}
