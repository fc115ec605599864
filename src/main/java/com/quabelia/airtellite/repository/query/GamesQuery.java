/*
 * Requests the games page with no extra parameters, cached under the page name itself.
 */
package com.quabelia.airtellite.repository.query;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;

public class GamesQuery implements CardQuery {

    @Override
    public String getQueryName() {
        return "airtel_games";
    }

    @Override
    public String getCacheKey() {
        return getQueryName();
    }

    @Override
    public UrlBuilder configure(UrlBuilder builder) {
        return builder;
    }
}
