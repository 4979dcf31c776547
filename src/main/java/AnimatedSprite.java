/*
 * Cuts an image into equal frames, as a grid read row by row or as one horizontal strip, and
 * paints the current frame through SpriteView. setFrame picks a frame directly and advance steps
 * through the frames on a tick delay. A load method must run before draw, because frames is only
 * allocated there.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
	public byte frameIndex;
	public byte frameCount;
	public byte frameDelay;
	private short tickCounter;
	private int frameWidth;
	private int frameHeight;
	public int drawFlag;
	public SpriteView[] frames;
	public int savedTransform;

	public AnimatedSprite(final byte delay) {
		frameIndex = 0;
		frameCount = 0;
		frameDelay = delay;
		tickCounter = 0;
	}

	public void setFrame(final int frame) {
		if (frame < frameCount) {
			frameIndex = (byte)frame;
		}
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	public void loadGrid(final Image atlas, final byte columns, final byte rows) {
		byte k = 0;
		frameWidth = atlas.getWidth() / columns;
		frameHeight = atlas.getHeight() / rows;
		frameCount = (byte)(columns * rows);
		frames = new SpriteView[frameCount];
		// Row-major order: with 7 columns and 2 rows, frame 8 is column 1 of row 1.
		for (byte row = 0; row < rows; ++row) {
			for (byte column = 0; column < columns; ++column) {
				frames[k++] = SpriteView.create(atlas, (short)(column * frameWidth), (short)(row * frameHeight), (short)frameWidth, (short)frameHeight);
			}
		}
	}

	public void loadStrip(final Image strip, final byte end) {
		frameWidth = strip.getWidth() / end;
		frameHeight = strip.getHeight();
		frameCount = end;
		frames = new SpriteView[end];
		for (byte i = 0; i < end; ++i) {
			frames[i] = SpriteView.create(strip, (short)(i * frameWidth), (short)0, (short)frameWidth, (short)frameHeight);
		}
	}

	public void draw(final Graphics g, final short x, final short y) {
		if (frames[frameIndex] == null) {
			return;
		}
		// drawFlag replaces the frame's transform only for this paint, and the old transform is
		// put back afterwards.
		savedTransform = frames[frameIndex].transform;
		frames[frameIndex].setTransform(drawFlag);
		frames[frameIndex].paint(g, x, y);
		frames[frameIndex].setTransform(savedTransform);
	}

	public void advance() {
		// Post-increment: with frameDelay 0 every call advances, and with 2 every third call does.
		if (tickCounter++ >= frameDelay) {
			++frameIndex;
			tickCounter = 0;
			frameIndex %= frameCount;
		}
	}
}
