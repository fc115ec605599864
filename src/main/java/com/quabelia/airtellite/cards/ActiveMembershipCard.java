/*
 * Builds a membership card in its active state, reusing the membership layout and the field
 * lookups from MembershipCardBase. Every change is made once in the constructor, and the base bind
 * touches only the name, description and icon. So each later bind keeps the active tint and label,
 * and keeps the bottom area, access button and price hidden.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;

public class ActiveMembershipCard extends MembershipCardBase {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            // Inflates against the parent without attaching, because the RecyclerView attaches
            // item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.airtel_membership, parent, false);
            return new ActiveMembershipCard(view, adapter, context, payload);
        }
    };

    protected ActiveMembershipCard(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                   Object payload) {
        super(itemView, adapter, context, payload);

        activeIconView.setColorFilter(ContextCompat.getColor(context, R.color.active_button_active));
        activeTitleLabel.setText(getContext().getString(R.string.active));
        bottomContainer.setVisibility(View.GONE);

        accessButton.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
    }
}
