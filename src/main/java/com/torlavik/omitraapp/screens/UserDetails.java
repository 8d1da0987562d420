/*
 * Collects a user's first name, e-mail and mobile number, then either updates a guest user's
 * details or registers a new user. It pre-fills the form from three sources: the JSON "response"
 * extra, the saved first name, or e-mail-shaped device account names. On submit, checks run in a
 * fixed order: mobile, then first name, then e-mail, then the e-mail format, then one blocked
 * number. The first failing check shows a toast and stops. Once all checks pass, the values are
 * saved to CommPref in either branch. A separate date-picker dialog formats a chosen date into the
 * date-of-birth field.
 */
package com.torlavik.omitraapp.screens;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVUserRegistration;
import com.torlavik.omitraapp.volley.SendRequests;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class UserDetails extends ActionBarActivity implements View.OnClickListener
{
	private static final String TAG = UserDetails.class.getSimpleName();
	private int year;
	private int month;
	private int day;
	private Calendar cal;
	EditText mFirstName_et, mLastName_et, mEmail_et, mPhone_et, mDob_et, mCity_et, mProfession_et;
	RadioButton mGender_rb;
	RadioGroup mGender_rg;
	Button mSubmit_b;
	ImageView mCal_ib;
	Context mContext;
	Preferences mPreferences;
	private Activity activity;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_details);
		
		activity=this;
		setTitle(Html
				.fromHtml("<font color='#ffffff'>OMitra</font>"));
		
		mContext = this;
		Tracker t = ((OMitraApplication) getApplication())
				.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);
		
		mFirstName_et = (EditText) findViewById(R.id.firstname);
		mFirstName_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		mEmail_et = (EditText) findViewById(R.id.email);
		mEmail_et.setInputType(InputType.TYPE_CLASS_TEXT);
		
		mPhone_et = (EditText) findViewById(R.id.phone);
		mSubmit_b = (Button) findViewById(R.id.submit_b);
		
		mPhone_et.setText(CommPref.getMnumPref());
		
		
		
		// Starts as a freshly built object, so the isUserExist check below has something to read
		// even when no JSON is parsed.
		Constants.MobileVerificationResponse mobileVerificationResponse = new Constants.MobileVerificationResponse();
		Intent in=getIntent();
		Gson gson = new Gson();
		final String userData=in.getStringExtra("response");
		
		
		
		// A missing extra, or one equal to "foodplace" in any case, skips JSON parsing; the name
		// then comes from the saved first name.
		if (userData != null && !userData.equalsIgnoreCase("foodplace")) {
			mobileVerificationResponse = gson.fromJson(userData, Constants.MobileVerificationResponse.class);

		} else {
			
			CommFunc.showToastMsg("Please update your name ");
			mFirstName_et.setText(CommPref.getFnamePref());
			
		}

		// Only the exact value "1" (any case) counts as a returning user, whose name and e-mail
		// fill the form.
		if (mobileVerificationResponse.isUserExist != null && mobileVerificationResponse.isUserExist.equalsIgnoreCase("1")) {

			CommFunc.showToastMsg("OMitra thanking you to coming back ");
			mFirstName_et.setText(mobileVerificationResponse.first_name);
			mEmail_et.setText(mobileVerificationResponse.email_id);
			
		} else {
			
					// Prefill the e-mail field from the device accounts
					Pattern emailPattern = Patterns.EMAIL_ADDRESS;
					Account[] accounts = AccountManager.get(mContext).getAccounts();
					// Every account name that matches the e-mail pattern overwrites the field, so
					// the last matching account in the returned array is the one left showing.
					for (Account account : accounts) {
						if (emailPattern.matcher(account.name).matches()) {
							String possibleEmail = account.name;
							mEmail_et.setText(possibleEmail);
						}
					}

				}
		mSubmit_b.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				final String mMobile = UserDetails.this.mPhone_et.getText()
						.toString();
				
					
					// The length check alone decides validity, so "12345678901" (11 characters)
					// passes and "123456789" fails. The number is not checked for digits.
					if (mMobile.length() != 0 && mMobile.length() >= 10)
					{
						if (UserDetails.this.mFirstName_et.getText().toString()
								.length() != 0
								&& UserDetails.this.mFirstName_et.getText()
										.toString().length() >= 3)
						{
							// A length of at least 3 is needed first; shorter text shows the same
							// toast as an invalid address, without calling isEmailValid.
							if (UserDetails.this.mEmail_et.getText().toString()
									.length() != 0
									&& UserDetails.this.mEmail_et.getText()
											.toString().length() >= 3)
							{
								if (!CommFunc.isEmailValid(UserDetails.this.mEmail_et.getText()
										.toString()))
								{
									CommFunc.showToastMsg("Please enter valid Email ID");
								}
								else if (mMobile.equalsIgnoreCase("9999999999"))
								{
									CommFunc.showToastMsg("Please change your mobile number");
								}
								else
								{
									if (CommFunc.isInternetAvailable())
									{
										
											// Guest users get an update by UID, then move straight
											// to OMitra with screen_transit set to "myplans".
											// Other users get a registration request with a
											// progress bar, and this method does not navigate them
											// anywhere.
											if (CommFunc.IsGuestUser()) {
												
												OMitraApplication omtApp = (OMitraApplication) activity.getApplication();
												// Only name, e-mail and phone come from the form;
												// every other field is sent as an empty string.
												SendRequests.updatePersonalInfo(CommFunc
														.getUID(),
														UserDetails.this.mFirstName_et.getText()
																.toString(),
														"",
														"",
														"",
														UserDetails.this.mEmail_et.getText()
																.toString(),
														UserDetails.this.mPhone_et.getText()
																.toString(),
														"",
														"", omtApp.getApplicationContext());
												CommFunc.showToastMsg("Your Details Updated");
												
												
										            Intent in = new Intent(activity.getApplicationContext(), OMitra.class);
										            in.putExtra("screen_transit", "myplans");
											    	in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
												    activity.startActivity(in);
											}
											else
											{
												CommFunc.StartProgressBar("In Progress ...",
														UserDetails.this.mContext);
												new SVUserRegistration();
												SVUserRegistration.NewUserRegistration(UserDetails.this.mFirstName_et.getText()
														.toString(),
														"",
														UserDetails.this.mEmail_et.getText()
																.toString(),
														UserDetails.this.mPhone_et.getText()
																.toString(),
														"",
														"",
														"",
														"", UserDetails.this.mContext,activity);

											}

										// The details are saved in both branches, right after the
										// request is issued; this method does not inspect the
										// request's reply.
										CommPref.setFnamePref(UserDetails.this.mFirstName_et.getText()
												.toString());
										// Fields this form does not collect are stored as empty
										// strings, so any earlier saved last name, gender, birth
										// date, city or profession is cleared.
										CommPref.setLnamePref("");
										CommPref.setEmailPref(UserDetails.this.mEmail_et.getText()
												.toString());
										
										CommPref.setGenderPref("");
										CommPref.setDOBPref("");
										CommPref.setMnumPref(mMobile);
										CommPref.setCityPref("");
										CommPref.setProfessionPref("");
									}
									else
									{
										CommFunc.showToastMsg(R.string.internet_text);
									}
								}
							}
							else
							{
								CommFunc.showToastMsg("Please enter valid Email ID");
							}
						}
						else
						{
							CommFunc.showToastMsg("First name should be min 3 char");
						}
					
					}
					else
					{
						CommFunc.showToastMsg("Please enter valid Mobile No.");
					}
			
		
		}
		});
		
		
	}
	/**
	 * The instance initializer below assigns the listener when the activity is built, so it exists
	 * before onCreateDialog passes it to the picker.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener;
	{
		this.datePickerListener = new DatePickerDialog.OnDateSetListener()
		{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay)
			{
				// The picker's month is zero-based, hence the +1; this d-m-yyyy text is replaced a
				// few lines later.
				mDob_et.setText(selectedDay + "-" +
						(selectedMonth + 1) + "-"
						+ selectedYear);
				Calendar c = Calendar.getInstance();
				c.set(selectedYear, selectedMonth, selectedDay);
				// The shown value is "dd MMM yy"; with an English default locale, year 2000, month
				// 0, day 5 becomes "05 Jan 00".
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
				String formattedDate = sdf.format(c.getTime());
				UserDetails.this.mDob_et.setText(formattedDate);
					}
		};
	}
	@Override
	public void onClick(View v)
	{
		// A click on any view this activity listens to asks for managed dialog 0, which
		// onCreateDialog builds.
		showDialog(0);
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The Activity caches managed dialogs by id, so this runs only on the first showDialog(0);
		// later calls reuse that picker and its starting date.
		this.cal = Calendar.getInstance();
		// The picker opens on today.
		this.day = this.cal.get(Calendar.DAY_OF_MONTH);
		this.month = this.cal.get(Calendar.MONTH);
		this.year = this.cal.get(Calendar.YEAR);
		return new DatePickerDialog(this, this.datePickerListener, this.year,
				this.month, this.day);
	}
}
