/*
 * Shows the user's stored messages in a vertical list backed by the adapter held on
 * OMitraApplication, refilling it from DBUserMessages each time the view is built and showing a
 * "no messages" label when the database returns no rows. Swiping a row either way opens a confirm
 * dialog; on "Yes" that row's uid is deleted from the database and the list is reloaded from it. A
 * native ad is requested on creation, and its panel stays hidden until the ad loads. While the
 * fragment is resumed, an "updateUserMessageList" broadcast redraws the shared adapter;
 * registering in onResume and unregistering in onPause must stay paired.
 */
package com.torlavik.omitraapp.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.UserMessageAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.List;

public class MessageViewerFragment extends Fragment {
    private static final String TAG = MessageViewerFragment.class.getSimpleName();
    /**
     * A separate UserMessageAdapter instance; the RecyclerView displays appObj.curUserMsgAdap, not
     * this one.
     */
    UserMessageAdapter usermsgobj;
    View rootView;
    OMitraApplication appObj;
    TextView mNoMsg;
    DBUserMessages dbUm;
    /**
     * Rows loaded from the database; swipe positions index into this list, so it must hold the
     * same rows in the same order as the shared adapter.
     */
    List<Constants.UserNameUId> currMsgs;
    Context context;
    ImageLoader imageLoader;
    RecyclerView recyclerView;
    private AlertDialog.Builder build;

    TextView socialtext,adtitle;
    Button adact;
    RelativeLayout adPlaceRL;

