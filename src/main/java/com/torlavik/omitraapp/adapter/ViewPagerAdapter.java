/*
 * Pager of slides where each page shows an image, a heading and a message taken from three
 * parallel arrays of resource ids at the same index. The page count follows the image array, so
 * the heading and message arrays must be at least as long. Pages are inflated on demand, added to
 * the pager and removed when it drops them.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.volley.SingleVolley;

public class ViewPagerAdapter extends PagerAdapter {
	int[] headArray;
	int[] msgArray;
	int[] imageArray;
	Activity activity;
	Bitmap[] bm;
	ImageLoader imageLoader;
	public ViewPagerAdapter(Activity activity, int[] headArray, int[] imageArray, int[] msgArray) {
		this.headArray = headArray;
		this.msgArray = msgArray;
		this.imageArray = imageArray;
		this.activity = activity;
		// Image loader and bitmap array are set up here but no page in this adapter reads either.
		imageLoader = SingleVolley.getInstance().getImageLoader();
		int count = imageArray.length;
		bm=new Bitmap[count];
	}

	@Override
	public int getCount() {
		return imageArray.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pageView = inflater.inflate(R.layout.sliderlayout, null, false);

		ImageView imageView = (ImageView)pageView.findViewById(R.id.slideimage);
		TextView textViewHead = (TextView)pageView.findViewById(R.id.header);
		TextView textViewmsg = (TextView)pageView.findViewById(R.id.subject);

		// All three values are resource ids; setText with an int looks up a string resource.
		imageView.setImageResource(imageArray[position]);
		textViewHead.setText(headArray[position]);
		textViewmsg.setText(msgArray[position]);

		container.addView(pageView);
		return pageView;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key returned by instantiateItem, so identity comparison
		// matches each page to its view.
		return view == ((View) object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no adapter state, so pages are simply rebuilt from the arrays.
		return null;
	}

}
