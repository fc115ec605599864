/*
 * Requests the privacy policy page with no parameters; its cache key is a literal equal to the
 * page name.
 */
package com.quabelia.airtellite.repository.query;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;

public class PrivacyPolicyQuery implements CardQuery {

    @Override
    public String getQueryName() {
        return "airtel_privacy_policy";
    }

    @Override
    public String getCacheKey() {
        return "airtel_privacy_policy";
    }

    @Override
    public UrlBuilder configure(UrlBuilder builder) {
        return builder;
    }
}
