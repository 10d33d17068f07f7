/*
 * Continues from a save at level 15 with the random draws fixed at 0, and plays the level with
 * fixed drags. The shots take bonus pickups, hit the moving target twice, bring down three apples
 * and hit a switch that opens a door. After that the test checks the win screen, gives a name in
 * the TextBox and reads the first two records of the "SCORE" store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** JOBS 4 and 8: level 15 played to the end, the win, and the name in the high score table. */
public class WinTest {

    @Test
    public void winningAfterLevel15EntersTheNameInTheTable() throws Exception {
        ArcherCanvas canvas = Harness.start();
        SaveTest.store(15, 5000);
        canvas.menuScreen.loadImages();
        Harness.waitFor("the main menu", () -> canvas.menuScreen.screen == 1);
        // The draws are fixed before Continue loads the level, so the pickups are placed the same
        // way on every run. They are not put back afterwards.
        Harness.fixDraws(0);
        Harness.tap(canvas.menuScreen.continueButton);
        Harness.waitFor("level 15", () -> canvas.state == 5 && !canvas.paused);
        assertEquals(15, canvas.level);
        Harness.tap(300, 150);
        Harness.closeHint();

        // the three bonus pickups all stand at x 150 with this draw; each is worth 3 shots, and a
        // collected one is marked 10 and up
        int shots = Harness.number("shotsLeft");
        Harness.shoot(620, 20, 440, 38);
        byte[] pickups = (byte[]) Harness.field("addArrowTypes");
        int taken = 0;
        for (byte type : pickups) {
            // A pickup type of 10 or more means it was collected. For example, with 5 shots and
            // one pickup taken, the expected count is 5 - 1 + 3 = 7.
            taken += type >= 10 ? 1 : 0;
        }
        assertTrue(taken > 0);
        assertEquals(shots - 1 + 3 * taken, Harness.number("shotsLeft"));
        Harness.nextShot();

        // The arrays are fetched once, and the later asserts read these same array objects after
        // each shot.
        byte[] targetHits = (byte[]) Harness.field("targetHits");
        byte[] appleHits = (byte[]) Harness.field("appleHits");
        shots = Harness.number("shotsLeft");
        Harness.shoot(600, 20, 413, 83);
        assertEquals("the moving target", 1, targetHits[0]);
        Harness.nextShot();
        // The same drag again: after the first hit target 0 showed 1, and after this second hit it
        // shows 0.
        Harness.shoot(600, 20, 413, 83);
        assertEquals(0, targetHits[0]);
        Harness.nextShot();
        int before = Harness.number("score");
        Harness.shoot(600, 20, 5, 50);
        assertEquals("the apple on the nearest stack", 0, appleHits[1]);
        assertTrue("an apple is worth 500", Harness.number("score") - before >= 500);
        Harness.nextShot();
        Harness.shoot(600, 20, 401, 83);
        assertEquals("the apple on the far stack", 0, appleHits[2]);
        Harness.nextShot();
        Harness.shoot(620, 20, 474, 68);
        assertTrue("the switch opens the tower's door", (Boolean) Harness.field("doorOpen"));
        Harness.nextShot();
        Harness.shoot(600, 20, 199, 44);
        assertEquals("the apple behind the tower", 0, appleHits[0]);
        // Six shots were fired since shots was read: two at the target, three at apples and one at
        // the switch.
        assertEquals("each arrow spends a shot", shots - 6, Harness.number("shotsLeft"));

        Harness.waitFor("the win screen", () -> canvas.state == 4 && canvas.frameCounter > 41);
        assertEquals(0xFFD700, Harness.pixel(Harness.render(), 320, 180));
        int score = Harness.number("score");
        Harness.tap(300, 150);
        Display display = Harness.midlet.display;
        Harness.waitFor("the name box", () -> display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display.getCurrent();
        assertEquals("Enter Your Name", box.getTitle());
        // okCommand is read through reflection, and commandAction is called directly, just as the
        // display would call it.
        Command ok = (Command) Harness.field("okCommand");
        canvas.commandAction(ok, box);
        // With an empty name the TextBox stays current. Once a name is set, OK sends the canvas
        // back to state 0.
        assertSame("OK with no name does nothing", box, display.getCurrent());
        box.setString("ROBIN");
        canvas.commandAction(ok, box);
        assertEquals(0, canvas.state);

        RecordStore store = RecordStore.openRecordStore("SCORE", false);
        // Each record holds an int score followed by a UTF name. The new score is in record 1, and
        // record 2 still holds the default entry of 0 and "None".
        DataInputStream first = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(score, first.readInt());
        assertEquals("ROBIN", first.readUTF());
        DataInputStream second = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
        assertEquals(0, second.readInt());
        assertEquals("None", second.readUTF());
    }
}
