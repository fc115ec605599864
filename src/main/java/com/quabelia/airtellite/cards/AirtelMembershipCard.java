/*
 * Shows a membership card that can be bought: the base class fills the name, description and icon,
 * and this class adds the price and an access button. Tapping the button goes through the
 * payload's action queue. When signed out it queues authentication and then a list refresh; when
 * signed in it queues a dialog action. The payload must implement the activity provider and action
 * queue owner interfaces, and its activity must be a PresenterActivity.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.action.ActionQueue;
import com.quabelia.airtellite.action.AuthAction;
import com.quabelia.airtellite.action.NonCarrierDialogAction;
import com.quabelia.airtellite.action.RefreshListAction;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.activities.PresenterActivity;
import com.quabelia.airtellite.auth.AuthClient;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class AirtelMembershipCard extends MembershipCardBase {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            View view = LayoutInflater.from(context).inflate(R.layout.airtel_membership, parent, false);
            return new AirtelMembershipCard(view, adapter, context, payload);
        }
    };

    protected AirtelMembershipCard(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                   Object payload) {
        super(itemView, adapter, context, payload);
    }

    @Override
    public void bind(Card item, StableIdMap.Entry entry) {
        super.bind(item, entry);

        // Hidden on every bind rather than once, so a reused holder never shows the bottom area.
        bottomContainer.setVisibility(View.GONE);

        priceView.setText(item.getString("display_price"));
        // The listener is replaced on every bind, and it reads the payload only when tapped, so it
        // uses the activity and queue current at that moment.
        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both casts throw ClassCastException if the payload or its activity has another
                // type.
                PresenterActivity presenterActivity = (PresenterActivity) ((BaseNavigationActivity.ActivityProvider)getPayload()).getActivity();
                AuthClient authClient = presenterActivity.getApp().getAuthManager();
                ActionQueue queue = ((ActionQueue.ActionQueueOwner) getPayload()).getQueue();
                // When signed out, authentication and a list refresh go first, and the refresh's
                // first result queues the dialog; only the last call starts the queue.
                if (!authClient.isAuthenticated()) {
                    queue.enqueue(new AuthAction(presenterActivity));
                    queue.enqueueAndStart(new RefreshListAction(presenterActivity, presenterActivity.getPresenter()));
                } else {
                    queue.enqueueAndStart(new NonCarrierDialogAction(presenterActivity));
                }
            }
        });
    }
}
