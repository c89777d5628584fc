/*
 * Downloads an audio file from a URL without auth, saving it at a local path that AudioFiles
 * derives from that same URL.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ProtocolListener;
import com.ralvevan.android.hzbjz.util.AudioFiles;

public class AudioDownloadRequest extends UrlRequest {
    public AudioDownloadRequest(String url, ProtocolListener<Void> listener) {
        super(url, listener);
        useAuth = false;
    }

    @Override
    protected String createDownloadPath() {
         return AudioFiles.getAudioFilePath(url);
    }

}
