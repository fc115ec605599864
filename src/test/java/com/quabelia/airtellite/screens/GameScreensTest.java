/*
 * Drives the game screens from the launched home screen. A category card opens the category grid,
 * a game card opens its details, and the details' category and rating circles lead on from there.
 * Each test checks the texts Host reads off the current screen, the classes of the screenshot
 * holders or the latest toast. Two tests rebind a list holder by hand to check that nothing from
 * the earlier card stays on screen. The firstHolder and assertScreenshots helpers read the
 * RecyclerView of the current activity, so they only hold once the screen under test is in front.
 */
package com.quabelia.airtellite.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.CategoryActivity;
import com.quabelia.airtellite.activities.GameDetailsActivity;
import com.quabelia.airtellite.cards.LandscapeScreenshotCard;
import com.quabelia.airtellite.cards.PortraitScreenshotCard;
import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.repository.Card;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreensTest extends HostedTest {

    @Test
    public void categoryCardOpensTheCategoryGrid() {
        Host host = Host.launch();
        host.tap("Puzzle");
        assertTrue(host.current() instanceof CategoryActivity);
        String texts = host.texts();
        // The grid's texts start with the category name, then each game's name, rating and Play
        // button. The Star Racer check shows that games of another category are left out.
        assertTrue(texts, texts.startsWith("  Puzzle\n  Block Drop\n  4.1\n  Play\n  Word Hunt\n"));
        assertFalse(texts, texts.contains("Star Racer"));
    }

    @Test
    public void gameCardOpensDetailsAndItsCategoryCircleTheGrid() {
        Host host = Host.launch();
        host.tap("Star Racer");
        assertTrue(host.current() instanceof GameDetailsActivity);
        // A drawable in the banner view shows that an image was set on it, not only that the view
        // exists.
        assertNotNull(((ImageView) host.current().findViewById(R.id.banner)).getDrawable());
        String texts = host.texts();
        // In the details header, the category name, the average rating and the ratings count come
        // in this order.
        assertTrue(texts, texts.contains("Action\n  4.4\n  130 ratings\n"));
        assertTrue(texts.contains("Race through the asteroid belt"));
        // View more and View less toggle the description. Each tap is checked by the other label
        // appearing.
        host.tap("View more");
        assertTrue(host.texts().contains("View less"));
        host.tap("View less");
        assertTrue(host.texts().contains("View more"));
        // Star Racer's two screenshots both sit in landscape holders, in list order.
        assertScreenshots(host, LandscapeScreenshotCard.class, LandscapeScreenshotCard.class);

        // Tapping the category name opens the grid of that category, here Action, rather than
        // going back.
        host.tap("Action");
        assertTrue(host.current() instanceof CategoryActivity);
        assertTrue(host.texts().startsWith("  Action\n  Star Racer\n"));
    }

    @Test
    public void fewRatingsAndPortraitScreenshots() {
        Host host = Host.launch();
        host.tap("Puzzle");
        host.tap("Word Hunt");
        // Word Hunt's average still shows, but "Not enough ratings" takes the place of its count.
        assertTrue(host.texts().contains("4.4\n  Not enough ratings\n"));
        // The first screenshot is in a portrait holder and the second in a landscape one, so the
        // holder class is chosen for each screenshot, not for the whole game.
        assertScreenshots(host, PortraitScreenshotCard.class, LandscapeScreenshotCard.class);
    }

    /** The holder of the list's first card, as the list would bind it again for another card. */
    private static ItemViewHolder firstHolder(Host host) {
        RecyclerView list = Host.find(host.current().getWindow().getDecorView(), RecyclerView.class);
        // getChildAt(0) is the first attached child. It is the list's first card only while the
        // list is scrolled to its top, as it is right after a screen opens.
        return (ItemViewHolder) list.getChildViewHolder(list.getChildAt(0));
    }

    @Test
    public void aDetailsHolderBoundAgainShowsOnlyTheNewGame() throws Exception {
        Host host = Host.launch();
        host.tap("Sky Fighter");
        // Sky Fighter's card is kept so it can later be bound into the holder that shows Jungle
        // Run.
        Card skyFighter = firstHolder(host).getItem();
        host.back();
        host.tap("Jungle Run");
        ItemViewHolder holder = firstHolder(host);
        // The JSON is copied through toString, so removing screen_shot changes only the copy, not
        // the card the holder already shows.
        JSONObject withoutScreenshots = new JSONObject(holder.getItem().getJson().toString());
        withoutScreenshots.remove("screen_shot");
        // Binding a card without screenshots and then Sky Fighter checks that the later bind
        // undoes the earlier one. The screenshot list must be visible again, and no "Not enough
        // ratings" text may remain.
        holder.bind(new Card("GDPGameCard", withoutScreenshots), null);
        holder.bind(skyFighter, null);
        String texts = host.texts();
        assertTrue(texts, texts.contains("Fly your fighter through twelve missions"));
        assertTrue(texts, texts.contains("View more"));
        assertFalse(texts, texts.contains("Not enough ratings"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.screenshot_list).getVisibility());
    }

    @Test
    public void aPagerBoundAgainShowsOnlyTheNewCardsPages() throws Exception {
        Host host = Host.launch();
        // The home list's first holder holds the featured pager. It is rebound here with a card of
        // one page.
        ItemViewHolder pager = firstHolder(host);
        pager.bind(new Card("ScreenshotViewPagerCard", new JSONObject().put("src", new JSONArray().put(new JSONObject()
                .put("app_id", "301").put("name", "Cricket Pro").put("html5url", "http://localhost/games/301/").put("original_price", "10")))), null);
        host.settle();
        ViewPager pages = pager.itemView.findViewById(R.id.view_pager);
        // A single child shows that the earlier card's pages are gone. HomeScreenTest counts three
        // of them on the home screen.
        assertEquals(1, pages.getChildCount());
        pages.getChildAt(0).performClick();
        host.settle();
        // The page's click uses the new card's game, so the details of Cricket Pro open.
        assertTrue(host.screen(), host.screen().contains("== GameDetailsActivity: Cricket Pro\n"));
    }

    /**
     * Checks the current screen's screenshot list: its child count must equal the number of
     * classes given, and child i must have holder class holders[i]. getChildCount counts only
     * attached children, so a screenshot scrolled out of view would make this fail.
     */
    private static void assertScreenshots(Host host, Class<?>... holders) {
        RecyclerView list = host.current().findViewById(R.id.screenshot_list);
        assertEquals(holders.length, list.getChildCount());
        for (int i = 0; i < holders.length; i++) {
            assertEquals(holders[i], list.getChildViewHolder(list.getChildAt(i)).getClass());
        }
    }

    @Test
    public void ratingFromAGameCardReachesTheServer() {
        Host host = Host.launch();
        host.tap("Sports");
        // On the Sports grid, 4.3 is the rating text of Cricket Pro's card, and tapping it opens
        // the rating dialog for that game.
        host.tap("4.3");
        assertTrue(host.dialog() != null && host.texts().contains("Cricket Pro"));
        host.tap("5");
        assertEquals(host.current().getString(R.string.ratings_will_be_updated_toast), ShadowToast.getTextOfLatestToast());
        host.back();
        host.tap("Cricket Pro");
        // BackendServer stores the stars by app id and client id, and its game() adds every stored
        // rating to the counts. The count on the details therefore includes this rating.
        assertTrue(host.texts(), host.texts().contains("196 ratings"));
    }

    @Test
    public void ratingFromTheDetailsCircle() {
        Host host = Host.launch();
        host.tap("Sports");
        host.tap("Goal Rush");
        // 5.0 is the rating circle on Goal Rush's details.
        host.tap("5.0");
        host.tap("1");
        assertEquals(host.current().getString(R.string.ratings_will_be_updated_toast), ShadowToast.getTextOfLatestToast());
        host.back();
        host.back();
        host.tap("Goal Rush");
        // An average of 5.0 means every earlier rating was 5, and only one such rating gives 3.0
        // after a 1: (5 + 1) / 2 = 3.0. Two ratings are still too few to show a count.
        assertTrue(host.texts(), host.texts().contains("3.0\n  Not enough ratings\n"));
    }
}
