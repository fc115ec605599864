/*
 * Checks that TextSplitPresenter, wrapped around another presenter, gives that presenter a view of
 * its own. That view splits each SimpleText card's text at line breaks into one SimpleText row per
 * line and passes the rows to the real view. An inactive real view receives nothing.
 */
package com.quabelia.airtellite.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.views.ScreenView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class TextSplitPresenterTest {

    /** The real view: it records what it is given. */
    private static class Screen implements ScreenView {
        /**
         * Keeps only the last item list it was given, so the test can read what reached the real
         * view.
         */
        boolean active = true;
        List<Card> items;

        @Override public void setPresenter(Presenter presenter) { }
        @Override public void setItems(List<Card> items) { this.items = items; }
        @Override public boolean isActive() { return active; }
        @Override public void showError() { }
        @Override public void setLoading(boolean loading) { }
    }

    /** The wrapped presenter: it hands out the view it was given. */
    private static class Loader implements Presenter {
        /**
         * Holds whatever view was attached, so the test can push items through the view that
         * TextSplitPresenter hands in.
         */
        ScreenView view;

        @Override public void start() { }
        @Override public void refresh() { }
        @Override public void attachView(ScreenView view) { this.view = view; }
        @Override public ScreenView getView() { return view; }
    }

    @Test
    public void eachLineOfEachTextBecomesATextRow() throws Exception {
        Loader loader = new Loader();
        Screen screen = new Screen();
        // After this, loader.view is the splitting view attached by TextSplitPresenter, not screen
        // itself.
        new TextSplitPresenter(loader).attachView(screen);
        // The first text ends with a line break, yet the expected rows have no empty row for it:
        // two cards give three rows, Terms, line one and last.
        loader.view.setItems(Arrays.asList(new Card("SimpleText", new JSONObject("{\"text\":\"Terms\\nline one\\n\"}")),
                new Card("SimpleText", new JSONObject("{\"text\":\"last\"}"))));
        List<String> rows = new ArrayList<>();
        for (Card row : screen.items) {
            assertEquals("SimpleText", row.getType());
            rows.add(row.getString("text"));
        }
        assertEquals(Arrays.asList("Terms", "line one", "last"), rows);

        Screen closed = new Screen();
        closed.active = false;
        new TextSplitPresenter(loader).attachView(closed);
        loader.view.setItems(Arrays.asList(new Card("SimpleText", new JSONObject("{\"text\":\"a\"}"))));
        // An inactive view is never given the items, so its list stays null.
        assertNull(closed.items);
    }
}
