/*
 * Builds a DEFAULT simulation with two scripted agents that do nothing on every turn and tests the
 * summary panel on its starting state. A tie must be shown as a win for agent 1, both in agent 1's
 * flashing display and in the galaxy's game-over flag. The energy bars' maximum must grow again
 * after a run of zero-energy updates.
 */
package edu.iastate.cs228.game.gui;

import static edu.iastate.cs228.game.simulation.TestAgents.turn;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.iastate.cs228.game.Agent.NoAction;
import edu.iastate.cs228.game.simulation.AgentInfo;
import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.MainSimulation;
import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;
import edu.iastate.cs228.game.simulation.TestAgents.Scripted;

import java.lang.reflect.Field;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

class SummaryDisplayTest {
    /**
     * Both scripts answer every turn with three NoActions; the tests use only the starting state
     * and never run a step.
     */
    MainSimulation sim = new MainSimulation(GalaxyType.DEFAULT, null,
            new Scripted((g, e) -> turn(new NoAction(), new NoAction(), new NoAction())),
            new Scripted((g, e) -> turn(new NoAction(), new NoAction(), new NoAction())), true, false);
    CompleteGalaxyState state = sim.getGalaxyState();

    @Test
    void aTieNamesAgentOneTheWinnerEverywhere() throws Exception {
        GalaxyDisplay galaxy = Swing.edt(() -> new GalaxyDisplay(sim, new InfoDisplay(sim)));
        SummaryDisplay summary = Swing.edt(() -> new SummaryDisplay(sim, galaxy));
        summary.galaxyChanged(state, state.getAgents());
        summary.displayWinner();
        Field flashing = AgentInfoDisplay.class.getDeclaredField("showWinnerString");
        flashing.setAccessible(true);
        // The summary's first child is agent 1's display; reflection reads its private flashing
        // flag here and the galaxy's private agent1IsWinner below.
        AgentInfoDisplay first = (AgentInfoDisplay) summary.getComponent(0);
        Swing.waitFor("agent 1 flashing", 2000, () -> flashing.getBoolean(first));
        Field winner = GalaxyDisplay.class.getDeclaredField("agent1IsWinner");
        winner.setAccessible(true);
        assertTrue(winner.getBoolean(galaxy), "the game-over screen names agent 1 too");
    }

    @Test
    void energyBarsScaleUpAgainAfterEmptyUpdates() throws Exception {
        SummaryDisplay summary = Swing.edt(() -> new SummaryDisplay(sim, null));
        AgentInfo[] agents = state.getAgents();
        // Sends fifteen updates with both agents at energy 0, then fifteen at energy 50.
        for (int energy : new int[] {0, 50}) {
            agents[0].setEnergy(energy);
            agents[1].setEnergy(energy);
            for (int i = 0; i < 15; i++)
                summary.galaxyChanged(state, agents);
        }
        int max = Swing.edt(() -> Swing.find(summary, JProgressBar.class).getMaximum());
        // The bars' maximum must end above 50, so it must have risen again after the zero-energy
        // updates.
        assertTrue(max > 50, "the energy bars' scale: " + max);
    }
}
