/*
 * Shared holder for membership cards. It looks up every view of the membership layout once, and
 * its bind fills the name, description and icon from the card. Subclasses use the public fields to
 * hide, tint or label parts of the card in their constructor or bind. Those that override bind
 * call super.bind first, so the base values are set before their changes.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class MembershipCardBase extends ItemViewHolder {
    public final TextView titleView;
    public final TextView descriptionView;
    public final ImageView iconView;
    public final TextView activeTitleView;
    public final View bottomContainer;
    public final ImageView activeIconView;
    public final TextView activeTitleLabel;
    public final View accessButton;
    public final TextView priceView;

    /**
     * Every layout used with this class must contain these ids. findViewById returns null for a
     * missing one, and the first call on that field then throws NullPointerException.
     */
    protected MembershipCardBase(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload) {
        super(itemView, adapter, context, payload);

        activeTitleView = itemView.findViewById(R.id.active_title);
        titleView = itemView.findViewById(R.id.title);
        descriptionView = itemView.findViewById(R.id.description);
        iconView = itemView.findViewById(R.id.icon);
        bottomContainer = itemView.findViewById(R.id.bottom_container);
        activeIconView = itemView.findViewById(R.id.active_icon);
        activeTitleLabel = itemView.findViewById(R.id.active_title);
        accessButton = itemView.findViewById(R.id.get_access_button);
        priceView = itemView.findViewById(R.id.price_string);
    }

    @Override
    public void bind(Card item, StableIdMap.Entry entry) {
        super.bind(item, entry);

        // Both text fields are overwritten on every bind, so a reused holder shows the new card's
        // values.
        titleView.setText(item.getString("name"));
        descriptionView.setText(item.getString("description"));
        // The payload must implement ImageLoaderProvider or the cast throws. An empty icon clears
        // the image, so the view keeps nothing from a previously bound card.
        ImageUtils.load(item.getString("icon"), iconView,
                ((ImageLoader.ImageLoaderProvider)getPayload()).getImageLoader());
    }
}
