/*
 * A settings row whose value is a check box's checked state, handled as a Boolean. The base
 * constructor calls createValueView, which inflates the check box. readValue and writeValue cast
 * the stored view and value, then hand off to readChecked and writeChecked, which subclasses can
 * override.
 */
package com.ralvevan.android.hzbjz.ui.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.ralvevan.android.hzbjz.R;

public class CheckBoxSettingItem extends SettingItemView {
    public static CheckBoxSettingItem newInstance(Context context) {
        return new CheckBoxSettingItem(context);
    }

    public static CheckBoxSettingItem newInstance(Context context, CharSequence labelText, boolean checked) {
        return new CheckBoxSettingItem(context, labelText, checked);
    }

    CheckBoxSettingItem(Context context, CharSequence labelText, boolean checked) {
        super(context, labelText, checked);
    }

    CheckBoxSettingItem(Context context) {
        super(context);
    }

    CheckBoxSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object readValue(View view) {
        return readChecked((CheckBox) view);
    }

    @Override
    protected void writeValue(View view, Object value) {
        writeChecked((CheckBox) view, (Boolean) value);
    }

    @Override
    protected View createValueView() {
        return createCheckBox();
    }

    /**
     * Runs inside the base constructor, after inflater and valueContainer are set. The container
     * is passed only so layout parameters resolve; the base class attaches the box itself.
     */
    protected CheckBox createCheckBox() {
        return (CheckBox) inflater.inflate(R.layout.setting_item_check_box, valueContainer, false);
    }

    protected Boolean readChecked(CheckBox box) {
        return box.isChecked();
    }

    /**
     * The Boolean is unboxed here, so the value must not be null.
     */
    protected void writeChecked(CheckBox box, Boolean checked) {
        box.setChecked(checked);
    }
}
