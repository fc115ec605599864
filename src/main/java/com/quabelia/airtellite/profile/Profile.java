/*
 * Wraps the player profile JSON and reads its fields, with defaults for missing values. mergeFrom
 * compares another profile group by group (credits, rewards, platform, loot subscription). For
 * each group that differs, it puts the other profile's values into this JSON and records one event
 * name. Once all groups are compared, the listeners registered under each recorded name are told
 * in that order, so a listener under several names is called once per name.
 */
package com.quabelia.airtellite.profile;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile
{
    private JSONObject json;

    private Map<String, List<ProfileUpdateListener>> listeners;

    public Profile(final JSONObject json)
    {
        listeners = new HashMap<String, List<ProfileUpdateListener>>();

        // The object is kept, not copied, so mergeFrom's puts also change the caller's JSONObject.
        this.json = json;
    }

    public void mergeFrom(final Profile other)
    {
        List<String> diffEvents = new LinkedList<String>();

        diffCredits(other, diffEvents);
        diffRewards(other, diffEvents);
        diffPlatform(other, diffEvents);
        diffLootSubscription(other, diffEvents);

        // Listeners run only after all four groups are merged, so each one sees the fully merged
        // profile; each receives this profile, not other.
        for(String event: diffEvents)
        {
            List<ProfileUpdateListener> eventListeners = listeners.get(event);

            if(eventListeners != null)
            {
                for(ProfileUpdateListener l: eventListeners)
                {
                    l.onProfileUpdated(this);
                }
            }
        }
    }

    private void diffRewards(final Profile other, List<String> diffEvents)
    {
        // Takes other's points when this profile has points and they differ, or when only other
        // has them. Example: 100 vs 120 puts 120 and points_value and adds REWARDS_UPDATED; when
        // both are absent nothing changes.
        if(((this.getPoints() != null) && !this.getPoints().equals(other.getPoints()))
                ||((this.getPoints() == null) && (other.getPoints() != null)))
        {
            try
            {
                // merge partially
                this.json.put("points", other.getPoints());
                this.json.put("points_value", other.getPointsValue());

                diffEvents.add("REWARDS_UPDATED");
            }
            catch(JSONException e)
            {
            }
        }
    }

    private void diffCredits(final Profile other, List<String> diffEvents)
    {
        if(((this.getCredits() != null) && !this.getCredits().equals(other.getCredits()))
                ||((this.getCredits() == null) && (other.getCredits() != null)))
        {
            try
            {
                // merge partially
                this.json.put("credits", other.getCredits());
                this.json.put("credits_value", other.getCreditsValue());

                diffEvents.add("CREDITS_UPDATED");
            }
            catch(JSONException e)
            {
            }
        }

    }

    private void diffPlatform(final Profile other, List<String> diffEvents)
    {
        // The ids are compared after the default is applied, so an absent id and an explicit 64
        // match and raise no event. When other lacks an id, 64 is written here.
        if(this.getPlatformId() != other.getPlatformId())
        {
            try
            {
                // merge partially
                this.json.put("platform_id", other.getPlatformId());

                diffEvents.add("PLATFORM_UPDATED");
            }
            catch(JSONException e)
            {
            }
        }
    }

    private void diffLootSubscription(final Profile other, List<String> diffEvents)
    {
        // Only whether each side is active and unexpired is compared, so two active subscriptions
        // with different contents leave this one's object as it was.
        if(this.hasLootSubscription() != other.hasLootSubscription())
        {
            try
            {
                // merge partially
                this.json.put("loot_subscription", other.json.optJSONObject("loot_subscription"));

                diffEvents.add("LOOT_SUBSCRIPTION_UPDATED");
            }
            catch(JSONException e)
            {
            }
        }
    }

    public boolean isVerified()
    {
        return json.optInt("verified") == 1;
    }

    public Integer getPoints()
    {
        Integer points = null;

        try
        {
            // getInt throws when the key is missing or not a number, which leaves null, so callers
            // can tell absence apart from 0.
            points = json.getInt("points");
        }
        catch(JSONException ignored)
        {
        }

        return points;
    }

    public String getPointsValue()
    {
        // Returns null, not an empty string, when the key is missing.
        return json.optString("points_value", null);
    }

    public Integer getCredits()
    {
        Integer credits = null;

        try
        {
            credits = json.getInt("credits");
        }
        catch(JSONException ignored)
        {
        }

        return credits;
    }

    public String getCreditsValue()
    {
        return json.optString("credits_value", null);
    }

    public int getPlatformId()
    {
        int platformId = 0;
        try
        {
            platformId = json.getInt("platform_id");
        }
        catch(JSONException ignored)
        {
        }
        // a missing or zero platform id falls back to the default platform
        return platformId != 0 ? platformId : 64;
    }

    /**
     * The carrier is known by the platform id it serves.
     */
    public int getCarrier()
    {
        return getPlatformId();
    }

    /**
     * Only an explicit true lets a purchase remembered on this device be reused.
     */
    public boolean allowsCachedPurchases()
    {
        return json.optBoolean("allow_cached_purchases", false);
    }

    public boolean hasLootSubscription()
    {
        JSONObject lootSubscription = getLootSubscriptionJson();

        return lootSubscription != null
                && lootSubscription.optBoolean("active", false)
                && lootSubscription.optLong("expiration_timestamp") * 1000 >= System.currentTimeMillis();
    }

    private JSONObject getLootSubscriptionJson()
    {
        return json.optJSONObject("loot_subscription");
    }

    public JSONObject getJson()
    {
        // Returns the live object, so changes made through it show up in this profile and in the
        // next file write.
        return json;
    }

    public boolean isDummyProfile()
    {
        return getJson().optBoolean("dummy_profile");
    }
}
