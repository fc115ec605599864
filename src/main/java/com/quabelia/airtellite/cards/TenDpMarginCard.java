/*
 * A card with no data of its own. The factory inflates the ten_dp_margin layout, and the class
 * never overrides bind, so every such card looks the same. ListCardHolder registers it under the
 * type "TenDPMargin".
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;

public class TenDpMarginCard extends ItemViewHolder {
    /**
     * Inflates without attaching to the parent; the list attaches the view itself.
     */
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ten_dp_margin, viewGroup, false);
            return new TenDpMarginCard(view, adapter, cardContext, payload);
        }
    };

    protected TenDpMarginCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
    }
}
