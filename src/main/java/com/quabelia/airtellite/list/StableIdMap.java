/*
 * Gives each card in a list a stable integer id by deriving a string key from the card's JSON and
 * mapping that key to an Entry. A map built from a previous one carries over entries whose keys
 * reappear and continues its id counter, so one chain of maps never hands out the same id twice.
 * Adapter positions are list indexes shifted by offset.
 */
package com.quabelia.airtellite.list;

import android.os.Bundle;

import com.quabelia.airtellite.repository.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class StableIdMap {
  final List<Card> items;
  final HashMap<String, StableIdMap.Entry> keyToEntry;
  final HashMap<Card, StableIdMap.Entry> itemToEntry;

  int nextId;
  long timestamp;
  int offset;

  protected StableIdMap(List<Card> items, long timestamp, StableIdMap prev) {
    this.items = items;
    this.keyToEntry = new HashMap<>();
    this.itemToEntry = new HashMap<>();
    this.timestamp = timestamp;
    if (prev != null) {
      nextId = prev.nextId;
      assignEntries(prev.keyToEntry);
    } else {
      nextId = 0;
      assignEntries(null);
    }
  }

  public Entry getEntry(Card item) {
    return itemToEntry.get(item);
  }

  void assignEntries(HashMap<String, StableIdMap.Entry> prev) {
    for (int i = 0; i < items.size(); ++i) {
      Card item = items.get(i);
      // Null cards get no entry.
      if (item != null) {
        String key = computeKey(item);
        // Checked first so two cards with the same key in one list share a single entry and id.
        Entry entry = keyToEntry.get(key);
        if (entry == null && prev != null) {
          entry = prev.get(key);
          if (entry != null) {
            keyToEntry.put(key, entry);
          }
        }
        if (entry == null) {
          entry = newEntry(key);
          keyToEntry.put(key, entry);
        }
        itemToEntry.put(item, entry);
      }
    }
  }

  private Entry newEntry(String key) {
    // Each new entry takes the next counter value and an empty Bundle, which travels with the
    // entry into later maps.
    return new Entry(nextId++, key, new Bundle());
  }

  public static class Entry {
    final int id;
    final String key;
    public final Bundle extras;

    public Entry(int id, String key, Bundle extras) {
      this.id = id;
      this.key = key;
      this.extras = extras;
    }

    @Override public String toString() {
      return id + " " + key + " " + extras;
    }
  }

  private String computeKey(Card item) {
    JSONObject json = item.getJson();
    if (json.has("#id")) {
      return json.optString("#id");
    } else {
      // Without '#id', the key joins TYPE, id and every field ending in _id, sorted so that field
      // order does not matter: TYPE game, id 7, b_id 2 and a_id 1 give game:7:a_id:1:b_id:2.
      ArrayList<String> ids = new ArrayList<>();
      Iterator<String> idIt = json.keys();
      while (idIt.hasNext()) {
        String key = idIt.next();
        if (key.endsWith("_id")) {
          ids.add(key + ":" + json.optString(key));
        }
      }
      if (ids.isEmpty()) {
        // With no identifying field the key is random, so such a card gets a fresh id in every
        // map.
        return json.optString("TYPE") + ":" + UUID.randomUUID().toString();
      } else {
        Collections.sort(ids);
        StringBuilder sb = new StringBuilder();
        sb.append(json.optString("TYPE"));
        sb.append(":");
        sb.append(json.optString("id"));
        sb.append(":");
        for (int q = 0; q < ids.size(); ++q) {
          if (q > 0) {
            sb.append(":");
          }
          sb.append(ids.get(q));
        }
        return sb.toString();
      }
    }
  }

  public static StableIdMap create(List<Card> items, long time, StableIdMap prev) {
    return new StableIdMap(items, time, prev);
  }

  public int getCount() {
    int sz = items.size();
    // Clamped at zero: with 5 items and an offset of 2 the count is 3, and positions 0 to 2 read
    // list indexes 2 to 4.
    return sz > offset ? sz - offset : 0;
  }

  public Card getItem(int position) {
    return items.get(offset + position);
  }
}
