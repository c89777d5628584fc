/*
 * Opens ContainerActivity from the Me screen's contacts entry, passing the integer extra
 * "FragmentInContainer" as 1 and starting it through the owning MeFragment.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ContainerActivity;

class ContactsClickListener implements View.OnClickListener {

    final MeFragment owner;


    ContactsClickListener(final MeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), ContainerActivity.class);
        intent.putExtra("FragmentInContainer", 1);
        owner.startActivity(intent);
    }
}
