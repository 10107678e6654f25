/*
 * Moves a game sprite through a state machine that tick advances each frame. State 1 alternates
 * standing and walking back and forth, states 2 and 3 walk to a target and then through queued
 * tile waypoints, state 4 waits, state 10 plays a shine effect and state 11 spins through the
 * facings. The enter methods save the state to return to in previousState and may attach a Command
 * callback, which is released through the game when a pause, shine or state 3 move ends, and the
 * game's queue is then updated. Directions are -1 left, 0 up, 1 right and 2 down.
 */
import java.util.Vector;

public class PathMover extends GameState {
    /**
     * Animation sequence indices for each facing; left and right share the side sequences.
     */
    static final int STAND_UP = 0;
    static final int STAND_DOWN = 1;
    static final int STAND_SIDE = 3;
    static final int WALK_UP = 4;
    static final int WALK_DOWN = 5;
    static final int WALK_SIDE = 7;
    Vector pending = new Vector();
    int targetX;
    int targetY;
    /**
     * Units moved per step; the move-to entry methods reset it to 2 or 4.
     */
    int speed = 2;
    /**
     * When true, each successful step also scrolls the view by the same amount.
     */
    boolean scrolling = false;
    /**
     * Set by setDelay; while it is non-negative, tick counts idleCount up.
     */
    int pauseTicks = -1;
    int idleCount = 0;
    /**
     * Ticks left in state 4.
     */
    int waitFrames = 0;
    /**
     * Length in ticks of each stand phase and each walk phase in state 1; it must be above zero
     * before that state runs, since tick divides by it.
     */
    int stepPeriod = 0;
    /**
     * Tick counter for state 1, wrapping to 0 at 1000.
     */
    int stepCounter;
    int spare = 0;
    /**
     * Queued waypoints as "x&y" tile strings, consumed from the front by advancePath.
     */
    Vector pathPoints = null;

    /**
     * Starts state 11 and remembers the current state.
     */
    static void enterSpinState(PathMover mover) {
        mover.previousState = mover.state;
        mover.state = 11;
    }

    /**
     * Starts state 10. delayTimer starts at -1 so the first increment in tick makes it 0, and an
     * existing callback is kept when callback is null.
     */
    static void enterShineState(PathMover mover, Command callback) {
        mover.delayTimer = -1;
        mover.previousState = mover.state;
        mover.state = 10;

        if (callback != null) {
            mover.callback = callback;
        }
    }

    /**
     * Restarts the idle counter from zero for a new delay of ticks.
     */
    static void setDelay(PathMover mover, int ticks) {
        mover.pauseTicks = ticks;
        mover.idleCount = 0;
    }

    /**
     * Starts facing up with scrolling off; the speed and initial state come from the caller.
     */
    public PathMover(GameScreen game, int x, int y, int initialState, int speed, int width, int height,
            int depth) {
        super(game, x, y, width, height, null, depth);
        this.speed = speed;
        state = initialState;
        direction = 0;
        scrolling = false;
    }

    /**
     * Picks the walk sequence for the current facing. Type 3 movers take their animation from Unit
     * by id and others from the game; a direction outside -1 to 2 leaves the animation unchanged.
     */
    static void selectMoveAnim(PathMover mover) {
        if (mover.type == 3) {
            switch (mover.direction) {
                case -1:
                case 1:
                    mover.setAnimation(WALK_SIDE, Unit.getUnitAnimation(mover.id, mover.game));
                    break;
                case 0:
                    mover.setAnimation(WALK_UP, Unit.getUnitAnimation(mover.id, mover.game));
                    break;
                case 2:
                    mover.setAnimation(WALK_DOWN, Unit.getUnitAnimation(mover.id, mover.game));
                    break;
            }
        } else {
            switch (mover.direction) {
                case -1:
                case 1:
                    mover.setAnimation(WALK_SIDE, mover.game.getSpriteAnimation(mover));
                    break;
                case 0:
                    mover.setAnimation(WALK_UP, mover.game.getSpriteAnimation(mover));
                    break;
                case 2:
                    mover.setAnimation(WALK_DOWN, mover.game.getSpriteAnimation(mover));
                    break;
            }
        }
    }

