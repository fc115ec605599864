/*
 * Requests the details of one app; the cache key is prefixed with the app id, as in
 * "42_airtel_game_details".
 */
package com.quabelia.airtellite.repository.query;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;
import com.quabelia.airtellite.util.StringUtils;

public class GameDetailsQuery implements CardQuery {

    private final String appId;

    public GameDetailsQuery(String appId) {
        this.appId = appId;
    }

    @Override
    public String getQueryName() {
        return "airtel_game_details";
    }

    @Override
    public String getCacheKey() {
        return appId + "_" + getQueryName();
    }

    @Override
    public UrlBuilder configure(UrlBuilder builder) {
        // A null or empty id sends no app_id parameter, though the cache key still includes it, as
        // in "null_airtel_game_details".
        if (!StringUtils.isNullOrEmpty(appId)) {
            builder.addParam("app_id", appId);
        }
        return builder;
    }
}
