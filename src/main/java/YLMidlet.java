/*
 * Builds the game canvas on the first startApp, shows it and only then starts its timer; later
 * startApp calls and pauseApp forward to showNotify and hideNotify. quit stops the timer before
 * notifyDestroyed, and the static instance exposes the running MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class YLMidlet extends MIDlet {

	public GameCanvas gameScreen;
	public static YLMidlet instance;

	public YLMidlet() {
		instance = this;
	}

	public void startApp() {

		if (Display.getDisplay(this).getCurrent() == null) {
			gameScreen = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(gameScreen);

			// 在设置显示之后再启动
			gameScreen.startTimer();
		} else {
			gameScreen.showNotify();
		}

	}	// end startApp()

	public void pauseApp() {
		gameScreen.hideNotify();
	}	// end pauseApp()

	public void destroyApp(boolean unconditional) {
	}	// end destroyApp()

	/** 退出游戏：先停止计时器，再释放画布，最后将MIDlet设为destroyed */
	public void quit() {
		gameScreen.stopTimer();
		gameScreen = null;
		notifyDestroyed();
	}	// end quit()
}
