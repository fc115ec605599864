/*
 * Full-screen variant of the phone flow. It swaps in full-screen number and code dialogs,
 * suppresses the wait and dual-SIM screens, and adds terms and privacy links to the dialog views
 * it is given. Tapping a link shows a progress dialog while the text is fetched in the background
 * from the /getTerms data endpoint. The text is then shown in an alert with a close button.
 */
package com.quabelia.gamestore.auth.airtel;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quabelia.gamestore.auth.AuthFlowActivity;
import com.quabelia.gamestore.auth.AuthContext;
import com.quabelia.gamestore.auth.AuthServices;
import com.quabelia.gamestore.auth.R;
import com.quabelia.gamestore.auth.dialog.AuthCodeFullscreenDialog;
import com.quabelia.gamestore.auth.dialog.PhoneNumberFullscreenDialog;

public class TermsAuthHandler extends PhoneAuthHandler {

    public TermsAuthHandler(AuthContext session, AuthServices client) {
        super(session, client);
    }

    @Override
    public void onViewCreated(final AuthFlowActivity activity, final PhoneAuthHandler phoneAuthHandler, View parent) {
        // Each link view is optional in the layout, and a missing one is skipped. Both links get
        // the same colour and open showTermsDialog with their own key, "terms" or "privacy", and
        // title.
        TextView textView = parent.findViewById(R.id.termsLink);
        if (textView != null) {
            textView.setText(R.string.terms_link);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(activity.getResources().getColor(R.color.sprint_dialog_text_link));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTermsDialog(activity, "terms", R.string.terms_title);
                }
            });
        }
        textView = parent.findViewById(R.id.privacyPolicyLink);
        if (textView != null) {
            textView.setText(R.string.privacy_policy_link);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(activity.getResources().getColor(R.color.sprint_dialog_text_link));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTermsDialog(activity, "privacy", R.string.privacy_policy_title);
                }
            });
        }
    }

    /**
     * Static, so it needs only the activity. The key selects which text to fetch, and the title
     * resource labels the alert.
     */
    public static void showTermsDialog(final AuthFlowActivity activity, final String key, final int title) {
        final ProgressDialog loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.one_moment));
        loadingDialog.setIndeterminate(true);
        loadingDialog.show();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return requestInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected String requestInBackground(Void... params) {
                // For example, the key "terms" gives "&key=terms&raw=1".
                String stringParams = "&key=" + key + "&raw=1";
                return activity.getApi().getData(activity.getPackageName(), "/getTerms", stringParams);
            }

            protected void handleResult(String result) {
                // The progress dialog is dismissed before anything is checked, so it closes on
                // every result. Nothing more is shown for an empty reply or when activity.closed
                // is set.
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(result) && !activity.closed) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    builder.setView(inflater.inflate(R.layout.sprint_terms_dialog, null));
                    final AlertDialog termsDialog = builder.create();
                    // The alert's views are created when it is shown, so the lookups by id come
                    // after show().
                    termsDialog.show();
                    TextView titleText = termsDialog.findViewById(R.id.alertTitle);
                    titleText.setText(title);
                    final TextView text = termsDialog.findViewById(R.id.message);
                    text.setText(result);
                    Button positiveButton = termsDialog.findViewById(R.id.button3);
                    // The close button dismisses only the terms alert and leaves the sign-in
                    // dialog underneath in place.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            termsDialog.dismiss();
                        }
                    });
                }
            }
        }.execute();
    }

    @Override
    public boolean isFullscreen() {
        // Returning true reports this handler's layout mode as full screen.
        return true;
    }

    @Override
    public void showDualSimError(Bundle args, AuthFlowActivity activity) {

    }

    /**
     * Empty, so the base class's SendingSmsDialog is never shown in this flow.
     */
    @Override
    public void showWaitFragment(Bundle args, AuthFlowActivity activity) {

    }

    @Override
    public void showCodeFragment(Bundle args, AuthFlowActivity activity) {
        activity.showFragment(new AuthCodeFullscreenDialog());
    }

    @Override
    public void showPhoneFragment(Bundle args, AuthFlowActivity activity) {
        activity.showFragment(new PhoneNumberFullscreenDialog());
    }

    public Fragment getContentFragment() {
        return null;
    }
}
