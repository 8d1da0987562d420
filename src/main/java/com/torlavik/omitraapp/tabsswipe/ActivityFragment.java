/*
 * Shows a train chat room as a RecyclerView of messages. The user can add to it by typing, and
 * three broadcasts fill and extend it. Typed text is appended to the shared adapter and then sent
 * with SVSendChatMsg. A full list from UPDATE_CHAT_ROOM_MSG replaces the adapter, a list from
 * UPDATE_CHAT_ROOM_MSG_REFRESH is merged in by msg_id, and notice-board messages from
 * updateActivityList are appended. The receivers are registered in onResume and unregistered in
 * onPause, so the list only changes while the fragment is resumed. The select button opens a
 * category grid whose posts go out through CommFunc.sendBcastMsg, tagged with msg_tag.
 */
package com.torlavik.omitraapp.tabsswipe;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ActivityGridAdapter;
import com.torlavik.omitraapp.adapter.ChatRoomMsgAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DBBCastMsg;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVChatRoomMsg;
import com.torlavik.omitraapp.volley.SVSendChatMsg;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends Fragment {
	OMitraApplication appObj;
	private static final String TAG = ActivityFragment.class.getSimpleName();
	View view;
	RecyclerView chatRoommsgContainer;
	EditText custom_msg_et;
	GridView grid,grid_view;
	View itemview;
	LinearLayout medicalHelpLL,shareTaxiLL,seatExchLL,moreLL;
	Context context;
	DBBCastMsg dbC;
	public Constants.PNRDetails pnrResult1;
	String currmsg,chatgroupid;
	/**
	 * Category sent with posts from the grid dialog. It is reset to "Chating" on each onCreateView
	 * and changed only through SetTag.
	 */
	String msg_tag;
	TextView mName_tv,mCoach_tv,mPlace_tv,mTrain_tv;
	ImageView mLetter_iv;
    ImageView mFeel_iv,mTrain_iv,mPlace_iv;
	ImageButton mSend_ib,mSelect_ib;
    /**
     * Shared by the send button, all three receivers and scrollMyListViewToBottom. It stays null
     * until a message is typed or a list arrives, so the code that appends to it first checks for
     * null or an empty list.
     */
    private ChatRoomMsgAdapter adapter;
	LinearLayout noMsg;
	 Integer[] images1 ={
				R.drawable.medical_grid,
				R.drawable.ride_grid,
				R.drawable.seat_grid,
				R.drawable.more_im,};

	 TextView mCommentTag_tv;


	 SVChatRoomMsg objReqAllChat;
		String[] messages1 ={
				"Medical Help",
				"Ride Share",
				"Seat Exchange",
				""
			};

		Integer[] images ={
			R.drawable.games,
			R.drawable.auto,
			R.drawable.cab_background_bottom_omitra,
			R.drawable.content_sharing,
			R.drawable.train_info,
		};

		String[] messages ={
				"Train Games",
				"Share Auto",
				"Content Sharing",
				"Train Updates"
		};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		msg_tag = new String();
		msg_tag = "Chating";


		view = inflater.inflate(R.layout.activity_layout, container, false);
		chatRoommsgContainer = (RecyclerView) view
				.findViewById(R.id.recyleview);
		context = view.getContext();
		mSend_ib =(ImageButton) view.findViewById(R.id.send_ib);
		mSelect_ib =(ImageButton) view.findViewById(R.id.select_ib);
		mSelect_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Select1();
			}
		});
		// Kept for appObj.getJID(), which the post dialog in Select1 sends along with each
		// message.
		appObj =(OMitraApplication) getActivity().getApplication();

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		chatRoommsgContainer.setLayoutManager(layoutManager);
		// Get tracker.
		Tracker t = ((OMitraApplication) getActivity().getApplication())
				.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// Set screen name.
		t.setScreenName(TAG);

		mTrain_tv = (TextView)view.findViewById(R.id.textTrain);
		OMitraApplication omtApp =(OMitraApplication) getActivity().getApplication();
		mTrain_tv.setText(omtApp.getTrainName());

		custom_msg_et =(EditText)view.findViewById(R.id.custom_msg_txt);

		mSend_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Guests cannot post: they are sent to the user details screen, and the typed text
				// stays in the box.
				if(!CommFunc.IsGuestUser()){


				Constants.ChatRoomMsgResult msgbyMe = new Constants.ChatRoomMsgResult();
				String msgtext = custom_msg_et.getText().toString().trim();
				// Text that is empty after trimming, such as three spaces, is ignored: the box is
				// not cleared and nothing is sent.
				if (!TextUtils.isEmpty(msgtext)){


					msgbyMe.uid =CommPref.getUIDPref();
					msgbyMe.created_datetime =CommFunc.currentTime();
					msgbyMe.first_name =CommPref.getFnamePref();
					msgbyMe.msg = msgtext;

					// With no adapter yet, or an empty one, a new adapter is built around a
					// one-item list holding this message. Otherwise the message is appended to the
					// existing list. Both paths give this copy msg_id "1".
					if(adapter==null||adapter.getItemCount()==0){
						List<Constants.ChatRoomMsgResult> resList = new ArrayList<Constants.ChatRoomMsgResult>();
						msgbyMe.msg_id = "1";
						resList.add(msgbyMe);
						if(resList!=null){
							// The scroll is posted to the view's queue, so it runs after this
							// handler has assigned the adapter below. Reading adapter directly
							// here would find it still null on the first message.
							scrollMyListViewToBottom();
						}
						adapter = new ChatRoomMsgAdapter(getActivity(), resList,CommPref.getGroupIdChatroomAct());
						chatRoommsgContainer.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					}else{
						msgbyMe.msg_id = "1";
						adapter.addItemInList(msgbyMe);
						adapter.notifyDataSetChanged();
						if(msgbyMe!=null){
							scrollMyListViewToBottom();
						}

					}
					custom_msg_et.setText("");
					// The box is cleared and the message is already in the list before sendChatMsg
					// is called with the current chat room group id and "train".
					SVSendChatMsg.sendChatMsg(getActivity(),CommPref.getGroupIdChatroomAct(), msgtext,"train");
					}}
				else{CommFunc.OpenUserDetails(getActivity());}
			}
		});



		return view;
	}

	/**
	 * Replaces the whole list with a server response. Gson parse errors are logged and the
	 * response dropped. The list is used only when status_code is 200, result holds at least one
	 * message and the first message's group_id matches the stored chat room group id, ignoring
	 * case. Later messages' group ids are not checked.
	 */
	public void ChatRoomMsgDisplay(String chatRoomResp) {
		Constants.ChatRoomMsg obj;
		Gson gson = new Gson();

		Log.i(TAG, "response of chat msg in activity"+chatRoomResp);

		try {
			obj = gson.fromJson(chatRoomResp, Constants.ChatRoomMsg.class);
		} catch (Exception e) {
			Log.d(TAG, " Parsed Info" + e);
			return;
		}
		if ((obj != null) && (obj.status_code == 200) && (obj.result != null)
				&& ((obj.result.size() >= 1))){
			if (obj.result.get(0).group_id.equalsIgnoreCase(CommPref.getGroupIdChatroomAct())){

				if ((obj.result != null) && ((obj.result.size() >= 1))){
					scrollMyListViewToBottom();
				}
				// A new adapter is built from obj.result alone, so messages already shown,
				// including ones typed locally, are replaced, unlike in ChatRoomMsgDisplayRefresh.
				adapter=new ChatRoomMsgAdapter (getActivity(),obj.result,CommPref.getGroupIdChatroomAct());
				chatRoommsgContainer.setAdapter(adapter);
				adapter.notifyDataSetChanged();


			}
		}


	}
	/**
	 * Hands the ChatRoomMsg extra of UPDATE_CHAT_ROOM_MSG to ChatRoomMsgDisplay.
	 */
	private BroadcastReceiver firtTimeLoadAllMsg = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {


			String chatroommsgResp=intent.getStringExtra("ChatRoomMsg");
			ChatRoomMsgDisplay(chatroommsgResp);
		}
	};

	/**
	 * Merges a server response into the list after the same parse, status and group checks as
	 * ChatRoomMsgDisplay. With no adapter or an empty one, the response becomes the list.
	 * Otherwise each message is copied, keeping only uid, time, first name, text and msg_id, and
	 * is added only when isMsgInList returns 0 for it.
	 */
	public void ChatRoomMsgDisplayRefresh(String chatRoomResp) {
		Constants.ChatRoomMsg obj;
		Gson gson = new Gson();

		try {
			obj = gson.fromJson(chatRoomResp, Constants.ChatRoomMsg.class);
		} catch (Exception e) {
			Log.d(TAG, " Parsed Info" + e);
			return;
		}
		if ((obj != null) && (obj.status_code == 200) && (obj.result != null)
				&& ((obj.result.size() >= 1))){
			if (obj.result.get(0).group_id.equalsIgnoreCase(CommPref.getGroupIdChatroomAct())){


				if (adapter==null||adapter.getItemCount()==0) {
					// The group id taken from the first result has already matched the stored one,
					// ignoring case, in the check above.
					adapter = new ChatRoomMsgAdapter(getActivity(), obj.result, obj.result.get(0).group_id);
					chatRoommsgContainer.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					for (int i = 0; i <obj.result.size() ; i++) {
						Constants.ChatRoomMsgResult roomMsg = new Constants.ChatRoomMsgResult();
						roomMsg.uid =obj.result.get(i).uid;
						roomMsg.created_datetime =obj.result.get(i).created_datetime;
						roomMsg.first_name =obj.result.get(i).first_name;
						roomMsg.msg = obj.result.get(i).msg;
						roomMsg.msg_id=obj.result.get(i).msg_id;
						if(adapter.isMsgInList(obj.result.get(i).msg_id,roomMsg)==0){
						Log.i(TAG,"msg for ad in list"+obj.result.get(i).msg+" "+obj.result.get(i).msg_id);
							adapter.addItemInList(roomMsg);
						}
					}
					adapter.notifyDataSetChanged();
					// The list only auto-scrolls when it holds more than five items. For example,
					// 6 items scroll to index 5, while 5 items leave the position unchanged.
					if(adapter.getItemCount()>5){
				    scrollMyListViewToBottom();
					}
				}


			}
		}

	}
	/**
	 * Hands the ChatRoomMsgRefresh extra of UPDATE_CHAT_ROOM_MSG_REFRESH to
	 * ChatRoomMsgDisplayRefresh.
	 */
	private BroadcastReceiver mRefreshListR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String chatroommsgResp=intent.getStringExtra("ChatRoomMsgRefresh");
			ChatRoomMsgDisplayRefresh(chatroommsgResp);
		}
	};
	// notice-board messages pushed for the open journey (GcmIntentService)
	private BroadcastReceiver mBCastMsgR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each notice-board message becomes a chat row: name goes to first_name, custom_msg to
			// the text, sent_time to the time, and msg_id is turned into a string. Rows are
			// appended without the isMsgInList check, and the list is not scrolled.
			Constants.BCastMsgResponse resp = new Gson().fromJson(intent.getStringExtra("jsonMsg"), Constants.BCastMsgResponse.class);
			// When nothing has arrived yet, an empty adapter is created so the loop below has a
			// list to append to.
			if (adapter == null) {
				adapter = new ChatRoomMsgAdapter(getActivity(), new ArrayList<Constants.ChatRoomMsgResult>(), CommPref.getGroupIdChatroomAct());
				chatRoommsgContainer.setAdapter(adapter);
			}
			for (Constants.BCastMsg m : resp.BCastMsgs) {
				Constants.ChatRoomMsgResult msg = new Constants.ChatRoomMsgResult();
				msg.uid = m.uid;
				msg.first_name = m.name;
				msg.msg = m.custom_msg;
				msg.created_datetime = m.sent_time;
				msg.msg_id = "" + m.msg_id;
				adapter.addItemInList(msg);
			}
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// All three receivers are registered on the application context and only accept broadcasts
		// from senders holding Constants.OWN_BROADCAST. onPause unregisters them from that same
		// context, so the two methods must keep the same set of receivers.
		getActivity().getApplicationContext().registerReceiver(mBCastMsgR, new IntentFilter("updateActivityList"), Constants.OWN_BROADCAST, null);

		getActivity().getApplicationContext().registerReceiver(firtTimeLoadAllMsg,
				new IntentFilter("UPDATE_CHAT_ROOM_MSG"), Constants.OWN_BROADCAST, null);
		getActivity().getApplicationContext().registerReceiver(mRefreshListR,
				new IntentFilter("UPDATE_CHAT_ROOM_MSG_REFRESH"), Constants.OWN_BROADCAST, null);

}
	@Override
	public void onPause() {
		super.onPause();

		getActivity().getApplicationContext().unregisterReceiver(firtTimeLoadAllMsg);
		getActivity().getApplicationContext().unregisterReceiver(mRefreshListR);
		getActivity().getApplicationContext().unregisterReceiver(mBCastMsgR);

	}
	/**
	 * Scrolls to the last index, for example position 7 for 8 items. It is posted so it runs after
	 * the caller's current work on the UI thread, by which time the adapter the caller set or
	 * updated is in place.
	 */
	private void scrollMyListViewToBottom() {
		chatRoommsgContainer.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				chatRoommsgContainer.smoothScrollToPosition(adapter.getItemCount() - 1);
			}
		});
	}

	/**
	 * Offers six categories in a two-column grid dialog. Picking one sets msg_tag and opens a
	 * second dialog with an editable prefilled message. Post sends it as a broadcast message and
	 * closes both dialogs.
	 */
	protected void Select1() {
		Integer[] images ={
				R.drawable.games,
				R.drawable.auto,
				R.drawable.content_sharing,
				R.drawable.train_info,
				R.drawable.yo,
				R.drawable.professional_networking
			};
			String[] messages ={
					"Train Games",
					"Share Auto",
					"Content Sharing",
					"Train Updates",
					"Cancel Journay",
					"General Discussion"
				};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(2);

		new EditText(getActivity());


		// Index i of images and of messages together describe one grid cell, so both arrays must
		// keep the same length and order.
		gridView.setAdapter(new ActivityGridAdapter(getActivity(),images,messages));

		builder.setView(gridView);
		builder.setTitle(Html.fromHtml("<font color='#00b0ff'>What do you need?</font>"));

		final AlertDialog alert = builder.create();
		alert.show();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tag is set as soon as an option is picked, even if the message dialog is
				// then dismissed without posting.
				SetTag(messages[position]);
				final EditText input = new EditText(getActivity());
				AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
				build.setTitle(Html.fromHtml("<font color='#00b0ff'>Your "+messages[position]+" Message</font>"));
				// Each label gets its own starting text. No label contains another, so exactly one
				// of these checks matches.
				if(messages[position].contains("Train Games")){
					input.setText("Anyone interested to play games");
				}
				if(messages[position].contains("Share Auto")){
					input.setText("Anyone to share auto towards ");
				}
				if(messages[position].contains("Content Sharing")){
					input.setText("Anyone have a movie to share");
				}
				if(messages[position].contains("Train Updates")){
					input.setText("Train is running late by");
				}
				if(messages[position].contains("Cancel Journay")){
					// The prefilled text includes PnrDetails.SEAT_NUMBER.
					input.setText("Due to some reason I am not travelling,My seat "+PnrDetails.SEAT_NUMBER+" is avaialble ");
				}
				if(messages[position].contains("General Discussion")){
					input.setText("Anyone interested in business networking?");
				}
				build.setView(input);
				build.setPositiveButton("Post",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// A guest is sent to the user details screen, and neither dialog is
						// closed.
						if( CommFunc.IsGuestUser()){

							CommFunc.OpenUserDetails(getActivity());
						}
						else{

							String custom_msg=input.getText().toString().trim();
							// Empty text after trimming shows a toast and leaves both dialogs open
							// so the user can type again.
							if (custom_msg.length()==0){

								CommFunc.showToastMsg(R.string.empty_text_error);
							}
							else{
								// Posts with the current msg_tag and appObj.getJID(), then closes
								// the message dialog and the grid dialog.
								CommFunc.sendBcastMsg(msg_tag,custom_msg,appObj.getJID());
								dialog.cancel();
								alert.cancel();

							}}}
				});

				final AlertDialog alert1 = build.create();
				alert1.show();
				int dividerId = alert1.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
				View divider = alert1.findViewById(dividerId);


			}

		});

		int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);


	}
	/**
	 * Offers seven categories in a plain list dialog. Picking one sets msg_tag and shows the
	 * matching image on the select button, so images and messages must stay the same length and
	 * order. Cancel only closes the dialog.
	 */
	protected void Select() {
		Integer[] images ={
				R.drawable.games,
				R.drawable.medical_help,
				R.drawable.seat_exchange,
				R.drawable.auto,
				R.drawable.ride_share,
				R.drawable.content_sharing,
				R.drawable.train_info
			};
			String[] messages ={
					"Train Games",
					"Medical Help",
					"Seat Exchange",
					"Chating",
					"Ride Share",
					"Content Sharing",
					"Train Updates"
				};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Set the dialog title
		builder.setTitle(Html.fromHtml("<font color='#00b0ff'>Select your choice</font>"))
		// Specify the list array and the listener through which to receive
		// callbacks when an item is selected

		.setItems(messages, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				SetTag(messages[position]);
				mSelect_ib.setImageResource(images[position]);
			}
		})

		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
}


	/**
	 * The only setter for msg_tag, called from both category dialogs.
	 */
	public void SetTag(String msg) {
		msg_tag = msg;
	}


}
