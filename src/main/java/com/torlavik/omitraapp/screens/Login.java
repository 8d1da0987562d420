/*
 * Entry screen that either sends a signed-in user straight on to the OMitra screen or sets up the
 * sign-in choices. onCreate records a screen view, then checks for a stored token and user id.
 * When both are present, afterLoginCompletion starts OMitra and finishes this activity, and no
 * click listeners are attached. Otherwise the buttons open the branding page, ImageSlider,
 * MobileNumber or TermsAndConditions, offer a guest sign-up confirmed through a dialog, or collect
 * feedback in a custom dialog. The guest path writes fixed profile values to CommPref before
 * sending the registration request, so those preferences are filled whatever the request's
 * outcome.
 */
package com.torlavik.omitraapp.screens;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVUserRegistration;
import com.torlavik.omitraapp.volley.SendRequests;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Login extends FragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = Login.class.getSimpleName();
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
    Context mContext;
    Button mGuestLogin, mFeedback, mWhyOMitra, mMobile;
    TextView mFB, mTermsAndConditions, mBrand_tv;
    SignInButton btnGoogle;
    AccountManager mAccountManager;
    Preferences mPreferences;
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private GoogleApiClient mGoogleApiClient;
    private boolean mIntentInProgress;
    private boolean mSignInClicked;
    private ConnectionResult mConnectionResult;
    private static final int RC_SIGN_IN = 0;
    Tracker t;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.login);
        setTitle(Html.fromHtml("<font color='#ffffff'>OMitra</font>"));
        // Obtain the shared Tracker instance.
        t = ((OMitraApplication) getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        mGuestLogin = (Button) findViewById(R.id.guestLogin);
        mFB = (TextView) findViewById(R.id.tvFB);
        mTermsAndConditions = (TextView) findViewById(R.id.tvTermsAndConditions);
        mBrand_tv = (TextView) findViewById(R.id.tvBranding);
        mWhyOMitra = (Button) findViewById(R.id.buttonWhyOMitra);
        mFeedback = (Button) findViewById(R.id.buttonFeedback);
        mMobile = (Button) findViewById(R.id.buttonMobileLogin);

        mPreferences = new Preferences(mContext, this.getPackageName());
        mContext = this;
        // A stored token together with a non-empty user id counts as a live session. In that case
        // the activity finishes at once and none of the listeners below are attached.
        if (true == isValidFbLogiSession()) {
            afterLoginCompletion();
        } else {
            mBrand_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://trainapp.example";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
            });

            mGuestLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checked before the dialog opens, so an offline user gets a toast instead of
                    // being asked to confirm a registration that needs the network.
                    if (CommFunc.isInternetAvailable()) {
                        AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Login.this, R.style.MyCustomTheme);
                        builder.setTitle(Html.fromHtml("<font color='#d3215d'>Do you really want to skip? </font>"));
                        builder.setMessage("Innovative OMitra features like find friends in train, chatting would be disabled for Guest users skipping signup process");
                        // The dialog cannot be cancelled, so it closes only through Yes or No, and
                        // each of those sends its own analytics event.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Build and send an Event.
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("LOGIN_SKIP")
                                        .setLabel("LOGIN_SKIP_YES")
                                        .build());
                                // Starts the progress bar before the guest details are stored and
                                // the request goes out. This handler does not stop it.
                                CommFunc.StartProgressBar("Please wait..", Login.this);
                                new SVUserRegistration();
                                // The same fixed guest values are written to the preferences and
                                // passed to NewUserRegistration, so the stored profile matches
                                // what the request sends. DOB and city are stored as empty
                                // strings.
                                CommPref.setFnamePref("Omitra");
                                CommPref.setLnamePref("Guest");
                                CommPref.setEmailPref("support@trainapp.example");
                                CommPref.setGenderPref("Male");
                                CommPref.setDOBPref("");
                                CommPref.setMnumPref("9999999999");
                                CommPref.setCityPref("");
                                // Name, email, mobile and gender match the preference values
                                // written just above. Three empty strings follow the gender
                                // argument, and this activity is passed twice at the end.
                                SVUserRegistration.NewUserRegistration("Omitra", "Guest", "support@trainapp.example", "9999999999", "Male", "", "", "", Login.this, Login.this);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Build and send an Event.
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("LOGIN_SKIP")
                                        .setLabel("LOGIN_SKIP_NO")
                                        .build());
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                    } else {
                        CommFunc.showToastMsg(R.string.internet_text);
                    }

                }
            });

            mWhyOMitra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(Login.this, ImageSlider.class);
                    startActivity(i);
                }
            });
            mMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Login.this, MobileNumber.class);
                    startActivity(i);
                    // finish removes Login from the back stack, so pressing Back in MobileNumber
                    // does not return to this screen.
                    finish();
                }
            });

            /* Feedback Button*/
            mFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("InflateParams")
                public void onClick(View v) {
                    // get custom_dialog view
                    LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                    // Inflated with a null parent because the dialog supplies its own container,
                    // which is why the InflateParams lint warning is suppressed.
                    View promptsView = layoutInflater.inflate(R.layout.custom_dialog, null);

                    // Uses the framework dialog builder, unlike the support builder of the guest
                    // prompt, and sets only a Send button.
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mContext);
                    alertDialogBuilder.setTitle(Html.fromHtml("<font color='#d3215d'>Your Feedback</font>"));
                    // set custom_dialog to alertdialog builder
                    alertDialogBuilder.setView(promptsView);

                    final EditText userInputEmail = (EditText) promptsView
                            .findViewById(R.id.editTextDialogUserInput);
                    final EditText userInputMsg = (EditText) promptsView
                            .findViewById(R.id.editTextDialogUserInputMsg);
                    // set dialog message
                    alertDialogBuilder
                            .setPositiveButton("Send",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Both fields are trimmed first, so a message of only
                                            // spaces counts as empty. The email is checked before
                                            // the message, so a single toast reports the first
                                            // problem found.
                                            String message = userInputMsg.getText().toString().trim();
                                            String email = userInputEmail.getText().toString().trim();
                                            if (CommFunc.isEmailValid(email) == false) {
                                                CommFunc.showToastMsg("Please enter valid Email ID");
                                            } else if (message.length() == 0) {
                                                CommFunc.showToastMsg(R.string.empty_text_error);
                                            } else {
                                                OMitraApplication omtApp = (OMitraApplication) getApplication();
                                                CommFunc.showToastMsg("Thanks for valuable feedback");
                                                // Sends a fixed first argument, a subject naming the
                                                // entered email, the message text, and the device's
                                                // Android id taken from the application object.
                                                SendRequests.sendFeedback("64", "Sending Feedback by " + email + " without loging ", message, omtApp.getAndroidId(), omtApp.getApplicationContext());
                                                dialog.cancel();
                                            }
                                        }
                                    });

                    // create alert dialog
                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                    // The platform title divider has no public resource constant, so it is looked
                    // up by name at run time, after show() has built the dialog's views.
                    // getIdentifier returns 0 when the name is unknown.
                    int id = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider = alertDialog.findViewById(id);
                    // not every dialog theme has a title divider
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(alertDialog.getContext().getResources().getColor(R.color.action_bar));
                    }

                }
            });

            mTermsAndConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the progress bar before TermsAndConditions opens. This listener does
                    // not stop it.
                    CommFunc.StartProgressBar("Loading ...", Login.this);
                    Intent i = new Intent(Login.this, TermsAndConditions.class);
                    startActivity(i);
                }

            });
        }
    }

    public void connectToFB() {
    }

    /**
     * Only logs the call. The request and response codes are not inspected.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Log.i(TAG, " onActivityResult");
    }

    public void ReadFBuserProfileInfo() {
        Log.i(TAG, "ReadFBuserProfileInfo");
    }

    /**
     * finish keeps Login off the back stack, so pressing Back in OMitra does not reopen the
     * sign-in screen.
     */
    public void afterLoginCompletion() {
        Intent i = new Intent(Login.this, OMitra.class);
        startActivity(i);
        finish();
    }

    /**
     * Calls length() on CommFunc.getUID() without a null check, so that call must return a
     * non-null string. Returns true only when a token is stored and the id is non-empty; for
     * example, a stored token with id "" gives false.
     */
    private boolean isValidFbLogiSession() {
        Log.i(TAG, " User id" + CommFunc.getUID());
        if (CommPref.getTokenPref() != null && CommFunc.getUID().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * For each signing certificate of the named package, logs the Base64 form of its SHA-1 digest.
     * Both lookup failures are caught and only logged.
     */
    public void DebugLogFBHashKey() {
        // Print out the key hash
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.torlavik.omitraapp",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("name not found ", "" + e);

        } catch (NoSuchAlgorithmException e) {
            Log.d("NO suc algorithm", "" + e);

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs the result; no resolution is attempted.
        Log.d(TAG, "onConnectionFailed:" + result);
    }
}
