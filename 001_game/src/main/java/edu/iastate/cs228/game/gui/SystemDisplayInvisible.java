package edu.iastate.cs228.game.gui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * An invisible system that moves in a straight line and bounces off the edges of the display area. Most methods are
 * overridden not to do anything, as this system is invisible.
 * 
 * Don't mess with this
 * 
 */
public class SystemDisplayInvisible extends SystemDisplay {
  /**
   * Always unit length after construction. Only its signs change later.
   */
  private final Point2D.Double direction;
  private final double componentVelocity;
  /*
   * The actual position of this system. The point pos stores equivalent coordinates that are truncated to integers for
   * display purposes. This keeps the movement smooth across the screen.
   */
  private Point2D.Double realPos;

  public SystemDisplayInvisible(Point2D.Double direction, double componentVelocity) {
    // A zero direction would give a zero magnitude here and a NaN direction.
    double magnitude = direction.distance(0, 0);
    // The caller's point is copied, so later bounces never change it.
    this.direction = new Point2D.Double(direction.x / magnitude, direction.y / magnitude);
    this.componentVelocity = componentVelocity;
    // Starts at the origin.
    this.realPos = new Point2D.Double();
    this.pos = new Point();
    this.lastDrawnPos = new Point();
  }

  /**
   * Forces are ignored; this system moves only by its own velocity.
   */
  @Override
  public void addForce(Point2D.Double force) {
  }

  @Override
  public Point2D.Double getForce() {
    return new Point2D.Double();
  }

  @Override
  public String getName() {
    return "You should never see this becuase this is the invisible system because I spelled because wrong.";
  }

  @Override
  public void resolveForces() {
    // Each step moves componentVelocity along the unit direction. Direction (3, 4) becomes (0.6,
    // 0.8), so velocity 5 moves (3, 4) per step.
    realPos.x += componentVelocity * direction.x;
    realPos.y += componentVelocity * direction.y;
    // Casting truncates toward zero, while realPos keeps the fractional part so motion stays
    // smooth.
    pos.x = (int) realPos.x;
    pos.y = (int) realPos.y;
  }

  @Override
  public int constrain(Rectangle displayArea) {
    // Calling superclass constrain will move the position vector, we just have to switch direction.
    int side = super.constrain(displayArea);
    // Reverses only the component for the reported wall.
    switch (side) {
      case 0: // Left
      case 2: // Right
        direction.x *= -1;
        break;
      case 1: // Top
      case 3: // Bottom
        direction.y *= -1;
        break;
    }
    return side;
  }

  @Override
  public void draw(Graphics graphics) {
    // Do nothing
  }

}
