/*
 * Writes a save into the record store "level" as two ints, the level and then the score, and
 * checks what the menu does with it. The menu should show Continue, and Continue should resume the
 * stored level and score. Going home in the middle of a level should keep the shot count for
 * Continue. Pressing '#' on the main menu should write the current level and score over the record
 * and exit the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** JOBS 13: save and continue, through the record store "level". */
public class SaveTest {

    /**
     * Builds the record as 8 bytes: a 4-byte level followed by a 4-byte score. The store is opened
     * with create set to true, and setRecord replaces record 1.
     */
    static void store(int level, int score) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(level);
        out.writeInt(score);
        RecordStore store = RecordStore.openRecordStore("level", true);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    @Test
    public void savedLevelContinuesAndBackOnTheMenuSavesIt() throws Exception {
        ArcherCanvas canvas = Harness.start();
        MenuScreen menu = canvas.menuScreen;
        assertFalse("a fresh start has no save", menu.hasSave);
        store(4, 900);
        // read back as a new start does
        menu.loadImages();
        Harness.waitFor("the main menu", () -> menu.screen == 1);
        assertTrue(menu.hasSave);
        assertEquals(0x2E8B57, Harness.pixel(Harness.render(), 400, 80));
        Harness.tap(menu.continueButton);
        Harness.waitFor("level 4", () -> canvas.state == 5 && !canvas.paused);
        assertEquals(4, canvas.level);
        assertEquals(900, Harness.number("score"));
        Harness.tap(300, 150);
        Harness.closeHint();

        // home while aiming, then Continue resumes the same shot
        Harness.shoot(300, 150, 0, 50);
        Harness.nextShot();
        Harness.tap(canvas.homeButton);
        Harness.waitFor("the menu", () -> canvas.state == 0 && menu.screen == 1);
        Harness.tap(menu.continueButton);
        Harness.waitFor("resumed", () -> canvas.state == 5 && !canvas.paused);
        Harness.tap(300, 150);
        Harness.waitFor("play", () -> canvas.state == 1);
        assertEquals(4, canvas.level);
        assertEquals(4, Harness.number("shotsLeft"));

        Harness.closeHint();
        Harness.tap(canvas.homeButton);
        Harness.waitFor("the menu", () -> canvas.state == 0);
        // Writes level 1 and score 0 over the save just before '#'. Reading back 4 and 900
        // afterwards shows that '#' stored the game's own level and score.
        store(1, 0);
        Harness.key('#');
        RecordStore store = RecordStore.openRecordStore("level", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(4, in.readInt());
        assertEquals(900, in.readInt());
        assertTrue("the MIDlet exited", Harness.midlet != org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
