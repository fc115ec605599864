/*
 * Shows a game tile with its name, icon and rating, and links three taps to it. Tapping the card
 * opens the game details page, tapping play hands a play action to the queue, and tapping the
 * rating area opens a rating dialog anchored to that area. Handlers set in the constructor read
 * the card when clicked. The rating handler is rebuilt on each bind because it holds the card and
 * the window bounds measured at that time. The payload must implement the router, action queue
 * owner, activity, image loader and rating submitter provider interfaces.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.action.ActionQueue;
import com.quabelia.airtellite.action.PlayGameAction;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.cards.layout.AnchoredDialogFactory;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.util.RatingSummary;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.airtellite.model.AppEntry;
import com.quabelia.airtellite.model.RatingSubmitter;
import com.quabelia.airtellite.navigation.PageRouter;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.routes.GameDetailsRoute;

import java.util.Locale;

public class GameCard extends ItemViewHolder {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_card, parent, false);
            return new GameCard(view, adapter, context, payload);
        }
    };

    public final TextView nameView;
    public final TextView ratingView;
    public final TextView playView;
    public final ImageView iconView;
    public final ViewGroup ratingContainer;
    public final ImageView ratingContainerBackground;

    protected GameCard(View view, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload) {
        super(view, adapter, context, payload);

        nameView = view.findViewById(R.id.name);
        ratingView = view.findViewById(R.id.rating);
        playView = view.findViewById(R.id.play);
        iconView = view.findViewById(R.id.icon);

        // Sends the card's id, name, html5 url and original price to the details route.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameId = getItem().getString("app_id");
                String gameName = getItem().getString("name");
                String html5Url = getItem().getString("html5url");
                String gamePrice = getItem().getString("original_price");
                ((PageRouter.RouterProvider) getPayload()).createRouter().navigate(
                    "GameDetails",
                    GameDetailsRoute.gameDetailsArgs(gameId, gameName, html5Url, gamePrice));
            }
        });

        // Builds an AppEntry from the same four card fields the details route uses, and hands a
        // PlayGameAction to the payload's queue through runIfIdle.
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameId = getItem().getString("app_id");
                String gameName = getItem().getString("name");
                String html5Url = getItem().getString("html5url");
                String gamePrice = getItem().getString("original_price");

                final ActionQueue queue = ((ActionQueue.ActionQueueOwner)getPayload()).getQueue();
                final AppEntry appEntry = new AppEntry(gameId, gameName, html5Url, gamePrice);
                queue.runIfIdle(new PlayGameAction(((BaseNavigationActivity.ActivityProvider)getPayload()).getActivity(), appEntry));
            }
        });

        ratingContainer = view.findViewById(R.id.rating_container);
        ratingContainerBackground = view.findViewById(R.id.rating_container_background);
    }

    @Override
    public void bind(Card item, StableIdMap.Entry entry) {
        super.bind(item, entry);

        nameView.setText(item.getString("name"));
        ImageUtils.load(item.getString("icon"), iconView,
                ((ImageLoader.ImageLoaderProvider)getPayload()).getImageLoader());

        // optJSONObject yields null when ratings is missing or is not an object. The check below
        // handles both a null summary and a count of zero or less by showing the not-applicable
        // text.
        final RatingSummary summary = RatingSummary.fromJson(item.getJson().optJSONObject("ratings"));

        if (summary == null || summary.getCount() <= 0) {
            ratingView.setText(ratingView.getResources().getString(R.string.not_applicable_ratings));
        } else {
            final double average = summary.getAverage();
            // Prints one decimal in the US locale, so an average of 3.86 shows as 3.9 with a dot
            // on any device language.
            final String stringAverage = String.format(Locale.US, "%.1f", average);
            ratingView.setText(stringAverage);
        }

        final Context context = ratingContainer.getContext();
        // A non-empty rating field tints the background gold with SRC_ATOP. An empty or missing
        // one clears the filter, so a reused holder does not keep an earlier tint.
        if (StringUtils.isNullOrEmpty(item.getString("rating"))) {
            ratingContainerBackground.clearColorFilter();
        } else {
            final int color = ResourcesCompat.getColor(context.getResources(), R.color.gold_tint, context.getTheme());
            ratingContainerBackground.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        RatingSubmitter ratingSubmitter =
                ((RatingSubmitter.RatingSubmitterProvider)getPayload()).getRatingSubmitter();
        // The window's visible frame is measured at bind time and passed to the dialog factory,
        // with the rating container as the anchor.
        Rect visibleBounds = new Rect();
        ratingContainer.getRootView().getWindowVisibleDisplayFrame(visibleBounds);
        AnchoredDialogFactory dialogFactory = new AnchoredDialogFactory(
                visibleBounds,
                ratingContainer);
        // A new controller on every bind ties the click to the card bound now, not to one bound
        // earlier.
        final GameRatingController ratingClickListener =
                new GameRatingController(
                        context,
                        ratingContainerBackground,
                        ratingSubmitter,
                        item,
                        dialogFactory);
        ratingContainer.setOnClickListener(ratingClickListener.createRatingClickListener());
    }


}
