/*
 * Adapts a StableIdMap to a RecyclerView, picking a view holder factory for each card by the
 * card's type string. Each card's map entry id is used as its stable item id. Factories must be
 * registered before the list is shown, and view types are simply their registration indexes.
 */
package com.quabelia.airtellite.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.repository.Card;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
  ArrayList<ItemViewHolder.ViewHolderFactory> factories = new ArrayList<>();
  HashMap<String, Integer> viewTypeIndex = new HashMap<>();
  StableIdMap dataSet;
  Context context;
  Object payload;

  public ItemAdapter(Context context, Object payload) {
    setHasStableIds(true);
    this.context = context;
    this.payload = payload;
  }

  public void registerFactory(String viewType, ItemViewHolder.ViewHolderFactory boundViewFactory) {
    factories.add(boundViewFactory);
    // Indexes follow registration order: registering A then B gives A 0 and B 1, and registering A
    // again points A at the newer factory.
    viewTypeIndex.put(viewType, factories.size()-1);
  }

  public void setDataSet(StableIdMap dataSet) {
    this.dataSet = dataSet;
    notifyDataSetChanged();
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
    ItemViewHolder.ViewHolderFactory factory = null;
    if (viewType >= 0) {
      factory = factories.get(viewType);
    }
    return factory != null ? factory.create(vg, this, context, payload) : new ItemViewHolder(new View(vg.getContext()), this, context, payload);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    Card card = dataSet.getItem(position);
    holder.bind(card, dataSet.getEntry(card));
  }

  @Override
  public int getItemCount() {
    return dataSet == null ? 0 : dataSet.getCount();
  }

  @Override
  public int getItemViewType(int position) {
    Card card = dataSet.getItem(position);
    Integer viewType = viewTypeIndex.get(card.getType());
    if (viewType == null) {
      // Cards whose type has no factory fall back to the factory registered under the empty
      // string, else to -1, which onCreateViewHolder turns into a holder around a blank View.
      viewType = viewTypeIndex.get("");
    }
    return viewType != null ? viewType : -1;
  }

  @Override
  public long getItemId(int position) {
    Card card = dataSet.getItem(position);
    return dataSet.getEntry(card).id;
  }
}
