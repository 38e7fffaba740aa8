/*
 * Tests the Result screen, which reads four score indexes from its intent extras and builds a
 * report text from its word arrays. It keeps the report behind a rewarded ad and shows the share
 * button only once the ad has paid. The RewardedAd used here completes loads at once and is
 * steered by two static switches: setFailLoad makes loads fail, and setRewardOnShow makes a shown
 * ad pay before it closes. Tests set these switches as needed, and unpaid puts both back after
 * each test.
 */
package com.braneTro.graphology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Set by start so the helpers below read the latest activity.
     */
    private Result result;

    private Result start(Intent intent) {
        result = Robolectric.buildActivity(Result.class, intent).setup().get();
        return result;
    }

    private String report() {
        // The report sits in this TextView even before the reward is paid.
        return ((TextView) result.findViewById(R.id.result)).getText().toString();
    }

    private Button button(int id) {
        return result.findViewById(id);
    }

    /** The report holds one of the two slant and stroke phrasings, the slope and the size text. */
    private void assertReport(int slant, int slope, int stroke, int size) {
        boolean found = false;
        // Slant and stroke have two phrasings per index, at 2 * index and 2 * index + 1, and the
        // report may use either one; for slant 2 that is entry 4 or 5. All four pairings are
        // tried, each joined with no separator in the order slant, slope, stroke, size.
        for (int r1 = 0; r1 < 2; r1++)
            for (int r2 = 0; r2 < 2; r2++)
                found |= report().equals(result.words_slant[2 * slant + r1] + result.words_slope[slope]
                        + result.words_stroke[2 * stroke + r2] + result.words_size[size]);
        // The report itself is the failure message, so a mismatch shows the text that was built.
        assertTrue(report(), found);
    }

    @After
    public void unpaid() {
        RewardedAd.setRewardOnShow(false);
        RewardedAd.setFailLoad(false);
    }

    @Test
    public void reportIsBuiltFromTheIndexesBehindTheRewardGate() {
        start(new Intent().putExtra("slant", 0).putExtra("slope", 2).putExtra("stroke", 2).putExtra("size", 0));
        assertReport(0, 2, 2, 0);
        // Sizes scale with the display width. At 320 pixels wide, the reward button would be at
        // least 192 by 128 and the back button 307 by 256, because the cast drops 307.2 to 307.
        int width = result.getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (0.6 * width), button(R.id.reward).getMinWidth());
        assertEquals((int) (0.4 * width), button(R.id.reward).getMinHeight());
        assertEquals((int) (0.96 * width), button(R.id.back).getMinWidth());
        assertEquals((int) (0.8 * width), button(R.id.back).getMinHeight());
        // Before any ad has paid, back is shown and Next, which shares the report, is not.
        assertEquals(View.VISIBLE, button(R.id.back).getVisibility());
        assertEquals(View.INVISIBLE, button(R.id.Next).getVisibility());
    }

    @Test
    public void missingIndexesCountAsOne() {
        // With no extras each index falls back to 1, so slant and stroke use entry 2 or 3 and
        // slope and size use entry 1.
        start(new Intent());
        assertReport(1, 1, 1, 1);
    }

    @Test
    public void unpaidCloseAsksToFinishTheVideoAndLoadsAnotherAd() {
        start(new Intent());
        // The first tap shows the loaded ad, which closes without a reward because setRewardOnShow
        // is still false; the button text then asks the user to watch to the end.
        button(R.id.reward).performClick();
        assertEquals("Please finish viewing the \n video to get your report.", button(R.id.reward).getText().toString());
        assertEquals(View.VISIBLE, button(R.id.back).getVisibility());
        assertEquals(View.INVISIBLE, button(R.id.Next).getVisibility());
        // The new ad is there to be shown: this time the test makes it pay.
        RewardedAd.setRewardOnShow(true);
        button(R.id.reward).performClick();
        assertEquals(View.VISIBLE, button(R.id.Next).getVisibility());
    }

    @Test
    public void tapAfterAFailedLoadLoadsAnotherAd() {
        // Set before start so the ad Result loads when it opens fails.
        RewardedAd.setFailLoad(true);
        start(new Intent());
        // This tap comes while loads still fail, so the ad it asks for fails as well.
        button(R.id.reward).performClick();
        RewardedAd.setFailLoad(false);
        RewardedAd.setRewardOnShow(true);
        button(R.id.reward).performClick();
        // The first tap after the failure clears only brings in a new ad; nothing is shown, so
        // Next stays hidden.
        assertEquals(View.INVISIBLE, button(R.id.Next).getVisibility());
        button(R.id.reward).performClick();
        // The next tap shows that ad, which now pays.
        assertEquals(View.VISIBLE, button(R.id.Next).getVisibility());
    }

    @Test
    public void rewardRevealsShareWhichSendsTheReportAndTheStoreLink() {
        start(new Intent().putExtra("slant", 2).putExtra("slope", 0).putExtra("stroke", 0).putExtra("size", 1));
        RewardedAd.setRewardOnShow(true);
        // A paid show hides the reward and back buttons and reveals Next.
        button(R.id.reward).performClick();
        assertEquals(View.INVISIBLE, button(R.id.reward).getVisibility());
        assertEquals(View.INVISIBLE, button(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.Next).getVisibility());

        button(R.id.Next).performClick();
        // Next starts a send intent carrying plain text.
        Intent sent = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text is the report, a blank line, then Try and the store address.
        assertEquals(report() + "\n\nTry " + PreludeTest.STORE, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerHidesWhenOpened() {
        start(new Intent());
        View banner = result.findViewById(R.id.results_banner);
        // As on Home and Prelude, an opened banner hides.
        banner.performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void studioLinkOpensItsPage() {
        start(new Intent());
        result.findViewById(R.id.branetro).performClick();
        PreludeTest.assertOpens(result, Intent.ACTION_VIEW, PreludeTest.STUDIO);
    }

    @Test
    public void backRelaunchesPrelude() {
        start(new Intent());
        // Back here leaves for Prelude, not for Home.
        result.onBackPressed();
        PreludeTest.assertMovesTo(result, Prelude.class);
    }
}
