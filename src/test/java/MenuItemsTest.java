/*
 * Checks menu items 1 to 5 against the shared emulator: continuing a saved game or opening set-up
 * when none is saved, toggling sound with its stored byte, showing the help and about texts with
 * full wrapped lines, and opening the more-games page. Each test ends back at the menu carousel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

/** Menu items 1 to 5, chosen with the keys. */
public class MenuItemsTest {
    private GameCanvas canvas;
    private GameState play;

    @Before
    public void startFromTheMenu() {
        canvas = Emulator.start();
        play = canvas.playScreen;
    }

    private static void deleteSavedGame() throws Exception {
        try {
            // A missing store means there is nothing to delete; the tests that follow need no
            // saved game in it.
            RecordStore.deleteRecordStore("00");
        } catch (RecordStoreNotFoundException e) {
            // nothing was saved
        }
    }

    @Test
    public void continueRestoresTheGameLeftWithTheRightSoftKey() throws Exception {
        deleteSavedGame();
        Emulator.chooseMenuItem(0);
        Emulator.waitFor("the set-up page", () -> Emulator.current() == play && GameState.playState == 0);
        // UP raises the level unless it is already 4, so the test reads the level after pressing.
        Emulator.key(Emulator.UP);
        int level = play.level;
        Emulator.key(Emulator.FIRE);
        Emulator.move(4, 6, 4, 5);
        Emulator.waitFor("the computer's reply", () -> GameState.playState == 1);
        byte[][] left = Emulator.copy(play.board);
        // The right soft key saves the board and level before leaving.
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
        // Scrambling the in-memory board and level makes the asserts prove that the values came
        // from the save.
        play.newBoard();
        play.level = 0;

        Emulator.chooseMenuItem(1);
        Emulator.waitFor("the play screen", () -> Emulator.current() == play);
        assertEquals(1, GameState.playState);
        assertArrayEquals(left, play.board);
        assertEquals(level, play.level);
        // The restored level must also reach the search depth.
        assertEquals(level, play.engine.depth);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
    }

    @Test
    public void continueWithNothingSavedOpensTheSetUpPage() throws Exception {
        deleteSavedGame();
        // Set to 1 first, so that reading 0 shows loadGame reset it.
        GameState.playState = 1;
        Emulator.chooseMenuItem(1);
        Emulator.waitFor("the play screen", () -> Emulator.current() == play);
        assertEquals(0, GameState.playState);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
    }

    private static int storedSound() {
        try {
            // Reads the first byte of record 1 of the saveload store, or returns -1 when it cannot
            // be read.
            RecordStore store = RecordStore.openRecordStore("saveload", false);
            byte value = store.getRecord(1)[0];
            store.closeRecordStore();
            return value;
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void soundOnOffFlipsMutesAndPersistsTheSetting() {
        SaveManager controller = canvas.controller;
        assertEquals(controller.state != 0, controller.player.muted);
        // Two rounds check both directions and leave the setting as it was.
        for (int i = 0; i < 2; i++) {
            int flipped = controller.state == 0 ? 1 : 0;
            Emulator.chooseMenuItem(2);
            Emulator.waitForMenu();
            assertEquals(flipped, controller.state);
            assertEquals(flipped != 0, controller.player.muted);
            assertEquals(flipped, storedSound());
        }
    }

    private static String shownText() {
        return (String) Emulator.field(TextPanel.class, "text", null);
    }

    @Test
    public void helpShowsItsTextAndTheRightSoftKeyReachesTheTextPanelToReturn() {
        Emulator.chooseMenuItem(3);
        Emulator.waitFor("the text screen", () -> Emulator.current() == play.subScreen);
        assertTrue(shownText().startsWith("游戏说明"));
        Emulator.assertWrappedLinesFull(TextPanel.class, "clipWidth");
        // The key goes through subScreen.onKey to the text panel, which is expected to set state
        // 5; subScreen.reset then returns to the menu.
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(5, GameState.playState);
        Emulator.waitForMenu();
    }

    @Test
    public void aboutShowsThePublisherText() {
        Emulator.chooseMenuItem(4);
        Emulator.waitFor("the text screen", () -> Emulator.current() == play.subScreen);
        assertTrue(shownText().contains("service@publisher.example"));
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
    }

    @Test
    public void moreGamesOpensThePageOfTheFirstListedGameAndReturns() {
        Emulator.chooseMenuItem(5);
        // Waits until the page has laid out lines of text, so the wrap check has something to
        // measure.
        Emulator.waitFor("the game page", () -> GameMenu.state == 7 && (Integer) Emulator.field(GameMenu.class, "lineCount", null) > 0);
        assertEquals(1, GameMenu.getNewIndex());
        Emulator.assertWrappedLinesFull(GameMenu.class, "textWidth");
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
    }
}
