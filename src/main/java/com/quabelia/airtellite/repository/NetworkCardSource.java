/*
 * Fetches a query's cards from the data host on a background pool and parses them. The request URL
 * is assembled on the caller's thread. Fetching, parsing and the callback all happen on a pool
 * thread.
 */
package com.quabelia.airtellite.repository;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import com.quabelia.airtellite.Environment;
import com.quabelia.airtellite.api.ApiClient;
import com.quabelia.airtellite.api.UrlBuilder;

public class NetworkCardSource implements CardSource {

    private final ApiClient client;
    private final ThreadPoolExecutor executor;

    public NetworkCardSource(ApiClient client) {
        this.client = client;
        // Up to five fetches run at once; any further ones wait in the unbounded queue.
        executor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even core threads exit after one idle second, so an idle source holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void load(CardQuery query, final Callback callback) {
        final UrlBuilder url = new UrlBuilder();
        url.setHostname(Environment.current.getDataHost());
        url.setPath(Environment.current.getPortalPagePath());
        url.setPage(query.getQueryName());
        // The query's own parameters are applied after host, path and page, and the common
        // parameters are added last.
        final UrlBuilder request = query.configure(url);
        client.applyCommonParams(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray cardsJson = client.fetchArray(request.build());
                // A null array from the client is treated as a failed fetch.
                if (cardsJson == null) {
                    callback.onFailed();
                    return;
                }
                List<Card> cards = CardParser.parse(cardsJson);
                if (cards == null) {
                    callback.onFailed();
                    return;
                }
                callback.onLoaded(cards);
            }
        });
    }
}
