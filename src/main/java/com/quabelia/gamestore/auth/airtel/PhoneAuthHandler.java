/*
 * Runs phone-number sign-in as a state machine. startWithActivity dispatches on state. The async
 * steps and user actions set the next state and call activity.refresh(). The user's number, stored
 * as digits only, goes to the verify service off the main thread. A reply that is not yet verified
 * leads to the code dialog. The code, typed in or taken from an SMS, is kept in token and sent
 * with the number to the same service. Errors that the user can correct are kept in pendingError
 * and shown as a toast at the next start. Every other outcome ends through sendProfile or
 * sendError.
 */
package com.quabelia.gamestore.auth.airtel;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.AuthService;
import com.quabelia.gamestore.auth.AuthContext;
import com.quabelia.gamestore.auth.AuthServices;
import com.quabelia.gamestore.auth.dialog.AuthCodeDialog;
import com.quabelia.gamestore.auth.dialog.PhoneNumberDialog;
import com.quabelia.gamestore.auth.dialog.SendingSmsDialog;

public class PhoneAuthHandler extends AuthHandler {

    /**
     * Both requests go to the same named service. The code check is told apart only by its extra
     * auth parameter.
     */
    public static String verifyPhoneService = "mtAuth3";
    public static String verifyTokenService = "mtAuth3";
    /**
     * Shown once as a long toast at the next startWithActivity and then cleared. An empty string
     * means there is nothing to show.
     */
    String pendingError = "";
    public String phoneNumber = "";
    public String token = "";
    public PhoneAuthState state = PhoneAuthState.SHOW_PHONE_NUMBER_DIALOG;

    public String getAuthType() {
        return "AUTH_PHONE";
    }

    public boolean isAvailable() {
        return false;
    }

    public void startWithCallback(Bundle opts, AuthService service) {
    }

    public enum PhoneAuthState {
        SHOW_PHONE_NUMBER_DIALOG,
        PHONE_DIALOG_SHOWING_PENDING_INPUT,
        SHOW_CODE_DIALOG,
        CODE_DIALOG_SHOWING_PENDING_INPUT,
        REQUESTING_SMS_PERMISSION,
        SENDING_PHONE_NUMBER,
        VERIFY_CODE,
        SHOW_DUAL_SIM_ERROR,
        DUAL_SIM_ERROR_SHOWING
    }

    public PhoneAuthHandler(AuthContext session, AuthServices client) {
        super(session, client);
    }

    @Override
    public void startWithActivity(Bundle args, AuthFlowActivity activity) {
        // Shown before dispatch, so a message such as a rejected number appears together with the
        // dialog that is shown again.
        showPendingError(activity);
        // Only five states trigger work. The PENDING_INPUT and dual-SIM states fall through and do
        // nothing, so a dialog that is already showing is not rebuilt.
        switch(state) {
            case SHOW_PHONE_NUMBER_DIALOG:
                showPhoneFragment(args, activity);
                break;
            case REQUESTING_SMS_PERMISSION:
                requestSmsPermission(args, activity);
                break;
            case SENDING_PHONE_NUMBER:
                sendPhoneNumber(activity);
                break;
            case SHOW_CODE_DIALOG:
                showCodeFragment(args, activity);
                break;
            case VERIFY_CODE:
                verifyCode(args, activity);
                break;
        }
    }

    public void showPendingError(Context activity) {
        if (!TextUtils.isEmpty(pendingError)) {
            Toast.makeText(activity, pendingError, Toast.LENGTH_LONG).show();
            pendingError = "";
        }
    }

    public Fragment getContentFragment() {
        return null;
    }

    public Fragment getDialogFragment() {
        return null;
    }

