/*
 * Single-choice list of Location entries: a tap stores the item as the selection and redraws the
 * list. Each row is drawn with a flag telling whether it equals the selection.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Location;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.widget.LocationItemView;

public class LocationAdapter extends ListItemAdapter<Location> {

    private Location selectedLocation;

    public LocationAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    protected boolean onItemClick(int viewType, Location item, int position, View view) {
        setSelectedLocation(item);
        // A full refresh rebinds the previously selected row too, so it loses its selected state.
        notifyDataSetChanged();//通知刷新listview
        return true;
    }

    public void setSelectedLocation(Location selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    @Override
    protected ItemHolder createHolder(int viewType) {
        return new LocationHolder(viewType);
    }

    private class LocationHolder extends ItemHolder {
        LocationItemView itemView;

        protected LocationHolder(int position) {
            super(position);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            // The inflater is not used; the row view is built in code from the adapter's activity.
            itemView = new LocationItemView(getContextActivity());
            return itemView;
        }

        @Override
        public void onBindItem(@NonNull Location item) {
            // The selection is matched with equals; with nothing selected, every row is drawn
            // unselected.
            itemView.setItem(item, selectedLocation != null && selectedLocation.equals(item));
        }
    }
}
