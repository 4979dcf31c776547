/**
 * score is overwritten from the history table before every sort.
 */
public class Move {

	/** 移动来源 */
	public Cell from = new Cell();	
	/** 移动目标 */
	public Cell to = new Cell();
	/** 走法的历史表得分，用于走法排序 */
	public int score;
}
