/*
 * Checks the menu screens through the shared canvas: focus that moves and wraps under keys 2 and
 * 8, the frame drawn around the focused item, screens opened by 5 or by taps and closed by '#' or
 * the back button, the high score table, the sound and vibration switches, the scrolling help
 * panel and the About screen. Each test begins on the main menu that Harness.start waits for and
 * ends back on it, because the canvas stays alive from one test to the next in the same JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** JOBS 2, 9, 10, 11 and 12: the menu screens by touch and by keys. */
public class MenuTest {

    /**
     * Both refer to the objects that Harness keeps for the whole JVM, so whatever one test changes
     * in them is still there in the next test.
     */
    ArcherCanvas canvas;
    MenuScreen menu;

    @Before
    public void mainMenu() {
        canvas = Harness.start();
        menu = canvas.menuScreen;
    }

    /**
     * Reads one point, 4 pixels left of the button and 5 below its top, and expects the focus
     * frame's colour there, so any other drawing in that colour at that point would also count as
     * a frame.
     */
    static boolean framed(Image screen, Button b) {
        return Harness.pixel(screen, b.x - 4, b.y + 5) == 0xFFFF00;
    }

    @Test
    public void mainMenuByKeysAndTouch() {
        // An earlier test may have left the focus on any item, so 8 is pressed up to six times
        // until item 1, Play, has it, and the assert fails if six presses never get there.
        for (int i = 0; i < 6 && menu.selection != 1; i++) {
            Harness.key(Harness.KEY_8);
        }
        assertEquals(1, menu.selection);
        assertTrue(framed(Harness.render(), menu.playButton));
        Harness.key(Harness.KEY_2);
        assertEquals("2 wraps from Play to Exit", 6, menu.selection);
        Image screen = Harness.render();
        assertTrue(framed(screen, menu.exitButton));
        assertFalse(framed(screen, menu.playButton));
        // From 6, three presses of 8 go 6 to 1, 1 to 2 and 2 to 3, so 8 wraps from the last item
        // back to the first.
        Harness.key(Harness.KEY_8);
        Harness.key(Harness.KEY_8);
        Harness.key(Harness.KEY_8);
        assertEquals(3, menu.selection);
        Harness.key(Harness.KEY_5);
        assertEquals("5 opens Options", 3, menu.screen);
        // The character '#' is passed as the key code, and the canvas treats it as going back from
        // Options.
        Harness.key('#');
        assertEquals(1, menu.screen);

        // a press on one item released on another opens nothing
        canvas.pointerPressed(menu.helpButton.x + 5, menu.helpButton.y + 5);
        // These are direct pointer calls with no wait for ticks, so the next assert checks the
        // screen straight after the release.
        canvas.pointerReleased(menu.aboutButton.x + 5, menu.aboutButton.y + 5);
        assertEquals(1, menu.screen);
        Harness.tap(menu.aboutButton);
        assertEquals(5, menu.screen);
        Harness.key('#');
        assertEquals(1, menu.screen);
    }

    @Test
    public void highScoresAndBack() {
        Harness.tap(menu.highscoreButton);
        assertEquals(2, menu.screen);
        for (int k = 0; k < 5; k++) {
            // All five rows should still hold the default name "None" with a score of 0.
            assertEquals("None", canvas.highScoreNames[k]);
            assertEquals(0, canvas.highScores[k]);
        }
        Image screen = Harness.render();
        // Checks one point in the name column and one in the score column, and expects text to be
        // drawn over each.
        assertEquals("a name is drawn", 0xFFFFFF, Harness.pixel(screen, 122, 72));
        assertEquals("a score is drawn", 0xFFFFFF, Harness.pixel(screen, 402, 72));
        Harness.tap(menu.backButton);
        assertEquals(1, menu.screen);
    }

