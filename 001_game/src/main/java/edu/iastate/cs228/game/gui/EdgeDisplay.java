/*
 * Draws one directed connection between two star systems as a line with an arrowhead at the end
 * system. Each draw first picks the color and width from the currently selected system. It then
 * clips the line to the rims of both circles and shifts it sideways, so that edges A to B and B to
 * A show as two parallel lines.
 */
package edu.iastate.cs228.game.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * This class draws the GUI for a connection between two star systems in the GUI.
 * 
 * Don't mess with this
 * 
 */
class EdgeDisplay {
  /**
   * The arrow runs from start to end, and checkStroke compares these references with the selected
   * system by identity.
   */
  private final SystemDisplay start, end;
  private Color color;

  public static final double arrowHeadLength = 10;
  public static final double arrowHeadAngle = Math.PI / 8;
  public static final double edgeSeparation = 8;
  private static final double angleSin = Math.sin(EdgeDisplay.arrowHeadAngle);
  private static final double angleCos = Math.cos(EdgeDisplay.arrowHeadAngle);

  private static final int initialStrokeSize = 1;
  private int curStrokeSize;

  public EdgeDisplay(SystemDisplay start, SystemDisplay end, Color color) {
    this.start = start;
    this.end = end;
    this.color = color;
    this.curStrokeSize = EdgeDisplay.initialStrokeSize;
  }

  public SystemDisplay start() {
    return this.start;
  }

  public SystemDisplay end() {
    return this.end;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void resetStrokeSize() {
    this.curStrokeSize = EdgeDisplay.initialStrokeSize;
  }

  public void setStrokeSize(int curStrokeSize) {
    this.curStrokeSize = curStrokeSize;
  }

  /**
   * Outgoing edges of the selected system get width 3 in EDGEFROMCOLOR, incoming ones width 3 in
   * EDGETOCOLOR, and all others EDGECOLOR at width 1. Because this runs on every draw, any outside
   * setColor or setStrokeSize lasts only until the next draw.
   */
  private void checkStroke(Graphics graphics, SystemDisplay curSystem) {
    if (this.start == curSystem) {
      setStrokeSize(3);
      setColor(GalaxyDisplay.EDGEFROMCOLOR);
    } else if (this.end == curSystem) {
      setStrokeSize(3);
      setColor(GalaxyDisplay.EDGETOCOLOR);
    } else {
      setColor(GalaxyDisplay.EDGECOLOR);
      resetStrokeSize();
    }
  }

  public void draw(Graphics graphics, SystemDisplay curSystem) {
    if (visible) {
      checkStroke(graphics, curSystem);

      graphics.setColor(color);
      ((Graphics2D) graphics).setStroke(new BasicStroke(curStrokeSize));

      int diameterOffset = (SystemDisplayNormal.diameter / 2);
      // getPosition returns a copy, so translating s and e to the circle centers leaves the
      // systems where they are.
      Point s = this.start.getPosition();
      s.translate(diameterOffset, diameterOffset);
      Point e = this.end.getPosition();
      e.translate(diameterOffset, diameterOffset);

      double dist = s.distance(e);
      // Radius minus outline, as a share of the center distance; moving each end by this share of
      // the delta puts it on the inner rim.
      double nodeRadiusFraction = ((SystemDisplayNormal.diameter / 2.0) - SystemDisplayNormal.outlineThickness) / dist;
      int deltaX = e.x - s.x;
      int deltaY = e.y - s.y;

      s.x += deltaX * nodeRadiusFraction;
      s.y += deltaY * nodeRadiusFraction;
      e.x -= deltaX * nodeRadiusFraction;
      e.y -= deltaY * nodeRadiusFraction;

      // Shifts the line along the perpendicular (-deltaY, deltaX). For deltaX 100 and deltaY 0, y
      // moves by 100*8/2/100 = 4; the reverse edge has deltaX -100 and moves by -4, leaving 8
      // pixels between the pair.
      s.x += -deltaY * EdgeDisplay.edgeSeparation / 2 / dist;
      s.y += deltaX * EdgeDisplay.edgeSeparation / 2 / dist;

      e.x += -deltaY * EdgeDisplay.edgeSeparation / 2 / dist;
      e.y += deltaX * EdgeDisplay.edgeSeparation / 2 / dist;

      graphics.drawLine(s.x, s.y, e.x, e.y);

      Point a = new Point();
      // The direction from the tip back toward start, rotated by +arrowHeadAngle and scaled to
      // arrowHeadLength. Point b uses the -arrowHeadAngle rotation, giving barbs 22.5 degrees to
      // each side.
      a.x = (int) ((deltaX * -EdgeDisplay.angleCos + deltaY * EdgeDisplay.angleSin) * EdgeDisplay.arrowHeadLength / dist);
      a.y = (int) ((-deltaX * EdgeDisplay.angleSin + -deltaY * EdgeDisplay.angleCos) * EdgeDisplay.arrowHeadLength / dist);
      a.translate(e.x, e.y);
      graphics.drawLine(e.x, e.y, a.x, a.y);

      Point b = new Point();
      b.x = (int) ((-deltaX * EdgeDisplay.angleCos + -deltaY * EdgeDisplay.angleSin) * EdgeDisplay.arrowHeadLength / dist);
      b.y = (int) ((deltaX * EdgeDisplay.angleSin + -deltaY * EdgeDisplay.angleCos) * EdgeDisplay.arrowHeadLength / dist);
      b.translate(e.x, e.y);
      graphics.drawLine(e.x, e.y, b.x, b.y);
    }
  }

  /*
   * Visibility functions. The edge is only drawn while visible.
   */
  private boolean visible = true;
  
  public void setVisible(boolean v) {
	  visible = v;
  }
  
  public boolean getVisible() {
	  return visible;
  }
  
}
