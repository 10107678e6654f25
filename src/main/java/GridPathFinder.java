/*
 * Finds a route between two tiles of game.map with an A*-style search over a grid of per-tile
 * nodes built once in the constructor. findPath repeatedly takes the cheapest open node through
 * findLowestNode and expands it to its four axis neighbours. It skips the outer ring of tiles and
 * any tile where game.canPlaceAt rejects the goal sprite's frame bounds. Each step costs 16 and
 * the estimate is the Manhattan tile distance to the destination. The node grid and both lists are
 * reused across calls, so one finder must not run two searches at once.
 */
import java.util.Vector;

public class GridPathFinder {

	GameScreen game;
	GameState goal;
	Vector openList = new Vector(), closedList = new Vector();
	PathNode[][] grid; 
	
	public GridPathFinder(GameScreen game, GameState goal){
		this.game = game;
		this.goal = goal;
		grid = new PathNode[game.map.columns][game.map.rows];
		for(byte i = 0; i < game.map.columns; i++){
			for(byte j = 0; j < game.map.rows; j++){
				grid[i][j] = new PathNode(i, j);
			}
		}
	}
	
	public int[][] findPath(int srcCol, int srcRow, int destCol, int destRow){
		// Returns null when the source tile lies outside the grid.
		if(srcCol < 0 || srcCol >= grid.length || srcRow < 0 || srcRow >= grid[0].length){
			return null;
		}
		// Clearing the lists is enough to reset the search: stale costs and parents on reused
		// nodes are overwritten when a node is next added to the open list.
		openList.removeAllElements();
		closedList.removeAllElements();
		int[][] path =  null;
		PathNode currentNode = grid[srcCol][srcRow];
		int hCost = 0, fCost = 0;
		currentNode.gCost = hCost;
		hCost = Math.abs(currentNode.col - destCol) + Math.abs(currentNode.row - destRow);
		currentNode.hCost = hCost;
		fCost = currentNode.gCost + hCost;
		currentNode.fCost = fCost;
		// The source is its own parent, which also stops the walk-back below.
		currentNode.parent = currentNode;
		openList.addElement(currentNode);
			try{
				while(true){
				currentNode = findLowestNode(openList);				
				openList.removeElement(currentNode);
				closedList.addElement(currentNode);
				Bounds b = null;
						
				int[][] possibleCoords = {{0, -1}, {-1, 0}, {1, 0}, {0,1}};
				for(int i = 0; i < possibleCoords.length; i++){
					if(currentNode.row + possibleCoords[i][1] < 1
							|| currentNode.row + possibleCoords[i][1] > game.map.rows - 2
							|| currentNode.col + possibleCoords[i][0] < 1
							|| currentNode.col + possibleCoords[i][0] > game.map.columns - 2)
					{
						continue;
					}
					PathNode adjacentNode = grid[currentNode.col + possibleCoords[i][0]][currentNode.row + possibleCoords[i][1]];
					if(closedList.contains(adjacentNode)){
						continue;
					}
					
					// Placement is tested in pixels, using the goal's current frame bounds offset
					// from the tile corner.
					b = Animation.getFrameBounds(game.getSpriteAnimation(goal), goal.frameIndex, goal.frame);

					int posX = adjacentNode.col * TileMap.tileWidth + b.offsetX;
					int posY = adjacentNode.row * TileMap.tileHeight + b.offsetY;

					if(game.canPlaceAt(posX, posY, b.width, b.height, goal) != 0){
						continue;
					}							
					int tempG = currentNode.gCost;
					if(possibleCoords[i][0] != 0 && possibleCoords[i][1] != 0){
						tempG += 32;
					}else{
						tempG += 16;
					}
					// New nodes get a parent and costs; nodes already open are re-parented only
					// when this route is cheaper.
					if(!openList.contains(adjacentNode)){
						openList.addElement(adjacentNode);
						adjacentNode.parent = currentNode;
						adjacentNode.gCost = tempG;
						adjacentNode.hCost = Math.abs(adjacentNode.col - destCol) + Math.abs(adjacentNode.row - destRow);
						adjacentNode.fCost = adjacentNode.gCost + adjacentNode.hCost;
					}else{
						if(tempG < adjacentNode.gCost){
							adjacentNode.parent = currentNode;
							adjacentNode.gCost = tempG;
							adjacentNode.hCost = Math.abs(adjacentNode.col - destCol) + Math.abs(adjacentNode.row - destRow);
							adjacentNode.fCost = adjacentNode.gCost + adjacentNode.hCost;
						}
					}
				}				
				// Parents are walked back to the source but exclude it, so path[0] is the
				// destination and the last row is the tile next to the source. For example, (2,2)
				// to (4,2) gives {{4,2},{3,2}}, and a source equal to the destination gives an
				// empty array.
				if(currentNode.col == destCol && currentNode.row == destRow){
					Vector pathCol = new Vector();
					Vector pathRow = new Vector();
					while((currentNode.col != srcCol || currentNode.row != srcRow) && currentNode.parent != currentNode){
						pathCol.addElement(new Integer(currentNode.col));
						pathRow.addElement(new Integer(currentNode.row));
						currentNode = currentNode.parent;
					}					
					path = new int[pathCol.size()][2];
					for(int i = 0; i < pathCol.size(); i++){
						path[i][0] = ((Integer)pathCol.elementAt(i)).intValue();
						path[i][1] = ((Integer)pathRow.elementAt(i)).intValue();
					}
					pathCol = null;
					pathRow = null;
					return path;
				}
				// The open list is exhausted without reaching the destination, so path is still
				// null.
				if(openList.isEmpty()){					
					return path;
				}
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		return path;		
	}

	/**
	 * Linear scan where, on equal fCost, the earliest element wins because the comparison is
	 * strict; an empty vector gives null.
	 */
	public PathNode findLowestNode(Vector nodes){
		int lowestCost = Integer.MAX_VALUE;
		PathNode lowestCostNode = null;
		for(int i = 0; i < nodes.size(); i++){
			int cost = ((PathNode)nodes.elementAt(i)).fCost;
			if(lowestCost > cost){
				lowestCostNode = (PathNode)nodes.elementAt(i);
				lowestCost = cost;
			}
		}
		return lowestCostNode;
	}
	
	public void scanLowestCost(Vector nodes){
		int lowestCost = Integer.MAX_VALUE;
		PathNode lowestCostNode = null;
		for(int i = 0; i < nodes.size(); i++){
			int cost = ((PathNode)nodes.elementAt(i)).fCost;
			if(lowestCost > cost){
				lowestCostNode = (PathNode)nodes.elementAt(i);
				lowestCost = cost;
			}
		}	
	}
	
	class PathNode{
		public int col, row;
		public PathNode parent;
		public int gCost = 0,hCost = 0,fCost = 0;
		public PathNode(int col, int row){
			this.col = col;
			this.row = row;
		}
	}
}
