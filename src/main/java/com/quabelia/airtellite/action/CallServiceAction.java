/*
 * Navigates the activity to a named route with a Bundle of arguments, then proceeds right away
 * without looking at the navigation result. If the activity is not resumed, it cancels the queue
 * instead.
 */
package com.quabelia.airtellite.action;

import android.os.Bundle;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;

public class CallServiceAction implements Action {

    private final BaseNavigationActivity activity;
    private final String methodName;
    private final Bundle params;

    public CallServiceAction(BaseNavigationActivity activity, String methodName, Bundle params) {
        this.activity = activity;
        this.methodName = methodName;
        // Copies the Bundle at construction, so changes the caller makes to its own Bundle
        // afterwards do not alter what is navigated.
        this.params = new Bundle(params);
    }

    @Override
    public boolean canRun(AirtelLightApplication app) {
        return true;
    }

    @Override
    public void prepare(ActionQueue queue) {
    }

    @Override
    public void execute(ActionQueue queue) {
        if (activity.isActivityResumed()) {
            activity.getNavigator().navigate(methodName, params);
            queue.proceed();
        } else {
            queue.cancelAll();
        }
    }

    @Override
    public void finish(ActionQueue queue) {
    }

}
