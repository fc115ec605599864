/*
 * Shows a section header: one text view holding the card's title field, updated on each bind. The
 * holder has no click handling and does not read the payload itself.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class HeaderCard extends ItemViewHolder {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            // Inflated without attaching, because the RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_card, parent, false);
            return new HeaderCard(view, adapter, context, payload);
        }
    };

    public TextView titleView;

    protected HeaderCard(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload) {
        super(itemView, adapter, context, payload);
        // Looked up once; bind only changes the text.
        titleView = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(Card item, StableIdMap.Entry entry) {
        super.bind(item, entry);
        titleView.setText(item.getString("title"));
    }
}
