/*
 * Keeps one row of move controls in DrivableAgentGUI consistent with its chosen action type. Each
 * listener is bound to a row number and, when that row's combo box fires, it enables or disables
 * the row's energy and destination fields according to the selected index.
 */
package edu.iastate.cs228.game.simulation.agent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class MoveTypeListener implements ActionListener {
	private final DrivableAgentGUI agentGUI;
	private final int moveNum;
	
	public MoveTypeListener(DrivableAgentGUI parent, int moveNum) {
		this.agentGUI = parent;
		this.moveNum = moveNum;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JComboBox turn;
		JTextField turnEnergy;
		JTextField turnTo;
		// Rows 1 to 3 pick their own widgets; any other moveNum falls back to row 1.
		switch (moveNum) {
		case 1: turn = agentGUI.turn1; turnEnergy = agentGUI.turn1Energy; turnTo = agentGUI.turn1To; break;
		case 2: turn = agentGUI.turn2; turnEnergy = agentGUI.turn2Energy; turnTo = agentGUI.turn2To; break;
		case 3: turn = agentGUI.turn3; turnEnergy = agentGUI.turn3Energy; turnTo = agentGUI.turn3To; break;
		default: turn = agentGUI.turn1; turnEnergy = agentGUI.turn1Energy; turnTo = agentGUI.turn1To; break;
		}
		
		// Index 1 enables only the destination field, 3 to 5 only the energy field, 7 both, and 0,
		// 2 and 6 neither; indices outside 0 to 7 leave the fields as they were.
		switch (turn.getSelectedIndex()) {
		case 0: turnEnergy.setEnabled(false); turnTo.setEnabled(false); break;
		case 1: turnEnergy.setEnabled(false); turnTo.setEnabled(true); break;
		case 2: turnEnergy.setEnabled(false); turnTo.setEnabled(false); break;
		case 3: turnEnergy.setEnabled(true); turnTo.setEnabled(false); break;
		case 4: turnEnergy.setEnabled(true); turnTo.setEnabled(false); break;
		case 5: turnEnergy.setEnabled(true); turnTo.setEnabled(false); break;
		case 6: turnEnergy.setEnabled(false); turnTo.setEnabled(false); break;
		case 7: turnEnergy.setEnabled(true); turnTo.setEnabled(true); break;
		}
	}

}
