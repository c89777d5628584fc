/*
 * Receives the class list result for the people selection fragment: success replaces its class
 * list and adapter, and every outcome clears klassRequest so a later reload can start a new
 * request.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.KlassListAdapter;

import java.util.List;

class KlassListCallback extends ValueListener<List<Klass>> {

  final PeopleSelectionFragment owner;

  KlassListCallback(PeopleSelectionFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(List<Klass> value) {

    owner.klasses = value;

    // A new adapter is built over the new list, so the adapter and klasses, which
    // KlassItemClickListener indexes by row, refer to the same list.
    owner.klassAdapter = new KlassListAdapter(owner.getActivity(), owner.klasses);

    owner.klassListView.setAdapter(owner.klassAdapter);

    owner.klassRequest = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException e, String errorMessage) {

    owner.handleException(errorCode, e);

    owner.klassRequest = null;
  }

  @Override
  public void onCancelled() {

    owner.klassRequest = null;
  }
}
