/*
 * Hosts a card list inside a fragment: the layout supplies a loading indicator and a container,
 * and each onStart builds a new RecyclerView and adapter, adds them to the container, then starts
 * the presenter. The presenter must be set through setPresenter before onStart. It pushes cards
 * back through setItems and toggles the indicator through setLoading. onStop empties the container
 * and drops the adapter, so items delivered while stopped are ignored. Subclasses choose the
 * layout manager and may swap the layout or the RecyclerView.
 */
package com.quabelia.airtellite.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.cards.ListCardHolder;
import com.quabelia.airtellite.presenter.Presenter;
import com.quabelia.airtellite.views.ScreenView;
import com.quabelia.airtellite.repository.Card;

import java.util.List;

/** Fragment that shows list of cards. */
public abstract class BaseListFragment extends Fragment implements ScreenView {

  private Presenter presenter;

  private ItemAdapter adapter;
  private FrameLayout container;

  private View loadingView;

  /**
   * Whatever layout is returned must contain views with the ids loading and
   * recycler_view_container, because onCreateView looks both up.
   */
  public int getLayoutId() {
    return R.layout.base_list_fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(getLayoutId(), container, false);
    loadingView = view.findViewById(R.id.loading);
    this.container = view.findViewById(R.id.recycler_view_container);
    return view;
  }

  @Override public void onStart() {
    super.onStart();
    final RecyclerView recyclerView = createRecyclerView();
    adapter = createAdapter();
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(getLayoutManager());
    container.addView(recyclerView);
    // Started last, so any items it delivers find the adapter already attached to the new
    // RecyclerView.
    presenter.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    container.removeAllViews();
    adapter = null;
  }

  public abstract RecyclerView.LayoutManager getLayoutManager();

  public ItemAdapter createAdapter() {
    return ListCardHolder.createCardRegistry(getContext(), presenter);
  }

  protected RecyclerView createRecyclerView() {
    return new RecyclerView(getActivity());
  }

  @Override
  public void setPresenter(Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void setItems(List<Card> items) {
    if (adapter != null) {
      // Each call builds on the previous map, so a card keeps its id and a new card gets a new one.
      final StableIdMap stableIdMap = StableIdMap.create(items, 0, adapter.dataSet);
      adapter.setDataSet(stableIdMap);
    }
  }

  @Override
  public void setLoading(boolean loading) {
    loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showError() {
    Toast.makeText(getContext(), "Stuff went wrong.", Toast.LENGTH_LONG).show();
  }

  @Override
  public boolean isActive() {
    // Reports active only while the fragment is added, which the presenters check before
    // delivering results.
    return isAdded();
  }
}
