import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * All layout state is static, so every TextPanel shares one text, clip and scroll position, and
 * the last showText call wins.
 */
public class TextPanel extends Canvas {
	public  int width;
	public  int height;

	private static int screenWidth = 240;
    private static int screenHeight = 320;
   
    private static int scrollbarWidth = 8;
    private static int scrollTrackHeight;
    
	private static int scrollMargin = scrollbarWidth - 1;
	private static int arrowWidth = scrollbarWidth - 2;
    private static int arrowHeight = scrollMargin - 2;

    /** 正文使用的普通字体 */
    private static final Font font =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    /** 单行高度 */
    private static final int lineHeight = font.getHeight();

    private static String text = null;
    // Text area rectangle
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int maxLineWidth;	// 最大单行宽度
    private static int clipHeight;

    private static boolean showScrollbar = false;
    // Number of pixels from the top of the clipping rectangle to the top
    // of the text
    private static int textOffsetY = 0;

    private static int alignFlags = 0;

    /** 行间距 */
    public static int lineSpacing;

    // The line of text that is currently the first visible line of text.
    public static int topLine;

    // The total number of lines in the text area.
    public static int lineCount;

    // The number of lines of text currently visible
    public static int visibleLines = 0;
    
    // lineBounds[i*2] = start index
    // lineBounds[i*2 + 1] = end index
    private static int[] lineBounds = null;

    /** 比例小号字体 */
    public static final Font proportionalFont =
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** 比例小号字体的高度 */
    public static int proportionalFontHeight = proportionalFont.getHeight();

    
    /**
     * fw and fh size the background fill, while x, y, w and h bound the text. Types other than 0
     * and 1 leave the previous layout in place.
     */
    public TextPanel(int x, int y, int w, int h, int fw, int fh, int type) {
		width = fw;
		height = fh;
		switch (type) {
		case 0:
			showText("游戏说明:\n象棋大师以卓越的智能算法让你获得有如"
                    + "真人对局的终极体验,残局破解模式更是让你挑战从古至今的经典残局.\n运用"
                    + "你的智慧,迎接挑战!\n操作方法:\n导航方向键--光标移动\n导航中键"
                    + "--确定选项\n点击开始游戏后,需要确定先走棋的一方,和设置游"
                    + "戏难度,再次点击确定键后正式进入游戏.\n",
					x, y, w, h, 0, 0, 0, true);
			break;
		case 1:
			showText("本游戏由星河公司发行\n客服电话：\n01000000000\n电子邮件：" +
						"\nservice@publisher.example\n公司主页:\nwww.publisher.example" 
						, x, y, w, h, 0, 0, 0, true);
			break;
		}
    }

	/** 按下事件 */
    public void keyPressed(int keyCode) {

        switch (keyCode) {
        case -7:	// 右软键：切换游戏状态
            GameState.playState = 5;
            break;
        // -2 and -1 scroll by one line. topLine stops where the last page is full, e.g. 20 lines
        // with 8 visible allow topLine 0–12.
        case -2:
            if (topLine + visibleLines < lineCount) {
                topLine++;
            }
            break;
        case -1:
            if (topLine > 0) {
                topLine--;
            }
            break;
        }
        repaint();
    }
    
    /** 抬起事件 */
    public void keyReleased(int key) {
        switch (Math.abs(key)) {
        }
    }
    
    public void paint(Graphics g) {
        // 绘制背景
        g.setColor(0xB18D3D);
        g.fillRect(0, 0, width, height);

        g.setColor(0xffffff);
        drawText(g);
	}

	/** 指定大小、内容显示文字 */
	public static void showText(String str, int x, int y, int w, int h, int spacing, 
		int startLine, int align, boolean showSB) {
		// Reset first so a scrollbar from an earlier call does not survive.
		showScrollbar = false;
		// The full-width layout only finds out whether the text overflows. If it does, the text is
		// laid out again 8 px narrower, which can add lines.
		layoutText(str, x, y, w, h, spacing, startLine, align);
		if (showSB && visibleLines < lineCount) {
			showScrollbar = true;
			layoutText(str, x, y, w - scrollbarWidth, h, spacing, startLine, align);
		}
	}

