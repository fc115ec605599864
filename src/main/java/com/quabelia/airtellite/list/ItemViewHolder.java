/*
 * Base holder that remembers the card and StableIdMap entry from its last bind, plus the adapter,
 * context and payload it was created with. ViewHolderFactory lets ItemAdapter build a holder for
 * each registered type.
 */
package com.quabelia.airtellite.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.airtellite.repository.Card;

public class ItemViewHolder extends RecyclerView.ViewHolder {

  Card item;
  StableIdMap.Entry itemKey;
  RecyclerView.Adapter<ItemViewHolder> adapter;
  Object payload;
  Context context;

  public ItemViewHolder(View itemView, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload) {
    super(itemView);
    this.adapter = adapter;
    this.payload = payload;
    this.context = context;
  }

  public void bind(Card card, StableIdMap.Entry entry) {
    this.item = card;
    this.itemKey = entry;
  }

  public Card getItem() {
    return item;
  }

  public Context getContext() {
    return context;
  }

  public Object getPayload() {
    return payload;
  }

  /**
   * ItemAdapter passes its own context and payload to every factory call, so all holders of one
   * adapter share them.
   */
  public interface ViewHolderFactory {
    ItemViewHolder create(ViewGroup vg, RecyclerView.Adapter<ItemViewHolder> adapter, Context context, Object payload);
  }
}
