/*
 * Shows an alert that the app is limited for the current user, with a single positive button.
 * execute() first reads the stored profile, and for platform id 58 it cancels the queue without
 * showing anything. The button's label and effect depend on whether
 * activity.findInstalledLootPackage() returns a package: if it does, the button offers to launch
 * that package, and otherwise it opens a website. Dismissing the dialog proceeds the queue.
 */
package com.quabelia.airtellite.action;

import android.content.DialogInterface;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.profile.Profile;

public class NonCarrierDialogAction extends AlertDialogAction {

    public NonCarrierDialogAction(BaseNavigationActivity activity) {
        super(activity);
    }

    public String getTitle() {
        return activity.getString(R.string.sorry);
    }

    @Override
    public void execute(ActionQueue queue) {
        Profile profile = queue.getApplication().getStorage().getProfile();
        if (profile != null && profile.getPlatformId() == 58) {
            queue.cancelAll();
        } else {
            super.execute(queue);
        }
    }

    public String getPositiveText() {
        // The same lookup is repeated in positiveListener; both calls happen while the dialog is
        // being built in execute(), so the label and the click behaviour are chosen from the same
        // check.
        String packageName = activity.findInstalledLootPackage();
        boolean isInstalled = packageName != null;
        return isInstalled ? activity.getString(R.string.launch_full_app) : activity.getString(R.string.get_full_app);
    }

    public DialogInterface.OnClickListener positiveListener(final ActionQueue queue) {
        final String packageName = activity.findInstalledLootPackage();
        boolean isInstalled = packageName != null;

        // The click only enqueues, at the tail, after anything already pending; the button also
        // dismisses the dialog, and dismissListener's proceed() then lets the queue reach the
        // launch or website action.
        return isInstalled ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                queue.enqueue(new LaunchAppAction(activity, packageName));
            }
        } : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                queue.enqueue(new OpenWebsiteAction(activity));
            }
        };
    }

    public DialogInterface.OnDismissListener dismissListener(final ActionQueue queue) {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                queue.proceed();
            }
        };
    }

    public String getMessage() {
        return String.format(activity.getString(R.string.disable_for_nonairtel_toast), activity.getString(R.string.app_name));
    }

    /**
     * Null negative text makes AlertDialogAction skip the negative button, so the null listener
     * below is never requested.
     */
    public String getNegativeText() {
        return null;
    }

    public DialogInterface.OnClickListener negativeListener(ActionQueue queue) {
        return null;
    }

}
