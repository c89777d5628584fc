/*
 * Maps xUtils' cancel() to AsyncTask.cancel(true), which also interrupts the background thread if
 * the task is running.
 */
package com.ralvevan.android.hzbjz.network.task;

import android.os.AsyncTask;

import com.lidroid.xutils.task.TaskHandler;

/**
 * 本地加载任务, 可作为进度框的 {@link TaskHandler}: 取消进度框时取消任务.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements TaskHandler {

    @Override
    public void cancel() {
        cancel(true);
    }
}
