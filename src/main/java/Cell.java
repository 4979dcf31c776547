/**
 * 棋盘上的一个坐标点。
 */
public class Cell {

	/** 横坐标（列） */
	public short col;
	/** 竖坐标（行） */
	public short row = 0;
	/** 终点横坐标 */
	public short endCol;
	/** 终点竖坐标 */
	public short endRow;

	/**
	 * Only col is set here; row is zeroed by its field initializer, and endCol and endRow default
	 * to zero.
	 */
	public Cell() {
		col = 0;
	}

	/** 设定坐标 */
	public void set(short col, short row, short endCol, short endRow) {
		this.col = col;
		this.row = row;
		this.endCol = endCol;
		this.endRow = endRow;
	}
}
