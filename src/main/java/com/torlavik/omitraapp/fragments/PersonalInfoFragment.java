/*
 * Shows an editable profile form prefilled from CommPref, lets the user pick a date of birth
 * through a nested date-picker dialog, and writes every field back to CommPref whenever either
 * button is pressed. The verify button saves the fields, sends a mobile registration request for
 * the entered number and opens MobileVerification. The submit button saves the fields and then
 * runs checks in a fixed order; only when all of them pass does it open OMitra on the plans screen
 * and send the update through SendRequests. StartDatePicker is static, so it shares state with
 * this class only through the static mDob_et and the static start-date fields. updateInfo sends
 * the same update with no checks.
 */
package com.torlavik.omitraapp.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.screens.MobileVerification;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVMobileRegistration;
import com.torlavik.omitraapp.volley.SendRequests;

import java.util.Calendar;

@SuppressLint("SimpleDateFormat") 
public class PersonalInfoFragment extends DialogFragment{
	private static final String TAG=PersonalInfoFragment.class.getSimpleName();
	Button mSubmit_b,mVerify_b;
	ImageView mCal_ib;
	/**
	 * Static so the static nested StartDatePicker can write the chosen date into it; it holds the
	 * field from the most recently created view.
	 */
	public static EditText mDob_et;
	EditText mFirstName_et,mLastName_et,mEmail_et,mPhone_et,mCity_et,mProfession_et;
	RadioGroup mGender_rg;
	RadioButton mGender_rb,mMale_rb,mFemale_rb;
	String gender_value;
	Preferences mPreferences;
	TextView mVerify_tv;
	/**
	 * Evaluated once, when the class loads, so the first picker opens on that day; onDateSet then
	 * overwrites the three start fields, so later pickers reopen on the last chosen date.
	 */
	static Calendar c = Calendar.getInstance();	
    static int startYear = c.get(Calendar.YEAR);
    static int startMonth = c.get(Calendar.MONTH);
    static int startDay = c.get(Calendar.DAY_OF_MONTH);
	private DatePicker datePicker;
	private Calendar calendar;
	private int year,month,day;
	
	 @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		 View rootView=inflater.inflate(R.layout.personal_info, container, false);
		
		 // ADJUST_RESIZE shrinks the window while the keyboard is up, so the lower fields and
		 // buttons can still be reached.
		 getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 CommFunc.setOMitraCloseFrag("personal_fragment");
		 
	    Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(
				OMitraApplication.TrackerName.APP_TRACKER);
	    t.send(new HitBuilders.AppViewBuilder().build());
	    t.setScreenName(TAG);
	    
		mFirstName_et = (EditText) rootView.findViewById(R.id.firstname);
		mLastName_et = (EditText) rootView.findViewById(R.id.lastname);
		mCity_et= (EditText) rootView.findViewById(R.id.city);
		mProfession_et= (EditText) rootView.findViewById(R.id.profession);
		mDob_et = (EditText) rootView.findViewById(R.id.dob);
		mEmail_et = (EditText) rootView.findViewById(R.id.email);
		mPhone_et = (EditText) rootView.findViewById(R.id.phone);
		mGender_rg = (RadioGroup) rootView.findViewById(R.id.radioGender);
		
		mMale_rb=(RadioButton) rootView.findViewById(R.id.radioMale);
		mFemale_rb=(RadioButton) rootView.findViewById(R.id.radioFemale);
		mVerify_tv=(TextView) rootView.findViewById(R.id.verify_tv);
		mVerify_b=(Button) rootView.findViewById(R.id.verify_b);
		
		// Default label, replaced below when the stored verification flag is 1.
		mVerify_tv.setText("Not Verified");
		
		// A verified user gets no verify button, and the phone field loses its key listener, so
		// the number can no longer be edited away from the verified one.
		if(CommPref.getVerificationDonePref()==1){
			mVerify_tv.setText("Verified");
			mVerify_b.setVisibility(View.GONE);
			mPhone_et.setText(CommPref.getMnumPref());
			mPhone_et.setKeyListener(null);
		}
		
		mFirstName_et.setText(CommPref.getFnamePref());		
		mFirstName_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		mLastName_et.setText(CommPref.getLnamePref());
		mLastName_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		mCity_et.setText(CommPref.getCityPref());
		mCity_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		mProfession_et.setText(CommPref.getProfessionPref());
		mProfession_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		mDob_et.setText(CommPref.getDOBPref());
		mDob_et.setInputType(InputType.TYPE_CLASS_TEXT);
		
		mEmail_et.setText(CommPref.getEmailPref());
		mEmail_et.setInputType(InputType.TYPE_CLASS_TEXT);
		
		// Set again outside the verified branch, so unverified users also see their stored number.
		mPhone_et.setText(CommPref.getMnumPref());
		
		gender_value=CommPref.getGenderPref();
		
		// Any stored value other than male or female, including an empty one, falls back to male,
		// so the group always has a checked button and the button handlers get a real id from
		// getCheckedRadioButtonId.
		if(gender_value.equalsIgnoreCase("Male")){
			mMale_rb.setChecked(true);
		}else if(gender_value.equalsIgnoreCase("female")){
			mFemale_rb.setChecked(true);
		}else{
			mMale_rb.setChecked(true);
		}
		mVerify_b.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The stored gender is the visible text of the checked button, not its id.
				int selectedId = mGender_rg.getCheckedRadioButtonId();
				mGender_rb = (RadioButton) getView().findViewById(selectedId);
				gender_value = mGender_rb.getText().toString();
				CommPref.setFnamePref(mFirstName_et.getText().toString());
				CommPref.setLnamePref(mLastName_et.getText().toString());
				CommPref.setEmailPref(mEmail_et.getText().toString());
				
