/*
 * Adapts a Handler to UiPoster by forwarding each post to it.
 */
package com.quabelia.airtellite.device;

import android.os.Handler;

/**
 * Posts to the wrapped Handler, so runnables run on that Handler's thread.
 */
public class HandlerExecutor implements UiPoster {

    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean post(Runnable r) {
        // False from Handler.post means the runnable was not queued, as when the looper is
        // exiting.
        return handler.post(r);
    }
}
