/*
 * Lists PraiseInfo pictures in a classic ListView, each with a caption and a send button, and
 * loads each picture with Fresco. Network URLs load as given; any other value is read as the name
 * of a raw resource in the app. On each bind the send button gets a SendPicClickListener for that
 * row, which posts a PostEmojiRequest through the shared sendCallback. The listener and the
 * callback read and write the adapter's package fields currentSendTask, userId and context.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.request.PostEmojiRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.ResourceUtils;

import java.util.List;

public class PraiseListAdapter extends BaseAdapter {
	List<PraiseInfo> praises;
	/**
	 * Holds the latest request started from any row; SendPicCallback clears it on failure or
	 * cancel.
	 */
	PostEmojiRequest currentSendTask;
	Context context;
	Long userId;
	LayoutInflater inflater;
	ValueListener<PraiseInfo> sendCallback;

	public PraiseListAdapter(List<PraiseInfo> praises, Context context, Long userId) {
		super();
		// One callback is built per adapter and shared by every send.
		sendCallback = new SendPicCallback(this);
		this.praises = praises;
		this.context = context;
		this.userId = userId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return praises.size();

	}

	@Override
	public Object getItem(int position) {
		return praises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraisePicHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_praise_lib, parent, false);
			holder = PraisePicHolder.newInstance((LinearLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (PraisePicHolder) convertView.getTag();
		}

		PraiseInfo praise = praises.get(position);
		com.lidroid.xutils.util.LogUtils.d(praise.getUrl());

		Uri img = null;
		// Only an http or https prefix counts as a network image. Anything else is looked up as a
		// raw resource name and turned into a res URI built from its id.
		if (praise.getUrl().startsWith("http://") || praise.getUrl().startsWith("https://")) {
			img = Uri.parse(praise.getUrl());
		} else {
			img = Uri.parse("res://com.ralvevan.android.hzbjz/" + ResourceUtils.getResourceId(context, praise.getUrl(), "raw"));
		}

		// The float cast keeps the fraction: width 200 and height 300 give 0.67, where integer
		// division would give 0.
		float factor = (float) (praise.getWidth()) / praise.getHeight();

		// A new hierarchy and controller are built on every bind, so a recycled row is pointed at
		// this praise's image.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
		PipelineDraweeControllerBuilder builder;
		builder = Fresco.newDraweeControllerBuilder().setUri(img).setAutoPlayAnimations(true);
		AbstractDraweeController controller = builder.build();

		holder.pictureView.setAspectRatio(factor);
		holder.pictureView.setHierarchy(hierarchy);
		holder.pictureView.setController(controller);

		holder.descView.setText(praise.getText());

		// A fresh listener on each bind captures this row's praise, so a recycled row never sends
		// the item it showed before.
		holder.sendButton.setOnClickListener(new SendPicClickListener(this, praise));

		// holder.layout is the same view as convertView.
		return holder.layout;
	}

	public static final class PraisePicHolder {
		private final LinearLayout layout;
		private final TextView descView;
		private final SimpleDraweeView pictureView;
		private final Button sendButton;

		/**
		 * Looks up the three child views once; getView then stores the holder in the row's tag for
		 * reuse.
		 */
		public static PraisePicHolder newInstance(LinearLayout layout) {
			TextView descView = (TextView) layout.findViewById(R.id.tv_pic_des);
			SimpleDraweeView pictureView = (SimpleDraweeView) layout.findViewById(R.id.iv_pic);
			Button sendButton = (Button) layout.findViewById(R.id.bt_send_pic);
			return new PraisePicHolder(layout, descView, pictureView, sendButton);
		}

		private PraisePicHolder(LinearLayout layout, TextView descView, SimpleDraweeView pictureView, Button sendButton) {
			super();
			this.layout = layout;
			this.descView = descView;
			this.pictureView = pictureView;
			this.sendButton = sendButton;
		}

	}
}
