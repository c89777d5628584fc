// Stand-in for the Umeng update SDK (com.umeng.update): a found update, with the published
// version's name, its notes and the address to download it from.
package com.umeng.update;

public class UpdateResponse {
    public final String versionName;
    public final String notes;
    public final String downloadUrl;

    UpdateResponse(String versionName, String notes, String downloadUrl) {
        this.versionName = versionName;
        this.notes = notes;
        this.downloadUrl = downloadUrl;
    }
}
