/*
 * Top bar holding one panel per agent and keeping their energy bars on a shared scale. Each
 * galaxyChanged rescales the bar maximum from the larger of the two energies, then forwards the
 * state to both agent panels. It also stores the state, which displayWinner later uses to count
 * the systems each agent controls.
 */
package edu.iastate.cs228.game.gui;

import edu.iastate.cs228.game.simulation.AgentInfo;
import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.GalaxyCommanderListener;
import edu.iastate.cs228.game.simulation.Simulation;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SummaryDisplay extends JPanel implements GalaxyCommanderListener {
    /**
     * Shared by both agent bars; it starts at 100 and galaxyChanged rescales it.
     */
    private int energyBarMax = 100;
    private AgentInfoDisplay agent1Display;
    private AgentInfoDisplay agent2Display;
    private GalaxyDisplay mainDisplay;
    private CompleteGalaxyState galaxy;

    public static final long serialVersionUID = 1L;

    public SummaryDisplay(Simulation sim, GalaxyDisplay mainDisplay) {
        super();
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        setLayout(new GridLayout(1, 2));

        AgentInfo[] agents = sim.getGalaxyState().getAgents();
        // Only the first two agents are shown, so the state must hold at least two.
        agent1Display = new AgentInfoDisplay(sim, agents[0]);
        agent2Display = new AgentInfoDisplay(sim, agents[1]);
        add(agent1Display);
        add(agent2Display);
        this.mainDisplay = mainDisplay;
    }

    /**
     * Needs an earlier galaxyChanged to set galaxy. A tie goes to agent 1: with 5 systems each,
     * agent 1 is shown as the winner and mainDisplay receives true.
     */
    void displayWinner() {
        int a1score = galaxy.getNumSystemsControlled(agent1Display.getAgent().getColor());
        int a2score = galaxy.getNumSystemsControlled(agent2Display.getAgent().getColor());
        if (a1score >= a2score) {
            agent1Display.showWinner();
        } else if (a2score > a1score) {
            agent2Display.showWinner();
        }
        mainDisplay.showWinner(a1score >= a2score);
    }

    void resetGalaxyVisibility(boolean visible) {
        mainDisplay.resetGalaxyVisibility(visible);
    }

    @Override
    public void galaxyChanged(CompleteGalaxyState gs, AgentInfo[] a) {
        galaxy = gs;
        // The scale grows 30% above 90% full and shrinks 30% below 10%, one step per update. With
        // max 100, energy 95 gives 130 and energy 5 gives 70. Rounding up keeps the scale at 3 or
        // more, from where it can grow again.
        int energy = Math.max(a[0].getEnergy(), a[1].getEnergy());
        boolean changeSize = false;
        if (energy > 0.9 * energyBarMax) {
            energyBarMax = (int) Math.ceil(energyBarMax * 1.3);
            changeSize = true;
        } else if (energy < 0.1 * energyBarMax) {
            energyBarMax = (int) Math.ceil(energyBarMax * 0.7);
            changeSize = true;
        }
        // Both bars always get the same maximum, so their lengths can be compared directly.
        if (changeSize) {
            agent1Display.setEnergyBarMax(energyBarMax);
            agent2Display.setEnergyBarMax(energyBarMax);
        }

        agent1Display.galaxyChanged(gs, a);
        agent2Display.galaxyChanged(gs, a);
    }

    @Override
    public void gameEnded(CompleteGalaxyState gs) {
        // Nothing. Don't do anything when the game ends.
    }
}
