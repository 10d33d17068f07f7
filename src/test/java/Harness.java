import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game once per JVM in MicroEmulator's headless host and drives the canvas through
 * its own input handlers, as the host delivers them.
 */
final class Harness {

    static ArcherMidlet midlet;
    static ArcherCanvas canvas;

    static ArcherCanvas start() {
        if (canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "360", "ArcherMidlet"});
            midlet = (ArcherMidlet) MIDletBridge.getCurrentMIDlet();
            waitFor("canvas shown", () -> Display.getDisplay(midlet).getCurrent() instanceof ArcherCanvas);
            canvas = (ArcherCanvas) Display.getDisplay(midlet).getCurrent();
        }
        waitFor("main menu", () -> canvas.menuScreen.screen == 1);
        return canvas;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a few game ticks, so that what the last input set in motion has happened. */
    static void ticks(int n) {
        int from = canvas.frameCounter;
        waitFor(n + " ticks", () -> canvas.frameCounter - from >= n || canvas.frameCounter < from);
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        ticks(2);
    }

    static void tap(Button button) {
        tap(button.x + button.width / 2, button.y + button.height / 2);
    }

    /** A key press that the game thread takes before it is released. */
    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        ticks(2);
        canvas.keyReleased(keyCode);
    }

    static Image render() {
        Image image = Image.createImage(640, 360);
        canvas.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Runs the action and returns what it printed. */
    static String output(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    static final int KEY_2 = Canvas.KEY_NUM2, KEY_4 = Canvas.KEY_NUM4, KEY_5 = Canvas.KEY_NUM5,
            KEY_6 = Canvas.KEY_NUM6, KEY_8 = Canvas.KEY_NUM8;
}
