/*
 * Shows the airtel_dual_sim_dialog layout and logs an event when it is built. While it is visible
 * the handler's state is DUAL_SIM_ERROR_SHOWING. Pressing OK clears the phone number and token and
 * returns the flow to the phone-number screen.
 */
package com.quabelia.gamestore.auth.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.R;
import com.quabelia.gamestore.auth.airtel.PhoneAuthHandler;

/**
 * A simple {@link Fragment} subclass.
 */
public class SimErrorDialog extends Fragment {


    public SimErrorDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.airtel_dual_sim_dialog, container, false);
        final AuthFlowActivity activity = (AuthFlowActivity) getActivity();
        final PhoneAuthHandler handler = (PhoneAuthHandler)activity.getAuthController().getCurrentHandler();
        // The event is tracked with null properties, unlike the other dialogs, which pass an empty
        // JSONObject.
        activity.getAuthController().getTracker().trackEvent("show_airtel_auth_sim_error_dialog", null);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number and token are both cleared to empty strings, so the phone screen
                // falls back to the handler's device lookup when it prefills.
                handler.setPhoneNumber("");
                handler.state = PhoneAuthHandler.PhoneAuthState.SHOW_PHONE_NUMBER_DIALOG;
                handler.token = "";
                activity.refreshState();
            }
        });

        // The state is set when the view is built, so it holds until OK moves it on.
        handler.state = PhoneAuthHandler.PhoneAuthState.DUAL_SIM_ERROR_SHOWING;

        return view;
    }

}
