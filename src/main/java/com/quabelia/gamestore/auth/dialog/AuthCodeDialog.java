/*
 * Lets the user enter the verification code for phone sign-in inside AuthFlowActivity, working on
 * the PhoneAuthHandler held by that activity's auth controller. The field starts with the
 * handler's saved token. Confirm stores the code, shows a wait fragment and moves the handler to
 * VERIFY_CODE. Back returns it to SHOW_PHONE_NUMBER_DIALOG. A one-minute timer shows the entered
 * phone number for checking. While the view exists and RECEIVE_SMS is granted, an SmsReceiver is
 * registered; fillAuthCode lets a caller type the code and press confirm. Subclasses change only
 * the layout, through getLayoutId.
 */
package com.quabelia.gamestore.auth.dialog;

import android.Manifest;
import android.app.Fragment;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.R;
import com.quabelia.gamestore.auth.SmsReceiver;
import com.quabelia.gamestore.auth.airtel.PhoneAuthHandler;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class AuthCodeDialog extends Fragment {

    /**
     * Set in onViewCreated only when RECEIVE_SMS is granted and null otherwise; onDestroyView
     * checks it before unregistering.
     */
    SmsReceiver smsReceiver;

    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * 60 × 1000 = 60000 ms, so the reminder toast fires one minute after the view is built.
     */
    long timeoutMillis = 60 * 1000;


    public AuthCodeDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final AuthFlowActivity authActivity = (AuthFlowActivity) getActivity ();
        // The cast is applied without a type check; a null handler passes through the cast and is
        // handled just below.
        final PhoneAuthHandler handler = (PhoneAuthHandler)authActivity.getAuthController().getCurrentHandler();
        final View authCodeDialog = inflater.inflate(getLayoutId(), container, false);
        authActivity.getAuthController().getTracker().trackEvent("Auth Code Dialog", new JSONObject());
        View confirmButton = authCodeDialog.findViewById(R.id.confirm);

        EditText authField = authCodeDialog.findViewById(R.id.auth_code);

        // With no handler the bare layout is returned: no click listeners, no timer and no state
        // change.
        if(handler != null) {
            authField.setText(handler.token, TextView.BufferType.EDITABLE);
        } else {
            return authCodeDialog;
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is looked up again at click time, so the text read is whatever the
                // view holds then.
                EditText authField = authCodeDialog.findViewById(R.id.auth_code);
                String authCode = authField.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    Toast.makeText(authActivity, "Please enter valid auth code", Toast.LENGTH_SHORT).show();
                } else {
                    authActivity.getAuthController().getTracker().trackEvent("Auth Code Dialog Confirmed", new JSONObject());
                    // Confirming with an empty field only shows the toast above; the token, screen
                    // and state stay as they were.
                    handler.setToken(authCode);
                    Bundle sendingSmsBundle = new Bundle();
                    handler.showWaitFragment(sendingSmsBundle, authActivity);
                    // The state is set before refreshState so the activity's refresh sees
                    // VERIFY_CODE.
                    handler.state = PhoneAuthHandler.PhoneAuthState.VERIFY_CODE;
                    authActivity.refreshState();
                }
            }
        });

        authCodeDialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the state changes here; the entered code is left in the handler's token.
                handler.state = PhoneAuthHandler.PhoneAuthState.SHOW_PHONE_NUMBER_DIALOG;
                authActivity.refreshState();
            }
        });

        // If no code has been entered after the timeout, ask the user to double-check the number
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity is fetched when the timer fires, since the fragment may be detached
                // by then, and the toast is skipped while the activity is paused.
                AuthFlowActivity activity = (AuthFlowActivity) getActivity();
                if (activity != null && !activity.paused) {
                    Toast.makeText(
                            activity,
                            "Is this your phone number? \n " + handler.phoneNumber + " \n If not, click Go Back and enter correct number",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        };
        // new Handler() binds to the looper of the thread building the view, so the runnable runs
        // on that thread after the delay.
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);

        handler.onViewCreated(authActivity, handler, authCodeDialog);
            // The pending-input state is set after the handler's onViewCreated call has run.
            handler.state = PhoneAuthHandler.PhoneAuthState.CODE_DIALOG_SHOWING_PENDING_INPUT;


        return authCodeDialog;
    }


    public int getLayoutId(){
        return R.layout.auth_enter_code_dialog;
    }

    /**
     * Does nothing once the view is gone. performClick goes through the confirm listener, so an
     * empty code still shows the toast, and if that listener was never attached the click does
     * nothing.
     */
    public void fillAuthCode(String code) {
        if (getView() != null) {
            EditText authField = getView().findViewById(R.id.auth_code);
            authField.setText(code, TextView.BufferType.EDITABLE);
            getView().findViewById(R.id.confirm).performClick();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
        }
        // Cancels the reminder if it has not fired, so the number toast never appears after this
        // view is destroyed.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final AuthFlowActivity auth = (AuthFlowActivity) getActivity();
        // The framework calls onViewCreated after onCreateView returns; without RECEIVE_SMS no
        // receiver is registered and the code must be typed in.
        int checkSmsReceiverPermission = ContextCompat.checkSelfPermission(auth, Manifest.permission.RECEIVE_SMS);
        if (checkSmsReceiverPermission == PackageManager.PERMISSION_GRANTED) {
            smsReceiver = new SmsReceiver(auth);
            IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            getActivity().registerReceiver(smsReceiver, filter);
        }
    }
}
