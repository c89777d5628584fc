/*
 * Shows a list of integers, one per row, each as text in an inflated header item. Rows are
 * recycled through a LabelHolder kept in the view tag, so the TextView lookup runs only when a new
 * row is inflated.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

import java.util.List;

public class NumberHeaderAdapter extends BaseAdapter {

    private List<Integer> numbers;
    private Context context;
    private LayoutInflater inflater;

    public NumberHeaderAdapter(List<Integer> numbers, Context context){
        this.numbers = numbers;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int i) {
        return numbers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LabelHolder holder;
        if(view == null){
            holder = new LabelHolder();
            view = inflater.inflate(R.layout.item_manage_student_header, viewGroup , false);
            holder.label = (TextView) view.findViewById(R.id.tv_order);
            view.setTag(holder);
        }else{
            holder = (LabelHolder) view.getTag();
        }
        // setText receives a String, not an int, so the number is not taken as a resource id.
        holder.label.setText(""+ String.valueOf(numbers.get(i)));
        return  view;
    }

    class LabelHolder{
        TextView label;
    }
}
