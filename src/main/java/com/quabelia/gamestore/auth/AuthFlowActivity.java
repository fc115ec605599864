/*
 * Drives the sign-in screen. onCreate obtains the AuthContext from a retained AuthFragment, and
 * refreshState asks the current handler to show its step through this activity. Handlers move the
 * flow by calling showFragment, refresh, goBack, onAuthSuccess or onAuthError, and permission
 * answers reach the handler through this activity. The closed flag makes the result single-shot:
 * after the first result, or after destruction, refreshState and finishWith do nothing.
 */
package com.quabelia.gamestore.auth;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quabelia.gamestore.auth.airtel.AuthFragment;

/**
 * The sign-in screen. Its handler walks the flow one step per refreshState, showing each step's
 * fragment here; the first result ends the screen and is broadcast to the app.
 */
public abstract class AuthFlowActivity extends Activity {

    public AuthContext authContext;
    public boolean paused;
    /**
     * Set once a result is sent or the activity is destroyed, and never cleared here.
     */
    public boolean closed;

    public abstract AuthServices getApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getFragmentManager();
        // The retained fragment keeps the handler and its state when the screen is created again.
        AuthFragment state = (AuthFragment) fragmentManager.findFragmentByTag("auth");
        if (state == null) {
            state = new AuthFragment();
            state.init(getIntent(), this);
            // The handler starts only on a fresh creation; a recreated screen keeps the one
            // already running.
            state.startHandler();
            fragmentManager.beginTransaction().add(state, "auth").commit();
        }
        authContext = state.session;
        getApi().onActivityCreate(this);
        // Runs on every creation, including after recreation, so the current step's fragment is
        // shown again.
        refreshState();
    }

    public AuthContext getAuthContext() {
        return authContext;
    }

    public AuthContext getAuthController() {
        return authContext;
    }

    /**
     * Runs the current handler's step for its state.
     */
    public void refreshState() {
        if (!closed) {
            // getExtras may be null when the launching intent carried none; the handler then
            // receives that null.
            authContext.getCurrentHandler().startWithActivity(getIntent().getExtras(), this);
        }
    }

    public void refresh() {
        refreshState();
    }

    public void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a step change land even after state was saved, at the cost
        // of that change being lost if the activity is recreated from saved state.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Steps the flow back one stage; at its first stage sign-in ends with this result as the
     * failure.
     */
    public void goBack(Bundle result) {
        // The handler returns true when it moved to an earlier stage, so the screen is refreshed;
        // false means it had no earlier stage left.
        if (authContext.getCurrentHandler().onBackPressed()) {
            refreshState();
        } else {
            onAuthError(result);
        }
    }

    @Override
    public void onBackPressed() {
        goBack(new Bundle());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts. An empty result array, as when the request is interrupted,
        // counts as a refusal.
        boolean authorized = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        authContext.getCurrentHandler().onPermissionsResult(this, authorized, requestCode, permissions);
    }

    public void onAuthSuccess(Bundle result) {
        finishWith("loginsuccess", result);
    }

    public void onAuthError(Bundle result) {
        finishWith("loginfail", result);
    }

    private void finishWith(String action, Bundle result) {
        if (!closed) {
            // Closed is set before the broadcast, so a second result arriving during sendResult or
            // later is ignored.
            closed = true;
            authContext.sendResult(action, result);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        getApi().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        getApi().onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the flow closed, so handler callbacks arriving after destruction neither refresh
        // nor send a result.
        closed = true;
        getApi().onActivityDestroy(this);
    }
}
