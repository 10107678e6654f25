/*
 * Runs the world-map screen: a large scrolling image with waypoint markers read from a text file,
 * a cursor or hero moved by keys, and entry into a selected stage. open creates the single static
 * instance and records the hero's direction. handleKey and update move playerX/playerY, call
 * clampCamera to scroll and call findWaypointAt to pick the waypoint under the cursor; render
 * draws from that same state. Leaving goes through exit, which only restores returnState, or
 * through enterWorld, which also loads the waypoint's stage; both drop the instance and its
 * images. In MODE_PLAYER the hero stays drawn at the entry waypoint while a crosshair moves, and
 * in MODE_VIEW the hero itself walks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldMap { 
	
	/**
	 * Filled by loadWaypoints and indexed in step with GameScreen.worldUnlocked in render and
	 * handleKey.
	 */
	static MapPoint[] waypoints;
	static WorldMap instance;
	static int targetWorld;
	/**
	 * Static, so the constructor's this.game assignment sets it for the class, including the
	 * static exit.
	 */
	static GameScreen game;
	Image bigMapImage;
	Image pointImage;
	Image pointGreyImage;
	int savedX = 0,savedY = 0;   //暂时点
	int worldIndex = 0, pathIndex = 0;
	/**
	 * While set, update feeds rows of path as {x, y} map-pixel targets and enters the selected
	 * world after the last one.
	 */
	boolean pathRunning = false;
	int[][] path = null; 
	/**
	 * Screen position of the map image's top-left corner. clampCamera keeps it at zero or below,
	 * so other code subtracts its absolute value to turn map coordinates into screen coordinates.
	 */
	int mapOffsetX = 0,mapOffsetY = 0;
	static int selectedWorld = 0;    //-1没有选中地图
	int pendingIndex = 0;
	boolean beathen;
	
	public static final int MODE_PLAYER = 0,MODE_VIEW = 1;
	static int mode = MODE_PLAYER;
	
	/**
	 * A value of -1 disables auto-exit; otherwise update counts it down and exits at zero, and
	 * handleKey ignores every key meanwhile.
	 */
	int countdown = -1;
	static int returnState = -1;
	
	int centerX,centerY;
	/**
	 * A target of -1 means no automatic move on that axis.
	 */
	int playerX,playerY,targetX = -1, targetY = -1,moveSpeed = 2;
	/**
	 * Hero direction at open time, put back by exit and enterWorld.
	 */
	static int savedDirection;
	
	static void loadWaypoints(GameCanvas canvas)
	{
		String content = canvas.readText("/option/bigWorldMap.txt");
		int index = 0, end = 0;
		index = content.indexOf("@count=", 0); 
		int countIndex = content.indexOf("=", index);
		index = content.indexOf("\r\n", countIndex);   //获得count值
		int count = Integer.parseInt(content.substring(countIndex + 1, index));
		
		waypoints = new MapPoint[count];
		for (int i = 0; i < waypoints.length; i++)
		{			
			index = content.indexOf("@world|",index);
			index = content.indexOf("@id=",index);
			int idIndex = content.indexOf("=",index);
			int id = Integer.parseInt(content.substring(idIndex + 1, content.indexOf("|", idIndex)));
			
			index = content.indexOf("@x=",idIndex);
			int xIndex = content.indexOf("=",index);
			int x = Integer.parseInt(content.substring(xIndex + 1, content.indexOf("|",xIndex)));
			index = content.indexOf("@y=",xIndex);
			int yIndex = content.indexOf("=",index);
			int y = Integer.parseInt(content.substring(yIndex + 1, content.indexOf("|",yIndex)));
			
			index = content.indexOf("@name=",yIndex);
			int nameIndex = content.indexOf("=",index);
			String name = content.substring(nameIndex + 1, content.indexOf("|",nameIndex));	
			
			index = content.indexOf("@sID=",nameIndex);
			int sIDIndex = content.indexOf("=",index);
			int stageID = Integer.parseInt(content.substring(sIDIndex + 1, content.indexOf("|",sIDIndex)));
			
			index = content.indexOf("@dx=",sIDIndex);
			int disXIndex = content.indexOf("=",index);
			int disX = Integer.parseInt(content.substring(disXIndex + 1, content.indexOf("|",disXIndex)));
			
			index = content.indexOf("@dy=",disXIndex);
			int disYIndex = content.indexOf("=",index);
			int disY = Integer.parseInt(content.substring(disYIndex + 1, content.indexOf("|",disYIndex)));
			
			index = content.indexOf("@dir=",disYIndex);
			int dirIndex = content.indexOf("=",index);
			index = content.indexOf("\r\n",dirIndex);
			String strDir = content.substring(dirIndex + 1,index);
			// Maps up to 0, left to -1, right to 1 and down to 2, the same codes handleKey writes
			// to hero.direction; any other text stays 0.
			int dir = 0;
			if(strDir.equals("up")){
				dir = 0;
			}else if(strDir.equals("left")){
				dir = -1;
			}else if(strDir.equals("right")){
				dir = 1;
			}else if(strDir.equals("down")){
				dir = 2;
			}
			
			waypoints[i] = new MapPoint();
			waypoints[i].name = name;
			waypoints[i].id = id;
			waypoints[i].x = x;
			waypoints[i].y = y;
			waypoints[i].sId = stageID;
			waypoints[i].dx = disX;
			waypoints[i].dy = disY;
			waypoints[i].dir = dir;
		}
	}
	
	/**
	 * Tests a 16x16 box centred horizontally on the point against each waypoint's 10x10 box
	 * through game.isInRange. The first hit becomes selectedWorld; otherwise selectedWorld is -1.
	 */
	void findWaypointAt(int x, int y)
	{
		selectedWorld = -1;
		for (int index = 0; index < waypoints.length; index++)
		{
			if (game.isInRange(x - 8, y, 16, 16, waypoints[index].x, waypoints[index].y, 10, 10))
			{
				selectedWorld = index;
				return;
			}
		}
	}
	
	public void enter(int index,int option)
	{
		pathIndex = 0;
		moveSpeed = 2;
		if(mode == MODE_VIEW){
			moveSpeed = 2;
		}
		selectedWorld = index;
		worldIndex = selectedWorld;
		// The centre must be set before clampCamera, which subtracts it.
		centerX = GameScreen.canvas.getWidth() / 2;
		centerY = GameScreen.canvas.getHeight() / 2;
		playerX = waypoints[selectedWorld].x;
		playerY = waypoints[selectedWorld].y;
		clampCamera(playerX, playerY);
		
		// In player mode the hero is drawn at this saved spot, while the cursor moves away from
		// it.
		savedX = playerX;
		savedY = playerY;
		pathRunning = false;
		findWaypointAt(playerX, playerY);	
	}
	
	/**
	 * Returns the index of the first waypoint whose name occurs as a substring of key, or -1.
	 */
	int findWaypointIndex(String key)
	{
		for (int i = 0; i < waypoints.length; i++)
		{
			if (key.indexOf(waypoints[i].name) != -1) { 
				return i;
			}
		}
		return -1;
	}
	
	public WorldMap(GameScreen game, int startIndex, int option ,int mapMode ,int delay ,int returnTo)
	{
		returnState = returnTo;
		this.game = game;   //赋值game 
		
		pointImage = GraphicsUtil.loadImage(pointImage, "/mappoint.png");
		pointGreyImage = GraphicsUtil.loadImage(pointGreyImage,"/mappointhui.png");
		mode = mapMode;  //规定哪种模式  MODE_PLAYER or MODE_VIEW
		if(mode == MODE_PLAYER){   //人物移动的速度
			moveSpeed = 2;
		}else{
			moveSpeed = 2;
		}
		countdown = delay;
		// Initial centring only; enter then replaces these values through clampCamera.
		mapOffsetX = ((GameScreen.canvas.getWidth()) - getBigMap().getWidth()) >> 1;
		mapOffsetY = ((GameScreen.canvas.getHeight()) - getBigMap().getHeight()) >> 1;
		
		selectedWorld = startIndex;
		enter(startIndex,option);
	}
	
	/**
	 * Turns a focus point into a non-positive offset that centres it, while keeping the map edge
	 * on screen. For example, with canvas 240, map 480 and centerX 120, x 200 gives -80, x 50
	 * gives 0 and x 400 gives -240.
	 */
	void clampCamera(int x, int y)
	{
		//地图页面跟随人物移动，适用于大地图
		mapOffsetX = x - centerX;
		if (mapOffsetX <= 0)
		{
			mapOffsetX = 0;
		}
		else if (mapOffsetX >= getBigMap().getWidth()- GameScreen.canvas.getWidth())
		{
			mapOffsetX = -1 * (getBigMap().getWidth()- GameScreen.canvas.getWidth());
		}
		else
		{
			mapOffsetX *= -1;
		}

		mapOffsetY = y - centerY;
		if (mapOffsetY <= 0)
		{
			mapOffsetY = 0;
			
		}
		else if (mapOffsetY >= getBigMap().getHeight() - GameScreen.canvas.getHeight())
		{
			mapOffsetY = (getBigMap().getHeight() - GameScreen.canvas.getHeight()) * -1;
		}
		else
		{
			mapOffsetY *= -1;
		}
	}
	
	void drawCrosshair(Graphics g, int x, int y)
	{
        int color = g.getColor();
        
        // Each square shrinks from 20 to 1 pixel as animTick2 advances, then jumps back. The +15
        // and +25 shifts stagger the three phases.
        int blueSize = 20 - (GameScreen.animTick2 % 20);
        g.setColor(0, 0, 255);
        g.drawRect(x - blueSize / 2, y - blueSize / 2, blueSize, blueSize);

        int redSize = 20 - ((GameScreen.animTick2 + 15) % 20);
        g.setColor(255, 0, 0);
        g.drawRect(x - redSize / 2, y - redSize / 2, redSize, redSize);

        int greenSize = 20 - ((GameScreen.animTick2 + 25) % 20);
        g.setColor(0, 255, 0);
        g.drawRect(x - greenSize / 2, y - greenSize / 2, greenSize, greenSize);

        g.setColor(color);
	}
	
	void drawPlayer(Graphics g,int x,int y){
		Animation anim = game.getSpriteAnimation(game.hero);
		int kind = game.hero.frameIndex;
		int mode = game.hero.frame;
		// The flip flag is derived from the hero direction, where this class's key handling uses
		// -1 for left.
		boolean negativeDir = GraphicsUtil.isMinusOne(game.hero.direction);
		Animation.draw(anim, g, x, y, kind, mode, negativeDir);		
	}
	
	Image getBigMap()
	{
		// Loaded on first use, and loaded again after releaseImages clears it.
		if (bigMapImage == null)
		{
			bigMapImage = GraphicsUtil.loadImage(bigMapImage,"/bigmap.png");
		}
		return bigMapImage;
	}
	
	void render(Graphics g)
	{
		int index = 0, color = g.getColor();
		g.drawImage(getBigMap(), mapOffsetX, mapOffsetY, 0);
		for (index = 0; index < waypoints.length; index++)
		{
			int wx = waypoints[index].x;
			int wy = waypoints[index].y;
			
			// Offsets are never positive, so subtracting their magnitude maps world coordinates to
			// screen coordinates.
			wx = wx - Math.abs(mapOffsetX);
			wy = wy - Math.abs(mapOffsetY);	
			// Markers left of or above the screen are skipped, while up to 10 extra pixels are
			// allowed to the right and below.
			if (wx >= 0 && wx < GameScreen.canvas.getWidth() + 10 && wy >= 0&& wy < GameScreen.canvas.getHeight() + 10)
			{
				if(GameScreen.worldUnlocked[index] == true){  // worldUnlocked[]判断是否能进入该地图
					if(selectedWorld == index){
						// The selected marker blinks: it is shown for three ticks and hidden for
						// three.
						if ((GameScreen.animTick2 / 3) % 2 == 0)
						{
							g.drawImage(pointImage, wx, wy, 0);
						}
					}else{
						g.drawImage(pointImage, wx, wy, 0);
					}
				}else{
					g.drawImage(pointGreyImage, wx, wy, 0);
				}
			}
		}
		// Player mode keeps the hero at savedX/savedY and draws the crosshair at the cursor; the
		// small constants shift each drawing relative to its point.
		if(mode == MODE_PLAYER){
			drawPlayer(g, (savedX - Math.abs(mapOffsetX)) + 5,   //保留上一个访问过的点
					(savedY - Math.abs(mapOffsetY)) + 10);
			drawCrosshair(g,playerX - Math.abs(mapOffsetX) + 6, //移动的方块
					playerY - Math.abs(mapOffsetY) + 6);
		}else{
			drawPlayer(g, playerX - Math.abs(mapOffsetX),
					playerY - Math.abs(mapOffsetY) + 10);
		}
		if (selectedWorld != -1)
		{
			String worldName = waypoints[selectedWorld].name;
			int leftMargin = 10;   //左边距
			int strWidth = GameCanvas.font.stringWidth(worldName) + leftMargin;
			int strHight= GameCanvas.font.getHeight() + leftMargin;

			int drawX = GameScreen.canvas.getWidth() - strWidth - 20;
			int drawY = 0;
			// The label sits at the top right, unless the cursor is in the upper half of the
			// screen, in which case it moves to the bottom.
			if ((playerY - Math.abs(mapOffsetY) + 6) < (GameScreen.canvas.getHeight() / 2))
			{
				drawY = GameScreen.canvas.getHeight() - strHight;
			}
			
	   		//画框
	   		GameScreen.drawFramedPanel(g, drawX, drawY, 
	   				strWidth + leftMargin, strHight, 0, 0, 100, -1, -1, 200, 2, 2, false, false,0);
	   		//画字
			g.setColor(255, 255, 255);
            GraphicsUtil.drawOutlinedTextFont(g, worldName, GameScreen.canvas.getWidth() - strWidth - leftMargin,
			        drawY + leftMargin / 2, 177, 216, 253, 
			        12, 51, 88, GameCanvas.font, 0);
		}
		if(mode == MODE_VIEW){
			if(selectedWorld != -1){
				// View mode shows a blinking two-frame tile at the bottom centre while a waypoint
				// is selected.
				GraphicsUtil.drawImageTile(GameScreen.canvas, g, game.imageFront, (GameScreen.canvas.getWidth()-14)>>1, 
						GameScreen.canvas.getHeight() - 21, 14, 21, (GameScreen.animTick2/3)%2);
			}
		}
		g.setColor(color);
		
		GameScreen.drawCornerButtons(g,true,true);
	}
	
	/**
	 * Starts an automatic move that update carries out; until both axes arrive, handleKey ignores
	 * every key except soft-left.
	 */
	void setTarget(int x, int y){
		targetX = x;
		targetY = y;
	}

	/**
	 * Tears down the map (images, instance, hero direction, state) before loading. dx and dy go
	 * through the GameScreen snap helpers and are passed with sId and dir to loadMap, after which
	 * the hero is placed at game.cursorX/cursorY.
	 */
	void enterWorld()
	{
		// selectedWorld must be a valid index here, because -1 would throw.
		String s = waypoints[selectedWorld].name;
		
		instance.releaseImages();
		instance = null;
		game.hero.direction = savedDirection;
		PathMover.selectMoveAnim(game.hero);
		GameScreen.state = returnState;
		game.active = false;
		game.currentStage = selectedWorld;   //当前选中的地图
		int x = GameScreen.snapToTileY(waypoints[selectedWorld].dx);   //dx dy 获取地图上具体坐标  通过该坐标与tiled 换算获得具体列行
		int y = GameScreen.snapToTileX(waypoints[selectedWorld].dy);
		game.loadMap(waypoints[selectedWorld].sId,x,y,waypoints[selectedWorld].dir);
		game.hero.posX = game.cursorX;
		game.hero.posY = game.cursorY;
		GameScreen.resumeGame();
		game.queueMessage(game.statusText);
	}
	
	void enterSelected()
	{
		game.currentStage = selectedWorld;
		enterWorld();	
	}
	
	void handleKey(int key)
	{		
		// While an automatic move is underway, only soft-left gets past this gate, and the
		// countdown gate below then still blocks it.
		if (key != KeyCodes.KEY_SOFT_LEFT && (targetX != -1 || targetY != -1))
		{
			return;
		}
		if(countdown != -1){   //根据countdown来判断进入下个状态还是退出
			return;
		}
		switch (key)
		{
		case KeyCodes.KEY_DOWN: 
		case Canvas.KEY_NUM8:
			// In view mode, arrow keys also turn the hero and step its animation. In both modes
			// the position moves by moveSpeed and is clamped to the range 0 to map size minus 15.
			if(mode == MODE_VIEW)
			{
				game.hero.direction = 2;
				PathMover.selectMoveAnim(game.hero);
				game.actionCount++;	
			}
			playerY += moveSpeed;
			if(playerY > getBigMap().getHeight() - 15){
				playerY = getBigMap().getHeight() - 15;
			}
			clampCamera(playerX, playerY);
			findWaypointAt(playerX, playerY);
			break;
		case KeyCodes.KEY_UP: 
		case Canvas.KEY_NUM2:
			if(mode == MODE_VIEW)
			{
				game.hero.direction = 0;
				PathMover.selectMoveAnim(game.hero);
				game.actionCount++;	
			}
			playerY -= moveSpeed;
			if(playerY < 0){
				playerY = 0;
			}
			clampCamera(playerX, playerY);
			findWaypointAt(playerX, playerY);
			break;
		case KeyCodes.KEY_LEFT: 
		case Canvas.KEY_NUM4:
			if(mode == MODE_VIEW)
			{
				game.hero.direction = -1;  //左右翻转
				PathMover.selectMoveAnim(game.hero);
				game.actionCount++;	
			}
			playerX -= moveSpeed;
			if(playerX < 0){
				playerX = 0;
			}
			clampCamera(playerX, playerY);
			findWaypointAt(playerX, playerY);
			break;
		case KeyCodes.KEY_RIGHT:
		case Canvas.KEY_NUM6:
			if(mode == MODE_VIEW)
			{
				game.hero.direction = 1;//左右翻转
				PathMover.selectMoveAnim(game.hero);
				game.actionCount++;	
			}
			playerX += moveSpeed;
			if(playerX > getBigMap().getWidth() - 15){
				playerX = getBigMap().getWidth() - 15;
			}
			clampCamera(playerX, playerY);
			findWaypointAt(playerX, playerY);
			break;
		case KeyCodes.KEY_SOFT_RIGHT:
			// Player mode leaves on soft-right; both modes then pass the key to game.onTick.
			if(mode == MODE_PLAYER)
				exit();
			game.onTick(key);
			break;
		case KeyCodes.KEY_SOFT_LEFT:   //MENU
		case KeyCodes.KEY_FIRE: 
		case Canvas.KEY_NUM5:
			// Player mode leaves on any confirm key. View mode refuses locked worlds with a
			// message; otherwise it asks first and enters on a later press once
			// GameScreen.confirmPending is true, clearing that flag.
			switch(mode)
			{
			default:
				exit();
				break;
			case MODE_VIEW:
				if(selectedWorld != -1){
					if(GameScreen.worldUnlocked[selectedWorld] == false){
						GameScreen.showMessageNow(new StringBuffer().append(waypoints[selectedWorld].name).append("暂时不能进入！").toString(), null);
						game.onTick(key);
						return;
					}
					if(!GameScreen.confirmPending){
						GameScreen.showMessage(new StringBuffer().append("是否前往 ").
								append(waypoints[selectedWorld].name).append(" ?").toString());
					}else{
						GameScreen.confirmPending = false;
						//关闭世界地图画面，进入游戏
						enterSelected();
					}
				}
				break;
			}
			game.onTick(key);
			break;
		case Canvas.KEY_NUM0:
			break;
		default: 
			// Unlisted keys close the map only in player mode, while NUM0 is explicitly ignored.
			if(mode == MODE_PLAYER)
				exit();
			break;
		}
	}
	
	/**
	 * Runs once per tick: it animates the hero, runs the countdown and steps toward any target by
	 * moveSpeed per axis, snapping on arrival. For example, playerX 10, targetX 15 and speed 2 go
	 * 12, 14, then snap to 15 on the third tick, and targetX becomes -1.
	 */
	void update()
	{		
		PathMover.updateFrame(game.hero);
		// Pre-decrement means a countdown of 3 exits on the third update.
		if (countdown != -1 && --countdown == 0)
		{
			exit();
		}
		if (targetX != -1 || targetY != -1)
		{
			PathMover.selectMoveAnim(game.hero);
			if (targetX != -1)
			{
				if (playerX < targetX)
				{
					playerX += moveSpeed;
					game.hero.direction = 1;//左右翻转
					if (playerX >= targetX)
					{
						playerX = targetX;
						targetX = -1;
					}
				}
				else if (playerX >= targetX)
				{
					playerX -= moveSpeed;
					game.hero.direction = -1;//左右翻转
					if (playerX <= targetX)
					{
						playerX = targetX;
						targetX = -1;
					}
				}
			}
			if (targetY != -1)
			{
				if (playerY < targetY)
				{
					playerY += moveSpeed;
					game.hero.direction = 2;
					if (playerY >= targetY)
					{
						playerY = targetY;
						targetY = -1;
					}
				}
				else if (playerY >= targetY)
				{
					playerY -= moveSpeed;
					game.hero.direction = 0;
					if (playerY <= targetY)
					{
						playerY = targetY;
						targetY = -1;
					}
				}
			}
			game.actionCount++;
			clampCamera(playerX, playerY);
			// Once both axes have arrived during a path walk, this takes the next row of path, or
			// enters the selected world after the last one.
			if ((targetY == -1 && targetX == -1) && pathRunning)
			{
				pathIndex++;
				if (pathIndex >= path.length)
				{
					enterSelected();
				}
				else
				{
					targetX = path[pathIndex][0];
					targetY = path[pathIndex][1];
				}
			}
		}
		if (!game.checkEvolve())
		{
			game.clearEvolve();
		}
	}
	
	/**
	 * Leaves without loading a stage. It is static so the key handlers can call it, and it needs
	 * instance to still be set.
	 */
	static void exit()
	{
		instance.releaseImages();
		instance = null;
		game.renderMap(false);
		game.hero.direction = savedDirection;
		PathMover.selectMoveAnim(game.hero);
		GameScreen.state = returnState; 
	}
	
	/**
	 * After images are dropped, getBigMap reloads lazily; this also clears the static instance.
	 */
	void releaseImages()
	{
		pointImage = null;
		bigMapImage = null;
		pointGreyImage = null;
		instance = null;
	}

	/**
	 * Frees the overlay and sprites, then reuses any existing instance unchanged, so startIndex,
	 * option, mapMode and returnTo only take effect when no instance exists. The constructor gets
	 * -1 as delay, so no auto-exit countdown runs. It also saves the hero direction and sets
	 * GameScreen.state to 72; exit and enterWorld later restore returnState.
	 */
	static void open(GameScreen game, int startIndex, int option, int mapMode, int target, int returnTo)
	{
		game.releaseOverlay(true);
		game.releaseSprites();
		if (instance == null)
		{
			instance = new WorldMap(game, startIndex, option, mapMode, -1 ,returnTo);
		}
		targetWorld = target;
		savedDirection = WorldMap.game.hero.direction;
		GameScreen.state = 72;
	}
}
