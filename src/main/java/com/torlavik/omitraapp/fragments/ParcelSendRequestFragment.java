/*
 * Presents a form for a parcel send request, made of two station fields with live suggestions,
 * three fields filled by picking from a fixed list, a free-text detail field and two date fields
 * set through date picker dialogs. Station suggestions arrive as a broadcast, are decoded with
 * Gson and fed into the one adapter both station fields share. The receiver is registered in
 * onResume and removed in onPause, so it listens only while the fragment is resumed. On submit the
 * form is checked, serialized to JSON and handed to SVSendParcelRequest, and a
 * SendParcelRequestdata activity is started with the same values as extras. Both date pickers read
 * and write the shared static start date fields, so whichever picker was set last decides the date
 * the next one opens on.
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
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.AutoAdapterLiveStation;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.screens.SendParcelRequestdata;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVSendParcelRequest;

import java.util.ArrayList;
import java.util.Calendar;

public class ParcelSendRequestFragment extends DialogFragment {
    AutoCompleteTextView frmStation, toStation;
    TextView goodsCategory, goodsCost, goodsWeight;
    EditText goodsDetail;
    /**
     * Static so the static nested date picker classes can write into them directly; they hold the
     * views from the most recent onCreateView.
     */
    static EditText frmDate, toDate;
    ImageView goodsCategoryIv, goodsCostIv, goodsWeightIv;
    /**
     * Captured once when the class loads, so the pickers open on that day until one of them is
     * set.
     */
    static Calendar c = Calendar.getInstance();
    static int startYear = c.get(Calendar.YEAR);
    /**
     * Zero-based as Calendar returns it, which is the form DatePickerDialog expects.
     */
    static int startMonth = c.get(Calendar.MONTH);
    static int startDay = c.get(Calendar.DAY_OF_MONTH);
    Button sendRequest;
    Activity act;
    private Calendar cal;
    private int day, month, year;
    private static final String TAG = ParcelSendRequestFragment.class.getSimpleName();
    AutoAdapterLiveStation adapter;

    /**
     * Handles the suggestion broadcast by reading JSON from the "SuggestionListResp" extra. If
     * parsing throws, it shows a toast and returns, leaving the adapter unchanged.
     */
    private BroadcastReceiver mSuggestionListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String suggestionListResponse = intent.getStringExtra("SuggestionListResp");

            Gson gson = new Gson();
            Constants.StationSuggestion stationResp;

            try {
                stationResp = gson.fromJson(suggestionListResponse, Constants.StationSuggestion.class);
            } catch (Exception e) {
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }
            //Extract from adapter
            adapter.addSuggestionList(stationResp.result);
            // Refreshes the dropdowns after the new results have been added.
            adapter.notifyDataSetChanged();
        }
    };
    Tracker t;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout.
        final View rootView = inflater.inflate(R.layout.send_parcel_request, container, false);
        frmDate = (EditText) rootView.findViewById(R.id.frm_date);
        toDate = (EditText) rootView.findViewById(R.id.to_date);
        goodsDetail = (EditText) rootView.findViewById(R.id.goods_detail);
        frmStation = (AutoCompleteTextView) rootView.findViewById(R.id.from_city);
        toStation = (AutoCompleteTextView) rootView.findViewById(R.id.to_city);
        goodsCategory = (TextView) rootView.findViewById(R.id.goods_category);
        goodsCost = (TextView) rootView.findViewById(R.id.selectamount);
        goodsWeight = (TextView) rootView.findViewById(R.id.weight);


        goodsCategoryIv = (ImageView) rootView.findViewById(R.id.goods_category_btn);
        goodsCostIv = (ImageView) rootView.findViewById(R.id.amountbtn);
        goodsWeightIv = (ImageView) rootView.findViewById(R.id.weight_btn);
        sendRequest = (Button) rootView.findViewById(R.id.btn_submit);

        act = getActivity();
        // One adapter serves both station fields, so suggestions gathered while typing in one also
        // appear in the other.
        adapter = new AutoAdapterLiveStation(getActivity(), android.R.layout.simple_dropdown_item_1line, act);
        frmStation.setAdapter(adapter);
        // The dropdown appears only once two characters have been typed.
        frmStation.setThreshold(2);

        toStation.setAdapter(adapter);
        toStation.setThreshold(2);
        frmDate.setTextIsSelectable(true);
        toDate.setTextIsSelectable(true);

        t = ((OMitraApplication) act.getApplication()).getTracker(
                OMitraApplication.TrackerName.APP_TRACKER);

        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);


        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String frmStn, toStn;
                frmStn = frmStation.getText().toString();

                toStn = toStation.getText().toString();

                final String cost = goodsCost.getText().toString();
                final String weight = goodsWeight.getText().toString();
                final String category = goodsCategory.getText().toString();
                final String goodDetail = goodsDetail.getText().toString();
                final String datefrom = frmDate.getText().toString();
                final String dateto = toDate.getText().toString();

                // The checks stop at the first failure and mark only that field. For example, with
                // both stations empty only the source field gets an error. The detail needs at
                // least 10 characters, so 9 fails and 10 passes. Cost, weight, category and the
                // dates are not checked and are sent as whatever text the views hold.
                if (frmStation.getText().toString().length() == 0)
                    frmStation.setError("Enter Source station name");
                else if (toStation.getText().toString().length() == 0)
                    toStation.setError("Enter Destination station name");
                else if (goodsDetail.getText().toString().length() < 10)
                    goodsDetail.setError("Pleae enter minimum 15 char");
                else {
                    Constants.SenderListSave obj = new Constants.SenderListSave();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Quick_Parcel_Send_request")
                            .setLabel("Quick_Parcel_Send_request_clicked")
                            .build());

                    Gson gson = new Gson();

                    // Only the text before the first colon is stored as the station. For example,
                    // "ABC:Some Name" gives "ABC", and text without a colon is kept whole.
                    String[] frmcode = frmStn.split(":");
                    String[] tocode = toStn.split(":");
                    obj.from = frmcode[0];
                    obj.to = tocode[0];
                    obj.amount = cost;
                    obj.weight = weight;
                    obj.category = category;
                    obj.parcel_detail = goodDetail;
                    // The dates are read again from the views. They equal datefrom and dateto read
                    // above, because nothing runs in between.
                    obj.date_from = frmDate.getText().toString();
                    obj.date_to = toDate.getText().toString();
                    // This JSON is the payload that goes to the server request below.
                    final String parcelDetail = gson.toJson(obj);

                    // The extras carry the full station text, including anything after a colon,
                    // rather than the split codes stored in obj.
                    Intent passdata = new Intent(act, SendParcelRequestdata.class);
                    passdata.putExtra("from_station", toStn);
                    passdata.putExtra("to_station", frmStn);
                    passdata.putExtra("goods_detail", goodDetail);
                    passdata.putExtra("p_cost", cost);
                    passdata.putExtra("p_weight", weight);
                    passdata.putExtra("p_dateto", frmDate.getText().toString());
                    passdata.putExtra("p_datefrom", toDate.getText().toString());
                    startActivity(passdata);

                    // The progress bar is started with the fragment's activity just before the
                    // request is sent with that same activity as context.
                    CommFunc.StartProgressBar("Sending....", act);
                    SVSendParcelRequest.sendParcelrequest(act, parcelDetail);

                }
            }
        });


        // Taps on the date fields open pickers instead of editing text by hand. The picker then
        // writes the date into the field.
        frmDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDateDialog(v);
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showStartDateDialog1(v);
            }
        });


        // Both the text and its icon open the same chooser, so either one can be tapped. The same
        // pattern is used for cost and weight.
        goodsCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory();
            }
        });
        goodsCategoryIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory();
            }
        });

        goodsCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount();
            }
        });

        goodsCostIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount();
            }
        });

        goodsWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeight();
            }
        });
        goodsWeightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeight();
            }
        });


        return rootView;
    }


    /**
     * Offers six fixed amount labels. Tapping one closes the dialog and writes that exact label
     * into goodsCost, and submit sends it as the amount.
     */
    public void selectAmount() {
        final ArrayList<String> list_amount = new ArrayList<String>();
        list_amount.add("Rs. 50/-");
        list_amount.add("Rs. 100/-");
        list_amount.add("Rs. 150/-");
        list_amount.add("Rs. 200/-");
        list_amount.add("Rs. 250/-");
        list_amount.add("Rs. 300/-");

        ArrayAdapter<String> adapter_amount = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, list_amount);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

        // inflate the list layout.
        LayoutInflater inflater_booking = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container once the view is set.
        View vi = inflater_booking.inflate(R.layout.cancelreasons, null, false);
        // set layout view to alert dialog
        alertDialogBuilder.setView(vi);

        ListView lv = (ListView) vi.findViewById(R.id.listView);
        lv.setAdapter(adapter_amount);

        // The dialog must exist before the item listener is attached, because that listener
        // dismisses it.
        final AlertDialog dialog = alertDialogBuilder.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();
                // The position indexes the same list the adapter shows, so it always picks a shown
                // label.
                goodsCost.setText(list_amount.get(position));
            }
        });
    }


    /**
     * Same chooser flow as selectAmount, with seven weight labels written into goodsWeight.
     */
    public void selectWeight() {
        final ArrayList<String> list_weight = new ArrayList<String>();
        list_weight.add("upto 500 gm.");
        list_weight.add("upto 1 kg.");
        list_weight.add("upto 2 kg.");
        list_weight.add("upto 3 kg.");
        list_weight.add("upto 4 kg.");
        list_weight.add("upto 5 kg.");
        list_weight.add("upto 10 kg.");

        ArrayAdapter<String> adapter_weight = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, list_weight);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

        // inflate the list layout.
        LayoutInflater inflater_booking = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
        View vi = inflater_booking.inflate(R.layout.cancelreasons, null, false);
        // set layout view to alert dialog
        alertDialogBuilder.setView(vi);

        ListView lv = (ListView) vi.findViewById(R.id.listView);
        lv.setAdapter(adapter_weight);

        final AlertDialog dialog = alertDialogBuilder.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();
                goodsWeight.setText(list_weight.get(position));
            }
        });
    }


    /**
     * Same chooser flow, with two category labels written into goodsCategory.
     */
    public void selectCategory() {
        final ArrayList<String> list_category = new ArrayList<String>();
        list_category.add("Perishable");
        list_category.add("Non-Perishable");

        ArrayAdapter<String> adapter_category = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, list_category);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

        // inflate the list layout.
        LayoutInflater inflater_booking = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
        View vi = inflater_booking.inflate(R.layout.cancelreasons, null, false);
        // set layout view to alert dialog
        alertDialogBuilder.setView(vi);

        ListView lv = (ListView) vi.findViewById(R.id.listView);
        lv.setAdapter(adapter_category);

        final AlertDialog dialog = alertDialogBuilder.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                dialog.dismiss();
                goodsCategory.setText(list_category.get(position));
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume. Android throws IllegalArgumentException when a
        // receiver is unregistered without being registered.
        act.unregisterReceiver(mSuggestionListReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing Constants.OWN_BROADCAST as the permission means a broadcast is delivered only
        // from senders holding it. A null handler makes onReceive run on the main thread, so the
        // adapter can be touched directly.
        act.registerReceiver(mSuggestionListReceiver,
                new IntentFilter("STATION_LIST_SUGGESTION")
        , Constants.OWN_BROADCAST, null);
    }

    //DATEPICKER Starts

    public void showStartDateDialog(View v) {
        // Both pickers use the tag "start_date_picker", and each call shows a new picker.
        DialogFragment dialogFragment = new StartDatePicker();
        dialogFragment.show(this.getFragmentManager(), "start_date_picker");
    }

    public void showStartDateDialog1(View v) {
        DialogFragment dialogFragment = new StartDatePicker1();
        dialogFragment.show(this.getFragmentManager(), "start_date_picker");
    }


    /**
     * Sets the destination date field, toDate.
     */
    public static class StartDatePicker1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Opens on the shared static date, which either picker may have changed last.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    this, startYear, startMonth, startDay);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            startYear = year;
            // keep the zero-based month for reopening the picker
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            // Writes year, one-based month and day joined by dashes with no zero padding. For
            // example, monthOfYear 0 and dayOfMonth 7 append "-1-7" after the year.
            toDate.setText(startYear + "-" + (startMonth + 1) + "-" + startDay);

        }
    }

    /**
     * Sets the source date field, frmDate, in the same way.
     */
    public static class StartDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    this, startYear, startMonth, startDay);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            startYear = year;
            // keep the zero-based month for reopening the picker
            startMonth = monthOfYear;
            startDay = dayOfMonth;

            // Uses the same unpadded year-month-day format as the destination picker.
            frmDate.setText(startYear + "-" + (startMonth + 1) + "-" + startDay);

        }
    }

    //DATEPICKER Ends
}
