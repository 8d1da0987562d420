/*
 * Shows a web page in a WebView, with the user's UID preference and the device's Android id added
 * as query parameters. The page loads only when CommFunc reports internet access; otherwise a
 * toast appears and the WebView stays empty. Links to the site's own host or its subdomains over
 * http or https open in the same WebView. Other links go to another app through an ACTION_VIEW
 * intent. A load error hides the WebView and asks the user to try again.
 */
package com.torlavik.omitraapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.Locale;

public class TriggerFragment extends Fragment {

	private static final String SITE_URL = "https://railapp.example/";

	WebView blog_view;
	String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.blog, container, false);
		blog_view = (WebView) root.findViewById(R.id.blogView);
		blog_view.getSettings().setJavaScriptEnabled(true);
		CommFunc.setOMitraCloseFrag("trigger_fragment");
		url = "https://railapp.example/trigger/setGetPassenger.html?uid="
				+ CommPref.getUIDPref() + "&device_id="
				+ CommFunc.getAndroidId();

		if (CommFunc.isInternetAvailable()) {
			blog_view.loadUrl(url);
			blog_view.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					blog_view.setVisibility(View.GONE);
					CommFunc.showToastMsg("Try Again");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (isOwnSite(url)) {
						view.loadUrl(url); // Own site: keep it inside the WebView
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(i);
					}
					// Returning true means the WebView does no navigation of its own, so own-site
					// links load only through the explicit loadUrl above.
					return true;
				}

			});
		} else {
			CommFunc.showToastMsg("Internet not available");
		}

		return root;
	}

	private static boolean isOwnSite(String link) {
		Uri uri = Uri.parse(link);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		String base = Uri.parse(SITE_URL).getHost();
		host = host.toLowerCase(Locale.US);
		return host.equals(base) || host.endsWith("." + base);
	}
}
