/**
 * 搜索引擎类
 * 
 * 使用带历史表启发的负极大值（alpha-beta剪枝）搜索，为电脑选出最佳走法。
 */
public class SearchEngine {

	/** 历史表，按起点和终点的格子序号记录走法得分 */
    public int[][] history = null;

    /** 归并排序使用的临时走法数组 */
    public Move[] moves = null;

    public byte[][] board = null;	// 当前搜索的棋盘

    /** 本次搜索找到的最佳走法 */ 
    public Move bestMove = null;

    public MoveGenerator moveGen = null;	// 走法生成者
    public Evaluator evaluator = null;		// 局面评估者
	/** 目标深度，也即级别 */
	public int depth = 0;
	/** 本次搜索的根节点深度 */
	public int rootDepth = 0;
    
    /**
     * history is indexed by square number row*9+col (0–89) of origin and target; moves is the
     * merge buffer and needs room for every move passed to mergeSort.
     */
    public SearchEngine() {
        history = new int[90][90];
        moves = new Move[100];
        board = new byte[10][9];	//	根据中国象棋的行和列生成数组
        bestMove = new Move();
        moveGen = new MoveGenerator();
    }
    
    /**
     * 负极大值搜索（alpha-beta剪枝）。
     * 生成当前层的所有走法，按历史表得分递减排序，依次试走并递归搜索，
     * 记录根节点的最佳走法，并更新历史表。
     *
	 * @param dep 剩余搜索深度
	 * @param alpha 下界
	 * @param beta 上界
	 * @return 当前局面的评分
	 */
    public int negamax(int dep, int alpha, int beta) {
        
        // A missing general ends the branch at any depth, before the leaf check, so a general's
        // capture is scored even while dep is still positive.
        int score = terminalScore(board, dep);
        if (score != 0) {
            return score;
        }
        
        //是否遍历到叶子节点
        if (dep <= 0) {
            // 叶子节点：评估局面
        	return evaluator.evaluate(board, (rootDepth - dep) % 2 == 1);
        }

        //生成走法，(rootDepth - dep) % 2 表示走棋的一方
        int num = moveGen.generateMoves(board, dep, (rootDepth - dep) % 2);

        //设置每一个走法的历史得分
        for (int i = 0; i < num; i++) {
            // Scores come from the shared history table, so moves that earned bonuses earlier in
            // this search are tried first.
            moveGen.moveArr[dep][i].score = historyScore(moveGen.moveArr[dep][i]);
        }

        // Each level sorts moveArr[dep], and recursive calls use dep - 1, so lists of different
        // levels sit in different rows.
        sort:{//根据历史得分对走法进行排序
            mergeSort(moveGen.moveArr[dep], num, false);//递减排序
        }// end sort
        
        // Stays -1 when no move beats alpha, and then the history table is left unchanged.
        int bestIndex = -1;	// 最佳走法的序号

        //遍历走法数组moveArr[dep]，找出得分最高的走法
        for (int idx = 0; idx < num; idx++) {

            //移动
            byte captured = makeMove(moveGen.moveArr[dep][idx]);
        	
            //对方得分取反
            score = -negamax(dep - 1, -beta, -alpha);
            
            //撤销走法，将被吃的子放回来
            unmakeMove(moveGen.moveArr[dep][idx], captured);
            
            // The child's score is from the opponent's view, so it is negated and the window is
            // passed as (-beta, -alpha); only a strictly better score narrows the window.
            if (score > alpha) {
            	
                alpha = score;

                //记录根节点的最优走法
                if (dep == rootDepth) {                    
                    // Stores a reference into moveArr; search applies it right after negamax
                    // returns.
                    bestMove = moveGen.moveArr[dep][idx];
                }
                bestIndex = idx;
            }// end if(score > alpha)
            
            // Cutoff: the opponent already has a better alternative, so the remaining moves are
            // skipped and the cutting move gets the history bonus.
            if (alpha >= beta) {
                bestIndex = idx;
            	break;
            }//end if(alpha >= beta)
        }// end for
        
        // update history
        if (bestIndex != -1) {
            // More remaining depth earns a larger bonus: 2 << dep is 4 at dep 1 and 32 at dep 4.
            addHistory(moveGen.moveArr[dep][bestIndex], dep);
        }
        
        // Returns the best score found if it beat the incoming alpha, otherwise the incoming alpha
        // itself.
        return alpha;
    }

    /**
     * Every pair gets the same starting value, so move order is driven only by bonuses added
     * during the current search.
     */
    public void clearHistory() {
        for (int i = 0; i < 90; i++) {
            for (int j = 0; j < 90; j++) {
                history[i][j] = 0xAAAA;
            }
        }
    }

    //  返回历史表中的得分，下标从0开始
    public int historyScore(Move move) {
    	// Example: a move from row 2 col 4 to row 9 col 4 reads history[22][85].
    	int index1 = move.from.row * 9 + move.from.col;
    	int index2 = move.to.row * 9 + move.to.col;
    	return history[index1][index2];
    }
    
    //  保存到历史表中
    public void addHistory(Move move, int depth) {
    	int index1 = move.from.row * 9 + move.from.col;
    	int index2 = move.to.row * 9 + move.to.col;
        history[index1][index2] += 2 << depth;
    }
    
