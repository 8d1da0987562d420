/*
 * Shows the app's blog in a WebView with JavaScript on, opens links to other hosts in other apps,
 * and reports the screen and a full-screen ad to analytics. onCreate styles the action bar and
 * starts loading the interstitial ad. Only if the internet is reachable does it load the page and
 * install a client that hides the progress bar on finish and hides the WebView on error. The ad
 * decides how the screen closes: back shows the ad if it has loaded and dismissing it finishes the
 * activity, otherwise back finishes at once.
 */
package com.torlavik.omitraapp.screens;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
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

public class BlogScreen extends ActionBarActivity {
    WebView blog_view;
    ProgressBar pgBar;
    /**
     * Kept as a field because isBlogUrl compares the host of every followed link against it.
     */
    String url;
    /**
     * Set in onCreate and used by every ad callback to send Full_Screen_Ad events.
     */
    Tracker t;
    ImageLoader imageLoader;
    private static final String TAG =
            BlogScreen.class.getSimpleName();
    /**
     * Created by loadInterstitialAd during onCreate; onKeyDown reads it on each back press.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog);
        blog_view = (WebView) findViewById(R.id.blogView);
        imageLoader = SingleVolley.getInstance().getImageLoader();
        pgBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        // Hidden until a load actually starts, so it stays hidden when offline.
        pgBar.setVisibility(View.GONE);
        WebSettings webSettings = blog_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        loadInterstitialAd();
        CommFunc.setOMitraCloseFrag("blog_fragment");
        t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>OMitra Blog</font>"));
        url = "https://travelapp.example/oblog";
        Log.i(TAG, "in blog activity" + url);
        if (CommFunc.isInternetAvailable()) {
            pgBar.setVisibility(View.VISIBLE);
            blog_view.loadUrl(url);
            // Installed right after loadUrl; from then on its callbacks handle this load and every
            // link the user follows.
            blog_view.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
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
                    if (isBlogUrl(url)) {
                        view.loadUrl(url);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        startActivity(i);
                    }
                    return true;
                }

            });
        } else {
            CommFunc.showToastMsg("Internet not available");
        }

    }
    /**
     * Accepts only http or https links whose host equals the blog host, ignoring case. The same
     * host in upper case returns true. A mailto link has no host and returns false, and so does a
     * subdomain of the blog host.
     */
    private boolean isBlogUrl(String link) {
        Uri target = Uri.parse(link);
        String scheme = target.getScheme();
        String host = target.getHost();
        String blogHost = Uri.parse(url).getHost();
        return host != null && blogHost != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host.equalsIgnoreCase(blogHost);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check;
        // Build.VERSION.SDK is the API level as a string. Above 5, the first back press (repeat
        // count 0) is consumed here; held-down repeats and other keys go to the default handling.
        if ((Integer.parseInt(Build.VERSION.SDK) > 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            Log.d("CDA", "onKeyDown Called");
            // A loaded ad is shown and finishing waits for onInterstitialDismissed; otherwise the
            // activity closes now.
            if(interstitialAd.isAdLoaded())
                interstitialAd.show();
            else
                this.finish();
            check = true;
        } else
            check = super.onKeyDown(keyCode, event);

        return check;
    }


    /**
     * Called once from onCreate; each listener callback reports one ad stage as a Full_Screen_Ad
     * event labelled for the blog.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                interstitialAd.destroy();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Error_Blog "
                                ).build());
                Log.v("interstitialAd", error.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.i(TAG,"in fun onLoggingImpression");

            }
            @Override
            public void onAdLoaded(Ad ad) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Loaded_Blog")
                        .build());

            }


            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG,"in ad onAdClicked");
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Clicked_Blog "
                                )
                        .build());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.i(TAG,"in ad onInterstitialDisplayed");
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Displayed_Blog")
                        .build());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Full_Screen_Ad")
                        .setLabel("Ad_Dismissed_Blog "
                        )
                        .build());
                Log.i(TAG,"in ad dismissed");


                // Finishing here completes the back press that showed the ad.
                finish();
            }
        });
        interstitialAd.loadAd();
    }
}
