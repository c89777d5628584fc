/*
 * Runs StudentItemView.invite, which sends the delete request for the row's student, whenever the
 * remove button is clicked.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {

    final StudentItemView itemView;


    RemoveClickListener(StudentItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        itemView.invite();
    }



}
