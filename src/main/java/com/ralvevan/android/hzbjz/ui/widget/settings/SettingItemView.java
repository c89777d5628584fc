/*
 * A base settings row: an optional icon and label on the left, a value view from the subclass
 * aligned right, and an optional arrow. Every constructor passes through the attribute-set one.
 * That constructor inflates the row layout, applies styled attributes, then calls createValueView
 * and places the result. setValue writes through writeValue and then notifies the observer.
 * getValue reads the current state back through readValue, so the view itself holds the value.
 */
package com.ralvevan.android.hzbjz.ui.widget.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public abstract class SettingItemView<T, ValueView extends View> extends LinearLayout {
    /**
     * Label and value are applied after full construction. The observer is still unset at this
     * point, so this first setValue triggers no callback.
     */
    SettingItemView(Context context, CharSequence labelText, T value) {
        this(context);

        setLabelText(labelText);
        setValue(value);
    }

    SettingItemView(Context context) {
        this(context, null);
    }

    SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView,
                R.attr.widgetSettingItemStyle, R.style.DefaultTheme);

        // Indices come from the SettingItemView styleable. When the arrow attribute is absent the
        // arrow stays hidden, and a missing label or icon yields null, which hides that view
        // below.
        arrowHidden = a.getBoolean(4, true);
        iconDrawable = a.getDrawable(2);
        labelText = a.getText(1);

        a.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.setting_item_view, this, true);
        labelIcon = (ImageView) view.findViewById(R.id.setting_label_icon);
        labelTextView = (TextView) view.findViewById(R.id.setting_label_text);
        valueContainer = (RelativeLayout) view.findViewById(R.id.setting_value_container);
        arrowView = (ImageView) view.findViewById(R.id.setting_arrow);

        if (arrowHidden) {
            arrowView.setVisibility(View.GONE);

        } else {
            arrowView.setVisibility(View.VISIBLE);
        }

        applyLabel(labelText, iconDrawable);

        // A subclass hook called from within this constructor, before the subclass's own fields
        // are initialized. By this point inflater, resources and valueContainer are already set. A
        // null result leaves the container empty.
        valueView = createValueView();

        if (valueView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            valueContainer.addView(valueView, params);
        }
    }

    private void applyLabel(CharSequence labelText, Drawable labelIconDrawable) {
        setLabelText(labelText);
        setLabelIconDrawable(labelIconDrawable);
    }

    protected LayoutInflater inflater;
    protected Resources resources;
    private TextView labelTextView;
    private ImageView labelIcon;
    private CharSequence labelText;
    private Drawable iconDrawable;
    protected RelativeLayout valueContainer;
    private ImageView arrowView;
    private ValueView valueView;

    public void setLabelText(CharSequence labelText) {
        this.labelText = labelText;

        if (!TextUtils.isEmpty(this.labelText)) {
            labelTextView.setVisibility(VISIBLE);
            labelTextView.setText(this.labelText);

        } else {
            labelTextView.setVisibility(GONE);
        }
    }

    public void setLabelText(@StringRes int stringId) {
        setLabelText(resources.getString(stringId));
    }

    public void setLabelIconDrawable(Drawable drawable) {
        iconDrawable = drawable;

        if (iconDrawable != null) {
            labelIcon.setVisibility(VISIBLE);
            labelIcon.setImageDrawable(iconDrawable);

        } else {
            labelIcon.setVisibility(GONE);
        }
    }

    public void setLabelIconResource(@DrawableRes int drawableResId) {
        setLabelIconDrawable(resources.getDrawable(drawableResId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // With a value view, only that view is enabled or disabled, and this row's own enabled
        // state stays unchanged.
        if (valueView != null) {
            valueView.setEnabled(enabled);

        } else {
            super.setEnabled(enabled);
        }
    }

    protected abstract ValueView createValueView();

    private boolean arrowHidden;

    private ValueObserver valueObserver;

    public void setValueObserver(ValueObserver valueObserver) {
        this.valueObserver = valueObserver;
    }

    protected abstract void writeValue(ValueView view, T value);

    /**
     * The observer is told on every call, even when the value matches the current one. Nothing in
     * these classes calls setValue when the user edits the value view, so those edits are not
     * reported.
     */
    public void setValue(T value) {
        writeValue(valueView, value);

        if (valueObserver != null) {
            valueObserver.onValueChanged(this, value);
        }
    }

    protected abstract T readValue(ValueView view);

    public T getValue() {
        return readValue(valueView);
    }
}