	//layout text to the give width and height
    public static void layoutText(String str, int x, int y, int w, int h, int spacing,
            int startLine, int align) {
        //reset data fealds
        text = str;
        clipX = x;
        clipY = y;
        clipWidth = w;
        maxLineWidth = 0;	// 最大单行宽度
        clipHeight = h;
        alignFlags = align;
        lineCount = 0;
        topLine = 0;
        lineSpacing = spacing;	
        // Floor of h over one line slot, e.g. h 240, line height 14 and spacing 2 give 15 lines.
        visibleLines = h / (lineHeight + spacing);
        // Each line is written as two ints, start and exclusive end, so the buffer holds 8 bytes
        // per line.
        ByteArrayOutputStream byteBuf = new ByteArrayOutputStream();
        DataOutputStream dataBuf = new DataOutputStream(byteBuf);
        int startIndex = 0;
        int endindex = 0;
        int lineWidth = 0; // 行的宽度
        try {
            while (endindex < text.length()) {
                int cw = font.charWidth(text.charAt(endindex));
                char ch = text.charAt(endindex);
                boolean newLine = (ch == '\n') || (ch == '\r');
                // A line ends at a newline or at the first character that would push it past
                // clipWidth.
                if ((lineWidth += cw) > clipWidth || newLine) {

                    //write start index
                    dataBuf.writeInt(startIndex);

                    // The newline itself is left out of the line. A mixed pair "\r\n" or "\n\r"
                    // counts as one break, but "\n\n" yields an empty line.
                    if (newLine) {
                        // Write the end index of this line
                        dataBuf.writeInt(endindex);
                        // Advance past end of line
                        endindex++;
                        // Handle scenario of "\n\r"
                        if (endindex < text.length() && ch != text.charAt(endindex)
                                && (text.charAt(endindex) == '\r'
                                || text.charAt(endindex) == '\n')) {
                            endindex++;
                        }
                    } else {
                        // remove current width
                        lineWidth -= cw;
                        // write the end index of this line
                        dataBuf.writeInt(endindex);
                    }

                    // 收集最大单行宽度
                    if (lineWidth > maxLineWidth){
                        maxLineWidth = lineWidth;
                    }

                    // Reset for a new line
                    lineWidth = 0;
                    startIndex = endindex;
                } else {
                    endindex++;
                }
            }

            // write last line
            if (lineWidth > 0) {
                //write start index
                dataBuf.writeInt(startIndex);
                // write the end index of this line
                dataBuf.writeInt(text.length());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }//end try
        byte[] bounds = byteBuf.toByteArray();
        lineBounds = new int[bounds.length / 4];
        DataInputStream dis = new DataInputStream(
                new ByteArrayInputStream(bounds));
        try {
            for (int i = 0; i < bounds.length / 4; ++i) {
                lineBounds[i] = dis.readInt();
            }
            lineCount = lineBounds.length / 2;
        } catch (Exception ex) {
            // lineCount keeps the 0 set above, so drawText draws no line.
            lineBounds = null;
        }

        // Calculate the offset from the clipping region where the text starts.
        // If the text needs to be centered vertically, only the actual lines
        // are counted; otherwise all visible line slots are counted.

        int tmpVisible = visibleLines;
        // Bit 2 of align centers only the real lines vertically. Without it, all visibleLines
        // slots are centered, empty ones included.
        if ((align & 2) != 0 && tmpVisible > lineCount) {
            tmpVisible = lineCount;
        }

        // One spacing is added back because the last line has no gap below it, e.g. h 100 and 3
        // lines of 14 + 2 give (100 - 48 + 2) / 2 = 27.
        textOffsetY = (h - tmpVisible * (lineHeight + spacing) + lineSpacing) / 2;
        // Handles the case where maxLineWidth is 0 or wider than the clip.
        if (maxLineWidth == 0 || maxLineWidth > clipWidth) {
            // Keeps the block-centering offset in drawText from going negative, and makes it 0 for
            // empty text.
            maxLineWidth = clipWidth;
        }
    }

    /** 绘制文字 */
    public static void drawText(Graphics g) {

        // Set the clipping region in case this is used with multi-regions.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        
        g.setFont(font);
        g.setColor(0xffffff);

        // 设置开始绘制的行的纵坐标
        int dy = clipY + textOffsetY;
        // 水平方向居中
        int dx = clipX + (clipWidth - maxLineWidth)/2; 

        // Only draw the visible lines
        for (int i = topLine; i < topLine + visibleLines && i < lineCount; ++i) {
            // Get the next line
            String line = text.substring(lineBounds[i * 2], lineBounds[i * 2 + 1]);
            
            int lineWidth= font.stringWidth(line); //当前行的宽度
            
            // Bit 1 of align centers each line within the widest line's width.
            int lineX = dx + ((alignFlags & 1) != 0 ? (maxLineWidth - lineWidth)/2:0);
            g.drawString(line, lineX, dy, Graphics.TOP | Graphics.LEFT);
            dy += (lineHeight + lineSpacing);
        }
        
        // Draw the scrollbar if needed
        if (showScrollbar && lineCount > 0) {
            // drawScrollbar subtracts scrollbarWidth again, so the bar starts at clipX + clipWidth
            // - 1, in the strip showText removed. Both values are percentages: topLine 4 of 20
            // lines gives 21, and 8 visible lines give 40.
            drawScrollbar(g, clipX + clipWidth + scrollbarWidth - 1, clipY, clipHeight,
                (topLine  * 100)/lineCount + 1, (visibleLines * 100)/lineCount);
        }
    }
    
    private static void drawScrollbar(Graphics g, int x, int y, int height, int thumbPos,
            int thumbSize) {
        
        x -= scrollbarWidth;
        scrollTrackHeight = height;// store Track Height
                    
        // The clip set for the text area excludes the bar, so it is widened to the fixed 240 by
        // 320 screen.
        g.setClip(0, 0, screenWidth, screenHeight);
        // remember color to restore later.
        int origColor = g.getColor();

        // Draw the scrollbar track
        int dx = x;
        int dy = y;

        g.setColor(0xffffff);
        
        g.fillRect(x, y, scrollbarWidth, height);
        
        // 画箭头
        g.setColor(0x000000);
        // draw up arrow
        dx += scrollbarWidth / 2;
        dy += 2;
        drawArrow(g, dx, dy, arrowWidth, arrowHeight, 1); //1-up,2-down
        
        // draw down arrow
        dx -= scrollbarWidth / 2;
        // The down arrow's base row sits 2 px above the track bottom and is drawn upward.
        dy += (scrollTrackHeight - 4);
        dx += scrollbarWidth / 2;
        drawArrow(g, dx, dy, arrowWidth, arrowHeight, 2);
        
        // 绘制thumb
        drawThumb(g, x, y, thumbPos, thumbSize);
        
        g.setColor(0x0000ff);
        // Draw the Track border
        g.drawRect(x, y, scrollbarWidth, height);
                
        // draw Horizontal line 
        g.drawLine(x, y + scrollMargin + 1, x + scrollbarWidth, y + scrollMargin + 1);
        
        g.drawLine(x, y + scrollTrackHeight - scrollMargin - 1, x + scrollbarWidth, y + scrollTrackHeight - scrollMargin - 1);

        // Restore original color
        g.setColor(origColor);
    }
    
     /**
      * thumbPos and thumbSize are percentages of the track between the arrow margins. Height 200
      * leaves 186 px, so 21 and 40 give offset 39 and height 74.
      */
     private static void drawThumb(Graphics g, int x, int y, int thumbPos, int thumbSize) {
        int trackTop = y;
        int origColor = g.getColor();

        // Get the height of the scroll track
        int scrollTrackMaxHeight = scrollTrackHeight - scrollMargin * 2;
      
        // y position of the scroll thumb
        int thumbYPosition = Math.max(1, scrollTrackMaxHeight * thumbPos / 100);
        // Compute thumb height
        int thumbHeight = scrollTrackMaxHeight * (thumbSize) / 100;
        // A zero height becomes 2 pixels; never taller than the track
        if (thumbHeight == 0) {
            thumbHeight = 2;
        } else if (thumbHeight > scrollTrackMaxHeight) {
            thumbHeight = (scrollTrackMaxHeight);
        }

        // Draw the thumb
        g.setColor(0x00000000);
        int w = scrollbarWidth - 1;
        int thumbX = x + 1;
        int thumbY = trackTop + scrollMargin + thumbYPosition;
        g.fillRect(thumbX, thumbY, w, thumbHeight);
        
        // Restore original color
        g.setColor(origColor);
    }
     
    /**
     * Each row is 2 px longer and starts 1 px further left, forming a triangle with its apex at
     * (x, y). Mode 2 grows upward. With sw 6 and sh 5 it draws 4 rows.
     */
    private static void drawArrow(Graphics g, int x, int y, int sw, int sh, int mode) {
        // mode=1:up,2-down
        // sw:最大线长, sh:最大行数
        int yStep = 1;
        int lineLen = 0;
        int row = 0;
        if (mode == 2) {
            yStep = -1;
        }

        for (; lineLen <= sw && row <= sh; row++) {
            g.drawLine(x, y, x + lineLen, y);
            x--;
            lineLen += 2;
            y += yStep;
        }
    }
}
