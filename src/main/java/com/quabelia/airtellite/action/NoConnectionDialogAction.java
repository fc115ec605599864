/*
 * Shows the no-connection layout dialog. Its OK button dismisses the dialog and then calls an
 * optional DismissListener, and the dismissal also lets the base class proceed the queue.
 * AuthAction starts this action after clearing the queue when the network is down.
 */
package com.quabelia.airtellite.action;

import android.app.Dialog;
import android.view.View;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;

public class NoConnectionDialogAction extends LayoutDialogAction implements DismissAware {

    private DismissListener dismissListener;

    public NoConnectionDialogAction(BaseNavigationActivity activity) {
        super(activity);
    }

    @Override
    public void configure(final Dialog dialog) {
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The optional listener lets a caller react to the button press in addition to the
                // queue moving on; it is skipped when none was set.
                dialog.dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.no_connection_dialog;
    }

    @Override
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
