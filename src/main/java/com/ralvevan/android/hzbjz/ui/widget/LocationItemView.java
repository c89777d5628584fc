/*
 * Shows one location as a row with a name and an address, drawn in one of two styles depending on
 * whether it is the focused item.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Location;

/**
 * Location item view
 *
 */
public class LocationItemView extends LinearLayout {

    private Context context;

    private ImageView selectedIcon;
    private TextView nameView;
    private TextView addressView;

    public LocationItemView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_location_item, this, true);

        selectedIcon = (ImageView) findViewById(R.id.selected);
        nameView = (TextView) findViewById(R.id.location_name);
        addressView = (TextView) findViewById(R.id.location_address);
    }

    /**
     * Both branches set the icon visibility, both text colours and the background, so a view bound
     * first as focused and then as unfocused keeps nothing from the earlier call. A focused row
     * shows the selected icon and uses the dark primary colour for both texts on a dark
     * background. An unfocused row hides the icon with GONE, so it takes no space, and gives the
     * name and the address different colours.
     */
    public void setItem(Location item, boolean focused) {
        nameView.setText(item.name);
        addressView.setText(item.address);
        if (focused) {
            selectedIcon.setVisibility(VISIBLE);
            nameView.setTextColor(getResources().getColor(R.color.appPrimaryDark));
            addressView.setTextColor(getResources().getColor(R.color.appPrimaryDark));
            setBackgroundColor(getResources().getColor(R.color.appBackgroundDark));
        } else {
            selectedIcon.setVisibility(GONE);
            nameView.setTextColor(getResources().getColor(R.color.appPrimaryText));
            addressView.setTextColor(getResources().getColor(R.color.appNonImportantText));
            setBackgroundColor(getResources().getColor(R.color.DefaultForegroundColor));
        }
    }
}
