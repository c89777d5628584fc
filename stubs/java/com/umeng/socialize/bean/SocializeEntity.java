// Stand-in for the Umeng social SDK (com.umeng.socialize): the share service's entity (its descriptor).
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
