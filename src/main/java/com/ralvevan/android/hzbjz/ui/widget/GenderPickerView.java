/*
 * Shows a wheel for choosing one of the two entries in genders, inflated from view_gender_picker
 * into this layout. The constructor wires the OK button and the mask, then builds the wheel at
 * gender id 1, and setGender rebuilds it for another id. initWheelView maps an id to its list
 * index, gives that index to a GenderWheelAdapter and scrolls the wheel there. The adapter then
 * shades each row by its distance from that index.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class GenderPickerView extends LinearLayout {
	
	static class GenderItem {
		int genderId;
		String label;

		GenderItem(int genderId, String label) {
			this.genderId = genderId;
			this.label = label;
		}
	}

	/**
	 * Shared by all instances. The adapter copies this list to an array when it is built, but
	 * getItemText reads the list itself, so both depend on the same order.
	 */
	static List<GenderItem> genders = new ArrayList<GenderItem>();
	
	static {
		genders.add(new GenderItem(1, "男"));
		genders.add(new GenderItem(2, "女"));
	}

	WheelView wheelView;
	GenderWheelAdapter adapter;

	OnPickerDoneListener doneListener;

	public GenderPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_gender_picker, this, true);
		// Focusable in touch mode as well, so the requestFocus call in show can still take focus
		// while the screen is being touched.
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		findViewById(R.id.btnOK).setOnClickListener(new GenderPickerOkListener(this));

		initWheelView(1);

		findViewById(R.id.mask).setOnClickListener(new GenderPickerCancelListener(this));
	}

	public void setGender(int genderId) {
		initWheelView(genderId);
	}

	/**
	 * Linear search by id. An unknown id falls back to index 0, so setGender(5) selects the first
	 * entry and setGender(2) selects index 1.
	 */
	private int indexOfGender(int genderId) {
		for (int i = 0; i < genders.size(); ++i) {
			if (genders.get(i).genderId == genderId) {
				return i;
			}
		}
		return 0;
	}

	public void setOnPickerDoneListener(OnPickerDoneListener listener) {
		this.doneListener = listener;
	}

	public void initWheelView(int genderId) {
		wheelView = (WheelView) findViewById(R.id.gender);
		adapter = new GenderWheelAdapter(getContext(), indexOfGender(genderId));
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(indexOfGender(genderId));
		wheelView.addChangingListener(new GenderPickerWheelListener(this));
	}

	public void show() {
		setVisibility(View.VISIBLE);
		boolean hasFocus = requestFocus();
		Log.d("test", String.valueOf(hasFocus));
	}

	/**
	 * Fades entries by their distance from current, which starts at the wheel's initial index and
	 * only moves through setCurrentValue.
	 */
	public class GenderWheelAdapter extends kankan.wheel.widget.adapters.ArrayWheelAdapter<GenderItem> {

		private int current;
		private int position;

		public GenderWheelAdapter(Context context, int current) {
			super(context, genders.toArray(new GenderItem[genders.size()]));
			this.current = current;
		}

		public void setCurrentValue(int value) {
			current = value;
			notifyDataChangedEvent();
		}

		@Override
		public CharSequence getItemText(int index) {
			return genders.get(index).label;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);

			// fade items by their distance from the selected one
			int delta = Math.abs(position - current);
			switch (delta) {
			case 0:
				view.setTextColor(0xFF000000);
				break;
			case 1:
				view.setTextColor(0x33000000);
				break;
			case 2:
				view.setTextColor(0x11000000);
				break;
			default:
				view.setTextColor(0x00000000);
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// configureTextView reads position, so it has to be stored before super.getItem builds
			// the row.
			position = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	public interface OnPickerDoneListener {
		public void onPickerDone(int gender);
	}
}
