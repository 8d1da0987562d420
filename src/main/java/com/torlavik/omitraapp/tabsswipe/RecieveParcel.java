/*
 * Lets a user on a train file a parcel request for their trip and open the sender or receiver
 * lists. onCreate reads the train number, from, to, date of journey and PNR from the launching
 * intent into fields. The weight and amount text views each open a dialog with a fixed list of
 * options. The submit button copies those trip fields and the two chosen texts into a
 * Constants.SaveReceiverList, turns it into JSON with Gson and passes it to
 * SVReciveParcel.receiveParcelrequest. Every button click first sends an analytics event through
 * the one tracker fetched in onCreate.
 */
package com.torlavik.omitraapp.tabsswipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.screens.SendParcelScreen;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVReciveParcel;

import java.util.ArrayList;

/**
 * Activity behind the "Parcel Receiver" screen; all state lives in fields set during onCreate and
 * read later by click listeners.
 */
public class RecieveParcel extends ActionBarActivity {
    /**
     * Holds this activity so the anonymous listeners can use it as the Context for dialogs, the
     * progress bar and the network call.
     */
    Activity act;
    /**
     * Trip details copied from intent extras; a missing extra leaves the field null, and that null
     * is copied into the request unchanged.
     */
    String trName,trFrom,trTo,trdoj,tpnr;
    /**
     * Used as pickers: their current text, picked from a dialog or not, is what gets sent on
     * submit.
     */
    TextView goodsCost,goodsWeight;
    Button sendRequest;
    private static final String TAG = RecieveParcel.class.getSimpleName();
    Tracker t;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recieveparcel);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Parcel Receiver</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));

        act = this;
        // Fetched once here and shared by all three button listeners, so it must be set before any
        // click can happen.
        t = ((OMitraApplication) act.getApplication()).getTracker(
                OMitraApplication.TrackerName.APP_TRACKER);




        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Gives the back arrow a white tint to match the white HTML title on the blue bar.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // These keys must match the ones the launching screen uses, or the fields stay null.
        trName = getIntent().getStringExtra("reciverTrainNum");
        trFrom = getIntent().getStringExtra("reciverFrom");
        trTo = getIntent().getStringExtra("reciverTo");
        trdoj = getIntent().getStringExtra("reciverdoj");
        tpnr= getIntent().getStringExtra("pnr");



        Button button=(Button) findViewById(R.id.butSende);
        Button button1=(Button) findViewById(R.id.btnReceiver);





        // Both quick buttons start SendParcelScreen; only the "fragmenName" extra differs,
        // SenderList here and ReceiverList below.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Quick_Sender_List_Screen")
                        .setLabel("Quick_Sender_List_Screen_Clicked")
                        .build());
                Intent activityChangeIntent = new Intent(RecieveParcel.this, SendParcelScreen.class);
                activityChangeIntent.putExtra("fragmenName","SenderList");

                RecieveParcel.this.startActivity(activityChangeIntent);
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Quick_Reciver_Request_Screen")
                        .setLabel("Quick_Reciver_Request_Screen_Clicked")
                        .build());
                Intent activityChangeIntent = new Intent(RecieveParcel.this, SendParcelScreen.class);
                activityChangeIntent.putExtra("fragmenName","ReceiverList");
                RecieveParcel.this.startActivity(activityChangeIntent);
            }
        });




        goodsCost=(TextView)findViewById(R.id.selectamount);
        goodsWeight=(TextView)findViewById(R.id.weight);
        sendRequest=(Button)findViewById(R.id.btn_submit);

        sendRequest.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Quick_Send_Request_Screen")
                        .setLabel("Quick_Send_Request_Screen_Clicked")
                        .build());
                // Read at click time, so the latest dialog choices are used.
                String cost = goodsCost.getText().toString();
                String weight = goodsWeight.getText().toString();

                // Example: picking "upto 2 kg." and "Rs. 100/-" gives amount "Rs. 100/-" and
                // weight "upto 2 kg." alongside the five trip fields, and Gson turns the whole
                // object into a single JSON string.
                Constants.SaveReceiverList obj=new Constants.SaveReceiverList();
                obj.amount=cost;
                obj.weight=weight;
                obj.doj=trdoj;
                obj.from=trFrom;
                obj.to=trTo;
                obj.trainnum=trName;
                obj.pnr=tpnr;
                Log.i("in on click","Listner");
                Gson gson=new Gson();
                String parcelDetail =gson.toJson(obj);
                // The progress bar is started before the call so it shows while the request runs;
                // this class never dismisses it.
                CommFunc.StartProgressBar("Sending....",act);
                Log.i("datasend",obj.amount+obj.weight+obj.doj+obj.from+obj.to+obj.trainnum+obj.pnr);
                // The activity is passed for both of the first two parameters.
                SVReciveParcel.receiveParcelrequest(act,act,parcelDetail);
            }
        });


        goodsWeight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectWeight();
            }
        });
        goodsCost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAmount();
            }
        });


    }



    /**
     * Builds a new seven-entry weight list on each call, shows it in a dialog and writes the
     * tapped entry into goodsWeight.
     */
    public void selectWeight(){
        ArrayList<String> list_weight = new ArrayList<String>();
        list_weight.add("upto 500 gm.");
        list_weight.add("upto 1 kg.");
        list_weight.add("upto 2 kg.");
        list_weight.add("upto 3 kg.");
        list_weight.add("upto 4 kg.");
        list_weight.add("upto 5 kg.");
        list_weight.add("upto 10 kg.");


        ArrayAdapter<String> adapter_weight = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, list_weight);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

        LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog becomes its host through setView.
        View vi = li.inflate(R.layout.cancelreasons, null, false);
        alertDialogBuilder.setView(vi);

        final ListView lv =(ListView)vi.findViewById(R.id.listView);
        lv.setAdapter(adapter_weight);
        // show() builds, displays and returns the dialog; the returned reference is held so the
        // item listener can dismiss it.
        final AlertDialog dialog = alertDialogBuilder.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // position indexes list_weight directly because the adapter wraps this same list.
                // Adding or reordering entries changes both together.
                goodsWeight.setText(list_weight.get(position));
            }
        });




    }
    /**
     * Works the same way as selectWeight with six fixed amounts; tapping the third row (position
     * 2) sets goodsCost to "Rs. 150/-".
     */
    public void selectAmount(){
        ArrayList<String> list_amount = new ArrayList<String>();
        list_amount.add("Rs. 50/-");
        list_amount.add("Rs. 100/-");
        list_amount.add("Rs. 150/-");
        list_amount.add("Rs. 200/-");
        list_amount.add("Rs. 250/-");
        list_amount.add("Rs. 300/-");


        ArrayAdapter<String> adapter_amount = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, list_amount);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

        LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.cancelreasons, null, false);
        alertDialogBuilder.setView(vi);

        final ListView lv =(ListView)vi.findViewById(R.id.listView);
        lv.setAdapter(adapter_amount);
        final AlertDialog dialog = alertDialogBuilder.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // position indexes list_amount directly, because the adapter wraps this same list.
                goodsCost.setText(list_amount.get(position));
            }
        });




    }
}
