import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Draws a single rectangular region of an image, with an optional Sprite transform.
public class SpriteView {

    private Image image;
    public Sprite sprite;
    private Cell region;
    public int transform = Sprite.TRANS_NONE;

    public static SpriteView create(Image image, short offsetX, short offsetY, short width, short height) {
        SpriteView view = new SpriteView();
        view.initialize(image, offsetX, offsetY, width, height);
        return view;
    }

    public void setTransform(int value) {
        transform = value;
    }

    public void initialize(Image image, short offsetX, short offsetY, short width, short height) {
        this.image = image;
        region = new Cell();
        region.set(offsetX, offsetY, width, height);
        sprite = new Sprite(this.image);
    }

    public void paint(Graphics g, int x, int y) {
        // Clip to the region, draw it, then restore the full-screen clip
        g.setClip(x, y, region.endCol, region.endRow);
        // endCol and endRow are passed as the region's width and height, so they are sizes from
        // col and row rather than end positions.
        g.drawRegion(image, region.col, region.row, region.endCol, region.endRow, transform, x, y, Graphics.TOP | Graphics.LEFT);
        // This resets to a fixed 240 by 320 clip, so any clip the caller set before paint is not
        // kept.
        g.setClip(0, 0, 240, 320);
    }
}
