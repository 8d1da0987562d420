/*
 * Shows a mutual-friends web page in a WebView. The page address is built from this device's id,
 * the stored user id and the "uid2" intent extra. JavaScript and file access are turned on, and a
 * WebViewClient keeps links containing "omitra" inside the view while handing any other link to an
 * external viewer.
 */
package com.torlavik.omitraapp.screens;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

public class MutualFrndActivity extends ActionBarActivity {
    WebView infoview;
    Intent in;
    String uid2;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log tag uses InfoActivity's name, so this screen's log lines appear under that tag.
        final String TAG = InfoActivity.class.getSimpleName();
        setContentView(R.layout.olalogin);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Information</font>"));

        infoview = (WebView) findViewById(R.id.ologin);
        in = getIntent();
        uid2 = in.getStringExtra("uid2");
        // uid2 is appended as given; if the extra is absent, string concatenation puts the text
        // "null" at the end of the query.
        url = "https://app-portal.example/friends/mutual.html?device_id=" + CommFunc.getAndroidId() + "&uid=" + CommPref.getUIDPref()+ "&uid2=" + uid2;
        Log.i(TAG, "url mutual frnd" + url);
        WebSettings webSettings = infoview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        infoview.loadUrl(url);

        infoview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Own pages stay in the WebView, everything else opens externally
                if (url.contains("omitra")) {
                    view.loadUrl(url);
                } else {
                    // A link of any other scheme or host goes to ACTION_VIEW; if no app can handle
                    // it, startActivity throws.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }


                // Returning true tells the WebView the link is handled, so it does not load the
                // url a second time itself.
                return true;
            }
        });
    }

}
