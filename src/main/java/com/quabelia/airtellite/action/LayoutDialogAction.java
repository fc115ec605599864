/*
 * Base for actions that show a plain Dialog inflated from a layout resource. execute() shows the
 * dialog if the activity is resumed and otherwise cancels the queue. The queue then stays on this
 * action until the dialog is dismissed, and the dismiss listener calls proceed(). Subclasses
 * override getLayoutId() and configure() to pick the layout and wire up its buttons.
 */
package com.quabelia.airtellite.action;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;

public abstract class LayoutDialogAction implements Action {

    protected final BaseNavigationActivity activity;

    public LayoutDialogAction(BaseNavigationActivity activity) {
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
    public void execute(final ActionQueue queue) {
        if (!activity.isActivityResumed()) {
            queue.cancelAll();
        } else {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is not cancelable, the back key and outside taps cannot close it;
            // only a dismiss() call, such as one from a configured button, releases the queue.
            dialog.setCancelable(false);
            dialog.setContentView(getLayoutId());
            // configure() runs after setContentView, so findViewById can reach the views of the
            // layout.
            configure(dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    queue.proceed();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void finish(ActionQueue queue) {
    }

    public void configure(Dialog dialog) {
    }

    /**
     * Without an override, the no-connection layout is shown.
     */
    public int getLayoutId() {
        return R.layout.no_connection_dialog;
    }

}
