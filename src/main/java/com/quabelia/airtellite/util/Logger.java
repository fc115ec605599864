/*
 * Sink for error and message output, called through Log's delegate.
 */
package com.quabelia.airtellite.util;

public interface Logger {
    void logError(Exception e);
    void logMessage(String message);
}
