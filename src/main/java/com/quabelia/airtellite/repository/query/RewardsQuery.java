/*
 * Requests the rewards page with no extra parameters and caches it under the page name; the
 * constructor takes no arguments and sets nothing.
 */
package com.quabelia.airtellite.repository.query;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;

public class RewardsQuery implements CardQuery {

    public RewardsQuery() {
    }

    @Override
    public String getQueryName() {
        return "airtel_rewards";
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
