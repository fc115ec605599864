/*
 * Requests categories for one alias and caches each alias separately: alias "top" uses the key
 * "top_airtel_categories". A null alias yields "null_airtel_categories" and sends no parameter.
 */
package com.quabelia.airtellite.repository.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.api.UrlBuilder;
import com.quabelia.airtellite.util.Log;

public class CategoriesQuery implements CardQuery {

    private final String alias;

    public CategoriesQuery(String alias) {
        this.alias = alias;
    }

    @Override
    public String getQueryName() {
        return "airtel_categories";
    }

    @Override
    public String getCacheKey() {
        return alias + "_" + getQueryName();
    }

    @Override
    public UrlBuilder configure(UrlBuilder builder) {
        if (alias != null) {
            try {
                // The alias is URL-encoded first, so "top games" is sent as "top+games".
                builder.addPostParam("alias", URLEncoder.encode(alias, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.logError(e);
            }
        }

        return builder;
    }
}