    @Test
    public void optionsSwitchSoundAndVibration() {
        Harness.tap(menu.optionButton);
        assertEquals(3, menu.screen);
        // Tapping soundOnButton sets soundOn to false and tapping soundOffButton sets it back to
        // true, so each button's name does not tell which way it switches.
        Harness.tap(menu.soundOnButton);
        assertFalse(menu.soundOn);
        assertEquals("sound off shows", 0x696969, Harness.pixel(Harness.render(), 400, 150));
        Harness.tap(menu.soundOffButton);
        assertTrue(menu.soundOn);

        // One press of 8 moves the focus from the sound row to the vibration row, and 5 on that
        // row switches vibration off.
        Harness.key(Harness.KEY_8);
        assertTrue(framed(Harness.render(), menu.vibrateOnButton));
        Harness.key(Harness.KEY_5);
        assertFalse(menu.vibrateOn);
        // With vibration off, vibrate prints nothing. With it on, DeviceControl.startVibra prints
        // its duration, 1000 ms.
        assertEquals("", Harness.output(Harness.midlet::vibrate));
        Harness.tap(menu.vibrateOffButton);
        assertTrue(menu.vibrateOn);
        assertTrue(Harness.output(Harness.midlet::vibrate).contains("1000 ms"));
        Harness.tap(menu.backButton);
        assertEquals(1, menu.screen);
    }

    @Test
    public void helpScrollsByDragging() {
        Harness.tap(menu.helpButton);
        assertEquals(4, menu.screen);
        // The panel's labelY is where its text starts vertically, so the drag below should show up
        // as a change in it.
        Button panel = menu.helpPanel;
        int top = panel.labelY;
        Image screen = Harness.render();
        assertEquals("the text", 0xFFFFFF, Harness.pixel(screen, panel.x + 2, panel.y + 2));
        assertEquals("the up mark", 0xADD8E6, Harness.pixel(screen, panel.x + panel.width + 12, panel.y + 2));
        assertEquals("the down mark", 0xADD8E6, Harness.pixel(screen, panel.x + panel.width + 12, panel.y + panel.height - 2));

        // The drag goes from y 200 through 170 to 120, 80 pixels up in total, and labelY falls by
        // exactly 80, so the step through the midpoint is not counted twice.
        canvas.pointerPressed(panel.x + 50, 200);
        canvas.pointerDragged(panel.x + 50, 170);
        canvas.pointerDragged(panel.x + 50, 120);
        canvas.pointerReleased(panel.x + 50, 120);
        assertEquals(top - 80, panel.labelY);
        // a drag that begins on the back button scrolls nothing
        canvas.pointerPressed(menu.backButton.x + 5, menu.backButton.y + 5);
        // The drag started on the back button, so it leaves labelY alone. Releasing on that same
        // button then goes back to the main menu once two ticks have passed.
        canvas.pointerDragged(menu.backButton.x + 5, 100);
        assertEquals(top - 80, panel.labelY);
        canvas.pointerReleased(menu.backButton.x + 5, menu.backButton.y + 5);
        Harness.ticks(2);
        assertEquals(1, menu.screen);

        // a panel made at another place and size takes them, and fills with its two colours
        Button other = new Button(10, 20, 30, 40, 0xFF0000, 0x0000FF);
        Image image = Image.createImage(60, 70);
        other.paint(image.getGraphics());
        assertEquals(0x0000FF, Harness.pixel(image, 12, 58));
        assertTrue(other.press(25, 50));
        other.paint(image.getGraphics());
        assertEquals(0xFF0000, Harness.pixel(image, 12, 58));
    }

    @Test
    public void aboutAndBack() {
        Harness.tap(menu.aboutButton);
        assertEquals(5, menu.screen);
        // The centre pixel is expected to show the About screen's own colour.
        assertEquals(0xB22222, Harness.pixel(Harness.render(), 320, 180));
        Harness.tap(menu.backButton);
        assertEquals(1, menu.screen);
    }
}
