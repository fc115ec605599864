/*
 * Base activity that connects each screen to the shared application services, sets up the
 * navigation drawer and sends drawer choices to named pages. onCreate builds the analytics
 * manager, a page router seeded with this screen's name and intent extras, and an API client tied
 * to the app's auth session and cached profile. It then asks storage to reload the profile on the
 * main-thread executor. onPostCreate sets up the toolbar and drawer once the layout exists, and
 * each onResume shows or hides the download entry depending on whether a companion package is
 * installed. Callbacks queued with addResumeCallback run once on the next resume and are then
 * dropped.
 */
package com.quabelia.airtellite.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.AppModules;
import com.quabelia.airtellite.R;
import com.quabelia.airtellite.action.Action;
import com.quabelia.airtellite.action.OpenWebsiteAction;
import com.quabelia.airtellite.analytics.AmplitudeTracker;
import com.quabelia.airtellite.analytics.AnalyticsManager;
import com.quabelia.airtellite.analytics.AppboyTracker;
import com.quabelia.airtellite.analytics.AppsFlyerTracker;
import com.quabelia.airtellite.analytics.NoOpAnalyticsSink;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.auth.AuthClient;
import com.quabelia.airtellite.profile.Profile;
import com.quabelia.airtellite.profile.ProfileLoadListener;
import com.quabelia.airtellite.device.HandlerExecutor;
import com.quabelia.airtellite.device.UiPoster;
import com.quabelia.airtellite.navigation.PageRegistry;
import com.quabelia.airtellite.navigation.PageRouter;
import com.quabelia.airtellite.routes.RouteEntry;
import com.quabelia.airtellite.preferences.SharedPreferenceStore;
import com.quabelia.airtellite.util.Log;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.gamestore.common.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseNavigationActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PageRouter.Navigator {

    /**
     * Set at the end of onCreate and read by findInstalledLootPackage on every resume.
     */
    private PackageManager packageManager;
    ApiClient airtelService;
    UiPoster mainExecutor;
    AuthClient authClient;
    AirtelLightApplication application;
    PageRouter navigator;

    DrawerLayout drawerLayout;
    /**
     * True only between onResume and onPause, and read through isActivityResumed.
     */
    private boolean resumed;
    /**
     * One-shot callbacks. The list is created in onCreate, emptied after each run in
     * runResumeCallbacks, and cleared in onDestroy.
     */
    List<ResumeCallback> resumeCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The manager is built first so initTrackers can run on it right away. It receives the
        // device fingerprint hashed by DeviceUtils.sha1Hex, not the raw value.
        tracker = createTracker();
        tracker.initTrackers(this, DeviceUtils.sha1Hex(DeviceUtils.getDeviceFingerprint(this)));

        // The router records this screen, with its intent extras, as the current page before
        // anything navigates. Registering this activity as Navigator lets the router call back
        // into openActivity.
        navigator = PageRegistry.buildRouter();
        RouteEntry entry = navigator.createPageState(getScreenName(), getIntent().getExtras());
        navigator.setCurrentPage(entry);
        navigator.setNavigator(this);

        // This must come before createAuthService and getApp, because both read this field.
        application = (AirtelLightApplication) getApplication();
        picasso = application.getPicasso();

        airtelService = createAuthService();
        mainExecutor = new HandlerExecutor(new Handler());

        authClient = getApp().getAuthManager();
        airtelService.setAuthSession(authClient);

        // The cached profile is set now so API calls have one at once. The async request below
        // replaces it when loading succeeds; on failure the cached value stays and the failure is
        // only logged.
        airtelService.setProfile(application.getStorage().getProfile());
        application.getStorage().requestProfile(new ProfileLoadListener() {
            @Override
            public void onProfileLoaded(Profile profile) {
                airtelService.setProfile(profile);
            }

            @Override
            public void onLoadFailed() {
                Log.logMessage("ERROR: Player profile not loaded!");
            }
        }, airtelService, mainExecutor, application.getExecutor());

        // Created here, so addResumeCallback can only be used once onCreate has reached this line.
        resumeCallbacks = new LinkedList<>();
		resumed = false;

        // The open event is tracked only while isSessionExpired is false. expireSession is called
        // straight after, ahead of the check made by the next activity.
        if(!application.isSessionExpired()){
            tracker.track(AnalyticsManager.APPSFLYER_KEYS, "open_app_store", null);
            application.expireSession();
        }

        packageManager = this.getPackageManager();
    }

    /**
     * Public and overridable so a subclass can supply a different client. It is called from
     * onCreate after application is assigned.
     */
    public ApiClient createAuthService() {
        return AppModules.createApiClient(this, application.getHttpClient());
    }

    public interface ResumeCallback {
        void onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
	    resumed = true;
        // Queued callbacks run before the download toggle. Each runs exactly once, because the
        // list is cleared after the loop.
        runResumeCallbacks();

        // Offer the full app only when no loot package is installed
        if( (findInstalledLootPackage() != null) )
            setDownloadButtonVisible(false);
        else
            setDownloadButtonVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
	    resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any callbacks that were queued but never reached a resume.
        resumeCallbacks.clear();
    }

    abstract String getTitleText();

    abstract String getScreenName();

	/**
	 * Default layout. When hasDrawer is true, it must contain drawer_layout, nav_view and
	 * download_full_app.
	 */
	public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * onPostCreate runs after onCreate and before onResume, so drawerLayout is set by the time
     * onResume uses it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupNavigationDrawer();
    }

    /**
     * Returns the first installed package in list order, or null if none is installed.
     * getPackageInfo throws NameNotFoundException for a missing package, so continue moves on to
     * the next one, and break stops at the first hit. If both packages are installed, the first
     * string is returned.
     */
    public String findInstalledLootPackage() {
        String[] lootPackages = new String[] {"com.quabelia.gamestore.loot", "com.quabelia.gamestore.loot.wynk"};

        String packageName = null;
        for (String lootPackage : lootPackages) {
            try {
                packageManager.getPackageInfo(lootPackage, 0);
                packageName = lootPackage;
            }
            catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            break;
        }

        return packageName;
    }

    /**
     * The drawer menu entry and the standalone layout always share one visibility flag. The click
     * listener is removed when hiding, so a hidden view holds no action.
     */
    private void setDownloadButtonVisible(boolean value) {
        NavigationView navigationView = drawerLayout.findViewById(R.id.nav_view);
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_download_full_app);

        item.setEnabled(value);
        item.setVisible(value);

        View downloadButtonLayout = findViewById(R.id.download_full_app);
        if( value ) {
            downloadButtonLayout.setVisibility(View.VISIBLE);

            downloadButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchAction(new OpenWebsiteAction(BaseNavigationActivity.this));
                }
            });
        }
        else {
            downloadButtonLayout.setVisibility(View.GONE);
            downloadButtonLayout.setOnClickListener(null);
        }
    }

    private void setupNavigationDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle(getTitleText());
        }

        if (hasDrawer()) {
            drawerLayout = findDrawerLayout();
            // The toggle ties the drawer to the toolbar's navigation button. syncState makes the
            // indicator match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
            int checkedItem = getCheckedMenuId();
            NavigationView navigationView = drawerLayout.findViewById(R.id.nav_view);

            // A null tint list shows menu icons in their own colours instead of a shared tint.
            navigationView.setItemIconTintList(null);

            // The rewards entry is read by position (index 2, the third item), and its action view
            // must contain rewards_points. Reordering the menu changes which item this reads.
            View rewards = navigationView.getMenu().getItem(2).getActionView();
            TextView rewardPts = rewards.findViewById(R.id.rewards_points);

            Profile profile = application.getStorage().getProfile();
            // Set once here from the cached profile, or "0 Pts" if there is none. The profile
            // reload started in onCreate does not refresh this text.
            if(profile != null)
                rewardPts.setText(profile.getPointsValue());
            else
                rewardPts.setText("0 Pts");

            // 0 is the default from getCheckedMenuId and means no item is checked.
            if (checkedItem != 0) {
                navigationView.setCheckedItem(getCheckedMenuId());
            }
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    /**
     * Subclass gate. PresenterActivity finishes instead of building its presenter when this
     * returns false.
     */
    protected boolean canProceed(){
        return true;
    }

    protected void closeDrawer(){
        if(drawerLayout != null){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public int getCheckedMenuId(){
        return 0;
    }

    /**
     * Three trackers, each wrapping the same no-op sink, are handed together to one
     * AnalyticsManager along with a preference store.
     */
    private AnalyticsManager createTracker() {
        NoOpAnalyticsSink noOpAnalyticsSink = new NoOpAnalyticsSink();
        ArrayList sinks = new ArrayList<>();
        AmplitudeTracker amplitudeSink = new AmplitudeTracker(noOpAnalyticsSink);
        AppboyTracker appboySink = new AppboyTracker(noOpAnalyticsSink);
        AppsFlyerTracker appsFlyerSink = new AppsFlyerTracker(noOpAnalyticsSink);
        sinks.add(amplitudeSink);
        sinks.add(appboySink);
        sinks.add(appsFlyerSink);
        SharedPreferenceStore preferenceStore = new SharedPreferenceStore();
        return new AnalyticsManager(getApplicationContext(), this, sinks, preferenceStore);
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        fragmentTransaction.commit();
    }

    public boolean hasDrawer() {
        return true;
    }

    public DrawerLayout findDrawerLayout() {
        return findViewById(R.id.drawer_layout);
    }

    AnalyticsManager tracker;

    Picasso picasso;

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The drawer closes first. Each page item then maps to a router page name with an empty
        // Bundle, while the download item dispatches an action instead. Returning true for every
        // item leaves the tapped item shown as selected.
        int id = item.getItemId();
        closeDrawer();
        if (id == R.id.nav_home) {
            navigator.navigate("Home", new Bundle());
        } else if (id == R.id.nav_my_account) {
            navigator.navigate("Account", new Bundle());
        } else if (id == R.id.nav_rewards) {
            navigator.navigate("Rewards", new Bundle());
        } else if (id == R.id.nav_news_and_alerts) {
            navigator.navigate("NewsAlerts", new Bundle());
        } else if (id == R.id.nav_support) {
            navigator.navigate("Support", new Bundle());
        } else if (id == R.id.nav_download_full_app) {
            dispatchAction(new OpenWebsiteAction(this));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Without a drawer, back behaves normally. With a drawer, an open drawer is closed and the
        // press goes no further; otherwise back proceeds. This lookup uses the fixed drawer_layout
        // id, not findDrawerLayout.
        if (!hasDrawer()) {
            super.onBackPressed();
        } else {
            if (hasDrawer()) {
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void openActivity(Class c, Bundle bundle) {
        Intent intent = new Intent(this, c);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	public boolean isActivityResumed() {
        return resumed;
    }

    public PageRouter getNavigator(){
        return navigator;
    }

    public ApiClient getAuthService(){
        return airtelService;
    }

    public AnalyticsManager getTracker() {
        return tracker;
    }


    public AirtelLightApplication getApp(){
        return application;
    }

    /**
     * Actions go to the application's shared queue, which enqueues and starts them; they do not
     * run on this activity.
     */
    public void dispatchAction(Action action){
        application.getActionQueue().enqueueAndStart(action);
    }

    /**
     * Returns "" when there are no extras, the key is absent, or the value is null or empty, so
     * callers never get null.
     */
    public String getExtraString(String key){

        Bundle b = getIntent().getExtras();
        if (b != null){
            String val = b.getString(key);
            if (!StringUtils.isNullOrEmpty(val)) {
                return val;
            }
        }
        return "";
    }

    public void addResumeCallback(ResumeCallback listener) {
        resumeCallbacks.add(listener);
    }

    /**
     * Each queued callback runs once, in the order it was added, and the list is then emptied.
     */
    private void runResumeCallbacks() {
        for (ResumeCallback listener : resumeCallbacks) {
            listener.onResume();
        }
        resumeCallbacks.clear();
    }

    public interface ActivityProvider{
        BaseNavigationActivity getActivity();
    }


}
