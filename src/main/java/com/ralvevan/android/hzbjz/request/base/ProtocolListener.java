/*
 * Callback base for protocol results; adds nothing to TaskCallback.
 */
package com.ralvevan.android.hzbjz.request.base;

import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

public abstract class ProtocolListener<Result> extends AsyncCallbackTask.TaskCallback<Result> { }
