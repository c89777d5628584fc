/*
 * Handles title-bar taps for MainFragment2. A tap on the right area looks up the current user's
 * kids and, when there is at least one, opens NewMessageActivity for the first kid's class. With
 * no kids it shows a guide dialog whose OK button dismisses it. Every area returns false.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Kid;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.NewMessageActivity;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

class MessageTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final MainFragment2 owner;

    MessageTitleBarListener(final MainFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        switch (area) {
            case RIGHT: {
                // The kids are copied into a fresh list so the first one can be read by index.
                List<Kid> kidList = new ArrayList<Kid>();
                User user = UserDao.getUserById(AccountManager.getCurrentAccountId());
                for (Kid kid : user.kids) {
                    kidList.add(kid);
                }
                if (kidList.size() > 0) {
                    Intent intent = new Intent(owner.getActivity(), NewMessageActivity.class);
                    intent.putExtra("hzbjz.activity.extra.type", 4);
                    intent.putExtra("hzbjz.activity.extra.title", kidList.get(0).className);
                    // The class id is narrowed to int before it is put into the extras, so the
                    // receiving activity has to read it as an int extra.
                    intent.putExtra("classId", (int) kidList.get(0).classId);
                    owner.startActivity(intent);
                } else {
                    final Dialog dialog = new Dialog(owner.getActivity(), R.style.ModifyProDialog);
                    LinearLayout dview = (LinearLayout) View
                            .inflate(owner.getActivity(), R.layout.guide_for_no_class, null);
                    Button button = (Button) dview.findViewById(R.id.bt_ok);
                    // The dialog is passed to the listener so the OK button can dismiss it.
                    button.setOnClickListener(new DismissDialogListener(this, dialog));
                    dialog.setContentView(dview);
                    dialog.show();
                }
            }
                break;

            default: {
                return false;
            }
        }
        return false;
    }
}
