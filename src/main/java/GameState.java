/*
 * Runs the play screen as a state machine on playState: a set-up page for who starts and the
 * level, the player's turn driven by keys, the computer's turn made by SearchEngine in the next
 * reset call, and the won and lost pages. onKey selects and moves the player's pieces and hands
 * over through afterMove, which also ends the game once Pieces.gameResult reports a result. The
 * board is a 10 by 9 array of piece codes: 0 is empty, 1-7 are the computer's at the top and 8-14
 * the player's at the bottom. It is saved with the level as 91 bytes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 下棋屏幕（屏幕序号0）：设置页、棋盘、玩家和电脑的走棋。
 * 玩家执8-14号子（下方），电脑执1-7号子（上方）。
 */
public class GameState extends Widget {

	/** 菜单背景的两张图片，GameMenu.drawIntro使用 */
	public static Image[] introImages = null;

	/** 0-设置 1-玩家走棋 2-电脑走棋 3-玩家胜 4-电脑胜 5-返回菜单 */
	public static int playState = 0;

	/** 各状态的提示文字 */
	private static final String[] STATUS = {"", "请走棋", "", "你赢了!", "电脑赢了!", ""};

	/** 每一行的棋子，从左到右：车马象士将士象马车 */
	private static final byte[] BACK_ROW = {2, 3, 6, 5, 1, 5, 6, 3, 2};

	/** 格子间距和棋盘左上角棋子的位置 */
	private static final int CELL = 26;
	/**
	 * Square (col, row) is drawn at (4 + col*26, 4 + row*26), so column 8 starts at x 212.
	 */
	private static final int BOARD_X = 4;
	private static final int BOARD_Y = 4;

	public byte[][] board = new byte[10][9];
	public SearchEngine engine = new SearchEngine();
	/** 难度1-4，即搜索深度 */
	public int level = 2;
	public boolean playerFirst = true;
	/**
	 * Starts on the player's general, code 8 at column 4 of row 9.
	 */
	public int cursorCol = 4, cursorRow = 9;
	/** 选中的棋子，selCol为-1表示没有选中 */
	public int selCol = -1, selRow = -1;

	private Image boardImage = null;
	/**
	 * Frames are chosen by setFrame for each piece and never advanced, so the delay has no effect.
	 */
	private AnimatedSprite pieces = new AnimatedSprite((byte) 0);

	/** 帮助、关于页面的文字，由菜单创建 */
	public TextPanel textPanel = null;

	/** 文字屏幕（屏幕序号2）：显示textPanel，按键交给它 */
	public Widget subScreen = new Widget() {
		public void paint(Graphics g) {
			textPanel.paint(g);
		}

		public void update() {
		}

		public void layout() {
		}

		public void onKey(int key) {
			textPanel.keyPressed(key);
		}

		public void reset() {
			if (playState == 5) {
				GameCanvas.pendingScreen = 1;
			}
		}
	};

	public GameState() {
		engine.setEvaluator(new Evaluator());
		try {
			introImages = new Image[] {Image.createImage("/intro0.png"), Image.createImage("/intro1.png")};
		} catch (Exception e) {
			System.out.println("intro images: " + e);
		}
	}

