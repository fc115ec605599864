/*
 * Wraps one JSON object together with its type. Each instance gets a fresh random id, and that id
 * alone decides equality.
 */
package com.quabelia.airtellite.repository;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

import com.quabelia.airtellite.util.StringUtils;

public class Card {

    private final String id;
    private final JSONObject json;
    private final String type;

    public Card(String type, JSONObject json) {
        // The id is fresh on every construction, so two cards built from identical JSON are still
        // unequal.
        id = UUID.randomUUID().toString();
        this.type = type;
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getString(String name) {
        // optString gives an empty string for a missing key, while getRaw gives null.
        return getJson().optString(name);
    }

    public Object getRaw(String name) {
        return getJson().opt(name);
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Card card = (Card) o;

        return StringUtils.equals(id, card.id);
    }

    @Override
    public int hashCode() {
        // Equal cards share an id, and an id comes from a single construction, so their types also
        // match and their hashes agree.
        return Arrays.hashCode(new Object[] { id, type });
    }

    @Override public String toString() {
        return "Card " + " with title " + type;
    }
}
