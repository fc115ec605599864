/*
 * Shows the failed-to-load layout dialog with one button. Tapping the button dismisses the dialog,
 * which releases the queue through the base class's dismiss listener, and then notifies an
 * optional DismissListener.
 */
package com.quabelia.airtellite.action;

import android.app.Dialog;
import android.view.View;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;

public class FailedToLoadDialogAction extends LayoutDialogAction implements DismissAware {

    private DismissListener dismissListener;

    public FailedToLoadDialogAction(BaseNavigationActivity activity) {
        super(activity);
    }

    @Override
    public void configure(final Dialog dialog) {
        dialog.findViewById(R.id.dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() triggers the base class's dismiss listener, which calls proceed(); the
                // extra listener is skipped when none was set.
                dialog.dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.failed_to_load_dialog;
    }

    @Override
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
