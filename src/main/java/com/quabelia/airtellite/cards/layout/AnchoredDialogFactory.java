/*
 * Builds an untitled dialog through SimpleDialogFactory, then repositions its window so it opens
 * at the anchor view's screen position. The window is not dimmed behind and has an opaque white
 * background. The anchor rectangle's top edge is subtracted from the vertical offset.
 */
package com.quabelia.airtellite.cards.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AnchoredDialogFactory implements DialogFactory {

    private final Rect anchorRect;
    private final View anchorView;

    public AnchoredDialogFactory(Rect anchorRect, View anchorView) {
        this.anchorRect = anchorRect;
        this.anchorView = anchorView;
    }

    @Override
    public Dialog createDialog(Context context) {
        // If the window is null, the dialog is returned without any repositioning.
        final Dialog dialog = (new SimpleDialogFactory()).createDialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            // Without clearing this flag, the activity behind the dialog would be darkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            // With top-left gravity, the x and y set below are offsets from the left and top edges
            // of the window area.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            int top = anchorRect.top;
            int[] coordinates = new int[2];
            anchorView.getLocationOnScreen(coordinates);
            // place the dialog directly below the anchor view
            params.x = coordinates[0];
            // Example: an anchor on screen at y 300 with anchorRect.top 50 and height 40 gives y =
            // 250 + 40 = 290.
            params.y = coordinates[1] - top;
            params.y += anchorView.getHeight();
            window.setAttributes(params);
        }
        return dialog;
    }
}
