/*
 * Stores each query's cards as one JSON array string in a disk LRU cache, keyed by the normalized
 * query, and reads them back as a CardSource. Loading calls the callback synchronously on the
 * caller's thread. A null cache turns every load into a failure and makes save and remove do
 * nothing.
 */
package com.quabelia.airtellite.repository;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;
import com.quabelia.airtellite.util.NameNormalizer;
import com.quabelia.airtellite.util.Log;

public class DiskCardCache implements CardSource {

    private final DiskLruCache cache;

    public DiskCardCache(DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public void load(CardQuery query, Callback callback) {
        if (cache == null) {
            callback.onFailed();
            return;
        }

        String entry = NameNormalizer.normalize(query);

        Snapshot snapshot;
        try {
            // A null snapshot means nothing is stored under this key.
            snapshot = cache.get(entry);
        } catch (IOException e) {
            Log.logError(e);
            callback.onFailed();
            return;
        }

        if (snapshot == null) {
            callback.onFailed();
            return;
        }

        JSONArray cardsJson = parseSnapshot(snapshot);
        if (cardsJson == null) {
            // An unreadable entry is deleted so later loads miss cleanly instead of failing on it
            // again; an error while removing it is only logged.
            try {
                cache.remove(entry);
            } catch (IOException e) {
                Log.logError(e);
            }

            callback.onFailed();
            return;
        }

        List<Card> cards = CardParser.parse(cardsJson);
        // Unlike unreadable text, a well-formed array that contains a non-object element stays in
        // the cache.
        if (cards == null) {
            callback.onFailed();
            return;
        }

        callback.onLoaded(cards);
    }

    private JSONArray parseSnapshot(Snapshot snapshot) {
        try {
            // Value index 0 holds the whole array; save writes to the same index.
            return new JSONArray(snapshot.getString(0));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public void save(CardQuery query, List<Card> cards) {
        if (cache == null) return;

        JSONArray cardsJson = toJsonArray(cards);
        String entry = NameNormalizer.normalize(query);
        Editor editor = null;
        try {
            editor = cache.edit(entry);
            // Only each card's JSON object is written and ids are not stored, so reloaded cards
            // get new ids and compare unequal to the saved ones.
            editor.set(0, cardsJson.toString());
            editor.commit();
        } catch (IOException e) {
            Log.logError(e);
            if (editor != null) {
                // Releases the entry after a failed write so later edits of this key are not
                // blocked.
                editor.abortUnlessCommitted();
            }
        }
    }

    public void remove(CardQuery query) {
        if (cache == null) return;

        String entry = NameNormalizer.normalize(query);
        try {
            cache.remove(entry);
        } catch (IOException e) {
            Log.logError(e);
        }
    }

    private JSONArray toJsonArray(List<Card> cards) {
        JSONArray json = new JSONArray();
        for (Card card : cards) {
            json.put(card.getJson());
        }
        return json;
    }
}
