/*
 * Shows one chat room's messages and lets the user post to it. onCreate reads the room id, name
 * and category from the launching intent, stores the id in CommPref and asks SVChatRoomMsg for the
 * room's messages. The reply comes back as a broadcast that ChatRoomMsgDisplay turns into the list
 * adapter, while later broadcasts go to ChatRoomMsgDisplayRefresh, which merges new messages into
 * that adapter. Both receivers are registered only between onResume and onPause. A sent message is
 * appended to the adapter at once and then posted through SVSendChatMsg with a type chosen from
 * the room category.
 */
package com.torlavik.omitraapp.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ChatRoomMsgAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.fragments.PersonalInfoFragment;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVChatRoomMsg;
import com.torlavik.omitraapp.volley.SVSendChatMsg;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMsg extends ActionBarActivity {
	private static final String TAG = ChatRoomMsg.class.getSimpleName();

	EditText msgEt;
	String chatgroupid;
	ImageButton sendBtn;
	Activity activity;
	LinearLayout routeChat;
	LinearLayout trainChat;
	LinearLayout stationChat;
	LinearLayout chatRoomType;
	LinearLayout headingLL;
	ProgressBar pgBar;
	private RecyclerView chatRoommsgContainer;
	private ChatRoomMsgAdapter adapter;
	RecyclerView.LayoutManager mLayoutManager;
	TextView chatRoomHead;
	public List<Constants.ChatRoomMsgResult> result;
	String defaultMsg;
	Tracker t;

	/**
	 * Receives the first full load of the room, requested in onCreate; the JSON arrives in the
	 * "ChatRoomMsg" extra.
	 */
	private BroadcastReceiver firtTimeLoadAllMsg = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String chatroommsgResp = intent.getStringExtra("ChatRoomMsg");
			Log.i(TAG, "in chat room receiver ");
			ChatRoomMsgDisplay(chatroommsgResp);
		}
	};
	/**
	 * Receives later updates for the room in the "ChatRoomMsgRefresh" extra; these are merged into
	 * the existing list rather than replacing it.
	 */
	private BroadcastReceiver mRefreshListR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String chatroommsgResp = intent.getStringExtra("ChatRoomMsgRefresh");
			ChatRoomMsgDisplayRefresh(chatroommsgResp);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_activity);

		activity = this;

		msgEt = (EditText) findViewById(R.id.messageEdit);
		sendBtn = (ImageButton) findViewById(R.id.chatSendButton);
		chatRoomType=(LinearLayout)findViewById(R.id.optionLL);
		trainChat=(LinearLayout)findViewById(R.id.trnchatroom);
		stationChat=(LinearLayout)findViewById(R.id.stnchatroom);
		routeChat=(LinearLayout)findViewById(R.id.routechatroom);
		pgBar=(ProgressBar)findViewById(R.id.pbHeaderProgress);
		chatRoommsgContainer = (RecyclerView) findViewById(R.id.messagesContainer);
		pgBar.setVisibility(View.GONE);
		//---- action bar settings ---------------------
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));

		t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);

		// The id is saved in CommPref so both display methods can drop responses whose first
		// message belongs to a different room.
		chatgroupid = getIntent().getStringExtra("GroupId");
		CommPref.setGroupIdChatroom(chatgroupid);
		String roomName  = getIntent().getStringExtra("GroupName");
		final String  roomCategory = getIntent().getStringExtra("category");
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+roomName+"</font>"));
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The list stays hidden until ChatRoomMsgDisplay makes it visible on the first load.
		chatRoommsgContainer.setVisibility(View.GONE);
		SVChatRoomMsg chatMsgData = new SVChatRoomMsg();

		mLayoutManager = new LinearLayoutManager(ChatRoomMsg.this);
		chatRoommsgContainer.setLayoutManager(mLayoutManager);

		//---- get all chat room msg on group id ---------------
		if (chatgroupid != null) {
			pgBar.setVisibility(View.VISIBLE);
			SVChatRoomMsg.getAllChatRoomMsg(activity, chatgroupid);
		}

		//----- default message ---------------------------------
		if (roomCategory.equalsIgnoreCase("All Railchat users")) {
			defaultMsg = "Chat anything with other OMitra user about Indian Railways, news, trains, facility, opinions, good practices.";
		} else if (roomCategory.equalsIgnoreCase("Same Train")) {
			defaultMsg = "Chat about train facility, platform, catering, networking, seat change, taxi sharing, train delays, good place to have tea, snacks or bhel";
		} else if (roomCategory.equalsIgnoreCase("Your Station")) {
			defaultMsg = "Chat about station facility, platforms, eat out places, networking, share taxi, nearby places to hangout, waiting room.";
		} else if (roomCategory.equalsIgnoreCase("Favourite Route")) {
			defaultMsg = "Chat about a train to look for seat availability, travel companions, peer parcelling, travel companions for old ages.";
		}

		// One intent is shared by the three room-type buttons; each click overwrites the
		// ChatRoomType extra before starting ChatRoomList, and this screen finishes so it does not
		// stay in the back stack.
		final Intent in=new Intent(activity,ChatRoomList.class);

		trainChat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder().setCategory("CHATMSG_TrainBased").setLabel("CHATMSG_TrainBasedClicked ").build());
				in.putExtra("ChatRoomType", "Same Train");
				startActivity(in);
				activity.finish();
			}
		});
		stationChat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder().setCategory("CHATMSG_StationBased").setLabel("CHATMSG_StationBasedClicked ").build());
				in.putExtra("ChatRoomType", "Your Station");
				startActivity(in);
				activity.finish();
			}
		});
		routeChat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder().setCategory("CHATMSG_RouteBased").setLabel("CHATMSG_RouteBasedClicked ").build());
				in.putExtra("ChatRoomType", "Favourite Route");
				startActivity(in);
				activity.finish();
			}
		});

		//----- msg send -----------------------
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//---- show message to list ---------------
				if (!CommFunc.IsGuestUser()) {
					Constants.ChatRoomMsgResult msgbyMe = new Constants.ChatRoomMsgResult();
					String msgtext = msgEt.getText().toString().trim();
					// Input that is only whitespace trims to empty and is ignored.
					if (!TextUtils.isEmpty(msgtext)) {
						msgbyMe.uid = CommPref.getUIDPref();
						msgbyMe.created_datetime = CommFunc.currentTime();
						msgbyMe.first_name = CommPref.getFnamePref();
						msgbyMe.msg = msgtext;

						// The message is shown locally before the request is sent: appended when
						// the list already has items, otherwise wrapped in a new one-item adapter.
						// The local copy gets msg_id "1" in both branches.
						if (adapter != null && adapter.getItemCount() != 0) {
							int msgId = 1;
							Log.i(TAG, "msg id to send" + msgId);
							msgbyMe.msg_id = ""+msgId;
							adapter.addItemInList(msgbyMe);
							adapter.notifyDataSetChanged();
							if (msgbyMe != null) {
								scrollMyListViewToBottom();
							}
						} else { // no messages in the list yet
							List<Constants.ChatRoomMsgResult> resList = new ArrayList<Constants.ChatRoomMsgResult>();
							msgbyMe.msg_id = "1";
							resList.add(msgbyMe);
							// scrollMyListViewToBottom only posts its work to the view's queue, so
							// calling it before the adapter is set still scrolls after the lines
							// below have run.
							if (resList != null) {
								scrollMyListViewToBottom();
							}
							adapter = new ChatRoomMsgAdapter(activity, resList, chatgroupid);
							chatRoommsgContainer.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						msgEt.setText("");

						// Category maps to the send type: "All Railchat users" to common, "Same
						// Train" to train, "Your Station" to stn, "Favourite Route" to route; for
						// any other category no request is made.
						if (roomCategory.equalsIgnoreCase("All Railchat users")) {
							SVSendChatMsg.sendChatMsg(activity, chatgroupid, msgtext,"common");
						} else if (roomCategory.equalsIgnoreCase("Same Train")) {
							SVSendChatMsg.sendChatMsg(activity, chatgroupid, msgtext,"train");
						} else if (roomCategory.equalsIgnoreCase("Your Station")) {
							SVSendChatMsg.sendChatMsg(activity, chatgroupid, msgtext,"stn");
						} else if (roomCategory.equalsIgnoreCase("Favourite Route")) {
							SVSendChatMsg.sendChatMsg(activity, chatgroupid, msgtext,"route");
						}
					}
				} else {
					CommFunc.showToastMsg("Please update your profile.");
					PersonalInfoFragment fragment = new PersonalInfoFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
				}
			}
		});

		//------------- guidelines by omitra ---------
		if (CommPref.getHintFlag() == 0) {
			new AlertDialog.Builder(activity)
					.setTitle("Guidelines")
					.setMessage("" + defaultMsg)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CommPref.setHindFlag(1);
								}
							})
					.setIcon(android.R.drawable.ic_dialog_info)
					.show();
		}
	}

