/*
 * Opens a rail ticket booking site's login page in a WebView with JavaScript, plugins and file
 * access turned on, under a styled action bar. The page loads only when the internet is reachable;
 * otherwise a toast is shown and the WebView stays empty. A client hides the WebView on load
 * errors and decides, link by link, whether it stays inside or opens in another app.
 */
package com.torlavik.omitraapp.screens;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.utils.CommFunc;

public class BookTrainTicket extends ActionBarActivity {
    /**
     * url holds the login address; shouldOverrideUrlLoading reaches it as BookTrainTicket.this.url
     * because its own parameter of the same name shadows the field.
     */
    String url,type;
    WebView infoview;
    Intent in;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String TAG=BookTrainTicket.class.getSimpleName();
        // Reuses the olalogin layout, whose WebView has the id ologin.
        setContentView(R.layout.olalogin);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>IRCTC Ticket Booking </font>"));
        infoview = (WebView) findViewById(R.id.ologin);
        url = "https://www.irctc.co.in/eticketing/loginHome.jsf";
        Log.i(TAG, "url in info activity" + url);
        WebSettings webSettings = infoview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        if (CommFunc.isInternetAvailable()) {

            infoview.loadUrl(url);
            infoview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error hides the WebView for the rest of this activity, since
                    // nothing here makes it visible again.
                    infoview.setVisibility(View.GONE);
                    CommFunc.showToastMsg("Try Again");

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Pages of the booking site stay in the WebView, others open externally
                    if (url.contains("omitra")
                            || Uri.parse(BookTrainTicket.this.url).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                        // A link stays when its text contains "omitra" anywhere, path or query
                        // included, or when its host equals the login host ignoring case. A link
                        // to another host with ref=omitra in its query therefore still loads here.
                        view.loadUrl(url);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        startActivity(i);
                    }
                    // Returning true stops the WebView's own navigation, so the explicit loadUrl
                    // above is what keeps in-app links loading.
                    return true;
                }

            });
        } else {
            CommFunc.showToastMsg("Internet not available");
        }
    }
}
