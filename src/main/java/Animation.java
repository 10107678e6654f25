/*
 * Parses an animation text resource into one image plus a table of frame rectangles, and draws
 * single frames from that table. The constructor reads the text with a single index that only
 * moves forward, so @img, @count and each @seq line must come in that order, each ending in CRLF.
 * frames[sequence][frame] holds six ints in the order the header comment gives. The static helpers
 * index that table directly by sequence and frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A frame animation read from a .ani text file:
// @img=image, @count=number of sequences, then one @seq= line per sequence whose frames,
// separated by ';', are "source x,source y,width,height,offset x,offset y".
public class Animation {
	Image image;
	int[][][] frames;
	int frameCount;
	int frameDelay;
	int sequence[];
	int loopStart;
	int loopEnd;

	public Animation(String path) {
		String text = GameCanvas.readText(path);
		int idx = text.indexOf("=", text.indexOf("@img=", 0));
		image = GraphicsUtil.loadImage(null, text.substring(idx + 1, text.indexOf("\r\n", idx)));
		idx = text.indexOf("=", text.indexOf("@count=", idx));
		frames = new int[Integer.parseInt(text.substring(idx + 1, text.indexOf("\r\n", idx)))][][];
		for (int i = 0; i < frames.length; i++) {
			idx = text.indexOf("=", text.indexOf("@seq=", idx));
			String seq = text.substring(idx + 1, text.indexOf("\r\n", idx));
			Vector v = new Vector();
			int from = 0, end;
			// Splits the sequence line on ';'. The text after the last ';' is added on the next
			// line, so "a;b" gives two frames.
			while ((end = seq.indexOf(";", from)) != -1) {
				v.addElement(seq.substring(from, end));
				from = end + 1;
			}
			v.addElement(seq.substring(from, seq.length()));
			frames[i] = new int[v.size()][6];
			for (int j = 0; j < frames[i].length; j++) {
				String frame = (String) v.elementAt(j);
				from = 0;
				// Each frame must supply six comma-separated ints, and the last one runs to the
				// end of the string. For example, "0,0,16,16,-8,-16" becomes {0,0,16,16,-8,-16}.
				for (int k = 0; k < 6; k++) {
					end = frame.indexOf(",", from);
					if (end == -1) {
						end = frame.length();
					}
					frames[i][j][k] = Integer.parseInt(frame.substring(from, end));
					from = end + 1;
				}
			}
		}
	}

	static void release(Animation anim) {
		anim.image = null;
	}

	static int getFrameCount(Animation anim, int sequence) {
		return anim.frames[sequence].length;
	}

	static Bounds getFrameBounds(Animation anim, int sequence, int frame) {
		int[] f = anim.frames[sequence][frame];
		Bounds b = new Bounds();
		b.width = f[2];
		b.height = f[3];
		b.offsetX = f[4];
		b.offsetY = f[5];
		return b;
	}

	static void draw(Animation anim, Graphics g, int x, int y, int sequence, int frame, boolean mirrored) {
		int[] f = anim.frames[sequence][frame];
		// Frames with zero or negative width or height draw nothing.
		if (f[2] <= 0 || f[3] <= 0) {
			return;
		}
		// When mirrored, the region is flipped and its left edge is reflected around x. With
		// x=100, offset 4 and width 16, the normal span is 104..120 and the mirrored span is
		// 80..96.
		if (mirrored) {
			GraphicsUtil.drawRegionRaw(g, anim.image, f[0], f[1], f[2], f[3], Sprite.TRANS_MIRROR, x - f[4] - f[2], y + f[5], 0);
		} else {
			GraphicsUtil.drawRegionRaw(g, anim.image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], 0);
		}
	}
}
