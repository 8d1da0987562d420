/*
 * Parses a JSON reply listing trains between two stations with Gson and shows one card per train
 * in a RecyclerView. The constructor does all the parsing and inserts a single marker row named
 * "adplace" into the list. At bind time each row's name decides its card: either the train details
 * are filled in, or they are hidden and a native ad is requested into that card. The parsed reply
 * sits in a static field, so each new adapter replaces what the previous one stored. Tapping any
 * card opens the route screen for that row's train number.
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
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.ArrayList;
import java.util.List;

public class TrainBtnStationAdapter extends RecyclerView.Adapter<TrainBtnStationAdapter.MyViewHolder> {
    /**
     * Static, so every instance shares the most recently parsed reply and it stays referenced
     * after the adapter is gone; it is null after a parse failure.
     */
    public static Constants.TrainBtnStation trainList = null;
    private static final String TAG = TrainBtnStationAdapter.class.getSimpleName();
    Constants.TrainBtnStation trainBtnResp = new Constants.TrainBtnStation();
    String responseTrainList;
    Gson gson;
    private LayoutInflater inflater;
    private AlertDialog.Builder build;
    Context context;
    View view;
    private NativeAd nativeAd;
    Activity activity = null;
    Tracker t;
    ImageLoader imageLoader = null;

    EditText input;
    /**
     * Starts as an empty list, so if the constructor returns early the adapter reports zero rows
     * rather than failing in getItemCount.
     */
    List<Constants.DirectTrain> trainData = new ArrayList<>();

    public TrainBtnStationAdapter(String response, Activity activity) {
        imageLoader = SingleVolley.getInstance().getImageLoader();
        System.out.println("ImageLoader:" + imageLoader);
        responseTrainList = response;
        Log.d(TAG, "Response String" + responseTrainList);
        gson = new Gson();
        try {
            // Any exception from Gson, such as malformed JSON, is folded into null so the single
            // check below covers it.
            trainList = gson.fromJson(responseTrainList, Constants.TrainBtnStation.class);
        } catch (Exception e) {
            Log.d(TAG, " Parsed Info" + e);
            trainList = null;
        }
        // A reply that fails to parse, or an empty body (parsed to null), is a failed reply.
        if (trainList == null) {
            CommFunc.showToastMsg("Some network error, Please Try Again");
            return;
        }
        // The list is shared with the parsed object, not copied, so the marker inserted below also
        // appears in trainList.train_data.
        this.trainData = trainList.train_data;

        // Placeholder row where the native ad is shown
        Constants.DirectTrain td = new Constants.DirectTrain();
        // onBindViewHolder compares this name ignoring case, so any row whose name matches is
        // drawn as an ad slot.
        td.trainName = "adplace";
    // Ad slot placement: with one or two trains it goes first, e.g. [A,B] becomes [ad,A,B]; with
    // three or more it goes at index 2, e.g. [A,B,C] becomes [A,B,ad,C]. A null or empty list gets
    // no marker and only a toast.
    if (trainData == null || trainData.size() == 0) {
        CommFunc.showToastMsg("Train not available");
    } else if (trainData.size() == 1 || trainData.size() == 2) {
        trainData.add(0,td);
        }
        else if(trainData.size()>2) {
        trainData.add(2,td);
        }

        // Assigned last, so it stays null when parsing failed; the click handler and the ad
        // request both depend on it.
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and view fields are overwritten on every call with the newest parent's context
        // and inflated row.
        context = parent.getContext();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.trainbetweenstationlistitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The ad container starts hidden and is made visible only once an ad finishes loading.
        holder.adRLpnr.setVisibility(View.GONE);

        // A marker row hides the train details and starts a new ad load for this holder; each bind
        // of the marker issues another request.
        if (trainData.get(position).trainName.equalsIgnoreCase("adplace")) {
            holder.dataContainLL.setVisibility(View.GONE);
            showNativeAd(holder);
        } else {
            holder.adRLpnr.setVisibility(View.GONE);
            // For example a train named X with number 123 shows as "X (123)"; departure and
            // arrival follow the same pattern of station code then time in parentheses.
            holder.trainName.setText(trainData.get(position).trainName + " (" + trainData.get(position).trainNo + ")");
            holder.srcStation.setText(trainData.get(position).src);
            holder.dstStation.setText(trainData.get(position).dstn);
            holder.deptTime.setText(trainData.get(position).fromStnCode + "(" + trainData.get(position).depAtFromStn + ")");
            holder.arrTime.setText(trainData.get(position).toStnCode + "(" + trainData.get(position).arrAtToStn + ")");
            holder.travelTime.setText(trainData.get(position).travelTime);
            holder.trainType.setText(trainData.get(position).trainType);

            holder.runningDay.setText(trainData.get(position).runsFromStn);
    holder.runningDay.setTextColor(Color.parseColor("#4b9e2e"));
        }
        // The handler captures the position bound now and reads that row from trainData only when
        // tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommFunc.openTrainRoute(activity, trainData.get(position).trainNo);
            }
        });
        // A non-recyclable holder is not reused for another position, so ad views or train text
        // bound here do not carry over into a different row.
        holder.setIsRecyclable(false);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView trainName, srcStation, dstStation, deptTime, arrTime, trainType, travelTime, runningDay,socialtext,adtitle;
        TextView trainNum;
        Button addTrip,adact;
        CardView cardView;
        RoundedImageView adimage;
        LinearLayout sponcer;
        RelativeLayout adRLpnr;
        LinearLayout dataContainLL;

        public MyViewHolder(View convertView) {
            super(convertView);
            trainName = (TextView) convertView.findViewById(R.id.trainTV);
            srcStation = (TextView) convertView.findViewById(R.id.fromTV);
            dstStation = (TextView) convertView.findViewById(R.id.toTV);
            arrTime = (TextView) convertView.findViewById(R.id.arrTV);
            deptTime = (TextView) convertView.findViewById(R.id.deptTV);
            cardView = (CardView) convertView.findViewById(R.id.cardview);
            trainType = (TextView) convertView.findViewById(R.id.traintypeTV);
            travelTime = (TextView) convertView.findViewById(R.id.traveltimeTV);
            runningDay = (TextView) convertView.findViewById(R.id.runningday);
            adimage=(RoundedImageView)convertView.findViewById(R.id.adicon1);
            adact=(Button)convertView.findViewById(R.id.adaction);
            sponcer=(LinearLayout)convertView.findViewById(R.id.sponcer);
            socialtext=(TextView)convertView.findViewById(R.id.socialtext);
            adRLpnr=(RelativeLayout)convertView.findViewById(R.id.adcontainRL);
            dataContainLL = (LinearLayout)convertView.findViewById(R.id.trnbtnstn_LL);
            adtitle=(TextView)convertView.findViewById(R.id.adtitle);
        }
    }


    /**
     * Creates a new NativeAd on each call and stores it in the single shared field, so the latest
     * request replaces any earlier one. Loading is asynchronous: the holder passed in is filled
     * only when onAdLoaded runs, and until then its ad container stays hidden.
     */
    private void showNativeAd(final MyViewHolder holder) {
        nativeAd = new NativeAd(activity, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "error in loading"+adError.getErrorCode()+adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Because the field holds only the newest request, a load that completes for an
                // older request fails this check and its holder is left unfilled.
                if (ad != nativeAd) {
                    return;
                }
                    holder.adRLpnr.setVisibility(View.VISIBLE);
                    holder.adact.setVisibility(View.VISIBLE);
                 holder.sponcer.setVisibility(View.VISIBLE);
                holder.socialtext.setVisibility(View.VISIBLE);
                holder.adimage.setVisibility(View.VISIBLE);
                holder.adtitle.setVisibility(View.VISIBLE);
                String adTitle = nativeAd.getAdTitle();
                nativeAd.getAdCoverImage();
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                String adSubtitle = nativeAd.getAdSocialContext();
                String adCallToAction = nativeAd.getAdCallToAction();
                String adBody = nativeAd.getAdBody();
                nativeAd.getAdStarRating();
                Log.i(TAG,"ad details"+adTitle+adSubtitle+adCallToAction+adBody);
             // The icon image is fetched by URL through the shared Volley ImageLoader obtained in
             // the constructor.
             holder.adimage.setImageUrl(adIcon.getUrl(),imageLoader);
                holder.adtitle.setText(adTitle);
                holder.adact.setText(adCallToAction);
                holder.socialtext.setText(adBody);
                // The ad-choices view goes into the sponsor layout, and registering the whole ad
                // container lets the ad library handle taps on it.
                AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                holder.sponcer.addView(adChoicesView);
                nativeAd.registerViewForInteraction(holder.adRLpnr);
                Log.i(TAG,"loading"+ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "ad clicked" + ad);
            }
        });
        nativeAd.loadAd();
    }






    /**
     * Ids are simply positions, so they change whenever the marker row shifts rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int location) {
        return trainData.get(location);
    }

    /**
     * trainData is null when the reply carried no train_data, which counts as zero rows.
     */
    @Override
    public int getItemCount() {

        return (trainData == null)? 0:trainData.size();
    }

}
