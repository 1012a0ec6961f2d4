/*
 * Moves a sprite in a straight line from a start point to an end point over a given number of
 * milliseconds, turned to face its direction of travel. The constructor rotates the image once
 * onto a square canvas as wide as the image's diagonal, so no corner is clipped at any angle, and
 * it records the start time. Each draw call then places that canvas by elapsed wall-clock time.
 */
package edu.iastate.cs228.game.gui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class AnimatedImage {

    private final BufferedImage image;

    long startTime = 0;
    int duration = 0;
    private Point2D.Double vector;
    private Point startPos;
    private Point endPos;
    private int iterations;
    private GalaxyDisplay galaxyDisplay;
    private boolean isShot;
    private boolean isAgent1;

    public AnimatedImage(BufferedImage image, Point start, Point end, int time, boolean isShot,
            boolean isAgent1) {
        this.isShot = isShot;
        this.isAgent1 = isAgent1;

        startPos = new Point(start);
        final int width = image.getWidth();
        final int height = image.getHeight();
        // Example: a 30 by 40 image gives a 50 by 50 canvas and offsets of -25, so the start and
        // end points mark the canvas centre.
        final double newDimension = Math.sqrt(width * width + height * height);
        final int xOffset = (int) -newDimension / 2;
        final int yOffset = (int) -newDimension / 2;
        startPos.translate(xOffset, yOffset);
        endPos = new Point(end);
        endPos.translate(xOffset, yOffset);
        Point toSubtract = new Point(end);
        toSubtract.translate(-start.x, -start.y);
        // Velocity in pixels per millisecond: going from (0,0) to (300,150) over 1500 ms gives
        // (0.2, 0.1).
        vector = new Point2D.Double(toSubtract.x * 1.0 / time, toSubtract.y * 1.0 / time);

        this.image = new BufferedImage((int) newDimension, (int) newDimension,
                BufferedImage.TYPE_INT_ARGB);

        final AffineTransform rotation = new AffineTransform();
        // Rotation is about the canvas centre; the translate that follows applies to the image
        // first, centring it on the canvas before it turns.
        rotation.rotate(Math.atan2(vector.y, vector.x), newDimension / 2, newDimension / 2);
        rotation.translate((newDimension - width) / 2, (newDimension - height) / 2);
        final Graphics2D destination = (Graphics2D) this.image.getGraphics();
        destination.drawImage(image, rotation, null);
        iterations = time / GalaxyDisplay.MILLISECONDS_PER_FRAME;
        duration = time;
        // The animation clock starts here, at construction, not at the first draw.
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns true once the duration has passed, drawing at the exact end point; otherwise it
     * draws at start plus velocity times elapsed milliseconds and returns false.
     */
    public boolean draw(Graphics2D g) {
        long currentTime = System.currentTimeMillis();
        if (currentTime > startTime + duration) {
            Point p = new Point(startPos);
            p.translate((int) (vector.x * (duration)), (int) (vector.y * (duration)));
            g.drawImage(image, p.x, p.y, null);
            return true;
        } else {
            Point p = new Point(startPos);
            p.translate((int) (vector.x * (currentTime - startTime)),
                    (int) (vector.y * (currentTime - startTime)));
            g.drawImage(image, p.x, p.y, null);
        }
        return false;
    }

    public boolean isShot() {
        return isShot;
    }

    private void sleep() {
        try {
            Thread.sleep(GalaxyDisplay.MILLISECONDS_PER_FRAME);
        } catch (InterruptedException e) {
            // disregard
        }
    }

}
