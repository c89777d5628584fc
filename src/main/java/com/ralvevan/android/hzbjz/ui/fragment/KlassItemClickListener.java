/*
 * Handles taps on the class list in the people selection screen by opening the class members
 * screen for the tapped class.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.PeopleInKlassActivity;
import com.linearlistview.LinearListView;

import java.io.Serializable;

class KlassItemClickListener implements LinearListView.OnItemClickListener {

  final PeopleSelectionFragment owner;

  KlassItemClickListener(PeopleSelectionFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(LinearListView parent, View view, int position, long id) {
    Intent intent = new Intent(owner.getActivity(), PeopleInKlassActivity.class);
    // The position indexes owner.klasses directly, so that list must match what the class adapter
    // shows; the entry travels as a Serializable extra.
    intent.putExtra("Klass", (Serializable)owner.klasses.get(position));
    owner.startActivity(intent);
  }
}
