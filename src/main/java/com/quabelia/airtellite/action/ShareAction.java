/*
 * Opens the system share chooser with a fixed store link as the text and a subject naming the app,
 * then lets the queue continue. It can always run and needs no preparation. If the activity is not
 * resumed, the whole queue is cancelled instead.
 */
package com.quabelia.airtellite.action;

import android.content.Intent;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;

public class ShareAction implements Action {
    private final BaseNavigationActivity activity;
    private String appName;

    public ShareAction(BaseNavigationActivity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    @Override
    public boolean canRun(AirtelLightApplication application) {
        return true;
    }

    @Override
    public void prepare(ActionQueue queue) {

    }

    @Override
    public void execute(ActionQueue queue) {
        // A stopped activity can't start the chooser, so nothing is shown and the remaining queued
        // actions are dropped.
        if (!activity.isActivityResumed()) {
            queue.cancelAll();
        } else {
            String chooserString = "Share " + appName + " via";
            String subjectString = "Check out " + appName;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.quabelia.airtellite");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectString);
            activity.startActivity(Intent.createChooser(sharingIntent, chooserString));

            // proceed is called right after the chooser starts, without waiting for the user's
            // choice.
            queue.proceed();
        }
    }

    @Override
    public void finish(ActionQueue queue) {

    }
}
