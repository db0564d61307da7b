/*
 * Supplies the current user's game uid, channel uid and token. They are read from AppContext on
 * every params call into one reused map, and that same map is handed back to each caller.
 */
package com.torletra.sdk.common.network.params;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.common.network.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

public final class UserParams implements RequestParams {

    private Map<String, String> map;

    @Override
    public Map<String, String> params() {
        if (map == null) {
            map = new HashMap<>();
        }
        SLUser user = AppContext.getInstance().getUser();
        // With no user the fields of an earlier user are dropped.
        if (user != null) {
            // Null values from SLUser are stored as they are, since HashMap accepts null values.
            map.put("game_uid", user.getUserId());
            map.put("uid", user.getChannelUserId());
            map.put("token", user.getToken());
        } else {
            map.clear();
        }
        return map;
    }
}
