import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Draws a region of a menu image, mirrored when asked.
public class MenuPanel {
	/**
	 * Only mirroring is offered as a transform. anchor goes straight to the drawing call.
	 */
	void draw(Graphics g, Image image, boolean mirrored, int layer, int sx, int sy, int w, int h, int x, int y, int anchor) {
		GraphicsUtil.drawRegionRaw(g, image, sx, sy, w, h, mirrored ? Sprite.TRANS_MIRROR : 0, x, y, anchor);
	}
}
