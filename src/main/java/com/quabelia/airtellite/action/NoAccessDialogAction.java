/*
 * Shows the no-access layout dialog; its OK button dismisses it, after which the base class
 * proceeds the queue.
 */
package com.quabelia.airtellite.action;

import android.app.Dialog;
import android.view.View;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;

public class NoAccessDialogAction extends LayoutDialogAction {

    public NoAccessDialogAction(BaseNavigationActivity activity) {
        super(activity);
    }

    @Override
    public void configure(final Dialog dialog) {
        // This click handler is the only way to close the dialog, since the base class makes it
        // non-cancelable.
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.no_access_dialog;
    }

}
