/*
 * Checks MoveGenerator.canMove, SearchEngine.search and Pieces.gameResult on small hand-built
 * boards. canMove takes the from column and row, then the to column and row. Codes 1-7 belong to
 * the computer, whose soldiers advance to higher rows, and 8-14 belong to the player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the game rests on: move checks, the computer's search and the game result. */
public class RulesTest {
    private final MoveGenerator rules = new MoveGenerator();

    /** A board with the pieces given as code, row, col triples. */
    private static byte[][] board(int... pieces) {
        byte[][] board = new byte[10][9];
        // Example: board(10, 9, 1) puts code 10 at row 9, column 1.
        for (int i = 0; i < pieces.length; i += 3) {
            board[pieces[i + 1]][pieces[i + 2]] = (byte) pieces[i];
        }
        return board;
    }

    @Test
    public void aHorseIsBlockedByAPieceOnItsLeg() {
        assertTrue(rules.canMove(board(10, 9, 1), 1, 9, 2, 7));
        // From (1, 9) the jump to (2, 7) has its leg at (1, 8), which the code-14 piece blocks;
        // the jump to (3, 8) uses the free leg at (2, 9).
        assertFalse(rules.canMove(board(10, 9, 1, 14, 8, 1), 1, 9, 2, 7));
        assertTrue(rules.canMove(board(10, 9, 1, 14, 8, 1), 1, 9, 3, 8));
        assertFalse("not an L", rules.canMove(board(10, 9, 1), 1, 9, 1, 8));
    }

    @Test
    public void aCannonMovesFreelyButCapturesOnlyOverOneScreen() {
        // The player's cannon at (1, 7) faces a piece at (1, 2) and another at (1, 0) in the same
        // column.
        byte[][] board = board(11, 7, 1, 4, 2, 1, 3, 0, 1);
        assertTrue(rules.canMove(board, 1, 7, 1, 3));
        assertFalse("blocked move", rules.canMove(board, 1, 7, 1, 1));
        assertTrue("one screen", rules.canMove(board, 1, 7, 1, 0));
        assertFalse("no screen", rules.canMove(board, 1, 7, 1, 2));
        board[5][1] = 14;
        // A piece at (1, 5) puts two pieces between (1, 7) and (1, 0).
        assertFalse("two screens", rules.canMove(board, 1, 7, 1, 0));
    }

    @Test
    public void anElephantNeedsAnEmptyEyeAndStaysOnItsSideOfTheRiver() {
        assertTrue(rules.canMove(board(13, 9, 2), 2, 9, 4, 7));
        assertFalse("eye blocked", rules.canMove(board(13, 9, 2, 7, 8, 3), 2, 9, 4, 7));
        assertFalse("across the river", rules.canMove(board(13, 5, 2), 2, 5, 4, 3));
        // The computer's elephant may not cross from row 4 to row 6.
        assertFalse("across the river", rules.canMove(board(6, 4, 2), 2, 4, 4, 6));
        assertTrue(rules.canMove(board(6, 4, 2), 2, 4, 4, 2));
    }

    @Test
    public void aSoldierGoesSidewaysOnlyAfterTheRiverAndNeverBack() {
        // Before crossing, the player's soldier at (0, 6) may only go to row 5, and the computer's
        // at (8, 3) only to row 4.
        byte[][] before = board(14, 6, 0, 7, 3, 8);
        assertTrue(rules.canMove(before, 0, 6, 0, 5));
        assertFalse(rules.canMove(before, 0, 6, 1, 6));
        assertFalse(rules.canMove(before, 0, 6, 0, 7));
        assertFalse(rules.canMove(before, 8, 3, 7, 3));
        assertTrue(rules.canMove(before, 8, 3, 8, 4));

        // After crossing, each soldier may also step one square sideways but still not back.
        byte[][] after = board(14, 4, 2, 7, 5, 6);
        assertTrue(rules.canMove(after, 2, 4, 3, 4));
        assertTrue(rules.canMove(after, 2, 4, 2, 3));
        assertFalse(rules.canMove(after, 2, 4, 2, 5));
        assertFalse("two steps", rules.canMove(after, 2, 4, 2, 2));
        assertTrue(rules.canMove(after, 6, 5, 5, 5));
        assertFalse(rules.canMove(after, 6, 5, 6, 4));
    }

    @Test
    public void facingGeneralsMayTakeEachOtherOnlyOverAnEmptyColumn() {
        byte[][] board = board(1, 0, 4, 8, 9, 4);
        assertTrue(rules.canMove(board, 4, 9, 4, 0));
        assertTrue(rules.canMove(board, 4, 0, 4, 9));
        assertFalse("a general stays in its palace", rules.canMove(board, 4, 9, 4, 6));
        board[5][4] = 14;
        assertFalse(rules.canMove(board, 4, 9, 4, 0));
        assertFalse(rules.canMove(board, 4, 0, 4, 9));
    }

    private static SearchEngine engine(int depth) {
        SearchEngine engine = new SearchEngine();
        engine.setEvaluator(new Evaluator());
        engine.setDepth(depth);
        return engine;
    }

    @Test
    public void theComputerTakesAFreePieceAtOddAndEvenDepths() {
        for (int depth = 1; depth <= 2; depth++) {
            byte[][] board = board(1, 0, 3, 8, 9, 4, 2, 4, 0, 10, 4, 8);
            engine(depth).search(board);
            // The computer's rook, code 2, takes the player's horse at (8, 4), with the generals
            // on different columns.
            assertEquals("depth " + depth, 2, board[4][8]);
            assertEquals(0, board[4][0]);
        }
    }

    @Test
    public void theComputerTakesTheGeneralBeforeARicherPiece() {
        byte[][] board = board(1, 0, 3, 8, 9, 4, 2, 5, 4, 9, 5, 0);
        engine(3).search(board);
        // Taking the general at (4, 9) beats taking the rook worth 600 at (0, 5).
        assertEquals(2, board[9][4]);
        assertEquals(2, Pieces.gameResult(board));
    }

    @Test
    public void theGameResultNamesTheSideWhoseGeneralIsGone() {
        assertEquals(0, Pieces.gameResult(board(1, 0, 4, 8, 9, 4)));
        assertEquals(1, Pieces.gameResult(board(8, 9, 4)));
        assertEquals(2, Pieces.gameResult(board(1, 0, 4)));
    }
}
