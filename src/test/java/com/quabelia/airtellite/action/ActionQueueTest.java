/*
 * Tests ActionQueue's ordering with a queue whose UI poster only collects runnables, so each test
 * decides when posted work runs. One test reads the private pending list to check the order
 * PlayGameAction sets up. Another traces a logging action through prepare, its prerequisite, run,
 * proceed and cancel.
 */
package com.quabelia.airtellite.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.model.AppEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionQueueTest {

    private final AirtelLightApplication app = (AirtelLightApplication) RuntimeEnvironment.getApplication();
    private final List<Runnable> posted = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    /**
     * posted::add serves as the UiPoster: runnables are stored, not run, until a test calls them.
     */
    private final ActionQueue queue = new ActionQueue(posted::add, app);

    /** An action that logs its steps; until its prerequisite has run it puts that one first. */
    private Action step(final String name, final Action prerequisite) {
        return new Action() {
            @Override
            public void prepare(ActionQueue queue) {
                log.add("prepare " + name);
                queue.enqueueFirst(prerequisite);
            }

            @Override
            public boolean canRun(AirtelLightApplication app) {
                // Relies on naming: a prerequisite of X must be named "X's prerequisite", so that
                // its run entry is the one looked for here.
                return prerequisite == null || log.contains("run " + name + "'s prerequisite");
            }

            @Override
            public void execute(ActionQueue queue) {
                log.add("run " + name);
            }

            @Override
            public void finish(ActionQueue queue) {
                log.add("finish " + name);
            }
        };
    }

    @Test
    public void playPreparesSignInBeforePurchase() throws Exception {
        PlayGameAction play = new PlayGameAction(null, new AppEntry("101", "Star Racer", "url", "10"));
        queue.enqueue(play);
        play.prepare(queue);
        // pending is private, so reflection reads it. After prepare its order must be sign-in,
        // then purchase, then the play action itself.
        Field pending = ActionQueue.class.getDeclaredField("pending");
        pending.setAccessible(true);
        List<Class<?>> order = new ArrayList<>();
        for (Object action : (List<?>) pending.get(queue)) {
            order.add(action.getClass());
        }
        assertEquals(Arrays.asList(AuthAction.class, PurchaseAction.class, PlayGameAction.class), order);
    }

    @Test
    public void actionsRunOneAtATimeAfterTheirPrerequisites() {
        queue.enqueueAndStart(step("a", step("a's prerequisite", null)));
        // Exactly these two entries: a was prepared and put its prerequisite first, that
        // prerequisite ran, and a itself has not run yet.
        assertEquals(Arrays.asList("prepare a", "run a's prerequisite"), log);
        // While an action is running, runIfIdle refuses a new one and returns false.
        assertFalse(queue.runIfIdle(step("b", null)));

        queue.proceed();
        // Runs the first runnable handed to the poster, after which the next logged entry must be
        // a's run.
        posted.remove(0).run();
        assertEquals("run a", log.get(2));
        queue.enqueue(step("c", null));
        queue.cancelAll();
        // cancelAll finishes the running a and then the waiting c, in that order.
        assertEquals(Arrays.asList("finish a", "finish c"), log.subList(3, 5));
    }

    @Test(expected = IllegalStateException.class)
    public void proceedNeedsARunningAction() {
        queue.proceed();
    }
}
