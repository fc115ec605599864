/*
 * Builds a PageRouter loaded with every known destination, keyed by the type strings that
 * navigate() is called with. The map is built on the first call and kept in a static field. Later
 * calls reuse the same Page instances, and only the router is new.
 */
package com.quabelia.airtellite.navigation;

import com.quabelia.airtellite.routes.AccountRoute;
import com.quabelia.airtellite.routes.CategoryRoute;
import com.quabelia.airtellite.routes.GameDetailsRoute;
import com.quabelia.airtellite.routes.GenericListRoute;
import com.quabelia.airtellite.routes.HomeRoute;
import com.quabelia.airtellite.routes.NewsAlertsRoute;
import com.quabelia.airtellite.routes.PlayGameRoute;
import com.quabelia.airtellite.routes.PrivacyPolicyRoute;
import com.quabelia.airtellite.routes.RewardsRoute;
import com.quabelia.airtellite.routes.SupportRoute;
import com.quabelia.airtellite.routes.TermsOfServiceRoute;
import com.quabelia.airtellite.routes.WebViewRoute;

import java.util.HashMap;

public class PageRegistry
{
    private static HashMap<String, Page> pages;

    public static PageRouter buildRouter()
    {
        PageRouter router = new PageRouter();

        if (pages == null)
        {
            pages = new HashMap<>();

            pages.put("Category", new CategoryRoute());
            pages.put("GameDetails", new GameDetailsRoute());
            pages.put("Home", new HomeRoute());
            pages.put("NewsAlerts", new NewsAlertsRoute());
            pages.put("Rewards", new RewardsRoute());
            pages.put("Support", new SupportRoute());
            pages.put("Account", new AccountRoute());
            pages.put("TermsOfService", new TermsOfServiceRoute());
            pages.put("PrivacyPolicy", new PrivacyPolicyRoute());
            pages.put("PlayGame", new PlayGameRoute());
            pages.put("GenericList", new GenericListRoute());
            pages.put("WebView", new WebViewRoute());
        }

        // The router copies the entries into its own map, so pages it registers later do not
        // change this shared map.
        router.registerPages(pages);

        return router;
    }
}
