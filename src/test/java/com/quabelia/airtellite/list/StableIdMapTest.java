/*
 * Checks that StableIdMap gives cards with the same JSON keys the same entry id, uses a "#id"
 * value as the key, has no entry for null, and carries an id into a following map only when the
 * card has a key.
 */
package com.quabelia.airtellite.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.quabelia.airtellite.repository.Card;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StableIdMapTest {

    /**
     * Every card here has type Game, so the cases differ only in their JSON.
     */
    private static Card card(String json) throws Exception {
        return new Card("Game", new JSONObject(json));
    }

    @Test
    public void cardsKeepTheirIdsByKey() throws Exception {
        Card game = card("{\"TYPE\":\"Game\",\"id\":\"7\",\"b_id\":2,\"a_id\":1}");
        Card sameKeys = card("{\"a_id\":1,\"b_id\":2,\"id\":\"7\",\"TYPE\":\"Game\"}");
        Card named = card("{\"#id\":\"x\",\"a_id\":1}");
        Card noKey = card("{\"name\":\"n\"}");
        // The null item has no entry but is still counted, so these five items give a count of
        // five.
        StableIdMap first = StableIdMap.create(Arrays.asList(game, sameKeys, named, noKey, null), 0, null);
        assertEquals(first.getEntry(game).id, first.getEntry(sameKeys).id);
        assertEquals("x", first.getEntry(named).key);
        assertNull(first.getEntry(null));
        assertEquals(5, first.getCount());

        Card gameAgain = card("{\"TYPE\":\"Game\",\"id\":\"7\",\"a_id\":1,\"b_id\":2}");
        Card noKeyAgain = card("{\"name\":\"n\"}");
        // With the first map passed as the previous one, the keyed game keeps its id, while the
        // card with no key gets a new id (3 here) instead of its old one.
        StableIdMap next = StableIdMap.create(Arrays.asList(noKeyAgain, gameAgain), 0, first);
        assertEquals(first.getEntry(game).id, next.getEntry(gameAgain).id);
        assertNotEquals(first.getEntry(noKey).id, next.getEntry(noKeyAgain).id);
        assertEquals(3, next.getEntry(noKeyAgain).id);
    }
}
