/*
 * Connects to a companion auth service in another package through a bound service and broadcasts,
 * and forwards results to listeners and the profile store. init must be called first: it sets the
 * package, binds, registers the receiver and creates the listener list. A login-success broadcast
 * notifies listeners, then parses the PROFILE JSON into a Profile, stores it, and evicts the
 * cached account entry so it reloads. startBackgroundAuth waits for the service connection if
 * needed. isAuthenticated trusts a verified cached profile before asking the remote service.
 */
package com.quabelia.airtellite.auth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.jakewharton.disklrucache.DiskLruCache;
import com.quabelia.airtellite.action.AuthCallback;
import com.quabelia.airtellite.profile.Profile;
import com.quabelia.airtellite.profile.ProfileStore;
import com.quabelia.airtellite.repository.query.AccountQuery;
import com.quabelia.airtellite.util.Log;
import com.quabelia.airtellite.util.NameNormalizer;
import com.quabelia.gamestore.auth.AuthRemoteService;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AuthClient {

    AuthRemoteService remoteService;

    String packageName;

    /**
     * Set when startBackgroundAuth is called before binding completes. onServiceConnected clears
     * it and retries once.
     */
    boolean pendingStart = false;

    /**
     * One-shot listeners. Each success or failure broadcast notifies all of them and then clears
     * the list.
     */
    List<AuthCallback> listeners;

    private final ProfileStore profileStore;
    private final DiskLruCache cardCache;

    public AuthClient(ProfileStore profileStore, DiskLruCache cardCache){

        this.profileStore = profileStore;
        this.cardCache = cardCache;
    }

    public void init(Context ctx, String packageName){

        this.packageName = packageName;
        bindAuthService(ctx);
        listeners = new LinkedList<AuthCallback>();
    }

    public void bindAuthService(Context ctx){
        try {
            // setPackage makes the service intent explicit, which bindService requires on current
            // Android. Because registration comes after the bind inside the same try, a throwing
            // bind also skips receiver registration, and the error is only logged.
            Intent serviceIntent = new Intent("com.quabelia.gamestore.auth.AuthService.BIND");
            serviceIntent.setPackage(packageName);
            ctx.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            registerLoginReceiver(ctx);
        } catch (Exception e){
            Log.logError(e);
        }
    }

    public void registerLoginReceiver(Context ctx){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quabelia.gamestore.auth.loginsuccess");
        filter.addAction("com.quabelia.gamestore.auth.loginfail");
        filter.addAction("com.quabelia.gamestore.auth.logout");
        // From API 33 the receiver is registered with an export flag. Older versions use the
        // two-argument form, which has no flag.
        if (Build.VERSION.SDK_INT >= 33) {
            ctx.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(loginReceiver, filter);
        }
    }

    public void addListener(AuthCallback listener){
        listeners.add(listener);
    }

    public void removeListener(AuthCallback listener){
        listeners.remove(listener);
    }

    private void notifyLoginSuccess(Bundle data){
        for(AuthCallback listener: listeners){
            listener.onAuthSuccess(data);
        }
        listeners.clear();
    }

    protected void notifyLoginFailed(Bundle data){
        for(AuthCallback listener: listeners){
            listener.onAuthError(data);
        }
        listeners.clear();
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy used by login, refresh and getPendingAuth.
            remoteService = AuthRemoteService.Stub.asInterface(service);
            if(pendingStart){
                pendingStart=false;
                startBackgroundAuth();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored. On success, listeners are notified before
            // handleLoginSuccess stores the new profile, so a listener reading the store at that
            // moment still sees the old one.
            if(intent.getAction() != null){
                Bundle data = intent.getExtras();
                switch (intent.getAction()){
                    case "com.quabelia.gamestore.auth.loginsuccess":
                        notifyLoginSuccess(data);
                        handleLoginSuccess(data);
                        break;
                    case "com.quabelia.gamestore.auth.loginfail":
                        notifyLoginFailed(data);
                        onLoginFailed(data);
                        break;
                    case "com.quabelia.gamestore.auth.logout":
                        onLogout(data);
                        break;
                }
            }
        }
    };

    /**
     * Any failure, such as a missing or malformed PROFILE string, is caught and logged. If parsing
     * fails, the store and cache are left unchanged.
     */
    public void handleLoginSuccess(Bundle data){

        String profileData = data.getString("PROFILE");
        try {
            JSONObject root = new JSONObject(profileData);

            Profile profile = new Profile(root);

            profileStore.updateProfile(profile);
            // The cache key is the normalized AccountQuery name, so the next account load misses
            // the cache and fetches fresh data.
            cardCache.remove(NameNormalizer.normalize(new AccountQuery()));
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    public void onLogout(Bundle data){

    }

    public void onLoginFailed(Bundle data){

    }

    /**
     * If no service is bound yet, the request is deferred through pendingStart. Otherwise login is
     * called synchronously, and any status other than START_SUCCESSFULL is logged.
     */
    public void startBackgroundAuth() {
        if(remoteService == null)
            pendingStart = true;
        else
            try {

                Bundle inputData = new Bundle();

                Bundle response = remoteService.login("AUTH_AIRTEL", packageName, inputData);
                String status = response.getString("START_STATUS");
                if(!status.equals("START_SUCCESSFULL")){
                    Log.logMessage("Background Auth Failed :" + response.getString("START_STATUS"));
                }
            } catch (Exception e) {
                Log.logError(e);
            }
    }

    /**
     * A verified cached profile returns true with no IPC. Otherwise a synchronous refresh decides;
     * an unbound service, a thrown exception or any other status gives false.
     */
    public boolean isAuthenticated(){
        Profile profile = profileStore.getProfile();
        if(profile!=null && profile.isVerified()){
            return true;
        } else {
            if(remoteService == null)
                return false;
            else
                try {
                    Bundle request = new Bundle();

                    Bundle result = remoteService.refresh(request);

                    if("USER_AUTHENTICATED".equals(result.getString("AUTHENTICATION_STATUS")))
                        return true;
                    else
                        return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return false;
        }
    }

    /**
     * Launches the remote service's pending auth intent with request code 0. If the service is
     * unbound or the call throws, listeners receive a failure with an empty Bundle.
     */
    public void startAuthFlow(Activity ctx){
        try {
            Bundle params = new Bundle();
            PendingIntent pIntent = remoteService.getPendingAuth("AUTH_AIRTEL", params);
            ctx.startIntentSenderForResult(pIntent.getIntentSender(), 0, new Intent(), 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
            notifyLoginFailed(new Bundle());
        }
    }
}
