/*
 * Lets a person play an agent by hand. The constructor creates a queue shared with a
 * DrivableAgentGUI and starts that GUI. Each turn request blocks on the queue until the GUI
 * submits nine strings, which are turned into three AgentActions. Grading and tournament turns
 * both go through the same path.
 */
package edu.iastate.cs228.game.simulation.agent;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.GalaxyState;

import java.awt.Color;
import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This is a simpleAgent that allows the user to drive the decisions.
 * 
 * The agent asks for both the phase to go into and for the parameters to 
 * go with that phase.
 */
public final class DrivableAgent implements Agent {
	
	private DrivableAgentGUI gui;
	private BlockingQueue<String[]> actions;
	private String name;
	/**
	 * Shared counter; each construction takes the next number, so the first agent is named
	 * "Drivable Agent - 1" and gets ID suffix 1.
	 */
	private static int numID = 1;
	private String stuID;

	@Override
	public String getFirstName() {
		return "Staff";
	}

	@Override
	public String getLastName() {
		return "Staff";
	}

	@Override
	public String getStuID() {
		return stuID;
	}

	@Override
	public String getUsername() {
		return "Staff";
	}

	@Override
	public void setColor(Color newColor) {
	}

	@Override
	public void setOpponentColor(Color newColor) {
	}	

	@Override
	public String getAgentName() {
		return name;
	}	

	@Override
	public File getAgentImage() {
		return null;
	}

	@Override
	public boolean inTournament() {
		return false;
	}

	public DrivableAgent() {
		name = "Drivable Agent - " + numID++;
		// numID was already incremented on the line above, so subtracting 1 gives the same number
		// used in the name.
		stuID = "34098123" + (numID-1);
		
		actions = new LinkedBlockingQueue<String[]>();
		gui = new DrivableAgentGUI(actions, getAgentName());
		// The GUI's run only schedules window creation on the Swing event thread, so this thread
		// ends quickly.
		new Thread(gui).start();
	}

	@Override
	public String[] getShortestPath(GalaxyState game, String startNode, String endNode) {
		return null;
	}
	
	@Override
	public AgentAction[] getCommandTurnGrading(GalaxyState galaxy, int energy) {
		return getCommandTurnTournament(galaxy, energy);
	}

	@Override
	public Agent.AgentAction[] getCommandTurnTournament(GalaxyState galaxy,
				int energy) {
		
		// get the actions from the GUI
		Agent.AgentAction[] toReturn = new Agent.AgentAction[3];
		
		String[] allActions;
		try {
			// Blocks until the user presses Submit; submissions made earlier are taken one per
			// turn, in the order they were sent.
			allActions = actions.take();
		} catch(InterruptedException e) {
			// On interrupt the agent does nothing for all three turns instead of passing the
			// exception on.
			toReturn[0] = new Agent.NoAction();
			toReturn[1] = new Agent.NoAction();
			toReturn[2] = new Agent.NoAction();
			return toReturn;
		}
		// 3 fields (action, energy, system) for each of 3 turns
		for(int i=0; i<9; i+=3) {
			// Slot i is the action name, i+1 the energy text and i+2 the system text; for i = 3
			// the result goes to toReturn[1], built from fields 3, 4 and 5.
			if("No Action".equals(allActions[i]))
				toReturn[i/3] = new Agent.NoAction();
			if("Move".equals(allActions[i]))
			{
				try {
					// Move uses only the system field; any failure while building it becomes
					// NoAction.
					toReturn[i/3] = new Agent.Move(allActions[i+2].trim());
				}catch(Exception e) {
					toReturn[i/3] = new Agent.NoAction();
				}
			}
			if("Refuel".equals(allActions[i]))
				toReturn[i/3] = new Agent.Refuel();
			if("Fortify".equals(allActions[i]))
			{
				try {
					// Unparseable or blank energy text turns the action into NoAction, as it does
					// for SetScan and Capture below.
					toReturn[i/3] = new Agent.Fortify(Integer.parseInt(allActions[i+1]));
				}catch(NumberFormatException e) {
					toReturn[i/3] = new Agent.NoAction();
				}
			}			
			if("SetScan".equals(allActions[i]))
			{
				try {
					toReturn[i/3] = new Agent.SetScan(Integer.parseInt(allActions[i+1]));
				}catch(NumberFormatException e) {
					toReturn[i/3] = new Agent.NoAction();
				}
			}			
			if("Capture".equals(allActions[i]))
			{
				try {
					toReturn[i/3] = new Agent.Capture(Integer.parseInt(allActions[i+1]));
				}catch(NumberFormatException e) {
					toReturn[i/3] = new Agent.NoAction();
				}				
			}
			if("ContinueCapture".equals(allActions[i]))
				toReturn[i/3] = new Agent.ContinueCapture();
			if("Shoot".equals(allActions[i]))
			{
				try {
					// Several target systems are typed into one field separated by commas, so "S1,
					// S2" becomes {"S1","S2"} after trimming.
					String[] others = allActions[i+2].split(",");
					for(int j=0; j<others.length; j++)
						others[j] = others[j].trim();
					toReturn[i/3] = new Agent.Shoot(others, Integer.parseInt(allActions[i+1]));
				}catch (Exception e) {
					toReturn[i/3] = new Agent.NoAction();
				}
			}
		}
		
		return toReturn;
	}
}
