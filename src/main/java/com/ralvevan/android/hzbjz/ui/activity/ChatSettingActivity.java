/*
 * Shows and edits the settings of one chat whose id comes from the intent. onResume reloads the
 * Chat from HelperDao on every visit, and bindChat then hides panels according to chat.type and
 * fills the texts, the notification switch and the member grid. Edits made through the panels come
 * back through onActivityResult, keyed by the REQUEST_* codes. The notification toggle and the
 * membership actions (quit, add, remove) each send a request. Each request kind allows only one in
 * flight, tracked in a field and reported to a callback object created with this activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.ChatMemberRequest;
import com.ralvevan.android.hzbjz.request.ChatUpdateRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.MemberListAdapter2;
import com.ralvevan.android.hzbjz.ui.widget.BadgeView;
import com.ralvevan.android.hzbjz.util.UnreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatSettingActivity extends BaseActivity {
	/**
	 * Request codes matched in onActivityResult; each result carries its value under the
	 * "hzbjz.activity.extra.result" extra.
	 */
	public static final int REQUEST_NAME = 1001;
	public static final int REQUEST_LOCATION = 1002;
	public static final int REQUEST_DESC = 1003;
	public static final int REQUEST_MEMBERS = 1004;

	private TextView chatNoText;
	private View noPanel;
	private View iconPanel;
	private ImageView iconImage;
	private View namePanel;
	private TextView nameText;
	private View nameArrow;
	private View locationPanel;
	private TextView locationText;
	private View descPanel;
	private TextView descText;
	private View notiPanel;
	private View quitButton;
	private BadgeView applyBadge;
	private View applyRequestView;

	private GridView membersGrid;
	private MemberListAdapter2 memberAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_setting;
	}

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		super.onBeforeCreate(savedInstanceState);

		// Defaults to -1 when the extra is missing; if no chat is then found, bindChat leaves
		// every view unfilled.
		chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyRequestView = findViewById(R.id.show_chat_apply_request);
		// 群组申请入口
		applyRequestView.setOnClickListener(new ChatApplyClickListener(this));

		noPanel = findViewById(R.id.chat_no_panel);
		chatNoText = (TextView) findViewById(R.id.chat_no);

		iconPanel = findViewById(R.id.chat_icon_panel);
		iconPanel.setOnClickListener(new ChatSettingNoopClickListener(this));
		iconImage = (ImageView) findViewById(R.id.chat_icon);

		namePanel = findViewById(R.id.chat_name_panel);
		namePanel.setOnClickListener(new ChatSettingChangeNameClickListener(this));
		nameText = (TextView) findViewById(R.id.chat_name);
		nameArrow = findViewById(R.id.chat_name_arrow);

		locationPanel = findViewById(R.id.chat_location_panel);
		locationPanel.setOnClickListener(new ChatSettingLocationClickListener(this));
		locationText = (TextView) findViewById(R.id.chat_location);

		descPanel = findViewById(R.id.chat_desc_panel);
		descPanel.setOnClickListener(new ChatSettingDescriptionClickListener(this));
		descText = (TextView) findViewById(R.id.chat_desc);

		applyBadge = (BadgeView) findViewById(R.id.apply_badge);
		notiPanel = findViewById(R.id.chat_noti_panel);
		notificationSwitch = (SwitchCompat) findViewById(R.id.chat_notification);
		notificationSwitch.setOnCheckedChangeListener(new ChatSettingNotifyCheckListener(this));

		quitButton = findViewById(R.id.chat_quit_button);
		quitButton.setOnClickListener(new ChatSettingRetryClickListener(this));

		membersGrid = (GridView) findViewById(R.id.members);
		memberAdapter = new MemberListAdapter2(this);
		membersGrid.setAdapter(memberAdapter);
		memberAdapter.setOnRemoveMemberListener(new ChatSettingRemoveMemberListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume shows changes that were saved while another screen was in
		// front.
		chat = HelperDao.getEntityById(Chat.class, chatId);

		bindChat();
	}

	private void resizeMembersGrid(int numberOfItems) {
		float itemWidth = getResources().getDimension(R.dimen.chat_member_item_width);
		float itemHeight = getResources().getDimension(R.dimen.chat_member_item_height);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float vGap = getResources().getDimension(R.dimen.common_v_gap);

		// The formula reduces to (width - gap) / (gap + itemWidth), floored. For example, width
		// 1080, gap 20 and item 200 give 1060 / 220 = 4 columns.
		int columns = (int) ((metrics.widthPixels + vGap - vGap * 2) / (vGap + itemWidth));
		// Ceiling division: 9 items in 4 columns gives (9 + 3) / 4 = 3 rows.
		int rows = (numberOfItems + columns - 1) / columns;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) membersGrid.getLayoutParams();
		params.width = metrics.widthPixels;
		// Padding of one gap top and bottom plus the rows and the gaps between them. With 3 rows,
		// height 240 and gap 20 this is 40 + 720 + 40 = 800. Zero items gives 0 rows and a height
		// of one gap.
		params.height = (int) (vGap * 2 + rows * itemHeight + (rows - 1) * vGap);

		membersGrid.setLayoutParams(params);
	}

	Chat chat;
	long chatId;
	/**
	 * Counts the add and remove tiles appended after the members; it is reset each time
	 * bindMembers runs.
	 */
	private int actionCount = 0;

	private void bindChat() {
		if (chat != null) {
			// Types 1, 2 and 3 hide the apply entry, number, icon, location and description
			// panels. Type 1 also hides the name panel, and type 3 hides the name arrow and the
			// quit button. Type 10 keeps the apply entry only for the owner and shows a badge with
			// the pending apply count. Other types hide nothing here.
			switch (chat.type) {
			case 1:
			case 2:
			case 3:
				applyRequestView.setVisibility(View.GONE);
				noPanel.setVisibility(View.GONE);
				if (chat.type == 1) {
					namePanel.setVisibility(View.GONE);
				}
				if (chat.type == 3) {
					nameArrow.setVisibility(View.INVISIBLE);
					quitButton.setVisibility(View.GONE);
				}
				iconPanel.setVisibility(View.GONE);
				locationPanel.setVisibility(View.GONE);
				descPanel.setVisibility(View.GONE);
				break;
			case 10:
				if (!chat.isMeOwner()) {
					applyRequestView.setVisibility(View.GONE);
				}
				int number = UnreadManager.getInstance()
						.getChatApplyCount(chatId);
				if (number > 0) {
					applyBadge.setVisibility(View.VISIBLE);
					applyBadge.setBadge(number);
				} else {
					applyBadge.setVisibility(View.GONE);
				}
				break;
			}

			chatNoText.setText(String.valueOf(chat._id));

			if (TextUtils.isEmpty(chat.getName())) {
				// TextUtils.isEmpty is true for null as well as "", so either shows the unnamed
				// label.
				nameText.setText("未命名");
			} else {
				nameText.setText(chat.getName());
			}

			if (chat.getChatIcon() != null) {
				// The thumbnail goes through the member adapter's image loader, so the icon and
				// the member avatars share one loader.
				chat.getChatIcon().displayThumbnail(memberAdapter.getImageLoader(), iconImage);
			}

			locationText.setText(chat.locationName);
			descText.setText(chat.description);

			notificationSwitch.setChecked(chat.isNotifyMe());

			bindMembers();
		}
	}

	/**
	 * Each element of chat.members is cast to Long. A user id missing from UserDao still yields a
	 * tile whose user is null. The add tile, then the remove tile, follow the members when
	 * permitted. The grid is resized from the adapter count after setItems, so the height includes
	 * the action tiles.
	 */
	final void bindMembers() {
		List<MemberListAdapter2.MemberItem> list = new ArrayList<MemberListAdapter2.MemberItem>();
		if (chat.members != null) {
			for (Object member : chat.members) {
				long id = (Long) member;
				// 单聊时不显示自己
				if (chat.type == 1 && id == AccountManager.getCurrentAccountId()) {
					continue;
				}

				User user = UserDao.getUserById(id);
				list.add(new MemberListAdapter2.MemberItem(MemberListAdapter2.MemberType.ITEM_TYPE_USER, user));
			}
		}

		actionCount = 0;
		if (chat.canIAddMember()) {
			list.add(new MemberListAdapter2.MemberItem(MemberListAdapter2.MemberType.ITEM_TYPE_ADD, null));
			++actionCount;
		}
		if (chat.canIRemoveMember()) {
			list.add(new MemberListAdapter2.MemberItem(MemberListAdapter2.MemberType.ITEM_TYPE_REMOVE, null));
			++actionCount;
		}

		memberAdapter.setItems(list);
		resizeMembersGrid(memberAdapter.getCount());

		memberAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for name, location and description only update the displayed text. The chat
		// itself is not reloaded, and resultCode is not checked, only whether data is null.
		switch (requestCode) {
			case REQUEST_NAME:
				if (data != null) {
					String name = data.getStringExtra("hzbjz.activity.extra.result");
					nameText.setText(name);
				}
				break;
			case REQUEST_LOCATION:
				if (data != null) {
					String location = data.getStringExtra("hzbjz.activity.extra.result");
					locationText.setText(location);
				}
				break;
			case REQUEST_DESC:
				if (data != null) {
					String desc = data.getStringExtra("hzbjz.activity.extra.result");
					descText.setText(desc);
				}
				break;
			case REQUEST_MEMBERS:
				if (data != null) {
					ArrayList<String> array = data.getStringArrayListExtra("hzbjz.activity.extra.result");

					// Ids arrive as strings and are parsed one by one; a non-numeric entry throws
					// NumberFormatException. The set merges any repeats.
					final Set<Long> set = new HashSet<Long>();
					for (String s : array) {
						set.add(Long.parseLong(s));
					}

					// addMembers runs 100 ms later on the app's main handler, not directly inside
					// onActivityResult.
					Hzb.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							addMembers(set);
						}
					}, 100);
				}
				break;
			default:
				// Codes other than the four above are passed to the base class.
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	ChatUpdateRequest setNotificationTask;
	private boolean isNotificationTaskRunning() {
		return setNotificationTask != null	&& !setNotificationTask.isCancelled();
	}
	void setNotification(boolean yes) {
		// A toggle made while a notification request is still running sends no request.
		if (!isNotificationTaskRunning()) {
			setNotificationTask = ChatUpdateRequest
					.createNotificationRequest(chatId, yes, notificationListener);
			setNotificationTask.execute();
		}
	}
	SwitchCompat notificationSwitch;
	private ValueListener<Chat> notificationListener = new ChatSettingNotificationCallback(this);

	/**
	 * One field is shared by quit, add and remove, so only one membership change of any kind can
	 * be in flight at a time.
	 */
	ChatMemberRequest pendingRequest;
	private boolean isMembershipRequestRunning() {
		return pendingRequest != null && !pendingRequest.isCancelled();
	}
	final void quitChat() {
		if (!isMembershipRequestRunning()) {
			pendingRequest = ChatMemberRequest
					.createQuitRequest(chatId, requestListener);
			pendingRequest.execute();

			showLoadingDialog(R.string.common_process_hint,
					pendingRequest, true);
		}
	}
	void addMembers(Set<Long> user) {
		if (!isMembershipRequestRunning()) {
			pendingRequest = ChatMemberRequest
					.createAddRequest(chatId, user, requestListener);
			pendingRequest.execute();

			showLoadingDialog(R.string.common_process_hint,
					pendingRequest, true);
		}
	}
	void removeMember(long userId) {
		if (!isMembershipRequestRunning()) {
			// The remove request takes a set, so the single id is wrapped in one.
			Set<Long> list = new HashSet<Long>();
			list.add(userId);
			pendingRequest = ChatMemberRequest
					.createRemoveRequest(chatId, list, requestListener);
			pendingRequest.execute();

			showLoadingDialog(R.string.common_process_hint,
					pendingRequest, true);
		}
	}
	private ValueListener<Chat> requestListener = new ChatSettingMembershipCallback(this);
}
