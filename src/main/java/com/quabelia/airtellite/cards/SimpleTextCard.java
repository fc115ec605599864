/*
 * Shows one line of text from the card's "text" key, using the platform's simple_list_item_1
 * layout. That layout's root is itself a TextView, so the constructor casts the item view directly
 * instead of searching for a child view.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class SimpleTextCard extends ItemViewHolder {
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            return new SimpleTextCard(view, adapter, cardContext, payload);
        }
    };

    private TextView textView;

    SimpleTextCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
        // The cast only holds while the inflated layout's root is a TextView.
        textView = (TextView) itemView;
    }


    @Override
    public void bind(Card card, StableIdMap.Entry entry) {
        // The text is replaced on every bind, so a recycled holder shows only the current card's
        // text.
        textView.setText(card.getString("text"));
    }
}
