// Stand-in for the TapTap login SDK (com.taptap.sdk): the signed-in user's profile.
package com.taptap.sdk;

public class Profile {

    private final String openid;
    private final String unionid;
    private final String name;
    private final String avatar;
    private final String email;

    public Profile(String openid, String unionid, String name, String avatar, String email) {
        this.openid = openid;
        this.unionid = unionid;
        this.name = name;
        this.avatar = avatar;
        this.email = email;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "Profile{openid=" + openid + ", unionid=" + unionid + ", name=" + name + "}";
    }
}
