import javax.microedition.lcdui.Graphics;

// Base class for UI elements; subclasses override the paint, update, layout and input hooks they need.
public abstract class Widget {
    /**
     * Zero means unset, so resolveSize returns the caller's size; a preferred size of zero cannot
     * be requested.
     */
    public int preferredSize;
    public GameCanvas parent;
    public byte focusIndex = -1;

    // Returns preferredSize when it is set, otherwise the given size.
    public int resolveSize(int size)
    {
        return preferredSize == 0 ? size : preferredSize;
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
