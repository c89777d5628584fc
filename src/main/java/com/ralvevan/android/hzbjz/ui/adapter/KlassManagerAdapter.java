/*
 * ListView adapter for managing classes: each row shows a class name and an edit button whose
 * listener opens the rename dialog. A rename ends in updateKlass, which starts an
 * UpdateClassNameRequest whose result goes to a KlassRenameCallback built with this adapter.
 * context and klasses are package-visible because the edit and save listeners read them.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.request.UpdateClassNameRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

public class KlassManagerAdapter extends BaseAdapter{

    Context context;
    private LayoutInflater inflater;
    List<Klass> klasses;
    UpdateClassNameRequest updateTask;
    private ManagerHolder holder;

    public KlassManagerAdapter(Context context, List<Klass> klasses) {
        this.context = context;
        this.klasses = klasses;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return klasses.size();
    }

    @Override
    public Object getItem(int position) {
        return klasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not class ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Klass klass = klasses.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_manager_klass, parent,
                    false);
            holder = new ManagerHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_data);
            holder.editButton = (Button) convertView
                    .findViewById(R.id.edit_klass);
            convertView.setTag(holder);
        } else {
            holder = (ManagerHolder) convertView.getTag();
        }

        holder.nameView.setText(klass.name);
        // A new listener is set on every bind because a recycled row may now show a different
        // class, and the old listener would still hold the previous one.
        holder.editButton.setOnClickListener(new KlassEditClickListener(this, klass));

        return convertView;
    }

    final void updateKlass(long klassId, String name) {
        // A request starts only when isTaskRunning is false; otherwise the call does nothing and
        // the typed name is not sent.
        if (!isTaskRunning()) {
            updateTask = new UpdateClassNameRequest(updateCallback, klassId, name);
            updateTask.execute();
        }
    }

    private boolean isTaskRunning() {
        // Running here means the field is non-null and the task is not cancelled.
        return (updateTask != null && !updateTask.isCancelled());
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before any
     * updateKlass call.
     */
    private ValueListener<Klass> updateCallback = new KlassRenameCallback(this);

    static class ManagerHolder {
        TextView nameView;
        Button editButton;
    }

}
