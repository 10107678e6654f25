// Base of the map actors: where an actor stands, the state PathMover drives,
// its direction (-1 left, 0 up, 1 right, 2 down) and the animation sequence and frame it shows.
public class GameState {
	GameScreen game;
	int posX;
	int posY;
	int width;
	int height;
	int depth;
	int state;
	int previousState;
	int direction;
	int frameIndex;
	int frame;
	int delayTimer;
	int type;
	int id;
	Command callback;
	Animation animation;

	/**
	 * frameIndex picks the animation sequence and frame picks the frame in it. Callers must keep
	 * frame within the new sequence.
	 */
	public GameState(GameScreen game, int x, int y, int width, int height, Animation animation, int depth) {
		this.game = game;
		posX = x;
		posY = y;
		this.width = width;
		this.height = height;
		this.animation = animation;
		this.depth = depth;
	}

	void setAnimation(int frameIndex, Animation animation) {
		this.frameIndex = frameIndex;
		this.animation = animation;
	}
}
