/*
 * Tests routing in two steps. Routes check their argument bundles and decide whether an open page
 * can be reused for new arguments. The router built by the registry refuses the page already
 * shown, an invalid bundle and an unknown page name, and passes only a valid different page to its
 * navigator.
 */
package com.quabelia.airtellite.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quabelia.airtellite.activities.CategoryActivity;
import com.quabelia.airtellite.routes.CategoryRoute;
import com.quabelia.airtellite.routes.GameDetailsRoute;
import com.quabelia.airtellite.routes.PlayGameRoute;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    @Test
    public void routesCheckTheirArgumentsAndReuseByKey() {
        GameDetailsRoute details = new GameDetailsRoute();
        // The two bundles differ only in the last argument, so an empty value there is enough to
        // make the details arguments invalid.
        assertTrue(details.isValidArguments(GameDetailsRoute.gameDetailsArgs("101", "Star Racer", "url", "0")));
        assertFalse(details.isValidArguments(GameDetailsRoute.gameDetailsArgs("101", "Star Racer", "url", "")));
        assertTrue(new PlayGameRoute().isValidArguments(PlayGameRoute.playGameArgs("101", "Star Racer", "url")));
        // In both checks the game ids are compared along with the other fields: the same id with
        // other fields changed gives false, and a different id with other fields equal gives true.
        assertFalse(details.canReuse(GameDetailsRoute.gameDetailsArgs("101", "a", "b", "0"), GameDetailsRoute.gameDetailsArgs("101", "c", "d", "1")));
        assertTrue(details.canReuse(GameDetailsRoute.gameDetailsArgs("101", "a", "b", "0"), GameDetailsRoute.gameDetailsArgs("102", "a", "b", "0")));
    }

    @Test
    public void navigateOpensOnlyAnotherValidPage() {
        final List<Object> opened = new ArrayList<>();
        PageRouter router = PageRegistry.buildRouter();
        // The navigator records the activity class and then the bundle's alias, so one successful
        // navigation adds exactly two entries.
        router.setNavigator((activityClass, bundle) -> {
            opened.add(activityClass);
            opened.add(bundle.getString("alias"));
        });
        // Making the action category the current page is why the first navigate below returns
        // CURRENT PAGE.
        router.setCurrentPage(router.createPageState("Category", CategoryRoute.categoryArgs("action", "Action")));

        assertEquals("CURRENT PAGE", router.navigate("Category", CategoryRoute.categoryArgs("action", "Action")));
        assertEquals("INVALID BUNDLE ARGUMENTS", router.navigate("GameDetails", GameDetailsRoute.gameDetailsArgs("101", "Star Racer", "url", "")));
        assertEquals("INVALID PAGE", router.navigate("Nowhere", new Bundle()));
        // None of the three refused navigations may reach the navigator.
        assertTrue(opened.isEmpty());
        assertEquals("SUCCESS", router.navigate("Category", CategoryRoute.categoryArgs("puzzle", "Puzzle")));
        assertEquals(2, opened.size());
        assertEquals(CategoryActivity.class, opened.get(0));
        assertEquals("puzzle", opened.get(1));
    }
}
