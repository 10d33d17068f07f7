/*
 * Plays level 1 through the canvas's input handlers. Before each test the shared canvas is sent
 * back to state 0 if an earlier test left it somewhere else, then the test plays into the level
 * and closes the opening hint. Shots are drags with fixed end points, and private fields such as
 * score, shotsLeft, phase, the camera and the hit arrays are read through reflection to check
 * pickups, scrolling, finishing and losing the level, leaving for another screen and continuing,
 * and loading each level up to 15.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** JOBS 3 to 7 on level 1, through the canvas's own input handlers. */
public class PlayTest {

    ArcherCanvas canvas;

    @Before
    public void level1() {
        canvas = Harness.start();
        if (canvas.state != 0) {
            // Only called when the canvas is not already in state 0, which is where Harness.play
            // starts from.
            canvas.setState(0);
        }
        Harness.play();
        assertEquals(1, canvas.level);
        Harness.closeHint();
    }

    @Test
    public void hintShowsWhenPlayStartsAndItsButtonClosesIt() {
        // Starts the level again from the menu, because the setup has already closed its hint and
        // this test needs to watch the hint from the beginning.
        canvas.setState(0);
        Harness.play();
        assertTrue(canvas.showingHint);
        // After 15 ticks the hint is still up, so it does not close by itself within that time.
        Harness.ticks(15);
        assertTrue("the hint stays", canvas.showingHint);
        assertEquals(0xF5DEB3, Harness.pixel(Harness.render(), 320, 250));
        Harness.tap(150, 250);
        assertTrue("a tap beside the close button leaves it", canvas.showingHint);
        Harness.tap(canvas.hintButton);
        // The extra ticks give the game thread time to handle the close before the checks.
        Harness.ticks(2);
        assertFalse(canvas.showingHint);
        assertEquals(1, canvas.state);
    }

    @Test
    public void goldPackScores100AndTheShotIsSpent() {
        // This drag is expected to reach the first gold pack. The score becomes 100, five shots
        // become four, and the pack's x is set to -1.
        Harness.shoot(300, 150, 0, 260);
        assertEquals(100, Harness.number("score"));
        assertEquals(4, Harness.number("shotsLeft"));
        assertEquals(-1, ((Point[]) Harness.field("goldPacks"))[0].x);
    }

    @Test
    public void viewScrollsTowardTheTargetsAndBack() {
        // A single short press of 6 keeps the view moving until cameraX passes 1200.
        Harness.key(Harness.KEY_6);
        Harness.waitFor("the far end", () -> Harness.number("cameraX") > 1200);
        int cameraY = Harness.number("cameraY");
        // The press and release are made directly around a wait of five ticks, so 2 is held longer
        // than Harness.key holds a key, and the view rises by more than 50.
        canvas.keyPressed(Harness.KEY_2);
        Harness.ticks(5);
        canvas.keyReleased(Harness.KEY_2);
        assertTrue("2 moves the view up", Harness.number("cameraY") < cameraY - 50);
        Harness.key(Harness.KEY_4);
        Harness.waitFor("back at the archer", () -> Harness.number("phase") == 0);
        assertEquals(0, Harness.number("cameraX"));
        // The on-screen right button starts the same scroll that key 6 does.
        Harness.tap(canvas.rightButton);
        Harness.waitFor("the on-screen button scrolls", () -> Harness.number("cameraX") > 0);
    }

    @Test
    public void lastTargetDownCompletesTheLevel() {
        // The first of two identical drags records one hit on target 0 and gives at least 100
        // points. The second one takes the target down and moves the canvas to state 3.
        Harness.shoot(300, 150, 0, 170);
        assertEquals(1, ((byte[]) Harness.field("targetHits"))[0]);
        assertTrue(Harness.number("score") >= 100);
        Harness.nextShot();
        Harness.shoot(300, 150, 0, 170);
        assertEquals(3, canvas.state);
        // The score at the end of level 1 should come back as savedScore once level 2 has started.
        int score = Harness.number("score");
        Harness.waitFor("the level-complete screen", () -> canvas.frameCounter > 10);
        assertEquals(0x00FA9A, Harness.pixel(Harness.render(), 320, 180));
        Harness.waitFor("level 2", () -> canvas.level == 2 && canvas.state == 1);
        // Level 2 starts with 4 shots.
        assertEquals(4, Harness.number("shotsLeft"));
        assertEquals(score, Harness.number("savedScore"));
    }

