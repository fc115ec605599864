/*
 * OpenUrlAction fixed to one games web page; NonCarrierDialogAction uses it when no package is
 * found.
 */
package com.quabelia.airtellite.action;

import com.quabelia.airtellite.activities.BaseNavigationActivity;

public class OpenWebsiteAction extends OpenUrlAction {

    public OpenWebsiteAction(BaseNavigationActivity activity) {
        super(activity, "http://www.carrier.example/games/index.html");
    }

}
