/*
 * Holds one billing platform's settings, read from a JSON object; applyJson can be called again to
 * lay more JSON on top. Every option goes through a helper that, in loot mode, first tries the key
 * with "_loot" appended and falls back to the plain key. A field is overwritten only by a
 * non-empty value (or by true, for hasBillingTerms), so a later call adds settings without
 * clearing earlier ones. The "carrier_terms" name becomes a string resource id through the
 * Context, and "phone_number_processor" becomes a CountryTable entry.
 */
package com.quabelia.gamestore.common.platform;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformConfig {
    /**
     * CountryTable.CountryEntry is the implementation looked up by applyJson.
     */
    public interface Country {
        public String getName();
    }

    public String authNumber;
    public int id;
    public String packageName;
    public String salt;
    public String carrier;
    /**
     * Zero until "carrier_terms" is applied. It also becomes 0 when no string resource has that
     * name, because getIdentifier returns 0 then.
     */
    public int carrierTermsId;
    public String consent;
    public String[] mccMncs;
    public String[] mccs;
    public String mixpanelToken;
    public String[] preferredMccMncs;
    public String[] operatorNames;
    public String[] preferredOperatorNames;
    public Country phoneNumberProcessor;
    public boolean hasBillingTerms;

    public PlatformConfig(int id, JSONObject jsonObject, Context context, boolean lootMode) {
        this.id = id;
        applyJson(jsonObject, context, lootMode);
    }

    /**
     * getJSONArray throws when the "_loot" key is missing or is not an array, which leaves result
     * null so the plain key is read. optJSONArray returns null instead of throwing.
     */
    private JSONArray getJsonArrayOption(String key, JSONObject json, boolean lootMode) {
        JSONArray result = null;
        if (lootMode) {
            try {
                result = json.getJSONArray(key + "_loot");
            } catch (Exception e) {
                //ignore
            }
        }
        if (result == null) {
            result = json.optJSONArray(key);
        }

        return result;
    }

    private String getStringOption(String key, String defaultValue, JSONObject json, boolean lootMode) {
        String result = defaultValue;
        if (lootMode) {
            try {
                result = json.getString(key + "_loot");
            } catch (Exception e) {
                //ignore
            }
        }
        // Compares references: result is still the defaultValue object only when the "_loot" read
        // threw, and only then is the plain key consulted.
        if (result == defaultValue) {
            result = json.optString(key, defaultValue);
        }

        return result;
    }

    private boolean getBooleanOption(String key, boolean defaultValue, JSONObject json, boolean lootMode) {
        // A "_loot" boolean that is present wins even when it is false; the plain key is read only
        // when that lookup throws.
        if (lootMode) {
            try {
                return json.getBoolean(key + "_loot");
            } catch (Exception e) {
                //ignore
            }
        }

        return json.optBoolean(key, defaultValue);
    }

    public void applyJson(JSONObject jsonObject, Context context, boolean lootMode) {
        String packageName = getStringOption("package", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        }

        String salt = getStringOption("salt", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(salt)) {
            this.salt = salt;
        }

        JSONArray mccmncs = getJsonArrayOption("mcc_mnc", jsonObject, lootMode);
        if (mccmncs != null && mccmncs.length() > 0) {
            this.mccMncs = toStringArray(mccmncs);
        }

        JSONArray mccs = getJsonArrayOption("mcc", jsonObject, lootMode);
        if (mccs != null && mccs.length() > 0) {
            this.mccs = toStringArray(mccs);
        }

        JSONArray pmccmncs = getJsonArrayOption("preferred_mcc_mnc", jsonObject, lootMode);
        if (pmccmncs != null && pmccmncs.length() > 0) {
            this.preferredMccMncs = toStringArray(pmccmncs);
        }

        JSONArray onames = getJsonArrayOption("operator_names", jsonObject, lootMode);
        if (onames != null && onames.length() > 0) {
            this.operatorNames = toStringArray(onames);
        }

        JSONArray ponames = getJsonArrayOption("preferred_operator_names", jsonObject, lootMode);
        if (ponames != null && ponames.length() > 0) {
            this.preferredOperatorNames = toStringArray(ponames);
        }

        String mixpanelToken = getStringOption("mixpanel_token", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(mixpanelToken)) {
            this.mixpanelToken = mixpanelToken;
        }

        String carrier = getStringOption("carrier", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(carrier)) {
            this.carrier = carrier;
        }

        String carrierTerms = getStringOption("carrier_terms", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(carrierTerms)) {
            carrierTermsId = context.getResources().getIdentifier(carrierTerms, "string", context.getPackageName());
        }

        String authNumber = getStringOption("auth_number", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(authNumber)) {
            this.authNumber = authNumber;
        }

        String consent = getStringOption("consent", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(consent)) {
            this.consent = consent;
        }

        String phoneNumberProcessor = getStringOption("phone_number_processor", null, jsonObject, lootMode);
        if (!TextUtils.isEmpty(phoneNumberProcessor)) {
            // A name that is not in CountryTable yields null, and that null replaces any processor
            // set by an earlier call.
            this.phoneNumberProcessor = CountryTable.findCountry(phoneNumberProcessor);
        }

        boolean hasBillingTerms = getBooleanOption("has_billing_terms", false, jsonObject, lootMode);
        // Only true is stored, so once one call sets the flag, a later false cannot clear it.
        if (hasBillingTerms) {
            this.hasBillingTerms = hasBillingTerms;
        }
    }

    private String[] toStringArray(JSONArray array) {
        if (array != null && array.length() > 0) {
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // optString gives each element's string form; for example, the number 310 becomes
                // "310".
                result[i] = array.optString(i);
            }
            return result;
        }
        return null;
    }
}
