/*
 * Shows a paged set of "why" screens, building each page in code as a vertical stack of an image,
 * a heading and a message taken from three parallel arrays at the same index. The pager is told
 * the page count from the image array, so the heading and message arrays must be at least that
 * long. All sizes and paddings are fractions of CommFunc.heightPixels, so pages scale with the
 * screen height. Pages are added to the container when instantiated and removed from it when
 * destroyed, and no pager state is saved.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.omitraapp.utils.CommFunc;

public class ViewPagerWhyOMitraAdapter  extends PagerAdapter {
    /**
     * Drawable resource ids, one per page; its length decides the page count.
     */
    int[] imageArray;
    /**
     * String resource ids for the headings, passed to setText(int).
     */
    int[] headArray;
    int[] msgArray;
    Activity activity;

    public ViewPagerWhyOMitraAdapter(Activity act, int[] headArra, int[] imgArra, int[] msgArra){
        this.headArray = headArra;
        this.msgArray = msgArra;
        this.imageArray = imgArra;
        this.activity = act;
    }

    @Override
    public int getCount() {
        return imageArray.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView;
        TextView textView ;
        TextView textViewHead ;

        imageView= new ImageView(activity);
        // Example: with heightPixels 1920 the image gets a 640 by 640 minimum size and 160 of top
        // padding.
        imageView.setImageResource(imageArray[position]);
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(imageParams);
        imageView.setMinimumHeight(CommFunc.heightPixels/3);
        imageView.setMinimumWidth(CommFunc.heightPixels/3);
        imageView.setPadding(0, CommFunc.heightPixels/12,0,0);


        textViewHead = new TextView(activity);
        textViewHead.setTextColor(Color.parseColor("#d3215d"));
        // The single-argument setTextSize takes scaled pixels, so 20 here and 16 below follow the
        // user's font scale.
        textViewHead.setTextSize(20);
        ViewGroup.LayoutParams textParamsHead = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewHead.setLayoutParams(textParamsHead);
        textViewHead.setText(headArray[position]);
        textViewHead.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        // With heightPixels 1920 this top padding is 128, and the message below gets 320.
        textViewHead.setPadding(20, CommFunc.heightPixels/15,20,20);


        textView = new TextView(activity);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(16);
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParams);
        textView.setText(msgArray[position]);
        textView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        textView.setPadding(20, CommFunc.heightPixels/6, 20, 10);


        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.addView(imageView);
        layout.addView(textViewHead);
        layout.addView(textView);
        // The layout is attached to the pager here and also returned as the page key, which
        // isViewFromObject relies on.
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity test works because instantiateItem returns the very view it added.
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no page state is kept across a configuration change.
        return null;
    }
}
