/*
 * The same code-entry screen in a full-screen layout, with an extra resend button. The button asks
 * the current PhoneAuthHandler to send the phone number again.
 */
package com.quabelia.gamestore.auth.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.R;
import com.quabelia.gamestore.auth.airtel.PhoneAuthHandler;

public class AuthCodeFullscreenDialog extends AuthCodeDialog {
    @Override
    public int getLayoutId() {
        return R.layout.auth_enter_code_fullscreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the overridden getLayoutId, so the base setup runs against the
        // full-screen views, and resend_code must exist in that layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.resend_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity and handler are read again at click time, not captured when the
                // view was built.
                final AuthFlowActivity activity = (AuthFlowActivity) getActivity();
                final PhoneAuthHandler handler = (PhoneAuthHandler)activity.getAuthController().getCurrentHandler();
                handler.sendPhoneNumber(activity);
            }
        });
        return view;
    }
}
