/*
 * Checks two painting cases of the galaxy view. A simulation whose state has no systems must paint
 * within five seconds. An AnimatedImage whose move time has passed must draw its whole 10 by 40
 * picture, with no pixels lost or added.
 */
package edu.iastate.cs228.game.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.MainSimulation;
import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;
import edu.iastate.cs228.game.simulation.TestAgents;
import edu.iastate.cs228.game.simulation.agent.RandomActionAgent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The galaxy view and the images it moves across it. */
class GalaxyDisplayTest {
    @Test
    void aGalaxyWithNoSystemsPaintsWithoutWaiting() throws Exception {
        // The anonymous subclass overrides getGalaxyState so that the display sees an empty
        // galaxy; the two random agents only fill the constructor.
        MainSimulation noSystems = new MainSimulation(GalaxyType.DEFAULT, null, new RandomActionAgent(), new RandomActionAgent(), true, false) {
            @Override
            public CompleteGalaxyState getGalaxyState() {
                return TestAgents.emptyGalaxy();
            }
        };
        GalaxyDisplay display = Swing.edt(() -> new GalaxyDisplay(noSystems, null));
        display.setSize(100, 100);
        Graphics g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
        // The preemptive timeout runs the paint in another thread and fails the test if it takes
        // longer than 5 s.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> display.paint(g));
    }

    @Test
    void aMovingImageKeepsItsShape() throws Exception {
        BufferedImage tall = new BufferedImage(10, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics g = tall.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 10, 40);
        // The image moves from (50, 50) to (150, 50) with a time of 1; the 5 ms sleep lets that
        // time pass, so draw must report the move done.
        AnimatedImage moving = new AnimatedImage(tall, new Point(50, 50), new Point(150, 50), 1, false, true);
        Thread.sleep(5);
        BufferedImage canvas = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
        assertTrue(moving.draw(canvas.createGraphics()), "done after its time");
        int drawn = 0;
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 200; y++)
                if (canvas.getRGB(x, y) != 0)
                    drawn++;
        // On a fully transparent canvas, exactly 400 non-zero pixels (10 × 40) means the image
        // kept its size and shape.
        assertEquals(400, drawn, "all 10 x 40 pixels");
    }
}
