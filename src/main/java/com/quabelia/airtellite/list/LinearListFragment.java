/*
 * Shows the cards in a single vertical, top-to-bottom list on the base list layout.
 */
package com.quabelia.airtellite.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Vertical list fragment*/
public class LinearListFragment extends BaseListFragment {
  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
  }
}
