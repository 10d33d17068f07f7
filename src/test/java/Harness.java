import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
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

    /**
     * Only the first call boots the host, once per JVM; later calls reuse that canvas, so state
     * left by an earlier test carries over.
     */
    static ArcherCanvas start() {
        if (canvas == null) {
            // Every pixel and tap position in the tests assumes this 640 by 360 screen, the size
            // render() also draws at.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "360", "ArcherMidlet"});
            midlet = (ArcherMidlet) MIDletBridge.getCurrentMIDlet();
            // Polled rather than read once, since the canvas may become current only after main
            // returns.
            waitFor("canvas shown", () -> Display.getDisplay(midlet).getCurrent() instanceof ArcherCanvas);
            canvas = (ArcherCanvas) Display.getDisplay(midlet).getCurrent();
        }
        waitFor("main menu", () -> canvas.menuScreen.screen == 1);
        return canvas;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Each wait polls every 10 ms and fails its assertion after 20 seconds, so a wrong
        // condition costs that long.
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
        // A counter below its start value also ends the wait, so a reset of frameCounter in
        // between does not run into the timeout.
        waitFor(n + " ticks", () -> canvas.frameCounter - from >= n || canvas.frameCounter < from);
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        // Two ticks let the game thread act on the release before the caller checks anything.
        ticks(2);
    }

    static void tap(Button button) {
        tap(button.x + button.width / 2, button.y + button.height / 2);
    }

    /** A key press that the game thread takes before it is released. */
    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        // Nothing waits after the release, so effects that come later than these two ticks need
        // their own wait.
        ticks(2);
        canvas.keyReleased(keyCode);
    }

    /** Reads a private field of the canvas. */
    static Object field(String name) {
        // With set false the null is never written, and the field keeps its value.
        return setField(name, null, false);
    }

    /** Gives the canvas's random draws a fixed value, so that shots fly the same way every run. */
    static Random fixDraws(int draw) {
        // Only nextInt() is fixed; other Random methods still draw freely. The old Random is
        // returned so the caller can put it back.
        return (Random) setField("random", new Random() {
            public int nextInt() {
                return draw;
            }
        }, true);
    }

    /** Sets a private field of the canvas, when asked, and returns what it held before. */
    static Object setField(String name, Object value, boolean set) {
        try {
            // getDeclaredField sees only fields declared in ArcherCanvas itself; an unknown name
            // ends as a RuntimeException.
            java.lang.reflect.Field f = ArcherCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            Object old = f.get(canvas);
            if (set) {
                f.set(canvas, value);
            }
            return old;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int number(String name) {
        // Any numeric field type works through Number; a field of another type throws
        // ClassCastException.
        return ((Number) field(name)).intValue();
    }

    /** Play from the main menu: the level loads behind the loading screen, a tap starts it. */
    static void play() {
        tap(canvas.menuScreen.playButton);
        waitFor("level loaded", () -> canvas.state == 5 && !canvas.paused);
        // This tap is what moves on from the loading screen into play.
        tap(300, 150);
        waitFor("play", () -> canvas.state == 1);
    }

    static void closeHint() {
        waitFor("hint", () -> canvas.showingHint && canvas.frameCounter > 10);
        tap(canvas.hintButton);
        waitFor("hint closed", () -> !canvas.showingHint);
    }

    /** Drags from one point to another and lifts the finger, then waits for the arrow to stop. */
    static void shoot(int fromX, int fromY, int toX, int toY) {
        // Waits until aiming is possible, so a shot straight after nextShot or closeHint is not
        // lost.
        waitFor("aiming", () -> canvas.state == 1 && number("phase") == 0 && !canvas.showingHint);
        canvas.pointerPressed(fromX, fromY);
        canvas.pointerDragged((fromX + toX) / 2, (fromY + toY) / 2);
        canvas.pointerDragged(toX, toY);
        canvas.pointerReleased(toX, toY);
        // A state other than 1 also ends the wait, for a shot that ends the level or the game.
        waitFor("the arrow to stop", () -> canvas.state != 1 || number("phase") == 4);
        // phase 4 is set just before the stop is counted, in the same tick
        ticks(2);
    }

    /** A tap after the arrow stopped scrolls back to the archer for the next shot. */
    static void nextShot() {
        tap(300, 150);
        waitFor("aiming again", () -> number("phase") == 0);
    }

    static Image render() {
        Image image = Image.createImage(640, 360);
        canvas.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, so checks compare plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    /** Runs the action and returns what it printed, on standard output and error. */
    static String output(Runnable action) {
        // Both streams go to one buffer and are put back in finally, even when the action throws.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream both = new PrintStream(bytes, true);
        System.setOut(both);
        System.setErr(both);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    static final int KEY_2 = Canvas.KEY_NUM2, KEY_4 = Canvas.KEY_NUM4, KEY_5 = Canvas.KEY_NUM5,
            KEY_6 = Canvas.KEY_NUM6, KEY_8 = Canvas.KEY_NUM8;
}
