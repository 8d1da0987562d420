/*
 * Lists the fixed emergency numbers as one-line text rows, taking count, items and text from the
 * shared constant array, so rows follow its order. The row index doubles as the item id, which a
 * tap handler uses to pick the number.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlavik.omitraapp.contents.Constants;

/**
 * One row per emergency number, in the order of Constants.EMERGENCY_CONTACT_NUMBERS (a row tap
 * dials the number of its index).
 */
public class EmergencyListAdapter extends BaseAdapter {
    private LayoutInflater l_Inflater;

    public EmergencyListAdapter(Activity context) {
        l_Inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return Constants.EMERGENCY_CONTACT_NUMBERS.length;
    }

    public Object getItem(int position) {
        return Constants.EMERGENCY_CONTACT_NUMBERS[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the text of a recycled row changes; the cast holds because the platform's one-line
        // item layout is a lone TextView.
        if (convertView == null)
            convertView = l_Inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(Constants.EMERGENCY_CONTACT_NUMBERS[position]);
        return convertView;
    }
}
