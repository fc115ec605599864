/*
 * Loads one card query for an attached view and reports results through its loading, items and
 * error calls. start checks connectivity first: when the network-state permission is granted and
 * the device is offline, it queues a no-connection dialog, and otherwise it loads. The dialog
 * field holds at most one queued dialog and is cleared by that dialog's dismiss listener, so
 * repeated starts or failures do not stack dialogs. Rating submission runs the network call on the
 * executor, then reloads on the UI thread through the handler.
 */
package com.quabelia.airtellite.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.quabelia.airtellite.Environment;
import com.quabelia.airtellite.action.Action;
import com.quabelia.airtellite.action.ActionQueue;
import com.quabelia.airtellite.action.DismissAware;
import com.quabelia.airtellite.action.FailedToLoadDialogAction;
import com.quabelia.airtellite.action.NoConnectionDialogAction;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.api.UrlBuilder;
import com.quabelia.airtellite.auth.AuthClient;
import com.quabelia.airtellite.cards.ImageLoader;
import com.quabelia.airtellite.device.UiPoster;
import com.quabelia.airtellite.util.Preconditions;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.airtellite.views.ScreenView;
import com.quabelia.airtellite.model.RatingSubmitter;
import com.quabelia.airtellite.navigation.PageRouter;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.repository.CardLoader;
import com.quabelia.airtellite.repository.CardQuery;
import com.quabelia.airtellite.repository.CardSource;
import com.quabelia.gamestore.common.DeviceUtils;

import okhttp3.HttpUrl;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Presenter for a list of cards. It also acts as the cards' image loader and rating submitter, and
 * it hands them the activity, router and action queue.
 */
