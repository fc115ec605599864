/*
 * Renders a category tile with a name and an icon, and opens that category's page when tapped. The
 * constructor sets up the click once. Its listener reads the card through getItem when clicked
 * instead of holding one, so it follows whatever card the holder is bound to. The payload supplies
 * both the router and the image loader.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.navigation.PageRouter;
import com.quabelia.airtellite.routes.CategoryRoute;

public class CategoryCard extends ItemViewHolder {
    public static final ViewHolderFactory CREATOR = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(ViewGroup parent, RecyclerView.Adapter<ItemViewHolder> adapter, Context context,
                                     Object payload) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card, parent, false);
            return new CategoryCard(view, adapter, context, payload);
        }
    };

    public TextView titleView;
    public ImageView iconView;

    protected CategoryCard(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload) {
        super(itemView, adapter, context, payload);

        // Views are looked up once here and reused across binds.
        titleView = itemView.findViewById(R.id.title);
        iconView = itemView.findViewById(R.id.icon);

        // Navigates to the Category route, passing the card's alias and name to
        // CategoryRoute.categoryArgs.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryId = getItem().getString("alias");
                String categoryName = getItem().getString("name");
                ((PageRouter.RouterProvider) getPayload()).createRouter().navigate(
                    "Category",
                    CategoryRoute.categoryArgs(categoryId, categoryName)
                );
            }
        });
    }

    @Override
    public void bind(Card item, StableIdMap.Entry entry) {
        super.bind(item, entry);
        titleView.setText((String) item.getRaw("name"));
        // ImageUtils clears the icon when the url is null or empty, so no icon from an earlier
        // card stays visible.
        ImageUtils.load(item.getString("icon"), iconView,
                ((ImageLoader.ImageLoaderProvider)getPayload()).getImageLoader());
    }
}
