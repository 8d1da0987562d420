package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SendRequests;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Launch screen. It registers for GCM, waits briefly, then opens OMitra for a known user, or
 * ImageSlider plus a one-time SMS scan for anyone else.
 */
public class Splash extends Activity {

	DbHelperPNRTable db;
	private static final String SCREEN_LABEL = "Home Screen";

	Uri uri;
	Context mContext;
	ProgressBar pgBar;

	Preferences mPreferences;
	Tracker t ;

	private static final String TAG = Splash.class.getSimpleName();
	private static int SPLASH_TIME_OUT = 300;
	private int splash_time;

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private GoogleCloudMessaging gcm;

	private String regid;
	private Context context;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		db = new DbHelperPNRTable();
		CommFunc.UpdateScreeSize(Splash.this);

		// The wait is doubled to 600 ms only when RegisterDeviceForGCM returns true. It stays at
		// 300 ms otherwise, including when Play Services is missing.
		if(true == RegisterDeviceForGCM()) {
			splash_time = SPLASH_TIME_OUT*2;
		}else {
			splash_time = SPLASH_TIME_OUT;
		}
		setContentView(R.layout.splash);
		
		pgBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
		pgBar.setVisibility(View.GONE);
		
		setTitle(Html.fromHtml("<font color='#ffffff'>OMitra</font>"));

		mContext = Splash.this;
		
		t = ((OMitraApplication) getApplication()).getTracker(
				OMitraApplication.TrackerName.APP_TRACKER);
		t.enableAutoActivityTracking(true);
		t.enableExceptionReporting(true);
		t.enableAdvertisingIdCollection(true);

		Log.i(TAG, "Uri to broad cast "+uri);
		
		

		new Handler().postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer. This will be useful when you
			 * want to show case your app logo / company
			 */

