/*
 * Shows contacts under a header of classes, with optional single or multiple selection. Creating
 * the view reads preselected ids from the arguments, fills the people list from the local store on
 * a background task and shows the class list from klasses. onResume, while showing, starts network
 * requests for classes and contacts; their callbacks, KlassListCallback and UserListCallback,
 * replace the class list or rebuild the people list from the local store. Selection changes go out
 * as ids to a SelectionListener, the parent fragment or else the activity.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.ContactId;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.GetContactKlassesRequest;
import com.ralvevan.android.hzbjz.request.GetContactsRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.KlassListAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.PeopleListAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.PeopleListAdapter.OnUserSelectionListener;
import com.ralvevan.android.hzbjz.ui.adapter.PeopleListAdapter.PeopleItem;
import com.linearlistview.LinearListView;
import com.lidroid.xutils.task.PriorityAsyncTask;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class PeopleSelectionFragment extends BaseFragment implements
    OnUserSelectionListener {

  /**
   * Argument keys, set by newMemberSelectionFragment and read in onParentAttached and
   * onCreateView.
   */
  private static final String ARG_SELECTABLE = "arg.selectable";
  private static final String ARG_SELECT_MULTIPLE = "arg.select.multiple";
  private static final String ARG_SELECTED_IDS = "arg.selected.ids";

  public interface SelectionListener {

    void onNewSelection(List<Long> ids);

    void onContactClick(User user);
  }

  protected IndexableListView peopleList;
  protected PeopleListAdapter adapter;

  private boolean selectable;

  private boolean selectMultiple;

  LinearListView klassListView;

  private SelectionListener listener;

  KlassListAdapter klassAdapter;

  /**
   * Non-null while a class request may be running; its callback sets it back to null when it ends.
   */
  GetContactKlassesRequest klassRequest;

  GetContactsRequest userRequest;

  /**
   * Shared with KlassListCallback, which replaces it, and KlassItemClickListener, which indexes it
   * by row.
   */
  List<Klass> klasses = new ArrayList<Klass>();

  /**
   * Checked by UserLoadTask before it applies its result; onCreateView sets it to false.
   */
  private boolean ignoreUsers = false;

  /**
   * Set only by newContactFragment; adds the current account's user to the list.
   */
  private boolean includeSelf = false;

  /**
   * Ids currently selected, seeded from the arguments and rewritten on each selection change.
   */
  private List<Long> selectedIds = new ArrayList<Long>();

  // maps user id to its list item
  private LongSparseArray<PeopleListAdapter.PeopleItem> userSelectionMap = new LongSparseArray<PeopleListAdapter.PeopleItem>();

  private ValueListener<List<Klass>> klassCallback = new KlassListCallback(this);

  private ValueListener<List<User>> userCallback = new UserListCallback(this);

  /**
   * Rebuilds selectedIds from the adapter's items only when a listener exists, and hands that same
   * list object to it.
   */
  @Override
  public void onUserSelectionChanged(List<PeopleItem> items) {

    if (listener != null) {

      selectedIds.clear();

      for (PeopleItem u : items) {
        selectedIds.add(u.user._id);
      }

      listener.onNewSelection(selectedIds);
    }
  }

  @Override
  public void onUserClick(User user) {
    if (listener != null) {
      listener.onContactClick(user);
    }
  }

  /**
   * Toggles one user: the checked state is set from whether the id was selected before the change,
   * then the id is added or removed. The id must already be in userSelectionMap from a population
   * pass.
   */
  public void updateSelection(long id) {

    PeopleItem item = userSelectionMap.get(id);

    adapter.setItemChecked(item,!selectedIds.contains(id));

    if (selectedIds.contains(id)){
      // A long argument cannot narrow to remove(int), so it is boxed and removed by value.
      selectedIds.remove(id);
    }else{
      selectedIds.add(id);
    }
  }

  /**
   * includeSelf is set on the instance, not in the arguments; with no arguments selection stays
   * off.
   */
  public static PeopleSelectionFragment newContactFragment() {
    PeopleSelectionFragment f = new PeopleSelectionFragment();
    f.includeSelf = true;
    return f;
  }

  /**
   * Turns on multiple selection and passes the preselected ids, which onCreateView copies into
   * selectedIds.
   */
  public static PeopleSelectionFragment newMemberSelectionFragment(long[] selected) {

    Bundle args = new Bundle();

    args.putBoolean(ARG_SELECTABLE, true);
    args.putBoolean(ARG_SELECT_MULTIPLE, true);
    args.putLongArray(ARG_SELECTED_IDS, selected);

    PeopleSelectionFragment f = new PeopleSelectionFragment();

    f.setArguments(args);

    return f;
  }

  @Override
  protected void onParentAttached(Activity activity, Fragment parent) {
    Bundle args = getArguments();
    if (args != null) {

      selectable = args.getBoolean(ARG_SELECTABLE, false);

      selectMultiple = args.getBoolean(ARG_SELECT_MULTIPLE, false);

    } else {
      selectMultiple = selectable = false;
    }

    // The parent fragment takes priority over the activity; if neither implements
    // SelectionListener, listener stays null and selection changes are not reported.
    Object papi = parent != null ? parent : activity;

    if (papi instanceof SelectionListener) {
      listener = (SelectionListener)papi;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = getThemedInflater().inflate(R.layout.fragment_people_list, container, false);

    Bundle args = getArguments();

    if (args != null) {

      // Selection is reset from the arguments each time the view is created.
      selectedIds.clear();

      long[] selected = args.getLongArray(ARG_SELECTED_IDS);

      if (selected != null) {
        for (long id : selected) {
          selectedIds.add(id);
        }
      }
    }

    // header view holding the class list
    LinearLayout headerView = (LinearLayout)LayoutInflater.from(getContext()).inflate(
        R.layout.contact_header_view, null);

    klassListView = (LinearListView)headerView.findViewById(R.id.llv_klass_list);

    peopleList = (IndexableListView)view.findViewById(R.id.people_list);

    adapter = new PeopleListAdapter(getBaseActivity(), selectable, selectMultiple);

    adapter.setOnUserSelectionChangeListener(this);

    peopleList.setFastScrollEnabled(true);

    peopleList.setOnScrollListener(adapter.getImageLoader().getPauseScrollListener(null));

    peopleList.setAdapter(adapter);

    // add contact header view
    peopleList.addHeaderView(headerView);

    // Starts over the current klasses, which KlassListCallback later swaps.
    klassAdapter = new KlassListAdapter(getActivity(), klasses);

    klassListView.setAdapter(klassAdapter);

    // 点击班级列表项
    klassListView.setOnItemClickListener(new KlassItemClickListener(this));

    ignoreUsers = false;

    // The first fill comes from the local store; the network reload happens in onResume.
    new UserLoadTask().execute();

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // reload runs only while the fragment is showing, and it starts no request of a kind already
    // in flight.
    if (isShowing()) {
      reload();
    }
  }

  private class UserLoadTask extends PriorityAsyncTask<Void, Void, List<User>> {

    @Override
    protected List<User> doInBackground(Void... params) {

      // Runs off the UI thread: each stored contact id is looked up as a user.
      List<Long> allIds = IdDao.getAllIds(ContactId.class);

      List<User> users = new ArrayList<User>();

      for (Long userId : allIds) {

        User user = UserDao.getEntityById(User.class, userId);

        users.add(user);
      }

      return users;
    }

    @Override
    protected void onPostExecute(List<User> result) {

      if (ignoreUsers) {
        return;
      }

      if (includeSelf) {

        User user = UserDao.getUserById(AccountManager.getCurrentAccountUser().serviceUserId);

        if (user != null) {
          result.add(user);
        }
      }

      List<PeopleItem> selectedItems = new ArrayList<PeopleItem>(selectedIds.size());

      List<PeopleItem> items = new ArrayList<PeopleItem>();

      for (User u : result) {

        PeopleItem item = new PeopleItem(u);

        items.add(item);

        if (selectedIds.contains(u._id)) {
          selectedItems.add(item);
        }

        // Records each item so updateSelection can find it by user id; entries are overwritten,
        // not cleared, between fills.
        userSelectionMap.put(u._id, item);
      }

      adapter.setItems(items, selectedItems);

      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Same build as UserLoadTask.onPostExecute, but reads the contacts synchronously on the calling
   * thread; UserListCallback calls it after a contact request succeeds.
   */
  protected void populateUsers() {

    List<PeopleItem> selectedItems = new ArrayList<PeopleItem>(selectedIds.size());

    List<PeopleItem> items = new ArrayList<PeopleItem>();

    List<User> users = UserDao.loadContacts();

    if (includeSelf) {

      User user = UserDao.getUserById(AccountManager.getCurrentAccountUser().serviceUserId);

      if (user != null) {
        users.add(user);
      }
    }

    for (User u : users) {

      PeopleItem item = new PeopleItem(u);

      items.add(item);

      if (selectedIds.contains(u._id)) {
        selectedItems.add(item);
      }

      userSelectionMap.put(u._id, item);
    }

    adapter.setItems(items, selectedItems);

    adapter.notifyDataSetChanged();
  }

  protected void reload() {

    loadKlasses();

    loadUsers();
  }

  private boolean isKlassLoading() {
    // A cancelled request counts as finished, so a new one may start before its callback clears
    // klassRequest.
    return klassRequest != null && !klassRequest.isCancelled();
  }

  private void loadKlasses() {

    if (!isKlassLoading()) {

      klassRequest = new GetContactKlassesRequest(klassCallback);

      klassRequest.execute();
    }
  }

  private boolean isUserLoading() {
    return userRequest != null && !userRequest.isCancelled();
  }

  private void loadUsers() {
    if (!isUserLoading()) {

      userRequest = new GetContactsRequest(userCallback);

      userRequest.execute();
    }
  }

}
