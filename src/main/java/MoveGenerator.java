/**
 * Lists candidate moves for a board of 10 rows and 9 columns of byte piece codes, indexed
 * board[row][col], where 0 is an empty square. generateMoves scans every square, skips empty
 * squares and pieces of the side not moving, and dispatches on the code to a per-piece generator.
 * Each generator writes into that depth's preallocated Move row through addMove and the shared
 * moveCount. Palace pieces, elephants and horses test each candidate target with canMove.
 * Chariots, cannons and soldiers walk the board themselves and check only the target's side.
 */
public class MoveGenerator {
   /**
    * Shared by generateMoves and addMove: reset to 0 by generateMoves and raised once per stored
    * move. A generate* method called directly therefore appends after whatever the last run left.
    */
   private int moveCount; //finally count

   /**
    * One row of 80 preallocated Move objects per search depth 0 to 9. Generation only overwrites
    * fields and never allocates, so depth must stay in 0..9 and a single call can list at most 80
    * moves.
    */
   public Move [][]moveArr=new Move[10][4*20];
   /**
    * Fills all 10 x 80 = 800 slots once, so generation only reuses them.
    */
   public MoveGenerator() {
      for(int a=0;a<10;a++)
         for(int b=0;b<4*20;b++)
            moveArr[a][b]=new Move();
   }
   /**
    * Writes into the next free slot of the given depth's row and returns the new count. An 81st
    * move throws ArrayIndexOutOfBoundsException.
    */
   public int addMove(int fromCol,int fromRow,int toCol,int toRow,int depth) {
      // Coordinates are narrowed to short, which holds every board index 0 to 9. The argument
      // order here is column then row, unlike the generate* methods, which take row before column.
      moveArr[depth][moveCount].from.col=(short)fromCol;
      moveArr[depth][moveCount].from.row=(short)fromRow;
      moveArr[depth][ moveCount].to.col=(short)toCol;
      moveArr[depth][ moveCount].to.row=(short)toRow;
      moveCount++;
      return moveCount;
   }
   /**
    * Resets moveCount, so a new call with the same depth overwrites that row from index 0. Other
    * depths' rows are left as they were. Returns how many leading entries of moveArr[depth] are
    * valid.
    */
   public int generateMoves(byte[][] board,int depth, int moveSide) {
      byte piece;
      // Rows 0 to 9 and columns 0 to 8 are scanned in order, so moves come out grouped by source
      // square in row-major order.
      moveCount = 0;

      // 搜索棋盘
      for (int row = 0; row < 10; row ++) {
         for (int col = 0; col < 9; col ++) {
            if (board[row][ col] == 0) {
               continue;
            }
            piece = board[row][col];
            // 跳过不属于走棋方的子
            if (moveSide == 0 && Pieces.isBlackPiece(piece)) {
               continue;
            }
            else if (moveSide != 0 && Pieces.isRedPiece(piece)) {
               continue;
            }
            // Codes 1 and 8 go to the general generator, 5 and 12 to the top and bottom palace
            // generators, 6 and 13 to elephants, 3 and 10 to horses, 2 and 9 to chariots, 4 and 11
            // to cannons, and 7 and 14 to the black and red soldier generators. Any other code
            // yields no moves.
            switch (piece) {
               case 1:
               case 8:
                  generateGeneralMoves(board, row, col,depth);
                  break;
               case 5:
                  generateTopPalaceMoves(board, row, col,depth);// 上士的走法和将一样
                  break;
               case 12:
                  generateBottomPalaceMoves(board, row, col,depth);
                  break;
               case 6:
               case 13:
                  generateElephantMoves(board, row, col,depth);
                  break;
               case 3:
               case 10:
                  generateHorseMoves(board,  row, col,depth);
                  break;
               case 2:
               case 9:
                  generateChariotMoves(board, row, col,depth);
                  break;
               case 4:
               case 11:
                  generateCannonMoves(board, row, col,depth);
                  break;
               case 7:
                  generateBlackSoldierMoves(board, row, col,depth);
                  break;
               case 14:
                  generateRedSoldierMoves(board, row, col,depth);
                   break;
               default:
                  break;
            }
         }
      }
      // Count of valid leading entries in moveArr[depth]; slots past it keep moves from earlier,
      // longer runs.
      return moveCount;
   }


