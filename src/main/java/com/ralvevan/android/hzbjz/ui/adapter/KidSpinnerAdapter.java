/*
 * Feeds a spinner from a list of kids, showing each kid's class name in a single label. Rows are
 * recycled: a new row is inflated only when none is passed in, and its label is cached in a
 * LabelHolder tag so later binds skip the lookup.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Kid;

import java.util.List;

public class KidSpinnerAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list show once the adapter
     * is notified.
     */
    List<Kid> kids;
    Context context;
    LayoutInflater inflater;

    public KidSpinnerAdapter(List<Kid> kids, Context context){
        this.kids = kids;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return kids.size();
    }

    @Override
    public Object getItem(int i) {
        return kids.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot, not the kid, when the list
        // order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Kid kid = kids.get(i);
        LabelHolder holder;
        if(view == null){
            holder = new LabelHolder();
            view = inflater.inflate(R.layout.current_spinner_item, viewGroup , false);
            holder.label = (TextView) view.findViewById(R.id.tv_current_label);
            view.setTag(holder);
        }else{
            holder = (LabelHolder) view.getTag();
        }
        holder.label.setText(kid.className);
        return  view;
    }

    class LabelHolder{
        TextView label;
    }
}