    /**
     * Makes the same choice as selectMoveAnim, using the standing sequences.
     */
    static void selectIdleAnim(PathMover mover) {
        if (mover.type == 3) {
            switch (mover.direction) {
                case -1:
                case 1:
                    mover.setAnimation(STAND_SIDE, Unit.getUnitAnimation(mover.id, mover.game));
                    break;
                case 0:
                    mover.setAnimation(STAND_UP, Unit.getUnitAnimation(mover.id, mover.game));
                    break;
                case 2:
                    mover.setAnimation(STAND_DOWN, Unit.getUnitAnimation(mover.id, mover.game));
                    break;
            }
        } else {
            switch (mover.direction) {
                case -1:
                case 1:
                    mover.setAnimation(STAND_SIDE, mover.game.getSpriteAnimation(mover));
                    break;
                case 0:
                    mover.setAnimation(STAND_UP, mover.game.getSpriteAnimation(mover));
                    break;
                case 2:
                    mover.setAnimation(STAND_DOWN, mover.game.getSpriteAnimation(mover));
                    break;
            }
        }
    }

    static void updateFrame(PathMover mover) {
        if (mover.type == 3) {
            // The frame advances once every 4 animation ticks and wraps at the sequence length: at
            // tick 13 with 3 frames, 13 / 4 = 3 and 3 % 3 = 0. A sequence index out of range falls
            // back to frame 0 of a default sequence.
            if (mover.frameIndex < Unit.getUnitAnimation(mover.id, mover.game).frames.length) {
                mover.frame = (GameScreen.animTick2 / 4)
                        % Unit.getUnitAnimation(mover.id, mover.game).frames[mover.frameIndex].length;
            } else {
                mover.frameIndex = WALK_UP;
                mover.frame = 0;
            }
        } else if (mover.frameIndex < mover.game.getSpriteAnimation(mover).frames.length) {
            mover.frame = (GameScreen.animTick2 / 4)
                    % mover.game.getSpriteAnimation(mover).frames[mover.frameIndex].length;
        } else {
            mover.frameIndex = 0;
            mover.frame = 0;
        }
    }

    /**
     * Ends the shine state: it returns to previousState and releases and drops the game's shared
     * effect animation. If a callback is attached, it releases it through the game, clears it and
     * updates the game's queue.
     */
    static void restoreState(PathMover mover) {
        mover.state = mover.previousState;
        if (mover.game.effectAnim != null) {
            Animation.release(mover.game.effectAnim);
        }
        mover.game.effectAnim = null;
        if (mover.callback != null) {
            mover.game.releaseTask(mover.callback);
            mover.callback = null;
            mover.game.updateQueue();
        }
    }

