/*
 * Wraps another presenter and splits each card's text into one SimpleText card per line before the
 * cards reach the real view. attachView keeps the real view as the target and gives the wrapped
 * presenter an inner view that forwards everything to the target, rewriting only setItems. start
 * and refresh are forwarded only while the target is set and active, so attachView must come
 * first.
 */
package com.quabelia.airtellite.presenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.quabelia.airtellite.views.ScreenView;
import com.quabelia.airtellite.repository.Card;

import org.json.JSONException;
import org.json.JSONObject;

public class TextSplitPresenter implements Presenter {

  private ScreenView view;
  private ScreenView target;
  private Presenter wrapped;

  public TextSplitPresenter(Presenter impl) {
    wrapped = impl;
  }

  @Override
  public void attachView(ScreenView view) {
    this.target = view;
    this.view = new WrappedListView();
    wrapped.attachView(this.view);
  }

  @Override
  public ScreenView getView() {
    // Returns the inner forwarding view, not the view given to attachView.
    return view;
  }

  @Override
  public void start() {
    if (target != null && target.isActive()) {
      wrapped.start();
    }
  }

  @Override
  public void refresh() {
    if (target != null && target.isActive()) {
      wrapped.refresh();
    }
  }

  private List<Card> splitTextItems(List<Card> items) throws JSONException {
    final List<Card> result = new LinkedList<>();
    for (Card item : items) {
      // Splits on newlines only: text a\nb becomes two cards with texts a and b, and text without
      // a newline becomes one card.
      final String[] strings = item.getString("text").split("\\n");
      for (String string : strings) {
        final JSONObject json = new JSONObject();
        json.put("type", "SimpleText");
        json.put("text", string);
        final Card card = new Card("SimpleText", json);
        result.add(card);
      }
    }
    return new ArrayList<>(result);
  }

  private class WrappedListView implements ScreenView {

    @Override
    public void setItems(List<Card> items) {
      if (target != null && target.isActive()) {
        try {
          final List<Card> split = splitTextItems(items);
          target.setItems(split);
        } catch (JSONException e) {
          showError();
        }
      }
    }

    @Override
    public void showError() {
      target.showError();
    }

    @Override
    public void setLoading(boolean loading) {
      target.setLoading(loading);
    }

    @Override
    public boolean isActive() {
      return target.isActive();
    }

    @Override
    public void setPresenter(Presenter presenter) {
      target.setPresenter(presenter);
    }
  }
}
