/*
 * Turns a JSON reply of current trains into a list and shows each train as a card in a
 * RecyclerView, with one native-ad row spliced into the list. The constructor parses the reply
 * with Gson, keeps the parsed object in a static field and inserts a marker item whose train_name
 * is "adplace". onCreateViewHolder inflates one shared layout for every row. onBindViewHolder
 * checks for the marker name: it either hides the train section and requests a native ad, or fills
 * in the train fields and seat-class badges. The adapter must be built with the reply before
 * RecyclerView asks for counts or binds rows.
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
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.ArrayList;
import java.util.List;

public class CurrentBookingAdapter extends RecyclerView.Adapter<CurrentBookingAdapter.MyViewHolder> {
    private static final String TAG = CurrentBookingAdapter.class.getSimpleName();
    private Activity activity = null;
    private LayoutInflater inflater;
    Context context;
    View view;
    /**
     * This field is static, so every instance shares the last parsed reply and code outside the
     * class can read it. Each constructor call overwrites it, and it becomes null when parsing
     * throws.
     */
    public static Constants.CurrentBooking trainList;
    /**
     * These are the rows in display order: the reply's train list with the ad marker inserted. The
     * list starts empty so that counting and binding still work when the constructor returns
     * early.
     */
    List<Constants.CurrentTrainList> trainData = new ArrayList<>();
    /**
     * Taken once per adapter from the Volley singleton and used only to load the ad icon URL into
     * the rounded image view.
     */
    ImageLoader imageLoader = SingleVolley.getInstance().getImageLoader();
    String responseTrainList;
    Gson gson;
    private AlertDialog.Builder build;
    EditText input;
    /**
     * Holds the most recently requested native ad. Each bind of an ad row replaces it, and the
     * load callback compares the loaded ad against it.
     */
    private NativeAd nativeAd;
    public CurrentBookingAdapter(String responseList, Activity act) {
        System.out.println("ImageLoader:" + imageLoader);
        responseTrainList = responseList;
        Log.d(TAG,"Response String"+ responseList);
        gson = new Gson();
        activity = act;
        try {
            // Gson maps the reply onto Constants.CurrentBooking. An exception from malformed JSON
            // is caught, logged and turned into a null result.
            trainList = gson.fromJson(responseList, Constants.CurrentBooking.class);
        } catch (Exception e){
            Log.d(TAG," Parsed Info"+ e);
            trainList = null;
        }
        // A reply that fails to parse, an empty body (parsed to null) and a reply without output
        // count as a failed reply. trainData is then still the empty list from the field
        // initializer, so the adapter shows no rows.
        if (trainList == null || trainList.output == null) {
            CommFunc.showToastMsg("Some network error, Please Try Again");
            return;
        }
        // The adapter keeps the parsed list itself, not a copy, so the marker inserted below also
        // appears in trainList.output.train_list.
        trainData = trainList.output.train_list;
        //add dummy class for add place
        Constants.CurrentTrainList obj = new Constants.CurrentTrainList();
        // Binding recognises the ad row only by this name, compared without regard to case.
        obj.train_name="adplace";
        // A null or empty list only shows a toast and gets no marker. A null list leaves trainData
        // null, which getItemCount reports as zero rows.
        if (trainData == null || trainData.size() == 0) {
            CommFunc.showToastMsg("Train Not Available !");
        } else if (trainData.size()==1 || trainData.size()==2) {
            trainData.add(0,obj);
        } else if (trainData.size() > 2) {
            trainData.add(2,obj);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is read from the parent on each call and kept in the field. The inflater
        // obtained on the next line is a local that shadows the field of the same name.
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row uses the same layout, which holds both the train section and the ad container.
        // Passing attachToRoot as false leaves attaching the row to RecyclerView.
        view = inflater.inflate(R.layout.currentbookinglistitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The ad container starts hidden on every bind and is shown only from the ad load
        // callback.
        holder.adRLpnr.setVisibility(View.GONE);
        // Every row needs a non-null train_name, because equalsIgnoreCase is called on it. For the
        // marker row the train section is hidden and a fresh ad request is started for this
        // holder.
        if(trainData.get(position).train_name.equalsIgnoreCase("adplace")){
            holder.dataContainLL.setVisibility(View.GONE);
            showNativeAd(holder);
        } else {
            holder.adRLpnr.setVisibility(View.GONE);
            holder.trainNum.setText(trainData.get(position).train_no);
            holder.trainName.setText(trainData.get(position).train_name);
            holder.from.setText(trainData.get(position).source);
            holder.to.setText(trainData.get(position).destination);
            // Each seat-class value follows the same three cases. Null or "0" shows "0" on the
            // no-seat background; "-" shows a dash on the dot background; any other string, such
            // as "45", is shown as given on the available background. The text is white in every
            // case.
            if (trainData.get(position).LS == null || (trainData.get(position).LS != null && trainData.get(position).LS.equalsIgnoreCase("0"))) {
                holder.slTV.setText("0");
                holder.slTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.slTV.setBackgroundResource(R.drawable.noseatroundtext);
            } else if(trainData.get(position).LS.equalsIgnoreCase("-")){
                holder.slTV.setText("-");
                holder.slTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.slTV.setBackgroundResource(R.drawable.dotbackground);
            }else {
                holder.slTV.setBackgroundResource(R.drawable.availroundtext);
                holder.slTV.setTextColor(Color.parseColor("#ffffff"));
                holder.slTV.setText(trainData.get(position).LS);
            }

            // A1 goes into ac1TV by the same three cases.
            if (trainData.get(position).A1 == null || (trainData.get(position).A1 != null && trainData.get(position).A1.equalsIgnoreCase("0"))) {
                holder.ac1TV.setText("0");
                holder.ac1TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac1TV.setBackgroundResource(R.drawable.noseatroundtext);
            } else if(trainData.get(position).A1.equalsIgnoreCase("-")){
                holder.ac1TV.setText("-");
                holder.ac1TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac1TV.setBackgroundResource(R.drawable.dotbackground);
            }else {
                holder.ac1TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac1TV.setBackgroundResource(R.drawable.availroundtext);
                holder.ac1TV.setText(trainData.get(position).A1);
            }
            // A2 goes into ac2TV by the same three cases.
            if (trainData.get(position).A2 == null || (trainData.get(position).A2 != null && trainData.get(position).A2.equalsIgnoreCase("0"))) {
                holder.ac2TV.setText("0");
                holder.ac2TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac2TV.setBackgroundResource(R.drawable.noseatroundtext);
            } else if(trainData.get(position).A2.equalsIgnoreCase("-")){
                holder.ac2TV.setText("-");
                holder.ac2TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac2TV.setBackgroundResource(R.drawable.dotbackground);
            }else {
                holder.ac2TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac2TV.setBackgroundResource(R.drawable.availroundtext);
                holder.ac2TV.setText(trainData.get(position).A2);
            }
            // A3 goes into ac3TV by the same three cases.
            if (trainData.get(position).A3 == null || (trainData.get(position).A3 != null && trainData.get(position).A3.equalsIgnoreCase("0"))) {
                holder.ac3TV.setText("0");
                holder.ac3TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac3TV.setBackgroundResource(R.drawable.noseatroundtext);
            } else if(trainData.get(position).A3.equalsIgnoreCase("-")){
                holder.ac3TV.setText("-");
                holder.ac3TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac3TV.setBackgroundResource(R.drawable.dotbackground);
            }else {
                holder.ac3TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ac3TV.setBackgroundResource(R.drawable.availroundtext);
                holder.ac3TV.setText(trainData.get(position).A3);
            }
            // CF goes into fcTV by the same three cases.
            if (trainData.get(position).CF == null || (trainData.get(position).CF != null && trainData.get(position).CF.equalsIgnoreCase("0"))) {
                holder.fcTV.setText("0");
                holder.fcTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.fcTV.setBackgroundResource(R.drawable.noseatroundtext);
            } else if(trainData.get(position).CF.equalsIgnoreCase("-")){
                holder.fcTV.setText("-");
                holder.fcTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.fcTV.setBackgroundResource(R.drawable.dotbackground);
            }else {
                holder.fcTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.fcTV.setBackgroundResource(R.drawable.availroundtext);
                holder.fcTV.setText(trainData.get(position).CF);
            }
            // CC goes into ccTV by the same three cases.
            if (trainData.get(position).CC == null || (trainData.get(position).CC != null && trainData.get(position).CC.equalsIgnoreCase("0"))) {
                holder.ccTV.setText("0");
                holder.ccTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ccTV.setBackgroundResource(R.drawable.noseatroundtext);
            } else if(trainData.get(position).CC.equalsIgnoreCase("-")){
                holder.ccTV.setText("-");
                holder.ccTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ccTV.setBackgroundResource(R.drawable.dotbackground);
            }else {
                holder.ccTV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.ccTV.setBackgroundResource(R.drawable.availroundtext);
                holder.ccTV.setText(trainData.get(position).CC);
            }
            // E3 goes into e3TV by the same three cases.
            if (trainData.get(position).E3 == null || (trainData.get(position).E3 != null && trainData.get(position).E3.equalsIgnoreCase("0"))) {
                holder.e3TV.setText("0");
                holder.e3TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.e3TV.setBackgroundResource(R.drawable.noseatroundtext);
            } else if(trainData.get(position).E3.equalsIgnoreCase("-")){
                holder.e3TV.setText("-");
                holder.e3TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.e3TV.setBackgroundResource(R.drawable.dotbackground);
            }else{
                holder.e3TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.e3TV.setBackgroundResource(R.drawable.availroundtext);
                holder.e3TV.setText(trainData.get(position).E3);
            }
            // S2 goes into s2TV by the same three cases. Here the colour and background are set
            // before the text, which gives the same result.
            if (trainData.get(position).S2 == null || (trainData.get(position).S2 != null && trainData.get(position).S2.equalsIgnoreCase("0"))) {
                holder.s2TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.s2TV.setBackgroundResource(R.drawable.noseatroundtext);
                holder.s2TV.setText("0");
            } else if(trainData.get(position).S2.equalsIgnoreCase("-")){
                holder.s2TV.setText("-");
                holder.s2TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.s2TV.setBackgroundResource(R.drawable.dotbackground);
            }else {
                holder.s2TV.setTextColor(Color.parseColor("#FFFFFF"));
                holder.s2TV.setBackgroundResource(R.drawable.availroundtext);
                holder.s2TV.setText(trainData.get(position).S2);
            }
            // The departure time from the source is shown as the raw string from the reply.
            holder.deptTime.setText(trainData.get(position).dept_time_from_source);
        }

        // A listener is attached to every row, ad rows included. It looks the row up in trainData
        // when clicked and passes that row's train_no to CommFunc.openTrainRoute.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommFunc.openTrainRoute(activity, trainData.get(position).train_no);
            }
        });
        // A holder that is not recyclable is never reused for another position. This keeps the
        // views set here with this row, including an ad that finishes loading later and the
        // AdChoicesView added to it.
        holder.setIsRecyclable(false);
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    /**
     * Returns the raw row object, which can be the ad marker. RecyclerView.Adapter does not call
     * this method.
     */
    public Object getItem(int location) {
        return trainData.get(location);
    }

    @Override
    public int getItemCount() {
        // Guards against the null list left when the reply had no train list.
        return trainData == null ? 0 : trainData.size();
    }


    /**
     * Looks up every view of the row layout once, so binding and the ad callback can set them
     * directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView trainNum, trainName;
        TextView to, from, deptTime;
        TextView slTV, ac1TV, ac2TV, ac3TV, fcTV, ccTV, s2TV, e3TV;
        Button addTrip;
        RoundedImageView adimage;
        Button adact;
        LinearLayout sponcer;
        TextView socialtext;
        RelativeLayout adRLpnr;
        LinearLayout dataContainLL;
        TextView adtitle;
        CardView cardView;

        /**
         * Each lookup runs against the inflated row, so a view missing from the layout leaves its
         * field null.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            trainNum = (TextView) itemView.findViewById(R.id.trainnumTV);
            trainName = (TextView) itemView.findViewById(R.id.trainTV);
            to = (TextView) itemView.findViewById(R.id.toTV);
            from = (TextView) itemView.findViewById(R.id.fromTV);
            deptTime = (TextView) itemView.findViewById(R.id.deptTV);
            slTV = (TextView) itemView.findViewById(R.id.slTV);
            ac1TV = (TextView) itemView.findViewById(R.id.ac1TV);
            ac2TV = (TextView) itemView.findViewById(R.id.ac2TV);
            ac3TV = (TextView) itemView.findViewById(R.id.ac3TV);
            fcTV = (TextView) itemView.findViewById(R.id.fcTV);
            ccTV = (TextView) itemView.findViewById(R.id.ccTV);
            s2TV = (TextView) itemView.findViewById(R.id.s2TV);
            e3TV = (TextView) itemView.findViewById(R.id.e3TV);
            addTrip = (Button) itemView.findViewById(R.id.adtrip);
            adimage = (RoundedImageView) itemView.findViewById(R.id.adicon1);
            adact = (Button) itemView.findViewById(R.id.adaction);
            sponcer = (LinearLayout) itemView.findViewById(R.id.sponcer);
            socialtext = (TextView) itemView.findViewById(R.id.socialtext);
            adRLpnr = (RelativeLayout) itemView.findViewById(R.id.adcontainRL);
            dataContainLL = (LinearLayout) itemView.findViewById(R.id.trnbtnstn_LL);
            adtitle = (TextView) itemView.findViewById(R.id.adtitle);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
        }
    }


    private void showNativeAd(final MyViewHolder holder) {

        // The ad is created with the activity and the placement id string. The listener below is
        // set before loadAd, so no callback can be missed.
        nativeAd = new NativeAd(activity, "YOUR_NATIVE_AD_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.i(TAG, "error in loading" + error.getErrorCode() + error.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.i(TAG, "in fun onLoggingImpression");
            }

            // The body runs only if the loaded ad is still the one held in nativeAd. If another ad
            // row was bound after this request, the field points at the newer ad and this callback
            // changes nothing.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (ad == nativeAd) {
                    // Render the Native Ad
                    holder.adRLpnr.setVisibility(View.VISIBLE);
                    holder.adact.setVisibility(View.VISIBLE);
                    holder.sponcer.setVisibility(View.VISIBLE);
                    holder.socialtext.setVisibility(View.VISIBLE);
                    holder.adimage.setVisibility(View.VISIBLE);
                    holder.adtitle.setVisibility(View.VISIBLE);


                    // All ad fields are read after loading, since they are available only then.
                    String titleForAd = nativeAd.getAdTitle();
                    NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                    NativeAd.Image icon = nativeAd.getAdIcon();
                    String socialContext = nativeAd.getAdSocialContext();
                    String callToAction = nativeAd.getAdCallToAction();
                    String body = nativeAd.getAdBody();
                    NativeAd.Rating rate = nativeAd.getAdStarRating();
                    Log.i(TAG, "ad details" + titleForAd + socialContext + callToAction + body);

                    // Volley fetches the icon URL into the rounded image view through the shared
                    // image loader.
                    holder.adimage.setImageUrl(icon.getUrl(), imageLoader);
                    holder.adtitle.setText(titleForAd);
                    holder.adact.setText(callToAction);
                    // The ad body, not its social-context string, is what goes into socialtext.
                    holder.socialtext.setText(body);
                    AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    // An AdChoicesView is added to the sponsor layout each time an ad loads into
                    // this holder.
                    holder.sponcer.addView(adChoicesView);
                    // Registering the whole container makes taps anywhere in it count as ad
                    // clicks, which are reported to onAdClicked.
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
        // Loading is asynchronous, so the method returns at once and the row changes later from
        // onAdLoaded.
        nativeAd.loadAd();
    }
}
