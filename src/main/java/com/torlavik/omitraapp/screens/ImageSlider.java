/*
 * Serves as the entry screen. It either forwards straight to the OMitra activity when a stored
 * token and user id exist, or shows a mobile-number sign-up form with a guest option. onCreate
 * checks the session through isValidFbLogiSession, and on success afterLoginCompletion starts
 * OMitra and closes this screen. Otherwise two paths start mobile verification: the Go button, and
 * the text watcher once ten or more characters are typed. Each saves the number in CommPref and
 * hands it to SVMobileRegistration. The guest button asks for confirmation and then registers
 * fixed guest details through SVUserRegistration. The Tracker t is obtained in onCreate and is
 * shared by every listener for analytics events.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ViewPagerAdapter;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVMobileRegistration;
import com.torlavik.omitraapp.volley.SVUserRegistration;
import com.viewpagerindicator.PageIndicator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageSlider extends Activity {


    /**
     * Used both as the log tag and as the screen name reported to the analytics tracker.
     */
    private static final String TAG = ImageSlider.class.getSimpleName();

    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

    Preferences mPreferences;
    Context mContext;
    Activity activity;
    Tracker t;
    PageIndicator mIndicator;
    Button mLogin, mGuestLogin;
    EditText mobileNumber;
    String mMobileNum = "";


    static int i = 0;

    /**
     * heading and message each hold eight string resource ids in the same topic order, so the
     * entry at a given index of one pairs with the same index of the other.
     */
    int[] heading = {R.string.pnr_status_hed, R.string.railchat_hed, R.string.easy_train_track_hed, R.string.personalised_hed, R.string.friends_hed, R.string.food_hed, R.string.complain_hed, R.string.emer_hed};
    int[] images = {};
    int[] message = {R.string.pnr_status_msg, R.string.rail_chat_msg, R.string.train_track, R.string.personalised_msg, R.string.friend_msg, R.string.food_msg, R.string.complaint_msg, R.string.emer_msg};

    private final Handler handler = new Handler();

    ViewPager myPager;
    ImageButton stopAlarm;
    ImageButton testAlarm;
    ViewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.image_slider);
        // mContext and activity both point at this instance, so that anonymous listeners, where
        // `this` means the listener, can pass the activity to progress and registration helpers.
        mContext = this;
        activity = this;
        setTitle(Html.fromHtml("<font color='#ffffff'>OMitra</font>"));

        // obtain the Tracker to be used in our application
        t = ((OMitraApplication)getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        // send out a hit that contains a ScreenView hit for this app and then set the name
        //of the current screen that will be tracked
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.setScreenName(TAG);


        // The screen view is sent before this check, so it is recorded even when a valid session
        // forwards the user at once. In that case none of the form views below are looked up or
        // wired.
        if (true == isValidFbLogiSession()) {
            // Already a logged in session is present
            afterLoginCompletion();

        } else {
            //new session
            Animation anim = new AlphaAnimation(1.00f, 0.00f);
            // Sets up a fade from fully opaque to transparent over 500 ms that repeats without end
            // and reverses each cycle.
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            // Created only on the new-session branch, so mPreferences stays null when a valid
            // session skipped the form.
            mPreferences = new Preferences(mContext, getPackageName());
            mGuestLogin = (Button) findViewById(R.id.buttonLogin);
            mobileNumber = (EditText) findViewById(R.id.mob_no);
            mLogin = (Button) findViewById(R.id.go_btn);
            // watch is a field initialised when the object is built, so it already exists here. It
            // can start verification without the Go button being pressed.
            mobileNumber.addTextChangedListener(watch);

            mLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Without a network nothing is read or saved, and only a toast is shown.
                    if (CommFunc.isInternetAvailable() == true) {

                        mMobileNum = mobileNumber.getText().toString();
                        // The Go button needs exactly ten characters. For example "12345" puts an
                        // error on the field and nothing is stored, while the text watcher fires
                        // at ten or more.
                        if (mMobileNum.length() == 10 && mMobileNum != null) {
                            // Both preferences are written with the entered number before the
                            // verification request starts.
                            CommPref.setMnumPref(mMobileNum);
                            CommPref.setMNumBeforeVerify(mMobileNum);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("GO_Button")
                                    .setLabel("Go_Button_Clicked_with_Mobile_bum ").build());
                            // The progress dialog is opened with mContext as host just before the
                            // request is issued.
                            CommFunc.StartProgressBar("Verifying mobile no ...", mContext);
                            final SVMobileRegistration obj = new SVMobileRegistration();
                            // Passes the number, the context, the mode string "new_user" and this
                            // activity. The text watcher makes the same call.
                            obj.NewUserMobileRegistration(mMobileNum, mContext, "new_user", activity);
                        } else {

                            mobileNumber.setError("Please enter mobile number ");

                        }


                    } else {
                        CommFunc.showToastMsg("Internet Not Available !");
                    }


                }
            });

            mGuestLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sent on every tap before the network check, so the event is counted even
                    // when offline.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Login Option")
                            .setLabel("Login with Fb Mobile and Guest ").build());
                    if (CommFunc.isInternetAvailable() == true) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyCustomTheme);
                        builder.setTitle(Html.fromHtml("<font color='#d3215d'>Do you really want to skip? </font>"));
                        builder.setMessage("Innovative OMitra features like find friends in train, chatting would be disabled for Guest users skipping signup process");
                        // Not cancelable, so back presses and outside taps do not close it and the
                        // user must pick Yes or No.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // positive button click: register as guest
                                dialog.dismiss();
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("LOGIN_SKIP")
                                        .setLabel("LOGIN_SKIP_YES").build());
                                // ImageSlider.this is needed because inside the dialog listener
                                // `this` is the listener.
                                CommFunc.StartProgressBar("Please Wait Setting your device.." , ImageSlider.this);
                                SVUserRegistration SV = new SVUserRegistration();
                                // The guest profile is written into CommPref first, and the same
                                // values are then passed to NewUserRegistration. DOB and city are
                                // stored as empty strings, so changing one set of values means
                                // changing the other.
                                CommPref.setFnamePref("Omitra");
                                CommPref.setLnamePref("Guest");
                                CommPref.setEmailPref("support@portal.example");
                                CommPref.setGenderPref("Male");
                                CommPref.setDOBPref("");
                                CommPref.setMnumPref("9999999999");
                                CommPref.setCityPref("");

                                // Argument order is first name, last name, email, mobile, gender,
                                // three empty strings, then this activity as both context and
                                // activity.
                                SV.NewUserRegistration("Omitra", "Guest", "support@portal.example", "9999999999", "Male", "", "", "", ImageSlider.this, ImageSlider.this);
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // negative button logic
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("LOGIN_SKIP")
                                        .setLabel("LOGIN_SKIP_NO").build());
                                dialog.dismiss();
                            }
                        });

                        builder.show();




                    } else {
                        // Uses a string resource for the message, where the Go button uses a
                        // literal text.
                        CommFunc.showToastMsg(R.string.internet_text);
                    }


                }
            });
        }
    }

    public void connectToFB() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only forwards to the superclass and logs; no request code or result is examined.
        Log.i(TAG, " onActivityResult");


    }

    public void ReadFBuserProfileInfo() {
        Log.i(TAG, "ReadFBuserProfileInfo");
        // Only logs and opens a progress dialog hosted by this activity.
        CommFunc.StartProgressBar("In Progress, Please wait...", this);
    }

    // A session is valid when a token is stored and a user id is present
    private boolean isValidFbLogiSession() {
        Log.i(TAG, " User id" + CommFunc.getUID());
        // The token is tested for null first, then the user id by length. For example a stored
        // token with a UID of "" returns false, the same as a missing token.
        if (null == CommPref.getTokenPref() || CommFunc.getUID().length() <= 0) {
            return false;
        }
        return true;
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }


    public void afterLoginCompletion() {
        // Finishing after startActivity removes this screen from the back stack, so back from
        // OMitra does not return to sign-up.
        Intent i = new Intent(this, OMitra.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    // Logs the SHA hash of each signing certificate of the app
    public void DebugLogFBHashKey() {
        try {
            // The package name is written out here instead of read from getPackageName.
            PackageInfo info = getPackageManager().getPackageInfo("com.torlavik.omitraapp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest is created per signature so each hash covers only that
                // certificate. "SHA" is the standard alias for SHA-1, and Base64.DEFAULT output
                // ends with a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Both failures are only logged; nothing is rethrown or returned.
            Log.d("name not found ", "" + e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("NO suc algorithm", "" + e);
        }
    }

    /**
     * onTextChanged runs on every edit. Once the text is ten or more characters long, each further
     * change starts another progress dialog and another registration request, for example typing
     * an eleventh digit or deleting back to ten. Unlike the Go button, no network check is made
     * first.
     */
    TextWatcher watch = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() >= 10) {
                // Reads the field rather than s; both hold the current text at this point.
                mMobileNum = mobileNumber.getText().toString();
                CommFunc.StartProgressBar("Verifying mobile no ...", mContext);
                CommPref.setMnumPref(mMobileNum);
                CommPref.setMNumBeforeVerify(mMobileNum);
                final SVMobileRegistration obj = new SVMobileRegistration();
                obj.NewUserMobileRegistration(mMobileNum, mContext, "new_user", activity);

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
