import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** JOBS 15, as far as it runs on a machine with no sound card. */
public class SoundTest {

    @Test
    public void soundsLoadAndFollowTheSetting() {
        ArcherCanvas canvas = Harness.start();
        String loaded = Harness.output(Harness.midlet::loadSounds);
        assertFalse(loaded, loaded.contains("NullPointerException"));
        // Without a sound card the host's media layer gets as far as asking for an audio line for
        // the decoded WAV; with one, the players are made and nothing is printed.
        assertTrue(loaded, loaded.contains("sounddddd") || loaded.contains("No line matching interface Clip"));

        // Sound is on here, and playSound prints this text; with sound off it must not.
        assertTrue(Harness.output(() -> Harness.midlet.playSound(1)).contains("released sound"));
        Harness.tap(canvas.menuScreen.optionButton);
        // Tapping soundOnButton switches sound off.
        Harness.tap(canvas.menuScreen.soundOnButton);
        assertFalse(canvas.menuScreen.soundOn);
        assertFalse(Harness.output(() -> Harness.midlet.playSound(1)).contains("released sound"));
    }
}
