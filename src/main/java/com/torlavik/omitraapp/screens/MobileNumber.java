/*
 * Collects a new user's mobile number, first name, email and gender, then starts mobile
 * verification. onCreate styles the action bar, records a screen view, and pre-fills the email
 * field from device accounts whose names look like email addresses. On Submit the fields are
 * checked in order, and each failure shows a single toast. Once all checks pass, the details are
 * saved to CommPref. If a network is available, a progress bar starts and SVMobileRegistration is
 * asked to register the number as a new user. The preferences are written even when the device is
 * offline.
 */
package com.torlavik.omitraapp.screens;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVMobileRegistration;

import java.util.regex.Pattern;

public class MobileNumber extends ActionBarActivity {
    Button mSubmit_b;
    EditText mMobileNum_et, fname_et, email_et;
    Context mContext;
    RadioGroup mGender_rg;
    RadioButton mGender_rb;
    Activity activity;
    Preferences mPreferences;
    private static final String TAG = MobileNumber.class.getSimpleName();
    // Get tracker.
    Tracker t;
    WebView info_view;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mobile_no_layout);
        setTitle(Html.fromHtml("<font color='#ffffff'>Your Detail Please</font>"));
        mContext = this;
        getSupportActionBar().setLogo(R.drawable.omitra_icon_white);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d3215d")));
        // Obtain the shared Tracker instance.
        t = ((OMitraApplication) getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        mMobileNum_et = (EditText) findViewById(R.id.mobile_et);
        fname_et = (EditText) findViewById(R.id.fname);
        // Makes the soft keyboard capitalise each word of the name.
        fname_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        email_et = (EditText) findViewById(R.id.email);
        // Plain text input type, so the keyboard does not switch to an email layout. The format is
        // checked on submit instead.
        email_et.setInputType(InputType.TYPE_CLASS_TEXT);

        mSubmit_b = (Button) findViewById(R.id.submit_b);
        mGender_rg = (RadioGroup) findViewById(R.id.radioGender);
        //fill email address in edit text
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(mContext).getAccounts();
        // Each matching account overwrites the field, so with several matches the last one in the
        // returned array is shown. With no match the field stays empty.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                email_et.setText(possibleEmail);
            }
        }
    /* Generate OTP To Verify*/
        mSubmit_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mMobile = mMobileNum_et.getText().toString();
                // The event is sent on every tap, before validation, so failed attempts are
                // counted too.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Login Submit Button ")
                        .setLabel("Submit with detail first time")
                        .build());
                // Any input of 10 or more characters passes, and the characters are not checked to
                // be digits. For example, "12345" fails and "12345678901" passes.
                if (mMobile.length() == 0 || mMobile.length() < 10) {
                    CommFunc.showToastMsg("Please enter valid Mobile No.");
                } else if (fname_et.getText().toString().length() == 0 || fname_et.getText().toString().length() < 3) {
                    CommFunc.showToastMsg("First name should be min 3 char");

                } else if (email_et.getText().toString().length() == 0 || email_et.getText().toString().length() < 3) {
                    CommFunc.showToastMsg("Please enter valid Email ID");

                } else if (CommFunc.isEmailValid(email_et.getText().toString()) == false) {
                    CommFunc.showToastMsg("Please enter valid Email ID");
                } else {
                    //check Slected gender
                    int selectedId = mGender_rg.getCheckedRadioButtonId();
                    mGender_rb = (RadioButton) findViewById(selectedId);
                    String gender_value = mGender_rb.getText().toString();

                    //Store registration details in preference
                    CommPref.setMnumPref(mMobile);
                    // The number is stored a second time through setMNumBeforeVerify, besides the
                    // main mobile preference.
                    CommPref.setMNumBeforeVerify(mMobile);
                    CommPref.setFnamePref(fname_et.getText().toString());
                    // Last name is stored empty because this form has no field for it.
                    CommPref.setLnamePref("");
                    CommPref.setEmailPref(email_et.getText().toString());
                    CommPref.setGenderPref(gender_value);
                    if (CommFunc.isInternetAvailable()) {
                        // Starts the progress bar before the request. This handler does not stop
                        // it.
                        CommFunc.StartProgressBar("Verifying mobile no ...", mContext);
                        new SVMobileRegistration();
                        // Passes the number, the context, the "new_user" label and this activity
                        // to the registration call.
                        SVMobileRegistration.NewUserMobileRegistration(mMobile,
                                mContext, "new_user", activity);
                    } else {
                        CommFunc.showToastMsg(R.string.internet_text);
                    }

                }

            }
        });

    }

}
