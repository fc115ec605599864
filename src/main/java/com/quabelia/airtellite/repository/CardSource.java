/*
 * A place cards can be loaded from; results come back through a callback that reports either the
 * list or a failure.
 */
package com.quabelia.airtellite.repository;

import java.util.List;

public interface CardSource {

    void load(CardQuery query, Callback callback);

    interface Callback {

        void onLoaded(List<Card> cardData);

        void onFailed();
    }
}
