/*
 * Requests a page named by the caller, with no extra parameters. The name is also the cache key,
 * so two queries with the same name share one cached entry.
 */
package com.quabelia.airtellite.repository.query;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;

public class NamedQuery implements CardQuery {

    private final String queryName;

    public NamedQuery(String queryName) {
        this.queryName = queryName;
    }

    @Override
    public String getQueryName() {
        return queryName;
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