    /**
     * Does not reload from the database; it only rebinds the shared adapter to this activity and
     * redraws whatever rows the adapter already holds.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            appObj.curUserMsgAdap.setActivity(getActivity());
            appObj.curUserMsgAdap.notifyDataSetChanged();
        }
    };

    private NativeAd nativeAd;
    LinearLayout sponcer;
    RoundedImageView adimage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CommFunc.setOMitraCloseFrag("inbox_fragment");

        appObj = (OMitraApplication) getActivity().getApplication();
        imageLoader = SingleVolley.getInstance().getImageLoader();
        nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");

        rootView = inflater.inflate(R.layout.user_message_viewer_layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyleview);
        mNoMsg = (TextView) rootView.findViewById(R.id.textNoMsg);

        adPlaceRL = (RelativeLayout)rootView.findViewById(R.id.adPlace);
        adimage = (RoundedImageView)rootView.findViewById(R.id.adicon);
        sponcer = (LinearLayout)rootView.findViewById(R.id.sponcer);
        adtitle= (TextView)rootView.findViewById(R.id.adtitle);
        adact = (Button)rootView.findViewById(R.id.adaction);
        // The empty label starts hidden and is shown further down only when the database returns
        // zero rows.
        mNoMsg.setVisibility(View.GONE);

        context = rootView.getContext();
        Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        usermsgobj = new UserMessageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter lives on the application object and outlives this fragment, so it is rebound
        // to the current activity every time the view is built.
        appObj.curUserMsgAdap.setActivity(getActivity());
        recyclerView.setAdapter(appObj.curUserMsgAdap);
        Log.i("msg",""+appObj.curUserMsgAdap);
        dbUm = new DBUserMessages();
        currMsgs = dbUm.GetUserDetails();
        // Clearing before adding keeps a rebuilt view from showing the rows of an earlier visit
        // twice in the shared adapter.
        appObj.curUserMsgAdap.clear();
        appObj.curUserMsgAdap.AddUserMsgList(currMsgs);
        appObj.curUserMsgAdap.notifyDataSetChanged();
        if (currMsgs.size() == 0) {
            mNoMsg.setVisibility(View.VISIBLE);
            Log.i("list",""+currMsgs);
        }

        // The ad panel stays hidden unless onAdLoaded shows it, so a failed load leaves no empty
        // space.
        adPlaceRL.setVisibility(View.GONE);
        showNativeAd();

        // Drag flags of 0 turn dragging off; only left and right swipes are handled.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false rejects every reorder.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                // The position is read at swipe time and used later inside the dialog callback.
                final int position = viewHolder.getAdapterPosition();

                build = new AlertDialog.Builder(
                        getActivity());


                build.setTitle(Html.fromHtml("<font color='#d3215d'>Delete Message</font>"));

                build.setMessage("Do you want to delete Message ?");

                build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, int which) {
                        try {
                            // A non-zero status counts as a successful delete; zero leaves the
                            // list untouched and only closes the dialog.
                            int status = dbUm.DeleteUsrMsgUid(currMsgs.get(position).uid);
                            Log.i(TAG, "delete result " + status);
                            if (status != 0) {

                                // Rather than trusting the local removal, the adapter and list are
                                // cleared and refilled from the database, e.g. three rows, delete
                                // index 1, reload gives the two remaining rows.
                                currMsgs.remove(position);
                                appObj.curUserMsgAdap.clear();
                                usermsgobj.MsgList();
                                currMsgs.clear();
                                currMsgs = dbUm.GetUserDetails();
                                appObj.curUserMsgAdap.AddUserMsgList(currMsgs);
                                appObj.curUserMsgAdap.notifyDataSetChanged();
                                Toast.makeText(context, " Message deleted.", Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }catch (IndexOutOfBoundsException e){
                            dialog.cancel();
                        }

                    }
                });

                // The swiped row stays slid out of view until the adapter is notified, so "No"
                // redraws the list to bring it back.
                build.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.cancel();
                        appObj.curUserMsgAdap.notifyDataSetChanged();

                    }
                });

                AlertDialog alert = build.create();

                alert.show();

                // Resolves the platform's title divider by resource name after show(), when the
                // dialog's views exist; getIdentifier yields 0 if the name is unknown.
                int dividerId = alert.getContext().getResources()
                        .getIdentifier("android:id/titleDivider", null, null);
                View divider = alert.findViewById(dividerId);


            }
        };

        // Attaching the callback is what turns swipes on this RecyclerView into onSwiped calls.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return rootView;
    }
    /**
     * Sets the listener before loadAd so that every callback of this load reaches it.
     */
    private void showNativeAd() {



        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                Log.i(TAG, ""+"error in loading"+adError.getErrorCode()+adError.getErrorMessage());

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, ""+"in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Only the NativeAd created in onCreateView fills the panel.
                if (ad == nativeAd) {

                    adPlaceRL.setVisibility(View.VISIBLE);
                    String title = nativeAd.getAdTitle();
                    final NativeAd.Image cover  = nativeAd.getAdCoverImage();
                    NativeAd.Image icon  = nativeAd.getAdIcon();
                    String subtitle = nativeAd.getAdSocialContext();
                    String callto = nativeAd.getAdCallToAction();
                    String body = nativeAd.getAdBody();
                    NativeAd.Rating sr = nativeAd.getAdStarRating();
                    Log.i(TAG,"ad details"+title+subtitle +callto+body);
                    // The icon is fetched through the shared Volley ImageLoader from SingleVolley.
                    adimage.setImageUrl(icon.getUrl(), imageLoader);
                    adtitle.setText(title);
                    adact.setText(callto);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    sponcer.addView(adChoicesView);
                    // Registers the whole panel, so a tap anywhere on it counts as an ad
                    // interaction.
                    nativeAd.registerViewForInteraction(adPlaceRL);


                    Log.i(TAG, ""+"loading"+ad);
                }
            }
            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG,""+"ad clicked"+ad);
            }
        });
        // Loading is asynchronous; the result arrives through the listener above.
        nativeAd.loadAd();
    }


    @Override
    public void onResume() {
        super.onResume();
        //Register Broadcast Receiver for user message list updates
        getActivity().getApplicationContext().registerReceiver(mMessageReceiver, new IntentFilter("updateUserMessageList"), Constants.OWN_BROADCAST, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Unregister user message list Broadcast Receiver
        getActivity().getApplicationContext().unregisterReceiver(mMessageReceiver);


    }
}
