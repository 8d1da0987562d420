/*
 * Fills a grid from two parallel arrays, putting image i above caption i in each cell. The count
 * comes from the image array, so the caption array must be at least as long. getItem returns the
 * caption, not the image id.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavik.omitraapp.R;

/**
 * One grid cell per image, with the caption of the same index under it.
 */
public class ActivityGridAdapter extends BaseAdapter {
    private LayoutInflater l_Inflater;
    Integer[] images;
    String[] captions;

    public ActivityGridAdapter(Activity context, Integer[] images, String[] captions) {
        l_Inflater = LayoutInflater.from(context);
        this.images = images;
        this.captions = captions;
    }

    public int getCount() {
        return images.length;
    }

    public Object getItem(int position) {
        return captions[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its inflated views, and both the picture and the text are
        // overwritten, so no old content shows through.
        if (convertView == null)
            convertView = l_Inflater.inflate(R.layout.activity_grid_adapter, parent, false);
        ((ImageView) convertView.findViewById(R.id.grid_image)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.grid_text)).setText(captions[position]);
        return convertView;
    }
}
