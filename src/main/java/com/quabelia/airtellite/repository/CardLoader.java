/*
 * Answers a query from the disk cache and the network at once, delivering whichever result arrives
 * first and writing every network result back into the cache. A flag created for each call makes
 * sure the callback sees at most one list. Failure is reported only when the network fails and
 * nothing was delivered.
 */
package com.quabelia.airtellite.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.quabelia.airtellite.device.UiPoster;
import com.quabelia.airtellite.util.Preconditions;

public class CardLoader {

    private final CardSource remote;
    private final DiskCardCache local;
    private final UiPoster poster;

    public CardLoader(CardSource remote, DiskCardCache local, UiPoster poster) {
        this.remote = Preconditions.checkNotNull(remote);
        this.local = Preconditions.checkNotNull(local);
        this.poster = poster;
    }

    public void load(final CardQuery query, final CardSource.Callback callback) {
        Preconditions.checkNotNull(callback);
        // only the first result is delivered; the remote result still refreshes the cache
        final AtomicBoolean delivered = new AtomicBoolean(false);
        // DiskCardCache calls back synchronously, so a cache hit is delivered before the network
        // request even starts; the list is copied before it is handed on.
        local.load(query, new CardSource.Callback() {
            @Override
            public void onLoaded(List<Card> cards) {
                if (delivered.compareAndSet(false, true)) callback.onLoaded(new ArrayList<>(cards));
            }

            // A cache miss is not an error here; the network result decides the outcome.
            @Override
            public void onFailed() {
                // do nothing
            }
        });
        remote.load(query, new CardSource.Callback() {
            @Override
            public void onLoaded(final List<Card> cards) {
                // Saving and delivery run through the poster rather than on the network worker
                // thread.
                poster.post(new Runnable() {
                    @Override
                    public void run() {
                        local.save(query, cards);
                        if (delivered.compareAndSet(false, true)) callback.onLoaded(cards);
                    }
                });
            }

            @Override
            public void onFailed() {
                poster.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the cache already delivered, a network failure is swallowed.
                        if (!delivered.get()) callback.onFailed();
                    }
                });
            }
        });
    }

    public void remove(CardQuery query) {
        local.remove(query);
    }
}
