/*
 * Handles the contact request result for the people selection fragment: success rebuilds its list,
 * failures are reported, and every outcome clears userRequest so another load can start.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

class UserListCallback extends ValueListener<List<User>> {

  final PeopleSelectionFragment owner;

  UserListCallback(PeopleSelectionFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(List<User> value) {

    // The received list is not used; populateUsers rebuilds from the local store.
    owner.populateUsers();

    owner.userRequest = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException e, String errorMessage) {

    owner.handleException(errorCode, e);

    owner.userRequest = null;
  }

  @Override
  public void onCancelled() {

    owner.userRequest = null;
  }
}
