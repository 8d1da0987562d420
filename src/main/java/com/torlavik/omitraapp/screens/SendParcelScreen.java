package com.torlavik.omitraapp.screens;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ParcelTabAdapter;

/**
 * Quick Parcel tabs; the extra "fragmenName" ("SenderList" / "ReceiverList") picks the first tab.
 */
public class SendParcelScreen extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_parcel_screen);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Quick Parcel</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00b0ff")));
        // ParcelTabAdapter needs a non-null name; any other value keeps its default order.
        String fragmenName = getIntent().getStringExtra("fragmenName");
        ViewPager viewPager = (ViewPager) findViewById(R.id.parcel_pager);
        viewPager.setAdapter(new ParcelTabAdapter(getSupportFragmentManager(), fragmenName == null ? "SendRequest" : fragmenName));
    }
}
