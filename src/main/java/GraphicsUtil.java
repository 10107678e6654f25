/*
 * Static helpers for drawing and text in a MIDP game: image loading that reuses an already loaded
 * image, blitting one tile of a sprite sheet, outlined text, and a small markup where #, $ and *
 * switch text to red, green or light blue and / switches back to white. wrapText splits marked-up
 * text into lines that fit a width and keeps the marker characters in those lines. drawColoredText
 * later reads the markers one character at a time through applyColorCode. The color pair
 * currentColor/shadowColor is shared static state: applyColorCode changes it, and drawColoredText
 * resets it to white on a dark grey shadow after each call.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil

{
	/**
	 * Fill color used by drawColoredText; it starts white and is switched by applyColorCode.
	 */
	public static int currentColor = 0xffffff;
	public static int shadowColor = 0x3a3939;

	
    /**
     * Returns image untouched when it is already loaded, so a caller can pass a cached field and
     * assign the result back; otherwise it loads the resource at name. On failure it prints the
     * path and a message and returns null.
     */
    public static Image loadImage(Image image,String name)
    {
        if(image!=null)return image;
        try { 
           image=Image.createImage(name);
        }catch(Exception e){System.out.println("path ===="+name);
        System.out.println("图片加载错误！");
        }
        return image;
    }

    /**
     * 将图片的tile绘制到画布上
     * @param g 缓冲画布
     * @param image 图片资源
     * @param x 绘制位置
     * @param y 绘制位置
     * @param width tile的宽
     * @param height tile的高
     * @param index tile的index
     */
    public static void drawImageTile(GameCanvas canvas,Graphics g,Image image, int x, int y,
            int width, int height, int index)
    {
        // Tiles per row of the sheet; index runs row by row. With a 64-pixel-wide sheet, 16-pixel
        // tiles and index 5, f is 4, so the tile is column 1, row 1, and the sheet is drawn 16
        // pixels left and one tile height up, with the clip showing only that tile.
        int f=image.getWidth()/width;
        g.setClip(x, y, width, height);
    	int x1=x-index%f*width;
		int y1=y-index/f*height;

        g.drawImage(image,x1,y1, 0);
        // Resets the clip to the whole canvas; without it, later drawing would stay confined to
        // this tile.
        g.setClip(0,0,canvas.getWidth(), canvas.getHeight());
    }
    

    public static int randomInt(Random r,int rs)
    {
        if(r!=null ){

            // Clearing the sign bit keeps the remainder non-negative, giving 0 to rs-1 for a
            // positive rs; a null generator yields -1, which isMinusOne tests for.
            return (r.nextInt()&Integer.MAX_VALUE) % rs ;
        }
        return -1;
    }

    public static final boolean isMinusOne(int k)
    {
        return k == -1;
    }
    static String getDirectory(String path){
		// Walks a one-character window back from the end until it sits on a slash. For "a/b/c.png"
		// it stops at index 3 and returns "a/b"; with no slash, or only a leading one, the result
		// is empty.
		int s=path.length()-1,e=path.length();
		String f=path.substring(s,e);
		while(!f.equals(("/"))){
			s--;
			if(s<0){
				break;
			}
			e--;
			f=path.substring(s,e);
		}
		String _f="";
		if(s>0){
			_f=path.substring(0,s);
		}
		return _f;
	}
    /**
     * a is the high bit and b the low bit, so (1,0) gives 2 and (0,1) gives 1; any input other
     * than 0 or 1 gives 0.
     */
    public static byte encodeBits(int a, int b)
    {
        byte result;
        if (a == 0 && b == 0)
            result = 0;
        else
        if (a == 1 && b == 0)
            result = 2;
        else
        if (a == 0 && b == 1)
            result = 1;
        else
        if (a == 1 && b == 1)
            result = 3;
        else
            result = 0;
        return result;
    }
    
	/**
	 * Replaces occurrences from left to right; because the search resumes after the inserted text,
	 * a replacement that contains subStr is not replaced again.
	 */
	static String replaceAll(String text, String subStr, String newStr) {
		int index = 0;// 起始位置
		while (index != -1) {// index==-1表示以查找到最后
			index = text.indexOf(subStr, index);// 索引subStr在text中的位置
			if (index != -1) {
				int endIndex = index + subStr.length();// 起始于结束位置
				String left = text.substring(0, index);// subStr左边的区域
				String right = text.substring(endIndex,
						text.length());// subStr右边的区域
				text = "" + left + newStr + right;// 新的字符串
				index += newStr.length();// 从替换后的文字之后继续查找
			}
		}
		return text;
	}
    public static void drawRegionRaw(Graphics g,Image image, int sx, int sy,
            int w, int h, int trans, int dx, int dy, int a)
    {
    	g.drawRegion(image, sx, sy, w, h, trans, dx, dy, a);
    }


    /**
     * Same as drawRegionRaw, but it takes the transform first and the destination before the
     * source rectangle.
     */
    public static void drawRegionAt(Graphics g,int trans,Image image, int dx,
            int dy, int sx, int sy, int w, int h, int a)
    {
    	GraphicsUtil.drawRegionRaw(g,image, sx, sy, w, h, trans, dx, dy, a);
    }

    /**
     * Breaks text into lines no wider than width, measured with GameCanvas.font. Marker characters
     * stay in the lines and count toward the width, while & forces a break and is dropped. Returns
     * null when no line is produced, for example for empty text.
     */
    static String[] wrapText(String text,int width,GameCanvas canvas){
		String marks = null, type = null;
		Vector v =new Vector();
		if (text.length() > 0) {
			// type records a marker that opens the text; while it is set, later lines get no
			// carried marker.
			type = text.substring(0, 1);
			if(!type.equals("#") && !type.equals("$") && !type.equals("*")){
				type = null;
			}
		}
		do {
			String str = "", nextChar = "";
			int sum = 0;
			// Carries the last color marker onto the next wrapped line so the color continues;
			// "x#abcd" split after "x#ab" continues as "#cd".
			if((marks != null) && (type ==null)){
				str = marks + str;
			}
			for(;text.length() > 0;){
				String saved = str;
				String first = text.substring(0, 1);
					     if(first.equals("#"))	marks = first;
				    else if(first.equals("$"))	marks = first;
				    else if(first.equals("*"))	marks = first;
				    else if(first.equals("/"))	marks = null;
				    else if(first.equals("&")){
				    	text =text.substring(1, text.length());
				    	if(!str.equals("")){
				    		v.addElement(str);
				    		str = "";
				    		nextChar = "";
				    		sum =0;
				    	}
				    	continue;
				    }
				nextChar = text.substring(0, 1);
				str = str + nextChar;
				sum += GameCanvas.font.stringWidth(nextChar);
				if(sum > width){
					// the character does not fit: keep the line without it
					str = saved;
					break;
				}
				text = text.substring(1, text.length());
			}
			if(!str.equals("")){
				v.addElement(str);
			}
		}while(text.length() > 0);
		int size = v.size();
		String[] lines = null;
		if(size >0){
			lines = new String[size];
			v.copyInto(lines);
		}
		v = null;
		return lines;
	}
    static void drawColoredText(GameCanvas canvas,Graphics g, String text, int a, int b, int d)
    {
        int e = g.getColor();
        // With no marker present, the whole string is drawn in one call using the current colors.
        if(text.indexOf("#") == -1 && text.indexOf("$") == -1 && text.indexOf("*") == -1 && text.indexOf("/") == -1)
        	drawOutlinedText(g,text, a, b, currentColor, shadowColor, d);
        else {
            int l = text.length();
            int _a = a;
            // Otherwise it draws one character at a time. A marker changes the colors and is
            // neither drawn nor advanced over, so in "a#b/c" a is white, b red and c white again.
            for(int i = 0; i < l; i++)
            {
                String curStr = text.substring(i, i + 1);
                if(!applyColorCode(g,curStr, e))
                {
                	drawOutlinedText(g,curStr,_a, b, currentColor, shadowColor, d);
                    _a += GameCanvas.font.stringWidth(curStr);
                }
            }

        }
        // Resets the shared colors so one call's markers never carry into the next, then restores
        // the caller's Graphics color.
        currentColor = 0xffffff;
        shadowColor = 0x3a3939;
        g.setColor(e);
    }
    /**
     * Returns true when text is a marker, after setting the fill and shadow pair for it;
     * drawColoredText then skips drawing it.
     */
    static boolean applyColorCode(Graphics g,String text, int e)
    {
        if(text.equals("#"))
        {
            currentColor = 0xff0000;
            shadowColor = 0x290000;
            return true;
        }
        if(text.equals("$"))
        {
            currentColor = 0xff00;
            shadowColor = 0x012c01;
            return true;
        }
        if(text.equals("*"))
        {
            currentColor = 0x79afff;
            shadowColor = 0x022251;
            return true;
        }
        if(text.equals("/"))
        {
            currentColor = 0xffffff;
            shadowColor = 0x3a3939;
            return true;
        } else
        {
            return false;
        }
    }
    public static void drawOutlinedText(Graphics g,String text, int a, int b, int c, int d, int e)
    {
        // Draws the outline color at the four diagonal one-pixel offsets and then the fill on top;
        // c is the fill, d the outline and e the anchor.
        g.setColor(d);
        g.drawString(text, a - 1, b - 1, e);
        g.drawString(text, a - 1, b + 1, e);
        g.drawString(text, a + 1, b - 1, e);
        g.drawString(text, a + 1, b + 1, e);
        g.setColor(c);
        g.drawString(text, a, b, e);
    }

    /**
     * Same outline, but with RGB components and a given font; the Graphics font is restored
     * afterwards, while its color is left as the fill.
     */
    public static void drawOutlinedTextFont(Graphics g,String text, int a, int b, int red, int green, int blue, int red2, int green2, int blue2,
            Font font, int k)
    {
        Font font2 = g.getFont();
        g.setFont(font);
        g.setColor(red2, green2, blue2);
        g.drawString(text, a - 1, b - 1, k);
        g.drawString(text, a - 1, b + 1, k);
        g.drawString(text, a + 1, b - 1, k);
        g.drawString(text, a + 1, b + 1, k);
        g.setColor(red, green, blue);
        g.drawString(text, a, b, k);
        g.setFont(font2);
    }
}
