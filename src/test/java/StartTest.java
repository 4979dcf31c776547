/*
 * Checks the started MIDlet in the shared emulator: images and flags after start-up, the touch
 * arrows under the menu carousel, saving and reloading the game list, and pausing and resuming the
 * tick loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startShowsTheMenuCarouselAfterTheLoadingBarAndIntro() {
        GameCanvas canvas = Emulator.start();
        assertNotNull(GameState.introImages[0]);
        assertNotNull(GameState.introImages[1]);
        assertFalse(GameCanvas.loading);
        assertTrue(canvas.running);
    }

    @Test
    public void touchingTheArrowsUnderTheCarouselMovesItsItem() {
        GameCanvas canvas = Emulator.start();
        int item = (Integer) Emulator.field(GameMenu.class, "menuSelection", null);
        // A touch at x 170 moves to the next of the seven items, wrapping after the last, and one
        // at x 70 moves back.
        canvas.pointerPressed(170, 290);
        canvas.pointerReleased(170, 290);
        assertEquals((item + 1) % 7, Emulator.field(GameMenu.class, "menuSelection", null));
        canvas.pointerPressed(70, 290);
        canvas.pointerReleased(70, 290);
        assertEquals(item, Emulator.field(GameMenu.class, "menuSelection", null));
    }

    @Test
    public void aGameListSavedAfterAnUpdateIsTheOneLoadedAtTheNextStart() throws Exception {
        Emulator.start();
        String[] contents = (String[]) Emulator.field(GameMenu.class, "gameContents", null);
        // The array read by reflection is GameMenu's own, so the edit changes its list in place.
        contents[1] = "updated";
        Method save = GameMenu.class.getDeclaredMethod("saveGameInfo");
        save.setAccessible(true);
        // saveGameInfo is private, so it is called by reflection and must report true.
        assertEquals(true, save.invoke(null));
        GameMenu.loadGameInfo();
        String[] loaded = (String[]) Emulator.field(GameMenu.class, "gameContents", null);
        assertEquals(contents.length, loaded.length);
        assertEquals("updated", loaded[1]);
    }

    @Test
    public void pauseStopsTheTicksAndResumeKeepsTheSameGameRunning() throws Exception {
        GameCanvas canvas = Emulator.start();
        MIDletAccess host = MIDletBridge.getMIDletAccess(YLMidlet.instance);
        host.pauseApp();
        // The pause lets a tick already under way finish before the counter is read.
        Thread.sleep(100);
        long frames = canvas.framesThisSecond;
        Thread.sleep(200);
        assertTrue("no tick runs while paused", canvas.framesThisSecond == frames);

        long resumed = System.currentTimeMillis();
        host.startApp();
        assertSame(canvas, YLMidlet.instance.gameScreen);
        // lastFpsTime passing a second after the resume shows that the ticks run again on the same
        // canvas.
        Emulator.waitFor("ticks a second after resume", () -> canvas.lastFpsTime > resumed + 1000);
    }
}
