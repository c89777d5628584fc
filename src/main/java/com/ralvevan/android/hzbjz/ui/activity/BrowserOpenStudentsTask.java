/*
 * Runs on the main thread for the browser's JavaScript bridge. It opens the students screen only
 * when the requested target matches the bridge's type and the current account is not a parent,
 * then finishes the browser if asked.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.account.AccountManager;

class BrowserOpenStudentsTask implements Runnable {

    final BrowserJsBridge holder;
    final String target;
    final boolean finishAfter;

    BrowserOpenStudentsTask(final BrowserJsBridge holder, final String target, boolean finishAfterOpen) {
        super();

        this.holder = holder;
        this.target = target;
        this.finishAfter = finishAfterOpen;
    }

    @Override
    public void run() {
        // With type "students", open("students", true) from a non-parent account starts
        // StudentsActivity and closes the browser. Any other target, or a parent account, does
        // nothing; a null target simply fails equals.
        if (holder.type.equals(target) && !AccountManager.isCurrentAccountParent()) {
            Intent intent = new Intent(holder.activity, StudentsActivity.class);
            holder.activity.startActivity(intent);

            if (finishAfter) {
                holder.activity.finish();
            }
        }
    }
}