    static void tick(PathMover mover) {
        updateFrame(mover);

        // Once idleCount passes 1000 it drops back to 4, so it keeps counting without overflow and
        // stays above 3.
        if (mover.pauseTicks >= 0) {
            mover.idleCount++;
            if (mover.idleCount > 3 && mover.idleCount > 1000) {
                mover.idleCount = 4;
            }
        }

        switch (mover.state) {
            case 1:
                // The back-and-forth of state 1 holds still while GameScreen.state is 3 or 12.
                if (GameScreen.state != 3 && GameScreen.state != 12) {
                    mover.stepCounter++;
                    if (mover.stepCounter == 1000) {
                        mover.stepCounter = 0;
                    }
                    // Even stepCounter / stepPeriod phases stand and odd ones walk. With
                    // stepPeriod 20, ticks 0-19 stand and 20-39 walk, and the facing flips at 20,
                    // 60, 100 and so on, the first tick of each walk phase, so each walk goes the
                    // opposite way to the one before.
                    if (mover.stepCounter / mover.stepPeriod % 2 == 0) {
                        selectIdleAnim(mover);
                    } else {
                        if (mover.stepCounter % mover.stepPeriod == 0) {
                            if (mover.direction == -1) {
                                mover.direction = 1;
                            } else if (mover.direction == 1) {
                                mover.direction = -1;
                            } else if (mover.direction == 0) {
                                mover.direction = 2;
                            } else if (mover.direction == 2) {
                                mover.direction = 0;
                            }
                        }
                        selectMoveAnim(mover);
                        // Steps one unit; a blocked step is ignored and tried again on a later
                        // walking tick.
                        tryMove(mover, 1);
                    }
                }
                break;
            case 2:
            case 3:
                advancePath(mover);
                break;
            case 4:
                updatePause(mover);
                break;
            case 10:
                // Counts every second tick and returns to the saved state once delayTimer passes
                // the shine animation's frame count for sequence 0; with 6 frames that happens on
                // the eighth count, going from -1 to 7.
                if (GameScreen.animTick2 % 2 == 0) {
                    mover.delayTimer++;
                    Animation anim = mover.game.getShineAni();
                    if (mover.delayTimer > Animation.getFrameCount(anim, 0)) {
                        restoreState(mover);
                    }
                }
                break;
            case 11:
                // Every 5 ticks it turns to the next facing, left, up, right, down and back to
                // left, showing the standing pose.
                if (GameScreen.animTick2 % 5 == 0) {
                    switch (mover.direction) {
                        case -1:
                            mover.direction = 0;
                            selectIdleAnim(mover);
                            break;
                        case 0:
                            mover.direction = 1;
                            selectIdleAnim(mover);
                            break;
                        case 1:
                            mover.direction = 2;
                            selectIdleAnim(mover);
                            break;
                        case 2:
                            mover.direction = -1;
                            selectIdleAnim(mover);
                            break;
                    }
                }
                break;
        }
    }

    static void setTarget(PathMover mover, int x, int y) {
        mover.targetX = x;
        mover.targetY = y;
    }

    /**
     * Replaces any queued waypoints with these tile coordinates, stored as "x&y" strings in
     * reverse order; advancePath takes from the front, so the last array entry is visited first.
     * Given [[1,2],[3,4]] it heads to tile (3,4) first. A null array leaves the queue as it was.
     */
    public static void setPathPoints(PathMover mover, int pathPoints[][]) {
        if (pathPoints == null) {
            return;
        }
        if (mover.pathPoints == null) {
            mover.pathPoints = new Vector();
        } else {
            mover.pathPoints.removeAllElements();
        }
        for (int i = pathPoints.length - 1; i >= 0; i--) {
            mover.pathPoints.addElement(pathPoints[i][0] + "&" + pathPoints[i][1]);
        }

    }

    static void enterPauseState(PathMover mover, int frames, Command callback) {
        // previousState is left alone when already pausing, so a second pause still returns to the
        // state from before the first one rather than to 4.
        if (mover.state != 4) {
            mover.previousState = mover.state;
        }
        mover.waitFrames = frames;
        mover.state = 4;

        if (callback != null) {
            mover.callback = callback;
        }
    }

    static void enterMoveToState(PathMover mover, int x, int y) {
        // Walks to x, y at speed 2 without a callback. The saved state is kept if a move is
        // already running, so chained moves return to the state from before the first move.
        if (mover.state != 3 && mover.state != 2) {
            mover.previousState = mover.state;
        }
        setTarget(mover, x, y);
        mover.speed = 2;
        mover.state = 2;
    }

    /**
     * Like enterMoveToState, but at speed 4 with optional scrolling, and the callback is replaced
     * even when null; it is released once the target and all waypoints are reached.
     */
    static void enterMoveWithCallback(PathMover mover, int x, int y, Command callback, boolean scrolling) {
        if (mover.state != 3 && mover.state != 2) {
            mover.previousState = mover.state;
        }
        mover.scrolling = scrolling;
        setTarget(mover, x, y);
        mover.state = 3;
        mover.speed = 4;
        mover.callback = callback;
    }

    static void updatePause(PathMover mover) {
        // Counts waitFrames down, so a pause of 3 lasts four ticks: 3, 2, 1, then the tick at 0
        // restores the saved state and releases any callback.
        if (mover.waitFrames > 0) {
            mover.waitFrames--;
        } else {
            mover.state = mover.previousState;
            if (mover.callback != null) {
                mover.game.releaseTask(mover.callback);
                mover.callback = null;
                mover.game.updateQueue();
            }
        }
    }

