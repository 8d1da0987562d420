/*
 * Displays the journey reminder blog page in a WebView and preloads a full-screen interstitial ad
 * that is shown when the user presses back. onCreate starts the ad load, sends a screen view to
 * the analytics tracker and loads the page when a network is available. Links containing "omitra"
 * stay in the WebView, while others open through an ACTION_VIEW intent. The back key shows the ad
 * if it has loaded and otherwise finishes the activity; dismissing the ad also finishes it. The ad
 * listener reports load, error, click, display and dismissal events through the shared Tracker t.
 */
package com.torlavik.omitraapp.screens;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SingleVolley;

public class JourneyReminderScreen extends ActionBarActivity {

    private static final String TAG = JourneyReminderScreen.class.getSimpleName();
    ImageLoader imageLoader;
    String url;
    WebView blog_view;
    ProgressBar pgBar;
    /**
     * Replaced by each loadInterstitialAd call and read by onKeyDown when back is pressed.
     */
    private InterstitialAd interstitialAd;
    Tracker t;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlenewsonpnr);
        blog_view = (WebView) findViewById(R.id.blogViewgoogle);
        imageLoader = SingleVolley.getInstance().getImageLoader();
        pgBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        pgBar.setVisibility(View.GONE);
        WebSettings webSettings = blog_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The load starts during onCreate, giving it the time the user spends reading the page;
        // onKeyDown shows the ad only if it has finished loading.
        loadInterstitialAd();
        t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        // send out a hit that contains a ScreenView hit for this app and then set the name
        //of the current screen that will be tracked
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);

        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Journey Reminder");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));
        url = "https://blog.portal.example/train-journey-reminder/";

        Log.i(TAG, "in google news activity" + url);

        final Handler handler = new Handler();
        blog_view.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport lets the page lay out at its own width and
        // be zoomed out to fit the screen.
        blog_view.getSettings().setLoadWithOverviewMode(true);
        blog_view.getSettings().setUseWideViewPort(true);
        if (CommFunc.isInternetAvailable()) {
            pgBar.setVisibility(View.VISIBLE);
            blog_view.loadUrl(url);
            blog_view.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On a load error the WebView is hidden and a toast asks the user to try
                    // again.
                    blog_view.setVisibility(View.GONE);
                    CommFunc.showToastMsg("Try Again");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pgBar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Own pages stay in the WebView, others open externally
                    if (url.contains("omitra")) {
                        view.loadUrl(url);
                    } else {
                        // String.contains is a case-sensitive substring test. Any URL with
                        // lowercase "omitra" anywhere, even in its query, stays inside, while a
                        // link spelled "OMitra" opens outside.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }


                    // Returning true in both branches stops the WebView from also loading the URL
                    // itself.
                    return true;
                }

            });
        } else {
            CommFunc.showToastMsg("Internet not available");
        }


    }



    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Build.VERSION.SDK is the API level as a string, so it is parsed before comparing. A
        // repeat count of zero skips the auto-repeat events of a held back key.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");

            // When the ad is ready it is shown and the activity stays open until
            // onInterstitialDismissed finishes it; otherwise back finishes at once.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }

            // Returning true consumes the back key so the default handling does not also run.
            result = true;
        } else {
            // Any other key, or back on API levels of 5 or below, goes to the superclass.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Each call builds a new InterstitialAd tied to this activity and attaches the listener before
     * loadAd, so callbacks from this load reach the listener.
     */
    public void loadInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(JourneyReminderScreen.this, "YOUR_PLACEMENT_ID");

        // Set the adListener
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // On failure the ad object is destroyed, an error event is sent and the error
                // message is logged.
                interstitialAd.destroy();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Error_Journey_Reminder ").build());
                Log.v("interstitialAd", error.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "in fun onLoggingImpression");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Loaded_Journey_Reminder").build());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "in ad onAdClicked");
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Clicked_Journey_Reminder ").build());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.i(TAG, "in ad onInterstitialDisplayed");
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Displayed_Journey_Reminder").build());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Dismissed_Journey_Reminder ").build());
                Log.i(TAG, "in ad dismissed");
                // Closing the ad ends the screen, completing the back press that displayed it.
                finish();
            }
        });

        interstitialAd.loadAd();

    }
}
