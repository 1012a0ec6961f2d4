package edu.iastate.cs228.game.simulation;

import edu.iastate.cs228.game.GalaxyState;
import edu.iastate.cs228.game.SystemState;

import java.awt.Color;

/** Collection of information for the current agent's current state. */
class BaseGalaxyState
implements GalaxyState, Cloneable
{
	/* Instance Vars */
	protected SystemState[] systems;
	protected SystemState currentSystem;
	protected SystemState oppSystem;
	protected AgentInfo agentStuff;

	/* Constructors */
	/**
	 * NOTE: A galaxy <b>must</b> be passed to this method so that it can
	 * determine (for agent use) what systems are nearby.
	 * Only systems within the agent's scan radius are included.
	 * @param agent info for the agent that is currently going to make a move
	 * @param enemy the "enemy" agent's information
	 * @param galaxy the galaxy to calculate near information for
	 */
	public BaseGalaxyState(AgentInfo agent, AgentInfo enemy, BaseGalaxy galaxy){
		// Get the nearby systems; copy them to new SystemState objects
		InternalSystem[] rawSystems = getSystemsOutFromTo(agent.getCurrentSystem(), galaxy, agent.getScanRadius());
		// Prepare systems
		systems = new SystemState[rawSystems.length];
		for (int iS = 0; iS < systems.length; iS++){
			systems[iS] = rawSystems[iS].getSystemState(rawSystems);
			// currentSystem must be found, or the constructor throws. oppSystem stays null when
			// the enemy is out of range.
			if (agent.getCurrentSystem().equals(rawSystems[iS].getSystemState())){
				currentSystem = systems[iS];
				((BaseSystemState)systems[iS]).addAgentPresent(agent.getColor());
			}
			if (enemy.getCurrentSystem().equals(rawSystems[iS].getSystemState())){
				oppSystem = systems[iS];
				((BaseSystemState)systems[iS]).addAgentPresent(enemy.getColor());
			}
		}
		if (null == currentSystem){
			throw new Error("New Galaxy State cannot find an agent's current system!");
		}
		// Kept for the energy level and color lookups
		agentStuff = agent;
	}

	/**
	 * This constructor does nothing so that derived classes can have whatever init handling
	 * they want to with the GalaxyState class.
	 * Derived classes <b>must</b> set the instance vars to their appropriate values.
	 */
	protected BaseGalaxyState(){}

	private InternalSystem[] getSystemsOutFromTo(SystemState source, BaseGalaxy galaxy, int maxDist){
		// To get the neighboring nodes "maxDist" away, simply run a depth first search.
		InternalSystem[] systems = galaxy.getSystems();
		boolean[] reached = new boolean[systems.length];
		// The most depth left when each system was reached. A system reached again by a shorter path
		// is searched again from there.
		int[] depthLeft = new int[systems.length];

		// Find the starting node for the DFS
		int iS = 0;
		// If the source name is not found, iS equals the array length, and the next line throws.
		while (iS < systems.length && !(systems[iS].getName().equals(source.getName()))){
			iS++;
		}
		// Set the source system as having been visited
		reached[iS] = true;
		depthLeft[iS] = maxDist;

		// This will be (n)DFS from the first node to a depth of maxDist
		dfsFrom(MainSimulation.getInternalSystem(source, galaxy), systems, maxDist, reached, depthLeft);

		// Now, throw out any system that isn't reached
		InternalSystem[] nearbySystems = new InternalSystem[numTrue(reached)];
		int nS = 0;
		for (int iT = 0; iT < reached.length; iT++){
			if (reached[iT]){
				nearbySystems[nS] = systems[iT];
				nS++;
			}
		}
		return nearbySystems;
	}

	private void dfsFrom(InternalSystem source, InternalSystem[] allSystems, int depth, boolean[] reached, int[] depthLeft){
		// Each call uses up one level. With depth 1, the neighbors are marked and their own calls
		// return at once.
		depth -= 1; // Base case: depth == 0
		if (depth < 0){
			return;
		}
		InternalSystem[] neighbors = source.getNeighbors();
		for (int n = 0; n < neighbors.length; n++){
			int index = 0;
			// A neighbor missing from allSystems leaves index at the array length, and reached[index]
			// then throws.
			while (index < allSystems.length && !allSystems[index].getName().equals(neighbors[n].getName())){
				index++;
			}
			if (!reached[index] || depthLeft[index] < depth){
				reached[index] = true;
				depthLeft[index] = depth;
				dfsFrom(allSystems[index], allSystems, depth, reached, depthLeft);
			}
		}
	}

	/* Instance Methods */
	@Override
	public SystemState[] getSystems(){
		return systems;
	}

	@Override
	public SystemState getCurrentSystem(){
		return currentSystem;
	}

	@Override
	public int getCurrentEnergyLevel(){
		return agentStuff.getEnergy();
	}

	@Override
	public SystemState getOpponentSystem(){
		return oppSystem;
	}

	@Override
	public synchronized String toString(){
		String ret = "";
		for (SystemState s : systems){
			ret += s.getName() + ": " + TextDriver.getColorAsString(s.getOwner()) + "\n";
		}
		return ret;
	}

	/**
	 * Returns the number of elements of the given array that are marked true.
	 * @param arr the array to count the trues of
	 * @return the number of elements in the given array that are marked true
	 */
	private int numTrue(boolean[] arr){
		int num = 0;
		for (int w = 0; w < arr.length; w++){
			if (arr[w]){
				num++;
			}
		}
		return num;
	}

	@Override
	public SystemState getCurrentSystemFor(Color agentColor){
		// Any color other than this agent's returns the opponent's system, which may be null.
		if (agentColor.equals(agentStuff.getColor())){
			return getCurrentSystem();
		}else{
			return getOpponentSystem();
		}
	}

}
