/*
 * Displays one screenshot using the landscape layout. The factory inflates screenshot_landscape,
 * and the constructor looks up the image view once. Each bind then loads the card's "url" into
 * that view through the image loader that the payload supplies.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class LandscapeScreenshotCard extends ItemViewHolder {
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.screenshot_landscape, viewGroup, false);
            return new LandscapeScreenshotCard(view, adapter, cardContext, payload);
        }
    };

    public ImageView screenshotView;

    protected LandscapeScreenshotCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
        screenshotView = itemView.findViewById(R.id.screenshot);
    }

    @Override
    public void bind(Card card, StableIdMap.Entry entry) {
        super.bind(card, entry);
        // The payload must implement ImageLoader.ImageLoaderProvider, or the cast throws when the
        // holder is bound. Because holders are reused, a fresh load is issued for the current
        // card's url on every bind.
        ImageUtils.load(
                card.getString("url"),
                screenshotView,
                ((ImageLoader.ImageLoaderProvider) getPayload()).getImageLoader()
        );
    }
}
