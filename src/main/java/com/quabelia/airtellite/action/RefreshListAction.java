package com.quabelia.airtellite.action;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.presenter.Presenter;
import com.quabelia.airtellite.views.ScreenView;

import java.util.List;

/**
 * Refreshes a presenter with a temporary view in front of it. The first result restores the
 * presenter's view, queues NonCarrierDialogAction, and proceeds.
 */
public class RefreshListAction implements Action {

    private final BaseNavigationActivity activity;
    private final Presenter list;

    public RefreshListAction(BaseNavigationActivity activity, Presenter list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public boolean canRun(AirtelLightApplication app) {
        return true;
    }

    @Override
    public void prepare(ActionQueue queue) {
    }

    @Override
    public void execute(ActionQueue queue) {
        if (!activity.isActivityResumed() || list == null) {
            queue.cancelAll();
        } else {
            // The presenter's current view is captured before the wrapper replaces it, so it can
            // be put back later.
            RefreshListener listener = new RefreshListener(list.getView(), queue);
            list.attachView(listener);
            // Hands the wrapper its presenter. This must happen before refresh(), because setItems
            // and showError use it to reattach the original view.
            listener.setPresenter(list);
            list.refresh();
        }
    }

    @Override
    public void finish(ActionQueue queue) {
    }

    private void showFallback(ActionQueue queue) {
        // Enqueued before proceed(), so the dialog is the next action when the queue advances.
        queue.enqueue(new NonCarrierDialogAction(activity));
        queue.proceed();
    }

    // wraps the presenter's view for one refresh, then restores it
    private class RefreshListener implements ScreenView {

        private Presenter list;

        private final ScreenView delegate;
        private final ActionQueue queue;

        /**
         * delegate may be null when the presenter had no view attached.
         */
        private RefreshListener(ScreenView delegate, ActionQueue queue) {
            this.delegate = delegate;
            this.queue = queue;
        }

        @Override
        public void setItems(List<Card> items) {
            // Reattaching first means later updates go straight to the original view. Only the
            // first of setItems or showError reaches this wrapper and calls proceed().
            list.attachView(delegate);
            showFallback(queue);
            if (delegate != null) {
                delegate.setItems(items);
            }
        }

        @Override
        public void showError() {
            // Same order as setItems: restore the view, queue the dialog, then forward the call.
            list.attachView(delegate);
            showFallback(queue);
            if (delegate != null) {
                delegate.showError();
            }
        }

        @Override
        public void setLoading(boolean loading) {
            if (delegate != null) {
                delegate.setLoading(loading);
            }
        }

        @Override
        public boolean isActive() {
            return delegate != null && delegate.isActive();
        }

        @Override
        public void setPresenter(Presenter presenter) {
            this.list = presenter;
        }
    }
    
}
