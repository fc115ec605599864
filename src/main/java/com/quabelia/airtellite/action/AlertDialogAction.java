/*
 * Base for actions that show a platform AlertDialog whose title, message, buttons and listeners
 * come from the subclass. execute() cancels the whole queue if the activity is not resumed.
 * Otherwise it shows the dialog and returns without calling proceed(), so the queue stays on this
 * action until a subclass listener calls proceed() or cancelAll().
 */
package com.quabelia.airtellite.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.util.StringUtils;

public abstract class AlertDialogAction implements Action {

    protected final BaseNavigationActivity activity;

    public AlertDialogAction(BaseNavigationActivity activity) {
        this.activity = activity;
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
        if (!activity.isActivityResumed()) {
            queue.cancelAll();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getTitle());
            builder.setMessage(getMessage());
            // A button is added only when its text is non-null and non-empty, so a subclass that
            // returns null text gets no such button and its listener is never asked for.
            if (!StringUtils.isNullOrEmpty(getNegativeText())) {
                builder.setNegativeButton(getNegativeText(), negativeListener(queue));
            }
            if (!StringUtils.isNullOrEmpty(getPositiveText())) {
                builder.setPositiveButton(getPositiveText(), positiveListener(queue));
            }
            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dismiss listener is the natural place to release the queue, since an AlertDialog
            // is dismissed after any button click as well as when it is cancelled.
            dialog.setOnDismissListener(dismissListener(queue));
            dialog.show();
        }
    }

    @Override
    public void finish(ActionQueue queue) {
    }


    public abstract String getTitle();

    public abstract String getMessage();

    public abstract String getPositiveText();

    public abstract DialogInterface.OnClickListener positiveListener(ActionQueue queue);

    public abstract String getNegativeText();

    public abstract DialogInterface.OnClickListener negativeListener(ActionQueue queue);

    public abstract DialogInterface.OnDismissListener dismissListener(ActionQueue queue);

}
