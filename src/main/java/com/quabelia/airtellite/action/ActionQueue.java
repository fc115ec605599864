/*
 * Runs actions one at a time in FIFO order. There is a single current action, which must call
 * proceed() to release the queue or cancelAll() to drop everything. In startNext(), an action that
 * canRun() rejects is asked to prepare(), which pushes its prerequisites ahead of it, and then the
 * head of the queue is executed. proceed() clears the current action and posts startNext() through
 * the UiPoster, so the next action starts on a later turn and not inside the finishing action's
 * own callback.
 */
package com.quabelia.airtellite.action;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.device.UiPoster;

import java.util.LinkedList;
import java.util.List;

public class ActionQueue {

    public interface ActionQueueOwner {
        ActionQueue getQueue();
    }

    private final UiPoster handler;
    private final List<Action> pending;
    private final AirtelLightApplication application;

    /**
     * The action that has been executed but has not yet called proceed() or cancelAll(); while it
     * is non-null, startNext() does nothing.
     */
    private Action currentAction;

    public ActionQueue(UiPoster handler, AirtelLightApplication application) {
        this.handler = handler;
        this.pending = new LinkedList<>();
        this.application = application;
    }

    public UiPoster getHandler() {
        return handler;
    }

    /**
     * Only the running action should call this, typically from a callback once its work is done; a
     * call with nothing running throws.
     */
    public void proceed() {
        if (currentAction == null) {
            throw new IllegalStateException("ActionQueue.proceed() should only be called when an Action is running");
        } else {
            currentAction = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startNext();
                }
            });
        }
    }

    /**
     * Gives the current action and every pending one a finish() call, then empties the queue, so
     * nothing queued runs afterwards.
     */
    public void cancelAll() {
        currentAction.finish(this);
        currentAction = null;
        for (Action action : pending) {
            action.finish(this);
        }
        pending.clear();
    }

    public void enqueue(Action action) {
        pending.add(action);
    }

    public void enqueueFirst(Action action) {
        pending.add(0, action);
    }

    /**
     * Idle here means nothing is pending; currentAction is not checked, so while another action is
     * running this enqueues and returns true but startNext() leaves it waiting.
     */
    public boolean runIfIdle(Action action) {
        if (pending.isEmpty()) {
            enqueue(action);
            startNext();
            return true;
        } else {
            return false;
        }
    }

    public void enqueueAndStart(Action action) {
        enqueue(action);
        startNext();
    }

    public void startNext() {
        if (!pending.isEmpty() && currentAction == null) {
            // an action that cannot run yet puts its prerequisites in front of itself
            Action next = pending.get(0);
            // For example, a PlayGameAction for an unmarked game with a signed-out user pushes
            // PurchaseAction and then AuthAction in front; the head becomes AuthAction, whose
            // canRun is always true.
            while (!next.canRun(application)) {
                next.prepare(this);
                next = pending.get(0);
            }

            // The head is removed and made current before execute(), so an execute that calls
            // proceed() or cancelAll() at once finds itself as the current action.
            currentAction = pending.remove(0);
            currentAction.execute(this);
        }
    }

    public AirtelLightApplication getApplication() {
        return application;
    }

}