			@Override
			public void run() {
				
				
				
				CommPref.setResumePref(0);

				int verificationDone = CommPref.getVerificationDonePref();
				
				// Only this path goes straight to OMitra. It needs a stored token or finished
				// verification, and also a UID that is non-blank and not "0". Every other case
				// scans SMS and opens ImageSlider.
				if(CommPref.getTokenPref()!=null || verificationDone == 1) {
					if(CommFunc.getUID().trim().length() > 0 && ! CommFunc.getUID().trim().equalsIgnoreCase("0")) {
						Intent i = new Intent(Splash.this, OMitra.class);
						startActivity(i);
						SendRequests.getCurrentAppVersion();
						finish();
					}else {
                        // The scan runs as a background task and keeps going after this activity
                        // finishes on the next lines.
                        new ReadSmsTask().execute();
						Intent i = new Intent(Splash.this, ImageSlider.class);
						startActivity(i);
						SendRequests.getCurrentAppVersion();
						finish();
					}
				}else {
					new ReadSmsTask().execute();
					Intent i = new Intent(Splash.this, ImageSlider.class);
					startActivity(i);
					SendRequests.getCurrentAppVersion();
					finish();
				}
			}
		}, splash_time);

		if(CommPref.getSharePNRPred().equals("Always")) {
			System.out.println("Always enabled");
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
		
		uri = intent.getData();
		
		t.set("SCREEN", SCREEN_LABEL);
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}
	
	public void readInboxSMS() {

		// These defaults and the inbox scan run only while the read-SMS preference is 0, and the
		// last step sets it to 1. If anything throws before that, the whole block runs again next
		// time.
		if(CommPref.getReadSmsPref()==0) {



			CommPref.setLiveTrainUpdatePref(1);

			//---------- Choose the current date for first time user as last rated / updated date --------
			DateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
			// Both the rate-me and update dialogs take today, formatted as yyyy-MM-dd, as their
			// first date.
			Date date = new Date();
			String currentDateTimeString =DF.format(date).toString();
			Log.i(TAG, "initial time"+currentDateTimeString);

			CommPref.setRateMeDialogFirst(currentDateTimeString);
			CommPref.setUpdateDialogFirst(currentDateTimeString);

			CommPref.setNewMessagesPref(1);
			CommPref.setNewCoyatrisPref(1);
			CommPref.SetInboxFlag(0);
			CommPref.setVoicePlayFlag(1);
			CommPref.setRateMeCounter(0);
			CommPref.setRatemeflag("0");
			CommPref.setFirstLetter("~");
			CommPref.setFriendLevel("all");
			CommPref.setVerificationDonePref(0);
			CommPref.setAlarmFlag(1);
			CommPref.setWakeuptimer("60");

			CommPref.setCname1Pref("Contact Name");
			CommPref.setCnum1Pref("Phone number");
			CommFunc.ChangeToBitmap();

			CommPref.setAdVisibility("VISIBLE");
			
			//----- rail server feedback
			CommPref.setRailServerFailCount(0);
			
			//---- Single PNR fetch
			CommPref.setPnrStatusFetchFlag("RAIL_SERVER");
			CommPref.setHindFlag(0);
			CommPref.setInboxClickedTime(CommFunc.currentTime());
			
			// Create Inbox box URI 
			Uri inboxURI = Uri.parse("content://sms/inbox");  
			 long now = System.currentTimeMillis();
			 // 1814400000 ms is 21 days (21 × 86,400,000). Subtracting it six times puts the
			 // window start 126 days before now.
			 long twentyOneDays = 1814400000L;
			 Log.i(TAG, "Now" + now);
			 now = (now-twentyOneDays) - twentyOneDays - twentyOneDays - twentyOneDays - twentyOneDays - twentyOneDays;
			
			// List required columns
			String[] reqCols = new String[] { "_id", "address", "body", "date"};  
			ContentResolver cr = getContentResolver();  
			

			// Only inbox messages mentioning a PNR within the time window
				 
				 Cursor c = cr.query(inboxURI, reqCols,"body like ? and date > ?", new String [] {"%PNR:%", Long.toString(now)} , null);  
				 
				 
				 String sms = new String();
				 int pnrCount = 0;
			    // A null cursor skips the scan, but the flag below is still set.
			    if(null != c) {
			    	
			   
			      // Read the sms data and store the found PNRs in the db
			        if(c.moveToFirst()) {
			            while(!c.isAfterLast()) {
			               sms = c.getString(c.getColumnIndexOrThrow("body")).toString();

	                            String str_pnr = "";
	                            // Whitespace is removed before splitting, so "PNR: 123 456 7890"
	                            // yields "1234567890". Only the text after the first "PNR:" is
	                            // used. A body ending in "PNR:" splits to one element, because
	                            // split drops trailing empty strings, so that message is skipped.
	                            sms = sms.trim().replaceAll("\\s+", "");
	                            String all[]  = sms.split("PNR:");
	                            if(all.length>1 && all[1].length()>=10) {
	                                str_pnr = all[1].substring(0, 10);
	                                // A PNR that appears in several messages is passed to addPnr
	                                // once per message.
	                                db.addPnr(str_pnr, "");
	                                pnrCount++;
	                            }

			               
			                c.moveToNext();
			            }
			        }
		      
		    }
			    Log.i(TAG, "PNR Count : "+pnrCount);
			    

				CommPref.setReadSmsPref(1);

		}

	}

	/**
	 * Opens the main screen when "UPDATE_USER_REGISTERED" arrives while this activity is resumed.
	 */
	private BroadcastReceiver mUserRegisterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			openApp();
		}
	};

	/** 
	 * GOOGLE CLOUD MESSAGING INTEGRATION.
	 * @return 
	 * true, if the GCM is successful, otherwise false.
	 * */
	public boolean RegisterDeviceForGCM() {
		// Returns true only when Play Services is available, a stored ID survives
		// getRegistrationId, and no backend update is sent here. A fresh registration returns
		// false because it completes asynchronously.
		context = getApplicationContext();
		boolean bResult = false;
		// Check device for Play Services APK. If check succeeds, proceed with GCM registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(context);
			regid = getRegistrationId(context);

			if (regid.isEmpty() || regid.length()<4) {
				Log.i(TAG, "Getting GCM registration ");
				registerInBackground();
			}else {
                if(CommFunc.getGCMUpdateFlag() == 0 && CommFunc.getUID().length()>1) {
                    Log.i(TAG, " GCM updating ...");
                    SendRequests.updateGCMRegID();
                    bResult = false;
                }else {
                    bResult = true;
                }
            }


		} else {
			Log.d(TAG, "No valid Google Play Services APK found.");
		}
		return bResult;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 * If it doesn't, display a dialog that allows users to download the APK from the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean bRet = true;
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.d(TAG, "This device is not supported.");
			}
			// Any result other than success returns false, even when a user-fixable error dialog
			// is shown. 9000 is only the request code that dialog reports back with.
			bRet=false;
		}else {
			Log.d(TAG, "play service supported.");
		}
		return bRet;
	}
	/**
	 * Registration ID is found, check if key exists 
	 * and check the version of the application as 
	 * registration ID is tied to the version of the application.
	 *
	 * @param  context  The application's context
	 * @return <code> regid </code>
	 */
	private String getRegistrationId(Context context) {

		String registrationId = CommFunc.getGCMID();
		// IDs shorter than 4 characters count as missing.
		if (registrationId.isEmpty() || registrationId.length()<4) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = CommFunc.getAppVersion();
		int currentVersion = getAppVersion(context);
		// A changed versionCode discards the stored ID and resets the update flag, so a new ID is
		// fetched and uploaded.
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			CommFunc.ResetGCMUpdateFlag();
			return "";
		}else {
			Log.i(TAG, "Registration Id exist");
			return registrationId;
		}
	}
	/**
	 * Returns the application version.
	 *
	 * @param  context  The application's context
	 */
	public static int getAppVersion(Context context) {
		// Looks up the app's own package. A failure becomes an unchecked RuntimeException.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode.
	 */
	private void registerInBackground() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected String doInBackground(Object... params) {
				String msg = null;
				if (params.length == 0) {
					Log.d(TAG, "AccessStringTask failed: no params");
				} else {
					try {
						Log.i(TAG, " Initiating registration process");
						if (gcm == null) {
							gcm = GoogleCloudMessaging.getInstance(getBaseContext());
						}
						InstanceID instanceID = InstanceID.getInstance(getBaseContext());
						String regid = instanceID.getToken(SENDER_ID, 
								GoogleCloudMessaging.INSTANCE_ID_SCOPE,null);

						Log.i(TAG, "Device gcm id received");

						msg = "Device registered, registration ID=" + regid;
						System.out.println("Device registered");

						// Persist the regID - no need to register again.
						storeRegistrationId(getBaseContext(), regid);
						sendRegistrationIdToBackend();	
					} catch (IOException ex) {
						// An IOException from getToken skips both saving and uploading. The toast
						// goes through runOnUiThread because this code runs on a worker thread.
						msg = "Error :" + ex.getMessage();
						runOnUiThread(new Runnable() {
							public void run() {
								CommFunc.showToastMsg("Error in your device registration with google server");
							}
						});
					}
				}
				return msg;
			}

			protected void onPostExecute(String msg) {
				Log.i(TAG, "OnPostExecute of GCM");

			}
		};

		// This varargs call passes three null elements, so params.length is 3 and the no-params
		// branch is not taken.
		task.execute((Object[])null, null, null);
	}

	/**
	 * Sends the registration ID to the server when the GCM update is pending and the user has a UID.
	 */
	private void sendRegistrationIdToBackend() {
		Log.i(TAG, "GCM Update Flag :" + CommFunc.getGCMUpdateFlag());
		Log.i(TAG, "user UID :" + CommFunc.getUID());
		// Any non-empty UID is enough here, while RegisterDeviceForGCM needs more than one
		// character.
		if(CommFunc.getGCMUpdateFlag() == 0 && CommFunc.getUID().length()>0) {
			SendRequests.updateGCMRegID();
		}
	}
	/**
	 * Stores the registration ID and the app versionCode.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		CommFunc.setGCMID(regId);
		Log.i(TAG, "GCMID stored");
		int appVersion = getAppVersion(context);
		CommFunc.setAppVersion(appVersion);
	}


	@Override
	public void onPause() {
		super.onPause();

		// This must stay paired with the registration in onResume on the same application context.
		// Unregistering a receiver that is not registered throws IllegalArgumentException.
		getApplicationContext().unregisterReceiver(mUserRegisterReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		getApplicationContext().registerReceiver(mUserRegisterReceiver, new IntentFilter("UPDATE_USER_REGISTERED"), Constants.OWN_BROADCAST, null);
	}

	public void openApp() {
		pgBar.setVisibility(View.GONE);
		Intent i = new Intent(Splash.this, OMitra.class);
		startActivity(i);
		finish();

	}
    /**
     * Runs readInboxSMS off the main thread. Its pre- and post-execute hooks only call super.
     */
    private class ReadSmsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            readInboxSMS();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }



}
