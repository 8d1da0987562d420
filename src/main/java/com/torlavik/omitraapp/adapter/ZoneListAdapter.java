/*
 * Lists sixteen railway zones for one complaint category, and lets the user text the zone's
 * helpline number for that category. The constructor keeps the zone details, the category and the
 * current PNR number, and sends an analytics screen hit. getView binds each row from the zone
 * details and wires its buttons; on a tap getMobileNo picks the number field that matches the
 * category. The SMS opens a messaging app with a body built from the PNR, the user's first name,
 * gender and the category.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommPref;

public class ZoneListAdapter extends BaseAdapter {

    /**
     * Read by position for each of the 16 rows, so it must hold at least 16 entries.
     */
    Constants.ZoneDetails[] rlyDetails;
    private LayoutInflater l_Inflater;
    Activity mContext ;
    private static final String TAG = ZoneListAdapter.class.getSimpleName();
    String mobileno;
    String pnrno;
    String type;


    /**
     * Only the lengths of these arrays are used, to give the row count of 16.
     */
    String[] zone = new String[16];
    String[] cities = new String[16];

    public ZoneListAdapter(Activity context, Constants.ZoneDetails[] rlyZone, String category) {


        mContext = context;
        l_Inflater = LayoutInflater.from(context);
        rlyDetails = rlyZone;
        type = category;
        // Read once here, so a PNR set after the adapter is built is not used in the SMS body.
        pnrno = Constants.getPnrno();
        Tracker t = ((OMitraApplication) context.getApplicationContext()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
    }


    public int getCount() {
        return zone.length;
    }

    public Object getItem(int position) {
        return zone[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        /**
         * constructing every list view item
         * .initializing view via LayoutInflater
         * binding data
         */

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with attachToRoot false lets the ListView add the row itself.
            convertView = l_Inflater.inflate(R.layout.zone_list_item, parent, false);
            holder = new ViewHolder();
            holder.txt_zoneName = (TextView) convertView.findViewById(R.id.zone);
            holder.txt_citi = (TextView) convertView.findViewById(R.id.citi);
            convertView.setTag(holder);
            holder.call = (ImageView) convertView.findViewById(R.id.call);
            // Hidden on each newly inflated row and never made visible again, so recycled rows
            // keep it hidden too.
            holder.call.setVisibility(View.INVISIBLE);
            holder.sms = (ImageView) convertView.findViewById(R.id.sms);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text is rebound on every call because a recycled row still shows the previous zone.
        holder.txt_zoneName.setText(rlyDetails[position].zoneName);
        holder.txt_citi.setText(rlyDetails[position].zoneDetails);

        //----------------------------Implementing click on call button------------------------------
        holder.call.setOnClickListener(new View.OnClickListener(
        ) {
            public void onClick(View v) {
                mobileno = getMobileNo(type, position);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL dials at once without showing the dialer.
                callIntent.setData(Uri.parse("tel:" + mobileno));
                mContext.startActivity(callIntent);
            }
        });

        //----------------------------Implementing click on sms button------------------------------
        holder.sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mobileno=getMobileNo(type, position);
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // The MIME type set on the next line replaces this data URI, since setType clears
                // the data.
                smsIntent.setData(Uri.parse("smsto:"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", mobileno);
                // A PNR of two characters or fewer counts as absent, and the body then starts with
                // a space instead of the PNR.
                if(pnrno!=null && pnrno.length()>2) {
                    smsIntent.putExtra("sms_body", "PNR No: " + pnrno + "; " + CommPref.getFnamePref()+"/"+CommPref.getGenderPref()+"\n " + type + " Complain - ");
                }
                else  {
                    smsIntent.putExtra("sms_body", " " + CommPref.getFnamePref() + "/" + CommPref.getGenderPref() + "\n " + type + " Complain - ");
                }
                mContext.startActivity(smsIntent);
            }
        });

        return convertView;
    }



    //----------------------------Getting Mobile number as per category--------------------------
    String getMobileNo(String type, int zonePosition)//Based on call and SMS from correct phone no
    {

        // Category labels are matched case-insensitively; each check is a separate if over a
        // distinct label, so at most one applies and the number is also kept in the mobileno
        // field.
        if(type.equalsIgnoreCase("Unhealthy Food"))
        {
            mobileno = rlyDetails[zonePosition].foodNo;

        }
        if(type.equalsIgnoreCase("Security"))
        {
            mobileno = rlyDetails[zonePosition].securityNo;
        }
        if(type.equalsIgnoreCase("Cleanliness"))
        {
            mobileno = rlyDetails[zonePosition].cleanNo;
        }
        if(type.equalsIgnoreCase("Over Charging"))
        {
            mobileno = rlyDetails[zonePosition].overcharging;
        }
        return mobileno;
    }

    //--------------------Initialising view components---------------
    static class ViewHolder {
        TextView txt_zoneName;
        TextView txt_citi;
        ImageView call;
        ImageView sms;
    }
}
