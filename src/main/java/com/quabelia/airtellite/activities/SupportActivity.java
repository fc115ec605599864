/*
 * Support screen that places a SupportFragment in contentFrame, marks the support navigation
 * entry, and takes its title from the support header string.
 */
package com.quabelia.airtellite.activities;

import android.os.Bundle;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.fragments.SupportFragment;

public class SupportActivity extends BaseNavigationActivity {
    @Override
    String getScreenName() {
        return "Support";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the list screens, this creates a new fragment on every onCreate, including after
        // recreation, without first looking for an existing one.
        SupportFragment fragment = new SupportFragment();
        replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
    }

    @Override
    public int getCheckedMenuId() {
        return R.id.nav_support;
    }

    @Override
    String getTitleText() {
        return getApplicationContext().getString(R.string.support_header);
    }
}