    @Test
    public void lastShotLosesThenTryAgainOrMenu() {
        // Four drags to (0, 50) score nothing. The fifth drag takes the gold pack for 100 points,
        // but it is the last shot, so the state still becomes 4 and the phone vibrates.
        for (int i = 0; i < 4; i++) {
            Harness.shoot(300, 150, 0, 50);
            Harness.nextShot();
        }
        assertEquals(0, Harness.number("score"));
        String shot = Harness.output(() -> Harness.shoot(300, 150, 0, 260));
        assertEquals(100, Harness.number("score"));
        assertEquals(4, canvas.state);
        assertTrue("the phone vibrates", shot.contains("vibra"));
        Harness.waitFor("the buttons", () -> canvas.frameCounter > 41);
        assertEquals(0x8B0000, Harness.pixel(Harness.render(), 320, 180));
        // Try Again resets the score to 0, the score the level started with, rather than keeping
        // the 100 from the last attempt.
        Harness.tap((Button) Harness.field("tryAgainButton"));
        Harness.waitFor("the level again", () -> canvas.state == 1);
        assertEquals("from the level's starting score", 0, Harness.number("score"));
        assertEquals(5, Harness.number("shotsLeft"));
        assertEquals(1, canvas.level);

        Harness.closeHint();
        for (int i = 0; i < 5; i++) {
            Harness.shoot(300, 150, 0, 50);
            // nextShot is only called between shots, because after the fifth shot the loss screen
            // follows instead of another aim.
            if (i < 4) {
                Harness.nextShot();
            }
        }
        Harness.waitFor("the buttons", () -> canvas.state == 4 && canvas.frameCounter > 41);
        Harness.tap((Button) Harness.field("menuButton"));
        Harness.waitFor("the main menu", () -> canvas.state == 0 && canvas.menuScreen.screen == 1);
    }

    @Test
    public void leavingDuringPlayGoesToTheMenuWithContinue() {
        // Making another Displayable current hides the canvas, and the canvas goes to state 0 by
        // itself. When the canvas is shown again, the menu offers Continue, and no shot has been
        // spent, so all 5 are left.
        Harness.midlet.display.setCurrent(new javax.microedition.lcdui.Form("call"));
        Harness.waitFor("the menu", () -> canvas.state == 0);
        Harness.midlet.display.setCurrent(canvas);
        assertTrue(canvas.menuScreen.hasSave);
        Harness.tap(canvas.menuScreen.continueButton);
        Harness.waitFor("resumed", () -> canvas.state == 5 && !canvas.paused);
        Harness.tap(300, 150);
        Harness.waitFor("play", () -> canvas.state == 1);
        assertEquals(5, Harness.number("shotsLeft"));
    }

    @Test
    public void theTargetsOuterRingScores100() {
        // a draw that would score 200 in the second ring
        Object draws = Harness.fixDraws(10);
        try {
            Harness.shoot(600, 20, 329, 60);
        } finally {
            Harness.setField("random", draws, true);
        }
        assertEquals(1, ((byte[]) Harness.field("targetHits"))[0]);
        // scoreKind 0 stands for the 100 popup, so the arrow landed in the outer ring even though
        // the draw would have given 200 in the second ring.
        assertEquals("the 100 popup", 0, Harness.number("scoreKind"));
    }

    @Test
    public void everyLevelLoadsAndDrawsInTurn() {
        for (int n = 2; n <= 15; n++) {
            // Each level is loaded directly, without going through play. It must have shots, at
            // least one moving target or apple, and it must render without throwing.
            canvas.loadLevel(n);
            assertEquals(n, canvas.level);
            assertTrue(Harness.number("shotsLeft") > 0);
            assertTrue("something to win", Harness.number("movingTargetCount") + Harness.number("appleCount") > 0);
            Harness.render();
        }
    }
}
