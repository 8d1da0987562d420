/*
 * Lists the food items available for a PNR trip and checks a pending order against a minimum
 * amount. onCreate reads the JSON response, PNR and trip from the starting Intent, parses the
 * response with Gson into the static food_availability, and binds its food_available list to a
 * RecyclerView through FoodAvailabilityAdapter. The refresh menu action runs SyncData, which posts
 * refresh() to the UI thread to request availability again through SVFoodRequest with the stored
 * pnr, trip and foodtype, and shows a progress view in the menu item for a fixed three seconds.
 * The contact action opens a WhatsApp chooser, or shows a toast when WhatsApp is not installed.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.FoodAvailabilityAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVFoodRequest;

import java.util.HashMap;

public class FoodAvailablityActivity extends ActionBarActivity {

    RecyclerView.LayoutManager mLayoutManager;
    FoodAvailabilityAdapter adapter;
    RecyclerView mRecyclerView;
    /**
     * Taken from the Intent extras in onCreate and sent again with every refresh request.
     */
    String pnr, trip;
    TextView trainname;
    TextView trainnum;
    /**
     * Food type sent with every refresh; nothing in this class changes it.
     */
    String foodtype ="VEG/NON-VEG";
    Intent intent;
    /**
     * Set by onOptionsItemSelected just before SyncData starts, because SyncData's pre- and
     * post-execute steps swap this item's action view.
     */
    MenuItem refreshMenuItem;
    /**
     * Kept so the inner listener and task classes can pass the activity as context.
     */
    Activity activity;

    DbHelperPNRTable db;
    Button order;
    HashMap<String, String> hm;
    Context context;
    String response;
    String LOG_TAG = "RecyclerViewActivity";
    String TAG;

    Tracker t;
    /**
     * Static, so it is shared by all instances and replaced by each successful parse; if parsing
     * throws, the previous value stays.
     */
    public static Constants.FoodAvailability food_availability = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);

        t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        // Reports one analytics event each time the screen is created.
        t.send(new HitBuilders.EventBuilder().setCategory("Food Availability Screen").setLabel("Food Availability").build());
        activity= this;
        intent = getIntent();
        response = intent.getStringExtra("food_avail_response");
        System.out.println("Food availablity by user " + response);
        pnr = intent.getStringExtra("food_pnr");
        trip = intent.getStringExtra("trip");
        // If parsing fails, displayFood shows a toast and returns before setting an adapter, so
        // the screen keeps its title and button but lists nothing.
        displayFood(response);
        order = (Button) findViewById(R.id.odr_check);
        trainname = (TextView) findViewById(R.id.trainname);
        trainname.setText(trip + " Trip");
        getSupportActionBar().setLogo(R.drawable.omitra_icon_white);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d3215d")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Food Available </font>"));
        // Check that items were added and the minimum order amount is reached
        order.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Zero or fewer items goes to the "not added any items" toast; otherwise only the
                // minimum-amount check runs.
                int count = CommFunc.GetfoodItemOrderCount();
                if (count > 0) {
                    Log.i("Food availibility",
                            "total count" + CommPref.getFoodTotalCost() + CommPref.getMinOrderAmount());
                    // The check is skipped when no minimum is stored or it is empty; both values
                    // are parsed as integers, so non-numeric text throws NumberFormatException.
                    // Example: total "150" with minimum "200" gives 150 < 200 and the toast reads
                    // "Min Order amount is ₹200", while a total of "250" shows nothing.
                    if(CommPref.getMinOrderAmount() != null && !CommPref.getMinOrderAmount().equalsIgnoreCase("")
                            && Integer.parseInt(CommPref.getFoodTotalCost())
                            <Integer.parseInt(CommPref.getMinOrderAmount())){
                        CommFunc.showToastMsg("Min Order amount is \u20b9" +CommPref.getMinOrderAmount());
                    }
                } else {
                    CommFunc.showToastMsg("You Have Not Added Any Items," +
                            "Please First Add Items");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.foodmenu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_refresh:
                Log.i(TAG, "Alex Refresh called");
                // Stored before the task starts, since onPreExecute uses it straight away.
                refreshMenuItem = item;
                // When offline, only a toast is shown and no spinner appears.
                if (CommFunc.isInternetAvailable())
                    new SyncData().execute();
                else
                    CommFunc.showToastMsg(R.string.internet_text);
                return true;

            case R.id.action_contact:
                // This local tracker shadows the field t for this case only.
                Tracker t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("food availability whats up").setLabel("whats up button at food screen").build());

                PackageManager pm = activity.getPackageManager();

                try {
                    // ACTION_SENDTO with an smsto: URI opens a message to the number in the URI,
                    // here restricted to the WhatsApp package.
                    Uri uri = Uri.parse("smsto:5550100000");
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    // Used only as an installed check: it throws NameNotFoundException when the
                    // package is missing, which skips setPackage and the launch.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    i.setPackage("com.whatsapp");
                    i.putExtra(Intent.EXTRA_TEXT, "Hi");
                    // The chooser has an empty title.
                    startActivity(Intent.createChooser(i, ""));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(activity.getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
        }
        // The refresh case returns earlier; the contact case has no return, so it falls through to
        // this call after starting the chooser or showing the toast.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the progress bar, then issues the availability request through the static
     * SVFoodRequest call with the stored PNR, trip and food type.
     */
    public void refresh() {
        CommFunc.StartProgressBar("Wait! getting food details", activity);
        new SVFoodRequest();
        SVFoodRequest.getFoodAvailibility(activity, pnr, trip, foodtype, "user request", activity);
        System.out.println(TAG + "Alex Refresh called");
    }

    /**
     * Does no network work itself; the request is posted to the UI thread and the background
     * thread only waits, so the menu spinner shows for about three seconds whether or not the
     * request has finished.
     */
    private class SyncData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            refreshMenuItem.setActionView(R.layout.action_progressbar);
            refreshMenuItem.expandActionView();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                // Fixed 3000 ms delay that sets how long the spinner stays up; an interrupt only
                // prints a stack trace and the task still returns null.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Collapsing and clearing the action view puts the normal refresh icon back.
            refreshMenuItem.collapseActionView();
            refreshMenuItem.setActionView(null);
        }
    }


    public void displayFood(String response) {

        Gson gson = new Gson();
        try {
            // Gson maps the JSON onto Constants.FoodAvailability; malformed JSON throws, which
            // leads to the toast and the early return.
            food_availability = gson.fromJson(response, Constants.FoodAvailability.class);

        } catch (Exception e) {
            CommFunc.showToastMsg(" Some problems in getting availability, please try later.");
            Log.d(TAG, " Parsed Info" + e);
            return;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The list's own size does not depend on its contents, so RecyclerView can skip relayout
        // when items change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new FoodAvailabilityAdapter(this, food_availability.food_available);
        adapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(adapter);



    }

}
