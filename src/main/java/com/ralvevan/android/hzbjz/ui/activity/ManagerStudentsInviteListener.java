/*
 * After a successful invite it adds the current page value to studentIds, refreshes the adapter
 * and advances page by one.
 */
package com.ralvevan.android.hzbjz.ui.activity;

class ManagerStudentsInviteListener implements ManagerStudents.InviteSuccessListener {
    final ManagerStudents owner;

    ManagerStudentsInviteListener(ManagerStudents activity) {
        owner = activity;
    }

    @Override
    public void successInvite() {
        owner.studentIds.add(owner.page);
        owner.adapter.notifyDataSetChanged();
        owner.page++;
    }
}
