public class NamedImage {
	int id;
	String text;
	Animation image;
}
