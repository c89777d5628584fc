// Stand-in for the Umeng social SDK (com.umeng.socialize): the platforms the share panel lists, in order.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        this.platforms.addAll(Arrays.asList(platforms));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }
}
