/*
 * Forwards the canvas's paint, key and pointer hooks to GameMenu. Once GameMenu reports a chosen
 * item, the next reset call carries it out by switching screens, toggling sound, opening a text
 * page or quitting. update and layout load and release the menu around each visit.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 菜单屏幕（屏幕序号1）：把GameCanvas的钩子交给GameMenu，并执行选中的菜单项。
 */
public class MenuScreen extends Widget {

    /** 加入画布时：载入游戏信息和声音设置，再切换到菜单 */
    public void show() {
        GameMenu.start(parent.midlet);
        parent.controller.persist(false);
        // A sound state of 0 leaves the player unmuted; any other value mutes it.
        parent.controller.player.setMuted(parent.controller.state != 0);
        parent.switchScreen(screenIndex);
    }

    /** 进入菜单：显示加载条，重新开始菜单 */
    public void update() {
        GameCanvas.loading = true;
        GameMenu.restart();
    }

    /** 离开菜单：释放菜单图片 */
    public void layout() {
        GameMenu.releaseImages();
    }

    public void paint(Graphics g) {
        GameMenu.paint(g);
    }

    public void onKey(int key) {
        GameMenu.onKey(key, resolveAction(key));
    }

    public void onPointerPressed(int x, int y) {
        GameMenu.pointerPressed(x, y);
    }

    public void onPointerDragged(int x, int y) {
        GameMenu.pointerDragged(x, y);
    }

    public void onPointerReleased(int x, int y) {
        GameMenu.pointerReleased(x, y);
    }

    /** 每帧：菜单选定后执行一次所选的菜单项 */
    public void reset() {
        if (!GameMenu.isFinished()) {
            return;
        }
        int item = GameMenu.nextState;
        GameMenu.nextState = -1;
        switch (item) {
        case 0:	// 新游戏：先进入设置页
            GameState.playState = 0;
            GameCanvas.pendingScreen = 0;
            break;
        case 1:	// 继续游戏：没有存档时开始新游戏
            parent.playScreen.loadGame();
            GameCanvas.pendingScreen = 0;
            break;
        case 2:	// 声音开关
            // Flips between 0 and 1 and stores the setting at once.
            parent.controller.state = (byte) (parent.controller.state == 0 ? 1 : 0);
            parent.controller.save();
            GameMenu.restart();
            break;
        case 3:	// 帮助
        case 4:	// 关于
            // item - 3 picks the text: 0 for help, 1 for about.
            parent.playScreen.textPanel = new TextPanel(10, 10, 220, 300, 240, 320, item - 3);
            // Resetting playState keeps a 5 left over from a game from making subScreen leave at
            // once.
            GameState.playState = 0;
            GameCanvas.pendingScreen = 2;
            break;
        case 5:	// 更多游戏
            GameMenu.changeState(4, 1);
            break;
        case 6:	// 退出
            parent.controller.releaseSound();
            parent.midlet.quit();
            break;
        }
    }
}
