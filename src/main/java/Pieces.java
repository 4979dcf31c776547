/**
 * 棋子相关的静态辅助函数
 */
public class Pieces {
	
	/**
	 * 校验是否红子
	 */
	public static boolean isRedPiece(int piece){
        // Codes 1–7 are red and 8–14 are black; 0 and anything outside 1–14 belong to neither
        // side.
        return (piece >= 1 && piece <= 7);
	}

	/**
	 * 校验是否黑子
	 */
	public static boolean isBlackPiece(int piece){
        return (piece >= 8 && piece <= 14);
	}
	
	/**
	 * An empty square (0) is never on the same side as anything, not even another empty square.
	 */
	public static boolean sameSide(int piece1, int piece2){
		return ((isRedPiece(piece1) && isRedPiece(piece2)) || (isBlackPiece(piece1) && isBlackPiece(piece2)));
	}
	
	public static int absValue(int value){
        return value >= 0 ? value : -value;
	}
	
	/** 游戏结束判断
	 * @param board 当前棋盘布型
	 * @return 0-游戏还未结束 1-红方将帅被吃 2-黑方将帅被吃 
	 */
	public static int gameResult(final byte[][] board) {
        // Both palaces are scanned because either general may stand in the top or the bottom three
        // rows; code 1 marks the red general and 8 the black one, searched only in columns 3–5.
        boolean hasBlackPiece = false;
        boolean hasRedPiece = false;
        
        //底层3*3的九宫
        for(int i = 7; i < 10; i ++){
            for(int j = 3; j <= 5; j ++){
                if(board[i][j] == 1){
                	hasRedPiece = true;
                }
                if(board[i][j] == 8){
                	hasBlackPiece = true;
                }
            }
        }//end for(int i = 7; i < 10; i ++){
        
        //顶层3*3的九宫
        for(int i = 0; i < 3; i ++){
            for(int j = 3; j <= 5; j ++){
                if(board[i][j] == 1){
                	hasRedPiece = true;
                }
                if(board[i][j] == 8){
                	hasBlackPiece = true;
                }
            }
        }//end for(int i = 0; i < 3; i ++){
        
        // Red is checked first, so a board missing both generals reports 1.
        if(!hasRedPiece){
            return 1;
        } else if(!hasBlackPiece){
        	return 2;
        }
        
        return 0;
   }// end gameResult()

	
}
