/*
 * Lists co-passengers as rows of a RecyclerView, backed by an in-memory list of
 * Constants.Passengers that callers fill through AddPassenger or AddPassengerList and empty with
 * clear. setActivity has to come before any row is created, because onCreateViewHolder reads the
 * analytics tracker from the activity's application, and the click handlers use that tracker and
 * activity. Each bound row shows a shortened name, the stations and a friendship label, and a tap
 * opens that passenger's dashboard or, for guest users, the profile screen. None of the list
 * mutators notify the RecyclerView, so callers trigger the refresh themselves.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVuserdashboard;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PassengerListAdapter extends RecyclerView.Adapter<PassengerListAdapter.MyViewHolder> {
    private static final String TAG = PassengerListAdapter.class.getSimpleName();
    private NativeAd nativeAd;
    private LayoutInflater inflater;

    String userfbid = "";
    /**
     * Replaced on every bind of a row whose uid is not 0 by the result of parsing that item's json
     * field.
     */
    Constants.Passengers passengerResp = new Constants.Passengers();
    private AlertDialog.Builder build;

    private Activity activity = null;
    /**
     * Taken from the shared Volley singleton at construction, and fetched again in
     * onBindViewHolder if it is still null then.
     */
    ImageLoader imageLoader = SingleVolley.getInstance().getImageLoader();// Volley ImageLoader

    /**
     * Set in onCreateViewHolder and read later by the row click listeners, so it holds the tracker
     * from the most recently created row.
     */
    Tracker t;
    Context context;
    View view;
    List<Constants.Passengers> passengersData;

    Gson gson;
    EditText input;

    /**
     * Starts with an empty list, and one Gson instance serves every bind.
     */
    public PassengerListAdapter() {
        System.out.println("ImageLoader:" + imageLoader);
        passengersData = new ArrayList<Constants.Passengers>();
        gson = new Gson();
    }

    /**
     * Must be called before the RecyclerView creates any row, since onCreateViewHolder
     * dereferences activity and the click handlers pass it on.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each new row gets the app tracker from the activity's application, then inflates
     * co_passengers without attaching it to the parent; the RecyclerView does the attaching. The
     * view field ends up holding the most recently inflated row.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Infate the layout

        t = ((OMitraApplication) activity.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.co_passengers, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if (imageLoader == null)
            imageLoader = SingleVolley.getInstance().getImageLoader();

        final Constants.Passengers item = passengersData.get(position);

        Log.i(TAG, "mutual count" + item.mt_fr_cnt);

        // A uid of 0 marks a placeholder row: the name becomes INVISIBLE, so it keeps its space,
        // and no text, label or click listener is set.
        if (item.uid == 0) {
            holder.name.setVisibility(View.INVISIBLE);
        } else {

            // Names of 20 or more characters are cut to their first 20, so a 25-character name
            // shows characters 0 to 19 and a 19-character name shows whole.
            if (item.name.length() < 20) {
                holder.name.setText(item.name);
            } else {
                holder.name.setText(item.name.substring(0, 20));
            }

            holder.name.setTextColor(Color.BLACK);

            // If the json fails to parse, bind returns here with only the name set: no stations,
            // label or click listener, and setIsRecyclable(false) is skipped.
            try {
                passengerResp = gson.fromJson(item.json, Constants.Passengers.class);

            } catch (Exception e) {
                Log.d(TAG, " Exception in HandleNewMemberNotification parsing Passengers Info" + e);

                return;
            }
            Log.i(TAG, "mutual count position" + passengersData.get(position).friend_level);


            if (item.from_station.length() < 10) {
                holder.from.setText(item.from_station);
            } else {
                holder.from.setText(item.from_station.substring(0, 10));

            }
            // The reservation class is appended only when the station name is under 10 characters,
            // for example "PUNE" with class "3A" gives "PUNE (3A)". Longer names are cut to 10
            // characters and show no class.
            if (item.to_station.length() < 10) {
                holder.to.setText(item.to_station+ " (" + item.reservation_class +")");
            } else {
                holder.to.setText(item.to_station.substring(0, 10));}

            // Level 0 gives "Co-Yatri" and keeps the layout's text colour, 1 gives red " Friend ",
            // and any other value, negatives included, gives blue " Friend's Friend".
            if(item.friend_level==0){
               holder.frndlvl.setText("Co-Yatri");
            }
            else if(item.friend_level==1){
               holder.frndlvl.setText(" Friend ");

               holder.frndlvl.setTextColor(Color.RED);
            }
            else{
               holder.frndlvl.setText(" Friend's Friend");
               holder.frndlvl.setTextColor(Color.BLUE);
            }




            holder.listLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommFunc.IsGuestUser()) {
                        t.send(new HitBuilders.EventBuilder().setCategory("PASSENGER DETAILS").setLabel("USER_PROFILE").build());
                        // The passenger is looked up by position when the tap happens, not when
                        // the row was bound, so a list changed in between yields whatever entry
                        // now sits at that index.
                        SVuserdashboard.UserDashRequest(activity, String.valueOf(passengersData.get(position).uid));
                    } else {
                        // Guests get a toast, the "Personal Info" fragment is chosen through
                        // CommFunc, an analytics event is sent, and then the OMitra activity
                        // starts.
                        CommFunc.showToastMsg("Guest user can't access, please update your profile");

                        CommFunc.setOMitraFrag("Personal Info");

                        t.send(new HitBuilders.EventBuilder().setCategory("GUEST PROFILE").setLabel("PROFILE UPDATE").build());
                        Intent i = new Intent(activity, OMitra.class);
                        activity.startActivity(i);
                    }

                }
            });

        }

        // Rows are never reused, so each bind starts from a freshly inflated view. That is why the
        // INVISIBLE name and the default colour of level 0 need no resetting.
        holder.setIsRecyclable(false);

    }

    public Constants.Passengers getPassenger(int pos) {
        return passengersData.get(pos);
    }

    /**
     * Appends without sorting, unlike AddPassengerList.
     */
    public void AddPassenger(Constants.Passengers mPassengerDetails) {
        passengersData.add(mPassengerDetails);
    }

    public void clear() {
        passengersData.clear();
    }


    /**
     * Appends every entry and then sorts the whole list, earlier entries included, by gender
     * ignoring case. Genders "male", "Female", "M" end up as "Female", "M", "male".
     * Collections.sort is stable, so equal genders keep their insertion order. A null gender
     * throws NullPointerException in the comparator.
     */
    public void AddPassengerList(List<Constants.Passengers> mPassengerDataList) {
        Constants.Passengers coyatri = new Constants.Passengers()   ;
        coyatri.uid = 0;
        for (int i = 0; i < mPassengerDataList.size(); i++) {

            passengersData.add(mPassengerDataList.get(i));
        }

        Collections.sort(passengersData, new Comparator<Constants.Passengers>() {
            public int compare(Constants.Passengers passengers1, Constants.Passengers passengers2) {
                return passengers1.gender.compareToIgnoreCase(passengers2.gender);
            }
        });

    }

    /**
     * Ids equal positions, so an item's id changes whenever the sort in AddPassengerList moves it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same lookup as getPassenger, typed as Object.
     */
    public Object getItem(int location) {
        return passengersData.get(location);
    }

    @Override
    public int getItemCount() {

        return passengersData.size();
    }






    // ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,to,from, frndlvl;
        LinearLayout listLL;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.textName);
             frndlvl = (TextView)itemView.findViewById(R.id.frndlvl);
            listLL = (LinearLayout) itemView.findViewById(R.id.userNameLL);
            // The from station is written into the view with id textTo, and the to station into
            // textFrom.
            from = (TextView) itemView.findViewById(R.id.textTo);
            to = (TextView) itemView.findViewById(R.id.textFrom);
        }
    }


}
