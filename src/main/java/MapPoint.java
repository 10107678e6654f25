// A place on the world map: where it is, its stage and where (and facing where) the hero enters it.
public class MapPoint {
	int id;
	String name;
	int x;
	int y;
	/**
	 * sId picks the map file "/map/" + sId + ".map" that loadMap reads.
	 */
	int sId;
	int dx;
	int dy;
	int dir;
}
