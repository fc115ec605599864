/*
 * Static facade that forwards messages and errors to a replaceable volatile Logger, which discards
 * everything until another logger is assigned.
 */
package com.quabelia.airtellite.util;

import com.quabelia.airtellite.util.logging.NoOpLogger;

public class Log {
    public static volatile Logger delegate = new NoOpLogger();

    public static void logError(Exception e){
        delegate.logError(e);
    }

    public static void logMessage(String message){
        delegate.logMessage(message);
    }
}
