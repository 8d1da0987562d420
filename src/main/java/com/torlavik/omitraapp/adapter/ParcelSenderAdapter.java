/*
 * Shows parcel sender entries as RecyclerView rows and handles per-row clicks, much like the
 * receiver list but with a date range and parcel detail. Building the adapter requests an
 * interstitial ad if none is loaded yet, and the message icon click shows it when ready. The
 * interested button serialises the row with Gson, opens ChatFragment for non-guest users and sends
 * a parcel carrier request as "receiver". The name and message icon clicks ask for the poster's
 * dashboard. Each click first logs an analytics event through the tracker set in
 * onCreateViewHolder.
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

public class ParcelSenderAdapter extends RecyclerView.Adapter<ParcelSenderAdapter.MyViewHolder>{

    private static final String TAG =  ParcelSenderAdapter.class.getSimpleName();
    List<Constants.SenderList> senderList = new ArrayList<Constants.SenderList>();
    Context context;
    View view;
    Tracker t;
    private Activity activity = null;

    public ParcelSenderAdapter(Activity acto, List<Constants.SenderList> sender) {
        this.activity = acto;
        this.senderList = sender;
        // A load starts both when no shared ad exists and when one exists but has not finished
        // loading. An ad that is already loaded is left as it is.
        if(CommFunc.interstitialAd!=null) {
            if (!CommFunc.interstitialAd.isAdLoaded()) {
                Log.i(TAG,"in load condition");
                CommFunc.loadInterstitialAd(activity);
            }
        }else {
            Log.i(TAG,"else in load condition");
            CommFunc.loadInterstitialAd(activity);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Fetched on every holder creation. Creation always precedes binding, so the tracker is
        // set before any click listener can fire.
        t = ((OMitraApplication) activity.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        context = viewGroup.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.parcel_sender_listitem, viewGroup, false);
        MyViewHolder holder= new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.nameTv.setText(senderList.get(position).name);
        holder.fromStnTv.setText(senderList.get(position).from);
        holder.toStnTv.setText(senderList.get(position).to);
        // Date range format: a date_from of A and a date_to of B display as "A  to  B", with two
        // spaces on each side of "to".
        holder.dateto.setText(senderList.get(position).date_from + "  to  "+ senderList.get(position).date_to);

        // Same rupee format as the receiver list, so an amount of 250 shows as "₹ 250/-".
        holder.amount.setText("₹ "+ senderList.get(position).amount + "/-");
        // This view shows parcel_detail, not a numeric weight.
        holder.goodsWeightTv.setText(senderList.get(position).parcel_detail);


        // Recycling stays on here. A reused holder gets fresh listeners on each bind, replacing
        // the old ones, and they capture the newly bound position.
        holder.interested.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommFunc.StartProgressBar("Processing...", activity);
                Gson gson = new Gson();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Parcel_Sender_List")
                        .setLabel("Parcel_Sender_List_InterestedBtn").build());
                String parcel_user_info_sender;
                try {
                    // If Gson throws, the click stops here, before the chat screen or the carrier
                    // request.
                    parcel_user_info_sender = gson.toJson(senderList.get(position));
                    Log.i(TAG, "user detail of receiver"+ parcel_user_info_sender);
                } catch (Exception e) {
                    Log.d(TAG, " Parsed Info" + e);
                    return;
                }

                if(!CommFunc.IsGuestUser()){
                    Intent intent = new Intent(activity, ChatFragment.class);

                    Bundle extras=new Bundle();
                    extras.putString("name", senderList.get(position).name);
                    extras.putString("uid", ""+senderList.get(position).uid);
                    extras.putString("fbid", ""+null);
                    // Marks the source list as "SenderList". The receiver list sends
                    // "ReceiverList" under the same key.
                    extras.putString("parcel", "SenderList");

                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }else{
                    CommFunc.showToastMsg("please update your profile..");
                }

                // Sent after the chat step for guests too, with the role "receiver" and this row's
                // sender_courier_id.
                SVParcelcarrier.parcelCarrierRequest(activity, "receiver",
                        senderList.get(position).sender_courier_id, parcel_user_info_sender);

            }
        });
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Parcel_Sender_List")
                        .setLabel("Parcel_Sender_List_NameClicked").build());
                if(!CommFunc.IsGuestUser()) {
                    SVuserdashboard.UserDashRequest(activity, senderList.get(position).uid);
                }else{
                    CommFunc.showToastMsg("please update your profile..");
                }

            }
        });

        holder.sendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Parcel_Sender_List")
                        .setLabel("Parcel_Sender_List_ChatClicked").build());
                // The ad is shown only when the shared instance exists and has loaded. Otherwise
                // the click goes straight to the dashboard step.
                if(CommFunc.interstitialAd!=null) {
                    if (CommFunc.interstitialAd.isAdLoaded()) {
                        CommFunc.interstitialAd.show();
                    }
                }

                if(!CommFunc.IsGuestUser()) {
                    SVuserdashboard.UserDashRequest(activity, senderList.get(position).uid);
                }else{
                    CommFunc.showToastMsg("please update your profile..");
                }
            }
        });
    }

    /**
     * Ids are the positions themselves, so they follow row order rather than the data.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int location) {
        return 2;
    }

    @Override
    public int getItemCount() {
        return senderList.size();
    }

    /**
     * Caches one row's views. The date range is written to dateto, and parcel_detail goes to
     * goodsWeightTv.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView fromStnTv;
        TextView toStnTv;
        TextView dateofJourney;
        TextView dateto;
        TextView goodsWeightTv;
        ImageView sendSms;
        Button interested;
        TextView amount;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv= (TextView) itemView.findViewById(R.id.textName);
            fromStnTv= (TextView) itemView.findViewById(R.id.frmstn_tv);
            toStnTv= (TextView) itemView.findViewById(R.id.tostn_tv);
            goodsWeightTv = (TextView) itemView.findViewById(R.id.goodsweight_tv);
            dateofJourney= (TextView) itemView.findViewById(R.id.datefrom);
            dateto=(TextView) itemView.findViewById(R.id.dateto);
            amount=(TextView) itemView.findViewById(R.id.amount);
            interested = (Button) itemView.findViewById(R.id.intrested);
            sendSms = (ImageView) itemView.findViewById(R.id.sendsmstouser);
        }

    }


}
