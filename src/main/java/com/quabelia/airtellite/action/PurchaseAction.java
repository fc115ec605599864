/*
 * Runs one in-app purchase as a step of an ActionQueue. prepare puts LoadDataAction ahead of it
 * when no profile is loaded. execute checks that the activity is resumed and the network is up,
 * shows a progress dialog, then either succeeds at once from the "purchased" id set in the
 * "game_data" preferences or sends the purchase request on a new thread. The response is posted
 * back through the queue's handler. Every path ends in finish(String, ActionQueue), which the
 * finished flag lets run only once: success calls proceed, while any failure calls cancelAll and
 * may post a follow-up action.
 */
package com.quabelia.airtellite.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.Environment;
import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.api.UrlBuilder;
import com.quabelia.airtellite.model.AppEntry;
import com.quabelia.airtellite.analytics.AnalyticsManager;
import com.quabelia.gamestore.common.DeviceUtils;

import okhttp3.HttpUrl;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class PurchaseAction implements Action {
    private final BaseNavigationActivity activity;
    /**
     * Marked, and its id stored in preferences, once the purchase succeeds.
     */
    private AppEntry product;
    /**
     * Non-null only between showProgressDialog and the first finish; finish dismisses it and
     * clears it.
     */
    private Dialog progressDialog;
    /**
     * Set by the first finish call. Later finish calls, the dialog's dismiss callback and late
     * network responses all return early on it.
     */
    private boolean finished;

    public PurchaseAction(BaseNavigationActivity activity, AppEntry product) {
        this.activity = activity;
        this.product = product;
        finished = false;
    }

    @Override
    public boolean canRun(AirtelLightApplication application) {
        return application.getStorage().getProfile() != null;
    }

    @Override
    public void prepare(final ActionQueue queue) {
        // With no profile, LoadDataAction goes to the front of the queue so it runs before this
        // purchase.
        if (queue.getApplication().getStorage().getProfile() == null) {
            queue.enqueueFirst(
                    new LoadDataAction(activity));
        }
    }

    @Override
    public void execute(ActionQueue queue) {
        // A stopped activity can't host the progress dialog, so the purchase ends as failed, which
        // also cancels the queue.
        if (!activity.isActivityResumed()) {
            finish(queue, "FAILED_LAUNCHING_ACTIVITY_STOPPED");
            return;
        }

        if (!DeviceUtils.isNetworkConnected(activity)) {
            finish(queue, "FAILED_NO_CONNECTION");
            return;
        }

        showProgressDialog(queue);
        startPurchase(queue);
    }

    private void showProgressDialog(final ActionQueue queue) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        dialogBuilder.setView(R.layout.progress_wheel);
        dialogBuilder.setTitle(R.string.purchase_indicator_title);
        // A back press cancels and dismisses the dialog, which ends the purchase as
        // user-dismissed. When finish itself dismisses the dialog, this callback finds finished
        // already set and does nothing.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PurchaseAction.this.finish(queue, "FAILED_USER_DISMISSED");
            }
        });
        progressDialog = dialogBuilder.create();
        progressDialog.show();
        // Only outside touches are blocked; the dialog can still be cancelled, for example with
        // back.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void startPurchase(final ActionQueue queue) {
        final AirtelLightApplication application = queue.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(
                "game_data", Activity.MODE_PRIVATE);
        // Ids of products bought earlier; an empty set when nothing was ever stored.
        Set<String> set = preferences.getStringSet("purchased", new HashSet<String>());
        // A cached success needs both a stored id and a profile that allows cached purchases;
        // otherwise the server is asked again.
        if (set.contains(product.getId()) && application.getStorage().getProfile().allowsCachedPurchases()) {
            completeWithSuccess(queue);
            product.mark();
            return;
        }

        ApiClient apiClient = activity.getAuthService();

        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder
                .setHostname(Environment.current.getExecHost())
                .setPath(Environment.current.getPurchasePath());
        urlBuilder.addParam("step", "1");
        urlBuilder.addParam("inapp", "1");
        urlBuilder.addParam("vitem_app", product.getId());
        // Only when getAmount() is not equal to a zero BigDecimal is the extra bai parameter sent.
        if (!product.getAmount().equals(new BigDecimal(0))) {
            urlBuilder.addParam("bai", "7");
        }
        // A fresh random token is sent with each request.
        urlBuilder.addParam("token", UUID.randomUUID().toString());

        // applyCommonParams adds the client's shared query parameters before the URL is built.
        HttpUrl request = apiClient.applyCommonParams(urlBuilder).build();
        PurchaseFetchTask fetchTask = new PurchaseFetchTask(apiClient, request, new ResultCallback() {
            @Override
            public void onResult(JSONObject response) {
                PurchaseAction.this.handlePurchaseResponse(queue, response);
            }
        });
        // The fetch blocks, so it runs on its own thread. Its callback arrives on that thread, and
        // handlePurchaseResponse re-posts the result to the queue's handler.
        new Thread(fetchTask).start();
    }

    /**
     * Argument-order adapter used for the failures raised inside this class.
     */
    private void finish(ActionQueue queue, String reason) {
        finish(reason, queue);
    }

    private void completeWithSuccess(ActionQueue queue) {
        finish("SUCCESS", queue);
    }

    /**
     * Single exit point. For example, with FAILED_NO_CONNECTION, cancelAll clears the queue, the
     * no-connection dialog action is posted, finished is set, and the progress dialog, if any, is
     * dismissed.
     */
    void finish(String reason, ActionQueue queue) {
        if (finished)
            return;

        if (reason.equals("SUCCESS")) {
            queue.proceed();
        } else {
            // Any non-success reason drops the remaining queued actions before a follow-up action
            // is posted.
            queue.cancelAll();

            switch (reason) {
                case "FAILED_PURCHASE_FLOW_ERROR":
                    showAccountScreen(queue);
                    break;
                case "FAILED_NO_CONNECTION":
                    showNoConnectionDialog(queue);
                    break;
                // These reasons end without a follow-up, and so does any reason not listed here.
                case "FAILED_LAUNCHING_ACTIVITY_STOPPED":
                case "FAILED_USER_DISMISSED":
                case "FAILED_UNKNOWN_REASON":
                    break;
                default:
            }
        }

        // Set before dismissing, so that the dismiss listener's call back into finish returns at
        // once.
        finished = true;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void finish(ActionQueue queue) {

    }

    private void handlePurchaseResponse(final ActionQueue queue, final JSONObject response) {
        // Posted so that the preference write, tracking and finish run on the handler's thread
        // rather than on the fetch thread.
        queue.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The user may have dismissed the dialog while the request was in flight; a
                // response arriving after that is ignored.
                if (finished)
                    return;
                // A null response, or any step and status other than the success combination,
                // counts as a purchase flow error.
                String result = "FAILED_PURCHASE_FLOW_ERROR";
                if (response != null) {
                    int step = response.optInt("next_step");
                    int status = response.optInt("status");
                    // optInt gives 0 for missing keys. So {"status":1} alone is a success, while
                    // {"next_step":2,"status":1} or a missing status is not.
                    if (step <= 0 && status == 1) {
                        SharedPreferences preferences = queue.getApplication().getSharedPreferences(
                                "game_data", Activity.MODE_PRIVATE);
                        Set<String> set = preferences.getStringSet("purchased", new HashSet<String>());
                        // The set returned by getStringSet must not be modified, so a copy gets
                        // the new id and is written back.
                        HashSet<String> newSet = new HashSet<>(set);
                        newSet.add(product.getId());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putStringSet("purchased", newSet);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so a later cached-purchase check in this process already sees the
                        // id.
                        editor.apply();
                        product.mark();
                        result = "SUCCESS";

                        PurchaseAction.this.activity.getTracker().track(AnalyticsManager.APPSFLYER_KEYS, "game_purchase", null);
                    }
                }
                PurchaseAction.this.finish(result, queue);
            }
        });
    }

    private void showNoConnectionDialog(final ActionQueue queue) {
        // Posted, and rechecked for a resumed activity, because it runs after cancelAll has
        // cleared the queue and the activity may have stopped in the meantime.
        queue.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isActivityResumed()) {
                    queue.enqueueAndStart(new NoConnectionDialogAction(activity));
                }
            }
        });
    }

    private void showAccountScreen(final ActionQueue queue) {
        queue.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The no-access dialog is queued first; then the Account service call is queued
                // and the queue is started.
                if (activity.isActivityResumed()) {
                    queue.enqueue(new NoAccessDialogAction(activity));
                    CallServiceAction action = new CallServiceAction(activity, "Account", new Bundle());
                    queue.enqueueAndStart(action);
                }
            }
        });
    }

    /**
     * Receives fetchObject's result on the fetch thread; handlePurchaseResponse treats null as a
     * failure.
     */
    private interface ResultCallback {
        void onResult(JSONObject response);
    }

    /**
     * Runs one blocking fetch and hands its result to the callback on the same thread.
     */
    private static class PurchaseFetchTask implements Runnable {
        private final ApiClient apiClient;
        private final HttpUrl request;
        private final ResultCallback callback;

        public PurchaseFetchTask(final ApiClient apiClient, HttpUrl request, ResultCallback callback) {
            this.apiClient = apiClient;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject response = apiClient.fetchObject(request);
            callback.onResult(response);
        }
    }
}
