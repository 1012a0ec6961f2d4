/*
 * Drives a DrivableAgent's own window through its Swing components and checks that pressing Submit
 * turns the chosen menu items and typed text into the three actions that the next tournament turn
 * returns. The components are found by type and in order, so the test relies on the window listing
 * one combo box per turn and two text fields per turn.
 */
package edu.iastate.cs228.game.gui;

import static edu.iastate.cs228.game.gui.Swing.all;
import static edu.iastate.cs228.game.gui.Swing.click;
import static edu.iastate.cs228.game.gui.Swing.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.simulation.agent.DrivableAgent;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DrivableAgentTest {
    @AfterEach
    void close() throws Exception {
        Swing.closeAll();
    }

    @Test
    void submitHandsTheChosenActionsToTheNextTurn() throws Exception {
        DrivableAgent agent = new DrivableAgent();
        Window window = Swing.window(agent.getAgentName());
        @SuppressWarnings("rawtypes")
        List<JComboBox> turns = edt(() -> all(window, JComboBox.class));
        List<JTextField> fields = edt(() -> all(window, JTextField.class));
        edt(() -> {
            turns.get(0).setSelectedItem("Move");
            turns.get(1).setSelectedItem("Fortify");
            turns.get(2).setSelectedItem("Shoot");
            return null;
        });
        // energy and system fields of each turn
        assertEquals(List.of(false, true, true, false, true, true),
                edt(() -> fields.stream().map(JTextField::isEnabled).toList()));
        edt(() -> {
            // The spaces around C are expected to be trimmed, giving "Move to C".
            fields.get(1).setText(" C ");
            // "three" is not a number, and the expected result shows this Fortify coming back as
            // No Action.
            fields.get(2).setText("three");
            fields.get(4).setText("4");
            // The text is split at the comma and trimmed, giving the path [B, C].
            fields.get(5).setText("B, C");
            return null;
        });
        click(window, "Submit");
        // The expected string comes from the submitted form, not from the null state or the zero
        // energy passed here.
        Agent.AgentAction[] actions = agent.getCommandTurnTournament(null, 0);
        assertEquals("[Move to C, No Action, Shoot [B, C] with 4]", Arrays.toString(actions));
    }
}
