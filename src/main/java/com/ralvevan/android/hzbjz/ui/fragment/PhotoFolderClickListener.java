/*
 * Opens PhotoListActivity from the Me screen's photo folder entry, using the owner's BaseActivity
 * as the context.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.growgallery.PhotoListActivity;

class PhotoFolderClickListener implements View.OnClickListener {


    final MeFragment owner;

    PhotoFolderClickListener(final MeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getBaseActivity(), PhotoListActivity.class);
        owner.startActivity(intent);

    }
}
