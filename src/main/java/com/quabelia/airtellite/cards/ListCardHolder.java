/*
 * Base for cards that hold their own nested RecyclerView of child cards. The constructor finds the
 * list view, attaches an ItemAdapter registered with the card types below, and asks the subclass
 * for a layout manager. bind parses the card's "src" array into child cards and hands them to that
 * adapter. The holder keeps one adapter for its whole life, so rebinding to another card only
 * swaps the data set.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemAdapter;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.repository.CardParser;

import java.util.ArrayList;

public abstract class ListCardHolder extends ItemViewHolder {
    protected RecyclerView recyclerView;
    protected ItemAdapter cardAdapter;

    protected ListCardHolder(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
        // The inflated layout must contain a RecyclerView with id list.
        recyclerView = itemView.findViewById(R.id.list);
        recyclerView.setAdapter(getAdapter(cardContext, payload));
        // createLayoutManager is an abstract call made while the subclass is still under
        // construction, so subclass fields are not yet assigned when it runs.
        recyclerView.setLayoutManager(createLayoutManager(cardContext));
    }

    /**
     * Maps each card type string to the factory that builds its holder. The two list cards are
     * registered too, so lists can nest inside lists.
     */
    public static ItemAdapter createCardRegistry(Context cardContext, Object payload) {
        ItemAdapter cardRegistry = new ItemAdapter(cardContext, payload);
        cardRegistry.registerFactory("Game", GameCard.CREATOR);
        cardRegistry.registerFactory("GDPGameCard", GameDetailsCard.CREATOR);
        cardRegistry.registerFactory("Category", CategoryCard.CREATOR);
        cardRegistry.registerFactory("ScreenshotViewPagerCard", ScreenshotPagerCard.factory);
        cardRegistry.registerFactory("Header", HeaderCard.CREATOR);
        cardRegistry.registerFactory("AirtelMembershipActive", ActiveMembershipCard.CREATOR);
        cardRegistry.registerFactory("AirtelMembershipInactive", MembershipCard.CREATOR);
        cardRegistry.registerFactory("AirtelMembershipInactiveNonAirtel", AirtelMembershipCard.CREATOR);
        cardRegistry.registerFactory("RecyclerViewHorizontalCard", HorizontalListCard.factory);
        cardRegistry.registerFactory("RecyclerViewVerticalCard", VerticalListCard.factory);
        cardRegistry.registerFactory("FiveDPMargin", SpacerCard.CREATOR);
        cardRegistry.registerFactory("TenDPMargin", TenDpMarginCard.factory);
        cardRegistry.registerFactory("ScreenshotLandscape", LandscapeScreenshotCard.factory);
        cardRegistry.registerFactory("ScreenshotPortrait", PortraitScreenshotCard.factory);
        cardRegistry.registerFactory("RewardsEarned", RewardsEarnedCard.factory);
        cardRegistry.registerFactory("UpgradeToUnlockRewards", UpgradeRewardsCard.factory);
        cardRegistry.registerFactory("SimpleText", SimpleTextCard.factory);
        cardRegistry.registerFactory("WebView", WebViewCard.factory);
        return cardRegistry;
    }

    public ItemAdapter getAdapter(Context cardContext, Object payload) {
        // The field is null on the first call, which comes from the constructor, so the registry
        // is built once per holder.
        if (cardAdapter == null) {
            cardAdapter = createCardRegistry(cardContext, payload);
        }
        return cardAdapter;
    }

    @Override
    public void bind(Card card, StableIdMap.Entry entry) {
        super.bind(card, entry);

        // optJSONArray yields null when "src" is missing or not an array.
        java.util.List<Card> parsedChildren = CardParser.parse(card.getJson().optJSONArray(
                "src"
        ));

        // A null parse result becomes an empty list, so the adapter is still given this card's
        // data set.
        if (parsedChildren == null) {
            parsedChildren = new ArrayList<Card>();
        }

        StableIdMap parsedChildMap = StableIdMap.create(parsedChildren, 0L, null);
        cardAdapter.setDataSet(parsedChildMap);
    }

    /**
     * Supplies the orientation of the nested list; it is called once, from the constructor.
     */
    abstract RecyclerView.LayoutManager createLayoutManager(Context cardContext);
}
