/*
 * Holds no data: it inflates the five_dp_margin layout, inherits bind from ItemViewHolder, and
 * sets no views or listeners of its own.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;

public class SpacerCard extends ItemViewHolder {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            // Inflated against the parent so its layout params apply, but not attached, because
            // the RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_dp_margin, parent, false);
            return new SpacerCard(view, adapter, context, payload);
        }
    };

    protected SpacerCard(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload) {
        super(itemView, adapter, context, payload);
    }
}