   // 生成将的走法,对方是上将也调用这个方法
   public void generateGeneralMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      int i;

      // Offers all 18 squares of both palaces (rows 0 to 2 and 7 to 9, columns 3 to 5) to canMove.
      // For code 1, canMove accepts rows 0 to 2 only at one orthogonal step; for code 8 it does
      // the same in rows 7 to 9. Either code may also reach the other general's square along an
      // empty column, so the far palace yields at most that one capture.
      for (i = 0; i < 3; i ++) {
         for (int j = 3; j < 6; j ++) {
            if (canMove(board,fromCol, fromRow, j, i)) {
               addMove(fromCol, fromRow, j, i,depth);
            }
         }
      }

      for (i = 7; i < 10; i ++) {
         for (int j = 3; j < 6; j ++) {
            if (canMove(board,fromCol, fromRow, j, i)) {
               addMove(fromCol, fromRow, j, i,depth);
            }
         }
      }
   }

   // 生成下方九宫（第7-9行）内的走法，用于下士
   public void generateBottomPalaceMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      // Offers the nine squares of rows 7 to 9, columns 3 to 5. canMove for code 12 keeps only
      // one-step diagonals inside that box, so the centre (row 8, col 4) gives at most 4 moves and
      // a corner at most 1.
      int i;
      for (i = 7; i < 10; i ++) {
         for (int j = 3; j < 6; j ++) {
             if (canMove(board,fromCol, fromRow, j, i)) {
                addMove(fromCol, fromRow, j, i,depth);
             }
         }
      }
   }

   // 生成上士的走法
   public void generateTopPalaceMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      int i;
      // Same scan for rows 0 to 2; canMove for code 5 keeps only one-step diagonals inside the top
      // palace.
      for (i = 0; i < 3; i ++) {
         for (int j = 3; j < 6; j ++) {
             if (canMove(board,fromCol, fromRow, j, i)) {
                addMove(fromCol, fromRow, j, i,depth);
             }
         }
      }
   }

   // 生成象的走法
   public void generateElephantMoves(byte[][]board, int fromRow, int fromCol, int depth) {
      int toCol, toRow;
      // Only the four diagonal targets two columns and two rows away that lie on the board are
      // tried. canMove adds the occupied-midpoint test and the row limit: code 6 stays in rows 0
      // to 4 and code 13 in rows 5 to 9.
      if ((fromCol + 2) < 9) {
         toCol = fromCol + 2;
         if ((fromRow + 2) < 10) {
            toRow = fromRow + 2;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         if ((fromRow -2 ) >= 0) {
            toRow = fromRow - 2;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
      }
      if (fromCol - 2 >= 0) {
         toCol = fromCol - 2;
         if ((fromRow + 2) < 10) {
            toRow = fromRow + 2;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         if ((fromRow - 2) >= 0) {
            toRow = fromRow - 2;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
      }
   }

   // 生成马的走法
   public void generateHorseMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      int toCol, toRow;

      // Tries eight L-shaped targets: first two columns and one row away, then two rows and one
      // column away. canMove rejects a target when the leg square next to the horse in the
      // two-step direction is occupied.
      if ((fromCol + 2) < 9) {
         toCol = fromCol + 2;
         if ((fromRow + 1) < 10) {
            toRow = fromRow + 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         if ((fromRow - 1) >= 0) {
            toRow = fromRow - 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
      }
      if (fromCol - 2 >= 0) {
         toCol = fromCol - 2;
         if ((fromRow + 1) < 10) {
            toRow = fromRow + 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         if ((fromRow - 1) >= 0) {
            toRow = fromRow - 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
      }
      if ((fromRow + 2) < 10) {
         toRow = fromRow + 2;
         if ((fromCol + 1) < 9) {
            toCol = fromCol + 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         if ((fromCol - 1) >= 0) {
            toCol = fromCol - 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
      }
      if ((fromRow - 2) >= 0) {
         toRow = fromRow - 2;
         if ((fromCol + 1) < 9) {
            toCol = fromCol + 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         if ((fromCol - 1) >= 0) {
            toCol = fromCol - 1;
            if (canMove(board,fromCol, fromRow, toCol, toRow)) {
                addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
      }
   }

   // 生成红兵的走法
   public void generateRedSoldierMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      byte piece = board[fromRow][fromCol];
      // Forward lowers the row index, and sideways steps are added only from rows 0 to 4. There is
      // no canMove call, only the side test on the target. Example: at row 3, col 0 it yields (row
      // 2, col 0) and (row 3, col 1); the left step is off the board.
      int  toRow= fromRow - 1;
      int toCol= fromCol;
      if (toRow >= 0) {
         if (!Pieces.sameSide(piece, board[toRow][toCol])) {
            addMove(fromCol, fromRow, toCol, toRow,depth);
         }
      }
      if (fromRow < 5) {
         toRow = fromRow;
         toCol = fromCol + 1;
         if (toCol < 9) {
            if (!Pieces.sameSide(piece, board[toRow][toCol])) {
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         toCol = fromCol - 1;
         if (toCol >= 0) {
            if (!Pieces.sameSide(piece, board[toRow][toCol])) {
               addMove(fromCol, fromRow, toCol, toRow, depth);
            }
         }
      }
   }

   // 生成黑兵的走法
   public void generateBlackSoldierMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      byte piece = board[fromRow][fromCol];//原来的子
      // Mirror of the red soldier: forward raises the row index, and sideways steps are added only
      // from rows 5 to 9.
      int toRow = fromRow + 1;
      int toCol= fromCol;
      if (toRow < 10) {
         if (!Pieces.sameSide(piece, board[toRow][toCol])) {
            addMove(fromCol, fromRow, toCol, toRow, depth);
         }
      }
      if (fromRow >4) {
         toRow = fromRow;
         toCol = fromCol + 1;
         if (toCol< 9) {
            if (!Pieces.sameSide(piece, board[toRow][toCol])) {
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
         toCol = fromCol - 1;
         if (toCol >= 0) {
            if (!Pieces.sameSide(piece, board[toRow][toCol])) {
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
         }
      }
   }

   // 生成车的走法
   public void generateChariotMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      int toCol, toRow;
      int arrayIndex;
      byte arrayValue;

      // Each of the four rays adds every empty square up to the first piece. It adds that square
      // too when Pieces.sameSide says the piece is on the other side, then stops. Example: a
      // chariot at col 0 with a piece at col 4 on its row adds cols 1 to 3 going right, plus col 4
      // if that piece is an opponent's.
      byte piece = board[fromRow][fromCol];

      // 车向一个方向移动(右)
      toCol = fromCol + 1;
      toRow = fromRow;
      while (toCol < 9) {
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            addMove(fromCol, fromRow, toCol, toRow,depth);
            toCol ++;
         } else {
            // 遇到一个子
            if (!Pieces.sameSide(piece, arrayValue)) {
               // 如果能吃子就把这种走法加入"想法表"中
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
            break;
         }
      }

      // 车向一个方向移动(左)
      toCol = fromCol - 1;
      toRow = fromRow;
      while (toCol >= 0) {
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            addMove(fromCol, fromRow, toCol, toRow,depth);
            toCol --;
         }
         else {
            // 遇到一个子
            if (!Pieces.sameSide(piece, arrayValue)) {
               // 如果能吃子就把这种走法加入"想法表"中
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
            break;
         }
      }

      // 车向一个方向移动(下)
      toCol = fromCol;
      toRow = fromRow + 1;
      while (toRow < 10) {
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            addMove(fromCol, fromRow, toCol, toRow,depth);
            toRow ++;
         }
         else {
            // 遇到一个子
            if (!Pieces.sameSide(piece, arrayValue)) {
               // 如果能吃子就把这种走法加入"想法表"中
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
            break;
         }
      }

      // 车向一个方向移动(上)
      toCol = fromCol;
      toRow = fromRow - 1;
      while (toRow  >= 0) {
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            addMove(fromCol, fromRow, toCol, toRow,depth);
            toRow --;
         }
         else {
            // 遇到一个子
            if (!Pieces.sameSide(piece, arrayValue)) {
               // 如果能吃子就把这种走法加入"想法表"中
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
            break;
         }
      }
      return;
   }

   // 生成炮的走法
   public void generateCannonMoves(byte[][] board, int fromRow, int fromCol, int depth) {
      int toCol, toRow;
      // 是否已跳过炮架
      boolean bJump;
      int arrayIndex;
      byte arrayValue;

      // On each ray, bJump turns on at the first piece met, the screen. Before that, empty squares
      // are added as plain moves. After it, empty squares are passed over and only the next piece
      // is checked as a capture. Example: cannon at col 0, screen at col 3, opposing piece at col
      // 6: cols 1, 2 and 6 are added, and cols 3, 4 and 5 are not.
      byte piece = board[fromRow][fromCol];

      // 炮向一个方向移动(右)
      toCol = fromCol + 1;
      toRow = fromRow;
      bJump = false;
      while (toCol < 9) {
         // 从当前位置向右搜索棋子
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            if (!bJump) {
               // 如果没有跳过炮架则可以添加到想法表
               addMove(fromCol, fromRow,toCol, toRow, depth);
            }
            toCol ++;
         } else {
            // 遇到一个子
            if (!bJump) {
               // 如果之前没有一个子则表示还没有找到炮架
               bJump = true;
            } else {
               // 否则表示已经找到第二个子
               if (!Pieces.sameSide(piece, arrayValue)) {
                  // 如果双方能吃子就把这种走法加入"想法表"中
                  addMove(fromCol, fromRow, toCol, toRow,depth);
               }
               // 在遇到第二个子后退出循环
               break;
            }
            // Steps past the screen; without it, the next pass would read the screen again and
            // test it as the capture target.
            toCol ++;
         }
      }

      // 炮向一个方向移动(左)
      toCol = fromCol - 1;
      toRow = fromRow;
      bJump = false;
      while (toCol >=  0) {
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            if (!bJump) {
               // 如果没有跳过炮架则可以添加到想法表
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
            toCol --;
         } else {
            // 遇到一个子
            if (!bJump) {
               // 如果之前没有一个子则表示还没有找到炮架
               bJump = true;
            } else {
               // 否则表示已经找到第二个子
               if (!Pieces.sameSide(piece, arrayValue)) {
                  // 如果双方能吃则可以添加到想法表
                  addMove(fromCol, fromRow, toCol, toRow,depth);
               }
               // 在遇到第二个子后退出循环
               break;
            }
            toCol --;
         }
      }

      // 炮向一个方向移动(下)
      toCol = fromCol;
      toRow = fromRow + 1;
      bJump = false;
      while (toRow < 10) {
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            if (!bJump) {
               // 如果没有跳过炮架则可以添加到想法表
               addMove(fromCol, fromRow, toCol, toRow,depth);
            }
            toRow ++;
         } else {
            // 遇到一个子
            if (!bJump) {
               // 如果之前没有一个子则表示还没有找到炮架
               bJump = true;
            } else {
               // 否则表示已经找到第二个子
               if (!Pieces.sameSide(piece, arrayValue)) {
                  // 如果双方能吃则可以添加到想法表
                  addMove(fromCol, fromRow, toCol, toRow,depth);
               }
               // 在遇到第二个子后退出循环
               break;
            }
            toRow ++;
         }
      }

      // 炮向一个方向移动(上)
      toCol = fromCol;
      toRow = fromRow - 1;
      bJump = false;
      while (toRow >= 0) {
         arrayIndex = toCol;
         arrayValue = board[toRow][arrayIndex];
         if (arrayValue  == 0) {
            // 没有遇到其它子走到了尽头或者已经到边界了
            if (!bJump) {
               // 如果没有跳过炮架则可以添加到想法表
               addMove(fromCol, fromRow,toCol, toRow,depth);
            }
            toRow --;
         } else {
              // 遇到一个子
              if (!bJump) {
                  // 如果之前没有一个子则表示还没有找到炮架
                  bJump = true;
              } else {
                  // 否则表示已经找到第二个子
                  if (!Pieces.sameSide(piece, arrayValue)) {
                     // 如果双方能吃则可以添加到想法表
                     addMove(fromCol, fromRow, toCol, toRow,depth);
                  }
                  // 在遇到第二个子后退出循环
                  break;
              }
              toRow --;
         }
      }
      return;
   }

   /**
    * Checks one move against the rules for the code on the from square; it does not test whose
    * turn it is. A same-square move, or a target that Pieces.sameSide pairs with the mover, fails
    * first, and an unknown code fails in the default branch. Arguments are column before row.
    */
   public boolean canMove(byte[][] board,int fromCol, int fromRow, int toCol, int toRow) {
      if (fromRow == toRow && fromCol == toCol){
         return false;
      }
      byte piece = board[fromRow][fromCol];
      byte beginPiece = board[toRow][toCol];
      if (Pieces.sameSide(piece,beginPiece)){
         return false;
      }
      switch (piece) {
         case 1:
        	 //如果目标棋子是将就特别判断
            if (beginPiece == 8) {
               if (fromCol != toCol) {
                  return false;
               }
               for (int i= fromRow + 1; i < toRow; i++) {
                  if (board[i][fromCol] != 0){
                     return false;
                  }
               }
            }else {
               // Otherwise the move is confined to rows 0 to 2, columns 3 to 5, and |row change| +
               // |column change| must be 1, so a diagonal (1 + 1 = 2) fails.
               if (toRow > 2 || toCol > 5 || toCol < 3) {
                  return false;
               }
               if (Pieces.absValue(fromRow - toRow)
                       + Pieces.absValue(toCol - fromCol) > 1) {
                  return false;
               }
            }
            break;
         case 5:
            if (toRow > 2 || toCol > 5 || toCol < 3) {
               return false;
            }
            // Both differences must be exactly 1, which is a one-step diagonal.
            if (Pieces.absValue(fromRow - toRow) != 1|| Pieces.absValue(toCol - fromCol) != 1) {
               return false;
            }
            break;
         case 6:
            // Code 6 may not enter rows 5 to 9.
            if (toRow > 4) {
               return false;
            }
            if (Pieces.absValue(fromCol - toCol) != 2|| Pieces.absValue(fromRow - toRow) != 2) {
               return false;
            }
            // The blocking square is the midpoint: from (row 0, col 2) to (row 2, col 4) it is
            // (row 1, col 3), and an occupied midpoint blocks the move.
            if (board[(fromRow + toRow) / 2][(fromCol + toCol) / 2] != 0) {
               return false;
            }
            break;
         case 3:
         case 10:
            // 必须走日字
            if (!((Pieces.absValue(toCol - fromCol) == 1 && Pieces.absValue(toRow - fromRow) == 2)||(Pieces.absValue(toCol - fromCol) == 2 && Pieces.absValue(toRow - fromRow) == 1)))
            {
                        return false;
            }
            // The leg square (x column, y row) lies one step from the horse in the two-square
            // direction. Example: from (col 4, row 0) to (col 6, row 1) the leg is (col 5, row 0).
            int x,y;
            if(toCol-fromCol==2)
            {
            	x=fromCol+1;
            	y=fromRow;
            }else if(fromCol-toCol==2)
            {
            	x=fromCol-1;
            	y=fromRow;
            }else if(toRow - fromRow==2)
            {
            	x=fromCol;
            	y=fromRow+1;
            }else if(fromRow - toRow==2){
             	x=fromCol;
            	y=fromRow-1;
            }else
            {
            	return false;
            }
            //如果该坐标上有子就退出
            if (board[y][x] != 0) {
                       return false;
            }
            break;
         case 2:
         case 9:
            // Must stay on one row or column, and every square strictly between from and to must
            // be empty; the target itself is already known to be empty or not on the mover's side.
            if (fromRow != toRow && fromCol != toCol) {
               return false;
            }
            if (fromRow == toRow) {
               if (fromCol < toCol) {
                  for (int i = fromCol + 1; i < toCol; i++) {
                     if (board[fromRow][i] != 0){
                        return false;
                     }
                  }
               } else {
                  for (int i = toCol + 1; i < fromCol; i++) {
                     if (board[fromRow][i] != 0){
                        return false;
                     }
                  }
               }
            } else {
               if (fromRow < toRow) {
                  for (int i = fromRow + 1; i < toRow; i++) {
                     if (board[i][fromCol] != 0){
                        return false;
                     }
                  }
               } else {
                  for (int i = toRow + 1; i < fromRow; i++) {
                     if (board[i][fromCol] != 0){
                        return false;
                     }
                  }
               }
            }
            break;
         case 4:
         case 11:
            // A move to an empty square needs a clear path like the chariot's; a move onto a piece
            // needs exactly one piece between. Example: with pieces at cols 2 and 4 between col 0
            // and a target at col 6, count is 2 and the capture fails.
            if (fromRow != toRow && fromCol != toCol) {
               return false;
            }if (board[toRow ][toCol ] == 0) {
               //目标棋盘是空的就按移动的方式查看有没有子阻挡
               if (fromRow == toRow) {
                  if (fromCol < toCol) {
                     for (int i = fromCol + 1; i < toCol; i++) {
                        if (board[fromRow][i] != 0){
                           return false;
                        }
                     }
                  } else {
                     for (int i = toCol + 1; i < fromCol; i++) {
                        if (board[fromRow][i] != 0){
                           return false;
                        }
                     }
                  }
               } else {
                  if (fromRow < toRow) {
                     for (int i = fromRow + 1; i < toRow; i++) {
                        if (board[i][fromCol] != 0){
                           return false;
                        }
                     }
                  } else {
                     for (int i = toRow + 1; i < fromRow; i++) {
                        if (board[i][fromCol] != 0){
                           return false;
                        }
                     }
                  }
               }
            }else{
               //目标棋盘是有子的；然后必须要有一枚子阻挡才行
               int count= 0;
               if (fromRow == toRow){
                   if (fromCol < toCol){
                     for (int i = fromCol + 1; i < toCol; i++){
                        if (board[fromRow][i] != 0){
                           count++;
                        }
                     }
                     if (count != 1){
                        return false;
                     }
                   }else{
                     for (int i = toCol + 1; i < fromCol; i++){
                        if (board[fromRow][i] != 0){
                           count++;
                        }
                     }
                     if (count != 1){
                        return false;
                     }
                   }
               }else {
                  if (fromRow < toRow) {
                     for (int i = fromRow + 1; i < toRow; i++) {
                        if (board[i][fromCol] != 0){
                           count++;
                        }
                     }
                     if (count != 1){
                        return false;
                     }
                  }else {
                     for (int i = toRow + 1; i < fromRow; i++) {
                        if (board[i][fromCol] != 0){
                           count++;
                        }
                     }
                     if (count != 1){
                        return false;
                     }
                  }
               }

            }

            break;
         case 14:
            // Never moves to a higher row, refuses sideways steps from rows 5 to 9, and fromRow -
            // toRow + |column change| must not exceed 1. Example: forward one gives 1 + 0 = 1,
            // sideways at row 3 gives 0 + 1 = 1, and a forward diagonal gives 1 + 1 = 2 and fails.
            if (toRow > fromRow) {
               return false;
            }
            if (fromRow > 4&& fromRow == toRow) {
               return false;
            }
            if (fromRow - toRow+Pieces.absValue(toCol - fromCol) > 1) {
               return false;
            }
            break;
         case 7:
            // Mirror of code 14: never moves to a lower row, and sideways steps are refused from
            // rows 0 to 4.
            if (toRow < fromRow) {
               return false;
            }
            if (fromRow < 5&& fromRow == toRow) {
               return false;
            }
            if (toRow - fromRow+ Pieces.absValue(toCol - fromCol) > 1) {
               return false;
            }
            break;
         case 8:
            // Mirror of code 1: takes code 1 in the same column when rows fromRow-1 down to
            // toRow+1 are empty; otherwise one orthogonal step inside rows 7 to 9, columns 3 to 5.
            if (beginPiece == 1) {
               if (fromCol != toCol) {
                  return false;
               }
               for (int i = fromRow - 1; i > toRow; i--) {
                  if (board[i][fromCol] != 0) {
                     return false;
                  }
               }
            } else {
               if (toRow < 7 || toCol > 5 || toCol < 3) {
                  return false;
               }
               if (Pieces.absValue(fromRow - toRow)
                       + Pieces.absValue(toCol- fromCol) > 1){
                  return false;
               }
            }
            break;
         case 12:
            // Code 12 moves only one-step diagonals inside the bottom palace.
            if (toRow < 7 || toCol > 5 || toCol < 3) {
               return false;
            }
            if (Pieces.absValue(fromRow - toRow) != 1|| Pieces.absValue(toCol - fromCol) != 1) {
               return false;
            }
            break;
         case 13:
            // Code 13 must stay in rows 5 to 9 and uses the same midpoint test as code 6.
            if (toRow < 5) {
               return false;
            }
            if (Pieces.absValue(fromCol - toCol) != 2|| Pieces.absValue(fromRow - toRow) != 2) {
               return false;
            }
            if (board[(fromRow + toRow) / 2][(fromCol + toCol) / 2] != 0) {
               return false;
            }
            break;
         default:
            return false;
      }
      return true;
   }
}
