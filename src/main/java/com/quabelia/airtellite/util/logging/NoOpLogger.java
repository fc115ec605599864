/*
 * Logger that discards every message and error, and Log uses it as its default delegate.
 */
package com.quabelia.airtellite.util.logging;

import com.quabelia.airtellite.util.Logger;

public class NoOpLogger implements Logger {
    @Override
    public void logError(Exception e) {

    }

    @Override
    public void logMessage(String message) {

    }
}
