/*
 * Opens ProfileActivity for the tapped member in PeopleInKlassActivity. It passes that member's id
 * and a flag naming this screen as the origin.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PeopleInKlassItemClickListener implements AdapterView.OnItemClickListener {

  final PeopleInKlassActivity activity;

  PeopleInKlassItemClickListener(PeopleInKlassActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(activity, ProfileActivity.class);
    // position indexes activity.people directly, so it relies on people matching the adapter's
    // rows. PeopleInKlassListCallback sets both from the same result.
    intent.putExtra("hzbjz.activity.extra.user-id", activity.people.get(position)._id);
    intent.putExtra("isFromPeopleInKlassActivity", true);
    activity.startActivity(intent);
  }
}
