/*
 * Lists works in WorksItemView rows; taps are reported as handled with no further action. Each
 * holder creates one row view and binds a works item to it through setItem.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Works;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.widget.WorksItemView;

public class WorksAdapter extends ListItemAdapter<Works> {
    public WorksAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected boolean onItemClick(int groupPos, Works data, int innerPos, View view) {
        return true;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new WorksItemHolder(groupPos);
    }

    private class WorksItemHolder extends ItemHolder {

        WorksItemView worksView;

        protected WorksItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            // The context activity fills both of the first two constructor arguments, with this
            // adapter third.
            worksView = new WorksItemView(getContextActivity(),
                    getContextActivity(), WorksAdapter.this);
            return worksView;
        }

        @Override
        public void onBindItem(@NonNull Works data) {
            worksView.setItem(data);
        }
    }
}
