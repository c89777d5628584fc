// Stand-in for the Umeng update SDK (com.umeng.update): result of an update check (0 = update, 1 = no update, 3 = time-out).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
