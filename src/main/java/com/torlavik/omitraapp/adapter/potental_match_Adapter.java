/*
 * Shows travellers matched to a parcel in a RecyclerView and offers three actions per row: sending
 * interest in carrying the parcel, and opening the matched user's dashboard from either the name
 * or the message icon. onCreateViewHolder fetches the analytics tracker into a shared field, which
 * the click listeners set in onBindViewHolder later use. The interest action serialises the
 * matched entry to JSON with Gson, opens chat for non-guest users and then sends a carrier request
 * with that JSON. Guest users get a toast asking them to update their profile, and no chat or
 * dashboard is opened for them.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVParcelcarrier;
import com.torlavik.omitraapp.volley.SVuserdashboard;

import java.util.ArrayList;
import java.util.List;

public class potental_match_Adapter extends RecyclerView.Adapter<potental_match_Adapter.MyViewHolder> {
    private static final String TAG = potental_match_Adapter.class.getSimpleName();
    /**
     * Replaced by the list passed to the constructor, so the adapter reads the caller's list
     * directly and its size gives the item count.
     */
    List<Constants.potentialmatch> potentialmatch = new ArrayList<Constants.potentialmatch>();
    /**
     * Overwritten by each onCreateViewHolder call and so holds only the most recently inflated
     * row.
     */
    View view;
    Context context;
    /**
     * Used to start chat and server requests and to find the application for the tracker;
     * setActivity can replace it after construction.
     */
    private Activity activity = null;
    Tracker t;

    public potental_match_Adapter(Activity act, List<Constants.potentialmatch> receiverLists) {
        activity = act;
        potentialmatch = receiverLists;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Looked up on each view holder creation and stored in t, which every click listener
        // needs; binding always follows creation, so t is set before any tap.
        t = ((OMitraApplication) activity.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.potential_match_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.nameTv.setText(potentialmatch.get(position).name);
        holder.fromStnTv.setText(potentialmatch.get(position).from);
        holder.toStnTv.setText(potentialmatch.get(position).to);
        holder.dateofJourney.setText(potentialmatch.get(position).doj);
        // Marking the holder not recyclable keeps RecyclerView from reusing this row for another
        // position.
        holder.setIsRecyclable(false);
        // The listener captures the bound position, so a tap always acts on the entry that was
        // bound here.
        holder.wanttosend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommFunc.StartProgressBar("Processing...", activity);
                String parcelDetail;
                final Gson gson = new Gson();
                t.send(new HitBuilders.EventBuilder().setCategory("Parcel_Receiver_List").setLabel("Parcel_Receiver_List_InterestedBtn").build());
                try {
                    // The whole match entry, including receiver_courier_id and uid, goes into the
                    // JSON sent with the carrier request.
                    parcelDetail = gson.toJson(potentialmatch.get(position));
                    Log.i(TAG, "user detail of receiver" + parcelDetail);
                } catch (Exception e) {
                    Log.d(TAG, " Parsed Info" + e);
                    return;
                }
                if (!CommFunc.IsGuestUser()) {
                    Intent chat = new Intent(activity, ChatFragment.class);
                    Bundle extra = new Bundle();
                    extra.putString("name", potentialmatch.get(position).name);
                    extra.putString("uid", "" + potentialmatch.get(position).uid);
                    // Concatenating null gives the literal text "null" as the fbid extra.
                    extra.putString("fbid", "" + null);
                    chat.putExtras(extra);
                    activity.startActivity(chat);
                } else {
                    CommFunc.showToastMsg("please update your profile..");
                }
                // Runs for guests as well as other users, after the chat screen or toast, with the
                // "sender" role and this row's courier id.
                SVParcelcarrier.parcelCarrierRequest(activity, "sender", potentialmatch.get(position).receiver_courier_id, parcelDetail);
            }
        });
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("Parcel_Receiver_List").setLabel("Parcel_Receiver_List_NameClicked").build());
                if (!CommFunc.IsGuestUser()) {
                    // Name and message icon taps both open the matched user's dashboard through
                    // the same request.
                    SVuserdashboard.UserDashRequest(activity, potentialmatch.get(position).uid);
                } else {
                    CommFunc.showToastMsg("please update your profile..");
                }
            }
        });
        holder.msgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("Parcel_Receiver_List").setLabel("Parcel_Receiver_List_ChatClicked").build());
                if (!CommFunc.IsGuestUser()) {
                    SVuserdashboard.UserDashRequest(activity, potentialmatch.get(position).uid);
                } else {
                    CommFunc.showToastMsg("please update your profile..");
                }
            }
        });
    }
    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when the list changes.
        return position;
    }


    @Override
    public int getItemCount() {
        return potentialmatch.size();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView fromStnTv;
        TextView toStnTv;
        TextView goodsWeightTv;
        TextView dateofJourney;
        TextView amount;
        ImageView msgIv;
        Button wanttosend;

        /**
         * goodsWeightTv and amount are found here but onBindViewHolder does not set them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.textName);
            fromStnTv = (TextView) itemView.findViewById(R.id.frmstn_tv);
            toStnTv = (TextView) itemView.findViewById(R.id.tostn_tv);
            goodsWeightTv = (TextView) itemView.findViewById(R.id.goodsweight_tv);
            dateofJourney = (TextView) itemView.findViewById(R.id.datefrom);
            amount = (TextView) itemView.findViewById(R.id.amount);
            msgIv = (ImageView) itemView.findViewById(R.id.sendsmstouser);
            wanttosend = (Button) itemView.findViewById(R.id.interestedtosend);

        }
    }
}
