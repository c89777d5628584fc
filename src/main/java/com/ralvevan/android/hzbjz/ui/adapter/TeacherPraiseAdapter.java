/*
 * Lists PraiseInfo entries with the sender's avatar and name, the send time, a caption and an
 * animated picture. For each row, getView looks up the sender through UserDao, loads the avatar
 * with Glide and the picture with Fresco, and formats the time with TimeFormatter. Rows are
 * recycled through a TeacherPraiseHolder kept in each view's tag, so child lookups run once per
 * inflated row.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.widget.CircularImageView;
import com.ralvevan.android.hzbjz.util.ResourceUtils;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

import java.util.List;

public class TeacherPraiseAdapter extends BaseAdapter {
	private Context context;
	private List<PraiseInfo> praises;
	private LayoutInflater inflater;

	public TeacherPraiseAdapter(List<PraiseInfo> praises, Context context) {
		super();
		this.praises = praises;
		this.context = context;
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
		// The position serves as the id, so ids change if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherPraiseHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_praise_teacher, parent, false);
			holder = TeacherPraiseHolder.createHolder((LinearLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (TeacherPraiseHolder) convertView.getTag();
		}

		PraiseInfo praise = praises.get(position);
		// The sender is looked up on every bind, using the id stored in the praise. The fields
		// below are read directly from the returned user.
		User user = UserDao.getUserById(praise.getSendUser());

		// Only the first icon URL is used; a missing icon or an empty URL falls back to the
		// default avatar.
		if (user.icon != null && !TextUtils.isEmpty(user.icon.getUrl(0))) {
			Glide.with(context).load(user.icon.getUrl(0)).into(holder.avatarView);
		} else {
			// Loads the default as the image source, replacing any earlier image or request on the view.
			Glide.with(context).load(R.drawable.ic_default_avatar).into(holder.avatarView);
		}

		Uri img = null;
		// Follows the same rule as the praise list: http or https loads from the network, and
		// anything else is read as a raw resource name and mapped to its id in a res URI.
		if (praise.getUrl().startsWith("http://") || praise.getUrl().startsWith("https://")) {
			img = Uri.parse(praise.getUrl());
		} else {
			img = Uri.parse("res://com.ralvevan.android.hzbjz/" + ResourceUtils.getResourceId(context, praise.getUrl(), "raw"));
		}

		// Width over height as a float; for example, 400 by 200 gives 2.0, which the view uses as
		// the picture's aspect ratio.
		float factor = (float) (praise.getWidth()) / praise.getHeight();

		// Built fresh on each bind, so each recycled row is pointed at this praise's image.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
		PipelineDraweeControllerBuilder builder;
		builder = Fresco.newDraweeControllerBuilder().setUri(img).setAutoPlayAnimations(true);
		AbstractDraweeController controller = builder.build();

		holder.pictureView.setAspectRatio(factor);
		holder.pictureView.setHierarchy(hierarchy);
		holder.pictureView.setController(controller);

		holder.nameView.setText(user.getName());
		holder.createAtView.setText(TimeFormatter.timeForTrend(praise.getCreateAt()));
		holder.descView.setText(praise.getText());


		// rootView is the inflated convertView.
		return holder.rootView;
	}

	public static final class TeacherPraiseHolder {
		private final LinearLayout rootView;
		private final CircularImageView avatarView;
		private final TextView nameView;
		private final TextView createAtView;
		private final SimpleDraweeView pictureView;
		private final TextView descView;

		private TeacherPraiseHolder(LinearLayout rootView, CircularImageView avatarView, TextView nameView, TextView createAtView,
				SimpleDraweeView pictureView, TextView descView) {
			super();
			this.rootView = rootView;
			this.avatarView = avatarView;
			this.nameView = nameView;
			this.createAtView = createAtView;
			this.pictureView = pictureView;
			this.descView = descView;
		}

		/**
		 * Finds each child view once; getView stores the result in the row's tag.
		 */
		public static TeacherPraiseHolder createHolder(LinearLayout rootView) {
			CircularImageView avatarView = (CircularImageView) rootView.findViewById(R.id.iv_praise_from);
			TextView nameView = (TextView) rootView.findViewById(R.id.tv_praise_from);
			TextView createAtView = (TextView) rootView.findViewById(R.id.tv_praise_create_at);
			SimpleDraweeView pictureView = (SimpleDraweeView) rootView.findViewById(R.id.gifview);
			TextView descView = (TextView) rootView.findViewById(R.id.tv_gif_des);
			return new TeacherPraiseHolder(rootView, avatarView, nameView, createAtView, pictureView, descView);
		}
	}

}
