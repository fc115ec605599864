/*
 * Describes a server page to fetch: its name, its cache key and any extra request parameters.
 */
package com.quabelia.airtellite.repository;

import com.quabelia.airtellite.api.UrlBuilder;

public interface CardQuery {

    String getQueryName();
    String getCacheKey();
    UrlBuilder configure(UrlBuilder builder);
}
