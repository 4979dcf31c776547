import javax.microedition.lcdui.Graphics;

// Base class for UI elements; subclasses override the paint, update, layout and input hooks they need.
public abstract class Widget {
    /**
     * Zero means unset, so resolveAction returns the caller's key; a game action of zero cannot be
     * requested.
     */
    public int gameAction;
    public GameCanvas parent;
    public byte screenIndex = -1;

    // Returns gameAction when it is set, otherwise the given key.
    public int resolveAction(int key)
    {
        return gameAction == 0 ? key : gameAction;
    }

    public abstract void paint(Graphics g);
    public abstract void update();
    public abstract void layout();

    public void reset() {}
    public void setLayer(int index) {}
    public void onKey(int keyPressed) {}
    public void onKeyReleased(int keyReleased) {}
    public void onPointerPressed(int x, int y) {}
    public void onPointerDragged(int x, int y) {}
    public void onPointerReleased(int x, int y) {}
    public void show() {}
    public void hide() {}
    public void dispose() {}
}
