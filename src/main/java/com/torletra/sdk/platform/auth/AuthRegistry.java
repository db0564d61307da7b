/*
 * Exposes one shared instance whose public list collects ThirdPartyAuth login providers.
 */
package com.torletra.sdk.platform.auth;

import java.util.ArrayList;
import java.util.List;

public final class AuthRegistry {
    public final static AuthRegistry instance = new AuthRegistry();
    public final List<ThirdPartyAuth> auths = new ArrayList<>();
}
