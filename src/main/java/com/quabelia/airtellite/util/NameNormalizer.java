/*
 * Reduces a query's cache key to lowercase ASCII letters and digits, so "Top-Rated 2" becomes
 * "toprated2".
 */
package com.quabelia.airtellite.util;

import com.quabelia.airtellite.repository.CardQuery;

public class NameNormalizer {
    public static String normalize(CardQuery query) {
        return query.getCacheKey().toLowerCase().replaceAll("\\P{Alnum}", "");
    }
}
