/*
 * Shows one feed message as a card: sender, time, title, text, a type badge with date and action
 * label, an image grid, the names of users who loved it, up to three comments and an action bar.
 * setMessageItem is the entry point. It stores the message and its loved, receipted and favorited
 * flags, then calls the update methods in turn, and those methods read the stored message. Network
 * requests are kept in fields and report to callback objects built once per view. The owner's more
 * menu sends its choice back through onListItemClicked.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.MessageIdDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.entity.MessageIdHome;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.growgallery.FlowLayout;
import com.ralvevan.android.hzbjz.image.BaseImage;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.DeleteMessageRequest;
import com.ralvevan.android.hzbjz.request.FavoriteMessageRequest;
import com.ralvevan.android.hzbjz.request.FavoriteMessageRequest2;
import com.ralvevan.android.hzbjz.request.FetchMessageReceiptsRequest;
import com.ralvevan.android.hzbjz.request.JoinMessageRequest;
import com.ralvevan.android.hzbjz.request.LoveMessageRequest;
import com.ralvevan.android.hzbjz.request.SetMessageTopRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.IntentKeys;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ImageViewerActivity;
import com.ralvevan.android.hzbjz.ui.activity.MessageCommentActivity;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;
import com.ralvevan.android.hzbjz.ui.trend.TrendActionBar;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Each request field holds the most recent request of its kind, and every new call replaces it.
 * The static block reads screen size and resources once, when the class loads, so every instance
 * shares those values.
 */
