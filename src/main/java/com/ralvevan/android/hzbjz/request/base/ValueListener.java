/*
 * Value callback base; adds nothing to TaskCallback.
 */
package com.ralvevan.android.hzbjz.request.base;

import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

public abstract class ValueListener<Result> extends AsyncCallbackTask.TaskCallback<Result> { }
