/*
 * Runs a fixed set of MIDP screens. A java.util.Timer tick every 33 ms applies any pending screen
 * switch, calls reset on the current Widget, repaints synchronously and counts frames per second.
 * Screens live in a five-slot array filled in a fixed order, and a byte index into that array
 * selects one. Key and pointer events reach the current Widget only while no switch is running.
 * The painting, refreshing and switchingScreen flags keep the tick, paint and input paths from
 * overlapping.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

   public YLMidlet midlet;
   /**
    * While true, paint draws the progress screen first and reaches the current Widget only on the
    * call where drawLoading finishes.
    */
   static public boolean loading = false;
   public boolean running = true;
   /**
    * Key code of the key held down, or 0 when none is held; keyPressed ignores new presses until
    * keyReleased sets it back to 0.
    */
   public int lastKey = 0;
   public static final Random random = new Random();
   /**
    * 屏幕数组，多于这5个就不进行管理
    */
   private Widget[] screens = new Widget[5];


   /**
    * 当前是哪个屏幕
    */
   private Widget currentScreen = null;

   /**
    * 换屏信号
    */
   public static byte pendingScreen = -1;

   /**
    * 定时任务是否正在刷新屏幕
    */
   private boolean refreshing = false;

   //是否正在换屏
   private boolean switchingScreen = false;
   //当前帧时间
   private long frameTime = 0L;
   private long timeBase = 0L;
   //计数超过15后进行垃圾回收
   private byte secondCount = 0;
   /**
    * Set for the whole of currentScreen.paint, so an overlapping paint and the tick both back off
    * instead of drawing twice.
    */
   private boolean painting = false;
   private Timer timer;

   public MenuScreen menuScreen = null;
   public GameState playScreen = null;
   public SaveManager controller=null;
   /**
    * fps holds the frame count of the last window longer than one second; framesThisSecond counts
    * ticks in the window that began at lastFpsTime.
    */
   public long fps = 0;
   public long framesThisSecond = 0;
   public long elapsedTime = 0L;
   public long lastFpsTime = 0;

   /**
    * 每帧执行：处理换屏信号、刷新屏幕并统计帧率
    */
   public TimerTask tickTask = new TimerTask() {
      // Order matters: the pending switch is applied before the painting check, and
      // serviceRepaints blocks until paint returns, so refreshing covers the whole frame. Example:
      // with 31 frames counted when frameTime reaches lastFpsTime + 1001 ms, fps becomes 31; after
      // 16 such windows secondCount exceeds 15 and System.gc runs.
      public void run() {
         try {
            if (!running) {
               return;
            }
            //正在换屏或者当前屏幕是空的话
            if (currentScreen == null || switchingScreen) {
               return;
            }
            if (refreshing) {
               return;
            }
            if (pendingScreen != -1) {
               switchScreen(pendingScreen);
               // Reset after the call so one signal gives one switch; later ticks see
               // switchingScreen and return until the update thread clears it.
               pendingScreen = -1;
            }
            if (painting) {
               return;
            }
            refreshing = true;
            updateScreen();
            repaint();
            serviceRepaints();
            refreshing = false;
            frameTime = System.currentTimeMillis();
            framesThisSecond++;
            if (frameTime - lastFpsTime > 1000) {
               fps = framesThisSecond;
               framesThisSecond = 0;
               lastFpsTime = frameTime;
               secondCount++;
            }
            if (secondCount > 15) {
               System.gc();
               secondCount = 0;
            }
         } catch (Exception ex) {
            // do nothing
         }
      }
   };

   /**
    * On the empty array the slot order follows the call order: playScreen gets index 0, menuScreen
    * 1 and playScreen.subScreen 2, and these are the values pendingScreen and switchScreen use.
    * Each addScreen also calls show on its widget.
    */
   private void initScreens() {
      menuScreen = new MenuScreen();
      playScreen = new GameState();
      controller = new SaveManager(this);
      addScreen(playScreen);
      addScreen(menuScreen);
      addScreen(playScreen.subScreen);
   }

   public GameCanvas(YLMidlet midlet) {
      setFullScreenMode(true);
      for (byte i = 0; i < 5; i++) {
         screens[i] = null;
      }
      this.midlet = midlet;
      initScreens();
      painting = false;
   }

   /**
    * Puts the widget in the first empty slot and stores that slot in screenIndex. When all 5 slots
    * are taken, the exception is swallowed and the widget is not added.
    */
   public void addScreen(Widget ui) {
      try {
         byte i = 0;
         while (i < 5) {
            if (screens[i] == null) {
               screens[i] = ui;
               screens[i].screenIndex = i;
               screens[i].parent = this;
               screens[i].show();
               break;
            }
            i++;
         }
         if (i >= 5) {
            throw new IllegalArgumentException(
                    (new StringBuffer()).append("Index Error ").append(i).
                    toString());
         }
      } catch (Exception e) {
      }
   }

   /**
    * While a switch runs, ticks and input return early. A background thread calls update on the new
    * screen and then clears switchingScreen and pendingScreen.
    */
   public synchronized void switchScreen(byte index) {
      try {
         if (switchingScreen) {
            return;
         }
         switchingScreen = true;
         if (currentScreen != null) {
            // The outgoing screen gets layout and a cleared gameAction before the reference moves,
            // so no stale key action carries over.
            currentScreen.layout();
            currentScreen.gameAction = 0;
         }
         currentScreen = screens[index];
         currentScreen.gameAction = 0;
         new Thread() {
            public void run() {
               currentScreen.update();
               switchingScreen = false;
               pendingScreen = -1;
            }
         }.start();
      } catch (Exception e) {
      }
      System.gc();
   }

   public void startTimer() {
      timer = new Timer();
      // First run after 1 ms, then every 33 ms, about 30 ticks per second. tickTask is a single
      // instance, and a TimerTask that has been scheduled or cancelled cannot be scheduled again,
      // so this can run only once per canvas.
      timer.schedule(tickTask, 1, 33);
   }

   public void stopTimer() {
      timer.cancel();
      timer = null;
      tickTask.cancel();
      tickTask = null;
   }

   // 加载画面
   static public int loadStep = 0;
   static final public Font loadingFont = Font.getFont(Font.FACE_SYSTEM,
           Font.STYLE_PLAIN,
           Font.SIZE_LARGE);

   public boolean drawLoading(Graphics g) {
      // Coordinates are fixed for a 240x320 screen. The bar frame spans x 37 to 201 and the fill
      // grows 23 px per step: loadStep 3 fills 69 px, and steps 7 to 10 fill the full 161 px.
      g.setClip(0, 0, 240, 320);
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(0xffffff);
      g.setFont(loadingFont);
      g.drawString("正在加载...", 120, 170, Graphics.HCENTER | Graphics.TOP);
      g.setColor(0xff0000);
      g.drawRect(37, 270, 164, 10);
      if (loadStep < 7) {
         g.fillRect(39, 272, 23 * loadStep, 7);
      } else {
         g.fillRect(39, 272, 161, 7);
      }
      // Returns false while loadStep is 0 to 9 and true on the 11th call, when loadStep is 10;
      // that call also clears loading, so later paints skip this screen.
      if (loadStep < 10) {
         loadStep++;
         return false;
      } else {
         loadStep = 0;
         loading = false;
         return true;
      }
   }

   /**
    * 如果当前正在根据屏幕绘将就不需要继续了
    */
   public void paint(Graphics g) {
      // On the finishing call the loading frame is drawn and the current screen is painted over it
      // in the same pass.
      if (loading) {
         if (!drawLoading(g)) {
            return;
         }
      }
      if (currentScreen == null) {
         return;
      }
      if (painting) {
         return;
      }
      painting = true;
      try {
         currentScreen.paint(g);
      } catch (Exception ex) {
         return;
      } finally {
         painting = false;
      }
   }

   public void keyPressed(int key) {
      try {
         // A second key, or auto-repeat, while one key is held is ignored.
         if (lastKey != 0) {
            return;
         }
         if (currentScreen == null || switchingScreen) {
            return;
         }
         lastKey = key;
         // 左右软键（-6、-7）直接传递键值
         if (key == -6 || key == -7) {
            currentScreen.gameAction = key;
         } else {
            currentScreen.gameAction = getGameAction(key);
         }
         currentScreen.onKey(key);
      } catch (Exception ex) {
      }
   }

   public void pointerPressed(int x, int y) {
      if (currentScreen == null || switchingScreen) {
         return;
      }
      currentScreen.onPointerPressed(x, y);
   }

   public void pointerReleased(int x, int y) {
      if (currentScreen == null || switchingScreen) {
         return;
      }
      currentScreen.onPointerReleased(x, y);
   }

   public void pointerDragged(int x, int y) {
      if (currentScreen == null || switchingScreen) {
         return;
      }
      currentScreen.onPointerDragged(x, y);
   }

   public void keyReleased(int key) {
      try {
         if (currentScreen == null || switchingScreen) {
            return;
         }
         // Reached only when a screen is set and no switch runs; otherwise lastKey stays set and
         // keyPressed keeps returning early.
         lastKey = 0;
         if (key == -6 || key == -7) {
            currentScreen.gameAction = key;
         } else {
            currentScreen.gameAction = getGameAction(key);
         }
         currentScreen.onKeyReleased(key);
      } catch (Exception ex) {
      }
   }

   private void updateScreen() {
      try {
         if (currentScreen == null) {
            return;
         }
         // reset runs once per tick, just before repaint.
         currentScreen.reset();
      } catch (Exception ex) {
      }
   }

   public void hideNotify() {
      // Makes the tick return at once, and sends keyReleased for any held key so lastKey can
      // return to 0 before dispose is called.
      running = false;
      if (lastKey != 0) {
         keyReleased(lastKey);
      }
      if (currentScreen == null) {
         return;
      }
      currentScreen.dispose();
   }

   public void showNotify() {
      running = true;
      if (currentScreen == null) {
         return;
      }
      currentScreen.hide();
   }

}
