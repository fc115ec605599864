/*
 * Launches the app and checks the home screen built from the served catalogue. The screen holds
 * the Categories header and row, then each category's header and game cards with their rating
 * texts, a loaded icon and the featured pager. The pager's first page opens that game's details.
 */
package com.quabelia.airtellite.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.GameDetailsActivity;
import com.quabelia.airtellite.activities.HomeActivity;
import com.quabelia.airtellite.host.Host;
import com.quabelia.airtellite.host.HostedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends HostedTest {

    @Test
    public void homeShowsTheServedCatalogue() {
        Host host = Host.launch();
        assertTrue(host.current() instanceof HomeActivity);
        String texts = host.texts();
        // headers, the category row and a category's games with their rating text
        assertTrue(texts, texts.contains("Categories\n  Action\n  Puzzle\n  Sports\n  Action\n  Star Racer\n  4.4\n  Play\n"));
        // Sky Fighter shows N/A where other games show an average.
        assertTrue(texts, texts.contains("Sky Fighter\n  N/A\n"));
        assertNotNull(((ImageView) host.current().findViewById(R.id.icon)).getDrawable());

        ViewPager pager = Host.find(host.current().getWindow().getDecorView(), ViewPager.class);
        // There are three pages, one for each game the catalogue marks featured. BackendServer
        // builds the pager's src from that flag.
        assertEquals(3, pager.getAdapter().getCount());
        // The first page is Star Racer's, so a click on it opens that game's details.
        pager.getChildAt(0).performClick();
        host.settle();
        assertTrue(host.current() instanceof GameDetailsActivity);
        assertTrue(host.texts().contains("Star Racer"));
    }
}
