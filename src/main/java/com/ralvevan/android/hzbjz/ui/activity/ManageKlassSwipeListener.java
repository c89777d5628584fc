/*
 * Swipe-list listener for the class management list. Most callbacks only log or do nothing; a
 * front-view click opens the student management screen for the tapped class, passing the class
 * itself, its id and the from-management flag.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

import java.io.Serializable;

class ManageKlassSwipeListener extends BaseSwipeListViewListener {
    final ManageKlassActivity owner;

    ManageKlassSwipeListener(ManageKlassActivity activity) {
        owner = activity;
    }

    @Override
    public void onOpened(int position, boolean toRight) {

    }

    @Override
    public void onClosed(int position, boolean fromRight) {

    }

    @Override
    public void onListChanged() {

    }

    @Override
    public void onMove(int position, float x) {

    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
        Log.d("swipe", String.format("onStartOpen %d - action %d", position, action));
    }

    @Override
    public void onStartClose(int position, boolean right) {
        Log.d("swipe", String.format("onStartClose %d", position));
    }

    @Override
    public void onClickFrontView(int position) {
        Log.d("swipe", String.format("onClickFrontView %d", position));
        Intent intent = new Intent(owner, ManagerStudents.class);
        intent.putExtra(ManageKlassActivity.KEY_FROM_MANAGE_KLASS, true);
        // List positions are offset by one from the stored classes: position 1 maps to index 0,
        // the first class.
        intent.putExtra("class",(Serializable)owner.klasses.get(position-1));
        intent.putExtra("classId",owner.klasses.get(position-1)._id);
        owner.startActivity(intent);
    }

    @Override
    public void onClickBackView(int position) {
        Log.d("swipe", String.format("onClickBackView %d", position));

    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
        // Logs only the first dismissed position; an empty array would throw
        // ArrayIndexOutOfBoundsException here.
        Log.d("swipe", String.format("onClickBackView %d", reverseSortedPositions[0]));
    }

}
