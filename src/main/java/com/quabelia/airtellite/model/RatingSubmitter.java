/*
 * Declares the call that sends a rating, plus a nested provider so a holder can look the submitter
 * up at the moment it needs one.
 */
package com.quabelia.airtellite.model;

/**
 * Sends a player's star rating of one version of a game.
 */
public interface RatingSubmitter {

	void submitRating(int rating, String appId, String version);

    /**
     * Hands out a RatingSubmitter when asked, so holders can fetch it late.
     */
    interface RatingSubmitterProvider {
        RatingSubmitter getRatingSubmitter();
    }
}
