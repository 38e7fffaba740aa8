/*
 * Drives the Home screen under Robolectric as a user would. Touches go into the drawing pad, the
 * Done, Erase and Next buttons are clicked, and the main looper is idled so that tasks Home posts
 * with a delay get to run. collect walks the four prompted words in order and returns the intent
 * Home starts on Next, which the tests read for the four scores handed to Result. PreludeTest's
 * shared helpers check which screen a leaving activity starts.
 */
package com.braneTro.graphology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The words Home prompts for, in the order its title asks for them; collect checks each title
     * before writing.
     */
    private static final String[] WORDS = {"getting", "my", "writing", "analyzed"};

    /**
     * Kept so a test can pause, stop and destroy the activity it built.
     */
    private ActivityController<Home> controller;
    private Home home;
    private DrawView pad;

    private void start() {
        // setup takes the activity through create, start and resume, so its views exist before the
        // lookup below.
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        pad = home.findViewById(R.id.drawview);
        // Runs work Home posted on start-up before any test step acts.
        tick();
    }

    private void tick() {
        // Idling the main looper for one second runs every task due within that second, so each
        // call moves Home's clock on by one second; tests count ticks to reach a delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private CharSequence title() {
        return home.getSupportActionBar().getTitle();
    }

    private CharSequence subtitle() {
        return home.getSupportActionBar().getSubtitle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState 0 means no modifier keys;
        // dispatchTouchEvent hands the event to the pad as a real touch would be.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        // Returns the event to the shared pool once the pad has handled it.
        event.recycle();
    }

    /** Draws the given number of horizontal strokes from x = 10 to x = 10 + width. */
    private void write(int strokes, float width) {
        for (int s = 0; s < strokes; s++) {
            // Strokes stack 8 pixels apart: with 7 strokes y runs 20, 28, up to 68. Each goes down
            // at x = 10, bends 4 pixels lower at its middle and lifts at x = 10 + width, so 300
            // for width 290.
            float y = 20 + 8 * s;
            touch(MotionEvent.ACTION_DOWN, 10, y);
            touch(MotionEvent.ACTION_MOVE, 10 + width / 2, y + 4);
            touch(MotionEvent.ACTION_UP, 10 + width, y);
        }
    }

    /** Collects the four samples and taps Next; returns the intent that starts Result. */
    private Intent collect(int strokes, float width) {
        start();
        for (String word : WORDS) {
            // Home must be on this word before its sample is written, so a sample skipped or taken
            // twice fails here.
            assertEquals("Write \"" + word + "\"", title());
            write(strokes, width);
            home.findViewById(R.id.Done).performClick();
            // Lets Home finish handling Done, including moving its title to the next word, before
            // the next sample starts.
            tick();
        }
        home.findViewById(R.id.Next).performClick();
        // Next both finishes Home and starts Result; the intent returned is the one it started.
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    /** Counts the black pixels of the pad's bitmap, where DisplayWords paints the samples. */
    private int blackPixels() throws Exception {
        // mBitmap is private to DrawView, so it is read through reflection; if the field is
        // renamed, getDeclaredField throws NoSuchFieldException and the test fails.
        Field field = DrawView.class.getDeclaredField("mBitmap");
        field.setAccessible(true);
        Bitmap bitmap = (Bitmap) field.get(pad);
        int painted = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == Color.BLACK)
                    painted++;
        return painted;
    }

    @Test
    public void fourSamplesCollectedAndScoresHandedToResult() throws Exception {
        // Seven strokes 290 pixels wide on every sample are what this test expects to score 2 on
        // all four indexes.
        Intent result = collect(7, 290);
        assertEquals("Writing Samples Collected", title());
        assertEquals("", subtitle());
        assertEquals(View.GONE, home.findViewById(R.id.Erase).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Done).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Next).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.msg).getVisibility());
        // The samples were painted back into the pad, so at least one pixel is black.
        assertTrue(blackPixels() > 0);
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("slant", -1));
        assertEquals(2, result.getIntExtra("slope", -1));
        assertEquals(2, result.getIntExtra("stroke", -1));
        assertEquals(2, result.getIntExtra("size", -1));
    }

    @Test
    public void fewStrokesAndNarrowDrawingsScoreLow() {
        // One stroke of width 40 per sample scores 0 for stroke and size; slant and slope are not
        // checked here.
        Intent result = collect(1, 40);
        assertEquals(0, result.getIntExtra("stroke", -1));
        assertEquals(0, result.getIntExtra("size", -1));
    }

    @Test
    public void emptySampleIsRejectedAndTheHintClears() {
        start();
        home.findViewById(R.id.Done).performClick();
        tick();
        // After one second the hint is up and the title still asks for the first word, so the
        // empty sample was not counted.
        assertEquals("Try writing again.", subtitle());
        assertEquals("Write \"getting\"", title());
        tick();
        tick();
        // Two seconds later the hint is gone and Home is still on the first word.
        assertEquals("", subtitle());
        assertEquals("Write \"getting\"", title());
    }

    @Test
    public void secondDoneBeforeTheTickKeepsTheAcceptedSample() {
        start();
        write(2, 100);
        home.findViewById(R.id.Done).performClick();
        // The second click comes before the looper runs; a title on the second word shows that
        // Home moved on only once.
        home.findViewById(R.id.Done).performClick();
        tick();
        assertEquals("Write \"my\"", title());
    }

    @Test
    public void eraseClearsTheDrawing() {
        start();
        write(3, 100);
        // num_stroke grows by one for each down, move and up sequence, so three written strokes
        // give 3.
        assertEquals(3, pad.num_stroke);
        home.findViewById(R.id.Erase).performClick();
        assertEquals(0, pad.num_stroke);
        // Erase clears the recorded points as well as the count.
        assertTrue(pad.getAllPoints().isEmpty());
    }

    @Test
    public void bannerHidesWhenOpenedAndAnAcceptedSampleBringsItBack() {
        start();
        View banner = home.findViewById(R.id.prelude_banner);
        // A click on the banner reports it as opened to its listener, and Home hides it.
        banner.performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        write(2, 100);
        home.findViewById(R.id.Done).performClick();
        tick();
        // Accepting a sample and letting the looper run shows the banner again.
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void backAndTheTimersEndRelaunchPrelude() {
        start();
        // Back finishes Home and starts Prelude at once, with no looper idling needed.
        home.onBackPressed();
        PreludeTest.assertMovesTo(home, Prelude.class);
        // The screen left behind starts nothing more when its timer would have run out.
        controller.pause().stop().destroy();
        // The first assertMovesTo already took the Prelude intent off the queue, so a null result
        // means nothing was started during these five hours.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        assertNull(shadowOf(home).getNextStartedActivity());

        // A fresh Home left alone for five hours finishes and starts Prelude by itself; start also
        // replaces home, so the check reads the new activity.
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        PreludeTest.assertMovesTo(home, Prelude.class);
    }

    @Test
    public void studioLinkOpensItsPage() {
        start();
        // The studio link opens a web page through a view intent.
        home.findViewById(R.id.branetro).performClick();
        PreludeTest.assertOpens(home, Intent.ACTION_VIEW, PreludeTest.STUDIO);
    }
}
