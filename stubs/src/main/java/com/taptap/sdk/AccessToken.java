// Stand-in for the TapTap login SDK (com.taptap.sdk): the access token a login hands out.
package com.taptap.sdk;

/**
 * Only kid, token and scope are carried here; the real TapTap AccessToken also has a token type
 * and a MAC key with its algorithm.
 */
public class AccessToken {

    private final String kid;
    private final String accessToken;
    private final String scope;

    public AccessToken(String kid, String accessToken, String scope) {
        this.kid = kid;
        this.accessToken = accessToken;
        this.scope = scope;
    }

    public String getKid() {
        return kid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The permissions asked for, comma-separated. */
    public String getScope() {
        return scope;
    }

    @Override
    public String toString() {
        return "AccessToken{kid=" + kid + ", scope=" + scope + "}";
    }
}
