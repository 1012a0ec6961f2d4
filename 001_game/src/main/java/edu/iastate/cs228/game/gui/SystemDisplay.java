package edu.iastate.cs228.game.gui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * This class draws the GUI for a star system in the GUI.
 * 
 * Don't mess with this.
 * 
 */
public abstract class SystemDisplay {
  protected Point pos;
  protected Point lastDrawnPos;

  public abstract void resolveForces();

  public abstract void addForce(Point2D.Double f);

  public abstract Point2D.Double getForce();

  public abstract String getName();

  public abstract void draw(Graphics graphics);

  /**
   * Returns a copy; callers such as EdgeDisplay translate it freely.
   */
  public Point getPosition() {
    return new Point(pos.x, pos.y);
  }

  /**
   * The center is the top-left position plus half the diameter.
   */
  public Point getCenter() {
    Point center = new Point(pos.x, pos.y);
    center.translate((SystemDisplayNormal.diameter / 2), (SystemDisplayNormal.diameter / 2));
    return center;
  }

  public void displace(Point p) {
    pos.translate(p.x, p.y);
  }

  public boolean movedSinceLastDraw() {
    return !pos.equals(lastDrawnPos);
  }

  /**
   * Applies the bounds of the provided rectangle to this system.
   * 
   * @param displayArea Area to constrain system with
   * @return the side that was hit (0 left, 1 top, 2 right, 3 bottom), or -1 if none
   */
  public int constrain(Rectangle displayArea) {
    // Keeps the top-left within 0..width-diameter and 0..height-diameter so the whole node stays
    // visible. For example, x = -5 is displaced by +5 to 0.
    int side = -1;
    int maxWidth = displayArea.width - SystemDisplayNormal.diameter;
    int maxHeight = displayArea.height - SystemDisplayNormal.diameter;
    // Both axis checks use this copy taken before any displacement.
    Point p = getPosition();
    if (p.x < 0) {
      // Hit left wall
      displace(new Point(-p.x, 0));
      side = 0;
    } else if (p.x > maxWidth) {
      // Hit right wall
      displace(new Point(maxWidth - p.x, 0));
      side = 2;
    }
    // When both axes are out of bounds, only the vertical side (1 or 3) is returned.
    if (p.y < 0) {
      // Hit top
      displace(new Point(0, -p.y));
      side = 1;
    } else if (p.y > maxHeight) {
      // Hit bottom
      displace(new Point(0, maxHeight - p.y));
      side = 3;
    }
    return side;
  }

  protected boolean visible = true;

  public void setVisible(boolean v) {
    visible = v;
  }

  public boolean isVisible() {
    return visible;
  }
}
