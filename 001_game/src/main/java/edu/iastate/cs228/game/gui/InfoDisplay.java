/*
 * Side panel showing details of one star system: owner, generators, stored energy, capture cost,
 * exits with their travel costs, and each agent's last action. It keeps the latest galaxy state
 * and a selected system. galaxyChanged replaces both, and setSystem changes the selection by name.
 * Each then schedules updateDisplay on the Swing event thread, which rewrites every label and text
 * area from those two fields.
 */
package edu.iastate.cs228.game.gui;

import edu.iastate.cs228.game.SystemState;
import edu.iastate.cs228.game.simulation.AgentInfo;
import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.GalaxyCommanderListener;
import edu.iastate.cs228.game.simulation.Simulation;
import edu.iastate.cs228.game.simulation.TextDriver;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class InfoDisplay extends JPanel implements GalaxyCommanderListener {
    public static final long serialVersionUID = 1L;
    private JPanel display;
    private JLabel systemName;
    private JLabel owner;
    private JLabel generators;
    private JLabel energyStored;
    private JLabel costToCapture;
    private JLabel exitsLabel;
    private JTextArea exits;
    private JLabel actionsLabel;
    private JTextArea actions;

    /**
     * galaxyChanged reassigns this to the system with the same name in the new state, so it
     * follows the newest state rather than the one it was first taken from.
     */
    private SystemState currentSystem;
    private CompleteGalaxyState galaxyState;

    public InfoDisplay(Simulation sim) {
        super();
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        setPreferredSize(new Dimension(200, 0));

        // Starts on the first system in the array, so the galaxy must hold at least one system.
        currentSystem = sim.getGalaxyState().getSystems()[0];
        galaxyState = sim.getGalaxyState();

        systemName = new JLabel("System: " + currentSystem);
        owner = new JLabel("Owned by: ");
        generators = new JLabel("Generators: ");
        energyStored = new JLabel("Energy Stored: ");
        costToCapture = new JLabel("Cost to capture: ");
        exitsLabel = new JLabel("Exits: ");
        exits = new JTextArea(8, 0);
        exits.setEditable(false);
        JScrollPane scrollPaneExits = new JScrollPane(exits);
        scrollPaneExits.setAlignmentX(LEFT_ALIGNMENT);
        actionsLabel = new JLabel("Actions: ");
        actions = new JTextArea(8, 0);
        actions.setEditable(false);
        JScrollPane scrollPaneActions = new JScrollPane(actions);
        scrollPaneActions.setAlignmentX(LEFT_ALIGNMENT);

        display = new JPanel();
        display.setLayout(new BoxLayout(display, BoxLayout.PAGE_AXIS));
        Font f = new Font(null, Font.PLAIN, 18);
        // The title is drawn in the owning agent's color and recolored on each update.
        display.setBorder(BorderFactory.createTitledBorder(null, "System Info", TitledBorder.LEADING,
                TitledBorder.TOP, f, currentSystem.getOwner()));
        display.add(systemName);
        display.add(owner);
        display.add(generators);
        display.add(energyStored);
        display.add(costToCapture);
        display.add(exitsLabel);
        display.add(scrollPaneExits);
        display.add(actionsLabel);
        display.add(scrollPaneActions);
        add(display);
    }

    private void updateDisplay() {
        systemName.setText("System: " + currentSystem);
        String ownerName = "Owner: NOBODY";
        // The owner is found by color, and the first agent with that color wins. If no agent
        // matches, the label keeps NOBODY.
        for (AgentInfo a : galaxyState.getAgents()) {
            if (a.getColor().equals(currentSystem.getOwner())) {
                ownerName = "Owner: " + a.getAgentName() + " (" + a.getStuID() + ")";
                break;
            }
        }
        owner.setText(ownerName);
        ((TitledBorder) display.getBorder()).setTitleColor(currentSystem.getOwner());
        generators.setText("Generators: " + currentSystem.getGeneratorCount() + " / "
                + currentSystem.getMaximumGeneratorCount());
        energyStored.setText("Energy Stored: " + currentSystem.getEnergyStored());
        costToCapture.setText("Cost to capture: " + currentSystem.getCostToCapture());

        updateExits();
        updateActions();
        display.repaint();
    }

    private void updateExits() {
        SystemState[] neighbors = currentSystem.getNeighbors();
        int[] costToTravel = currentSystem.getTravelCost();
        exits.setText("");
        for (int i = 0; i < neighbors.length; i++) {
            // Neighbors and travel costs are read as parallel arrays, so the cost at index i
            // belongs to neighbor i.
            exits.append(neighbors[i].getName() + "(" + costToTravel[i] + ")" + "\n");
        }
        // Putting the caret back at the start makes the scroll pane show the top of the rebuilt
        // list.
        exits.setCaretPosition(0);
    }

    private void updateActions() {
        actions.setText("");
        for (AgentInfo a : galaxyState.getAgents()) {
            actions.append(a.getAgentName() + "(" + TextDriver.getColorAsString(a.getColor()) + "):" + "\n  "
                    + a.getLastAction() + "\n\n");
        }
        actions.setCaretPosition(0);
    }

    public void galaxyChanged(final CompleteGalaxyState gs, AgentInfo[] a) {
        galaxyState = gs;
        // refresh current system reference
        for (SystemState s : gs.getSystems()) {
            // If no system in the new state has this name, the old reference is kept; with
            // duplicate names, the last match wins.
            if (s.getName().equals(currentSystem.getName())) {
                currentSystem = s;
            }
        }
        // The labels are only changed on the event thread, after the fields above have been set on
        // the calling thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateDisplay();
            }
        });
    }

    @Override
    public void gameEnded(CompleteGalaxyState gs) {
        // Nothing. Don't do anything when the game ends.
    }

    /**
     * Selects the first system with the given name. An unknown name leaves both the selection and
     * the display unchanged.
     */
    public void setSystem(String systemName) {
        for (SystemState s : galaxyState.getSystems()) {
            if (s.getName().equals(systemName)) {
                currentSystem = s;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateDisplay();
                    }
                });
                return;
            }
        }
    }
}
