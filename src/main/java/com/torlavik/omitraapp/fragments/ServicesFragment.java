/*
 * Builds the services screen, which has two buttons. The order button logs an analytics event and
 * opens WhatsApp with a prefilled message to a fixed number, or shows a toast if WhatsApp is not
 * installed. The feedback button opens a dialog with a text field and sends non-blank text through
 * SendRequests.sendFeedback, together with the user id and the Android id.
 */
package com.torlavik.omitraapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SendRequests;

public class ServicesFragment extends Fragment {
    TextView foodservice;
     PackageManager pm;
     Button orderFood_B;
     EditText input;
     ImageButton feedback_B;
	 
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container,  Bundle savedInstanceState) {
			
			final View view;
	        view = inflater.inflate(R.layout.services, container, false);	        
	        
	        orderFood_B = (Button)view.findViewById(R.id.orderfood);	
	        feedback_B = (ImageButton)view.findViewById(R.id.feedback);
	        
	        CommFunc.setOMitraCloseFrag("services_fragment");
	        
	        pm = getActivity().getPackageManager();
	
	        orderFood_B.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(
							OMitraApplication.TrackerName.APP_TRACKER);
					// Each press of the order button is recorded as one event with this category
					// and label.
					t.send(new HitBuilders.EventBuilder().setCategory("taxi booking")
							.setLabel("order button on services screen").build());
					
					final PackageManager pm = getActivity().getPackageManager();
					
					try {
					    Uri uri=Uri.parse("smsto:5550100000");
					    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
					    // The returned info is not used; the call serves as an install check,
					    // because it throws NameNotFoundException when WhatsApp is absent, which
					    // jumps to the toast before any intent is started.
					    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
					   
					    // Pinning the package keeps the smsto URI from being handled by an
					    // ordinary SMS app.
					    i.setPackage("com.whatsapp");      
					    
					    i.putExtra(Intent.EXTRA_TEXT, "Hi");
					    // The chooser has an empty title.
					    startActivity(Intent.createChooser(i, ""));
					} catch (PackageManager.NameNotFoundException e) {
					     Toast.makeText(getActivity().getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
					    
					}	
					
				}
	        	
			});
	        
	        feedback_B.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
				        build.setTitle(Html.fromHtml("<font color='#d3215d'>Your Feedback</font>"));
				        
				        // A new field is created on each click and stored in the shared field, so
				        // the Send handler reads this dialog's input.
				        input = new EditText(getActivity());
				        build.setView(input);
				        
				        build.setPositiveButton("Send",  new DialogInterface.OnClickListener () {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	
			                	// The text is trimmed, so whitespace-only feedback counts as empty
			                	// and only shows the error toast; the dialog still closes, as
			                	// AlertDialog buttons dismiss by default.
			                	String custom_msg = input.getText().toString().trim();
			                	
			                	if(custom_msg.length() == 0) {
			                		
			                		CommFunc.showToastMsg(R.string.empty_text_error);
			                	}
			                	else {                   
				                	OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
				                	
				                	// The thanks toast is shown before the request is sent, so it
				                	// does not depend on the request succeeding.
				                	CommFunc.showToastMsg("Thanks for valuable feedback");
				                	
				                	// The fixed prefix string labels the message; the Android id
				                	// is sent along with the user id.
				                	SendRequests.sendFeedback(CommFunc.getUID(),"Sending Feedback from PnrDetails Screen : ",custom_msg,omtApp.getAndroidId(), omtApp.getApplicationContext());
						               
						        	// Cancel the dialog
						            dialog.cancel();
			                	}
				            }
			            });
					 
				        AlertDialog alert1 = build.create();
			            alert1.show();
				}
			});
	        return view;
		}
}
