// Stand-in for the Qiniu Android SDK (com.qiniu.android): asked whether to give up an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