				CommPref.setGenderPref(gender_value);
				CommPref.setDOBPref(mDob_et.getText().toString());
				CommPref.setCityPref(mCity_et.getText().toString());
				CommPref.setProfessionPref(mProfession_et.getText().toString());
				CommPref.setMnumPref(mPhone_et.getText().toString());
				
				new SVMobileRegistration();
				// Requests a code for the number as typed, in "resend" mode, then opens
				// MobileVerification with an extra that marks this screen as the caller.
				SVMobileRegistration.NewUserMobileRegistration(mPhone_et.getText().toString(),getActivity(), "resend", getActivity());
				CommFunc.showToastMsg("Mobile Verfication code sent ");
				Intent i = new Intent(getActivity(), MobileVerification.class);
				i.putExtra("Presonal_Info", "Presonal_Info");
				startActivity(i);
				}});
		mSubmit_b = (Button) rootView.findViewById(R.id.submit_b);
		
		mCal_ib = (ImageView) rootView.findViewById(R.id.imageButton1);
		mCal_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStartDateDialog(v);
			}
		});
		
		mSubmit_b.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
			// Every field is saved to CommPref before any check runs, so input that fails a check
			// below is still stored.
			String mMobile=mPhone_et.getText().toString();
			int selectedId = mGender_rg.getCheckedRadioButtonId();
			mGender_rb = (RadioButton) getView().findViewById(selectedId);
			gender_value = mGender_rb.getText().toString();
			CommPref.setFnamePref(mFirstName_et.getText().toString());
			CommPref.setLnamePref(mLastName_et.getText().toString());
			CommPref.setEmailPref(mEmail_et.getText().toString());
			
			CommPref.setGenderPref(gender_value);
			CommPref.setDOBPref(mDob_et.getText().toString());
			CommPref.setCityPref(mCity_et.getText().toString());
			CommPref.setProfessionPref(mProfession_et.getText().toString());
			CommPref.setMnumPref(mMobile);
			// Only the first failing check shows a toast. The phone must have at least 10
			// characters, and the stored verification code must not be "0"; for example, "98765"
			// has length 5 and gets the mobile-number message.
			if(mMobile.length()==0||mMobile.length()<10||CommPref.getVerificationCodePref().equalsIgnoreCase("0"))
			{
				CommFunc.showToastMsg("Please enter valid Mobile No.");
			}else if(mFirstName_et.getText().toString().equalsIgnoreCase("Omitra")||mFirstName_et.getText().toString().length()==0||mFirstName_et.getText().toString().length()<3){
			    CommFunc.showToastMsg("Enter Your Name");
			}else if(mLastName_et.getText().toString().equalsIgnoreCase("Guest")||mLastName_et.getText().toString().length()==0||mLastName_et.getText().toString().length()<3){
				CommFunc.showToastMsg("Enter Your Last Name");
			}else if(mEmail_et.getText().toString().equalsIgnoreCase("support@app.example")||mEmail_et.getText().toString().length()==0||mEmail_et.getText().toString().length()<3){
			    CommFunc.showToastMsg("Please enter your Email ID");
		    }else if (mCity_et.getText().toString().equalsIgnoreCase("")){
				CommFunc.showToastMsg("Please enter city name");
			} 
			else if (CommPref.getVerificationDonePref()==0)
			{
				// Reached only when every field passes but the verification flag is still 0.
				CommFunc.showToastMsg("Please verify mobile number");
			}
			else {
				OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
				Intent in = new Intent(getActivity().getApplicationContext(),OMitra.class);
				in.putExtra("screen_transit","myplans");
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an activity.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(in);
				CommFunc.showToastMsg("Your Details Updated");
				CommFunc.setOMitraFrag("myplans");
				// Sent after navigation has started, using the text still held in the fields and
				// the gender read from the checked button.
				SendRequests.updatePersonalInfo(CommFunc.getUID(),
						mFirstName_et.getText().toString(),
						mLastName_et.getText().toString(),
						gender_value,
						mDob_et.getText().toString(),
						mEmail_et.getText().toString(),
						mPhone_et.getText().toString(),
						mCity_et.getText().toString(),
						mProfession_et.getText().toString(),
						omtApp.getApplicationContext());
			}
			}});
		
		 return rootView;
	 }
	
	public void showStartDateDialog(View v) {
	    // A new picker is created on each tap, seeded from the static start fields.
	    DialogFragment startDateFragment = new StartDatePicker();
	    startDateFragment.show(getFragmentManager(), "start_date_picker");
	}
	
	public static class StartDatePicker extends DialogFragment
	    implements DatePickerDialog.OnDateSetListener {

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        DatePickerDialog dialog = new DatePickerDialog(
	                getActivity(), this, startYear, startMonth, startDay );
	        return dialog;
	    }

	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	        startYear = year;
	        // Kept zero-based for the picker; shown one-based in the text field
	        startMonth = month;
	        startDay = day;
	        // No zero padding is applied: 5 March 1990 arrives as month 2 and is shown as
	        // "5/3/1990".
	        mDob_et.setText(startDay+"/"+(startMonth+1)+"/"+startYear);
	    }
	}
	
	/**
	 * Sends the current field values without checking them or saving them to CommPref; it reads
	 * the views, so it needs onCreateView to have run first.
	 */
	public void updateInfo(){
		
		OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
		
		SendRequests.updatePersonalInfo(CommFunc.getUID(),
				mFirstName_et.getText().toString(),
				mLastName_et.getText().toString(),
				gender_value,
				mDob_et.getText().toString(),
				mEmail_et.getText().toString(),
				mPhone_et.getText().toString(),
				mCity_et.getText().toString(),
				mProfession_et.getText().toString(),
				omtApp.getApplicationContext());
	}
	
}
