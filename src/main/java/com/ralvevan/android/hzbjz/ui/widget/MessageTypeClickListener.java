/*
 * Decides what a tap on a message's type control does, from the message type (1, 2 or 3) and
 * whether the current account is a teacher. For both roles, type 1 calls loadLoveStatus unless the
 * message is already receipted, and type 3 opens MessageWorksActivity. Type 2 differs: teachers
 * open MessageAttendantsActivity, while other accounts call toggleFavorite only while the message
 * is not attended. Any other type does nothing.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.ui.activity.MessageAttendantsActivity;
import com.ralvevan.android.hzbjz.ui.activity.MessageWorksActivity;

class MessageTypeClickListener implements View.OnClickListener {

    final TrendMessageView owner;

    MessageTypeClickListener(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.isCurrentAccountTeacher()) {
            switch (owner.message.type) {
                case 1:
                    if (!owner.receipted) {
                        owner.loadLoveStatus();
                    }
                    break;
                case 2:
                    // dialogHost is both the Intent context and the activity that starts it; the
                    // message id travels under the message-id extra key.
                    Intent intent = new Intent(owner.dialogHost, MessageAttendantsActivity.class);
                    intent.putExtra("hzbjz.activity.extra.message-id", owner.message._id);
                    owner.dialogHost.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(owner.dialogHost, MessageWorksActivity.class);
                    intent.putExtra("hzbjz.activity.extra.message-id", owner.message._id);
                    owner.dialogHost.startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            // 家长可以点击回执
            switch (owner.message.type) {
                case 1:
                    if (!owner.receipted) {
                        owner.loadLoveStatus();
                    }
                    break;
                case 2:
                    // Once isAttended returns true, taps on a type-2 message do nothing for
                    // non-teacher accounts.
                    if (!owner.message.isAttended()) {
                        owner.toggleFavorite();
                    }
                    break;
                case 3:
                    Intent intent = new Intent(owner.dialogHost, MessageWorksActivity.class);
                    intent.putExtra("hzbjz.activity.extra.message-id", owner.message._id);
                    owner.dialogHost.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
