/*
 * Plays against the computer through the menu and keys in the shared emulator. Each test starts at
 * the menu and returns to it, so the next test finds the carousel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** A game against the computer, played from the menu with the keys. */
public class GameTest {
    private GameState play;

    @Before
    public void startFromTheMenu() {
        play = Emulator.start().playScreen;
    }

    private void startNewGame() {
        Emulator.chooseMenuItem(0);
        Emulator.waitFor("the set-up page", () -> Emulator.current() == play && GameState.playState == 0);
        Emulator.key(Emulator.FIRE);
        // The assert relies on playerFirst still being true.
        assertEquals(1, GameState.playState);
    }

    @Test
    public void thePlayerMovesAndTheComputerAnswersWithOneOfItsPieces() {
        startNewGame();
        byte[][] expected = Emulator.copy(play.board);
        // The player's soldier in column 4 steps from row 6 to row 5.
        expected[5][4] = 14;
        expected[6][4] = 0;
        Emulator.move(4, 6, 4, 5);
        Emulator.waitFor("the computer's reply", () -> GameState.playState == 1);

        int changed = 0;
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 9; col++) {
                if (play.board[row][col] != expected[row][col]) {
                    changed++;
                    byte moved = play.board[row][col] == 0 ? expected[row][col] : play.board[row][col];
                    assertTrue("the computer moves pieces 1-7", Pieces.isRedPiece(moved));
                }
            }
        }
        // Only the computer's from and to squares may differ, and each involves a piece 1-7.
        assertEquals(2, changed);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
    }

    @Test
    public void anIllegalMoveMovesNothing() {
        startNewGame();
        byte[][] before = Emulator.copy(play.board);
        // A horse moving one square straight is refused, so the board and the turn stay as they
        // were.
        Emulator.move(1, 9, 1, 8);
        assertArrayEquals(before, play.board);
        assertEquals(1, GameState.playState);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
    }

    @Test
    public void takingAGeneralEndsTheGameForEitherSide() {
        startNewGame();
        play.board = new byte[10][9];
        play.board[0][4] = 1;
        play.board[9][3] = 8;
        play.board[5][4] = 9;
        // The rook, code 9, takes the computer's general up the open column 4, and afterMove sets
        // state 3 with no computer turn.
        Emulator.move(4, 5, 4, 0);
        assertEquals("player won", 3, GameState.playState);
        Emulator.key(Emulator.FIRE);
        Emulator.waitForMenu();

        startNewGame();
        play.board = new byte[10][9];
        play.board[0][3] = 1;
        play.board[9][4] = 8;
        // Only the computer's rook in column 4 faces the player's general; the soldier move just
        // passes the turn.
        play.board[5][4] = 2;
        play.board[6][0] = 14;
        Emulator.move(0, 6, 0, 5);
        Emulator.waitFor("the computer's reply", () -> GameState.playState != 2);
        assertEquals("computer won", 4, GameState.playState);
        assertEquals(2, play.board[9][4]);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForMenu();
    }
}
