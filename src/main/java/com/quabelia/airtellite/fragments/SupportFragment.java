/*
 * Support screen with four tappable rows. Help and contact open web pages through the navigator's
 * "WebView" route, while privacy policy and terms of service go to their own named routes with
 * empty arguments. onCreateView registers the fragment as click listener for each row, and onClick
 * dispatches on the clicked view id. Navigation casts the host activity to BaseNavigationActivity,
 * so the fragment must be attached to one.
 */
package com.quabelia.airtellite.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.routes.WebViewRoute;

public class SupportFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_fragment, container, false);
        // Every id here must exist in support_fragment, or findViewById returns null and
        // setOnClickListener throws. An id also needs a case in onClick to have any effect.
        int[] itemIds = { R.id.help, R.id.contact_us, R.id.privacy_policy, R.id.terms_conditions };
        for (int itemId : itemIds) {
            view.findViewById(itemId).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids with no matching case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.help:
                openWebPage("http://support.example/support/home", getContext().getString(R.string.help_header));
                break;

            case R.id.contact_us:
                openWebPage("http://support.example/gameshelp", getContext().getString(R.string.contact_us_header));
                break;

            case R.id.privacy_policy:
                openPrivacyPolicy();
                break;

            case R.id.terms_conditions:
                openTermsOfService();
                break;
        }
    }

    private void openWebPage(String url, String title) {
        BaseNavigationActivity activity = (BaseNavigationActivity) this.getActivity();
        // WebViewRoute.webViewArgs packs the title and URL into the Bundle passed to the route.
        activity.getNavigator().navigate("WebView", WebViewRoute.webViewArgs(title, url));
    }

    private void openTermsOfService() {
        BaseNavigationActivity activity = (BaseNavigationActivity) this.getActivity();
        activity.getNavigator().navigate("TermsOfService", new Bundle());
    }

    private void openPrivacyPolicy() {
        BaseNavigationActivity activity = (BaseNavigationActivity) this.getActivity();
        activity.getNavigator().navigate("PrivacyPolicy", new Bundle());
    }
}
