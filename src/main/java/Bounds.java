// The box of an animation frame, relative to the point it is drawn at.
public class Bounds {
	/**
	 * Filled from fields 4, 5, 2 and 3 of an animation frame.
	 */
	int offsetX;
	int offsetY;
	int width;
	int height;
}
