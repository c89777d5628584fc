/*
 * Backs a classic ListView with a list of PeopleInClass entries, showing each as an avatar and a
 * class name. getView reuses recycled rows through a ClassViewHolder stored in the view's tag, so
 * the findViewById lookups run only when a row is first inflated. The list is kept by reference,
 * and getCount and getItem read it directly on every call.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.PeopleInClass;
import com.ralvevan.android.hzbjz.ui.widget.CircularImageView;

import java.util.List;

/**
 * 班级列表
 */
public class ClassListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PeopleInClass> classes;

    public ClassListAdapter(Context context, List<PeopleInClass> classes) {
        super();

        this.context = context;
        this.classes = classes;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassViewHolder holder = null;

        // A null convertView means no recycled row is available. Otherwise the tag set below on
        // first inflation holds the cached child views.
        if (convertView == null) {
            holder = new ClassViewHolder();

            convertView = inflater.inflate(R.layout.item_contract_class, parent, false);

            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_avatar);
            holder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.schoolNameView = (TextView) convertView.findViewById(R.id.tv_school_name);
            holder.classAreaView = (TextView) convertView.findViewById(R.id.tv_class_area);

            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }

        PeopleInClass pic = classes.get(position);

        // A null or empty avatar URL falls back to the default drawable; any other value is loaded
        // into the view by Picasso.
        if (!TextUtils.isEmpty(pic.getAvatar())) {
            com.squareup.picasso.Picasso.with(context)
                    .load(pic.getAvatar())
                    .into(holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.drawable.ic_default_avatar);
        }

        holder.classNameView.setText(pic.getName());
        // The school and area views are hidden on every bind, so only the avatar and the name
        // show.
        holder.schoolNameView.setVisibility(View.GONE);
        holder.classAreaView.setVisibility(View.GONE);

        return convertView;
    }

    public static class ClassViewHolder {
        CircularImageView avatarView;
        TextView classNameView;
        TextView schoolNameView;
        TextView classAreaView;
    }
}
