/*
 * Lets the user enter or confirm the phone number for PhoneAuthHandler sign-in. When the view is
 * built, the handler's state becomes PHONE_DIALOG_SHOWING_PENDING_INPUT, and the field is filled
 * from the saved number or from the handler's device lookup. Confirm logs the number, stores it,
 * shows a wait fragment and moves the state to REQUESTING_SMS_PERMISSION. Back asks the activity
 * to go back. prefillPhoneNumber fills the field again later while the view exists. Subclasses
 * swap only the layout, through getLayoutId.
 */
package com.quabelia.gamestore.auth.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.R;
import com.quabelia.gamestore.auth.airtel.AuthHandler;
import com.quabelia.gamestore.auth.airtel.PhoneAuthHandler;

/**
 * A simple {@link Fragment} subclass.
 */
public class PhoneNumberDialog extends Fragment {


    public PhoneNumberDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);
        final AuthFlowActivity activity = (AuthFlowActivity) getActivity();
        // Each lookup is guarded, so a missing activity, missing controller or a handler of
        // another type leaves handler null rather than throwing.
        final AuthHandler current = activity == null || activity.getAuthController() == null
                ? null : activity.getAuthController().getCurrentHandler();
        final PhoneAuthHandler handler = current instanceof PhoneAuthHandler ? (PhoneAuthHandler) current : null;

        // In any of those cases the bare layout is returned without listeners, logging, a state
        // change or prefill.
        if (activity == null || activity.getAuthController() == null || !(handler instanceof PhoneAuthHandler))
            return view;

        activity.getAuthController().logEvent("Auth Phone Dialog", "phone", null);

        final EditText phoneNumberField = view.findViewById(R.id.auth_phone_number);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String phone = phoneNumberField.getText().toString();
                // An empty field only shows a toast; nothing is logged, stored or changed.
                if (TextUtils.isEmpty(phone))
                    Toast.makeText(activity, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
                else
                    confirmPhoneNumber(handler, phone, activity);
            }
        });

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back leaves the handler's state untouched and hands control to the activity's
                // goBack with an empty bundle.
                activity.goBack(new Bundle());
            }
        });

        handler.onViewCreated(activity, handler, view);
        // Set after the handler's onViewCreated call has run and before the field is filled.
        handler.state = PhoneAuthHandler.PhoneAuthState.PHONE_DIALOG_SHOWING_PENDING_INPUT;

        showPhoneNumber(phoneNumberField, activity, handler);
        return view;
    }

    public int getLayoutId(){
        return R.layout.auth_enter_phone_dialog;
    }

    /**
     * The state is set before refreshState so the activity's refresh sees
     * REQUESTING_SMS_PERMISSION; the confirmed number is passed with the log event.
     */
    public void confirmPhoneNumber(PhoneAuthHandler handler, String phone, AuthFlowActivity activity){
        activity.getAuthController().logEvent("Auth Phone Dialog Confirmed", "phone", phone);
        handler.setPhoneNumber(phone);
        handler.showWaitFragment(null, activity);
        handler.state = PhoneAuthHandler.PhoneAuthState.REQUESTING_SMS_PERMISSION;
        activity.refreshState();
    }


    /**
     * Does nothing while no view exists. Otherwise the activity and handler are looked up afresh
     * and the handler is cast without a type check.
     */
    public void prefillPhoneNumber(){
        if (getView() != null) {
            final AuthFlowActivity activity = (AuthFlowActivity) getActivity();
            final PhoneAuthHandler handler = (PhoneAuthHandler)activity.getAuthController().getCurrentHandler();
            final EditText phoneNumberField = getView().findViewById(R.id.auth_phone_number);
            showPhoneNumber(phoneNumberField, activity, handler);
        }
    }

    /**
     * A non-empty saved number wins. For example, a saved number fills the field unchanged, while
     * a null or empty one makes the field show the result of handler.getPhoneNumber(activity).
     */
    public void showPhoneNumber(EditText phoneNumber, AuthFlowActivity activity, PhoneAuthHandler handler){
        String saved = handler.phoneNumber;
        if (TextUtils.isEmpty(saved)) {
            phoneNumber.setText(handler.getPhoneNumber(activity), TextView.BufferType.EDITABLE);
        } else {
            phoneNumber.setText(saved, TextView.BufferType.EDITABLE);
        }
    }

}
