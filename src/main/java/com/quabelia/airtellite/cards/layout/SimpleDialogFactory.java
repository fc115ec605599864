/*
 * Creates a plain Dialog with its title bar removed; AnchoredDialogFactory builds on it.
 */
package com.quabelia.airtellite.cards.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class SimpleDialogFactory implements DialogFactory {

    @Override
    public Dialog createDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before content is set, so callers add content only
        // after this returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
