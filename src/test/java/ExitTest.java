import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    /** JOBS 2: Exit, focused by the keys and opened with 5, leaves as the back key does. */
    @Test
    public void exitByKeysLeaves() {
        Harness.start();
        // 2 wraps from Play to Exit
        Harness.key(Harness.KEY_2);
        // 5 opens the focused item; the exit shows only as MIDletBridge no longer returning this
        // MIDlet.
        Harness.key(Harness.KEY_5);
        assertTrue("the MIDlet exited", Harness.midlet != MIDletBridge.getCurrentMIDlet());
    }
}
