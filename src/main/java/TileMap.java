/*
 * Loads a tiled map from a binary resource and draws it cell by cell with J2ME Graphics. readMap
 * fills the sprite sheet list, the tile definitions and the layer grids. The draw methods resolve
 * a cell's tile id through findTile and findTileType and lazily load the sheet image before
 * drawing. A separate static table, built by loadMapData from a text file, maps a tile's position
 * within its sheet image to a per-map index through getTileIndex. Tile width and height are
 * static, so the last map read sets them for every instance.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class TileMap {
	/**
	 * Parallel to mapTileIndices by position. Both stay null until loadMapData runs, and
	 * getTileIndex returns 0 until then.
	 */
	static String[] mapNames = null;
	static int[][] mapTileIndices = null;
	
	public int mapWidth;
	
	public int mapHeight;
	
	/**
	 * Static and overwritten by each readMap, so all TileMap instances share the size of the most
	 * recently read map.
	 */
	public static int tileWidth = 16;
	
	public static int tileHeight = 16;
	
	public int columns;
	
	public int rows;
	
	public SpriteSheet [] tileTypes;
	
	/**
	 * Tile definitions, searched linearly by id. An id of 0 in a layer means an empty cell and is
	 * never looked up.
	 */
	public Tile [] tiles;
	
	public Cell[][] tileGrid;


	
	/**
	 * Indexed [layer][column][row]. Each value is a tile id between 0 and 255 because readMap
	 * stores one unsigned byte per cell.
	 */
	public short [][][] layers;
	/**
	 * Converts a tile id into the per-map index for the tile's position in its sheet image. It
	 * returns 0 for id 0, when loadMapData has not run, or when no map name matches the sheet
	 * name.
	 */
	int getTileIndex(int tileValue) {
		if (tileValue == 0) {
			return 0;
		}
		if (mapNames == null) {
			return 0;
		}
		Tile tile = findTile(tileValue);
		
		SpriteSheet tileType = findTileType(tile.setId);
		
		int srcX = tile.srcX;
		int srcY = tile.srcY;
		
		for (int i = 0; i < mapNames.length; i++) {
			// A match in either direction is enough (sheet name contains map name, or map name
			// contains sheet name), and the first matching entry wins.
			boolean find = tileType.name.indexOf(mapNames[i]) != -1;
			boolean find2 = mapNames[i].indexOf(tileType.name) != -1;
			if (find || find2) {
				

				int[] tileIndices = mapTileIndices[i];
				// The image must be loaded to learn its width, which fixes how many tiles fit in
				// one row.
				if (tileType.image == null) {
					tileType.image = GraphicsUtil.loadImage(tileType.image, tileType.name);
				}
				int rawImgWidth = tileType.image.getWidth();
				int tilesPerRow = rawImgWidth / tileWidth;
				int imgX = srcX / tileWidth;
				int imgY = srcY / tileHeight;
				// row-major index of the tile inside the source image
				int imgIndex = tilesPerRow * imgY + imgX;
				return tileIndices[imgIndex];
			}
		}
		return 0;
	}
	
	static void loadMapData(GameCanvas gameCanvas)
	{
		int countBegin = 0, nameBegin = 0, nameEnd = 0, tileCount = 0, detailBegin = 0, detailEnd = 0, indexBegin = 0, count = 0;
		String strMapValue = gameCanvas.readText("/option/mapValue.txt");

		nameEnd = strMapValue.indexOf("=",
				countBegin = strMapValue.indexOf("@count", 0));
		int newLine = strMapValue.indexOf("\r\n", nameEnd);
		count = Integer.parseInt(strMapValue.substring(nameEnd + 1, newLine));

		mapNames = new String[count];
		mapTileIndices = new int[count][];
		

		for (int i = 0; i < count; i++) {
			// Searching from newLine, which is the end of the previous detail line, makes each
			// pass read the next map block in order.
			nameBegin = strMapValue.indexOf("=", strMapValue.indexOf(
					"@mapName=", newLine));
			nameEnd = strMapValue.indexOf("\r\n", nameBegin);
			
			mapNames[i] = strMapValue.substring(nameBegin + 1, nameEnd);
			
			nameBegin = strMapValue.indexOf("=", strMapValue.indexOf(
					"@mapTileCount=", nameBegin));
			
			nameEnd = strMapValue.indexOf("\r\n", nameBegin);
			tileCount = Integer.parseInt(strMapValue.substring(nameBegin + 1,
					nameEnd));
			
			mapTileIndices[i] = new int[tileCount];
			nameBegin = strMapValue.indexOf("=", strMapValue.indexOf(
					"@detail=", nameBegin));
			newLine = strMapValue.indexOf("\r\n", nameBegin);
			
			String strLoadTiles = strMapValue.substring(nameBegin + 1, newLine);
			
			detailBegin = detailEnd = 0;
				
			indexBegin = 0;
			for (int j = 0; j < tileCount; j++) {
				detailEnd = strLoadTiles.indexOf(",", detailBegin);
				// The last entry has no trailing comma, so it runs to the end of the line.
				if (detailEnd == -1){
					detailEnd = strLoadTiles.length();
				}
		
				String detailValue = strLoadTiles.substring(detailBegin, detailEnd);
				detailBegin = detailEnd + 1;
				
				indexBegin = 0;
				// Only the text after the first ':' is parsed. For example, "7:42" stores 42. With
				// no ':' the index is -1, so the whole entry is parsed.
				indexBegin = detailValue.indexOf(":", indexBegin);
				int mapTileIndex = Integer.parseInt(detailValue.substring(
						indexBegin + 1, detailValue.length()));
				mapTileIndices[i][j] = mapTileIndex;
			}
		}
	}
		
	/**
	 * Drops the sheet images but keeps the sheets, so drawTileAt and getTileIndex reload them on
	 * next use.
	 */
	void releaseImages()
	{
		if(tileTypes != null)
		{
		    for (int j = 0; j < tileTypes.length; j++)
		    {
		    	tileTypes[j].image = null;
		    }
		}
	}
	/**
	 * Clears all per-map data. The draw and lookup methods need readMap to run again before they
	 * can be used.
	 */
	void dispose()
	{
		if(tileTypes != null)
		{
		    for (int j = 0; j < tileTypes.length; j++)
		    {
		    	tileTypes[j].image = null;
		    }
			tileTypes = null;
		}
		tiles = null;
		tileGrid = null;
		layers = null;
	}		
		
	/**
	 * Linear search by sheet id. Returns null if no sheet has that id.
	 */
	SpriteSheet findTileType(int typeIndex) {
		for (int j = 0; j < tileTypes.length; j++) {
			if (tileTypes[j].id == typeIndex) {
				return tileTypes[j];
			}
		}
		return null;
	}
	/**
	 * Linear search by tile id. Returns null if no tile has that id.
	 */
	Tile findTile(int tileValue) 
	{
		for (int t = 0; t < tiles.length; t++)
		{
			if (tiles[t].id == tileValue) 
			{
				return tiles[t];
			}
		}
		return null;
	}
	public void drawCell(Graphics g, int x, int y, int mX, int mY) {
		// Draws only the last layer, which drawLayers leaves out, so callers can draw it in a
		// separate pass.
		drawTileAt(g, x, y, layers[layers.length -1][mX][mY ]);	
	}
	
	public void drawLayers(Graphics g, int x, int y, int mX, int mY) {
		// Draws every layer except the last, bottom first. Where layer 0 is empty, the cell is
		// first filled black and the previous color is restored afterwards.
		for (int i = 0; i < layers.length -1; i++) {
			if (i == 0 && layers[i][mX][mY] == 0) {
				int colorTmp = g.getColor();
				g.setColor(0, 0, 0);
				g.fillRect(x, y, TileMap.tileWidth, TileMap.tileHeight);
				g.setColor(colorTmp);
			}
			drawTileAt(g, x, y, layers[i][mX][mY]);	
		}
	}
	public void drawTileAt(Graphics g, int x, int y, int tileValue) {
		// Id 0 marks an empty cell and draws nothing.
		if (tileValue == 0) return;
		Tile tile = findTile(tileValue);
		SpriteSheet tileType = findTileType(tile.setId);
		// The tile's flip flags are packed into the transform passed to drawRegionRaw.
		byte pivot = GraphicsUtil.encodeBits(tile.flipX, tile.flipY);
		
		if (tileType.image == null) { 
			tileType.image = GraphicsUtil.loadImage(tileType.image, tileType.name);
		}


		
		GraphicsUtil.drawRegionRaw(g, tileType.image, tile.srcX, tile.srcY, tile.width, tile.height, 
				pivot, x, y, 0);
	}
	public TileMap(GameScreen container, String mapName, boolean isLoading)
	{
		readMap(container, mapName, isLoading);
	}
	
	public TileMap(){
	}
	
	public void load(GameScreen container, String mapName, boolean isLoading){
		readMap(container, mapName, isLoading);
	}
	
	/**
	 * Reads, in order: four ints (map width, map height, tile width, tile height); an int sheet
	 * count, then a byte id and a UTF name per sheet; an int tile count, then per tile a short id,
	 * byte sheet id, four shorts for source x, y, width and height, and two flip bytes; and
	 * finally an int layer count followed by one byte per cell.
	 */
	private boolean readMap(GameScreen container, String mapName, boolean isLoading){
		String mapPath = mapName;

		try {
			java.io.InputStream is = this.getClass().getResourceAsStream(mapPath);
			java.io.DataInputStream dis = new DataInputStream(is);
			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}
			mapWidth = dis.readInt();
			mapHeight = dis.readInt();
			tileWidth = dis.readInt();
			tileHeight = dis.readInt();
			
			
			// For example, a 640x480 map with 16-pixel tiles gives 40 columns and 30 rows.
			columns = mapWidth / tileWidth;
			rows = mapHeight / tileHeight;


			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}
			int tileTypeNumber = dis.readInt();

			tileTypes = new SpriteSheet[tileTypeNumber];
			for (int i = 0; i < tileTypes.length; i++) {
				if (isLoading) {
					GameScreen.updateProgress(2,false);
				}
				byte tileType = dis.readByte();
				String tileName = dis.readUTF();
				SpriteSheet newTileType = new SpriteSheet();
				newTileType.id = tileType;
				newTileType.name = tileName;
				tileTypes[i] = newTileType;
				newTileType = null;
			}
			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}
			tiles = new Tile[dis.readInt()];
			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}
			for (int i = 0; i < tiles.length; i++) {
				short id = dis.readShort();
				byte setId = dis.readByte();
				short srcX = dis.readShort();
				short srcY = dis.readShort();
				short width = dis.readShort();
				short height = dis.readShort();
				byte flipX = dis.readByte();
				byte flipY = dis.readByte();
				
				Tile newTile = new Tile();
				
				newTile.id = id;
				
				newTile.setId = setId;
				newTile.srcX = srcX;
				newTile.srcY = srcY;
				newTile.width = width;
				newTile.height = height;
				newTile.flipX = flipX;
				newTile.flipY = flipY;

				tiles[i] = newTile;
				newTile = null;				
			}
			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}
			int layersNumber = dis.readInt();
			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}	
			layers = new short[layersNumber][columns][rows];
			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}
			int data;
			for (int i = 0; i < layersNumber; i++) {
				// Cells are stored column by column (x outer, y inner), and the byte is masked
				// with 0xFF so values from 128 to 255 stay positive.
				for (int x = 0; x < columns; x++) {
					for (int y = 0; y < rows; y++) {
						data = 0;
						data |= dis.readByte() & 0xFF;
						layers[i][x][y] = (short)data;
					}
				}
			}
			if (isLoading) {
				GameScreen.updateProgress(2,false);
			}
			dis.close();
			dis = null;
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		System.gc();
		return true;
	}
	
}