	/** 摆好开局的棋子，光标回到玩家的将 */
	public void newBoard() {
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 9; col++) {
				board[row][col] = 0;
			}
		}
		for (int col = 0; col < 9; col++) {
			board[0][col] = BACK_ROW[col];
			// The player's row mirrors the computer's with codes shifted by 7; soldiers sit on the
			// even columns 0, 2, 4, 6 and 8 of rows 3 and 6.
			board[9][col] = (byte) (BACK_ROW[col] + 7);
			if (col % 2 == 0) {
				board[3][col] = 7;
				board[6][col] = 14;
			}
		}
		// Cannons, codes 4 and 11, stand on columns 1 and 7 of rows 2 and 7.
		board[2][1] = board[2][7] = 4;
		board[7][1] = board[7][7] = 11;
		cursorCol = 4;
		cursorRow = 9;
		selCol = -1;
	}

	/** 继续游戏：读取RecordStorage保存的棋盘和难度，没有存档时进入设置页 */
	public void loadGame() {
		byte[] data = RecordStorage.loadData();
		if (data == null) {
			playState = 0;
			return;
		}
		// Row-major: byte 40 holds row 4, column 4, and byte 90 is the level.
		for (int i = 0; i < 90; i++) {
			board[i / 9][i % 9] = data[i];
		}
		level = data[90];
		// The search depth must follow the restored level, since it is otherwise set only on the
		// set-up page.
		engine.setDepth(level);
		selCol = -1;
		playState = 1;
	}

	/** 保存棋盘（90字节）和难度 */
	private void saveGame() {
		byte[] data = new byte[91];
		for (int i = 0; i < 90; i++) {
			data[i] = board[i / 9][i % 9];
		}
		data[90] = (byte) level;
		RecordStorage.saveData(data);
	}

	/** 走完一步：播放声音，判断胜负，否则轮到next */
	private void afterMove(int next) {
		parent.controller.playSound(0, 1);
		int result = Pieces.gameResult(board);
		// A result of 1 gives state 3, player won, and 2 gives state 4, computer won.
		if (result != 0) {
			parent.controller.playSound(1, 1);
			playState = result + 2;
		} else {
			playState = next;
		}
	}

	/** 进入屏幕：显示加载条，只加载一次图片 */
	public void update() {
		GameCanvas.loading = true;
		if (boardImage == null) {
			try {
				boardImage = Image.createImage("/board.png");
				pieces.loadGrid(Image.createImage("/pieces.png"), (byte) 7, (byte) 2);
			} catch (Exception e) {
				System.out.println("board images: " + e);
			}
		}
	}

	public void layout() {
	}

	/** 每帧：电脑走棋，或返回菜单 */
	public void reset() {
		if (playState == 2) {
			// search changes board in place, so afterMove sees the computer's move.
			engine.search(board);
			afterMove(1);
		} else if (playState == 5) {
			GameCanvas.pendingScreen = 1;
		}
	}

	public void onKey(int key) {
		int action = resolveAction(key);
		// The left soft key acts as the confirm key.
		if (action == -6) {
			action = Canvas.FIRE;
		}
		switch (playState) {
		case 0:
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				playerFirst = !playerFirst;
			} else if (action == Canvas.UP && level < 4) {
				level++;
			} else if (action == Canvas.DOWN && level > 1) {
				level--;
			} else if (action == Canvas.FIRE) {
				newBoard();
				engine.setDepth(level);
				playState = playerFirst ? 1 : 2;
			} else if (action == -7) {
				playState = 5;
			}
			break;
		case 1:
			if (action == -7) {
				saveGame();
				playState = 5;
			} else if (action == Canvas.FIRE) {
				// Pressing on any of the player's pieces selects it, even over an existing
				// selection, so no move lands on the player's own piece.
				if (Pieces.isBlackPiece(board[cursorRow][cursorCol])) {
					selCol = cursorCol;
					selRow = cursorRow;
				} else if (selCol >= 0 && engine.moveGen.canMove(board, selCol, selRow, cursorCol, cursorRow)) {
					board[cursorRow][cursorCol] = board[selRow][selCol];
					board[selRow][selCol] = 0;
					selCol = -1;
					// State 2 lets the next reset call make the computer's reply.
					afterMove(2);
				}
			} else if (action == Canvas.UP && cursorRow > 0) {
				cursorRow--;
			} else if (action == Canvas.DOWN && cursorRow < 9) {
				cursorRow++;
			} else if (action == Canvas.LEFT && cursorCol > 0) {
				cursorCol--;
			} else if (action == Canvas.RIGHT && cursorCol < 8) {
				cursorCol++;
			}
			break;
		case 3:
		case 4:
			if (action == Canvas.FIRE || action == -7) {
				playState = 5;
			}
			break;
		}
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		int anchor = Graphics.HCENTER | Graphics.TOP;
		if (playState == 0) {
			GameMenu.drawText(g, "请选择先走的一方和游戏难度", 120, 100, anchor, 0xffffff);
			GameMenu.drawText(g, "先走(左右键): " + (playerFirst ? "玩家" : "电脑"), 120, 140, anchor, 0xffffff);
			GameMenu.drawText(g, "难度(上下键): " + level, 120, 170, anchor, 0xffffff);
			GameMenu.drawText(g, "按确定键开始游戏", 120, 210, anchor, 0xffffff);
		} else {
			g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			for (int row = 0; row < 10; row++) {
				for (int col = 0; col < 9; col++) {
					if (board[row][col] != 0) {
						pieces.setFrame(board[row][col] - 1);
						pieces.draw(g, (short) (BOARD_X + col * CELL), (short) (BOARD_Y + row * CELL));
					}
				}
			}
			if (selCol >= 0) {
				g.setColor(0x00a000);
				// The selection box starts 1 pixel before the square's origin and the cursor box 2
				// pixels, so both stay visible on the same square.
				g.drawRect(BOARD_X + selCol * CELL - 1, BOARD_Y + selRow * CELL - 1, 25, 25);
			}
			g.setColor(0x0000ff);
			g.drawRect(BOARD_X + cursorCol * CELL - 2, BOARD_Y + cursorRow * CELL - 2, 27, 27);
			GameMenu.drawText(g, STATUS[playState], 120, 272, anchor, 0xffffff);
		}
		GameMenu.drawText(g, "确定", 0, 319, Graphics.LEFT | Graphics.BOTTOM, 0xffffff);
		GameMenu.drawText(g, "返回", 239, 319, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
	}
}
