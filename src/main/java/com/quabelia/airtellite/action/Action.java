package com.quabelia.airtellite.action;

import com.quabelia.airtellite.AirtelLightApplication;

/**
 * One step run by an ActionQueue; each step ends by calling queue.proceed() or queue.cancelAll().
 */
public interface Action {

    /**
     * Called when canRun is false; it should put prerequisite actions ahead of this one with
     * enqueueFirst.
     */
    void prepare(ActionQueue queue);

    boolean canRun(AirtelLightApplication app);

    void execute(ActionQueue queue);

    //may be called before action execution not after successful run
    void finish(ActionQueue queue);

}
