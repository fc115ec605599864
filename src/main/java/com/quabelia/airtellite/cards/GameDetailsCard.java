/*
 * Fills the details card for one game: banner, category circle, expandable description, horizontal
 * screenshot strip, rating circle and share button. The constructor looks up the views once and
 * creates a nested adapter for the screenshots. Bind then refills everything from the card's JSON
 * and rebuilds the listeners that depend on the card. Each screenshot entry is tagged as landscape
 * or portrait, the entries are parsed into cards, and the cards are handed to the nested adapter.
 * The payload must implement the image loader, router, rating submitter, action queue owner and
 * activity provider interfaces.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.action.ActionQueue;
import com.quabelia.airtellite.action.ShareAction;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.cards.layout.SimpleDialogFactory;
import com.quabelia.airtellite.list.ItemAdapter;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.util.RatingSummary;
import com.quabelia.airtellite.model.RatingSubmitter;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.repository.CardParser;
import com.quabelia.airtellite.navigation.PageRouter;
import com.quabelia.airtellite.routes.CategoryRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailsCard extends ItemViewHolder {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_details_card, parent, false);
            return new GameDetailsCard(view, adapter, context, payload);
        }
    };

    private ImageView bannerView;
    private TextView categoryTextView;
    private View categoryCircleContainer;
    private ImageView categoryCenterImage;
    private TextView descriptionView;
    private RecyclerView screenshotList;
    private ItemAdapter screenshotAdapter;
    private View ratingsCircleContainer;
    private TextView ratingCircleText;
    private TextView ratingBottomText;
    private View shareCircleContainer;
    private View descriptionContainer;
    private TextView viewMoreButton;
    /**
     * Tracks whether the long description is open. Each bind resets it to closed, and the
     * description container's listener flips it.
     */
    private boolean expanded = false;

    protected GameDetailsCard(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload) {
        super(itemView, adapter, context, payload);

        bannerView = itemView.findViewById(R.id.banner);
        categoryTextView = itemView.findViewById(R.id.category_bottom_text);
        categoryCircleContainer = itemView.findViewById(R.id.category_circle_container);
        categoryCenterImage = itemView.findViewById(R.id.category_circle_center_image);
        descriptionView = itemView.findViewById(R.id.description);
        viewMoreButton = itemView.findViewById(R.id.description_view_more_button);
        descriptionContainer = itemView.findViewById(R.id.description_container);

        // The screenshot strip scrolls horizontally and uses an adapter from ListCardHolder, built
        // from this card's context and payload.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        screenshotAdapter = ListCardHolder.createCardRegistry(context, payload);
        screenshotList = itemView.findViewById(R.id.screenshot_list);
        screenshotList.setAdapter(screenshotAdapter);
        screenshotList.setLayoutManager(linearLayoutManager);

        ratingsCircleContainer = itemView.findViewById(R.id.ratings_circle_container);
        ratingCircleText = itemView.findViewById(R.id.rating_circle_text);
        ratingBottomText = itemView.findViewById(R.id.rating_bottom_text);

        shareCircleContainer = itemView.findViewById(R.id.share_circle_container);
    }

    @Override
    public void bind(Card item, StableIdMap.Entry entry) {
        super.bind(item, entry);

        // The banner goes through ImageUtils, so a null or empty url clears the image.
        ImageUtils.load(item.getString("banner"), bannerView,
                ((ImageLoader.ImageLoaderProvider)getPayload()).getImageLoader());

        // optJSONObject returns null when category_info is missing or is not an object, and the
        // branch below handles that case.
        JSONObject categoryInfo = item.getJson().optJSONObject("category_info");

        // category_info is optional; without it the center image is cleared.
        if (categoryInfo != null) {
            ImageUtils.load(categoryInfo.optString("icon"), categoryCenterImage,
                    ((ImageLoader.ImageLoaderProvider)getPayload()).getImageLoader());
        } else {
            categoryCenterImage.setImageDrawable(null);
        }

        String categoryName = item.getString("category_name");
        categoryTextView.setText(categoryName);

        // The category circle opens the Category route, using the alias and name read from the
        // card when clicked.
        categoryCircleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryId = getItem().getString("category_alias");
                String categoryName = getItem().getString("category_name");
                ((PageRouter.RouterProvider) getPayload()).createRouter().navigate(
                    "Category",
                    CategoryRoute.categoryArgs(categoryId, categoryName)
                );
            }
        });

        final String description = item.getString("description");
        descriptionView.setText(description);

        // Only descriptions over 80 characters get the expand toggle, starting closed. Shorter ones
        // are shown in full, and the view-more button is hidden.
        if (description.length() > 80) {
            expanded = false;
            // The closed height comes from a dimension resource; the int cast truncates it to
            // whole pixels.
            descriptionView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.description_closed_height)));
            viewMoreButton.setText(getContext().getString(R.string.view_more));
            viewMoreButton.setVisibility(View.VISIBLE);
            // The listener switches between wrap-content and the closed height and swaps the
            // button label. Setting expanded to false above keeps the label and the state matched
            // after a rebind.
            descriptionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expanded) {
                        descriptionView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        viewMoreButton.setText(getContext().getString(R.string.view_less));
                    } else {
                        descriptionView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.description_closed_height)));
                        viewMoreButton.setText(getContext().getString(R.string.view_more));
                    }
                    expanded = !expanded;
                }
            });
        } else {
            // Short text is set back to wrap-content here, because a reused holder may still have
            // the closed height from a longer description.
            descriptionView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewMoreButton.setVisibility(View.GONE);
        }


        // Each screenshot needs an integer width and height. getInt throws JSONException when
        // either is missing or not numeric, and the rest of the strip update is then skipped.
        JSONArray screenshotJson = item.getJson().optJSONArray("screen_shot");
        if (screenshotJson != null) {
            this.screenshotList.setVisibility(View.VISIBLE);
            JSONArray screenshotList = new JSONArray();
            try {
                for (int index = 0; index < screenshotJson.length(); index++) {
                    JSONObject screenshotEntry = screenshotJson.getJSONObject(index);
                    // An entry wider than tall, such as 1280 by 720, gets ScreenshotLandscape. A
                    // square or taller one, such as 720 by 720 or 720 by 1280, gets
                    // ScreenshotPortrait. The type is written into the entry object itself, and
                    // that same object is then added to the new array.
                    if (screenshotEntry.getInt("width") > screenshotEntry.getInt("height")) {
                        screenshotEntry.put("type", "ScreenshotLandscape");
                    } else {
                        screenshotEntry.put("type", "ScreenshotPortrait");
                    }
                    screenshotList.put(screenshotEntry);
                }
                List<Card> items = CardParser.parse(screenshotList);
                // CardParser's result is checked for null and replaced by an empty list, so the
                // adapter always gets a data set.
                StableIdMap dataSet = StableIdMap.create(items == null ? new ArrayList<Card>() : items, 0, null);
                screenshotAdapter.setDataSet(dataSet);
            } catch (JSONException e) {
            }
        } else {
            // Without a screen_shot array the strip is hidden; the branch above makes it visible
            // again for reused holders.
            this.screenshotList.setVisibility(View.GONE);
        }

        // The payload must implement RatingSubmitter.RatingSubmitterProvider.
        bindRatings(((RatingSubmitter.RatingSubmitterProvider)getPayload()).getRatingSubmitter(), item);

        // Share hands a ShareAction to the queue through runIfIdle, using the game name read from
        // the card when clicked.
        shareCircleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionQueue queue = ((ActionQueue.ActionQueueOwner)getPayload()).getQueue();
                queue.runIfIdle(new ShareAction(
                    ((BaseNavigationActivity.ActivityProvider)getPayload()).getActivity(),
                    getItem().getString("name")));
            }
        });
    }

    /**
     * Connects the rating circle to a rating controller that has no background view and uses a
     * SimpleDialogFactory. It then writes the average and a count line from the ratings JSON.
     */
    private void bindRatings(RatingSubmitter ratingSubmitter, final Card item) {
        Context context = ratingsCircleContainer.getContext();

        GameRatingController ratingClickListener =
                new GameRatingController(
                        context,
                        null,
                        ratingSubmitter,
                        item,
                        new SimpleDialogFactory());

        ratingsCircleContainer.setOnClickListener(ratingClickListener.createRatingClickListener());

        final RatingSummary summary = RatingSummary.fromJson(
                (JSONObject) item.getRaw("ratings"));

        // With no summary or a zero count, both rating texts are cleared.
        if (summary != null && summary.getCount() > 0) {
            final double average = summary.getAverage();
            // One decimal in the US locale, so an average of 3.86 shows as 3.9.
            final String stringAverage = String.format(Locale.US, "%.1f", average);
            ratingCircleText.setText(stringAverage);

            final int count = summary.getCount();
            // A count of 100 or more fills the ratings template with the number, for example 250.
            // A count from 1 to 99 shows the fixed not-enough-ratings string instead.
            if (count >= 100) {
                final String ratingCountTemplate =
                        context.getString(R.string.num_ratings_template);
                final String formattedCount =
                        String.format(Locale.US,
                                ratingCountTemplate,
                                Integer.toString(count));
                ratingBottomText.setText(formattedCount);
            } else {
                ratingBottomText.setText(R.string.not_enough_ratings);
            }
        } else {
            ratingCircleText.setText("");
            ratingBottomText.setText("");
        }

    }
}
