/*
 * A plain membership card that reuses the base layout and text binding but hides the access button
 * and price. It leaves the bottom area as the layout sets it.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class MembershipCard extends MembershipCardBase {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.airtel_membership, parent, false);
            return new MembershipCard(view, adapter, context, payload);
        }
    };

    protected MembershipCard(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                   Object payload) {
        super(itemView, adapter, context, payload);
    }

    @Override
    public void bind(Card item, StableIdMap.Entry entry) {
        super.bind(item, entry);

        // These views are hidden in bind, after the base class has set the text and icon. Nothing
        // in this class shows them again, so they stay hidden for the life of this holder.
        accessButton.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
    }
}
