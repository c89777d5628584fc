/*
 * Hosts a single fragment chosen by the int extra "FragmentInContainer", which onCreate reads and
 * passes to showFragment. showFragment puts the matching fragment into fl_container with a replace
 * transaction, and some cases read further extras from the same intent.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.fragment.ComplainListFragment;
import com.ralvevan.android.hzbjz.ui.fragment.ContactsFragment;
import com.ralvevan.android.hzbjz.ui.fragment.NearestChatFragment;
import com.ralvevan.android.hzbjz.ui.fragment.PlaceholderFragment;
import com.ralvevan.android.hzbjz.ui.fragment.PraiseLibFragment;

public class ContainerActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the intent has no extras, so the intent must carry a
        // bundle. A missing key reads as 0, which reaches the default branch and leaves the
        // container empty.
        int fragmentType = getIntent().getExtras().getInt("FragmentInContainer");

        // Must be set before showFragment, which uses it for every transaction.
        fragmentManager = getSupportFragmentManager();

        // This also runs when the activity is re-created, so a new fragment replaces any one the
        // system restored.
        showFragment(fragmentType);
    }

    /**
     * 1 shows contacts, 2 shows the praise library for classId, which reads as 0 if absent.
     * 3 complaints, 4 nearby public chats, 5 the demo entry labelled with the "text" extra.
     * Replace keeps a single fragment in the container.
     */
    private void showFragment(int fragmentType) {
        switch (fragmentType) {
            case 1:
                //进入：我的联系人
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_container, ContactsFragment.newInstance())
                        .commit();
                break;
            case 2:
                //进入：班级赞优库
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_container, PraiseLibFragment.newInstance(getIntent().getExtras().getLong("classId")))
                        .commit();
                break;
            case 3:
                fragmentManager.beginTransaction().replace(R.id.fl_container, new ComplainListFragment()).commit();
                break;
            case 4:
                fragmentManager.beginTransaction().replace(R.id.fl_container, new NearestChatFragment()).commit();
                break;
            case 5:
                fragmentManager.beginTransaction().replace(R.id.fl_container,
                        PlaceholderFragment.newInstance(getIntent().getExtras().getString("text"))).commit();
                break;
            default:
                break;
        }
    }
}