public class ListPresenter implements ActionQueue.ActionQueueOwner,
    BaseNavigationActivity.ActivityProvider, ImageLoader, ImageLoader.ImageLoaderProvider, RatingSubmitter,
    RatingSubmitter.RatingSubmitterProvider, PageRouter.RouterProvider, Presenter {

  private final CardLoader itemLoader;
  private final CardQuery request;
  private final ApiClient apiClient;
  private final Picasso picasso;
  private final PageRouter router;
  private final ActionQueue queue;
  private BaseNavigationActivity activity;
  private ScreenView listView;
  /**
   * The dialog currently queued; null means another may be shown.
   */
  private Action dialog;
  private final UiPoster handler;
  private final AuthClient authManager;
  private ExecutorService executor;

  public ListPresenter(CardLoader loader, CardQuery request, ApiClient apiClient,
      Picasso picasso, PageRouter router, UiPoster handler, AuthClient authManager,
      ExecutorService executor, ActionQueue queue, BaseNavigationActivity activity) {
    // Only the loader is checked for null; the other dependencies are stored as given.
    this.itemLoader = Preconditions.checkNotNull(loader);
    this.request = request;
    this.apiClient = apiClient;
    this.picasso = picasso;
    this.router = router;
    this.executor = executor;
    this.handler = handler;
    this.authManager = authManager;
    this.queue = queue;
    this.activity = activity;
  }

  /**
   * Request to load list for the second time.
   * <p/> This request will result in {@link #start()} method call, so all logic based on network connectivity will
   * be applied.
   */
  @Override
  public void refresh() {
    itemLoader.remove(request);
    start();
  }

  /**
   * Request to create list and show it to user.
   */
  @Override
  public void start() {
    if (listView != null) {
      // Without the permission the connectivity check is skipped and loading is attempted anyway.
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED && !DeviceUtils.isNetworkConnected(activity)) {
        if (dialog == null) {
          showNoConnectionDialog();
        }
      } else {
        loadItems();
      }
    }
  }

  private void showNoConnectionDialog() {
    final NoConnectionDialogAction noConnectionDialog = new NoConnectionDialogAction(activity);
    // Enqueued at once only while the activity is resumed; otherwise it is deferred to the next
    // resume callback.
    if (activity.isActivityResumed()) {
      queue.enqueueAndStart(noConnectionDialog);
    } else {
      activity.addResumeCallback(new BaseNavigationActivity.ResumeCallback() {
        @Override
        public void onResume() {
          queue.enqueueAndStart(noConnectionDialog);
        }
      });
    }
    // The field is set even when the dialog is deferred, so further starts before it appears or is
    // dismissed do nothing.
    setDismissListener(noConnectionDialog);
    dialog = noConnectionDialog;
  }

  private void loadItems() {
    // The indicator is turned off only inside the callbacks, and only if the view is still active.
    listView.setLoading(true);
    loadCards(new CardSource.Callback() {
      @Override
      public void onLoaded(List<Card> cards) {
        // Results are dropped unless a view is attached and still reports itself active.
        if (listView != null && listView.isActive()) {
          listView.setLoading(false);
          deliverItems(cards);
        }
      }

      @Override
      public void onFailed() {
        if (listView != null && listView.isActive()) {
          ListPresenter.this.listView.setLoading(false);
          listView.showError();
          // The toast from showError appears on every failure, but the dialog appears only when
          // none is already queued.
          if (dialog == null) {
            FailedToLoadDialogAction failedToLoadDialog = new FailedToLoadDialogAction(activity);
            setDismissListener(failedToLoadDialog);
            dialog = failedToLoadDialog;
            queue.enqueueAndStart(dialog);
          }
        }
      }
    });
  }

  private void setDismissListener(DismissAware dismiss) {
    dismiss.setDismissListener(new DismissAware.DismissListener() {
      @Override
      public void onDismiss() {
        // Clearing the field lets the next offline start or failure show a dialog again.
        dialog = null;
      }
    });
  }

  @Override
  public void attachView(ScreenView view) {
    this.listView = view;
  }

  @Override
  public ScreenView getView() {
    return listView;
  }

  private void loadCards(CardSource.Callback callback) {
    // With a null query nothing is loaded and neither callback runs.
    if (request != null) {
      itemLoader.load(request, callback);
    }
  }

  private void deliverItems(List<Card> data) {
    // An empty result is reported as an error rather than shown as an empty list.
    if (data.isEmpty()) {
      listView.showError();
    } else {
      listView.setItems(data);
    }
  }

  @Override
  public void load(String url, ImageView target) {
    // Without a Picasso instance, image requests are ignored.
    if (picasso != null) {
      apiClient.loadImage(picasso, HttpUrl.parse(url), target);
    }
  }

  @Override
  public ImageLoader getImageLoader() {
    return this;
  }

  @Override
  public PageRouter createRouter() {
    return router;
  }

  @Override
  public RatingSubmitter getRatingSubmitter() {
    return this;
  }

  @Override
  public BaseNavigationActivity getActivity() {
    return activity;
  }

  @Override
  public ActionQueue getQueue() {
    return queue;
  }

  /** Sends the rating in the background, then reloads the cards on the UI thread. */
  @Override
  public void submitRating(int rating, String appId, String version) {
    // A null or empty appId makes this a no-op. A null version is sent as an empty version
    // parameter.
    if (!StringUtils.isNullOrEmpty(appId)) {
      if (version == null) version = "";
      UrlBuilder builder = new UrlBuilder()
          .setHostname(Environment.current.getDataHost())
          .setPath(Environment.current.getSubmitReviewPath())
          .addParam("rating", Integer.toString(rating))
          .addParam("app_id", appId)
          .addParam("version", version);
      // The API client adds its common parameters; a null URL skips the submission entirely.
      final HttpUrl httpRequest = apiClient.applyCommonParams(builder).build();
      if (httpRequest != null) {
        executor.submit(new Runnable() {
          @Override
          public void run() {
            // Runs on the executor thread, and its result is not used.
            apiClient.fetchObject(httpRequest);
            handler.post(new Runnable() {
              @Override
              public void run() {
                // The reload's callbacks are empty, so this does not pass the cards to the view.
                loadCards(new CardSource.Callback() {
                  @Override
                  public void onLoaded(List<Card> cards) {}

                  @Override
                  public void onFailed() {}
                });
              }
            });
          }
        });
      }
    }
  }
}
