/*
 * Shows parcel receiver entries as RecyclerView rows with name, stations, journey date, weight and
 * amount, and wires three click actions per row. Each click logs an analytics event through the
 * tracker fetched in onCreateViewHolder. The interested button serialises the row to JSON with
 * Gson, opens ChatFragment for non-guest users and sends a parcel carrier request as "sender".
 * Tapping the name or the message icon asks for that user's dashboard. Guest users get a toast
 * instead of the chat or dashboard step.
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

public class ParcelReceiverAdapter extends RecyclerView.Adapter<ParcelReceiverAdapter.MyViewHolder> {

    private static final String TAG =  ParcelReceiverAdapter.class.getSimpleName();
    /**
     * Starts empty but is replaced by the caller's own list in the constructor, so later changes
     * to that list are what the rows read.
     */
    List<Constants.ReceiverList> receiverList = new ArrayList<Constants.ReceiverList>();
    Context context;
    View view;
    Tracker t;
    private Activity activity = null;

    /**
     * The activity is needed before any row is created. onCreateViewHolder reads its Application
     * to get the tracker, and the click handlers use it to start activities and requests.
     */
    public ParcelReceiverAdapter(Activity act, List<Constants.ReceiverList> receiverLists) {
        this.activity = act;
        this.receiverList = receiverLists;
    }


    /**
     * The listeners read this field when they run rather than when they are set, so a new activity
     * applies to later clicks on rows already shown.
     */
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Fetched on every holder creation and kept in a field. Creation always comes before
        // binding, so t is set before any listener below can fire.
        t = ((OMitraApplication) activity.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        context = viewGroup.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.parcel_receiver_listitem, viewGroup, false);
        MyViewHolder holder= new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.nameTv.setText(receiverList.get(position).name);
        holder.fromStnTv.setText(receiverList.get(position).from);
        holder.toStnTv.setText(receiverList.get(position).to);
        holder.dateofJourney.setText(receiverList.get(position).doj);
        holder.goodsWeightTv.setText(receiverList.get(position).weight);

        // Shown with a rupee sign and a trailing "/-". For example, an amount of 250 displays as
        // "₹ 250/-".
        holder.amount.setText("₹ "+receiverList.get(position).amount+"/-");


        // With recycling turned off, this holder is not reused for another row, so the position
        // captured by the listeners below keeps matching the data it was bound with.
        holder.setIsRecyclable(false);
        holder.wanttosend.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommFunc.StartProgressBar("Processing...", activity);
                Gson gson = new Gson();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Parcel_Receiver_List")
                        .setLabel("Parcel_Receiver_List_InterestedBtn").build());
                String parcel_user_info_sender;
                try {
                    // If Gson throws, the click ends here, before the chat screen opens or the
                    // carrier request is sent.
                    parcel_user_info_sender = gson.toJson(receiverList.get(position));
                    Log.i(TAG, "user detail of receiver"+ parcel_user_info_sender);
                } catch (Exception e) {
                    Log.d(TAG, " Parsed Info" + e);
                    return;
                }

                if(!CommFunc.IsGuestUser()){
                    Intent intent = new Intent(activity, ChatFragment.class);

                    Bundle extras=new Bundle();
                    extras.putString("name", receiverList.get(position).name);
                    // uid becomes a string by concatenation. The fbid extra is built the same way
                    // from null, so it holds the text "null".
                    extras.putString("uid", ""+receiverList.get(position).uid);
                    extras.putString("fbid", ""+null);
                    extras.putString("parcel", "ReceiverList");

                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }else{
                    CommFunc.showToastMsg("please update your profile..");
                }

                // Runs for guests as well as non-guests, after the chat step, passing the role
                // "sender", this row's receiver_courier_id and the JSON built above.
                SVParcelcarrier.parcelCarrierRequest(activity, "sender",
                        receiverList.get(position).receiver_courier_id, parcel_user_info_sender);

            }
        });

        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Parcel_Receiver_List")
                        .setLabel("Parcel_Receiver_List_NameClicked").build());
                if(!CommFunc.IsGuestUser()) {
                    SVuserdashboard.UserDashRequest(activity, receiverList.get(position).uid);
                }else{
                    CommFunc.showToastMsg("please update your profile..");
                }

            }
        });

        // Same steps as the name click, differing only in the analytics label.
        holder.msgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Parcel_Receiver_List")
                        .setLabel("Parcel_Receiver_List_ChatClicked").build());
                if(!CommFunc.IsGuestUser()) {
                    SVuserdashboard.UserDashRequest(activity, receiverList.get(position).uid);
                }else{
                    CommFunc.showToastMsg("please update your profile..");
                }

            }
        });

    }

    /**
     * Ids are the positions themselves, so they follow row order rather than the data and shift
     * when rows are inserted or removed.
     */
    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public int getItemCount() {
        return receiverList.size();
    }



    /**
     * Caches one row's views. dateofJourney is looked up from R.id.datefrom and receives the doj
     * field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView fromStnTv;
        TextView toStnTv;
        TextView dateofJourney;
        TextView goodsWeightTv;
        ImageView msgIv;
        Button wanttosend;
        TextView amount;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTv= (TextView) itemView.findViewById(R.id.textName);
            fromStnTv= (TextView) itemView.findViewById(R.id.frmstn_tv);
            toStnTv= (TextView) itemView.findViewById(R.id.tostn_tv);
            goodsWeightTv = (TextView) itemView.findViewById(R.id.goodsweight_tv);
            dateofJourney= (TextView) itemView.findViewById(R.id.datefrom);
            amount=(TextView) itemView.findViewById(R.id.amount);
            msgIv = (ImageView) itemView.findViewById(R.id.sendsmstouser);
            wanttosend = (Button) itemView.findViewById(R.id.interestedtosend);
        }

    }


}
