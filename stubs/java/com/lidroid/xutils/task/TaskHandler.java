// Replacement of xUtils 2 (com.lidroid.xutils) for this app: handle of a running task.
package com.lidroid.xutils.task;

public interface TaskHandler {
    boolean supportPause();

    boolean supportResume();

    boolean supportCancel();

    void pause();

    void resume();

    void cancel();

    boolean isPaused();

    boolean isCancelled();
}
