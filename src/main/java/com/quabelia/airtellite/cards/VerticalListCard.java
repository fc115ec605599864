/*
 * A list card whose nested RecyclerView stacks its child cards top to bottom. The static factory
 * inflates the vertical layout and builds the holder. ListCardHolder sets the adapter and calls
 * createLayoutManager from its constructor.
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

public class VerticalListCard extends ListCardHolder {
    /**
     * Inflates the recycler_view_vertical layout, which must contain the list id that
     * ListCardHolder looks up.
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
                    .inflate(R.layout.recycler_view_vertical, viewGroup, false);
            return new VerticalListCard(view, adapter, cardContext, payload);
        }
    };

    protected VerticalListCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context cardContext) {
        // Called during the superclass constructor; false keeps the first child card at the top.
        return new LinearLayoutManager(cardContext, LinearLayoutManager.VERTICAL, false);
    }
}
