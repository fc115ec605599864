/*
 * Turns a JSON array of objects into Card instances, reading each object's optional type field.
 */
package com.quabelia.airtellite.repository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardParser {

    public static List<Card> parse(JSONArray cardsJson) {
        try {
            int length = cardsJson.length();
            List<Card> result = new ArrayList<Card>(length);
            for (int q = 0; q < length; ++q) {
                JSONObject json = cardsJson.getJSONObject(q);
                // A missing type becomes null rather than an empty string.
                String type = json.optString("type", null);
                result.add(new Card(type, json));
            }
            return result;
        } catch (JSONException e) {
            // Any non-object element discards the whole list, so callers get null and never a
            // partial result.
            return null;
        }
    }
}
