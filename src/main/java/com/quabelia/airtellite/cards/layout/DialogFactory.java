/*
 * Creates a Dialog for a Context; implementations differ in how they set up its window.
 */
package com.quabelia.airtellite.cards.layout;

import android.app.Dialog;
import android.content.Context;

public interface DialogFactory {

    Dialog createDialog(Context context);
}
