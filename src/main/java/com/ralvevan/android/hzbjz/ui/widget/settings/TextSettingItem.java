/*
 * A settings row that shows its String value in a TextView inflated from a layout. As with the
 * other rows, the base constructor calls createValueView. readValue and writeValue cast the view
 * and value, then hand off to readText and writeText, so subclasses can change how the text is
 * read or shown.
 */
package com.ralvevan.android.hzbjz.ui.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public class TextSettingItem extends SettingItemView {
    public static TextSettingItem newInstance(Context context) {
        return new TextSettingItem(context);
    }

    public static TextSettingItem newInstance(Context context, CharSequence labelText, String value) {
        return new TextSettingItem(context, labelText, value);
    }

    TextSettingItem(Context context, CharSequence labelText, String value) {
        super(context, labelText, value);
    }

    TextSettingItem(Context context) {
        super(context);
    }

    TextSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object readValue(View view) {
        return readText((TextView) view);
    }

    @Override
    protected void writeValue(View view, Object value) {
        writeText((TextView) view, (String) value);
    }

    @Override
    protected View createValueView() {
        return createTextView();
    }

    protected TextView createTextView() {
        // Runs during the base constructor. getContext() here returns the same context the base
        // inflater was built from. The container only supplies layout parameters; the base class
        // attaches the view.
        return (TextView) LayoutInflater.from(getContext()).inflate(R.layout.setting_item_text_view, valueContainer, false);
    }

    protected String readText(TextView view) {
        return view.getText().toString();
    }

    protected void writeText(TextView view, String value) {
        view.setText(value);
    }
}
