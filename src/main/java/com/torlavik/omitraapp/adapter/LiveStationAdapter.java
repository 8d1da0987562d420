/*
 * Turns a live-station JSON reply into a list of trains, with one placeholder entry where a
 * Facebook native ad is shown. The constructor parses the reply with Gson into the static
 * trainList, takes its train_data list and inserts the placeholder. onBindViewHolder then either
 * fills a train row, with scheduled times, delays and an Add Trip button, or starts loading an ad
 * into the placeholder row. Any row's card opens the train route for that entry's number. Add Trip
 * stores the train number and today's date in preferences and starts a "newtrip" PNR status
 * request.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVPnrStatus;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveStationAdapter  extends RecyclerView.Adapter<LiveStationAdapter.MyViewHolder> {

    private static final String TAG = LiveStationAdapter.class.getSimpleName();
    private Activity activity = null;
    /**
     * Static, so it is shared by every instance and replaced by each new adapter's parse. It is
     * null after a failed parse.
     */
    public static Constants.LiveStation trainList;
    private AlertDialog.Builder build;
    EditText input;
    private LayoutInflater inflater;
    private NativeAd nativeAd;

    /**
     * Starts as an empty list, so an adapter whose reply failed to parse reports zero items.
     */
    List<Constants.allTrains> trainData = new ArrayList<>();
    Context context;
    View view;
    /**
     * Volley image loader used to fetch the ad icon into a RoundedImageView.
     */
    ImageLoader imageLoader = SingleVolley.getInstance().getImageLoader();

    String responseTrainList;
    Gson gson;
    Tracker t;
    public LiveStationAdapter(String responseList, Activity act) {
        System.out.println("ImageLoader:"+imageLoader);
        this.responseTrainList = responseList;
        Log.d(TAG, "Response String" + responseList);
        gson = new Gson();
        this.activity = act;
        try {
            // Any parse exception is logged and treated like a null result.
            trainList = gson.fromJson(responseList, Constants.LiveStation.class);
        } catch (Exception e) {
            Log.d(TAG, " Parsed Info" + e);
            trainList = null;
        }
        // A reply that fails to parse, or an empty body (parsed to null), is a failed reply.
        if (trainList == null) {
            CommFunc.showToastMsg("Some network error, Please Try Again");
            return;
        }
        // Refers to the same list object as trainList.train_data, so inserting the placeholder
        // also changes the parsed data.
        trainData = trainList.train_data;
        // Placeholder entry where a native ad is shown
        Constants.allTrains obj= new Constants.allTrains();
        obj.trainName="adplace";
        // A null or empty list only shows a message; getItemCount returns 0 in both cases.
        if(trainData == null || trainData.size() == 0){
            CommFunc.showToastMsg("Train not available");

        }
        else if(trainData.size() == 1 || trainData.size() == 2){
            // With one or two trains the ad goes first. With more it goes to index 2, so five
            // trains become six rows with the ad as the third.
            trainData.add(0,obj);
        }
        else if(trainData.size() > 2){
            trainData.add(2,obj);
        }
    }

    class MyViewHolder  extends RecyclerView.ViewHolder
    {
        TextView trainNum,arrDelay,exptArr,schArr,schDept,deptDelay,exptDept,trainName;
        CardView cardView;
        Button addTrip;
        RoundedImageView adimage;
        Button adact;
        LinearLayout sponcer,dataContainLL;
        TextView socialtext;
        RelativeLayout adRLpnr;
        TextView adtitle;
        public MyViewHolder(View itemView) {
            super(itemView);

            trainNum    =   (TextView) itemView.findViewById(R.id.trainnumTV);
            arrDelay   =   (TextView) itemView.findViewById(R.id.arrDelay);
            schArr =   (TextView) itemView.findViewById(R.id.schArr);
            schDept      =   (TextView) itemView.findViewById(R.id.schDept);
            deptDelay         =(TextView) itemView.findViewById(R.id.deptDelay);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            addTrip = (Button) itemView.findViewById(R.id.adtrip);
            adimage = (RoundedImageView) itemView.findViewById(R.id.adicon1);
            adact = (Button) itemView.findViewById(R.id.adaction);
            sponcer = (LinearLayout) itemView.findViewById(R.id.sponcer);
            socialtext = (TextView) itemView.findViewById(R.id.socialtext);
            adRLpnr = (RelativeLayout) itemView.findViewById(R.id.adcontainRL);
            dataContainLL = (LinearLayout) itemView.findViewById(R.id.livestn_LL);
            adtitle = (TextView) itemView.findViewById(R.id.adtitle);
        }
    }

    @Override
    public LiveStationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        view = (LayoutInflater.from(context)).inflate(R.layout.livestationlistitem, parent, false);

        // Taken here because Add Trip clicks use it, and holders are always created before they
        // are bound.
        t = ((OMitraApplication) context.getApplicationContext()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);

        MyViewHolder holder = new LiveStationAdapter.MyViewHolder(view);
        return holder;

    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A helper rather than an override, as RecyclerView.Adapter has no getItem. It indexes
     * trainData, placeholder included.
     */
    public Object getItem(int location) {
        return trainData.get(location);
    }

    @Override
    public void onBindViewHolder(final LiveStationAdapter.MyViewHolder holder, final int position) {
        // The ad container stays hidden until an ad has loaded, so a failed load leaves the
        // placeholder row empty.
        holder.adRLpnr.setVisibility(View.GONE);
        // Rows are told apart by the reserved train name set in the constructor, compared
        // case-insensitively. Placeholder rows hide the train data and load an ad instead.
        if(trainData.get(position).trainName.equalsIgnoreCase("adplace")) {
            holder.dataContainLL.setVisibility(View.GONE);
            showNativeAd(holder);
        }
        else {
            holder.adRLpnr.setVisibility(View.GONE);
            holder.trainNum.setText("("+trainData.get(position).trainNo+") "+trainData.get(position).trainName);
            holder.schArr.setText(trainData.get(position).schArr);
            holder.schDept.setText(trainData.get(position).schDep);
            // A delay of "RIGHT TIME", in any case, is shown as is in the first colour. Anything
            // else is shown in red with " delay" appended, so a value X appears as "X delay".
            if(trainData.get(position).delayArr.equalsIgnoreCase("RIGHT TIME"))
            {
                holder.arrDelay.setTextColor(Color.parseColor("#4b9e2e"));
                holder.arrDelay.setText(trainData.get(position).delayArr);
            }
            else {
                holder.arrDelay.setText(trainData.get(position).delayArr + " delay");

                holder.arrDelay.setTextColor(Color.RED);
            }
            if(trainData.get(position).delayDep.equalsIgnoreCase("RIGHT TIME"))
            {
                holder.deptDelay.setTextColor(Color.parseColor("#4b9e2e"));
                holder.deptDelay.setText(trainData.get(position).delayDep);
            }

            else {
                holder.deptDelay.setText(trainData.get(position).delayDep + " delay");
                holder.deptDelay.setTextColor(Color.RED);
            }
            holder.addTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    t.send(new HitBuilders.EventBuilder().setCategory("Live Station  ").setLabel("Add Trip").build());
                    // The trip's train number and the current date, formatted as year-month-day,
                    // are saved before the request is made.
                    CommPref.setTripTrainnum(trainData.get(position).trainNo);
                    Calendar.getInstance();
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                    Date now = new Date();
                    CommPref.setTripDate(sdfDate.format(now));
                    // The progress indicator is started before the PNR request, which is sent with
                    // an empty PNR and the "newtrip" tag.
                    CommFunc.StartProgressBar("Please Wait! getting details..", activity);
                    SVPnrStatus.getPnrStatus("newtrip", CommFunc.getUID(), "", activity, false, null, "");
                }
            });
        }
        // Set on every row, the ad placeholder included, and opens the route for that entry's
        // train number.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommFunc.openTrainRoute(activity, trainData.get(position).trainNo);
            }
        });
        // Holders are never reused. A holder whose data container was hidden for an ad, or that a
        // pending ad load still writes into, therefore never turns up as a train row.
        holder.setIsRecyclable(false);
    }


    @Override
    public int getItemCount() {
        return trainData == null ? 0 :  trainData.size();

    }

    //for dynamic addition of ad
    private void showNativeAd(final LiveStationAdapter.MyViewHolder holder) {
        // A new ad object is made on every bind of a placeholder row and replaces the field, so
        // only the latest request is kept.
        this.nativeAd = new NativeAd(activity, "YOUR_FB_PLACEMENT_ID");

        nativeAd.setAdListener(new AdListener() {
            // On error only a log entry is written, so the ad container stays hidden.
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.i(TAG, "error in loading" + error.getErrorCode() + error.getErrorMessage());

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.i(TAG, "in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the ad currently held in the field fills the row; a response for an ad that
                // a later bind replaced is ignored.
                if (ad == nativeAd) {
                    holder.adRLpnr.setVisibility(View.VISIBLE);
                    holder.adact.setVisibility(View.VISIBLE);
                    holder.sponcer.setVisibility(View.VISIBLE);
                    holder.socialtext.setVisibility(View.VISIBLE);
                    holder.adimage.setVisibility(View.VISIBLE);
                    holder.adtitle.setVisibility(View.VISIBLE);

                    String titleForAd = nativeAd.getAdTitle();
                    nativeAd.getAdCoverImage();
                    NativeAd.Image iconForAd = nativeAd.getAdIcon();

                    String socialContextForAd = nativeAd.getAdSocialContext();
                    String titleForAdButton = nativeAd.getAdCallToAction();
                    String textForAdBody = nativeAd.getAdBody();
                    nativeAd.getAdStarRating();
                    Log.i(TAG, "ad details" + titleForAd + socialContextForAd + titleForAdButton + textForAdBody);

                    // The icon is fetched through Volley's image loader. The body text goes into
                    // socialtext and the call to action labels the button.
                    holder.adimage.setImageUrl(iconForAd.getUrl(), imageLoader);
                    holder.adtitle.setText(titleForAd);
                    holder.adact.setText(titleForAdButton);
                    holder.socialtext.setText(textForAdBody);

                    // An AdChoices view is added to the sponsor container each time an ad loads
                    // into this holder.
                    AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    holder.sponcer.addView(adChoicesView);

                    // Makes the whole ad container clickable and forwards clicks to Facebook
                    nativeAd.registerViewForInteraction(holder.adRLpnr);

                    Log.i(TAG, "loading" + ad);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

                Log.i(TAG, "ad clicked" + ad);
            }
        });
        // Loading is asynchronous; the listener fills the holder when a result arrives.
        nativeAd.loadAd();
    }
}
