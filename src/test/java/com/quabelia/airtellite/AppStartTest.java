/*
 * Checks app start under Robolectric. The launcher activity must start HomeActivity and finish
 * itself, and the home screen must show its toolbar title and drawer menu.
 */
package com.quabelia.airtellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.quabelia.airtellite.activities.HomeActivity;
import com.quabelia.airtellite.activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeWithTitleAndDrawer() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back and used to build HomeActivity by hand.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Home", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Pins the drawer to six items, with the rewards header third, at index 2.
        assertEquals(6, menu.size());
        assertEquals(home.getString(R.string.rewards_header), menu.getItem(2).getTitle().toString());
    }
}
