import javax.microedition.lcdui.Image;

// A tile set of a stage map: its id, its image file and the image once loaded.
public class SpriteSheet {
	/**
	 * Plain holder: image stays null until something assigns it.
	 */
	int id;
	String name;
	Image image;
}
