import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    /** JOBS 1: the host starts the MIDlet, the loading screen moves on to the main menu. */
    @Test
    public void startsIntoMainMenu() {
        ArcherCanvas canvas = Harness.start();
        assertSame(canvas, Display.getDisplay(Harness.midlet).getCurrent());
        // The game is in state 0, the menu, once the loading screen has moved on.
        assertEquals(0, canvas.state);
        Image screen = Harness.render();
        // the Play button stands on the splash background
        Button play = canvas.menuScreen.playButton;
        assertEquals(0x3CB371, Harness.pixel(screen, play.x + 10, play.y + 10));
        // A corner pixel away from every button shows the splash background.
        assertEquals(0x203060, Harness.pixel(screen, 5, 5));
    }
}
