/*
 * Displays one screenshot using the portrait layout. The factory inflates screenshot_portrait and
 * the constructor finds the image view. bind loads the card's "url" into it with the image loader
 * taken from the payload.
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

public class PortraitScreenshotCard extends ItemViewHolder {
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.screenshot_portrait, viewGroup, false);
            return new PortraitScreenshotCard(view, adapter, cardContext, payload);
        }
    };

    public ImageView screenshotView;

    protected PortraitScreenshotCard(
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
        // The cast requires the payload to be an ImageLoader.ImageLoaderProvider. A recycled
        // holder gets a new load for each card it is bound to.
        ImageUtils.load(
                card.getString("url"),
                screenshotView,
                ((ImageLoader.ImageLoaderProvider) getPayload()).getImageLoader()
        );
    }
}
