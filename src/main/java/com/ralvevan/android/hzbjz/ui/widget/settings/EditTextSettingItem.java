/*
 * A settings row with an editable text field whose content is the row's String value. The base
 * constructor calls createValueView, which inflates the field and also keeps it in editText so
 * that setInputType can reach it later. Values are read back as the field's current text, so
 * getValue reflects what the user typed.
 */
package com.ralvevan.android.hzbjz.ui.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ralvevan.android.hzbjz.R;

public class EditTextSettingItem extends SettingItemView {
    public static EditTextSettingItem newInstance(Context context) {
        return new EditTextSettingItem(context);
    }

    public static EditTextSettingItem newInstance(Context context, CharSequence labelText, String value) {
        return new EditTextSettingItem(context, labelText, value);
    }

    EditTextSettingItem(Context context, CharSequence labelText, String value) {
        super(context, labelText, value);
    }

    EditTextSettingItem(Context context) {
        super(context);
    }

    EditTextSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Assigned during the superclass constructor. The field has no initializer, so that assignment
     * is not reset when this class's own fields are initialized.
     */
    private EditText editText;

    @Override
    protected Object readValue(View view) {
        return readText((EditText) view);
    }

    @Override
    protected void writeValue(View view, Object value) {
        writeText((EditText) view, (String) value);
    }

    @Override
    protected View createValueView() {
        return createEditText();
    }

    /**
     * Valid only after construction, once editText has been set.
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    protected EditText createEditText() {
        editText = (EditText) inflater.inflate(R.layout.setting_item_edit_text, valueContainer, false);
        return editText;
    }

    protected String readText(EditText view) {
        return view.getText().toString();
    }

    protected void writeText(EditText view, String value) {
        view.setText(value);
    }
}
