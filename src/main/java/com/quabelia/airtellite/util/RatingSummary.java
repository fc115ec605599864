/*
 * Builds a rating count and weighted sum from a JSON object whose keys "1" to "5" give the number
 * of ratings at each star level, and derives the mean from them.
 */
package com.quabelia.airtellite.util;

import org.json.JSONObject;

public class RatingSummary {
    public static RatingSummary fromJson(JSONObject summary) {
        if(summary == null) {
            return null;
        }
        int count = 0;
        int weightedSum = 0;
        for(int rating = 1; rating <= 5; rating++) {
            // Missing or non-numeric keys count as zero. For example, {"4":2,"5":1} gives count 3,
            // weighted sum 13 and an average of about 4.33.
            int ratingCount = summary.optInt(Integer.toString(rating), 0);
            count += ratingCount;
            weightedSum += (ratingCount * rating);
        }

        return new RatingSummary(count, weightedSum);
    }

    private final int count;
    private final int weightedSum;

    public RatingSummary(int count, int weightedSum) {
        this.count = count;
        this.weightedSum = weightedSum;
    }

    public int getCount() {
        return count;
    }

    public double getAverage() {
        // A zero count gives NaN when the sum is zero and infinity otherwise, following double
        // division.
        return (double) weightedSum / (double) count;
    }

}
