/*
 * Draws one star system as a filled circle with an optional outline, and moves it by the force
 * gathered since the last layout step. addForce adds each push into the shared force vector.
 * resolveForces caps that vector at length 2, hands its whole-number part to displace unless the
 * system is being dragged, and then clears it. addAgent builds up the outline paint, and draw
 * paints the outline and then the fill at pos, recording lastDrawnPos. diameter and
 * outlineThickness are static, so changing them resizes every instance at once.
 */
package edu.iastate.cs228.game.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;

class SystemDisplayNormal extends SystemDisplay
{
    private final String name;

    protected Point2D.Double force = new Point2D.Double();

    private Color curColor;
    private final Color initialColor;
    private Paint outlineColor;

    private boolean dragging = false;

    static final int DEFAULT_DIAMETER = 300;
    static final int DEFAULT_OUTLINE_THICKNESS = 30;

    static int diameter = DEFAULT_DIAMETER;
    static int outlineThickness = DEFAULT_OUTLINE_THICKNESS;

    public SystemDisplayNormal(String name, Point pt, Color color)
    {
        curColor = color;
        // A null color falls back to gray for both the current and the initial color, so setOwner
        // can later restore a non-null initial color.
        initialColor = color == null ? Color.gray : color;
        if (color == null)
        {
            curColor = Color.gray;
        }
        this.name = name;


        super.pos = new Point(pt);
        lastDrawnPos = new Point();
    }

    @Override
    public void resolveForces()
    {
        if (!dragging)
        {
            // Caps the force at length 2. For example, (6, 8) has length 10, giving a ratio of 0.2
            // and a result of (1.2, 1.6). A zero force gives an infinite ratio, which is not below
            // 1, so nothing is scaled.
            double ratio = 2 / force.distance(0, 0);

            if (ratio < 1)
            {
                force.x *= ratio;
                force.y*= ratio;
            }

            // The casts truncate toward zero, so (1.2, 1.6) moves the system by (1, 1), and any
            // component smaller than 1 in magnitude produces no movement on that axis.
            displace(new Point((int) force.x, (int) force.y));
        }

        // The force is cleared even while dragging, so pushes that arrive during a drag are thrown
        // away instead of being applied after release.
        force = new Point2D.Double();
    }

    public boolean isDragging()
    {
        return dragging;
    }

    @Override
    public void addForce(Point2D.Double force)
    {
        this.force.setLocation(this.force.x + force.x, this.force.y + force.y);
    }

    @Override
    public Point2D.Double getForce()
    {
        // Returns a copy, so callers cannot change the accumulated force through the result.
        return new Point2D.Double(force.x, force.y);

    }

    public void addAgent(Color c)
    {
        if (outlineColor == null)
        {
            outlineColor = c;
        }
        else if (outlineColor instanceof Color)
        {
            // The second agent turns the outline into a cyclic gradient from the first color to
            // the new one, repeating every diameter/4 pixels along the diagonal. Each later agent
            // keeps color1 and replaces the second color, so the outline shows at most two colors.
            outlineColor = new GradientPaint(0, 0, (Color)outlineColor, diameter / 4f, diameter / 4f, c, true);
        }
        else if (outlineColor instanceof GradientPaint)
        {
            Color c1 = ((GradientPaint)outlineColor).getColor1();
            outlineColor = new GradientPaint(0, 0, c1, diameter / 4f, diameter / 4f, c, true);
        }
    }

    public void setDragging(boolean dragging)
    {
        this.dragging = dragging;
    }

    public void removeAllAgents()
    {
        outlineColor = null;
    }

    public void setOwner(Color owner)
    {
        if (owner == null)
        {
            // A null owner gets a random color from GalaxyDisplay, and gray restores the color the
            // system was created with.
            curColor =  GalaxyDisplay.generateRandomColor();
        }
        else if (!owner.equals(Color.gray))
        {
            curColor = owner;
        }
        else
        {
            curColor = initialColor;
        }
    }

    public Color getOwner()
    {
        return curColor;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void draw(Graphics g)
    {
        if (visible)
        {
            lastDrawnPos = new Point(pos);
            Graphics2D g2 = (Graphics2D)g;

            if (outlineColor != null)
            {
                g2.setStroke(new BasicStroke(outlineThickness));
                g2.setPaint(outlineColor);

                // The stroke is centered on the oval's path, so the oval is inset by half the
                // thickness. With the defaults the oval sits at pos+15 with size 270, and the
                // 30-pixel stroke spans pos to pos+300.
                g2.drawOval(pos.x + outlineThickness / 2, pos.y + outlineThickness / 2, diameter - outlineThickness, diameter - outlineThickness);
            }

            g2.setPaint(curColor);
            // The fill is inset by twice the thickness on each side. With the defaults it sits at
            // pos+60 with size 180, leaving a 30-pixel gap inside the outline's inner edge at
            // pos+30.
            g2.fillOval(pos.x + outlineThickness * 2, pos.y + outlineThickness * 2, diameter - outlineThickness * 4, diameter - outlineThickness * 4);
        }
    }

}
