/*
 * Shows a web page inside a list card. The constructor sets up the WebView once: scroll bars on,
 * wide viewport, and JavaScript and DOM storage enabled. Each bind loads the card's "url", so a
 * recycled holder moves to the new card's page.
 */
package com.quabelia.airtellite.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.list.ItemViewHolder;
import com.quabelia.airtellite.list.StableIdMap;
import com.quabelia.airtellite.repository.Card;

public class WebViewCard extends ItemViewHolder {
    public static final ViewHolderFactory factory = new ViewHolderFactory() {
        @Override
        public ItemViewHolder create(
                ViewGroup viewGroup,
                RecyclerView.Adapter<ItemViewHolder> adapter,
                Context cardContext,
                Object payload
        ) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.web_view_card, viewGroup, false);
            return new WebViewCard(view, adapter, cardContext, payload);
        }
    };

    public WebView webView;

    protected WebViewCard(
            View itemView,
            RecyclerView.Adapter<ItemViewHolder> adapter,
            Context cardContext,
            Object payload
    ) {
        super(itemView, adapter, cardContext, payload);
        webView = itemView.findViewById(R.id.web_view);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        WebSettings settings = webView.getSettings();
        // Makes the WebView honor the page's viewport meta tag width instead of the view's own
        // width.
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        // Turns on localStorage and sessionStorage for pages that need them.
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void bind(Card card, StableIdMap.Entry entry) {
        super.bind(card, entry);
        String url = card.getString("url");
        // Called on every bind, so each rebind reloads the page even when the url is unchanged.
        webView.loadUrl(url);
    }
}
