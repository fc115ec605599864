/*
 * Shows a star-rating dialog for a game card and keeps a separate rating icon tinted gold to match
 * the card's rating. The click listener from createRatingClickListener builds a dialog through the
 * factory, fills it with setupDialog, and on dismiss re-reads the card's "rating" to choose the
 * icon's final tint. Inside the dialog, every star shares one RatingStarListener. It writes the
 * tapped position into the card's JSON, repaints the stars and submits the rating with the card's
 * "id" and "version". Stars are painted by position: the first N children of the stars container
 * turn gold and the rest are cleared.
 */
package com.quabelia.airtellite.cards;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.cards.layout.DialogFactory;
import com.quabelia.airtellite.model.RatingSubmitter;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.util.StringUtils;

import org.json.JSONException;

public class GameRatingController {
    private final Card gameData;
    private final RatingSubmitter ratingSubmitter;
    /**
     * Resolved once against the context theme, then applied as an SRC_ATOP color filter to both
     * the icon and the dialog stars.
     */
    private final int goldTintColor;
    private final ImageView ratingIcon;
    private final DialogFactory dialogFactory;

    /**
     * The dialog from the most recent click; a new one replaces it on each click.
     */
    private Dialog ratingDialog;

    public GameRatingController(Context context, ImageView ratingIcon, RatingSubmitter ratingSubmitter, Card gameData, DialogFactory dialogFactory) {
        goldTintColor = ResourcesCompat.getColor(context.getResources(), R.color.gold_tint, context.getTheme());
        this.ratingIcon = ratingIcon;
        this.ratingSubmitter = ratingSubmitter;
        this.gameData = gameData;
        this.dialogFactory = dialogFactory;
    }

    public View.OnClickListener createRatingClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context viewContext = view.getContext();
                Dialog dialog = dialogFactory.createDialog(viewContext);
                ratingDialog = setupDialog(dialog);
                ratingDialog.show();
                // The icon goes gold while the dialog is open, whatever the current rating; the
                // dismiss listener below settles its final state.
                tintRatingIcon();
                ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A null or empty rating string clears the tint. Any other value keeps it
                        // gold, including a non-numeric one.
                        if (StringUtils.isNullOrEmpty(gameData.getString("rating"))) {
                            clearRatingIcon();
                        } else {
                            tintRatingIcon();
                        }
                    }
                });
            }
        };
    }

    /**
     * Inflates the rating layout into the given dialog, lights stars for the stored rating and
     * attaches the tap listeners, then returns the same dialog.
     */
    Dialog setupDialog(Dialog dialog) {
        dialog.setContentView(R.layout.rate_game_card);
        ViewGroup starsContainer = dialog.findViewById(R.id.rate_game_stars_container);
        int ratingStarCount = 0;
        try {
            // A non-numeric or null rating throws NumberFormatException and leaves the count at 0,
            // so no stars are lit.
            ratingStarCount = Integer.valueOf(gameData.getString("rating"));
        } catch (NumberFormatException e) {}
        updateStars(starsContainer, ratingStarCount);
        bindStarClicks(starsContainer, dialog);
        return dialog;
    }

    private void tintRatingIcon() {
        if (ratingIcon != null) {
            tintIcon(ratingIcon);
        }
    }

    private void clearRatingIcon() {
        if (ratingIcon != null) {
            clearIconTint(ratingIcon);
        }
    }

    private void tintIcon(ImageView star) {
        star.setColorFilter(goldTintColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void clearIconTint(ImageView star) {
        star.clearColorFilter();
    }

    /**
     * Example with 5 stars and a count of 3: indices 0 to 2 are tinted and 3 to 4 are cleared. A
     * count of 0 or less clears all of them. Every child is cast to ImageView, so the container
     * must hold only image views.
     */
    private void updateStars(ViewGroup starsContainer, int ratedStarsCount) {
        for (int i = 0, itemCount = starsContainer.getChildCount(); i < itemCount; i++) {
            ImageView star = (ImageView) starsContainer.getChildAt(i);
            if (i < ratedStarsCount) {
                tintIcon(star);
            } else {
                clearIconTint(star);
            }
        }
    }

    private void bindStarClicks(ViewGroup starsContainer, Dialog ratingDialog) {
        // One listener instance serves every star; it works out which star was tapped by comparing
        // identities.
        View.OnClickListener starClickListener = new RatingStarListener(starsContainer);
        for (int i = 0, itemCount = starsContainer.getChildCount(); i < itemCount; i++) {
            starsContainer.getChildAt(i).setOnClickListener(starClickListener);
        }
    }

    private class RatingStarListener implements View.OnClickListener {
        private final ViewGroup stars;

        RatingStarListener(ViewGroup stars) {
            this.stars = stars;
        }

        @Override
        public void onClick(View view) {
            // The rating is the 1-based position of the tapped star.
            int itemCount = stars.getChildCount();
            // If the tapped view is not a direct child, the rating falls back to the full star
            // count.
            int ratedStarsCount = itemCount;
            for (int i = 0; i < itemCount; i++) {
                if (stars.getChildAt(i) == view) {
                    // Tapping the third star matches at i = 2, giving a rating of 3.
                    ratedStarsCount = i + 1;
                    break;
                }
            }
            try {
                // Stored as an int in the card's own JSON, the same key the dismiss listener and
                // setupDialog read. A JSONException is ignored and the submit still happens.
                gameData.getJson().put("rating", ratedStarsCount);
            } catch (JSONException e) {}
            updateStars(stars, ratedStarsCount);
            String gameId = gameData.getString("id");
            String version = gameData.getString("version");
            // Sent after the local update, so the card shows the new rating even before any server
            // result.
            ratingSubmitter.submitRating(ratedStarsCount, gameId, version);
            Context context = view.getContext();
            Toast.makeText(context, context.getResources().getString(R.string.ratings_will_be_updated_toast),
                    Toast.LENGTH_LONG).show();
        }
    }
}
