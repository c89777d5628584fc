/*
 * ListView adapter that shows each Klass as its name, school and area, reusing row views through a
 * holder kept in the view's tag. The list is held by reference, so changes to it show once the
 * caller calls notifyDataSetChanged.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;

import java.util.List;

public class KlassListAdapter extends BaseAdapter {
	private Context context;
	private List<Klass> klasses;
	private LayoutInflater inflater;

	public KlassListAdapter(Context context, List<Klass> klasses) {
		this.context = context;
		this.klasses = klasses;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return klasses.size();
	}

	@Override
	public Object getItem(int position) {
		return klasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable across insertions or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KlassItemHolder holder = null;
		// A row is inflated only when no recycled view is given; otherwise its cached holder saves
		// the findViewById lookups.
		if (convertView == null) {
			holder = new KlassItemHolder();
			convertView = inflater.inflate(R.layout.item_contract_class, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.areaView = (TextView) convertView.findViewById(R.id.tv_class_area);
			holder.divider = convertView.findViewById(R.id.view_divide);
			convertView.setTag(holder);
		} else {
			holder = (KlassItemHolder) convertView.getTag();
		}
		Klass klass = klasses.get(position);
		holder.nameView.setText(klass.name);
		holder.schoolView.setText(klass.schoolName);
		holder.areaView.setText(klass.area);
		//最后一个分割线不显示
		if (position == klasses.size() - 1) {
			// A recycled row can come from any position, so the divider is set both ways; only the
			// last position hides it, e.g. position 4 of 5 items.
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public static class KlassItemHolder {
		TextView nameView;
		TextView schoolView;
		TextView areaView;
		View divider;
	}

}
