/*
 * Moves and draws a simple screen effect chosen by type: 0 streaks diagonally down-left as a short
 * white line, 1 falls while swaying as a white rounded dot, and 2 slides left as a one-pixel
 * yellow bar. step advances the position and returns true once the effect has left the screen, and
 * draw renders it. For the dot, targetX and targetY are compared with originX and originY so that
 * it is shifted by how far the target has moved.
 */
import javax.microedition.lcdui.Graphics;

public class Projectile {
    static final int TYPE_NONE = 0;
    static final int TYPE_LINE = 1;
    static final int TYPE_WAVE = 2;
    static final int TYPE_ARROW = 3;
    GameCanvas canvas;
    int originX;
    int originY;
    int posX;
    int posY;
    int speed;
    int type;
    /**
     * Length of the line or bar, or the side of the dot.
     */
    int size = 0;
    /**
     * Horizontal drift per step of the falling dot, reversing once it reaches limit or -limit.
     */
    int velocity = 0;
    int direction = 1;
    int limit = 3;

    public Projectile(GameCanvas canvas, int type) {
        this.canvas = canvas;
        this.type = type;
    }

    boolean step(int targetX, int targetY) {
        boolean done = false;
        switch (type) {
            case 0:
                done = advanceDiagonal(targetX, targetY);
                break;
            case 1:
                done = advanceWave(targetX, targetY);
                break;
            case 2:
                done = advanceLeft();
                break;
        }
        return done;
    }

    void draw(Graphics g, int targetX, int targetY) {
        switch (type) {
            case 0:
                drawLine(g, targetX, targetY);
                break;

            case 1:
                drawRoundDot(g, targetX, targetY);
                break;

            case 2:
                drawBar(g);
                break;
        }
    }

    void drawBar(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(255, 255, 0);
        g.fillRect(posX, posY, size, 1);
        g.setColor(oldColor);
    }

    void drawRoundDot(Graphics g, int targetX, int targetY) {
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        g.fillRoundRect(posX - (targetX - originX), posY - (targetY - originY), size, size, 5, 5);
        g.setColor(oldColor);
    }

    void drawLine(Graphics g, int targetX, int targetY) {
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        // The line runs down-left from the position, along the diagonal movement.
        g.drawLine(posX, posY, posX - size, posY + size);
        g.setColor(oldColor);
    }

    boolean advanceLeft() {
        posX -= speed;
        // Finished once the whole bar, size long, is past the left edge.
        if (posX < -1 * size) {
            return true;
        }
        return false;
    }

    boolean advanceWave(int targetX, int targetY) {
        posX += velocity;
        // Velocity changes by 2 per step and reverses at the limit: with limit 3 and starting from
        // 0, the horizontal moves are 0, 2, 4, 2, 0, -2, -4, -2, 0, so the dot sways.
        velocity += 2 * direction;
        if (velocity >= limit) {
            direction = -1;
        } else if (velocity <= -1 * limit) {
            direction = 1;
        }
        posY += speed;
        // Finished once the dot, shifted by the target's vertical change, passes the bottom of the
        // canvas.
        if (posY - (targetY - originY) > canvas.getHeight()) {
            return true;
        }
        return false;
    }

    boolean isMissing(int value) {
        if (value == -1) {
            return true;
        }
        return false;
    }

    boolean advanceDiagonal(int targetX, int targetY) {
        posX -= speed;
        posY += speed;
        // Finished only when the line is both left of the screen and below its bottom.
        if (posX < 0 && posY > canvas.getHeight()) {
            return true;
        }
        return false;
    }
}
