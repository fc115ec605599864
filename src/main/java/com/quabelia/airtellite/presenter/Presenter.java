/*
 * Lets a view drive its presenter: attach a view, then start or refresh loading.
 */
package com.quabelia.airtellite.presenter;

import com.quabelia.airtellite.views.ScreenView;

public interface Presenter {
  void start();
  void refresh();
  void attachView(ScreenView view);
  ScreenView getView();
}