    /**
     * 按照score值升序合并
     */
    public void mergeAscending(Move[] m_moveArr,  Move[] moves,int left, int mid, int right) {

    	// Merges the sorted runs left..mid and mid+1..right of m_moveArr into the same index range
    	// of moves; ties take the left element first, keeping the merge stable.
    	int lptr = left;
    	int rptr = mid + 1;
    	int idx = left;
    	while(lptr <= mid && rptr <= right){
    		if(m_moveArr[lptr].score <= m_moveArr[rptr].score) { // 升序排
    			moves[idx++] = m_moveArr[lptr++];// L的放在前面
    		} else {
    			moves[idx++] = m_moveArr[rptr++];
    		}
    	}
    	
    	if(lptr > mid){
    		// 左半部分已合并完，复制右半部分剩余元素
    		for (int i = rptr; i <= right; i++) {
        		moves[idx++] = m_moveArr[i];
        	}
    	}
    	else {// 右半部分已合并完，复制左半部分剩余元素
    		for (int i = lptr; i <= mid; i++) {
        		moves[idx++] = m_moveArr[i];
        	}
    	}
    }//end mergeAscending()

    /**
     * 按照score值递减合并
     */
    public void mergeDescending(Move[] m_moveArr, Move[] moves,int left, int mid, int right) {

    	int lptr = left;
    	int rptr = mid + 1;
    	int idx = left;

    	while(lptr <= mid && rptr <= right){
    		if(m_moveArr[lptr].score >= m_moveArr[rptr].score){// 递减排
    			moves[idx++] = m_moveArr[lptr++];// L的放在前面
    		} else {
    			moves[idx++] = m_moveArr[rptr++];
    		}
    	}
    	if(lptr > mid){
    		// 左半部分已合并完，复制右半部分剩余元素
    		for (int i = rptr; i <= right; i++) {
        		moves[idx++] = m_moveArr[i];
        	}
    	}
    	else {// 右半部分已合并完，复制左半部分剩余元素
    		for (int i = lptr; i <= mid; i++) {
        		moves[idx++] = m_moveArr[i];
        	}
    	}
    }//end mergeDescending()

    /**
     * 一趟归并：把x中相邻的长度为m的有序段两两合并到tmp中。
     * @param x 源数组
     * @param tmp 目标数组
     * @param m 有序段长度
     * @param n 元素个数
     * @param ascending true为升序，false为递减
     */
    public void mergePass(Move[] x, Move[] tmp, int m, int n, boolean ascending) {

    	int j;

    	for(j = 0; j <= n - 2 * m; j = j + 2 * m){//子数组合并
    			if(ascending){
            		mergeAscending(x, tmp, j, j + m - 1, j + 2 * m - 1);
    			}else{
            		mergeDescending(x, tmp, j, j + m - 1, j + 2 * m - 1);
    			}
    	}//end for(j = 0; j <= n - 2 * m; j = j + 2 * m)

    	// Example n=7, m=2: the loop merges 0..1 with 2..3 and stops at j=4, and since 4+2<7, runs
    	// 4..5 and 6..6 are merged here; a lone or partial run is instead copied so tmp holds all
    	// n elements.
    	if (j + m < n){// 剩余元素多于一个有序段，合并最后两段
    		if(ascending){
    			mergeAscending(x, tmp, j, j + m - 1, n - 1);
    		}else{
    			mergeDescending(x, tmp, j, j + m - 1, n - 1);
    		}
    	} else {// 剩余元素不足一个有序段，直接复制
    		for (int k = j; k <= n - 1; k++) {
    			tmp[k] = x[k];
			}
    	}
    }//end mergePass()

    //合并排序：在x与moves之间来回归并，每轮两趟
    public void mergeSort(final Move[] x, int n, boolean ascending) {
    	// Each round passes with length m into moves and with 2m back into x, so the sorted result
    	// always ends in x; for n=5 the rounds use m=1 then m=4, and n of 0 or 1 leaves x
    	// untouched.
    	for(int m = 1; m < n; m *= 4){
    		mergePass(x,moves,m,n, ascending);
    		mergePass(moves, x,2*m,n, ascending);
    	}
    }//end mergeSort()

    /**
     * 检测将帅是否还在九宫内，判断局面是否已分胜负。
     * 
     * @param board 当前棋盘
     * @param dep 剩余搜索深度
     * @return 一方将帅消失时返回正负极大的评分，否则返回0
     */
    public int terminalScore(final byte[][] board, int dep) {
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
        
        // 判断刚走完一步的是哪一方
        int turn = (rootDepth - dep + 1) % 2;

        // The sign depends on turn, the side that made the last move, and on which general is
        // missing; the size 19990 + dep is larger when dep is larger, e.g. dep 3 gives 19993,
        // inside the ±20000 root window.
        if(!hasBlackPiece){
        	return turn != 0 ? +(19990 + dep) : -(19990 + dep);
        } else if(!hasRedPiece) {
        	return turn != 0 ? -(19990 + dep) : +(19990 + dep);
        }

        return 0;
    }// end terminalScore()

    public void setDepth(int level) {
    	this.depth = level;
    }

    public void setEvaluator(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    public byte[][] search(byte[][] board) {
    	
    	this.board = board;

        // negamax compares dep against rootDepth to find the side to move and to know when to
        // record bestMove.
        rootDepth = depth;

        // 清空历史记录表
        clearHistory();

        //最优评分
        negamax(rootDepth, -20000, 20000);

        // this.board is the caller's array, so the chosen move is applied to the caller's board.
        makeMove(bestMove);
        
        return this.board;
    }

    /** 移动 */
    public byte makeMove(Move move) {
    	// The captured byte, 0 for an empty square, must be handed to unmakeMove to restore the
    	// position exactly.
    	final byte captured = board[move.to.row][move.to.col];
        board[move.to.row][move.to.col] = board[move.from.row][move.from.col];
        board[move.from.row][move.from.col] = 0;
        return captured;
    }

    /** 悔棋 */
    public void unmakeMove(Move move, byte captured) {
    	
        //移动回去
        board[move.from.row][move.from.col] = board[move.to.row][move.to.col];
        
        //将被吃掉的子放回原处
        board[move.to.row][move.to.col] = captured;
    }
}