@SuppressLint("SimpleDateFormat")
public class TrendMessageView extends LinearLayout implements IntentKeys,
		ListDialog.OnListItemClickedListener {
	private static final int MENU_TOP = 1;

	private static final int MENU_CANCEL_TOP = 2;

	private static final int MENU_DELETE = 3;

	/**
	 * Caps how many comments updateComments loads from the local store for the preview list.
	 */
	private static final int MAX_COMMENT_COUNT = 3;
	private static final int MAX_AVATAR_COUNT = 3;
	/**
	 * Built from string resources in the static block and shared by all instances;
	 * updateMessageDate picks one of them by message type.
	 */
	private static final SimpleDateFormat activityDateFormat;
	private static final SimpleDateFormat homeworkDateFormat;
	private static final SimpleDateFormat invalidDateFormat;

	private static final int horizontalPaddingBigger;
	private static final int horizontalPadding;
	private static final int imageVerticalSpacing;
	private static final int imageHorizontalSpacing;

	private static final int screenWidth;

	private static final int screenHeight;
	private static final int maxImageWidth;

	private static final int maxImageHeight;

	FavoriteMessageRequest2 messageTask;

	FavoriteMessageRequest receiptTask;

	FetchMessageReceiptsRequest loveStatusTask;

	LoveMessageRequest loveTask;

	SetMessageTopRequest topTask;

	DeleteMessageRequest deleteTask;

	JoinMessageRequest favoriteTask;
	static {
		final Resources res = Hzb.getContext().getResources();
		activityDateFormat = new SimpleDateFormat(res.getString(R.string.message_view_activity_date_format));
		homeworkDateFormat = new SimpleDateFormat(res.getString(R.string.message_view_homework_date_format));
		invalidDateFormat = new SimpleDateFormat(res.getString(R.string.message_view_invalid_date_format));
		horizontalPaddingBigger = res.getDimensionPixelSize(R.dimen.trend_item_horizontal_padding_bigger);
		// Set to the same resource value as horizontalPaddingBigger, so both terms in the
		// maxImageWidth formula equal that dimension.
		horizontalPadding = horizontalPaddingBigger;
		imageVerticalSpacing = 10;
		imageHorizontalSpacing = 10;
		DisplayMetrics metrics = res.getDisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		// Width budget for the image grid: the screen width minus twice the item padding and two
		// fixed pixel amounts.
		maxImageWidth = screenWidth - horizontalPadding - horizontalPaddingBigger - 64 - 74;
		// A single tall image may be up to one and a half screen heights tall before
		// ImageLayoutCalculator scales it down.
		maxImageHeight = (int) (screenHeight * 1.5f);
	}

	public TrendMessageView(Context context) {
		// Passes a null dialogHost, so the adapters, the loading dialogs and the more menu get no
		// activity from this constructor.
		this(context, null, new ImageLoader());
	}

	public TrendMessageView(Context context, BaseActivity dialogHost, ImageLoader imageLoader) {
		this(context, dialogHost, imageLoader, false);
	}

	/**
	 * The compact flag hides the comment preview, the card margin and background, the favorite
	 * button and the divider. Later setMessageItem calls skip loading comments.
	 */
	public TrendMessageView(Context context, BaseActivity dialogHost, ImageLoader imageLoader, boolean compact) {
		super(context);
		this.context = context;
		this.dialogHost = dialogHost;
		// Inflating with attachToRoot set to true returns this view, so every findViewById below
		// searches the inflated children.
		View root = LayoutInflater.from(context).inflate(R.layout.view_trend_message, this, true);

		senderNameView = (TextView) root.findViewById(R.id.trend_item_sender_name);
		// One listener instance serves both the sender name and the icon, so either one opens the
		// same profile.
		View.OnClickListener profileListener = new OpenProfileListener(this);
		senderNameView.setOnClickListener(profileListener);
		senderIconView = (ImageView) root.findViewById(R.id.trend_item_sender_icon);
		senderIconView.setOnClickListener(profileListener);
		senderTimeView = (TextView) root.findViewById(R.id.trend_item_sender_time);
		titleView = (TextView) root.findViewById(R.id.tv_msg_title);
		contentView = (TextView) root.findViewById(R.id.trend_item_content);
		dateContainer = (LinearLayout) root.findViewById(R.id.trend_item_date_content);
		dateView = (TextView) root.findViewById(R.id.trend_item_msg_date);
		attendView = (TextView) root.findViewById(R.id.trend_item_attends);
		View.OnClickListener typeListener = new MessageTypeClickListener(this);
		attendView.setOnClickListener(typeListener);
		imageGrid = (GridView) root.findViewById(R.id.trend_item_images);
		imageAdapter = new ImageAdapter(this.dialogHost, imageLoader);
		imageGrid.setAdapter(imageAdapter);

		View divView = root.findViewById(R.id.v_divide);

		operationPanel = new TrendActionBar(root, R.id.trend_item_operations);
		operationPanel.loveButton.label.setVisibility(View.GONE);
		operationPanel.loveButton.container.setOnClickListener(new LoveToggleListener(this));
		operationPanel.shareButton.label.setVisibility(View.GONE);
		operationPanel.shareButton.container.setOnClickListener(new ShareMessageListener(this));

		operationPanel.favoriteButton.label.setVisibility(View.GONE);
		operationPanel.favoriteButton.container.setOnClickListener(new FavoriteToggleListener(this));

		loverLayout = (FlowLayout) root.findViewById(R.id.fl_love_people);
		commentList = (RepeatView) root.findViewById(R.id.trend_item_comments);
		commentAdapter = new CommentAdapter(this.dialogHost);
		commentList.setAdapter(commentAdapter);
		// setMessageItem turns the favorite button visible again for messages from other users, so
		// compact mode hides it only for the user's own messages.
		if (compact) {
			commentList.setVisibility(GONE);
			View messageView = root.findViewById(R.id.message_view_container);
			LayoutParams layoutParams = (LayoutParams) messageView.getLayoutParams();
			layoutParams.bottomMargin = 0;
			messageView.setLayoutParams(layoutParams);
			messageView.setBackgroundResource(0);
			operationPanel.favoriteButton.container.setVisibility(View.GONE);
			divView.setVisibility(GONE);
		}
		this.compact = compact;
		moreButton = root.findViewById(R.id.op_more);
		moreButton.setOnClickListener(new MoreMenuListener(this));

		topFlagView = root.findViewById(R.id.trend_top_flag);

		typeView = (TextView) root.findViewById(R.id.tv_activity_type);
	}

	/**
	 * Turns an image count into grid geometry in pixels. The caller must pass at least one image:
	 * with none, columnCount is 0 and the division for itemWidth fails. Example with 5 images and
	 * maxImageWidth 600: rowCount = (5-1)/3+1 = 2, columnCount = 3, itemWidth = (600 - 2*10)/3 =
	 * 193, totalHeight = 193*2 + 10 = 396.
	 */
	private class ImageLayoutCalculator {
		public final int rowCount;

		public final int columnCount;

		public final int itemWidth;

		public final int totalWidth;

		public final int itemHeight;

		public final int totalHeight;

		private ImageLayoutCalculator(List<? extends BaseImage> images) {
			int imageCount = images.size();
			rowCount = (imageCount - 1) / 3 + 1;
			if (imageCount <= 3) {
				columnCount = imageCount;
			} else if (imageCount == 4) {
				columnCount = 2;
			} else {
				columnCount = 3;
			}
			int itemWidth;
			int itemHeight;
			// A single image keeps its aspect ratio and fits inside maxImageWidth by
			// maxImageHeight. Example: 1200x800 with a 600 width limit gives 600x400. A second
			// clamp runs if the first one still leaves the other side too large.
			if (imageCount == 1) {
				int width = images.get(0).getWidth();
				int height = images.get(0).getHeight();
				if (width > maxImageWidth) {
					itemWidth = maxImageWidth;
					itemHeight = itemWidth * height / width;
					if (itemHeight > maxImageHeight) {
						itemHeight = maxImageHeight;
						itemWidth = itemHeight * width / height;
					}
				} else if (height > maxImageHeight) {
					itemHeight = maxImageHeight;
					itemWidth = itemHeight * width / height;
					if (itemWidth > maxImageWidth) {
						itemWidth = maxImageWidth;
						itemHeight = itemWidth * height / width;
					}
				} else {
					itemWidth = width;
					itemHeight = height;
				}
				this.itemWidth = itemWidth;
				this.totalWidth = itemWidth;
				this.itemHeight = itemHeight;
				this.totalHeight = itemHeight;
			} else {
				// Several images become equal squares that fill maxImageWidth, minus the fixed
				// 10-pixel gaps between columns.
				itemWidth = (maxImageWidth - (columnCount - 1) * imageHorizontalSpacing) / columnCount;
				this.itemWidth = itemWidth;
				this.itemHeight = itemWidth;
				this.totalWidth = maxImageWidth;
				this.totalHeight = itemWidth * rowCount + (rowCount - 1) * imageVerticalSpacing;
			}
		}
	}

	Context context;

	BaseActivity dialogHost;

	private TextView senderNameView;

	private ImageView senderIconView;

	private TextView senderTimeView;

	private TextView titleView;

	private TextView contentView;

	private LinearLayout dateContainer;

	private TextView dateView;

	TextView attendView;

	private GridView imageGrid;

	private ImageAdapter imageAdapter;

	private TrendActionBar operationPanel;

	FlowLayout loverLayout;

	private RepeatView commentList;

	private CommentAdapter commentAdapter;

	private boolean compact;

	private View moreButton;

	private View topFlagView;

	private TextView typeView;

	Message message;

	boolean loved;

	boolean favorited;

	boolean receipted;

	private class ImageAdapter extends ListItemAdapter<BaseImage> {
		/**
		 * needsResize and the stored item size tell onBindItem which pixel size to give each image
		 * cell.
		 */
		boolean needsResize = true;
		private int itemWidthPx = 0;
		private int itemHeightPx = 0;

		public ImageAdapter(BaseActivity activity, ImageLoader imageLoader) {
			super(activity, imageLoader);
		}

		/**
		 * Copies the images into a new list and calls the parent setItems directly. The
		 * one-argument override below throws, so this is the only way to fill the adapter. The
		 * size is flagged as changed only when the calculator's item width or height differs from
		 * the stored one.
		 */
		public void setItems(List<? extends BaseImage> images, ImageLayoutCalculator calculator) {
			if (itemWidthPx != calculator.itemWidth || itemHeightPx != calculator.itemHeight) {
				needsResize = true;
				itemWidthPx = calculator.itemWidth;
				itemHeightPx = calculator.itemHeight;
			}
			Collection<BaseImage> items = new ArrayList<>();
			items.addAll(images);
			super.setItems(items);
		}

		@Override
		public void setItems(Collection<BaseImage> items) {
			throw new UnsupportedOperationException("Please use setItems(Collection<Image>, ImageCalculator) instead.");
		}

		/**
		 * Opens the full-screen viewer. Drafts pass their local draftImages and sent messages pass
		 * their uploaded images, so the index matches the list the grid shows. Returns true after
		 * recording a browse-image statistic.
		 */
		@Override
		protected boolean onItemClick(int position, BaseImage item, int index, View view) {
			Intent intent = new Intent(activity, ImageViewerActivity.class);
			if (!message.isDraft()) {
				intent.putStringArrayListExtra("hzbjz.activity.extra.image-list", Image.buildImageStrings(message.images));
			} else {
				intent.putStringArrayListExtra("hzbjz.activity.extra.image-list", ImageItem.buildImageStrings(message.draftImages));
			}

			intent.putExtra("hzbjz.activity.extra.position", index);
			intent.putExtra("hzbjz.activity.extra.flag", message.isDraft());
			activity.startActivity(intent);
			StatsManager.getInstance().incMessageBrowseImage();
			return true;
		}

		@Override
		protected ItemHolder createHolder(int position) {
			return new ImageHolder(position);
		}

		private class ImageHolder extends ItemHolder {
			private ImageView imageView;

			protected ImageHolder(int position) {
				super(position);
			}

			@Override
			@NonNull
			public View onCreateView(LayoutInflater inflater, ViewGroup container) {
				imageView = (ImageView) inflater.inflate(R.layout.view_trend_message_image_item, container, false);
				return imageView;
			}

			@Override
			public void onBindItem(@NonNull BaseImage item) {
				// The cell size comes from the last setItems call. It must be set before the image
				// is displayed, so the loader draws into a cell of the right size.
				if (needsResize) {
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					layoutParams.width = itemWidthPx;
					layoutParams.height = itemHeightPx;
					imageView.setLayoutParams(layoutParams);
				}
				item.displayNormal(getImageLoader(), imageView);
			}
		}
	}

	class CommentAdapter extends ListItemAdapter<MessageComment> {
		final TrendMessageView view = TrendMessageView.this;
		boolean hasMoreComments = false;

		private CommentAdapter(BaseActivity activity) {
			super(activity);
		}

		/**
		 * When fewer comments were loaded than the message's total, adds a placeholder comment
		 * with userId -1 that reads as a "more comments" row. Example: 3 loaded of 7 gives four
		 * rows, the last formatted with 7. This changes the collection the caller passed in.
		 */
		public void setItems(Collection<MessageComment> comments, int commentCount) {
			if (comments.size() < commentCount) {
				MessageComment more = new MessageComment();
				more.userId = -1L;
				// Giving the placeholder the message id lets onItemClick open the comment screen
				// for it like a real comment.
				more.messageId = message._id;
				more.text = context.getString(R.string.message_view_more_comments_format, commentCount);
				comments.add(more);
				hasMoreComments = true;
			} else {
				hasMoreComments = false;
			}
			super.setItems(comments);
		}

		@Override
		public void setItems(Collection<MessageComment> comments) {
			throw new UnsupportedOperationException("Please use setItems(Collection<MessageComment>, int) instead.");
		}

		/**
		 * Every row, the placeholder included, opens the full comment screen for its message.
		 * Returns false, unlike the image adapter.
		 */
		@Override
		protected boolean onItemClick(int position, MessageComment item, int index, View view) {
			Intent intent = new Intent(getContextActivity(), MessageCommentActivity.class);
			intent.putExtra("hzbjz.activity.extra.message-id", item.messageId);
			getContextActivity().startActivity(intent);
			return false;
		}

		@Override
		protected ItemHolder createHolder(int position) {
			return new CommentHolder(position);
		}

		class CommentHolder extends ItemHolder {
			final CommentAdapter adapter = CommentAdapter.this;
			private TextView commentText;

			protected CommentHolder(int position) {
				super(position);
			}

			@Override
			@NonNull
			public View onCreateView(LayoutInflater inflater, ViewGroup container) {
				commentText = (TextView) inflater.inflate(R.layout.view_trend_message_comment_item, container, false);
				return commentText;
			}

			@Override
			public void onBindItem(@NonNull MessageComment item) {
				SpannableString text;
				// The placeholder row is drawn in the clickable secondary color. Real comments are
				// prefixed with the sender's display name, which gets a span linking to the
				// profile. If the user is not in the local store, the plain text is shown with no
				// name.
				if (item.userId == -1L) {
					text = new SpannableString(item.text);
					text.setSpan(new ForegroundColorSpan(
									TrendMessageView.this.getResources().getColor(R.color.appSecondaryTextClickable)), 0,
							item.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					User sender = UserDao.getUserById(item.userId);
					if (sender == null) {
						text = new SpannableString(item.text);
					} else {
						text = new SpannableString(String.format("%s: %s", sender.getDisplayName(), item.text));
						text.setSpan(new ProfileLinkSpan(this, item), 0, sender.getDisplayName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				commentText.setText(text);
				// LinkMovementMethod is needed for the ProfileLinkSpan on the name to receive
				// touches.
				commentText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Starts the top request, then shows a loading dialog bound to that task. TopMessageCallback
	 * receives the result.
	 */
	private void topMessage(boolean topped) {
		topTask = new SetMessageTopRequest(message._id, topped, topCallback);
		topTask.execute();
		dialogHost.showLoadingDialog(R.string.common_process_hint, topTask, false);
	}

	/**
	 * Broadcasts a message-changed intent with the message id and flag value 4 so other screens
	 * can refresh. The draft-delete path uses it, because that path sends no server request.
	 */
	final void notifyMessageChanged() {
		Intent intent = new Intent("hzbjz.message.action.changed");
		intent.putExtra("hzbjz.activity.extra.message-id", message._id);
		intent.putExtra("hzbjz.activity.extra.flag", 4);
		dialogHost.sendBroadcast(intent);
	}

	private void deleteMessage() {
		deleteTask = new DeleteMessageRequest(message._id, deleteCallback);
		deleteTask.execute();
		dialogHost.showLoadingDialog(R.string.common_process_hint, deleteTask, false);
	}
	/**
	 * Despite its name, this sends a JoinMessageRequest for the message and shows a loading
	 * dialog. The outcome is handled by favoriteCallback.
	 */
	final void toggleFavorite() {

		favoriteTask = new JoinMessageRequest(message._id, favoriteCallback);
		favoriteTask.execute();
		dialogHost.showLoadingDialog(R.string.common_process_hint, favoriteTask,false);

	}

	/**
	 * These callback fields are set by field initializers before the constructor body runs, so
	 * they are non-null whenever a request method reads them.
	 */
	private AsyncCallbackTask.TaskCallback messageCallback=new FavoriteRefreshCallback(this);

	private AsyncCallbackTask.TaskCallback receiptCallback =new FavoriteReloadCallback(this);


	private AsyncCallbackTask.TaskCallback<Message> loveStatusCallback =new ReceiptReadCallback(this);

	private AsyncCallbackTask.TaskCallback<Message> loveCallback =new LovesLoadCallback(this);

	private ResultListener<Message> topCallback =new TopMessageCallback(this);

	private ResultListener<Void> deleteCallback =new DeleteMessageCallback(this);

	private ResultListener<Message> favoriteCallback =new LoadMessageCallback(this);

	/**
	 * Starts the request without a loading dialog, unlike the top, delete and favorite actions.
	 */
	final void loadMessage() {
		messageTask = new FavoriteMessageRequest2(message._id, messageCallback);
		messageTask.execute();

	}

	final void loadReceipts() {
		receiptTask = new FavoriteMessageRequest(message._id, receiptCallback);
		receiptTask.execute();
	}

	/**
	 * Shown only to the message's author. Drafts offer only delete. A topped message offers
	 * cancel-top. An untopped message offers top unless its type is 4. Delete is always offered.
	 */
	public void showMoreMenu() {
		if (message.userId == AccountManager.getCurrentAccountId()) {
			List<ListDialog.ListItem> items = new ArrayList<>();
			if (!message.isDraft()) {
				if (message.isTopped()) {
					items.add(new ListDialog.ListItem(MENU_CANCEL_TOP,
							getResources().getString(R.string.message_view_cancel_top)));
				} else {
					if (message.type != 4) {
						items.add(new ListDialog.ListItem(MENU_TOP,
								getResources().getString(R.string.message_view_top)));
					}
				}
			}
			items.add(new ListDialog.ListItem(MENU_DELETE,
					getResources().getString(R.string.message_view_delete)));
			dialogHost.showListDialog(items, this);
		}
	}

	public void updateSender(User sender) {
		senderNameView.setText(sender.getDisplayName());
		if (sender.icon != null) {
			// The icon uses the comment adapter's user-icon loader. If the sender has no icon, the
			// image view keeps whatever it showed before.
			sender.icon.displayThumbnail(commentAdapter.getUserIconImageLoader(), senderIconView);
		}
	}

	public void updateTime(Calendar time) {
		senderTimeView.setText(TimeFormatter.timeForTrend(time));
	}

	public void updateContentText(String text) {
		if (TextUtils.isEmpty(text)) {
			contentView.setVisibility(GONE);
		} else {
			contentView.setVisibility(VISIBLE);
			contentView.setText(text);
		}
	}

	/**
	 * Despite its name, this also sets the type badge, the action label, the loved-by names and
	 * the comment count. It reads message rather than its argument for the type, so setMessageItem
	 * must store the message first.
	 */
	public void updateMessageDate(Calendar date) {
		// Types 1, 2 and 3 each get their own badge drawable and label. Any other value, or null,
		// hides the badge.
		if (message.type != null) {
			typeView.setVisibility(View.VISIBLE);
			switch (message.type) {
				case 1:
					typeView.setVisibility(View.VISIBLE);
					typeView.setBackgroundResource(R.drawable.ic_notification);
					typeView.setText("通知");
					break;
				case 2:
					typeView.setVisibility(View.VISIBLE);
					typeView.setBackgroundResource(R.drawable.ic_activity);
					typeView.setText("活动");
					break;
				case 3:
					typeView.setVisibility(View.VISIBLE);
					typeView.setBackgroundResource(R.drawable.ic_task);
					typeView.setText("任务");
					break;
				default:
					typeView.setVisibility(View.GONE);
			}
		} else {
			typeView.setVisibility(View.GONE);
		}

		// A null date, or one at or before the epoch, hides the whole date row.
		if (date != null&&date.getTimeInMillis()>0){
			dateContainer.setVisibility(View.VISIBLE);
			if (message.type==2) {
				attendView.setVisibility(View.VISIBLE);
				dateView.setText(activityDateFormat.format(date.getTime()));
			} else if (message.type==3) {
				attendView.setVisibility(View.VISIBLE);
				dateView.setText(homeworkDateFormat.format(date.getTime()));
			} else if (message.type==1) {
				dateView.setText(invalidDateFormat.format(date.getTime()));
				if (date.getTimeInMillis()>System.currentTimeMillis()){
					attendView.setVisibility(View.VISIBLE);
					attendView.setText("未读");
				} else {
					attendView.setVisibility(View.VISIBLE);
					attendView.setText("通知已失效");
				}
			}
		} else {
			dateContainer.setVisibility(View.GONE);
		}
		// Role-based labels replace any label set above for types 2 and 3. Teachers see the
		// attenders or works list entry, and others see attend state or a submit prompt.
		if (AccountManager.isCurrentAccountTeacher()) {
			switch (message.type) {
				case 2:
					attendView.setText(getResources().getString(R.string.message_view_attenders));
					break;
				case 3:
					attendView.setText(getResources().getString(R.string.message_view_show_works));
					break;
			}
		} else {
			switch (message.type) {
				case 2:
					if (message.isAttended()) {
						attendView.setText(getResources().getString(R.string.message_view_attended));
					} else {
						attendView.setText(getResources().getString(R.string.message_view_attend));
					}
					break;
				case 3:
					attendView.setText(getResources().getString(R.string.message_view_submit_works));
					break;
			}
		}

		//更新点赞
		if (message.loves.size() > 0) {
			loverLayout.setVisibility(View.VISIBLE);
			List<String> names = new ArrayList<>();
			for (Long loveUserId : message.loves) {
				User loveUser = UserDao.getUserById(loveUserId);
				if (loveUser != null && loveUser.getName() != null) {
					names.add(loveUser.getName());
				}
			}
			loverLayout.removeAllViews();
			TextView loveView = new TextView(context);
			ViewGroup.MarginLayoutParams loveParams = new ViewGroup.MarginLayoutParams(context.getResources().getDimensionPixelSize(R.dimen.love_image_size), context.getResources().getDimensionPixelSize(R.dimen.love_image_size));
			loveParams.setMargins(0, 10, 10, 0);  //4个参数按顺序分别是左上右下
			loveView.setLayoutParams(loveParams);
			loveView.setBackgroundResource(R.drawable.ic_loves);
			loverLayout.addView(loveView);
			for (String name : names) {
				TextView nameText = new TextView(context);
				ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 10, 10, 0);  //4个参数按顺序分别是左上右下
				nameText.setLayoutParams(layoutParams);
				nameText.setText(name);
				nameText.setTextSize(14);
				nameText.setTextColor(getResources().getColor(R.color.appPrimary));
				loverLayout.addView(nameText);
			}
		} else {
			loverLayout.setVisibility(View.GONE);
		}

		//更新评论数目
		operationPanel.commentButton.label.setText(message.commentCount + "");
	}
	/**
	 * A null or empty list hides the grid. Otherwise the column count and grid size come from
	 * ImageLayoutCalculator, and layout params are reset only when the size actually changes.
	 */
	public void updateImages(List<? extends BaseImage> images) {
		if (images != null && images.size() > 0) {
			imageGrid.setVisibility(VISIBLE);
			ImageLayoutCalculator calculator = new ImageLayoutCalculator(images);
			imageGrid.setNumColumns(calculator.columnCount);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageGrid.getLayoutParams();
			if (layoutParams.height != calculator.totalHeight || layoutParams.width != calculator.totalWidth) {
				layoutParams.width = calculator.totalWidth;
				layoutParams.height = calculator.totalHeight;
				imageGrid.setLayoutParams(layoutParams);
			}
			imageAdapter.setItems(images, calculator);
			imageAdapter.notifyDataSetChanged();
		} else {
			imageGrid.setVisibility(GONE);
		}
	}

	/**
	 * Shows one of two fixed labels depending on the receipted flag that setMessageItem copied
	 * from the message.
	 */
	public void updateReceipts(){
		attendView.setText(receipted ? "已读" : "未读");
	}

	public void updateOperationPanel() {
		operationPanel.loveButton.icon.setImageResource(loved ? R.drawable.ic_loved : R.drawable.ic_love);
	}
	public void updateFavoritePanel(){
		operationPanel.favoriteButton.icon.setImageResource(favorited ? R.drawable.ic_favorite_remove : R.drawable.ic_favorite_add);
	}
	/**
	 * A count of zero hides the list without touching the store. Otherwise up to MAX_COMMENT_COUNT
	 * comments are loaded, and the adapter adds a "more" row if the total is larger.
	 */
	public void updateComments(long messageId, int commentCount) {
		if (commentCount == 0) {
			commentList.setVisibility(GONE);
		} else {
			commentList.setVisibility(VISIBLE);
			Collection<MessageComment> comments = MessageCommentDao.getCommentsByMessageId(messageId, MAX_COMMENT_COUNT);
			commentAdapter.setItems(comments, commentCount);
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An id of 0 returns at once, so the view keeps showing the previous message and its flags.
	 */
	public void setMessageItem(Message msg) {
		if (msg._id == 0)
			return;
		message = msg;
		loved = message.isLoved();
		receipted = message.isReceipted();
		// The favorite button and favorited flag apply only to other users' messages. For the
		// user's own message, favorited keeps its previous value, but the button is hidden.
		if (msg.userId != AccountManager.getCurrentAccountId()){
			operationPanel.favoriteButton.container.setVisibility(View.VISIBLE);
			favorited=message.favorites.contains(AccountManager.getCurrentAccountId());
		} else {
			operationPanel.favoriteButton.container.setVisibility(View.GONE);
		}
		User sender = UserDao.getUserById(msg.userId);
		if (!TextUtils.isEmpty(msg.title)){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(msg.title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		updateSender(sender);
		updateTime(msg.getDisplayCreateAt());
		updateContentText(msg.text);
		updateMessageDate(msg.messageDate);
		if (msg.isDraft()) {
			updateImages(msg.draftImages);
		} else {
			updateImages(msg.images);
		}
		updateOperationPanel();
		// Must run after updateMessageDate so that the read-state label wins for type 1 messages.
		if (msg.type == 1) {
			updateReceipts();
		}
		updateFavoritePanel();
		// The more button follows isMine, while showMoreMenu checks userId against the current
		// account. The menu opens only when the second check passes.
		if (message.isMine()) {
			moreButton.setVisibility(VISIBLE);
		} else {
			moreButton.setVisibility(GONE);
		}
		if (!compact) {
			updateComments(msg._id, msg.commentCount);
		}
		// Drafts hide the whole action bar, because love, share and favorite need a message stored
		// on the server.
		if (msg.isDraft()) {
			operationPanel.container.setVisibility(GONE);
		} else {
			operationPanel.container.setVisibility(VISIBLE);
		}
		updateTopFlag();
	}
	
	void updateTopFlag() {
		if (message.isTopped()) {
			topFlagView.setVisibility(VISIBLE);
		} else {
			topFlagView.setVisibility(GONE);
		}
	}

	@Override
	public void onListItemClicked(int flag) {
		// MENU_TOP and MENU_CANCEL_TOP each pass a fixed flag to topMessage.
		switch (flag) {
			case MENU_TOP:
				topMessage(false);
				break;
			case MENU_CANCEL_TOP:
				topMessage(true);
				break;
			case MENU_DELETE:
				// A draft exists only on the device. It is removed from the message store and the
				// home id list, then announced by broadcast, with no network request. Sent
				// messages go through the server delete request.
				if (message.isDraft()) {
					MessageDao.removeById(message._id);
					MessageIdDao.removeId(MessageIdHome.class, message._id);
					notifyMessageChanged();
				} else {
					deleteMessage();
				}
				break;
		}
	}

	/**
	 * Despite its name, this runs a FetchMessageReceiptsRequest. loveStatusCallback receives the
	 * result.
	 */
	final void loadLoveStatus() {
		loveStatusTask = new FetchMessageReceiptsRequest(message._id, loveStatusCallback);
		loveStatusTask.execute();
	}

	/**
	 * Sends the requested love state to the server. The local loved flag and icon are not changed
	 * here; loveCallback receives the result.
	 */
	final void loveMessage(boolean shouldLove) {
		loveTask = new LoveMessageRequest(message._id, shouldLove, loveCallback);
		loveTask.execute();
	}
}
