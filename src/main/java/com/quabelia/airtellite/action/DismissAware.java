/*
 * Lets a dialog action report a button dismissal to its creator.
 */
package com.quabelia.airtellite.action;

public interface DismissAware {

    void setDismissListener(DismissListener listener);

    interface DismissListener {
        void onDismiss();
    }

}
