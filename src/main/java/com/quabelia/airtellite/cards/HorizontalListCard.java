/*
 * A list card whose nested RecyclerView scrolls its child cards sideways. The static factory
 * inflates the horizontal layout and builds the holder. ListCardHolder does the rest and calls
 * createLayoutManager from its own constructor to pick the orientation.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;

public class HorizontalListCard extends ListCardHolder {
    /**
     * Inflates with attachToRoot false because the outer RecyclerView attaches the item view
     * itself.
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
                    .inflate(R.layout.recycler_view_horizontal, viewGroup, false);
            return new HorizontalListCard(view, adapter, cardContext, payload);
        }
    };

    protected HorizontalListCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context cardContext) {
        // Runs during the superclass constructor, so it must not depend on fields of this class.
        // Passing false keeps the normal order, with the first child card at the start edge.
        return new LinearLayoutManager(cardContext, LinearLayoutManager.HORIZONTAL, false);
    }
}
