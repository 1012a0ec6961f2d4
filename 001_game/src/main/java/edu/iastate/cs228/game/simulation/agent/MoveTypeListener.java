package edu.iastate.cs228.game.simulation.agent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Enables or disables the energy and destination fields of one move row according to the move type
 * chosen in that row's combo box.
 */
public class MoveTypeListener implements ActionListener {
	private final DrivableAgentGUI agentGUI;
	private final int moveNum;
	
	public MoveTypeListener(DrivableAgentGUI parent, int moveNum) {
		this.agentGUI = parent;
		this.moveNum = moveNum;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JComboBox turn1;
		JTextField turn1Energy;
		JTextField turn1To;
		// Move numbers 1 to 3 select a row; any other value falls back to row 1.
		switch (moveNum) {
		case 1: turn1 = agentGUI.turn1; turn1Energy = agentGUI.turn1Energy; turn1To = agentGUI.turn1To; break;
		case 2: turn1 = agentGUI.turn2; turn1Energy = agentGUI.turn2Energy; turn1To = agentGUI.turn2To; break;
		case 3: turn1 = agentGUI.turn3; turn1Energy = agentGUI.turn3Energy; turn1To = agentGUI.turn3To; break;
		default: turn1 = agentGUI.turn1; turn1Energy = agentGUI.turn1Energy; turn1To = agentGUI.turn1To; break;
		}
		
		// Index 1 enables only the destination, indices 3 to 5 only the energy, and index 7 both.
		// Indices 0, 2 and 6 enable neither, and other indices leave the fields unchanged.
		switch (turn1.getSelectedIndex()) {
		case 0: turn1Energy.setEnabled(false); turn1To.setEnabled(false); break;
		case 1: turn1Energy.setEnabled(false); turn1To.setEnabled(true); break;
		case 2: turn1Energy.setEnabled(false); turn1To.setEnabled(false); break;
		case 3: turn1Energy.setEnabled(true); turn1To.setEnabled(false); break;
		case 4: turn1Energy.setEnabled(true); turn1To.setEnabled(false); break;
		case 5: turn1Energy.setEnabled(true); turn1To.setEnabled(false); break;
		case 6: turn1Energy.setEnabled(false); turn1To.setEnabled(false); break;
		case 7: turn1Energy.setEnabled(true); turn1To.setEnabled(true); break;
		}
	}

}
