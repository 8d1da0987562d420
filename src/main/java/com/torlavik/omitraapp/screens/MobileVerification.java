/*
 * Screen where the user confirms a phone number by typing the code sent to it. On creation it
 * shows the pending number and starts a 60-second countdown that reveals the resend button at the
 * 30-second mark; resend re-runs registration and restarts the countdown. The typed code is
 * checked against two stored codes. A match, or a "MobileNoVerified" broadcast received while the
 * screen is resumed, leads to AfterVericationDone, which records success and picks the next screen
 * from the "Presonal_Info" intent extra. A self-SMS option sends the local code to the number
 * through the device's SMS service.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVMobileRegistration;
import com.torlavik.omitraapp.volley.SendRequests;

public class MobileVerification extends ActionBarActivity {
    private static final String TAG = MobileVerification.class.getSimpleName();
    EditText mVerification_et;
    Button mVerify_b, mResend_b, mSelfsms_b;
    TextView mTimer;
    CountDownTimer timer;
    Tracker t;
    Intent in;
    Activity activity;
    Context mContext;
    Preferences mPreferences;
    TextView mMobile_no, tempVerifyCode, tempVerifyCodeTV;
    String userData = "";
    WebView info_view;
    String url;
    public static int count =0;
    public String vCode;


    /**
     * Lets a broadcast from elsewhere in the app complete verification without the user typing the
     * code; it is registered only between onResume and onPause.
     */
    private BroadcastReceiver mVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AfterVericationDone();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_verification);
        info_view = (WebView) findViewById(R.id.blogView);
        activity = this;
        t = ((OMitraApplication) getApplication())
                .getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        setTitle(Html.fromHtml("<font color='#ffffff'>OMitra</font>"));
        in = getIntent();
        mContext = this;

        // Kept so it can be passed unchanged to UserDetails when no routing extra is present.
        userData = in.getStringExtra("response");

        CommPref.setVerificationCode();

        mVerification_et = (EditText) findViewById(R.id.verification_et);

        vCode = mVerification_et.getText().toString();

        mResend_b = (Button) findViewById(R.id.resend_b);

        mSelfsms_b = (Button) findViewById(R.id.selfverify);

        tempVerifyCode=(TextView) findViewById(R.id.tempVcode);

        tempVerifyCodeTV=(TextView) findViewById(R.id.tempVcodeTV);

        // The temporary code views and the self-SMS and resend buttons start hidden; resend
        // appears only once the countdown in startTimer reaches 30.
        tempVerifyCodeTV.setVisibility(View.GONE);

        tempVerifyCode.setVisibility(View.GONE);
        mSelfsms_b.setVisibility(View.GONE);
        mResend_b.setVisibility(View.GONE);

        mVerify_b = (Button) findViewById(R.id.verify_b);
        mTimer = (TextView) findViewById(R.id.timer_tv);
        mMobile_no = (TextView) findViewById(R.id.mobile_no);
        System.out.println("CommPref.getM" + CommPref.getMnumPref());
        mMobile_no.setText(CommPref.getMNumBeforeVerfy());

        startTimer();

        // Resend requests a fresh code for the stored number, then restarts the countdown, which
        // hides the button again for the next 30 seconds.
        mResend_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.send(new HitBuilders.EventBuilder().setCategory("Resend verify Button ").setLabel("Send request to verification code").build());
                String mMobile = CommPref.getMnumPref();
                new SVMobileRegistration().NewUserMobileRegistration(mMobile, mContext, "resend", activity);
                CommFunc.showToastMsg("Mobile Verfication code resent ");
                startTimer();
            }
        });

        mVerify_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepts the typed text if it matches either the stored code or the local code,
                // ignoring case; on a mismatch the user stays here with a toast.
                if (CommPref.getVerificationCodePref().equalsIgnoreCase(mVerification_et.getText().toString()) || CommPref.getLocalVerification().equalsIgnoreCase(mVerification_et.getText().toString())) {
                    t.send(new HitBuilders.EventBuilder().setCategory("Verify Button ").setLabel("Clicked Verify Button And vrified").build());
                    AfterVericationDone();
                } else {
                    CommFunc.showToastMsg("Enter correct verification code");
                }
            }
        });

        mSelfsms_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setTitle("Send verification sms to self ");
                builder.setMessage("* sms wil be charged according to your plan");
                // Number and code are read when the dialog is built, so OK sends the values that
                // were current at that moment.
                final String mMobile = CommPref.getMnumPref();
                Log.i("KKK", "" + mMobile);
                final String verCode = CommPref.getLocalVerification();

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        try {
                            t.send(new HitBuilders.EventBuilder().setCategory("Self Verify Button ").setLabel("Clicked Self Verify Button to send sms to self").build());
                            SmsManager sms = SmsManager.getDefault();
                            // Any exception from sending, such as a missing SMS permission, lands
                            // in the catch and shows a failure toast instead of crashing.
                            sms.sendTextMessage(mMobile, null, "Your OMitra verification code: " + verCode, null, null);
                            // The same text and number are also passed to SendRequests with the
                            // SELF_SMS_VERIFY tag.
                            SendRequests.sendSMSSentByApp("Your OMitra verification code: " + verCode, mMobile, "SELF_SMS_VERIFY");
                            Toast.makeText(mContext, "Verification code Sent to you !", Toast.LENGTH_SHORT).show();

                        }catch (Exception e){
                            Toast.makeText(mContext, "Failed Try again !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Cancels any running countdown first so two timers never write to the same views. Each
     * one-second tick shows the remaining whole seconds; when that value is 30 (for example 30999
     * / 1000 = 30), the count is hidden and resend is shown. onFinish only hides the count.
     */
    public void startTimer(){
        mTimer.setVisibility(View.VISIBLE);
        mResend_b.setVisibility(View.GONE);
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimer.setText("" + millisUntilFinished / 1000);
                if (millisUntilFinished / 1000 == 30) {
                    mTimer.setVisibility(View.GONE);
                    mResend_b.setVisibility(View.VISIBLE);
                }
            }

            public void onFinish() {
                mTimer.setVisibility(View.GONE);
            }
        }.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The OWN_BROADCAST permission means only senders holding it can trigger verification;
        // this registration is paired with the unregister in onPause.
        getApplicationContext().registerReceiver(mVerificationReceiver, new IntentFilter("MobileNoVerified"), Constants.OWN_BROADCAST, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the onResume registration, since unregistering a receiver that is not
        // registered throws.
        getApplicationContext().unregisterReceiver(mVerificationReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks stop touching this screen's views; timer is set in
        // onCreate through startTimer.
        timer.cancel();
    }

    /**
     * Stops the timer and marks verification done, then routes on the "Presonal_Info" extra,
     * ignoring case. "Presonal_Info" opens OMitra with the Personal Info screen message. "OMitra"
     * updates the stored number and opens OMitra. "Food Place" opens user details only when the
     * stored first name is "Omitra". Any other value, or no extra, opens UserDetails with the
     * original response. Only that last branch finishes this screen.
     */
    public void AfterVericationDone() {
        timer.cancel();
        CommPref.setVerificationDonePref(1);
        String personalInfo = getIntent().getStringExtra("Presonal_Info");
        if (personalInfo != null && personalInfo.equalsIgnoreCase("Presonal_Info")) {
            String personal_Info = "Personal Info";
            CommFunc.setOMitraFrag(personal_Info);
            Intent i = new Intent(this, OMitra.class);
            i.putExtra("screen_messages", personal_Info);
            startActivity(i);

        } else if (personalInfo != null && personalInfo.equalsIgnoreCase("OMitra")) {
            CommFunc.updateMobileNum();
            Intent i = new Intent(this, com.torlavik.omitraapp.screens.OMitra.class);
            startActivity(i);
        } else if (personalInfo != null && personalInfo.equalsIgnoreCase("Food Place")) {

            if (CommPref.getFnamePref().equalsIgnoreCase("Omitra")) {
                CommFunc.OpenUserDetails(activity);
            }
        } else {
            Intent i = new Intent(this, com.torlavik.omitraapp.screens.UserDetails.class);
            i.putExtra("response", userData);
            startActivity(i);
            finish();
        }
    }

}
