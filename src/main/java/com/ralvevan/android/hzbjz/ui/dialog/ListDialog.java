/*
 * Shows a list of labelled integer values and reports the value of the tapped row. newInstance
 * keeps the caller's list and also copies values and labels into parallel arrays in the arguments.
 * buildDialog uses the list if it is there, or rebuilds it from those arrays, as after recreation.
 * Each row gets a ListItemClickListener that calls the listener and dismisses, and onAttach falls
 * back to the host activity as the listener.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的列表对话框
 */
public class ListDialog extends BaseDialogFragment {
    public static final class ListItem {
        public int value;
        public String label;

        public ListItem(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    public interface OnListItemClickedListener {
        void onListItemClicked(int value);
    }

    /**
     * newInstance stores the caller's list in this field and a copy of its values and labels in the arguments.
     */
    @NonNull
    private List<ListItem> items;
    /**
     * Package-private so ListItemClickListener can call it.
     */
    OnListItemClickedListener listener;

    public static ListDialog newInstance(@NonNull List<ListItem> items) {
        ListDialog dialog = new ListDialog();
        dialog.items = items;
        int[] values = new int[items.size()];
        String[] labels = new String[items.size()];
        // Items (1,"A") and (2,"B") become values {1,2} and labels {"A","B"} at matching indexes.
        for (int i = 0; i < values.length; i++) {
            values[i] = items.get(i).value;
            labels[i] = items.get(i).label;
        }
        Bundle args = new Bundle();
        args.putIntArray("values", values);
        args.putStringArray("labels", labels);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnListDialogClickedListener(OnListItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener set before attachment is kept; otherwise the activity must implement
        // OnListItemClickedListener or attaching throws.
        if (listener == null) {
            if (!(activity instanceof OnListItemClickedListener)) {
                throw new IllegalArgumentException("Should implement OnPhotoPathSetListener.");
            }
            this.listener = (OnListItemClickedListener) activity;
        }
    }

    @Override
    protected void buildDialog(AlertDialog.Builder builder) {
        // Only the instance created by newInstance has the list; a recreated fragment has it null
        // and rebuilds it from the arguments.
        if (items == null && getArguments() != null) {
            int[] values = getArguments().getIntArray("values");
            String[] labels = getArguments().getStringArray("labels");
            items = new ArrayList<ListItem>();
            // If either array is missing the loop adds nothing, leaving an empty list.
            for (int i = 0; values != null && labels != null && i < values.length; i++) {
                items.add(new ListItem(values[i], labels[i]));
            }
        }
        // Set up the AlertDialog's adapter
        ListAdapter adapter = new ListAdapter(items);
        // Passing null leaves clicks to the row listeners set in getView.
        builder.setAdapter(adapter, null);
    }

    class ListAdapter extends BaseAdapter {
        private final List<ListItem> items;

        ListAdapter(List<ListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ListItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tv = (TextView) view;
            if (tv == null) {
                tv = (TextView) getActivity().getLayoutInflater().inflate(
                        android.R.layout.select_dialog_item, viewGroup, false);
            }
            ListItem listItem = getItem(i);
            tv.setText(listItem.label);
            // A new listener on every bind keeps a recycled row pointing at its current item.
            tv.setOnClickListener(new ListItemClickListener(this, listItem, ListDialog.this));
            return tv;
        }
    }
}
