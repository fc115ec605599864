/*
 * Shows a card's screenshots as swipeable pages with a tab strip, and opens a game details page
 * when a screenshot is tapped. The constructor joins a ViewPager to a ScreenshotPagerAdapter and
 * links a TabLayout to the pager. bind turns each object in the card's "src" array into a
 * ScreenshotItem and replaces the adapter's items. The adapter builds pages on demand, loads each
 * "banner_url" through the payload's image loader, and on a tap navigates to "GameDetails" with
 * fields from the same JSON. The payload must supply both an image loader and a router.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.navigation.PageRouter;
import com.quabelia.airtellite.routes.GameDetailsRoute;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotPagerCard extends ItemViewHolder {
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.screenshot_viewpager_card, viewGroup, false);
            return new ScreenshotPagerCard(view, adapter, cardContext, payload);
        }
    };

    private ViewPager viewPager;
    private ScreenshotPagerAdapter pagerAdapter;

    protected ScreenshotPagerCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
        viewPager = itemView.findViewById(R.id.view_pager);
        pagerAdapter = new ScreenshotPagerAdapter(cardContext);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = itemView.findViewById(R.id.tab_layout);
        // Creates one tab per pager page and keeps the selected tab in step with swiping.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void bind(Card card, StableIdMap.Entry entry) {
        super.bind(card, entry);
        // This card requires a "src" array, since its length is read with no null check.
        JSONArray gamesData = card.getJson().optJSONArray("src");
        ScreenshotItem[] items = new ScreenshotItem[gamesData.length()];

        // If any element is not a JSON object, the exception skips setItems and the pager keeps
        // its previous items.
        try {
            for (int i = 0; i < gamesData.length(); i++) {
                JSONObject screenshotData = gamesData.getJSONObject(i);
                items[i] = new ScreenshotItem(screenshotData);
            }

            pagerAdapter.setItems(items);
        } catch (JSONException skip) {}
    }

    public class ScreenshotPagerAdapter extends PagerAdapter {
        private Context mContext;
        /**
         * Starts empty, so getCount is 0 and no pages exist before the first bind.
         */
        ScreenshotItem[] items;

        public ScreenshotPagerAdapter(Context context) {
            mContext = context;
            items = new ScreenshotItem[0];
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.screenshot_view, collection, false);
            ImageView screenshotView = layout.findViewById(R.id.screenshot);

            ImageUtils.load(
                    items[position].json.optString("banner_url"),
                    screenshotView,
                    ((ImageLoader.ImageLoaderProvider) getPayload()).getImageLoader()
            );

            // The page must be added to the container by this method, and the same view is
            // returned as the page key.
            collection.addView(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appId = items[position].json.optString("app_id");
                    String title = items[position].json.optString("name");
                    String gameUrl = items[position].json.optString("html5url");
                    String price = items[position].json.optString("original_price");
                    ((PageRouter.RouterProvider) getPayload()).createRouter()
                            .navigate("GameDetails", GameDetailsRoute.gameDetailsArgs(appId, title, gameUrl, price));
                }
            });
            return layout;
        }

        /**
         * Notifying makes the pager ask for the count again and, through getItemPosition, rebuild
         * its pages.
         */
        public void setItems(ScreenshotItem[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Every page is made again after setItems, so no page keeps an earlier card's screenshot.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned from instantiateItem is the page view itself, so an identity check
            // is enough.
            return (view == object);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

    /**
     * Holds one screenshot's raw JSON; the pager reads banner_url, app_id, name, html5url and
     * original_price from it.
     */
    public class ScreenshotItem {
        public final JSONObject json;

        public ScreenshotItem(JSONObject json) {
            this.json = json;
        }
    }
}
