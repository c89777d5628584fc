/*
 * Click handler for the placeholder view that opens the request demo screen, using the owning
 * fragment's activity as context and starting it through the fragment.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.demos.RequestDemoActivity;

class DemoClickListener implements View.OnClickListener {

  final PlaceholderFragment owner;

  DemoClickListener(PlaceholderFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {

    Intent intent = new Intent(owner.getActivity(), RequestDemoActivity.class);

    owner.startActivity(intent);
  }
}