    /**
     * The request runs in doInBackground. The JSON reply is handled in onPostExecute on the main
     * thread, where state changes and refresh calls are made.
     */
    public void sendPhoneNumber(final AuthFlowActivity activity) {
        // call verify service
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return requestInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected String requestInBackground(Void... params) {
                String verifyParams = getPhoneParams();
                return session.getApi().getResponse(activity.authContext.packageName,
                        verifyPhoneService, verifyParams);
            }

            protected void handleResult(String result) {
                try {
                    JSONObject existingPlayerResult = new JSONObject(result);
                    // The error field is checked before verification. A reply carrying both fields
                    // is therefore treated as an error.
                    if (existingPlayerResult.has("error")) {
                        String error = existingPlayerResult.getString("error");
                        // Only this exact service message returns the user to the number dialog.
                        // Any other error ends the sign-in through sendError.
                        if (error.contains("Failed to send message. Please check your phone number.")) {
                            state = PhoneAuthState.SHOW_PHONE_NUMBER_DIALOG;
                            pendingError = "Please enter valid number";
                            activity.refresh();
                        } else {
                            sendError(verifyPhoneService + " returned error:" + error, activity);
                        }
                    } else if (PlayerVerification.isVerified(existingPlayerResult)) {
                        // already verified, so we're done
                        session.logEvent("Auth Player Previously Verified", null, null);
                        // The raw reply string itself is passed on as the profile.
                        sendProfile(result, activity);
                    // need token
                    } else {
                        showCodeDialog(activity);
                    }
                } catch (JSONException e) {
                    // no result?
                    sendError(verifyPhoneService + " did not return object", activity);
                    session.logError(e);
                }
            }
        };
        task.execute();
    }

    public void showCodeDialog(AuthFlowActivity activity) {
        // Skipped while the code dialog is already waiting for input, so a repeated lookup result
        // does not reset it.
        if (state != PhoneAuthState.CODE_DIALOG_SHOWING_PENDING_INPUT) {
            state = PhoneAuthState.SHOW_CODE_DIALOG;
            activity.refresh();
        }
    }

    public String getPhoneParams() {
        // For example, after setPhoneNumber("+1 (555) 010-0000") this returns
        // "&phone=15550100000".
        return "&phone=" + phoneNumber;
    }

    public void verifyCode(Bundle args, final AuthFlowActivity activity) {
        // call verify service
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return requestInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected String requestInBackground(Void... params) {
                String verifyParams = getPhoneParams();
                if (token != null) {
                    // Trimming drops pasted or SMS whitespace. For example, a token " 1234 " adds
                    // "&auth=1234".
                    verifyParams += "&auth=" + token.trim();
                }
                return activity.getAuthContext().getApi().getResponse(activity.authContext.packageName,
                        verifyTokenService, verifyParams);
            }

            protected void handleResult(String result) {
                try {
                    JSONObject existingPlayerResult = new JSONObject(result);
                    // already verified, so we're done
                    if (PlayerVerification.isVerified(existingPlayerResult)) {
                        session.logEvent("Auth Player Token Verified", null, null);
                        sendProfile(result, activity);
                    // need token
                    } else if (existingPlayerResult.has("error")) {
                        String error = existingPlayerResult.getString("error");
                        // A wrong code goes back to the code dialog with a message. Any other
                        // error ends the sign-in and passes the service's text through.
                        if (error.contains("Invalid Token")) {
                            state = PhoneAuthState.SHOW_CODE_DIALOG;
                            pendingError = "Please Enter Correct Token";
                            activity.refresh();
                        } else
                            sendError(error, activity);
                    }
                } catch (JSONException e) {
                    // no result?
                    sendError(verifyTokenService + " failed", activity);
                    session.logError(e);
                }
            }
        };
        task.execute();
    }

    /**
     * Without READ_PHONE_STATE, this requests the permission (request code 1) only when no
     * rationale is due, and returns the stored number for now. The grant arrives later through
     * onPermissionsResult. With the permission, it returns the device's line-1 number without
     * storing it.
     */
    public String getPhoneNumber(AuthFlowActivity activity) {
        String phoneNumber = this.phoneNumber;

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    android.Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }
        } else {
            TelephonyManager tMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tMgr.getLine1Number();
        }

        return phoneNumber;
    }

    public void showCodeFragment(Bundle args, AuthFlowActivity activity) {
        activity.showFragment(new AuthCodeDialog());
    }

    public void showPhoneFragment(Bundle args, AuthFlowActivity activity) {
        activity.showFragment(new PhoneNumberDialog());
    }

    public void showDualSimError(Bundle args, AuthFlowActivity activity) {
    }

    public void showWaitFragment(Bundle args, AuthFlowActivity activity) {
        activity.showFragment(new SendingSmsDialog());
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // The number is stripped before the change hook runs, so the hook only ever sees digits.
        stripNonDigits();
        onPhoneNumberChanged();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void stripNonDigits() {
        // Removes everything but digits. For example, "+44 (20) 7946" becomes "44207946".
        phoneNumber = phoneNumber.replaceAll("[^\\d]", "");
    }

    /**
     * Hook for subclasses. It is empty here.
     */
    public void onPhoneNumberChanged() {
    }

    /**
     * Requests RECEIVE_SMS only when it is missing and no rationale is due. Otherwise it moves
     * straight on to sending the number. After a request, sending resumes from
     * onPermissionsResult.
     */
    public void requestSmsPermission(Bundle args, AuthFlowActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECEIVE_SMS)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    1);
        } else {
            requestSendPhone(activity);
        }
    }

    public void requestSendPhone(AuthFlowActivity activity) {
        state = PhoneAuthState.SENDING_PHONE_NUMBER;
        activity.refresh();
    }

    @Override
    public void onPermissionsResult(AuthFlowActivity activity, boolean authorized, int requestCode, String[] permissions) {
        // Chooses the follow-up by permission name. READ_PHONE_STATE prefills the phone dialog.
        // RECEIVE_SMS during the permission step moves on to sending. Nothing happens when no
        // fragment is current.
        Fragment dialog = activity.getCurrentFragment();
        if (dialog != null) {
            if (Arrays.asList(permissions).contains(android.Manifest.permission.READ_PHONE_STATE) && dialog instanceof PhoneNumberDialog) {
                ((PhoneNumberDialog) dialog).prefillPhoneNumber();
            } else if (Arrays.asList(permissions).contains(android.Manifest.permission.RECEIVE_SMS) && state == PhoneAuthState.REQUESTING_SMS_PERMISSION) {
                requestSendPhone(activity);
            }
        }
    }

    public void onSmsCodeReceived(AuthFlowActivity activity, String code) {
        Fragment dialog = activity.getCurrentFragment();
        // A code that arrives while the code dialog is waiting is typed into it. Otherwise it is
        // kept in token for the next verify. During VERIFY_CODE it is dropped, so the token being
        // sent is not replaced.
        if (state == PhoneAuthState.CODE_DIALOG_SHOWING_PENDING_INPUT && dialog instanceof AuthCodeDialog)
            ((AuthCodeDialog)dialog).fillAuthCode(code);
        else if (state != PhoneAuthState.VERIFY_CODE)
            // hold on to the received token until it is verified
            token = code;
    }

    public boolean onBackPressed() {
        boolean consumed = true;
        // send back to phone
        if (state == PhoneAuthState.SHOW_CODE_DIALOG || state == PhoneAuthState.SENDING_PHONE_NUMBER || state == PhoneAuthState.REQUESTING_SMS_PERMISSION || state == PhoneAuthState.CODE_DIALOG_SHOWING_PENDING_INPUT) {
            state = PhoneAuthState.SHOW_PHONE_NUMBER_DIALOG;
            // back to auth code
        } else if (state == PhoneAuthState.VERIFY_CODE || state == PhoneAuthState.SHOW_DUAL_SIM_ERROR || state == PhoneAuthState.DUAL_SIM_ERROR_SHOWING)
            state = PhoneAuthState.SHOW_CODE_DIALOG;
        else consumed = false;
        return consumed;
    }

    public boolean isFullscreen() {
        return false;
    }
}
