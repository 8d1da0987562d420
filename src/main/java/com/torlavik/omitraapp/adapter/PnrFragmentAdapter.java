/*
 * Shows one card per string in the caller's PNR list. An entry equal to "adplace", ignoring case,
 * is an ad slot: the card widgets are hidden and a native ad load starts. For every other entry,
 * onBindViewHolder reads the stored details and status for that PNR from local database helpers.
 * It then decides whether the journey is past ("old") or still needs a status ("retry"), formats
 * the journey date, and shows the co-passenger count. Tapping a card may ask for the chat room
 * group of the booking's train, and then hands the tap to the fragment's OnItemTouchListener.
 * pnrStatus and the database helpers are fields that every bind replaces, and the click handlers
 * read them later.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DBBCastMsg;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.db.DbPassengers;
import com.torlavik.omitraapp.fragments.PnrFragment;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVChatRoomGroupId;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PnrFragmentAdapter extends RecyclerView.Adapter<PnrFragmentAdapter.MyViewHolder> {

    public static String TAG = PnrFragmentAdapter.class.getName();
    private NativeAd nativeAd;
    ArrayList<String> pnrNum;
    Constants.PNRStatusResponse pnrStatus;
    Context context;
    /**
     * Captured once when the adapter is built. Every bind compares journey dates against this
     * instant, so a journey only turns "old" for an adapter created after its date has passed.
     */
    long currentTime = System.currentTimeMillis();
    /**
     * Shared across binds. When a row's date fails to parse, the value left by the previous bind,
     * or 0 at first, is used in that row's old-or-current test.
     */
    long timeInMilliseconds = 0;
    ImageLoader imageLoader;
    String currPnr;
    private Activity activity;
    private LayoutInflater inflater;
    private AlertDialog.Builder build;
    private PnrFragment.OnItemTouchListener onItemTouchListener;
    DbHelperPNRTable db;
    DbPassengers dbPass;
    DBBCastMsg dbBcast;
    EditText input;
    OMitraApplication omtApp;


    /**
     * The list reference is stored, not copied, so the caller's later edits to it show up in
     * getItemCount and in the taps.
     */
    public PnrFragmentAdapter(final Activity activity, ArrayList<String> pnrNum, PnrFragment.OnItemTouchListener onItemTouchListener
    ) {

        this.activity = activity;
        this.pnrNum = pnrNum;
        this.onItemTouchListener = onItemTouchListener;
        imageLoader = SingleVolley.getInstance().getImageLoader();// Volley ImageLoader

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Infate the layout
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pnr_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // New helper instances are stored in fields on every bind, so the click listener's later
        // db calls go through the helper from the latest bind. dbPnr is local and captured by this
        // row's listener.
        db = new DbHelperPNRTable();
        dbPass = new DbPassengers();
        dbBcast = new DBBCastMsg();
        final String pnrNo = pnrNum.get(position);
        pnrStatus = new Constants.PNRStatusResponse();
        final DbHelperPNRTable dbPnr = new DbHelperPNRTable();
         /*
       start by making visibility visible in case it was set to invisibile
        */

        holder.copass.setVisibility(View.VISIBLE);
        holder.copass1.setVisibility(View.VISIBLE);

        // an "adplace" entry is a slot for a native ad instead of a PNR card
        if (pnrNo.equalsIgnoreCase("adplace")) {

            holder.cardView.setVisibility(View.GONE);
            holder.msgcoyatriLL.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.trainInfo.setVisibility(View.GONE);
            holder.trainName.setVisibility(View.INVISIBLE);
            holder.pnr.setVisibility(View.GONE);
            holder.currentStatus.setVisibility(View.GONE);
            holder.old.setVisibility(View.INVISIBLE);
            // A new ad request starts each time an ad slot is bound, which is on every bind,
            // because rows are not recycled.
            showNativeAd(holder);
        } else {
            holder.msgcoyatriLL.setVisibility(View.VISIBLE);
            holder.pnr.setVisibility(View.VISIBLE);
            Log.i("OMT_DEBUG", " PNR No" + pnrNo);
            holder.pnr.setText(pnrNo);


            // The details map is read for the keys pnr_status, doj, train_name and train_no. When
            // it is null, the card shows only the PNR number and gets no click listener.
            HashMap<String, String> hm = db.getPnrDetails(pnrNo);

            holder.trainInfo.setVisibility(View.VISIBLE);
            holder.trainName.setVisibility(View.INVISIBLE);
            holder.date.setVisibility(View.VISIBLE);


            holder.currentStatus.setVisibility(View.VISIBLE);
            holder.old.setVisibility(View.VISIBLE);
            if (hm != null) {
                if (hm.get("pnr_status") != null) {
                    final Gson gson = new Gson();
                    try {
                        // Parse errors are ignored here. pnrStatus then keeps the object made
                        // earlier in this bind, and the check below decides what to show.
                        pnrStatus = gson.fromJson(dbPnr.getPnrStatus(pnrNo), Constants.PNRStatusResponse.class);

                    } catch (Exception e) {
                    }
                    // A status that fails to parse, parses to null or lacks its stations hides the
                    // seek bar, the status and the station codes, and shows "retry".
                    if (pnrStatus != null && pnrStatus.pnr_status != null && pnrStatus.pnr_status.from_station != null
                            && pnrStatus.pnr_status.to_station != null) {
                        holder.currentStatus.setText(CommFunc.getSeatStatus(pnrStatus.pnr_status));
                        holder.srcCode.setVisibility(View.VISIBLE);
                        holder.destCode.setVisibility(View.VISIBLE);
                        holder.srcCode.setText(pnrStatus.pnr_status.from_station.code);
                        holder.destCode.setText(pnrStatus.pnr_status.to_station.code);
                    } else {
                        holder.seekBar.setVisibility(View.GONE);
                        holder.currentStatus.setVisibility(View.GONE);
                        holder.srcCode.setVisibility(View.GONE);
                        holder.destCode.setVisibility(View.GONE);
                        holder.old.setText("retry");
                    }

                } else {
                    // With no stored status the status text is hidden, but the station codes and
                    // seek bar keep their layout state.
                    holder.currentStatus.setVisibility(View.GONE);
                }

                if (hm.get("doj") != null) {
                    String input_date = hm.get("doj");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {

                        // getDoe receives both the PNR and the stored doj, and must return a
                        // yyyy-MM-dd string for this parse. The millis it yields drive the old
                        // test below.
                        timeInMilliseconds = sdf.parse(CommFunc.getDoe(pnrNo,input_date)).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // The test is strictly later: if the date parses to T and currentTime is T+1,
                    // the card is old; if currentTime equals T, it is not. Old cards get the "old"
                    // label, the co-passenger views hidden, thin fonts for the codes, and a white
                    // background with alpha 0x30.
                    if (currentTime > timeInMilliseconds) {
                        holder.old.setVisibility(View.VISIBLE);
                        holder.old.setText("old");
                        holder.copass.setVisibility(View.GONE);
                        holder.copass1.setVisibility(View.GONE);
                        holder.srcCode.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                        holder.destCode.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#30FFFFFF"));

                    } else {

                        holder.old.setVisibility(View.GONE);

                    }
                    SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
                    Date dat = null;
                    try {
                        dat = sdfSource.parse(input_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The stored yyyy-MM-dd date is shown as "dd MMM,yy", using the default
                    // locale's month names.
                    SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMM,yy");
                    String formattedDate = sdfDestination.format(dat);
                    holder.date.setText(formattedDate);
                    String jid = db.getJidFromPnr(pnrNo);

                    // Co-passengers are counted by the jid linked to this PNR. A positive count is
                    // shown with a leading space, and zero hides both the count and its icon.
                    int count = dbPass.getCount(jid);
                    if (count > 0) {
                        holder.copass.setText(" " + count);
                        holder.copass.setVisibility(View.VISIBLE);
                        holder.copass1.setVisibility(View.VISIBLE);
                    } else {
                        holder.copass.setVisibility(View.GONE);
                        holder.copass1.setVisibility(View.GONE);
                    }

                    int mbcast = dbBcast.getCount(jid);

                } else {

                    // A card without a journey date cannot be judged old or current, so it gets
                    // the "retry" label and the same faded look as an old card.
                    holder.date.setVisibility(View.GONE);
                    holder.copass.setVisibility(View.GONE);
                    holder.copass1.setVisibility(View.GONE);
                    holder.old.setVisibility(View.VISIBLE);
                    holder.old.setText("retry");
                    holder.srcCode.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    holder.destCode.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#30FFFFFF"));
                }

                // This block runs after the date block, so its co-passenger visibility wins, even
                // over the hiding done for an old journey. trainInfo gets the train number;
                // trainName gets the name but stays INVISIBLE.
                if (hm.get("train_name") != null) {
                    holder.trainInfo.setText(hm.get("train_no"));
                    holder.trainName.setText(hm.get("train_name"));
                    String jid = db.getJidFromPnr(pnrNo);
                    int count = dbPass.getCount(jid);
                    if (count > 0) {
                        holder.copass.setText(" " + count);
                        holder.copass.setVisibility(View.VISIBLE);
                        holder.copass1.setVisibility(View.VISIBLE);
                    } else {
                        holder.copass.setVisibility(View.GONE);
                        holder.copass1.setVisibility(View.GONE);
                    }
                    int mbcast = dbBcast.getCount(jid);

                } else {
                    holder.trainInfo.setVisibility(View.GONE);
                    holder.trainName.setVisibility(View.INVISIBLE);
                    holder.copass.setVisibility(View.GONE);
                    holder.copass1.setVisibility(View.GONE);

                }

                // The tap reads the PNR at this position from the list when the tap happens, but
                // parses the status of pnrNo, the PNR captured at bind time. The result goes into
                // the shared pnrStatus field.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pnr = pnrNum.get(position);

                        HashMap<String, String> hm = db.getPnrDetails(pnr);

                        if (hm != null) {

                            if (hm.get("pnr_status") != null) {

                                final Gson gson = new Gson();
                                try {
                                    pnrStatus = gson.fromJson(dbPnr.getPnrStatus(pnrNo), Constants.PNRStatusResponse.class);

                                } catch (Exception e) {
                                }

                                if (pnrStatus != null) {

                                    if (pnrStatus != null && pnrStatus != null) {
                                        if (pnrStatus.pnr_status != null && pnrStatus.pnr_status.train_num != null) {
                                            // A chat room group is only requested when the stored
                                            // status parses and carries a train number.
                                            SVChatRoomGroupId.getChatRoomGroupId(activity,
                                                    "train", pnrStatus.pnr_status.train_num, "Same Train", "GetGroupId");

                                        }
                                    }

                                }
                            }

                        }

                        // The tap always reaches the fragment's listener, whether or not a group
                        // request was made.
                        onItemTouchListener.onCardViewTap(v, position);
                    }
                });

            }

        }
        holder.setIsRecyclable(false);


    }

    /**
     * Each call replaces the nativeAd field with a fresh ad and starts loading it. The holder is
     * not touched here.
     */
    private void showNativeAd(final MyViewHolder holder) {
        nativeAd = new NativeAd(activity, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                Log.i(TAG, "error in loading" + error.getErrorCode() + error.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the most recent request is handled, because any earlier ad that finishes
                // loading no longer matches the field. The loaded ad's texts are read and logged,
                // and an AdChoicesView is built for it.
                if (ad == nativeAd) {

                    String adCallToAction = null;
                    String adSocialContext = null;
                    String adTitle = nativeAd.getAdTitle();
                    String adChoicesIconUrl = null;


                    nativeAd.getAdCoverImage();
                    nativeAd.getAdIcon();
                    adSocialContext = nativeAd.getAdSocialContext();

                    adCallToAction = nativeAd.getAdCallToAction();
                    String adBody = nativeAd.getAdBody();
                    adChoicesIconUrl = nativeAd.getAdChoicesIcon().getUrl();
                    nativeAd.getAdStarRating();


                    Log.i(TAG, "ad details" + adTitle + adSocialContext + adCallToAction + adBody);

                    AdChoicesView choicesView = new AdChoicesView(activity, nativeAd, true);

                    Log.i(TAG, "loading" + ad);

                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "ad clicked" + ad);
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public int getItemCount() {
        // Ad slots count as items, because they are entries in the same list.
        return pnrNum.size();
    }

    public Object getItem(int location) {
        return pnrNum.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not tied to a PNR.
        return position;
    }

    /**
     * Downloads an image from the first URL passed to execute and decodes it on a background
     * thread, then sets it on the ImageView on the UI thread. On any failure it logs and sets a
     * null bitmap.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }




    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView pnr;
        TextView date;
        TextView srcCode, srcStation;
        TextView destStation;
        TextView destCode;
        TextView trainInfo;
        TextView trainName;
        TextView journey;
        TextView arrDate;
        SeekBar seekBar;
        ImageView copass1;
        TextView copass, currentStatus, old;
        RelativeLayout adRLpnr;
        LinearLayout pnrDataLL, msgcoyatriLL;
        TextView testPnr;
        Switch liveupdateswitch, wakeup;
        CardView cardView;
        Spinner spinner;
        ImageView foodbooking, mess1;
        TextView mess;

        public MyViewHolder(View itemView) {
            super(itemView);
            pnr = (TextView) itemView.findViewById(R.id.textPNR);
            date = (TextView) itemView.findViewById(R.id.textDate);
            srcCode = (TextView) itemView.findViewById(R.id.srccode);
            srcStation = (TextView) itemView.findViewById(R.id.srcstn);
            destStation = (TextView) itemView.findViewById(R.id.deststn);
            destCode = (TextView) itemView.findViewById(R.id.destcode);

            trainInfo = (TextView) itemView.findViewById(R.id.textTrain);
            trainName = (TextView) itemView.findViewById(R.id.textrainname);
            seekBar = (SeekBar) itemView.findViewById(R.id.seekBar1);
            // copass1 is the icon beside the copass count, and the bind code shows or hides the
            // two together.
            copass1 = (ImageView) itemView.findViewById(R.id.textCopass);
            copass = (TextView) itemView.findViewById(R.id.coyatri);
            currentStatus = (TextView) itemView.findViewById(R.id.textCurrentStatus);
            old = (TextView) itemView.findViewById(R.id.textOld);
            adRLpnr = (RelativeLayout) itemView.findViewById(R.id.adcontainRL);

            msgcoyatriLL = (LinearLayout) itemView.findViewById(R.id.linearLayout2);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

        }

    }

}