    static void advancePath(PathMover mover) {
        if (mover.posX != mover.targetX || mover.posY != mover.targetY) {
            // Moves along x until aligned, then along y, so each leg is L-shaped.
            if (mover.posX < mover.targetX) {
                mover.direction = 1;
            } else if (mover.posX > mover.targetX) {
                mover.direction = -1;
            } else if (mover.posY < mover.targetY) {
                mover.direction = 2;
            } else if (mover.posY > mover.targetY) {
                mover.direction = 0;
            }
            tryMove(mover, mover.speed);

            // Snaps to the target once closer than one step, so a step cannot overshoot and bounce
            // back: at x 12 heading for 13 with speed 2 it lands on 13. The snap also applies
            // after a blocked step.
            if (Math.abs(mover.targetX - mover.posX) < mover.speed) {
                mover.posX = mover.targetX;
            }
            if (Math.abs(mover.targetY - mover.posY) < mover.speed) {
                mover.posY = mover.targetY;
            }
        } else if (mover.pathPoints != null && mover.pathPoints.size() > 0) {
            // At the target, the next waypoint is popped and converted from tile to map
            // coordinates using TileMap's tile size.
            String point = (String) mover.pathPoints.elementAt(0);
            mover.pathPoints.removeElementAt(0);
            int i = point.indexOf("&");
            String x = point.substring(0, i);
            String y = point.substring(i + 1, point.length());
            setTarget(mover, Integer.parseInt(x) * TileMap.tileWidth, Integer.parseInt(y) * TileMap.tileHeight);
        } else {
            // With no waypoints left the move ends: scrolling stops, the standing pose is shown
            // and the saved state returns. Only state 3 releases a callback and updates the queue.
            mover.scrolling = false;
            selectIdleAnim(mover);
            if (mover.state == 3) {
                mover.state = mover.previousState;
                mover.game.releaseTask(mover.callback);
                mover.callback = null;
                mover.game.updateQueue();
            } else {
                mover.state = mover.previousState;
            }
        }
    }

    /**
     * Moves steps units in the current direction only if the game's checkMove returns 0 and the
     * destination is inside the map, scrolling the view by the same amount when scrolling is set,
     * and returns false when blocked. The game's currentTarget never moves here: it stands and
     * true is returned.
     */
    static boolean tryMove(PathMover mover, int steps) {
        if (mover.game.currentTarget == mover) {
            selectIdleAnim(mover);
            return true;
        }
        boolean result = true;
        selectMoveAnim(mover);
        switch (mover.direction) {
            case -1:
                if (mover.game.checkMove(-1, steps, mover.posX, mover.posY, mover) == 0 && mover.game.isInsideMap(mover.posX - steps, mover.posY)) {
                    mover.posX -= steps;
                    if (mover.scrolling) {
                        mover.game.scrollLeft(steps);
                    }
                } else {
                    result = false;
                }
                break;
            case 0:
                if (mover.game.checkMove(0, steps, mover.posX, mover.posY, mover) == 0 && mover.game.isInsideMap(mover.posX, mover.posY - steps)) {
                    mover.posY -= steps;
                    if (mover.scrolling) {
                        mover.game.scrollUp(steps);
                    }
                } else {
                    result = false;
                }
                break;
            case 1:
                if (mover.game.checkMove(1, steps, mover.posX, mover.posY, mover) == 0 && mover.game.isInsideMap(mover.posX + steps, mover.posY)) {
                    mover.posX += steps;
                    if (mover.scrolling) {
                        mover.game.scrollRight(steps);
                    }
                } else {
                    result = false;
                }
                break;
            case 2:
                if (mover.game.checkMove(2, steps, mover.posX, mover.posY, mover) == 0 && mover.game.isInsideMap(mover.posX, mover.posY + steps)) {
                    mover.posY += steps;
                    if (mover.scrolling) {
                        mover.game.scrollDown(steps);
                    }
                } else {
                    result = false;
                }
                break;
        }
        return result;
    }
}
