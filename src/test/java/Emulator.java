import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per JVM in headless MicroEmulator and drives it by keys sent to its
 * GameCanvas, as a player would.
 */
public class Emulator {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static GameCanvas canvas;

    /** Starts the MIDlet if it is not running yet and waits for the menu with its intro done. */
    public static synchronized GameCanvas start() {
        if (canvas == null) {
            Thread host = new Thread(() -> Headless.main(new String[] {"--resizableDevice", "240", "320",
                    "--rms", "memory", "--appclassloader", "system", "YLMidlet"}));
            host.setDaemon(true);
            host.start();
            waitFor("the MIDlet to start", () -> YLMidlet.instance != null && YLMidlet.instance.gameScreen != null);
            canvas = YLMidlet.instance.gameScreen;
        }
        waitForMenu();
        return canvas;
    }

    public static void waitForMenu() {
        waitFor("the menu carousel", () -> current() == canvas.menuScreen && GameMenu.isMenuState()
                && GameMenu.introFrame == GameMenu.introSteps && GameMenu.introSubFrame == GameMenu.introSteps);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Presses and releases a key once no screen switch is running. */
    public static void key(int code) {
        waitFor("the screen switch to end", () -> !((Boolean) field(GameCanvas.class, "switchingScreen", canvas)));
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /** Moves the menu carousel to the item and selects it. */
    public static void chooseMenuItem(int item) {
        waitForMenu();
        while (((Integer) field(GameMenu.class, "menuSelection", null)) != item) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /** Moves the play screen's cursor to the square. */
    public static void moveCursor(int col, int row) {
        GameState play = canvas.playScreen;
        while (play.cursorCol != col) {
            key(play.cursorCol < col ? RIGHT : LEFT);
        }
        while (play.cursorRow != row) {
            key(play.cursorRow < row ? DOWN : UP);
        }
    }

    /** Selects the piece on the first square and moves it to the second. */
    public static void move(int fromCol, int fromRow, int toCol, int toRow) {
        moveCursor(fromCol, fromRow);
        key(FIRE);
        moveCursor(toCol, toRow);
        key(FIRE);
    }

    public static byte[][] copy(byte[][] board) {
        byte[][] copy = new byte[10][];
        for (int row = 0; row < 10; row++) {
            copy[row] = board[row].clone();
        }
        return copy;
    }

    /** Fails unless the last layout of the class wrapped a line and kept on each wrapped line every character that fits. */
    public static void assertWrappedLinesFull(Class<?> layout, String widthField) {
        String text = (String) field(layout, "text", null);
        int[] bounds = (int[]) field(layout, "lineBounds", null);
        Font font = (Font) field(layout, "font", null);
        int clipWidth = (Integer) field(layout, widthField, null);
        int wrapped = 0;
        for (int i = 0; i + 2 < bounds.length; i += 2) {
            if (text.charAt(bounds[i + 1]) != '\n' && text.charAt(bounds[i + 1]) != '\r') {
                int width = 0;
                for (int c = bounds[i]; c <= bounds[i + 1]; c++) {
                    width += font.charWidth(text.charAt(c));
                }
                assertTrue("the next character fits on line " + i / 2, width > clipWidth);
                wrapped++;
            }
        }
        assertTrue(wrapped > 0);
    }

    public static Widget current() {
        return (Widget) field(GameCanvas.class, "currentScreen", canvas);
    }

    public static Object field(Class<?> type, String name, Object owner) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
