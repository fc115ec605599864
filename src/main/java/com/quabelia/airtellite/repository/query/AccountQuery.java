/*
 * Requests the account page with no extra parameters; the page name doubles as the cache key, so
 * there is a single cached entry.
 */
package com.quabelia.airtellite.repository.query;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;

public class AccountQuery implements CardQuery {

    @Override
    public String getQueryName() {
        return "airtel_account";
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
