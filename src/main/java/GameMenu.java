/*
 * Runs the menu and game-catalogue screens of a MIDP application as one static state machine. The
 * host canvas forwards key, pointer and paint calls, and `setState` switches between screens and
 * starts worker threads for network work. The game list comes from the "gameinfo" record store,
 * from a built-in XML string, or from downloaded XML read by a small tag scanner. Each game's
 * image bytes are cached in the "rescontent" record store, keyed by URL. `start` must run before
 * `begin`; the host then polls `isFinished` until the state reaches quit, and `nextState` holds
 * the chosen menu entry.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameMenu implements MenuLabels {

	private static final Font font = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
	private static final int fontHeight = font.getHeight();
	/**
	 * Lowest y for wrapped text, so one font row stays free at the bottom of the 320-pixel screen
	 * for the soft-key labels drawn by `drawPage`.
	 */
	private static final int bottomLimit = 320 - fontHeight;
	/**
	 * Text-box state written by `layoutText` and read by `drawLines` and the scroll keys; only one
	 * wrapped text can be laid out at a time.
	 */
	private static String text = null;
	private static int textColor;
	private static int textX;
	public static int textY;
	private static int textWidth;
	private static int maxLineWidth;
	public static int textHeight;
	/**
	 * Set by `drawWrappedText` when the laid-out lines exceed one page; it makes `drawLines` draw
	 * the scroll bar.
	 */
	private static boolean hasMoreLines = false;
	private static int textOffsetY = 0;
	private static int textAlign = 0;
	private static int lineSpacing;
	/**
	 * Index of the first visible line; `handleKey` keeps it between 0 and `lineCount -
	 * linesPerPage`.
	 */
	private static int scrollOffset;
	private static int lineCount;
	public static int linesPerPage = 0;
	private static int scrollBarY = 0, scrollBarHeight = 0;
	private static int[] lineBounds = null;//此数组保存字符串索引位置,最后组长索引+1
	/**
	 * Entries are read by index into the gap constants below.
	 */
	private static final byte[] layoutTable = {//浮动布局
		0, 0, 0x7, 0x9, 0x5, 0x3,
	 0x2a, 0xb, 0x7, 0x9, 0x1, 0x5,
	 0x2a, 0x0, 0x7, 0x9, 0x1, 0x3,
	  0x0, 0xb, 0x7, 0x9, 0x5, 0x5,
	  0x7, 0x0,	0x23, 0x9, 0x0, 0x3,
	  0x7, 0xb,	0x23, 0x9, 0x0, 0x5,
	  0x0, 0x9, 0x7, 0x3, 0x5, 0x0,
	 0x2a, 0x9, 0x7, 0x3, 0x1, 0x0};
  
  private static final int rowHeight = fontHeight;
  /**
   * The gap values come from fixed positions in `layoutTable`, so changing the table's order
   * changes these spacings.
   */
  private static final int gapTop = layoutTable[29];
  private static final int gapMiddle = layoutTable[33] - layoutTable[35] - 1;
  private static final int gapBottom = layoutTable[40];
  private static final int gapLow = layoutTable[44] - layoutTable[46] - 1;
  private static final int totalHeight = rowHeight + gapTop + gapMiddle;
  /**
   * Starts at a value that matches no state constant, so `paint`, `onKey` and the pointer handlers
   * do nothing until `begin` runs.
   */
  public static int state = 99;
  /**
   * Set by `begin` and `selectGame`; it is cleared only when `isFinished` sees the quit state.
   */
  private static boolean busy = false;
  /**
   * True while a worker thread started by `setState` is fetching the list or an image.
   */
  public static boolean updating = false;
  /**
   * Result handed back on quit: the menu entry chosen in `handleMenuKey`, or -1 when the back key
   * leaves the info page with no menu active.
   */
  public static int nextState = 0;
  
  private static boolean menuActive = false;
  private static boolean okPressed = false;
  private static boolean startPressed = false;
  private static int defaultDelay = 27;
  /**
   * Parallel to `menuIds`; `resetMenu` fills only slot 0.
   */
  private static final String []menuLabels = new String[10];
  private static final int []menuIds = new int[10];
  private static int onlineIndex = -1;
  private static int selectedIndex = -1;
  /**
   * The six `game*` arrays are parallel and sized count + 1; slot 0 is never filled by the
   * loaders, so games occupy indices 1 through count.
   */
  private static String []gameTitles = null;
  private static String []gameNames = null;
  private static String []gameUrls = null;
  private static String[] gameImageUrls = null;
  private static String[] gameContents = null;
  private static int[] gameTypes = null;
  private static int focusIndex;
  private static int updateIntervalDays = 7;
  private static int progress = 0;
  private static boolean useDefaultRes = false;
  private static Image mainBackground = null;
  private static Image menuBackground = null;
  private static int menuX = 120;
  private static int menuWidth = 315;
  private static int gameIndex = -1;
  private static int newGameIndex = -1;
  /**
   * Parallel to `resRecordIds`: entry i is a normalised image URL and entry i of the other vector
   * is the "rescontent" record id that holds its bytes.
   */
  private static Vector resKeys = new Vector();
  private static Vector resRecordIds = new Vector();
  private static MIDlet midlet;
  private static final int S_INIT = 0,
  							S_MENU = 1,
  							S_UPDATE = 2,
  							S_UPDATING = 3,
  							S_SELECTGAME = 4,
  							S_LOADGAMEINFO = 5,
  							S_DOWNLOAD = 6,
  							S_SHOWGAMEINFO = 7,
  							S_MAIN = 8,
  							S_QUIT = 100;
  private static int menuSelection;

  public static boolean cacheLoaded = false;
  

  /**
   * True only on the animated main menu screen.
   */
  public static boolean isMenuState() {
    return state == S_MAIN;
  }

  public static boolean isBusy() {
    return busy;
  }

  /**
   * Stores the MIDlet for `openUrl`, then loads the game list so the arrays are filled before
   * `begin` is called.
   */
  public static void start(MIDlet midlet) {
    GameMenu.midlet = midlet;
    loadGameInfo();
    log("done");
  }

  /**
   * Header written at the start of both the "gameinfo" and "updateinfo" records; a record with a
   * different header is treated as missing.
   */
  private static final int RS_VERSION = 0x100;
  
  /**
   * Returns null when the resource is absent or cannot be decoded, so callers of the images must
   * allow for null.
   */
  private static Image loadImage(String file){
		Image image = null;
		try{
			image = Image.createImage(file);
		}catch(Exception E){}
		return image;
  }
  
  /**
   * Writes the count, then type, name, title, image URL, page URL and content for games 1..count;
   * `loadGameInfo` reads the same order. Returns false on any failure, including a string over the
   * 65535-byte `writeUTF` limit.
   */
  private static boolean saveGameInfo() {
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      dataOutputStream.writeInt(RS_VERSION);
      dataOutputStream.writeInt(gameTypes.length - 1);
      for (int i = 1; i < gameTypes.length; i++) {
        dataOutputStream.writeInt(gameTypes[i]);
        dataOutputStream.writeUTF(gameNames[i]);
        dataOutputStream.writeUTF(gameTitles[i]);
        dataOutputStream.writeUTF(gameImageUrls[i]);
        dataOutputStream.writeUTF(gameUrls[i]);
        dataOutputStream.writeUTF(gameContents[i]);
      }
      byte[] record = byteArrayOutputStream.toByteArray();
      RecordStore recordStore = RecordStore.openRecordStore("gameinfo",
          true);
      try {
        // `setRecord(1, ...)` throws when the store was just created, and `addRecord` then creates
        // record 1.
        recordStore.setRecord(1, record, 0, record.length);
      } catch (Exception ex3) {
        recordStore.addRecord(record, 0, record.length);
      }
      recordStore.closeRecordStore();
    } catch (Exception ex) {
      return false;
    }

    return true;

  }

  /**
   * Saves the interval in days and the current time in milliseconds, which `loadUpdateInfo` uses
   * to decide whether the list is due for a refresh.
   */
  private static boolean saveUpdateTime() {
    ByteArrayOutputStream byteArrayOutputStream;
    DataOutputStream dataOutputStream;
    byte[] record;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      dataOutputStream.writeInt(RS_VERSION);
      dataOutputStream.writeInt(updateIntervalDays);
      dataOutputStream.writeLong(new Date().getTime());
      record = byteArrayOutputStream.toByteArray();
    } catch (Exception ex) {
      return false;
    }
    RecordStore recordStore = null;
    // The store is deleted first so the single `addRecord` below always yields record id 1, the id
    // `loadUpdateInfo` reads.
    try {
      RecordStore.deleteRecordStore("updateinfo");
    } catch (Exception ex2) {

    }
    try {
      recordStore = RecordStore.openRecordStore("updateinfo",
          true);
      recordStore.addRecord(record, 0, record.length);
      recordStore.closeRecordStore();
    } catch (Exception ex1) {
      return false;
    }
    return true;

  }

  /**
   * Skips only the space character, not tabs or line breaks; returns `data.length()` when only
   * spaces remain.
   */
  private static int skipSpaces(String data, int pos) {
    int len = data.length();
    for (; pos < len && data.charAt(pos) == ' '; pos++) {
      
    }
    return pos;
  }

  /**
   * Returns the inner text of the first element with this tag, or null.
   */
  private static String extractTag(String data, String tag) {
    return extractTagFrom(data, tag, 0);
  }

  /**
   * Pairs the end of the opening tag with the start of the closing tag, both searched from
   * `start`. For "<title>Ab</title>" the opening search returns 7, the closing search returns 9,
   * and the result is "Ab".
   */
  private static String extractTagFrom(String data, String tag, int start) {
    int a = findTagStart(data, tag, start, false);
    int b = findTagEnd(data, tag, start, true);
    String result = null;
    if (a >= 0 && b >= 0) {
      result = data.substring(a, b);
    }
    return result;
  }

  /**
   * Like `extractTagFrom` but returns the whole element, from the '<' of the opening tag to just
   * past the '>' of the closing tag.
   */
  private static String extractElement(String data, String tag, int start) {
    int a = findTagStart(data, tag, start, true);
    int b = findTagEnd(data, tag, start, false);
    String result = null;
    if (a >= 0 && b >= 0) {
      result = data.substring(a, b);
    }
    return result;
  }

  /**
   * Finds an opening tag whose name may be preceded by spaces after '<'. It returns the index of
   * that '<' when `beforeTag` is set, otherwise the index just past the next '>', and -1 when none
   * is found.
   */
  private static int findTagStart(String data, String tag, int start,
      boolean beforeTag) {
    int opos = start;
    int pos = start;
    boolean found = false;
    while (!found) {
      opos = data.indexOf(tag, start);
      if (opos < 0) {
        break;
      }
      pos = opos + tag.length();

      // Walks back over spaces so "< game" is accepted as well as "<game".
      if (opos > start) {
        for (opos--; opos >= start && data.charAt(opos) == ' '; opos--) {

        }
      }
      // A match not preceded by '<' (for example, inside text or a closing "</tag>") restarts the
      // search just past the matched name.
      if (opos < start || data.charAt(opos) != '<') {
        start = pos;
        continue;
      }
      // The first '>' after the name closes the tag, so any attributes are skipped.
      pos = data.indexOf(">", pos);
      if (pos < 0) {
        break;
      }
      found = true;
    }

    if (!found) {
      return -1;
    }
    return beforeTag ? opos : pos + 1;
  }

  /**
   * Finds a closing tag "</tag>", allowing spaces after '<' and before '>'. It returns the index
   * of '<' when `beforeTag` is set, otherwise the index just past '>', and -1 if there is none.
   */
  private static int findTagEnd(String data, String tag, int start,
      boolean beforeTag) {
    int opos = start;
    int pos = start;
    boolean found = false;
    while (!found) {
      opos = data.indexOf("/" + tag, start);
      if (opos < 0) {
        break;
      }
      // `pos` is just past "/tag"; the + 1 accounts for the slash.
      pos = opos + tag.length() + 1;

      if (opos > start) {
        for (opos--; opos >= start && data.charAt(opos) == ' '; opos--) {

        }
      }
      if (opos < start || data.charAt(opos) != '<') {
        start = pos;
        continue;
      }
      int tagEnd = pos;
      // Skips spaces between the tag name and '>'; any other character means this was not the
      // closing tag, and the search resumes after the name.
      for (; pos < data.length() && data.charAt(pos) == ' '; pos++) {

      }
      if (pos >= data.length()) {
        break;
      }
      if (data.charAt(pos) == '>') {
        found = true;
        continue;
      }
      start = tagEnd;
    }

    if (!found) {
      return -1;
    }
    return beforeTag ? opos : pos + 1;
  }

  /**
   * `attrs` is a flat name/value array from `parseAttributes`; returns the value of the first
   * matching name, or null when the array, the name or a match is missing.
   */
  private static String lookupValue(String attrs[], String name) {
    if (attrs != null) {
      for (int i = 0; i < attrs.length; i += 2) {
        if (name != null && attrs[i] != null && attrs[i].equals(name)) {
          return attrs[i + 1];
        }
      }

    }
    return null;
  }

  private static String[] getAttributes(String data, String tag) {
    return parseAttributes(data, tag, 0);
  }

  /**
   * Parses name="value" pairs between the first occurrence of `tag` after `pos` and the next '>',
   * and returns them as [name0, value0, name1, ...]. For ` timer="7"` the result is {"timer",
   * "7"}. Returns null if the tag or the '>' is missing, and an empty array if there are no pairs.
   */
  private static String[] parseAttributes(String data, String tag, int pos) {
    Vector v = new Vector();
    int start = data.indexOf(tag, pos);
    if (start < 0) {
      return null;
    }
    start += tag.length();
    int finish = data.indexOf('>', start);
    if (finish < 0) {
      return null;
    }
    data = data.substring(start, finish);
    // Stops at the first pair missing '=' or either quote; names are trimmed but values are kept
    // as written.
    for (start = 0; start < data.length();) {
      int nameStart = skipSpaces(data, start);
      int equals = data.indexOf('=', nameStart);
      if (equals < 0) {
        break;
      }
      start = data.indexOf('"', equals + 1);
      if (start < 0) {
        break;
      }
      finish = data.indexOf('"', start + 1);
      if (finish < 0) {
        break;
      }
      v.addElement(data.substring(nameStart, equals).trim());
      v.addElement(data.substring(start + 1, finish));
      start = finish + 1;
    }

    finish = v.size();
    String attrs[] = new String[finish];
    for (int i = 0; i < finish; i++) {
      attrs[i] = (String) v.elementAt(i);
    }

    return attrs;
  }

  /**
   * Builds the game arrays from XML, either the built-in string or the downloaded list. A first
   * pass counts the game elements, and a second pass fills slots 1..count. It returns false if the
   * download fails, the root has no "timer" attribute, or any game lacks id, title, name, type,
   * url, img or content. A non-numeric timer or type makes `Integer.parseInt` throw, and this
   * method does not catch it.
   */
  public static boolean loadGameList(boolean useDefault) {
    progress = 0;//载入进度
    String data = null;
    if (useDefault) {//默认分组
      data = "<root timer=\"7\"><game id=\"0\"><title>\u8054\u673a\u7248</title><name>\u8054\u673a\u7248</name><type>0</type><url>http://203.0.113.10/PullServlet?SPID=SPID_PLACEHOLDER&ServiceID=SERVICEID_PLACEHOLDER&MISC_I=1&MISC_U=http://203.0.113.20/to/l/n_online.jsp?fm=1&offg=2&offb=8&src=2</url><img>http://wap.games.example/data/net/img.png</img><content>\u5168\u7403\u534e\u4eba\u7b2c\u4e00\u4e2a\u65e0\u987b\u6ce8\u518c\u5373\u53ef\u4e0b\u8f7d\u3001\u5b9e\u73b0\u4eba\u673a\u8054\u673a\u53cc\u6a21\u5f0f\u3001\u7ec8\u8eab\u514d\u8d39\u7684\u68cb\u724c\u4f11\u95f2\u624b\u673a\u6e38\u620f\u95e8\u6237\uff01</content></game><game id=\"1\"><title>\u6597\u5730\u4e3b</title><name>\u6597\u5730\u4e3b</name><type>1</type><url>http://203.0.113.10/PullServlet?SPID=SPID_PLACEHOLDER&ServiceID=SERVICEID_PLACEHOLDER&MISC_I=1&MISC_U=http://203.0.113.20/to/l/g_ddz.jsp?fm=1&offg=2&offb=9&src=2&dg=5</url><img>http://wap.games.example/data/ddz/img.png</img><content>\u6d41\u4f20\u4e8e\u5168\u56fd\u5404\u7701\u7684\u4e00\u79cd\u6251\u514b\u6e38\u620f\uff0c\u73a9\u6cd5\u7b80\u5355\uff0c\u5a31\u4e50\u6027\u5f3a\uff0c\u8001\u5c11\u7686\u5b9c\u3002\u7531\u4e09\u4eba\u73a9\u4e00\u526f\u724c\uff0c\u5730\u4e3b\u4e3a\u4e00\u65b9\uff0c\u5176\u4f59\u4e24\u5bb6\u4e3a\u53e6\u4e00\u65b9\uff0c\u53cc\u65b9\u5bf9\u6218\uff0c\u5148\u51fa\u5b8c\u624b\u4e2d\u724c\u7684\u4e00\u65b9\u80dc\u3002</content></game><game id=\"2\"><title>\u9ebb\u5c06</title><name>\u9ebb\u5c06</name><type>1</type><url>http://203.0.113.10/PullServlet?SPID=SPID_PLACEHOLDER&ServiceID=SERVICEID_PLACEHOLDER&MISC_I=1&MISC_U=http://203.0.113.20/to/l/g_mj.jsp?fm=1&offg=2&offb=10&src=2&dg=4</url><img>http://wap.games.example/data/mj/img.png</img><content>\u5177\u6709\u96c6\u76ca\u667a\u6027\u3001\u8da3\u5473\u6027\u3001\u535a\u5f08\u6027\u9b45\u529b\u4e8e\u4e00\u4f53\u7684\u8fd0\u52a8\uff0c\u5185\u6db5\u4e30\u5bcc\u3001\u5e95\u8574\u60a0\u4e45\u3002\u4e3a2\u4eba\u6e38\u620f\uff0c\u5206\u522b\u4e3a\u4e1c\u3001\u5357\uff0c\u95e8\u98ce\u4e1c\u8005\u4e3a\u5e84\u5bb6\uff0c\u5357\u4e3a\u65c1\u5bb6\u3002\u6bcf\u4eba\u624b\u91cc\u629313\u5f20\u724c\uff0c\u901a\u8fc7\u5403\u724c\u3001\u78b0\u724c\u3001\u6760\u724c\u7b49\u65b9\u5f0f\uff0c\u4f7f\u624b\u724c\u6309\u7167\u76f8\u5173\u89c4\u5b9a\u7684\u724c\u578b\u6761\u4ef6\u548c\u724c\u3002</content></game></root>";
    } else {//在线分组
      if (HttpDownloader.
          downloadGet("wap.games.example/data/xq/xq.xml") != 0) {
        return false;
      }
      byte []data1 = HttpDownloader.getData();
      try {
        data = new String(data1, "UTF-8");
      } catch (Exception ex) {
      }
    }
    // The root's "timer" attribute gives the number of days between list refreshes and is saved by
    // `saveUpdateTime`.
    String attrs[] = getAttributes(data, "root");
    if (attrs == null) {
      return false;
    }
    String value = lookupValue(attrs, "timer");
    if (value == null) {
      return false;
    }
    updateIntervalDays = Integer.parseInt(value);
    // Counting pass: each opening game tag followed by its closing tag counts once, and the search
    // resumes after that closing tag.
    int count = 0;
    int last = 0;
    while (last >= 0) {
      last = findTagStart(data, "game", last, false);
      if (last < 0) {
        continue;
      }
      last = findTagEnd(data, "game", last, false);
      if (last < 0) {
        break;
      }
      count++;
    }
    // Sized count + 1 because games are stored from index 1.
    gameTypes = new int[count + 1];
    gameContents = new String[count + 1];
    gameNames = new String[count + 1];
    gameTitles = new String[count + 1];
    gameUrls = new String[count + 1];
    gameImageUrls = new String[count + 1];
    last = 0;
    int parsed = 0;
    // Parse pass: `last` points at the '<' of each game element and moves past the whole element
    // after a successful parse.
    while (last >= 0) {
      last = findTagStart(data, "game", last, true);
      if (last < 0) {
        continue;
      }
      String elem = extractElement(data, "game", last);
      if (elem == null) {
        break;
      }
      String as[] = parseAttributes(elem, "game", 0);
      if (as == null) {
        break;
      }
      if (lookupValue(as, "id") == null) {
        break;
      }
      value = extractTag(elem, "title");
      if (value == null) {
        break;
      }
      gameTitles[parsed + 1] = value;
      value = extractTag(elem, "name");
      if (value == null) {
        break;
      }
      gameNames[parsed + 1] = value;
      value = extractTag(elem, "type");
      if (value == null) {
        break;
      }
      gameTypes[parsed + 1] = Integer.parseInt(value);
      value = extractTag(elem, "url");
      if (value == null) {
        break;
      }
      gameUrls[parsed + 1] = value;
      value = extractTag(elem, "img");
      if (value == null) {
        break;
      }
      gameImageUrls[parsed + 1] = value;
      value = extractTag(elem, "content");
      if (value == null) {
        break;
      }
      gameContents[parsed + 1] = value;
      last = last + elem.length();
      parsed++;
    }

    // Any break in the parse pass leaves `parsed` short of `count`, so a list with one bad entry
    // is rejected as a whole. The arrays have already been replaced at this point.
    if (parsed != count) {
      return false;
    }
    // Only a downloaded list is persisted; the built-in list is rebuilt from the string each time
    // it is needed.
    if (!useDefault) {
      log("saving last update time");
      saveUpdateTime();
      log("saving game info");
      log(saveGameInfo() ? "good" : "bad");
    }
    resetMenu();
    if (!useDefault) {
      // Cached images whose URL is no longer in the list are blanked first, then missing ones are
      // fetched with progress running from 25 to 100.
      removeUnusedRes();
      downloadMissingRes(-1, 25, 100);
    }
    if (!useDefault) {
      progress = 100;
    }
    // Records which source filled the arrays; `setState` skips image loading for the built-in
    // list.
    useDefaultRes = useDefault;
    try {
      Thread.sleep(100L);
    } catch (Exception ex7) {
    }
    return true;
  }

  /**
   * Downloads every game image not yet cached and stores each with `addRes`. If `preferred` is
   * among the missing ones, it is moved to the front and its bytes are returned; otherwise the
   * method returns null. Progress moves linearly from `start` to `end`.
   */
  private static byte[] downloadMissingRes(int preferred, int start, int end) {
	int count = 0;
    byte result[] = null;
    // Holds at most one entry per game; only the first `count` entries are valid.
    int needDownload[] = new int[gameImageUrls.length - 1];
    int left = start;
    progress = left;
    for (int i = 1; i < gameImageUrls.length; i++) {
      log("testing res:" + gameImageUrls[i]);
      if (indexOfRes(gameImageUrls[i]) < 0) {
        log("need to download");
        needDownload[count++] = i;
      }
    }

    boolean resDownloaded = false;
    // Swapping the preferred index into slot 0 makes it download first, so the caller can get its
    // bytes even if a later download stops the loop.
    if (preferred >= 0) {
      for (int i = 0; i < count; i++) {
        if (needDownload[i] == preferred) {
          int j = needDownload[i];
          needDownload[i] = needDownload[0];
          needDownload[0] = j;
          resDownloaded = true;
          break;
        }
      }

    }
    byte[] res = null;
    for (int i = 0; i < count; i++) {
      // With start 25, end 100 and three missing images, progress reads 25, 50 and 75 before each
      // download, then `end`.
      progress = left + ((end - start) * i) / count;
      log("trying to download");
      int k = HttpDownloader.
          downloadGet(gameImageUrls[needDownload[i]]);
      // A zero result is treated as success. A failed `addRes` or a result of 2 or 5 ends the
      // loop; other non-zero results just skip that image.
      if (k == 0) {
        res = HttpDownloader.getData();
        if (i == 0 && resDownloaded) {
          log("download res ok");
          result = res;
        }
        log("save res to rms");
        if (!addRes(gameImageUrls[needDownload[i]],
            res)) {
          break;
        }
        res = null;
      } else if (k == 2 || k == 5) {
        break;
      }
    }
    progress = end;
    return result;
  }

  /**
   * Linear search over cached keys after normalising the URL the same way `addRes` does. The index
   * returned is into `resKeys`/`resRecordIds`, not a record id.
   */
  private static int indexOfRes(String url) {
    url = HttpDownloader.normalizeUrl(url);
    for (int i = 0; i < resKeys.size(); i++) {
      String key = (String) resKeys.elementAt(i);
      if (url.equals(key)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns true when the game list should be refreshed. It also rebuilds the in-memory image
   * index from "rescontent". After the first call it returns false without doing anything, because
   * `cacheLoaded` stays set.
   */
  public static boolean loadUpdateInfo() {
    if (cacheLoaded) {
      return false;
    }
    boolean needLoad = true;//需要更新
    try {
      RecordStore recordStore = RecordStore.openRecordStore(
          "updateinfo", false);
      byte record[] = recordStore.getRecord(1);
      recordStore.closeRecordStore();
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
          record);
      DataInputStream dataInputStream = new DataInputStream(
          byteArrayInputStream);
      // Missing store, missing record or a header mismatch all end in the catch, which keeps
      // `needLoad` true and resets the interval to 7 days.
      if (dataInputStream.readInt() != RS_VERSION) {
        throw new Exception();
      }
      updateIntervalDays = dataInputStream.readInt();
      // Only intervals of 1 to 14 days are honoured; any other value forces a refresh. In that
      // range the int product cannot overflow: 14 days is 1,209,600,000 ms, and 7 days adds
      // 604,800,000 ms to the saved time.
      if (updateIntervalDays > 0 && updateIntervalDays < 15) {
        long expired = 0L;
        expired = dataInputStream.readLong();
        expired += updateIntervalDays * 24 * 3600 * 1000;
        if (new Date().getTime() < expired) {
          needLoad = false;
        }
      }
    } catch (Exception ex) {
      updateIntervalDays = 7;
    }
    resKeys.removeAllElements();
    try {
      RecordStore recordStore = RecordStore.openRecordStore(
          "rescontent", true);
      int recordNum = recordStore.getNumRecords();
      if (recordNum > 0) {
		byte record[];
        for (int i = 1; i <= recordNum; i++) {
		  try{
		  	// Records of one byte or less are blank slots left by `deleteResRecord`, so they are
		  	// not indexed.
		  	if (recordStore.getRecordSize(i) > 1) {
            	record = recordStore.getRecord(i);
            	ByteArrayInputStream dataInputStream = new ByteArrayInputStream(record);
            	String key = new DataInputStream(dataInputStream).readUTF();
            	
                resKeys.addElement(key);
                resRecordIds.addElement(new Integer(i));
            	dataInputStream = null;
            	key = null;
            	record = null;
          	}
		  }catch(RuntimeException E){
			  record = new byte[0];
			  recordStore.setRecord(i,record,0,record.length);
		  }
        }

      }
      recordStore.closeRecordStore();
    } catch (Exception ex2) {
    }
    cacheLoaded = true;
    return needLoad;
  }

  /**
   * Reruns the update check from the start, like a fresh `begin`.
   */
  public static void restart() {
    begin(0);
  }

  /**
   * Marks the menu busy and runs the update check at once. `setState(S_INIT)` moves straight on to
   * S_MENU when `loadUpdateInfo` says a refresh is due, otherwise to S_MAIN.
   */
  public static void begin(int menuIdx) {
    busy = true;
    setState(S_INIT, 0);//检查更新
    menuActive = true;
  }

  /**
   * Fills only slot 0 of the menu, with the first label from `MenuLabels` and id -1.
   */
  public static void resetMenu() {//载入在线分组
    int menuIdx = 0;

    menuLabels[menuIdx] = MenuLabels.labels[0];
    menuIds[menuIdx++] = -1;
  }

  /**
   * Restores the game arrays from the "gameinfo" record in the layout written by `saveGameInfo`.
   * Any read failure or header mismatch falls back to the built-in list.
   */
  public static void loadGameInfo() {
    try {
      log("Load game info from rms");
      RecordStore recordStore = RecordStore.openRecordStore(
          "gameinfo", false);
      byte data[] = recordStore.getRecord(1);
      recordStore.closeRecordStore();
      DataInputStream dataInputStream = new DataInputStream(
          new ByteArrayInputStream(data));
      if (dataInputStream.readInt() != RS_VERSION) {
        throw new Exception();
      }
      int num = dataInputStream.readInt();
      gameTypes = new int[num + 1];
      gameTitles = new String[num + 1];
      gameNames = new String[num + 1];
      gameImageUrls = new String[num + 1];
      gameUrls = new String[num + 1];
      gameContents = new String[num + 1];
      for (int i = 1; i <= num; i++) {
        gameTypes[i] = dataInputStream.readInt();
        gameNames[i] = dataInputStream.readUTF();
        gameTitles[i] = dataInputStream.readUTF();
        gameImageUrls[i] = dataInputStream.readUTF();
        gameUrls[i] = dataInputStream.readUTF();
        gameContents[i] = dataInputStream.readUTF();
      }
      
      resetMenu();
    } catch (Exception ex) {
      log("Failed.Load default game info");
      loadGameList(true);

    }
  }
  
  /**
   * Draws `menuBackground` at (x, y) but clips to a fixed band just above the bottom of the screen
   * that depends only on `rimImage`'s height. Moving y therefore changes which part of the image
   * shows through. `rimImage` must be loaded before this is called.
   */
  private static void drawImageClipped(Graphics g, int x, int y, int w, int h) {
    
    if (menuBackground != null) {
      g.setClip(x, 320 - rimImage.getHeight() + 7, w, h);
      g.drawImage(menuBackground, x, y, 0);
    }
    
    g.setClip(0, 0, 240, 320);
  }
  
  /**
   * Applies the anchor by hand and then always draws with TOP|LEFT. For example, a 40-pixel-wide
   * string anchored HCENTER at x = 120 is drawn from x = 100.
   */
  public static void drawText(Graphics g, String tmpText, int x, int y, int anchor, int color) {
    g.setClip(0, 0, 240, 320);
    g.setFont(font);
    g.setColor(color);
    int tmpWidth = font.stringWidth(tmpText);
    if ((anchor & Graphics.HCENTER) != 0) {
      x -= tmpWidth / 2;
    } else if ((anchor & Graphics.RIGHT) != 0) {
      x -= tmpWidth;
    }
    // For BOTTOM, subtracting fontHeight - 1 places the last pixel row of the text on y.
    if ((anchor & Graphics.VCENTER) != 0) {
      y -= fontHeight / 2;
    } else if ((anchor & Graphics.BOTTOM) != 0) {
      y -= fontHeight - 1;
    }
    g.drawString(tmpText, x, y, Graphics.TOP | Graphics.LEFT);
  }
  
  private static int itemSpacing;
  private static int itemX;
  private static int itemY;
  
  /**
   * Splits 210 pixels into nine rows of `rowHeight` with ten gaps. If the gaps come out as zero or
   * less, it divides by 8 instead. With `rowHeight` 20: spacing = (210 - 180) / 10 = 3 and itemX =
   * 100 + (210 - 23 * 9 + 3) / 2 = 103.
   */
  private static void computeLayout() {//初始化布局
    itemSpacing = (210 - rowHeight * 9) / 10;
    if (itemSpacing <= 0) {
      itemSpacing = (210 - rowHeight * 9) / 8;
    }
    itemX = 100 + (210 - (rowHeight + itemSpacing) * 9 + (itemSpacing)) / 2;
    itemY = 0;
  }
  
  public static Image carImage = null;
  public static Image shallImage = null;
  public static Image logoImage = null;
  public static Image arrowImage = null;
  public static Image rimImage = null;
  public static Image moneyImage = null;
  public static int introFrame = 0;
  public static int introSubFrame = 0;
  public static int introSteps = 10;
  public static int backgroundY = 305;
  public static int carY = 50;
  public static int shallY = 300;
  public static boolean showArrowLeft = false, showArrowRight = false;
  private static final int dotsLength = "\u2022\u2022\u2022\u2022".length();
  private static int dotsIndex = 0;
  
  /**
   * Loads each image only if it is still null, so repeated entry into S_MAIN does not reload them;
   * `releaseImages` resets them.
   */
  public static void loadImages() {
	if (mainBackground == null)
		mainBackground = loadImage("/main.png");
	if (menuBackground == null)
		menuBackground = loadImage("/menu2.png");
	if (carImage == null)
		carImage = loadImage("/car.png");
	if (shallImage == null)
		shallImage = loadImage("/shall.png");
	if (logoImage == null)
		logoImage = loadImage("/mainlogo.png");
	if (arrowImage == null)
		arrowImage = loadImage("/arrow.png");
	if (rimImage == null)
		rimImage = loadImage("/rim.png");
	if (moneyImage == null)
		moneyImage = loadImage("/money.png");
  }
  
  public static void releaseImages() {
	mainBackground = null;
	menuBackground = null;
	carImage = null;
	shallImage = null;
	logoImage = null;
	moneyImage = null;
	rimImage = null;
  }
  
  public static String statusText = "waiting";
  private static final int[] keyOrder = {0, 2, 3, 1};
  
  /**
   * Draws the main screen and advances its animation by one frame per call. For the first
   * `introSteps` calls the background slides up and the car slides down; then the shall image
   * slides up over a second set of frames. After both finish, the rim, the selected menu band and
   * any pending arrow are drawn.
   */
  public static void drawIntro(Graphics g) {
	int logoOffsetY = 5;
	int backgroundMoveCount = 70;
	int carMoveCount = 180;
	int shallMoveCount = 110;
	// The frame counter saturates at `introSteps`, which keeps the final positions and lets
	// `handleMenuKey` tell when input is allowed.
	if(introFrame>=introSteps) introFrame = introSteps;
	else introFrame++;
	g.setClip(0, 0, 240, 320);
	g.drawImage(GameState.introImages[0],0,0,0);//header 1
	// Tiles the second header image eight times below the first and then draws the first image
	// rotated 180 degrees against the bottom edge.
	for(int i=0;i<=7;i++) {//header 2
		g.drawImage(GameState.introImages[1],0,GameState.introImages[0].getHeight()+i*GameState.introImages[1].getHeight(),0);
	}
	g.drawRegion(GameState.introImages[0], 0, 0, GameState.introImages[0].getWidth(),GameState.introImages[0].getHeight(),Sprite.TRANS_ROT180, 0,320, Graphics.BOTTOM|Graphics.LEFT);
	// The step is divided before it is multiplied: 70 / 10 = 7 and 180 / 10 = 18 pixels per frame,
	// so at frame 3 the background is at y = 284 and the car at y = 104.
	if(introFrame<introSteps) {
		g.drawImage(mainBackground, 0, backgroundY-backgroundMoveCount/introSteps*introFrame, 0);
		g.drawImage(carImage, 84, carY+carMoveCount/introSteps*introFrame, 0);
	}
	else if(introFrame==introSteps) {
		if(mainBackground != null)
			g.drawImage(mainBackground, 0, backgroundY-backgroundMoveCount, 0);
		if(introSubFrame>=introSteps) introSubFrame = introSteps;
		else introSubFrame++;
		if(introSubFrame<introSteps) g.drawImage(shallImage, 6, shallY-shallMoveCount/introSteps*introSubFrame, 0);
		else g.drawImage(shallImage, 6, shallY-shallMoveCount, 0);
		g.drawImage(carImage, 84, carY+carMoveCount, 0);
		g.drawImage(logoImage, 120, GameState.introImages[0].getHeight()+logoOffsetY, Graphics.HCENTER|Graphics.TOP);
		g.drawImage(moneyImage, 120, GameState.introImages[0].getHeight()+logoOffsetY+logoImage.getHeight()+5, Graphics.HCENTER|Graphics.TOP);
		// Menu parts appear only after both animations reach `introSteps`, the same condition
		// `handleMenuKey` checks before accepting keys.
		if(introFrame==introSteps && introSubFrame==introSteps) {
			int tmpHeight = 7;

			g.drawImage(rimImage, 120, 320-rimImage.getHeight()-3, Graphics.HCENTER|Graphics.TOP);
			// The background is treated as seven equal bands; it is shifted up by `menuSelection`
			// bands so the clip in `drawImageClipped` shows the selected one. With a 140-pixel
			// image, selection 3 shifts it up 60 pixels.
			drawImageClipped(g, 120-(menuBackground.getWidth()>>1), 320-rimImage.getHeight()+tmpHeight-menuBackground.getHeight()/7*menuSelection,menuBackground.getWidth(), menuBackground.getHeight()/7);//rectangle
			// Arrow flags last one frame: they are set by a key press and cleared once drawn.
			if(showArrowRight) {
				g.drawImage(arrowImage, 120-(rimImage.getWidth()>>1)+rimImage.getWidth(), 320-rimImage.getHeight()+3, Graphics.RIGHT|Graphics.TOP);
				showArrowRight = false;
			}

			if(showArrowLeft) {
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),arrowImage.getHeight(),Sprite.TRANS_ROT180, 120-(rimImage.getWidth()>>1), 320-rimImage.getHeight()+3, Graphics.LEFT|Graphics.TOP);
				showArrowLeft = false;
			}
		}
	}
  }

  /**
   * Lays the text out once; if it is scrollable and has more lines than fit, it lays it out again
   * `scrollBarWidth` narrower so the bar drawn by `drawLines` does not overlap the text.
   */
  public static void drawWrappedText(String tmpText, int x, int y
      , int width, int height, int spacing, int color, int align, boolean scrollable) {
    hasMoreLines = false;
    layoutText(tmpText, x, y, width, height, spacing, color,
        align);
    if (scrollable && linesPerPage < lineCount) {
		hasMoreLines = true;
		width -= scrollBarWidth;
		layoutText(tmpText, x, y, width, height, spacing, color
			, align);
    }
  }

  /**
   * Splits the text into lines that fit `width`, using `font` character widths, and stores (start,
   * end) index pairs in `lineBounds`. Lines break at '\n' or '\r', which are left out of both
   * lines, or before the first character that would overflow. The other text-box fields are reset
   * for `drawLines`.
   */
  public static void layoutText(String tmpText, int x, int y,
      int width, int height, int spacing, int color, int align) {
    text = tmpText;
    textColor = color;
    textX = x;
    textY = y;
    textWidth = width;
    maxLineWidth = 0;
    textHeight = height;
    textAlign = align;
    lineCount = 0;
    scrollOffset = 0;
    lineSpacing = spacing;
    // Whole lines per page; for a height of 300 with a 15-pixel font and spacing 1, this is 300 /
    // 16 = 18.
    linesPerPage = height / (fontHeight + spacing);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataoutputstream
        = new DataOutputStream(byteArrayOutputStream);
    int i = 0;
    int currLineWidth = 0;
	int lastLineBreak = 0;
    try {
      while (i < tmpText.length()) {
        int currCharWidth = font.charWidth(tmpText.charAt(i));
		char lastCh = tmpText.charAt(i);
        boolean lineBreak = lastCh == '\n' || lastCh == '\r';
        currLineWidth += currCharWidth;
        // Worked case: width 30, 10-pixel characters, "abcd". After 'c' the width is exactly 30,
        // so 'd' overflows. Its width is removed, (0, 3) is written and 'd' starts the next line
        // without advancing `i`. The tail then writes (3, 4), giving two lines.
        if (currLineWidth > textWidth || lineBreak) {
          dataoutputstream.writeInt(lastLineBreak);
          if (lineBreak) {
            dataoutputstream.writeInt(i++);
            if (i < tmpText.length()) {
              char currentCh = tmpText.charAt(i);
              //跳过\r\n或\n\r的第二个字符
              if (lastCh != currentCh && (currentCh == '\r' || currentCh == '\n')) {
                i++;
              }
            }
          } else {
            currLineWidth -= currCharWidth;
            dataoutputstream.writeInt(i);
          }
          if (currLineWidth > maxLineWidth) {
            maxLineWidth = currLineWidth;
          }
          currLineWidth = 0;
          lastLineBreak = i;
        } else {
          i++;
        }
      }
      // The last line is written only if it has width; text that ends in a line break adds no
      // empty line.
      if (currLineWidth > 0) {
        dataoutputstream.writeInt(lastLineBreak);
        dataoutputstream.writeInt(tmpText.length());
      }
    } catch (Exception ex) {
    }
    byte[] textData = byteArrayOutputStream.toByteArray();
    // Each int is 4 bytes, so this recovers the written values, which alternate start and end,
    // hence `lineCount` is half the array length.
    lineBounds = new int[textData.length / 4];//lastLineBreak和i
    DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(textData));
    try {
      for (i = 0; i < (textData.length / 4); i++) {
        lineBounds[i] = dataInputStream.readInt();
      }
      lineCount = lineBounds.length / 2;
    } catch (Exception e1) {
      lineBounds = null;
    }
    // With VCENTER, a short text is centred by its real line count; otherwise the block is placed
    // as if the page were full.
    int pageLines = linesPerPage;
    if ((align & Graphics.VCENTER) != 0) {
      pageLines = (pageLines > lineCount) ? lineCount : pageLines;
    }
    // For example, height 300, a 15-pixel font, spacing 1 and five centred lines give (300 - 80 +
    // 1) / 2 = 110 pixels from the top.
    textOffsetY
        = (height - pageLines * (fontHeight + spacing)
        + spacing)
        / 2;
    // When the text never wrapped, `maxLineWidth` stays 0 and becomes the full width, so
    // `drawLines` adds no horizontal offset.
    if (maxLineWidth == 0 || maxLineWidth > textWidth) {
      maxLineWidth = textWidth;
    }
  }

  /**
   * Accepts any index from 0 to the array length minus one, slot 0 included, and sets both the
   * shown and the pending index. `busy` is set even when it returns false.
   */
  private static boolean selectGame(int index) {
	busy = true;
    if (gameContents == null) {//游戏信息未载入
      return false;
    }
    if (index < 0 || index >= gameContents.length) {
      return false;
    }

    gameIndex = index;
    newGameIndex = index;
    return true;
  }
  
  /**
   * Draws the visible page of lines, starting at `scrollOffset`, clipped to the text box. The
   * block is centred by `maxLineWidth`, and each line is centred within that when the alignment
   * has HCENTER.
   */
  public static void drawLines(Graphics g) {
    g.setClip(textX, textY, textWidth, textHeight);
    g.setFont(font);
    g.setColor(textColor);
    int y = textY + textOffsetY;
    int x = textX + ((textWidth - maxLineWidth)) / 2;
    for (int i = scrollOffset; i < scrollOffset + linesPerPage && i < lineCount;
        i++) {
      String tempStr = text.substring(lineBounds[i * 2], lineBounds[i * 2 + 1]);
      int tmpWidth = font.stringWidth(tempStr);
      g.drawString(tempStr, x + (((textAlign & Graphics.HCENTER) != 0 ?
          ((maxLineWidth - tmpWidth) / 2) : 0)),
          y, Graphics.TOP | Graphics.LEFT);
      y += fontHeight + lineSpacing;
    }

    // The bar's position and size are given as percentages of `lineCount`. With 40 lines, 18 per
    // page and offset 10, begin is 26 and end is 45. The x passed here lands just inside the width
    // removed by `drawWrappedText`.
    if (hasMoreLines && lineCount > 0) {
      drawScrollBar(g, textX + textWidth + scrollBarWidth - 1, textY
          , textHeight, (scrollOffset * 100 / lineCount) + 1, (linesPerPage * 100 / lineCount));
    }
  }

  /**
   * Clears the screen, draws the laid-out game text and puts the two soft-key labels in the bottom
   * corners. It clears both press flags on every repaint.
   */
  public static void drawPage(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.setColor(0xffffff);
    g.fillRect(0, 0, 240, 320);
    startPressed = false;
    okPressed = false;
    drawLines(g);
    drawText(g, "\u4e0b\u8f7d",
        0, 320 - 1, Graphics.LEFT | Graphics.BOTTOM, 0);
    drawText(g, "\u8fd4\u56de",
        240 - 1, 320 - 1,
        Graphics.RIGHT | Graphics.BOTTOM, 0);
  }

  /**
   * Hands the URL to the platform; any exception, such as an unsupported request, is ignored.
   */
  public static void openUrl(String url) {
    try {
      midlet.platformRequest(url);
    } catch (Exception ex) {
    }
  }
  
  /**
   * Keys on the game info page. Raw key -6 opens the current game's URL; -7 returns to the menu,
   * or quits with nextState -1 when no menu is active. Arrow key codes scroll the text or reselect
   * the pending game.
   */
  public static void handleKey(int key, int keyCode) {
	switch (key) {
      case -6: {//OK键
        openUrl(gameUrls[gameIndex]);
        break;
      }
      case -7: {//返回键
        if (menuActive) {
          setState(S_MAIN, 0);
          break;
        }
        setState(S_QUIT, -1);
        break;
      }
    }
	
    switch (keyCode) {
      case Canvas.UP: {//1向上滚动// 上一页
        if (scrollOffset > 0) {
          scrollOffset--;
        }
        break;
      }

      // Both keys set a flag and re-enter S_SELECTGAME with the pending index, which reloads and
      // re-lays out the page; the flags are cleared by the next `drawPage`.
      case Canvas.LEFT:
      case Canvas.RIGHT:
        {//2 / 5进入此游戏
        int start = (onlineIndex == 0) ? 0 : 1;
        log("onlineGameInfoIndex=" + onlineIndex);
        if (keyCode == Canvas.LEFT) {
          okPressed = true;
        } else {
          startPressed = true;
        }

        log("start=" + start + ",newGameInfoIndex=" + newGameIndex);
        setState(S_SELECTGAME, newGameIndex);
        break;
      }

      // Scrolling stops once the last line is on screen, so the final page is always full.
      case Canvas.DOWN: {//6向下滚动 //下一页
        if (scrollOffset + linesPerPage < lineCount) {
          scrollOffset++;
        }
        break;
      }
    }
  }
  
  /**
   * Keys on the main menu, ignored until the intro animation has finished. Up/left and right/down
   * move the selection through entries 0 to 6 with wrap-around. FIRE or raw key -6 quits with the
   * selection as `nextState`.
   */
  public static void handleMenuKey(int key, int keyCode) {
	if(introFrame!=introSteps || introSubFrame!=introSteps) return;
    switch (keyCode) {
      case Canvas.UP: {//1向上滚动
        // Wrap-around: moving back from 0 gives 6 and moving on from 6 gives 0, matching the seven
        // bands of the menu image.
        menuSelection--;
		menuSelection = (menuSelection<0)?6:menuSelection;
        focusIndex = menuSelection;
		showArrowLeft = true;
        break;
      }
	  case Canvas.LEFT: {//回退键
		menuSelection--;
		menuSelection = (menuSelection<0)?6:menuSelection;
        focusIndex = menuSelection;
		showArrowLeft = true;
        break;
      }

      case Canvas.RIGHT: {//向前键
		menuSelection++;
		menuSelection = (menuSelection>6)?0:menuSelection;
        focusIndex = menuSelection;
		showArrowRight = true;
        break;
      }
	  case Canvas.DOWN: {//6向下滚动
		menuSelection++;
		menuSelection = (menuSelection>6)?0:menuSelection;
        focusIndex = menuSelection;
		showArrowRight = true;
        break;
      }
    }
    
	// Every entry leads to the same quit transition; the entry number reaches the host through
	// `nextState`.
	if(keyCode == Canvas.FIRE || key == -6) {
		switch(menuSelection) {
			case 0:
				setState(S_QUIT,focusIndex);
				break;
			case 1:
				setState(S_QUIT,focusIndex);
				break;
			case 2:
				setState(S_QUIT,focusIndex);
				break;
			case 3:
				setState(S_QUIT,focusIndex);
				break;
			case 4:
				setState(S_QUIT,focusIndex);
				break;
			case 5:
				setState(S_QUIT,focusIndex);
				break;
			case 6:
				setState(S_QUIT,focusIndex);
				break;
		}
	}
  }

  /**
   * Screen for the download states: white, with a cancel label in the bottom-right corner, the
   * area that `pointerPressed` hit-tests.
   */
  private static void drawCancel(Graphics g) {
    int backgroundColor = 0xffffff;
    g.setColor(backgroundColor);
    g.fillRect(0, 0, 240, 320);
    drawText(g, "\u53d6\u6d88",
        240 - 1, 320 - 1,
        Graphics.RIGHT | Graphics.BOTTOM, 0);

  }

  /**
   * Sends -7 through `onKey`, which in S_MENU switches to S_MAIN, so the next paint shows the main
   * screen; the lines drawn here are whatever was last laid out.
   */
  private static void drawMenu(Graphics g) {
    onKey(-7, 0);
    drawLines(g);
  }
  
  /**
   * Routes a key to the handler for the current state; states not listed ignore keys.
   */
  public static void onKey(int key, int keyCode) {
    switch (state) {
      case S_MENU: {
        if (key == -6) {//OK
          setState(S_UPDATE, 0);
          break;
        }
        if (key == -7) {
          setState(S_MAIN, 0);
        }
        break;
      }

      // During any network state only -7 has an effect, cancelling the current transfer; the
      // worker thread then moves on to its next state.
      case S_UPDATE:
      case S_UPDATING:
      case S_LOADGAMEINFO:
      case S_DOWNLOAD : {
        if (key == -7) {//返回键
          log("=======================================");
          HttpDownloader.cancel();
        }
        break;
      }

      case S_SHOWGAMEINFO: {
        handleKey(key, keyCode);
        break;
      }
      
      case S_MAIN :
      	handleMenuKey(key, keyCode);
      	break;
    }
  }

  /**
   * Draws the screen for the current state; S_INIT, S_SELECTGAME and S_QUIT draw nothing beyond
   * resetting the clip.
   */
  public static void paint(Graphics g) {
    g.setClip(0, 0, 240, 320);
    switch (state) {
      case S_UPDATE:
      case S_UPDATING:
      case S_LOADGAMEINFO:
      case S_DOWNLOAD : {
        drawCancel(g);
        break;
      }

      case S_MENU: {
        drawMenu(g);
        break;
      }

      case S_SHOWGAMEINFO: {
        drawPage(g);
        break;
      }
      
      case S_MAIN: {
		drawIntro(g);
        break;
      }
    }
  }

  /**
   * Polled by the host. It sleeps 500 ms in the two download states to slow the polling, and
   * returns true only in S_QUIT, after clearing `busy`.
   */
  public static boolean isFinished() {
    switch (state) {
      case S_UPDATING:
      case S_DOWNLOAD: {
        try {
          Thread.sleep(500L);
        } catch (Exception ex) {
        }
        break;
      }

      case S_QUIT: {
        busy = false;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Sets `state` first, then runs the entry action. Several actions call `setState` again, so one
   * call can pass through several states. It is called from worker threads through `changeState`
   * as well as from the input thread.
   */
  private static void setState(int tmpState, int arg) {
    state = tmpState;
    Thread tmpThread;
    switch (state) {
      case S_INIT : {//检查更新
        setState(loadUpdateInfo() ? S_MENU : S_MAIN , 0);
        break;
      }

      case S_MENU: {
        break;
      }

      // The worker thread refreshes the list online and always ends in S_MAIN, whether or not the
      // refresh succeeded. S_UPDATING is set before the thread starts so the cancel screen shows
      // at once.
      case S_UPDATE: {//更新游戏列表
		  updating = true;
        tmpThread = new Thread() {
          public void run() {
            super.run();
            loadGameList(false);//载入在线分组
            updating = false;
			changeState(S_MAIN, 0);
			
          }

        };
        setState(S_UPDATING, 0);
        tmpThread.start();
        break;
      }

      // Records the index, then continues at once to loading that game's page.
      case S_SELECTGAME: {
        selectGame(arg);//设定新的页面
        setState(S_LOADGAMEINFO, 0);
        return;
      }
      
      // The built-in list goes straight to the page. Otherwise a cached image lets the page show
      // at once; only whether bytes came back is used here.
      case S_LOADGAMEINFO: {
        if (useDefaultRes) {
          log("use default res");
          try {
            gameIndex = newGameIndex;
          } catch (Exception ex5) {
            log("failed");
          }
          setState(S_SHOWGAMEINFO, 0);
          return;
        }
        log("newGameInfoIndex=" + newGameIndex);
        byte[] res = loadRes(gameImageUrls[newGameIndex]);
        boolean ok = false;
        if (res != null) {
          try {
            gameIndex = newGameIndex;
            ok = true;
            setState(S_SHOWGAMEINFO, 0);
          } catch (Exception ex1) {
            deleteResFor(gameImageUrls[newGameIndex]);
          }
        }
        if (ok) {
          return;
        }
        // For a game other than index 0, the worker downloads its image with progress from 0 to
        // 100, and S_DOWNLOAD shows the cancel screen. For index 0 no download is attempted and
        // this call spins until the thread has switched to the page.
        if (newGameIndex != 0) {
		  updating = true;
        }
        progress = 0;
        tmpThread = new Thread() {

          public void run() {
            super.run();
            boolean ok
                = false;
            if (newGameIndex != 0) {
              log("trying download index:" + newGameIndex);
              log("url:" + gameImageUrls[newGameIndex]);
              byte []downloadedImage = downloadRes(newGameIndex, 0, 100);
              updating = false;
              if (downloadedImage != null) {
                log("download image ok");
                try {
                  ok = true
                      ;
                  log("downloaded image creation ok");
                } catch (Exception ex) {
                  log("downloaded image creation fail");
                }
              }
            }
            setGameIndex(newGameIndex);
            log("changing to S_SHOWGAMEINFO");
            changeState(S_SHOWGAMEINFO, 0);
          }
        };
        if (newGameIndex != 0) {
          setState(S_DOWNLOAD, 0);
        }
        tmpThread.start();
        if (newGameIndex != 0) {
          break;
        }
        while (tmpThread.isAlive()) {
        }
        break;
      }

      // Lays out the current game's description for `drawPage`: a 210-pixel-wide box starting at
      // (15, 5), down to `bottomLimit`, spacing 1, horizontally centred and scrollable.
      case S_SHOWGAMEINFO: {
        int top = 5;
        int left = 15;
        drawWrappedText(gameContents[gameIndex], left, top
            , 210, bottomLimit - top
            , 1, 0, 1, true);
        break;
      }
      
      // Entering the main menu recomputes the layout and loads any images not yet loaded.
      case S_MAIN: {
        computeLayout();
		loadImages();
        break;
      }

      // `arg` is the result the host reads after `isFinished` returns true.
      case S_QUIT: {
        nextState = arg;
        break;
      }
    }
  }
  
  /**
   * Blanks every "rescontent" record not referenced by a current game image URL. Any exception
   * deletes the whole store and clears both index vectors. Returns false only in that case.
   */
  private static boolean removeUnusedRes() {
    log("remove useless res");
    int recordNum = 0;
    try {
      RecordStore recordStore = RecordStore.openRecordStore(
          "rescontent", true);
      recordNum = recordStore.getNumRecords();
      recordStore.closeRecordStore();
      // Indexed by record id - 1; record ids run from 1 to `getNumRecords()` because records are
      // blanked rather than deleted.
      boolean[] usedMark = new boolean[recordNum];
      for (int i = 0; i < recordNum; i++) {
        usedMark[i] = false;
      }

      for (int i = 1; i < gameImageUrls.length; i++) {
        int idx = indexOfRes(gameImageUrls[i]);
        if (idx >= 0) {
          usedMark[((Integer) resRecordIds.elementAt(idx)).intValue()
              - 1] = true;
        }
      }

      for (int i = 0; i < recordNum; i++) {
        if (!usedMark[i]) {
          log("res record " + (i + 1) + " is useless");
          deleteResRecord(i + 1);
        }
      }

    } catch (Exception ex) {
      log("panic!have to delete all res records");
      try {
        RecordStore.deleteRecordStore("rescontent");
      } catch (Exception ex5) {
      }
      resRecordIds.removeAllElements();
      resKeys.removeAllElements();
      return false;
    }
    log("remove useless res success");
    return true;
  }

  /**
   * Returns true when the URL is not cached, since there is nothing to remove.
   */
  private static boolean deleteResFor(String url) {
    int idx = indexOfRes(url);
    if (idx >= 0) {
      return deleteResRecord(((Integer) resRecordIds.elementAt(idx))
          .intValue());
    }
    return true;
  }

  /**
   * Overwrites the record with an empty array instead of deleting it. RMS never reuses deleted
   * ids, so this keeps ids 1..`getNumRecords()` contiguous for the scans here. The empty slot can
   * then be reused by `addRes`. Ids out of range are ignored and still return true.
   */
  private static boolean deleteResRecord(int recordId) {
    log("trying to delete record " + recordId);
    try {
      RecordStore recordStore = RecordStore.openRecordStore(
          "rescontent", true);
      int numRecords = recordStore.getNumRecords();
      // The matching index entry is removed before blanking, so `indexOfRes` stops finding the URL
      // even if `setRecord` then fails.
      if (recordId >= 1 && recordId <= numRecords) {
        int numElems = resRecordIds.size();
        for (int i = 0; i < numElems; i++) {
          int rid = ((Integer) resRecordIds.elementAt(i)).intValue();
          if (rid == recordId) {
            resRecordIds.removeElementAt(i);
            resKeys.removeElementAt(i);
            break;
          }
        }
        byte[] data = new byte[0];
        recordStore.setRecord(recordId, data, 0, data.length);
      }
      recordStore.closeRecordStore();
    } catch (Exception ex) {
      log("delete record " + recordId + " failed");
      return false;
    }
    log("delete record " + recordId + " success");
    return true;
  }

  /**
   * Stores the bytes as a record of normalised URL (`writeUTF`), length (`writeInt`) and raw
   * bytes. It reuses the first blank slot or appends a new record, then adds the URL and record id
   * to the index. Returns false on any failure.
   */
  private static boolean addRes(String url, byte res[]) {
    log("trying to add res:" + url);
    url = HttpDownloader.normalizeUrl(url);
    int recordNum = 0;
    try {
      RecordStore recordStore = RecordStore.openRecordStore(
          "rescontent", true);
      recordNum = recordStore.getNumRecords();
      int i = 1;
      // A size of one byte or less marks a slot blanked by `deleteResRecord`; if none exists, `i`
      // ends at `recordNum + 1`.
      for (; i <= recordNum; i++) {
        if (recordStore.getRecordSize(i) > 1) {
          continue;
        }
        break;
      }

      byte record[] = null;
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(
          byteArrayOutputStream);
      dataoutputstream.writeUTF(url);
      dataoutputstream.writeInt(res.length);
      dataoutputstream.write(res);
      record = byteArrayOutputStream.toByteArray();
      if (i <= recordNum) {
        log("set record " + i);
        recordStore.setRecord(i, record, 0, record.length);
      } else {
        log("add record");
        i = recordStore.addRecord(record, 0, record.length);
        log("added record @ " + i);
      }

      resRecordIds.addElement(new Integer(i));
      resKeys.addElement(url);
      recordStore.closeRecordStore();
    } catch (Exception ex) {
      log("add res failure");
      return false;
    }

    log("add res success");
    return true;
  }

  /**
   * Returns the cached bytes for a URL, or null when it is not cached. A record that cannot be
   * read is blanked so the next attempt downloads it again.
   */
  private static byte[] loadRes(String url) {
    log("load res from rms:" + url);
    int resIndex = indexOfRes(url);
    int resLength = -1;
    byte res[] = null;
    boolean fail = false;
    if (resIndex >= 0) {
      int recordNum = ((Integer) resRecordIds.elementAt(resIndex)).intValue();
      try {
        RecordStore recordStore = RecordStore.openRecordStore(
            "rescontent", true);
        byte data[] = recordStore.getRecord(recordNum);
        ByteArrayInputStream dataInputStream = new ByteArrayInputStream(data);
        // `DataInputStream` does not buffer, so the second wrapper reads the length from where the
        // first stopped.
        url = new DataInputStream(dataInputStream).readUTF();
        resLength = new DataInputStream(dataInputStream).readInt();

        res = new byte[resLength];
        // The image bytes are the tail of the record, so they are copied from `data.length -
        // resLength`.
        System.arraycopy(data, data.length - resLength, res, 0, resLength);
        recordStore.closeRecordStore();
        log("load res record " + recordNum + " success");
        return res;
      } catch (Exception ex) {
        fail = true;
      }
      if (fail) {
        log("failed.will delete record " + recordNum);
        deleteResRecord(recordNum);
      }
    }
    log("no such res in rms");
    return null;
  }

  /**
   * The scroll bar is 8 pixels wide; the arrow triangles are 6 by 5 pixels, derived from this
   * width and `barMargin`.
   */
  public static int scrollBarWidth = 8;
  private static int trackHeight;
  public static int barMargin = 7;
  private static int thumbWidth = scrollBarWidth - 2;
  private static int thumbHeight = barMargin - 2;
  /**
   * Draws a scroll bar whose right edge is at x - 1: a white track, an arrow at each end, a thumb,
   * and a blue outline with dividers `barMargin` + 1 pixels from each end.
   */
  private static void drawScrollBar(
    Graphics g, int x, int y, int height, int beginPercent, int endPercent) {
	x = x-scrollBarWidth;
    trackHeight = height;
	g.setClip(0,0,240,320);
    int oldColor = g.getColor();
    g.setColor(0xffffff);
    g.fillRect(x, y, scrollBarWidth, height);
    g.setColor(0x0);
    int centerX = x + scrollBarWidth / 2;
	drawArrow(g, centerX, y+2, thumbWidth, thumbHeight, 1);
	drawArrow(g, centerX, y + height - 2, thumbWidth, thumbHeight, 2);
    drawScrollThumb(g, x, y, beginPercent, endPercent);
    g.setColor(0x0000ff);
    int trackX = x;
    int trackY = y;
    g.drawRect(trackX, trackY, scrollBarWidth, height);
    int top = trackY + barMargin + 1;
    g.drawLine(trackX, top, trackX + scrollBarWidth, top);
    int bottom = y + (trackHeight - barMargin - 1);
    g.drawLine(trackX, bottom, trackX + scrollBarWidth, bottom);
    g.setColor(oldColor);//恢复颜色
  }

  /**
   * Places the thumb in the track between the arrow areas. With a 300-pixel track the cell is 286
   * pixels; begin 26 gives a top at y + 7 + 74, and end 45 gives a height of 128. A zero height
   * becomes 2, and a height is never larger than the cell.
   */
  private static void drawScrollThumb(Graphics g, int x, int y, int beginPercent, int endPercent)  {
    int oldColor = g.getColor();

	int cellHeight = trackHeight - (barMargin * 2);
    int thumbY = (y + barMargin) + Math.max(1, (beginPercent * cellHeight) / 100);
    int thumHeight = (endPercent * cellHeight) / 100;
    if (thumHeight == 0) {
      thumHeight = 2;
    } else if (thumHeight > cellHeight) {
      thumHeight = cellHeight;
    }
    g.setColor(0);
    g.fillRect(x+1, thumbY, scrollBarWidth-1, thumHeight);
    g.setColor(oldColor);
    scrollBarY = thumbY;
    scrollBarHeight = thumHeight;
  }

  /**
   * Draws a triangle row by row: each row is 2 pixels wider and starts 1 pixel further left, so
   * row k spans k pixels either side of the apex. Rows go down for direction 1 and up for
   * direction 2. With width 6 and height 5 it draws four rows.
   */
  private static void drawArrow(Graphics g, int x, int y, int width, int height, int direction) {
    int dy = 1;
    int dyy = 0;
    int len2 = 0;
    if (direction == 2) {
      dy = -1;
    }
    for (; len2 <= width && dyy <= height;) {
      g.drawLine(x, y, x + len2, y);
      x--;
      len2 += 2;
      y += dy;
      dyy++;
    }
  }
  
  /**
   * Inclusive on every edge, so the hit area is rw + 1 by rh + 1 pixels.
   */
  public static boolean inRect(int x, int y, int rx, int ry, int rw, int rh) {
    if (x >= rx && y >= ry && x <= rx + rw && y <= ry + rh) {
      return true;
    }
    return false;
  }

  /**
   * Maps touches in the band y = 280..300 to menu keys: x 61..83 acts as LEFT, 158..180 as RIGHT
   * and 96..145 as FIRE. Other positions are ignored.
   */
  private static void handleTouch(int x, int y) {
		
		int buttonY = 280, menuHeight = 20;
		if(y>=buttonY && y<=buttonY+menuHeight) {
			if(x>=61 && x<=83) {
				handleMenuKey(0, Canvas.LEFT);
			}
			else if(x>=158 && x<=180) {
				handleMenuKey(0, Canvas.RIGHT);
			}
			else if(x>=96 && x<=145) {
				handleMenuKey(-6, Canvas.FIRE);
			}
		}
	
  }
  
  private static void handleDrag(int x, int y) {

  }
  
  public static void pointerPressed(int x, int y) {
    switch (state) {
      case S_UPDATE:
      case S_UPDATING:
      case S_LOADGAMEINFO:
      case S_DOWNLOAD : {
        // Only a touch on the cancel label's rectangle in the bottom-right corner cancels the
        // transfer.
        if (!inRect(x, y, 240 - 1 - (font.stringWidth(
            "\u53d6\u6d88")), 320 - 1 - fontHeight
            , font.stringWidth("\u53d6\u6d88"), fontHeight)) {
          break;
        }
        HttpDownloader.cancel();
        break;
      }
	  case S_MAIN: {
		handleTouch(x, y);
		break;
      }
    }
  }
  
  /**
   * Dragging runs the same zone check as a press, so each drag event inside an arrow zone moves
   * the selection again.
   */
  public static void pointerDragged(int x, int y) {

    switch (state) {
      case S_MAIN : {

		handleTouch(x, y);
       
        break;
      }

    }
  }
  
  public static void pointerReleased(int x, int y) {

  	
    switch (state) {
      case S_MAIN : {
		handleDrag(x, y);
        break;
      }

    }
  }

	public static void log(String tmpText)
	{
	}

	/**
	 * Public entry to `setState` for the worker threads created inside it.
	 */
	public static void changeState(int newstate, int arg)
	{
		setState(newstate, arg);
	}

	public static int getNewIndex()
	{
		return newGameIndex;
	}

	/**
	 * Returns the shared array, not a copy; it is replaced whenever the list is reloaded.
	 */
	public static String[] getImageUrls()
	{
		return gameImageUrls;
	}

	/**
	 * Returns the image bytes for `newGameIndex` when it had to be downloaded, otherwise null.
	 */
	public static byte[] downloadRes(int newGameIndex, int process, int finished)
	{
		return downloadMissingRes(newGameIndex, process, finished);
	}
	
	public static int setGameIndex(int newindex)
	{
		return (gameIndex = newindex);
	}
	
	
}
