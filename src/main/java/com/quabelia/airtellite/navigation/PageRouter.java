/*
 * Turns a page type string into a RouteEntry and opens its Activity through a Navigator that the
 * host supplies. navigate() first runs createPageState, which looks the type up in the registered
 * map. It then runs showPage, which checks the entry against the current page and its own validity
 * before opening. Each step reports a status string rather than throwing.
 */
package com.quabelia.airtellite.navigation;

import android.os.Bundle;

import com.quabelia.airtellite.routes.RouteEntry;

import java.util.HashMap;

public class PageRouter
{
    public interface Navigator
    {
        void openActivity(Class activityClass, Bundle bundle);
    }

    HashMap<String, Page> pages = new HashMap<String, Page>();

    RouteEntry currentPage;

    Navigator navigator;

    public void registerPages(HashMap<String, Page> newPages)
    {
        // A later registration under a key that already exists replaces the earlier Page.
        pages.putAll(newPages);
    }

    public boolean hasPage(String pageType)
    {
        return pages.containsKey(pageType);
    }

    public Page getPage(String pageType)
    {
        return pages.get(pageType);
    }

    public void setCurrentPage(RouteEntry currentPage)
    {
        this.currentPage = currentPage;
    }

    public void setNavigator(Navigator navigator)
    {
        this.navigator = navigator;
    }

    public String navigate(String pageType, Bundle arguments)
    {
        RouteEntry state = createPageState(pageType, arguments);
        if(state == null)
        {
            return "INVALID PAGE";
        }
        return showPage(state);
    }

    public RouteEntry createPageState(String pageType, Bundle arguments)
    {
        RouteEntry state = null;

        if(hasPage(pageType))
        {
            Page page =  getPage(pageType);
            state = new RouteEntry(page, arguments);
        }

        return state;
    }

    /**
     * navigator must be set before any entry reaches the open branch. The current-page check runs
     * first, so a repeat of the current page reports CURRENT PAGE even when its arguments are
     * invalid. currentPage is not updated here; callers set it with setCurrentPage.
     */
    public String showPage(RouteEntry pageState)
    {
        String resultMessage = "SUCCESS";

        if(pageState.isSameAs(currentPage))
        {
            resultMessage = "CURRENT PAGE";
        }
        else if(!pageState.isValid())
        {
            resultMessage = "INVALID BUNDLE ARGUMENTS";
        }
        else
        {
            navigator.openActivity(pageState.route.getActivityClass(), pageState.extras);
        }

        return resultMessage;
    }

    public interface RouterProvider
    {
        PageRouter createRouter();
    }
}
