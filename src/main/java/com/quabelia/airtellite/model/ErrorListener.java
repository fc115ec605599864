package com.quabelia.airtellite.model;

/**
 * Receives an error code with its domain and message.
 */
public interface ErrorListener {

	void onError(int code, String domain, String message);

    /**
     * Hands out an ErrorListener when asked, so holders can fetch it late.
     */
    interface ListenerProvider {
        ErrorListener get();
    }
}
