/*
 * Supplies the game, client and sub-channel ids from AppContext's SLGameInfo. They are read on the
 * first params call, so game info must already be set by then, and the cached map is returned
 * unchanged afterwards.
 */
package com.torletra.sdk.common.network.params;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.entity.SLGameInfo;
import com.torletra.sdk.common.network.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

public final class GameInfoParams implements RequestParams {

    private Map<String, String> map;

    @Override
    public Map<String, String> params() {
        if (map == null) {
            map = new HashMap<>();
            SLGameInfo gameInfo = AppContext.getInstance().getGameInfo();
            map.put("game_id", gameInfo.getGameId());
            map.put("client_id", gameInfo.getClientId());
            map.put("sub_channel_id", gameInfo.getSubChannelId());
        }
        return map;
    }
}
