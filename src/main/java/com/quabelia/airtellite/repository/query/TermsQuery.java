/*
 * Requests the terms page with no parameters, using a literal cache key that matches the page
 * name.
 */
package com.quabelia.airtellite.repository.query;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;

public class TermsQuery implements CardQuery {

    @Override
    public String getQueryName() {
        return "airtel_terms";
    }

    @Override
    public String getCacheKey() {
        return "airtel_terms";
    }

    @Override
    public UrlBuilder configure(UrlBuilder builder) {
        return builder;
    }
}
