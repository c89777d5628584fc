package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ProtocolListener;
import com.ralvevan.android.hzbjz.util.AudioFiles;

/**
 * Request for url sent without auth; createDownloadPath returns the local save path for the file,
 * derived from url.
 */
public class OriginalFileDownloadRequest extends UrlRequest {

    public OriginalFileDownloadRequest(String url, ProtocolListener<Void> listener) {
        super(url, listener);

        useAuth = false;
    }

    @Override
    protected String createDownloadPath() {
        return AudioFiles.getOriginalFileSavePath(url);
    }

}
