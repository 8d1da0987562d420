/*
 * Shows the railway complaint web page in a WebView, with JavaScript enabled. The page address
 * carries the PNR from the launching intent and the first name and mobile number saved in
 * CommPref. The page loads only when CommFunc reports internet access; otherwise a toast is shown
 * and the view stays empty. Links to the page's own host, or its subdomains, load inside the
 * WebView, and any other link opens through an ACTION_VIEW intent.
 */
package com.torlavik.omitraapp.screens;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

public class TweeterScreen extends ActionBarActivity {
	
	WebView blog_view;
	String  url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog);
		
		blog_view=(WebView)findViewById(R.id.blogView);
		WebSettings webSettings = blog_view.getSettings();	
		webSettings.setJavaScriptEnabled(true);
		
		String pnr=getIntent().getStringExtra("pnr");
		// Each value goes through Uri.encode, so a name such as "A B&C" becomes "A%20B%26C" and
		// cannot split into extra query parameters.
		String tweeturl="https://railmate.example/rly_complaint.php?pnr="+Uri.encode(pnr)+"&name="+Uri.encode(CommPref.getFnamePref())+"&mobile="+Uri.encode(CommPref.getMnumPref());
		// The host is taken from the built URL once, and the link check in the client compares
		// against it.
		final String ownHost = Uri.parse(tweeturl).getHost();
		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Twitter Complaint  </font>"));
				
		if(CommFunc.isInternetAvailable())
		{
			blog_view.loadUrl(tweeturl);
			blog_view.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    	// Own pages stay in the WebView, everything else opens externally
			    	if (isOwnHost(Uri.parse(url).getHost(), ownHost)) {
			    	    view.loadUrl(url);
			    	  } else {
			    	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse (url));
			    	    startActivity (i);
			    	  }
			        // It returns true in both branches, so the WebView never loads a link by
			        // itself; the in-app case is loaded by the explicit loadUrl call.
			        return true;
			    }
			});
	 
		}else{CommFunc.showToastMsg("Internet not available");}
	}

	/**
	 * Both hosts are lower-cased with Locale.US, so case makes no difference, and a null on either
	 * side is not a match. With ownHost "railmate.example", "m.railmate.example" matches through
	 * the ".railmate.example" suffix, but "otherrailmate.example" does not, because the required
	 * leading dot is missing.
	 */
	private static boolean isOwnHost(String host, String ownHost) {
		if (host == null || ownHost == null) {
			return false;
		}
		String h = host.toLowerCase(java.util.Locale.US);
		String o = ownHost.toLowerCase(java.util.Locale.US);
		return h.equals(o) || h.endsWith("." + o);
	}

}
