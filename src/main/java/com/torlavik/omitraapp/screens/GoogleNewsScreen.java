/*
 * Shows a rail news site inside a WebView and shows an interstitial ad when the user backs out.
 * onCreate configures the WebView, starts loading the ad and sends a screen view to analytics;
 * only when the internet is available does it load the news URL, with a WebViewClient that keeps
 * links containing "news" in the view and hands other links to an external viewer. onKeyDown
 * catches the first Back press: if the ad has loaded it is shown, and the activity finishes when
 * the ad is dismissed; otherwise the activity finishes at once. Ad listener events are reported
 * through the tracker field t.
 */
package com.torlavik.omitraapp.screens;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

/**
 * To Display the rail news page in a WebView
 */
public class GoogleNewsScreen extends ActionBarActivity {


    /**
     * Used both as the log tag and as the analytics screen name.
     */
    private static final String TAG = GoogleNewsScreen.class.getSimpleName();
    WebView blog_view;
    ImageLoader imageLoader;

    ProgressBar pgBar;
    private InterstitialAd interstitialAd;


    String url;
    Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlenewsonpnr);

        blog_view = (WebView) findViewById(R.id.blogViewgoogle);
        imageLoader = SingleVolley.getInstance().getImageLoader();

        pgBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        // Hidden until a page load actually starts below.
        pgBar.setVisibility(View.GONE);
        WebSettings webSettings = blog_view.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Loading starts here so the ad has the whole browsing session to arrive before the user
        // presses Back.
        loadInterstitialAd();

        //set the analytics to track
        t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);

        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("News");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));


        url = "https://m.indiarailinfo.com/news";

        Log.i(TAG, "in google news activity" + url);
        blog_view.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        blog_view.getSettings().setLoadWithOverviewMode(true);
        blog_view.getSettings().setUseWideViewPort(true);
        // File and content URI access are turned off for pages in this view.
        blog_view.getSettings().setAllowFileAccess(false);
        blog_view.getSettings().setAllowContentAccess(false);
        // Replaces the default user agent string with the plain value "Android".
        blog_view.getSettings().setUserAgentString("Android");

        // When offline, nothing is loaded, the progress bar stays hidden and only a toast is
        // shown.
        if (CommFunc.isInternetAvailable()) {
            pgBar.setVisibility(View.VISIBLE);
            blog_view.loadUrl(url);
            blog_view.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Hides the whole WebView on a load error; nothing in this class makes it
                    // visible again.
                    blog_view.setVisibility(View.GONE);
                    CommFunc.showToastMsg("Try Again");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Runs after each finished page, including pages reached by tapping links.
                    pgBar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A substring test on the whole URL: any link whose path contains news loads
                    // in this view, and any other link opens in an external app. Returning true
                    // stops the WebView's own navigation, so the in-view case has to load the URL
                    // itself.
                    if (url.contains("news")) {
                        view.loadUrl(url);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                    return true;
                }
            });
        } else {
            CommFunc.showToastMsg("Internet not available");
        }
    }


    //filter interstitial keypressing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first Back event when the SDK level parsed from the version string is
        // above 5; key repeats from a held button are ignored, and returning true consumes the
        // press.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            // The ad object is created in onCreate; if the ad has not loaded, Back closes the
            // screen immediately.
            if (interstitialAd.isAdLoaded()) {

                interstitialAd.show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadInterstitialAd() {


        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {


            @Override
            public void onError(Ad ad, AdError error) {
                // The ad is destroyed on error, and the failure is logged and counted in
                // analytics.
                interstitialAd.destroy();
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad").setLabel("Ad_Error_Googlenews " +
                        "").build());
                Log.v("interstitialAd", error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad").setLabel("Ad_Loaded_" +
                        "Googlenews").build());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "in ad onAdClicked");
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad").setLabel("Ad_Clicked_Googlenews " +
                        "").build());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.i(TAG, "in ad onInterstitialDisplayed");
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad").setLabel("Ad_Displayed_Googlenews").build());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                t.send(new HitBuilders.EventBuilder().setCategory("Full_Screen_Ad").setLabel("Ad_Dismissed_Googlenews" +
                        " ").build());
                Log.i(TAG, "in ad dismissed");
                // Finishing here means Back leaves the screen once the user closes the ad.
                finish();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "in fun onLoggingImpression");
            }
        });

        // Loading is asynchronous; the outcome arrives through onAdLoaded or onError above.
        interstitialAd.loadAd();

    }
}
