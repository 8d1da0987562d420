/*
 * Loads the terms page into a WebView and stops the shared progress dialog once the page finishes
 * loading, so the dialog started earlier stays up until the content is visible.
 */
package com.torlavik.omitraapp.screens;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.utils.CommFunc;

/**
 * Shows the terms page; stops the progress dialog Login started once the page has loaded.
 */
public class TermsAndConditions extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Terms and Conditions</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
        WebView webView = (WebView) findViewById(R.id.terms_webview);
        // Setting any WebViewClient keeps link taps inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the only place the dialog is stopped, so a load that never finishes
                // leaves it showing.
                CommFunc.StopProgressBar();
            }
        });
        webView.loadUrl("https://portal.example/help/termsandconditions.html");
    }
}
