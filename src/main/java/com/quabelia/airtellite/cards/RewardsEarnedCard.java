/*
 * Shows three reward figures from a card: credits earned last month, the current balance and an
 * expiry value. The constructor caches the three text views from the rewards_earned layout. Each
 * bind copies the matching JSON strings into them as they are, with no formatting or parsing.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class RewardsEarnedCard extends ItemViewHolder {
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.rewards_earned, viewGroup, false);
            return new RewardsEarnedCard(view, adapter, cardContext, payload);
        }
    };

    /**
     * Looked up once in the constructor; each must exist in rewards_earned under the ids used
     * there.
     */
    public TextView creditsLastMonthView;
    public TextView currentBalanceView;
    public TextView expiresOnView;

    protected RewardsEarnedCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);

        expiresOnView = itemView.findViewById(R.id.expires_on);
        creditsLastMonthView = itemView.findViewById(R.id.credits_last_month);
        currentBalanceView = itemView.findViewById(R.id.current_balance);
    }

    @Override
    public void bind(Card card, StableIdMap.Entry entry) {
        super.bind(card, entry);

        // All three values are set on every bind, so a recycled holder never keeps a previous
        // card's figures.
        creditsLastMonthView.setText(card.getString("credits_last_month"));
        currentBalanceView.setText(card.getString("current_balance"));
        expiresOnView.setText(card.getString("expires_on"));
    }
}
