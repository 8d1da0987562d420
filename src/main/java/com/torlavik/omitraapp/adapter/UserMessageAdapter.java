/*
 * Lists users the current user has messaged, showing each one's name, profile picture and latest
 * stored message, and opens a chat screen on tap. Rows live in messageItems, which AddUserMsgList
 * fills by inserting at the front. Each bind queries the local message store by the user's uid and
 * shows the last message returned. clear empties the list without notifying, so MsgList must
 * follow for the view to update.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.MyViewHolder> {
	private static final String TAG = UserMessageAdapter.class.getSimpleName();

	Context context;
	private LayoutInflater inflater;
	EditText input;
	private AlertDialog.Builder build;
    List<Constants.UserMsg> currMsgs;
    DBUserMessages dbUm;
	private Activity activity = null;
	/**
	 * Taken from the Volley singleton when the adapter is built; bind fetches it again if it is
	 * still null.
	 */
	ImageLoader imageLoader = SingleVolley.getInstance().getImageLoader();
	int pos;
	public List<Constants.UserNameUId> messageItems = new ArrayList<Constants.UserNameUId>();


	public void setActivity(Activity a){
		activity = a;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		 CardView card_View;
		TextView name ,message ,jrnydate, tripname, Tofrom;
		ImageView  rightTick;
		RoundedImageView profilePic;
		LinearLayout itemLL;

		public MyViewHolder(View convertView) {
			super(convertView);
			name = (TextView) convertView.findViewById(R.id.um_tv1);
			message = (TextView) convertView.findViewById(R.id.um_tv2);
			jrnydate = (TextView) convertView.findViewById(R.id.jrnydate);
			itemLL = (LinearLayout)convertView.findViewById(R.id.profile);
			profilePic = (RoundedImageView)convertView.findViewById(R.id.profilePic);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		context = parent.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		View view = inflater.inflate(R.layout.user_message_layout, parent, false);

		MyViewHolder holder = new MyViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {

		if (imageLoader == null)
			imageLoader = SingleVolley.getInstance().getImageLoader();

		final Constants.UserNameUId item = messageItems.get(position);
		// A fresh DBUserMessages is made on every bind, and currMsgs is overwritten with this
		// user's messages each time.
		dbUm =  new DBUserMessages();
        currMsgs = dbUm.GetUserMsgByUid(item.uid);

        // Show the latest message of this user
        if(currMsgs.get(currMsgs.size()-1).msg != null)
		holder.message.setText(currMsgs.get(currMsgs.size()-1).msg);
       else
            holder.message.setText(" ");
		CommFunc.SetMsgbyself();

		holder.name.setText(item.name);
		// A non-empty Facebook id picks that user's Graph profile picture at 80 by 80 pixels;
		// otherwise a default image URL is used.
		if (item.fbid != null && item.fbid.length() > 0)
			holder.profilePic.setImageUrl("https://graph.facebook.com/" + item.fbid + "/picture?width=80&height=80", imageLoader);
		else
			holder.profilePic.setImageUrl("https://images.example/passenger_no_image.png", imageLoader);



		holder.itemLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Guest users get a prompt to update their profile instead of the chat screen.
				if (!CommFunc.IsGuestUser()) {

					Intent chat = new Intent(context,ChatFragment.class);
					Bundle extra = new Bundle();
					extra.putString("name", item.name);
					extra.putString("uid", item.uid+"");
					// Concatenating null with an empty string gives the text "null", so this extra
					// is that four-letter string rather than a null value.
					extra.putString("fbid", null+"");
					chat.putExtras(extra);
					context.startActivity(chat);
				}
				else{
					CommFunc.showToastMsg("please update your profile..");
				}
			}
		});

	}


	/**
	 * Only tells the RecyclerView that all data changed, forcing every visible row to rebind.
	 */
	public void MsgList() {
		notifyDataSetChanged();
	}

	public void AddUserMsgList(List<Constants.UserNameUId> userMsgList){
			// Each entry is inserted at index 0 in turn, which reverses the batch: [A,B,C] ends up
			// as C,B,A ahead of existing rows. One notify after the loop refreshes everything.
			for (int i =0;i < userMsgList.size();i++) {
				messageItems.add(0, userMsgList.get(i));
			}

		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return messageItems.get(position);
	}

	/**
	 * All rows report id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return messageItems.size();
	}


	public void clear() {
		// No notify here; the caller must refresh afterwards or the RecyclerView keeps showing
		// stale rows.
		messageItems.clear();
	}

}
