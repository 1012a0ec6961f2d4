/*
 * Checks how galaxies are built. InputGalaxy must parse a text layout. A BaseGalaxy written with
 * saveAsInitialGalaxy must parse back to the same systems. RandomGalaxy must give the asked size
 * with every system reachable from every other. agents() supplies the two agents each galaxy
 * needs, and describe flattens a system into one comparable string.
 */
package edu.iastate.cs228.game.simulation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.iastate.cs228.game.simulation.agent.InternalAgent;
import edu.iastate.cs228.game.simulation.agent.RandomActionAgent;

import java.awt.Color;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The galaxies: read from a file, written back, and made at random. */
class GalaxyTest {
    @TempDir
    Path dir;

    /**
     * New blue and red RandomActionAgents for each galaxy, each starting with 20 energy.
     */
    static AgentInfo[] agents() {
        return new AgentInfo[] {new InternalAgent(new RandomActionAgent(), Color.BLUE, 20),
                new InternalAgent(new RandomActionAgent(), Color.RED, 20)};
    }

    /**
     * Name, current and maximum population, cost to capture, neighbours and travel costs; stored
     * energy is left out and checked on its own where needed.
     */
    static String describe(InternalSystem s) {
        return s.getName() + ":" + s.getCurrentPopulation() + "," + s.getMaximumPopulation() + "," + s.getCostToCapture() + ","
                + Arrays.toString(s.getNeighbors()) + "," + Arrays.toString(s.getTravelCost());
    }

    @Test
    void galaxyFileIsReadLineByLine() throws Exception {
        Path file = dir.resolve("g.txt");
        // The first line is the galaxy's title. Each system line is
        // name:current,maximum,stored,cost,[neighbours],[travel costs]. The blank line between
        // them is skipped.
        Files.writeString(file, "A galaxy\nA:3,5,0,4,[B,C],[2,7]\n\nB:1,2,6,3,[A],[1]\nC:2,2,0,6,[A,X],[3,4]\n");
        InternalSystem[] systems = new InputGalaxy(agents(), file.toString()).getSystems();
        assertEquals(3, systems.length);
        // A's stored field 0 is dropped by describe, leaving 3,5,4; the neighbour names now refer
        // to the parsed systems.
        assertEquals("A:3,5,4,[B, C],[2, 7]", describe(systems[0]));
        assertEquals("B:1,2,3,[A],[1]", describe(systems[1]));
        // B's third field, 6, is its stored energy.
        assertEquals(6, systems[1].getEnergyStored());
        // A neighbour name matching no system leaves null in that slot instead of failing the
        // parse.
        assertNull(systems[2].getNeighbors()[1], "X names no system");
    }

    @Test
    void savedLayoutReadsBackTheSameGalaxy() throws Exception {
        BaseGalaxy galaxy = new BaseGalaxy(agents());
        // Shifts the travel costs before saving, so the file must carry the current costs and not
        // only the built-in layout.
        galaxy.wormholeFlux();
        Path file = dir.resolve("saved.txt");
        try (PrintStream out = new PrintStream(file.toFile())) {
            galaxy.getCurrentState().saveAsInitialGalaxy(out);
        }
        InternalSystem[] read = new InputGalaxy(agents(), file.toString()).getSystems();
        assertEquals(galaxy.numSystems(), read.length);
        // The systems must come back in the same order with equal fields.
        for (int i = 0; i < read.length; i++)
            assertEquals(describe(galaxy.getSystem(i)), describe(read[i]));
    }

    @Test
    void randomGalaxyIsStronglyConnected() {
        // The size is passed as a string, as it comes from the command line.
        RandomGalaxy galaxy = new RandomGalaxy(agents(), "12");
        assertEquals(12, galaxy.numSystems());
        for (int i = 0; i < 12; i++) {
            InternalSystem start = galaxy.getSystem(i);
            assertEquals("S" + i, start.getName());
            Set<String> reached = new HashSet<>();
            Deque<InternalSystem> todo = new ArrayDeque<>();
            todo.add(start);
            // Breadth-first search over neighbour links. The start is not added to reached up
            // front, so a count of 12 means some path also leads back to it, which makes every
            // system reachable from every other.
            while (!todo.isEmpty())
                for (InternalSystem n : todo.poll().getNeighbors())
                    if (reached.add(n.getName()))
                        todo.add(n);
            assertEquals(12, reached.size(), start + " reaches " + reached);
        }
        // A size that isn't a number falls back to 10 systems.
        assertEquals(10, new RandomGalaxy(agents(), "many").numSystems());
        // A lone system has an empty neighbour array, not null.
        assertArrayEquals(new InternalSystem[0], new RandomGalaxy(agents(), "1").getSystem(0).getNeighbors());
    }
}
