/*
 * Shows a list of users that arrives as a JSON string in an intent extra. onCreate styles the
 * action bar, makes sure an interstitial ad is loaded or loading, and reports a screen view to the
 * analytics tracker. It then parses the extra with Gson into a static response object and hands
 * that object's output list to a RecyclerView adapter. If the extra is absent, the list gets no
 * adapter. If parsing throws, a toast is shown and setup stops before any ad is shown or adapter
 * is set.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.LikeDisLikeAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;

public class LikeDisLikeUserList extends ActionBarActivity {
    private RecyclerView likeDislikeuserList;
    LikeDisLikeAdapter likeDislikeAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Public and static, so the last parsed response can be read from other classes after this
     * activity sets it. Each successful parse in a new instance overwrites it.
     */
    public static Constants.UserListLikeDislikeResp userListLikeDislikeResp;
    String TAG;
    String userListResp;
    Tracker t;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likedislikeuserlist);
        activity = this;
        // Raw JSON text. It is null when the launching intent has no such extra, and then the
        // whole list setup at the end of onCreate is skipped.
        userListResp = getIntent().getStringExtra("Like_Dislike_UserList");
        TAG = LikeDisLikeUserList.class.getSimpleName();
        likeDislikeuserList = (RecyclerView) findViewById(R.id.likedislikelist);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the stock back arrow white while keeping its shape, so it shows against
        // the coloured bar.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Like Dislike UserList</font>"));
        mLayoutManager = new LinearLayoutManager(this);
        likeDislikeuserList.setLayoutManager(mLayoutManager);
        Log.i(TAG, "Like disLike user List response" + userListResp);
        // Asks for an interstitial load when none exists or the existing one has not finished
        // loading, so one may be ready to show after parsing below.
        if (CommFunc.interstitialAd != null) {
            if (!CommFunc.interstitialAd.isAdLoaded()) {
                Log.i(TAG, "in load condition");
                CommFunc.loadInterstitialAd(activity);
            }
        } else {
            Log.i(TAG, "else in load condition");
            CommFunc.loadInterstitialAd(activity);
        }
        // Get tracker.
        t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        if (userListResp != null) {
            Gson gson = new Gson();
            try {
                userListLikeDislikeResp = gson.fromJson(userListResp, Constants.UserListLikeDislikeResp.class);
            } catch (Exception e) {
                Log.d(TAG, " Parsed Info" + e);
                // Returning here leaves the RecyclerView with no adapter and leaves the static
                // response holding whatever it held before.
                CommFunc.showToastMsg("Some network error, Please Try Again");
                return;
            }
            // The ad is shown only if loading has already finished; otherwise no ad appears on
            // this visit.
            if (CommFunc.interstitialAd.isAdLoaded()) {
                CommFunc.interstitialAd.show();
            }
            likeDislikeAdapter = new LikeDisLikeAdapter(activity, userListLikeDislikeResp.output);
            likeDislikeuserList.setAdapter(likeDislikeAdapter);
            likeDislikeAdapter.notifyDataSetChanged();
        }
    }
}
