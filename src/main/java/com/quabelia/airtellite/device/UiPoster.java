/*
 * Posting contract that takes a Runnable and returns a boolean.
 */
package com.quabelia.airtellite.device;

public interface UiPoster {

    boolean post(Runnable r);
}
