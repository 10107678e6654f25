/**
 * Monster table entry pairing an image id with its source path and an Animation loaded lazily.
 */
public class NamedImage {
	int id;
	String src;
	Animation image;
}
