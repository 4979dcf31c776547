/**
 * 局面评估类
 *
 * 按子力计算局面得分，供SearchEngine在叶子节点调用。
 */
public class Evaluator {

	/**
	 * 子力价值，下标为棋子编号1-7（8-14减7）。将帅为0：将帅被吃由SearchEngine.terminalScore判断。
	 * 依次为：空、将、车、马、炮、士、象、兵
	 */
	public static final int[] PIECE_VALUES = {0, 0, 600, 270, 285, 120, 120, 30};

	/**
	 * 评估局面
	 * @param board 当前棋盘
	 * @param blackToMove true表示走棋的一方是8-14号子
	 * @return 走棋一方的子力减去对方的子力
	 */
	public int evaluate(byte[][] board, boolean blackToMove) {
		int redValue = 0;
		int blackValue = 0;
		// Scans all 10 by 9 squares; empty squares match neither side.
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 9; col++) {
				byte piece = board[row][col];
				if (Pieces.isRedPiece(piece)) {
					redValue += PIECE_VALUES[piece];
				} else if (Pieces.isBlackPiece(piece)) {
					// Codes for the other side share the table after subtracting 7, so 9 counts
					// 600 like 2.
					blackValue += PIECE_VALUES[piece - 7];
				}
			}
		}
		// The sign follows the side to move, so a higher score always favours the mover.
		return blackToMove ? blackValue - redValue : redValue - blackValue;
	}
}
