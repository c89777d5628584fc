/*
 * Compound view that inflates view_label into itself and fills its inner container, icon and text
 * from LabelView XML attributes. Missing attributes fall back to default sizes and a vertical
 * layout. Every attribute is read and the TypedArray recycled before inflating. After that, the
 * setters only touch the held child views, and setOrientation is sent to the inner container.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public class LabelView extends LinearLayout {

    private LinearLayout container;
    private ImageView icon;
    private TextView text;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);

        // These reads use positional indices into the LabelView styleable array, so reordering
        // that array's attributes changes which value each read gets.
        int layoutDirection = a.getInt(1, VERTICAL);
        int iconWidth = a.getDimensionPixelSize(5,
                getResources().getDimensionPixelSize(R.dimen.label_view_icon_size_default));
        int iconHeight = a.getDimensionPixelSize(6,
                getResources().getDimensionPixelSize(R.dimen.label_view_icon_size_default));
        // The default gap is 4 dp converted to pixels and truncated: density 2.0 gives 8 px and
        // density 1.5 gives 6 px.
        int spacing = a.getDimensionPixelSize(4, (int) (4 * getResources().getDisplayMetrics().density));
        int textStyle = a.getResourceId(0, 0);
        Drawable iconDrawable = a.getDrawable(2);
        String labelText = a.getString(3);

        a.recycle();

        View root = LayoutInflater.from(context).inflate(R.layout.view_label, this, true);
        container = (LinearLayout) root.findViewById(R.id.label_view_container);
        icon = (ImageView) root.findViewById(R.id.label_view_icon);
        text = (TextView) root.findViewById(R.id.label_view_text);

        container.setOrientation(layoutDirection);
        text.setText(labelText);
        icon.setImageDrawable(iconDrawable);

        // These casts hold only while the icon and text sit in a LinearLayout parent in
        // view_label. The spacing always becomes the text's top margin, whatever the orientation.
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        ((LayoutParams) layoutParams).width = iconWidth;
        ((LayoutParams) layoutParams).height = iconHeight;
        icon.setLayoutParams(layoutParams);

        layoutParams = text.getLayoutParams();
        ((LayoutParams) layoutParams).topMargin = spacing;
        text.setLayoutParams(layoutParams);

        // Zero means no appearance was given, so the text keeps the layout's own styling.
        if (textStyle != 0) {
            text.setTextAppearance(context, textStyle);
        }
    }

    public void setText(@StringRes int textRes) {
        text.setText(textRes);
    }

    @SuppressWarnings("unused")
    public void setText(CharSequence textStr) {
        text.setText(textStr);
    }

    public void setIcon(@DrawableRes int iconRes) {
        icon.setImageResource(iconRes);
    }

    @Override
    public void setOrientation(int orientation) {
        // LinearLayout's constructor can call setOrientation from XML before applyAttributes has
        // inflated the container, so this check skips that early call. Later calls change only the
        // inner container.
        if (container == null) {
            return;
        }
        container.setOrientation(orientation);
    }

}
