/*
 * Contacts screen: a title bar whose left area closes the activity, above a contact list held in a
 * child PeopleSelectionFragment. This fragment implements the list's SelectionListener callbacks,
 * and tapping a contact opens ProfileActivity for that user.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

import java.util.List;

public class ContactsFragment extends BaseFragment implements PeopleSelectionFragment.SelectionListener {
    public static ContactsFragment newInstance() {
        ContactsFragment instance = new ContactsFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater themedInflater = getThemedInflater();
        View layout = themedInflater.inflate(R.layout.fragment_contacts, container, false);

        TitleBar titleBar = (TitleBar) layout.findViewById(R.id.title_bar);
        titleBar.setTitleBarOnClickListener(new TitleBarBackListener(this));

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // After recreation the child fragment manager restores the list into contact_container, so
        // it is looked up first and only created and added when absent, which avoids a second
        // copy.
        PeopleSelectionFragment contactListFragment = (PeopleSelectionFragment) fm.findFragmentById(R.id.contact_container);
        if (contactListFragment == null) {
            contactListFragment = PeopleSelectionFragment.newContactFragment();
        }
        if (!contactListFragment.isAdded()) {
            transaction.add(R.id.contact_container, contactListFragment).commit();
        }
        else {
            transaction.show(contactListFragment);
        }

        return layout;
    }

    @Override
    public void onNewSelection(List<Long> selection) {
    }

    @Override
    public void onContactClick(User contact) {
        // The profile screen receives the contact's _id under the user-id extra key.
        Intent intent = new Intent(getBaseActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", contact._id);
        startActivity(intent);
    }
}
