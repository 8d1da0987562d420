/*
 * Shows a web page in a WebView, choosing the action bar title and URL from the "type" extra of
 * the launching intent. When the user backs out, it sends them to the OMitra activity's myplans
 * screen. For the food, dashboard, customnotify and both quick parcel types, a "url" extra
 * overrides the default page; findfriend and visibility always use fixed pages. The food type also
 * makes sure the shared interstitial ad in CommFunc is loading. On back, that ad is shown if it
 * exists, has loaded and a type was given; otherwise OMitra is launched with screen_transit set to
 * myplans.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.utils.CommFunc;

public class InfoActivity extends ActionBarActivity {
    WebView infoview;
    ProgressBar pgBar;
    String url;
    String type;
    Intent in;
    Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide animations apply to this activity's entrance.
        overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
        super.onCreate(savedInstanceState);
        final String TAG = InfoActivity.class.getSimpleName();
        setContentView(R.layout.olalogin);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the arrow's shape and replaces its color with the white color resource.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
        activity = this;
        infoview = (WebView) findViewById(R.id.ologin);
        pgBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        // Hidden until a load actually starts, so it stays hidden when offline.
        pgBar.setVisibility(View.GONE);
        in = getIntent();

        // type may be null, so every branch tests for null first. A missing or unknown type
        // matches no branch and leaves url null.
        type = in.getStringExtra("type");

        // equalsIgnoreCase means "FindFriend" or "FINDFRIEND" select this branch as well.
        if (type != null && type.equalsIgnoreCase("findfriend")) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Information</font>"));
            url = "https://portal.example/help/friendfinding.html";
        } else if (type != null && type.equalsIgnoreCase("visibility")) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Information</font>"));
            url = "https://portal.example/help/visibility.html";
        } else if (type != null && type.equalsIgnoreCase("food")) {
            // A new ad load is requested only when there is no ad object yet or the existing one
            // has not loaded, so an already loaded ad is kept for onBackPressed.
            if (CommFunc.interstitialAd != null) {
                if (CommFunc.interstitialAd.isAdLoaded() == false) {
                    Log.i(TAG, "in load condition");
                    CommFunc.loadInterstitialAd(activity);
                }
            } else {
                Log.i(TAG, "else in load condition");
                CommFunc.loadInterstitialAd(activity);
            }

            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Food Order</font>"));
            // The extra wins when present; the default page is used only when the intent has no
            // "url" extra.
            url = in.getStringExtra("url");
            if (url == null) {
                url = "https://portal.example/Services/FoodOnPnr.html";
            }
        } else if (type != null && type.equalsIgnoreCase("dashboard")) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Dashboard</font>"));
            url = in.getStringExtra("url");
            if (url == null) {
                url = "https://portal.example/user/DashBoard.html";
            }
        } else if (type != null && type.equalsIgnoreCase("customnotify")) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>OMitra</font>"));
            url = in.getStringExtra("url");
            if (url == null) {
                url = "https://portal.example/oblog/";
            }
        } else if(type != null && type.equalsIgnoreCase("quickparcelsender"))
        {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Quick Parcel</font>"));
            url = in.getStringExtra("url");
            if (url == null) {
                url = "https://portal.example";
            }
        }else if(type != null && type.equalsIgnoreCase("quickparcelreceiver"))
        {
            // Both quick parcel types share the same title and default page; only the type string
            // differs.
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Quick Parcel</font>"));
            url = in.getStringExtra("url");
            if (url == null) {
                url = "https://portal.example";
            }
        }


        Log.i(TAG, "url in info activity" + url);
        WebSettings webSettings = infoview.getSettings();
        // JavaScript is enabled for the loaded pages, while access to local files is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        if (CommFunc.isInternetAvailable()) {
            pgBar.setVisibility(View.VISIBLE);
            infoview.loadUrl(url);
            infoview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    infoview.setVisibility(View.GONE);
                    CommFunc.showToastMsg("Try Again");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pgBar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link, whatever its host, is loaded in this same WebView; returning
                    // true stops the default handling.
                    view.loadUrl(url);
                    return true;
                }

            });
        } else {
            CommFunc.showToastMsg("Internet not available");
        }


    }


    @Override
    public void onBackPressed()
    {
        // The superclass runs first, so the default back handling happens before any of the
        // navigation below.
        super.onBackPressed();
        // The close-fragment flag is set on every back press, before any branch is chosen.
        CommFunc.setOMitraCloseFrag("pnr_details");
        // The ad path needs both a shared ad object and a non-null type. A launch without a type
        // always goes straight to OMitra.
        if(CommFunc.interstitialAd !=null && type!=null ) {
            if (CommFunc.interstitialAd.isAdLoaded()) {
                try {
                    CommFunc.interstitialAd.show();
                } catch (NullPointerException ex) {
                    CommFunc.setOMitraFrag("myplans");
                    // The screen_transit extra and setOMitraFrag both carry "myplans", and
                    // FLAG_ACTIVITY_NEW_TASK is set on the intent before starting it.
                    Intent in = new Intent(this, OMitra.class);
                    in.putExtra("screen_transit", "myplans");
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    finish();
                }
            } else {
                CommFunc.setOMitraFrag("myplans");
                Intent in = new Intent(this, OMitra.class);
                in.putExtra("screen_transit", "myplans");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
            }
        }else
        {
            CommFunc.setOMitraFrag("myplans");
            Intent in = new Intent(this, OMitra.class);
            in.putExtra("screen_transit", "myplans");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            finish();
        }
        Log.w("myApp", "Not Entered");
    }
}
