/*
 * Wraps one SharedPreferences file opened in private mode with typed save, get and remove helpers.
 * The constructor keeps one editor for the instance; each save puts a single value and commits it
 * synchronously. The file name is also written into a static field that the remove methods read,
 * so they act on the file named by the most recently constructed instance.
 */
package com.torlavik.omitraapp.contents;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * ************************************************************************
 * Preferences
 * ************************************************************************
 * This class used to get and set the data from/to the sharedreferences
 */

public class Preferences
{
    /**
     * Shared by all instances and overwritten by every constructor call.
     */
    public static String PREF_FILE_NAME;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context con;

    
    public Preferences(Context curCon, String prefFile)
    {
        this.con = curCon;
        PREF_FILE_NAME = prefFile;
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    
    public void saveValueIntoPreference(String name, String value)
    {
        editor.putString(name, value);
        // commit writes before returning; its boolean result is discarded.
        editor.commit();
    }
    
    /**
     * The boxed Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public void saveValueIntoPreference(String name, Boolean value){
        editor.putBoolean(name, value);
        editor.commit();
    }
    
    public void saveValueIntoPreference(String name, int value) {
        editor.putInt(name, value);
        editor.commit();
    }
    
    public void saveValueIntoPreference(String name, float value) {
        editor.putFloat(name, value);
        editor.commit();
    }
    
    public void saveValueIntoPreference(String name, long value) {
        editor.putLong(name, value);
        editor.commit();
    }
    
    /**
     * The default is returned when the key is absent; SharedPreferences throws ClassCastException
     * if the key holds another type.
     */
    public int getValueFromPreference(String name, int value) {
         return preferences.getInt(name, value);
    }
    
    public String getValueFromPreference(String name, String value)
    {
        return preferences.getString(name, value);
    }
    
    public float getValueFromPreference(String name, float value) 
    {
        return preferences.getFloat(name, value);
    }
    
    /**
     * The Boolean default is unboxed for getBoolean, so a null default throws
     * NullPointerException.
     */
    public boolean getValueFromPreference(String name, Boolean value)
    {
         return preferences.getBoolean(name, value);
    }
    
    public long getValueFromPreference(String name, long value) 
    {
         return preferences.getLong(name, value);
    }
    
    /**
     * Always returns "success"; the commit outcome is not reported.
     */
    public String savePreference(String Name, String Value) 
    {
         saveValueIntoPreference(Name, Value);
         return "success";
    }
    
    public String savePreference(String Name, int Value) 
    {
         saveValueIntoPreference(Name, Value);
         return "success";
    }
    
    public String savePreference(String Name, float Value) 
    {
         saveValueIntoPreference(Name, Value);
         return "success";
    }
    
    public String savePreference(String Name, long Value) 
    {
         saveValueIntoPreference(Name, Value);
         return "success";
    }
    
    public void removePreference(String name) 
    {
         // Reopens the file by the static name rather than the field, so it targets the file of
         // the latest constructed instance.
         SharedPreferences preferences = con.getSharedPreferences(Preferences.PREF_FILE_NAME, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = preferences.edit();
         editor.remove(name);
         editor.commit();
    }
    
    public void removeAllPreference() 
    {
         // clear removes every key in that file, including the Facebook profile keys.
         SharedPreferences preferences = con.getSharedPreferences(Preferences.PREF_FILE_NAME, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = preferences.edit();
         editor.clear();
         editor.commit();
    }

    public void SaveFacebookInfo(Constants.FacebookProfileDetails fbDetails)
    {
        // Reading first_name for the log means fbDetails must be non-null.
        Log.i("Prefrences", "save fb details" + fbDetails.first_name);
        saveValueIntoPreference(fbDetails);
    }

    /**
     * Writes the profile's fields under fixed keys, plus fixed literal values for city,
     * profession, birth date and mobile number that do not come from fbDetails, all in one commit.
     */
    private void saveValueIntoPreference(Constants.FacebookProfileDetails fbDetails)
    {
        Log.i("Prefrences", "save fb details" + fbDetails.first_name);
        editor.putString("KEYFBID", fbDetails.id);
        editor.putString("KEYFNAME", fbDetails.first_name);
        editor.putString("KEYLNAME", fbDetails.last_name);
        editor.putString("KEYEMAIL", fbDetails.email);
        editor.putString("KEYGENDER", fbDetails.gender);
        editor.putString("KEYTOKEN", fbDetails.access_token);
        editor.putLong("KEYESPIRS", fbDetails.access_expires);
        editor.putString("KEYCITY", "Indian");
        editor.putString("KEYPROFESSION", "N/A");
        editor.putString("KEYDOB", "01 dec 70");
        editor.putString("KEYMOBILENUMBER", "9999999999");

        editor.commit();
    }
}
