/*
 * Shows one agent's name as a coloured titled border, along with its current system, the number of
 * systems it controls, and its energy as both text and a progress bar. As a simulation listener,
 * it takes in the newest galaxy snapshot and the matching agent object on each change. It then
 * refreshes the labels on the Swing event thread. A separate blinking "WINNER" overlay is painted
 * over the child components while showWinner's thread runs.
 */
package edu.iastate.cs228.game.gui;

import edu.iastate.cs228.game.simulation.AgentInfo;
import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.GalaxyCommanderListener;
import edu.iastate.cs228.game.simulation.Simulation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class AgentInfoDisplay extends JPanel implements GalaxyCommanderListener {
    private static final String CURRENT_SYSTEM_CAPTION = "Current System: ";
    private static final String ENERGY_CAPTION = "Energy: ";
    private static final String NUM_SYSTEMS_CAPTION = "# Systems: ";

    /**
     * Replaced on each galaxyChanged by the equal entry of the new agent array, so later reads
     * come from the latest snapshot.
     */
    private AgentInfo agent;
    private CompleteGalaxyState galaxy;

    private JLabel currentSystem;
    private JLabel numSystems;
    private JLabel energy;
    private JProgressBar energyBar;

    /**
     * Toggled by the showWinner thread and read by paintChildren; true draws the overlay on the
     * next repaint.
     */
    private boolean showWinnerString;

    private static final long serialVersionUID = 1;

    AgentInfoDisplay(Simulation simulation, AgentInfo agent) {
        // Set the agent
        galaxy = simulation.getGalaxyState();
        this.agent = agent;

        // Create a new box layout
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Set the border
        Font borderFont = new Font(null, Font.BOLD, 24);
        Border border = BorderFactory.createTitledBorder(null, agent.getAgentName(),
                TitledBorder.LEADING, TitledBorder.TOP, borderFont, agent.getColor());
        setBorder(border);

        Font font = new Font(null, Font.PLAIN, 18);

        // Create the labels
        currentSystem = new JLabel(CURRENT_SYSTEM_CAPTION);
        currentSystem.setFont(font);

        numSystems = new JLabel(NUM_SYSTEMS_CAPTION);
        numSystems.setFont(font);

        energy = new JLabel(ENERGY_CAPTION);
        energy.setFont(font);
        // Gives the energy caption a fixed preferred width of 120 pixels; the height is the
        // label's current height plus 22.
        energy.setPreferredSize(new Dimension(120, energy.getHeight() + 22));

        // Range is 0 to 100 until setEnergyBarMax changes the maximum; values past either end are
        // held at that end by the bar's model.
        energyBar = new JProgressBar(0, 100);
        energyBar.setValue(0);

        // Create the panels
        JPanel labelPanel = new JPanel(new GridLayout(1, 2));
        labelPanel.add(currentSystem);
        labelPanel.add(numSystems);
        JPanel energyBarPanel = new JPanel();
        energyBarPanel.setLayout(new BoxLayout(energyBarPanel, BoxLayout.LINE_AXIS));
        energyBarPanel.add(energy, BorderLayout.LINE_START);
        energyBarPanel.add(energyBar, BorderLayout.CENTER);

        add(labelPanel);
        add(energyBarPanel);
    }

    AgentInfo getAgent() {
        return this.agent;
    }

    /**
     * Reads the agent and galaxy fields set by galaxyChanged and writes Swing labels, so it is
     * posted to the event thread rather than called directly.
     */
    private void updateDisplay() {
        currentSystem.setText(CURRENT_SYSTEM_CAPTION + agent.getCurrentSystem().getName());
        numSystems.setText(NUM_SYSTEMS_CAPTION + galaxy.getNumSystemsControlled(agent.getColor()));
        energy.setText(ENERGY_CAPTION + agent.getEnergy());
        energyBar.setValue(agent.getEnergy());
    }

    @Override
    protected void paintChildren(Graphics g) {
        // Children are painted first so that the overlay text lands on top of the labels and the
        // bar.
        super.paintChildren(g);

        if (showWinnerString) {
            Font font = new Font(null, Font.BOLD, 72);

            AttributedString winnerString = new AttributedString("WINNER", font.getAttributes());
            AttributedCharacterIterator acci = winnerString.getIterator();

            // Drawn at x 100 with its baseline at y 80 in this panel's coordinates, using the
            // 72-point bold font attributes.
            g.drawString(acci, 100, 80);
        }
    }

    /**
     * Blinks the overlay five times: each pass shows it for 300 ms and hides it for 300 ms, so the
     * effect lasts about three seconds and ends hidden. Runs on its own thread so the caller is
     * not blocked; an interrupt only cuts one pause short.
     */
    void showWinner() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    showWinnerString = true;
                    repaint();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                    showWinnerString = false;
                    repaint();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }

            }
        }.start();
    }

    /**
     * Rescales the bar so that energy values up to max fill it proportionally.
     */
    void setEnergyBarMax(int max) {
        energyBar.setMaximum(max);
    }

    /**
     * Restores the bare captions and an empty bar.
     */
    void resetDisplay() {
        currentSystem.setText(CURRENT_SYSTEM_CAPTION);
        numSystems.setText(NUM_SYSTEMS_CAPTION);
        energy.setText(ENERGY_CAPTION);
        energyBar.setValue(0);
    }

    @Override
    public void galaxyChanged(CompleteGalaxyState galaxy, AgentInfo[] agents) {
        this.galaxy = galaxy;
        // Matches by equals rather than identity because the array carries new agent objects each
        // change; if none match, the previous agent object is kept.
        for (AgentInfo agent : agents) {
            if (agent.equals(this.agent))
                this.agent = agent;
        }
        assert null != this.agent;

        // The label update is deferred to the event thread, since this callback may arrive on a
        // non-Swing thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateDisplay();
            }
        });
    }

    /**
     * Ignored here; the winner overlay is triggered separately through showWinner.
     */
    @Override
    public void gameEnded(CompleteGalaxyState galaxy) {}
}
