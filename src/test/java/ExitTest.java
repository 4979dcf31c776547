/*
 * Checks that moving left from the first carousel item wraps to item 6, whose choice quits the
 * MIDlet, clears the canvas tick task and stops frame counting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** In a JVM of its own: after the exit the MIDlet is gone. */
public class ExitTest {

    @Test
    public void leftFromTheFirstItemWrapsToExitWhichEndsTheMidlet() throws Exception {
        GameCanvas canvas = Emulator.start();
        assertEquals(0, Emulator.field(GameMenu.class, "menuSelection", null));
        Emulator.key(Emulator.LEFT);
        assertEquals(6, Emulator.field(GameMenu.class, "menuSelection", null));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the MIDlet to quit", () -> YLMidlet.instance.gameScreen == null);
        assertNull(canvas.tickTask);
        long frames = canvas.framesThisSecond;
        // An unchanged counter over 200 ms shows that no tick runs after quitting.
        Thread.sleep(200);
        assertEquals(frames, canvas.framesThisSecond);
    }
}