//parsing  chat room msg on opening chat room
	public void ChatRoomMsgDisplay(String chatRoomResp) {
		// Hides the spinner and shows the list, then parses the JSON into Constants.ChatRoomMsg; a
		// null or unparsable response returns with no adapter set.
		pgBar.setVisibility(View.GONE);
		chatRoommsgContainer.setVisibility(View.VISIBLE);
		Gson gson = new Gson();
		Log.i(TAG, "chat room display ");
		Constants.ChatRoomMsg obj;
		try {
			obj = gson.fromJson(chatRoomResp, Constants.ChatRoomMsg.class);
			if (obj == null) {
				return;
			}
		} catch (Exception e) {
			Log.d(TAG, " Parsed Info" + e);
			return;
		}
		// On status 200 the whole result becomes the adapter, but only if the first message's
		// group_id matches the stored room id, ignoring case; e.g. stored "12" with first group_id
		// "7" is dropped. Any other status shows the server's msg as a toast.
		if (obj.status_code == 200) {
			if (obj.result != null && obj.result.size() >= 1
					&& obj.result.get(0).group_id.equalsIgnoreCase(CommPref.getGroupIdChatroom())) {
				if(obj.result != null && obj.result.size()>=1){
					scrollMyListViewToBottom();
				}
				adapter = new ChatRoomMsgAdapter(this, obj.result, chatgroupid);
				chatRoommsgContainer.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else {
			CommFunc.showToastMsg(obj.msg);
		}
	}

//refresh list
	public void ChatRoomMsgDisplayRefresh(String chatRoomResp){
		// Parse failures and null results return silently, leaving the current list as it is.
		Gson gson = new Gson();
		Log.i(TAG,"refresh data in "+chatRoomResp);
		Constants.ChatRoomMsg obj;
		try {
			obj = gson.fromJson(chatRoomResp, Constants.ChatRoomMsg.class);
		} catch (Exception e) {
			Log.d(TAG, " Parsed Info" + e);
			return;
		}
		if (obj!=null && obj.status_code == 200) {
			if (obj.result != null && obj.result.size() >= 1
					&& obj.result.get(0).group_id.equalsIgnoreCase(CommPref.getGroupIdChatroom())) {
				// With items already shown, each result is copied into a new ChatRoomMsgResult and
				// appended only when adapter.isMsgInList returns 0 for its msg_id.
				if (adapter != null && adapter.getItemCount() != 0) {
					for (int i1 = 0; i1 < obj.result.size(); i1++) {
						Constants.ChatRoomMsgResult roomMsg = new Constants.ChatRoomMsgResult();

						roomMsg.uid = obj.result.get(i1).uid;
						roomMsg.created_datetime = obj.result.get(i1).created_datetime;
						roomMsg.first_name = obj.result.get(i1).first_name;
						roomMsg.msg = obj.result.get(i1).msg;

						roomMsg.msg_id = obj.result.get(i1).msg_id;
						roomMsg.like_count = obj.result.get(i1).like_count;
						roomMsg.dislike_count = obj.result.get(i1).dislike_count;
						if(adapter.isMsgInList(obj.result.get(i1).msg_id,roomMsg)==0) {
							Log.i(TAG, "msg for ad in list" + obj.result.get(i1).msg+" "+obj.result.get(i1).msg_id);
							adapter.addItemInList(roomMsg);
						}
					}
					adapter.notifyDataSetChanged();
					// Auto-scroll needs more than five items: with 5 nothing moves, with 6 the
					// list scrolls to position 5.
					if (adapter.getItemCount() > 5) {
						scrollMyListViewToBottom();
					}
				} else {
					// With an empty or missing adapter the whole result becomes the list, keyed by
					// the group id of its first message.
					adapter = new ChatRoomMsgAdapter(activity, obj.result, obj.result.get(0).group_id);
					chatRoommsgContainer.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on the application context with Constants.OWN_BROADCAST as the required
		// permission, so only senders holding it reach these receivers.
		activity.getApplicationContext().registerReceiver(firtTimeLoadAllMsg, new IntentFilter("UPDATE_CHAT_ROOM_MSG"), Constants.OWN_BROADCAST, null);
		activity.getApplicationContext().registerReceiver(mRefreshListR, new IntentFilter("UPDATE_CHAT_ROOM_MSG_REFRESH"), Constants.OWN_BROADCAST, null);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on the matching registration in onResume.
		activity.getApplicationContext().unregisterReceiver(firtTimeLoadAllMsg);
		activity.getApplicationContext().unregisterReceiver(mRefreshListR);
	}
//scroll to bottom of the list
	private void scrollMyListViewToBottom() {
		// Posting defers the scroll until pending adapter changes are laid out; the target is the
		// last index, e.g. 10 messages scroll to position 9.
		chatRoommsgContainer.post(new Runnable() {
			@Override
			public void run() {
				chatRoommsgContainer.smoothScrollToPosition(adapter.getItemCount() - 1);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes to OMitra with screen_transit "myplans", started with FLAG_ACTIVITY_NEW_TASK,
		// and this screen finishes.
		super.onBackPressed();
		Intent in=new Intent(this,OMitra.class);
		in.putExtra("screen_transit", "myplans");
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
		activity.finish();
	}
}
