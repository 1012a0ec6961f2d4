/*
 * Checks that agent classes compiled into a temporary folder, outside the test classpath, still
 * load. AgentLoader is used directly by class name, and MainSimulation is given each agent as the
 * path of its .class file.
 */
package edu.iastate.cs228.game.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AgentLoaderTest {
    @TempDir
    Path dir;

    @Test
    void loadsAgentsFromClassFilesInAnotherFolder() throws Exception {
        Path plain = TestAgents.outsideAgent(dir.resolve("plain"));
        // AgentLoader gets the folder and looks up a binary class name; the default-package
        // OutsideAgent sits directly in that folder.
        Class<?> c = new AgentLoader(plain.toString()).loadClass("OutsideAgent");
        // The class must come from AgentLoader itself, since no parent loader's classpath holds
        // it.
        assertTrue(c.getClassLoader() instanceof AgentLoader && Agent.class.isAssignableFrom(c));
        assertThrows(ClassNotFoundException.class, () -> new AgentLoader(plain.toString()).loadClass("Missing"));

        // a class in a package, named by its file as TextDriver's help shows
        Path packaged = TestAgents.outsideAgent(dir.resolve("packaged"), "pkg.");
        // Both agents are given as .class paths, one packaged and one not; each must load and
        // report the name compiled into it.
        MainSimulation sim = new MainSimulation(GalaxyType.DEFAULT, null, packaged.toString(), plain.toString(), true, false);
        AgentInfo[] agents = sim.getGalaxyState().getAgents();
        assertEquals("Outside Agent", agents[0].getAgentName());
        assertEquals("Outside Agent", agents[1].getAgentName());
    }
}
