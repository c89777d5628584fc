// Replacement of xUtils 2 (com.lidroid.xutils) for this app: handle of a running task. By default a
// task can be cancelled but not paused.
package com.lidroid.xutils.task;

public interface TaskHandler {
    default boolean supportPause() {
        return false;
    }

    default boolean supportResume() {
        return false;
    }

    default boolean supportCancel() {
        return true;
    }

    default void pause() {
    }

    default void resume() {
    }

    void cancel();

    default boolean isPaused() {
        return false;
    }

    boolean isCancelled();
}
