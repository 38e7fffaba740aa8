/*
 * Checks the Prelude screen's buttons and banner under Robolectric, and holds the two addresses
 * and two assertions that HomeTest and ResultTest reuse. Each test builds a fresh Prelude through
 * start, clicks one control and reads which activity or view intent it left behind.
 */
package com.braneTro.graphology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreludeTest {

    /**
     * Package-private so HomeTest and ResultTest compare against the same addresses.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.braneTro.graphology";
    static final String STUDIO = "https://www.devstudio.example/MobileApps.html";

    private Prelude start(boolean withUpdate) {
        Intent intent = new Intent();
        // The update extra is put only when asked for; otherwise Prelude gets no such extra at
        // all.
        if (withUpdate)
            intent.putExtra("update", true);
        // setup runs create, start and resume, so the views and the banner field are ready when
        // returned.
        return Robolectric.buildActivity(Prelude.class, intent).setup().get();
    }

    static void assertOpens(android.app.Activity activity, String action, String data) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call sees
        // only a later start. If nothing was started it returns null and the next line fails with
        // a NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, next.getAction());
        assertEquals(data, next.getDataString());
    }

    /** The activity finished and started the given screen. */
    static void assertMovesTo(android.app.Activity activity, Class<?> screen) {
        // Finishing is checked first, then the class of the component started.
        assertTrue(activity.isFinishing());
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextOpensHomeAndFinishes() {
        Prelude prelude = start(false);
        // The banner field is package-private in Prelude and is visible once the screen opens.
        assertEquals(View.VISIBLE, prelude.adView.getVisibility());
        prelude.findViewById(R.id.Next).performClick();
        assertMovesTo(prelude, Home.class);
    }

    @Test
    public void updateButtonShowsOnlyWhenAskedAndOpensTheStore() {
        // Without the extra the update button is INVISIBLE rather than GONE, so it still takes its
        // room in the layout.
        assertEquals(View.INVISIBLE, start(false).findViewById(R.id.update).getVisibility());
        Prelude prelude = start(true);
        View update = prelude.findViewById(R.id.update);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        assertOpens(prelude, Intent.ACTION_VIEW, STORE);
        // Opening the store also finishes Prelude.
        assertTrue(prelude.isFinishing());
    }

    @Test
    public void studioLinkOpensItsPage() {
        Prelude prelude = start(false);
        prelude.findViewById(R.id.branetro).performClick();
        assertOpens(prelude, Intent.ACTION_VIEW, STUDIO);
    }

    @Test
    public void tappedBannerHides() {
        Prelude prelude = start(false);
        // The banner's click reports it opened, and Prelude answers by hiding it.
        prelude.adView.performClick();
        assertEquals(View.INVISIBLE, prelude.adView.getVisibility());
    }
}
