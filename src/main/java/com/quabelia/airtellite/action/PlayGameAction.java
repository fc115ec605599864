/*
 * Opens a game through the PlayGame route once three preconditions hold: the game is marked, a
 * profile is stored, and the user is authenticated. When canRun fails, prepare pushes a
 * PurchaseAction, an AuthAction, or both ahead of this action, and the queue checks again after
 * each prepare. execute() cancels the queue unless the activity is resumed and navigation returns
 * "SUCCESS".
 */
package com.quabelia.airtellite.action;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.model.AppEntry;
import com.quabelia.airtellite.profile.Profile;
import com.quabelia.airtellite.routes.PlayGameRoute;

public class PlayGameAction implements Action {

    private final BaseNavigationActivity activity;
    private final AppEntry game;

    public PlayGameAction(BaseNavigationActivity activity, AppEntry game) {
        this.activity = activity;
        this.game = game;
    }

    @Override
    public boolean canRun(AirtelLightApplication app) {
        Profile profile = app.getStorage().getProfile();
        return game.isMarked()
                && profile != null
                && app.getAuthManager().isAuthenticated();
    }

    @Override
    public void prepare(ActionQueue queue) {
        AirtelLightApplication app = queue.getApplication();

        // Both prerequisites go to the front, with auth pushed last so it runs first; an unmarked
        // game and a signed-out user give the order AuthAction, PurchaseAction, PlayGameAction.
        if (!game.isMarked()) {
            queue.enqueueFirst(new PurchaseAction(activity, game));
        }
        if (!app.getAuthManager().isAuthenticated()) {
            queue.enqueueFirst(new AuthAction(activity));
        }
    }

    @Override
    public void execute(ActionQueue queue) {
        // Only a navigation result exactly equal to "SUCCESS" releases the queue; any other
        // result, like an inactive activity, drops all remaining actions.
        if (!activity.isActivityResumed()) {
            queue.cancelAll();
        } else if (activity.getNavigator()
                .navigate("PlayGame", PlayGameRoute.playGameArgs(game.getId(), game.getName(), game.getUrl()))
                .equals("SUCCESS")) {
            queue.proceed();
        } else {
            queue.cancelAll();
        }
    }

    @Override
    public void finish(ActionQueue queue) {
    }

}
