package edu.iastate.cs228.game.simulation;

import edu.iastate.cs228.game.SystemState;

import java.awt.Color;
import java.io.PrintStream;

/**
 * <p>A version of the GalaxyState class that is similar to the other versions
 * in most respects, but has some additional features for saving the state and
 * inspecting the agents.</p>
 * 
 */
public class CompleteGalaxyState extends BaseGalaxyState {
	
	protected AgentInfo[] agents;
	
	public CompleteGalaxyState(InternalSystem[] systems, AgentInfo[] agents)
	{
		// Each entry is a fresh snapshot from getSystemState, so later changes to the live systems
		// do not show up here.
		this.systems = new BaseSystemState[systems.length];
		for (int i = 0; i < this.systems.length; i++)
		{
			this.systems[i] = systems[i].getSystemState();
		}
		super.currentSystem = null;
		super.agentStuff = null;
		super.oppSystem = null;
		this.agents = new AgentInfo[agents.length];
		for (int i = 0; i < this.agents.length; i++)
		{
			// Holds cloned agents rather than the caller's objects.
			this.agents[i] = agents[i].clone();
		}
	}

	/**
	 * Saves the galaxy to an output stream as a galaxy description.  Will be 
	 * readable by the InputGalaxy class.  It throws away all colors and other
	 * dynamic properties.
	 * 
	 * Returns true if the output stream has had an error.
	 * @param ps the output stream to write to
	 * @return true if the output stream has had an error
	 */
	public boolean saveAsInitialGalaxy(PrintStream ps)
	{
		ps
				.println("This galaxy saved from a game state.");
		// Passing false leaves out the owner color, giving the plain layout InputGalaxy reads,
		// such as "A:3,5,0,4,[B,C],[2,7]".
		return saveAsColoredGalaxy(ps, false);
	}

	public boolean saveState(PrintStream ps) {
		ps.println("-----------------------------");
		ps.println("Actions:");
		for (int i = 0; i < agents.length; i++)
		{
			ps.println(" " + TextDriver.getColorAsString(agents[i].getColor()) + ": "
					+ agents[i].getLastAction());
		}
		// The result is ignored because the PrintStream error flag stays set, and the final
		// checkError still reports it.
		saveAsColoredGalaxy(ps, true);
		ps.println("Agents:");
		for (int i = 0; i < agents.length; i++) {
			ps.println(" " + TextDriver.getColorAsString(agents[i].getColor()) + ": "
					+ agents[i].getAgentName() + ","
					+ agents[i].getCurrentSystem() + "," + agents[i].getEnergy());
		}
		ps.println();
		return ps.checkError();
	}

	private boolean saveAsColoredGalaxy(PrintStream ps, boolean save)
	{
		SystemState[] systems = this.systems;
		for (int i = 0; i < systems.length; i++) {
			ps.print(systems[i].getName() + ":");
			if (save) {
				// In saved states the owner goes right after the colon, giving
				// "A:owner,3,5,0,4,[B,C],[2,7]".
				ps.print(TextDriver.getColorAsString(systems[i].getOwner()) + ",");
			}
			ps.print(systems[i].getGeneratorCount() + ","
					+ systems[i].getMaximumGeneratorCount() + ","
					+ systems[i].getEnergyStored() + ","
					+ systems[i].getCostToCapture() + ",[");
			SystemState[] neighbors = systems[i].getNeighbors();
			for (int j = 0; j < neighbors.length; j++) {
				ps.print(neighbors[j].getName());
				if (j < neighbors.length - 1) {
					ps.print(",");
				}
			}
			ps.print("],[");
			int[] travelCosts = systems[i].getTravelCost();
			for (int j = 0; j < travelCosts.length; j++) {
				ps.print(travelCosts[j]);
				// Comma placement follows the neighbor count, so the cost list is well formed only
				// with one cost per neighbor.
				if (j < neighbors.length - 1) {
					ps.print(",");
				}
			}
			ps.println("]");
		}
		return ps.checkError();
	}
	
	/**
	 * Returns an array of the agents.
	 * @return an array of the agents.
	 */
	public AgentInfo[] getAgents()
	{
		return agents;
	}
	
	public int getNumSystemsControlled(Color c) {
		int numOwned = 0;
		for(SystemState ss : getSystems()) {
			// Unowned systems with a null owner are skipped, not counted.
			if(ss.getOwner() != null && ss.getOwner().equals(c))
				numOwned = numOwned + 1;
		}
		
		return numOwned;
	}
}
