package com.quabelia.airtellite.views;

import com.quabelia.airtellite.repository.Card;
import com.quabelia.airtellite.presenter.Presenter;

import java.util.List;

/**
 * Screen contract a presenter drives: its presenter, items, loading and errors.
 */
public interface ScreenView {
    void setPresenter(Presenter presenter);
    void setItems(List<Card> items);
    boolean isActive();
    void showError();
    void setLoading(boolean loading);
}
