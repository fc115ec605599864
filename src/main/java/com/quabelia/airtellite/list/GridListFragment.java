/*
 * Shows the cards in a three-column grid on its own layout, with the RecyclerView filling its
 * container minus an equal margin on all four sides.
 */
package com.quabelia.airtellite.list;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quabelia.airtellite.R;

public class GridListFragment extends BaseListFragment {
  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    return new GridLayoutManager(getContext(), 3);
  }

  @Override
  public int getLayoutId() {
    return R.layout.base_grid_fragment;
  }

  @Override
  protected RecyclerView createRecyclerView() {
    RecyclerView recyclerView = super.createRecyclerView();
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // One pixel offset, read from the grid_layout_margin dimension, is applied to every side.
    int grid_margins = getActivity().getResources().getDimensionPixelOffset(R.dimen.grid_layout_margin);
    params.setMargins(grid_margins, grid_margins, grid_margins, grid_margins);
    recyclerView.setLayoutParams(params);
    return recyclerView;
  }
}
