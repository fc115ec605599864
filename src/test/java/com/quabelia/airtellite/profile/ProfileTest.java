/*
 * Checks Profile.mergeFrom. It expects changes to points, platform and subscription, and no change
 * to the credits value, verified or guid. A later profile with only platform_id 0 is expected to
 * clear points, give platform 64 and end the subscription.
 */
package com.quabelia.airtellite.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ProfileTest {

    @Test
    public void mergeCopiesOnlyTheChangedRewardCreditPlatformAndSubscriptionFields() throws Exception {
        Profile profile = new Profile(new JSONObject("{\"verified\":0,\"guid\":\"g1\",\"points\":10,\"points_value\":\"10 Pts\",\"credits\":5,\"credits_value\":\"Rs 5\"}"));
        // The expiry is an hour after now, in seconds, so the merged subscription counts as
        // active.
        long future = System.currentTimeMillis() / 1000 + 3600;
        profile.mergeFrom(new Profile(new JSONObject("{\"verified\":1,\"guid\":\"g2\",\"points\":120,\"points_value\":\"120 Pts\",\"credits\":5,"
                + "\"credits_value\":\"Rs 50\",\"platform_id\":58,\"loot_subscription\":{\"active\":true,\"expiration_timestamp\":" + future + "}}")));
        assertEquals("120 Pts", profile.getPointsValue());
        // credits is 5 in both profiles, and the old credits_value is kept even though the new one
        // differs.
        assertEquals("Rs 5", profile.getCreditsValue());
        assertEquals(58, profile.getPlatformId());
        assertTrue(profile.hasLootSubscription());
        assertFalse(profile.isVerified());
        assertEquals("g1", profile.getJson().getString("guid"));

        profile.mergeFrom(new Profile(new JSONObject("{\"platform_id\":0}")));
        assertNull(profile.getPoints());
        assertEquals(64, profile.getPlatformId());
        assertFalse(profile.hasLootSubscription());
    }
}
