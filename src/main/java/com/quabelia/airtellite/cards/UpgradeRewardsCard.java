/*
 * Shows a title, a description and a button whose text and action depend on whether the hosting
 * activity reports an installed package. bind gets the activity through the payload and asks it
 * for that package. With none found, texts come from the card's "not_installed" object and the
 * button dispatches an OpenWebsiteAction. Otherwise texts come from "installed" and the button
 * dispatches a LaunchAppAction for that package. A missing sub-object is replaced by empty JSON,
 * so the binding still runs.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.action.LaunchAppAction;
import com.quabelia.airtellite.action.OpenWebsiteAction;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

import org.json.JSONObject;

public class UpgradeRewardsCard extends ItemViewHolder {
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.upgrade_to_unlock_rewards, viewGroup, false);
            return new UpgradeRewardsCard(view, adapter, cardContext, payload);
        }
    };

    public TextView titleView;
    public TextView descriptionView;
    public TextView buttonView;

    protected UpgradeRewardsCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);

        titleView = itemView.findViewById(R.id.title);
        descriptionView = itemView.findViewById(R.id.description);
        buttonView = itemView.findViewById(R.id.button);
    }

    @Override
    public void bind(Card card, StableIdMap.Entry entry) {
        super.bind(card, entry);
        // Checked on every bind, so rebinding reflects any change in what is installed. It is
        // final because the launch listener captures it.
        final String installedPackage =
                ((BaseNavigationActivity.ActivityProvider) getPayload()).getActivity().findInstalledLootPackage();
        JSONObject cardJson = card.getJson();

        if (installedPackage == null) {
            JSONObject notInstalledJson = cardJson.optJSONObject("not_installed");
            if (notInstalledJson == null) {
                notInstalledJson = new JSONObject();
            }

            // Wrapped in a Card so bindTexts can read the sub-object with the same getString calls
            // used for top-level cards.
            Card notInstalledCard = new Card(null, notInstalledJson);
            bindTexts(notInstalledCard);

            // The listener is set on every bind, so a recycled holder's button always acts for the
            // branch chosen this time.
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is fetched again from the payload at tap time rather than
                    // captured during bind.
                    BaseNavigationActivity activity = ((BaseNavigationActivity.ActivityProvider) getPayload()).getActivity();
                    activity.dispatchAction(new OpenWebsiteAction(activity));
                }
            });
        } else {
            JSONObject installedJson = cardJson.optJSONObject("installed");
            if (installedJson == null) {
                installedJson = new JSONObject();
            }

            Card installedCard = new Card(null, installedJson);
            bindTexts(installedCard);

            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseNavigationActivity activity = ((BaseNavigationActivity.ActivityProvider) getPayload()).getActivity();
                    // Launches the package name found during bind, even if the installed state has
                    // changed since then.
                    activity.dispatchAction(new LaunchAppAction(activity, installedPackage));
                }
            });
        }
    }

    /**
     * Fills all three views from one card; the keys must be present in both the "installed" and
     * "not_installed" objects.
     */
    private void bindTexts(Card card) {
        titleView.setText(card.getString("title"));
        descriptionView.setText(card.getString("description"));
        buttonView.setText(card.getString("button_text"));
    }
}
