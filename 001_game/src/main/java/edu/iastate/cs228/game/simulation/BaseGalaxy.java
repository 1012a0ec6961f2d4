package edu.iastate.cs228.game.simulation;

import edu.iastate.cs228.game.GalaxyState;
import edu.iastate.cs228.game.SystemState;
import edu.iastate.cs228.game.simulation.agent.InternalAgent;

import java.awt.Color;
import java.util.Arrays;

/**
 * Represents an entire galaxy.
 */
class BaseGalaxy
{

	protected InternalSystem[] systems;

	protected AgentInfo[] agents;

	public BaseGalaxy(){
		// Empty: derived classes can do what they want
	}

	/**
	 * Fixed seven-system galaxy. The systems refer to one another, so the neighbor arrays are
	 * created empty first and filled once all systems exist.
	 */
	public BaseGalaxy(AgentInfo[] agents){
		systems = new InternalSystem[7];
		this.agents = agents;

		// Set up the neighbor arrays first; they are filled once all systems exist

		// A
		InternalSystem[] sNeighbors0 = new InternalSystem[2]/* {n[2],n[4]} */;
		// In each system, the last int array has the same length as that system's neighbor array.
		systems[0] = new InternalSystem("A", sNeighbors0, 1, 3, 1, 5, new int[]{1, 2});

		// B
		InternalSystem[] sNeighbors1 = new InternalSystem[3]/* {n[2],n[3],n[6]} */;
		systems[1] = new InternalSystem("B", sNeighbors1, 2, 5, 0, 5, new int[]{1, 2, 4});

		// C
		InternalSystem[] sNeighbors2 = new InternalSystem[3]/* {n[5],n[1],n[6]} */;
		systems[2] = new InternalSystem("C", sNeighbors2, 3, 10, 1, 5, new int[]{1, 2, 3});

		// D
		InternalSystem[] sNeighbors3 = new InternalSystem[2]/* {n[4],n[5]} */;
		systems[3] = new InternalSystem("D", sNeighbors3, 1, 2, 1, 5, new int[]{1, 2});

		// E
		InternalSystem[] sNeighbors4 = new InternalSystem[4]/* {n[6],n[0],n[2],n[5]} */;
		systems[4] = new InternalSystem("E", sNeighbors4, 1, 7, 1, 5, new int[]{1, 2, 3, 4});

		// F
		InternalSystem[] sNeighbors5 = new InternalSystem[2]/* {n[1],n[0]} */;
		systems[5] = new InternalSystem("F", sNeighbors5, 7, 10, 1, 5, new int[]{1, 2});

		// G
		InternalSystem[] sNeighbors6 = new InternalSystem[1]/* {n[3]} */;
		systems[6] = new InternalSystem("G", sNeighbors6, 10, 20, 1, 5, new int[]{1});

		// Now that the arrays have been created, put the InternalSystems into them.
		sNeighbors0[0] = systems[2];
		sNeighbors0[1] = systems[4];
		sNeighbors1[0] = systems[2];
		sNeighbors1[1] = systems[3];
		sNeighbors1[2] = systems[6];
		sNeighbors2[0] = systems[5];
		sNeighbors2[1] = systems[1];
		sNeighbors2[2] = systems[6];
		sNeighbors3[0] = systems[4];
		sNeighbors3[1] = systems[5];
		sNeighbors4[0] = systems[6];
		sNeighbors4[1] = systems[0];
		sNeighbors4[2] = systems[2];
		sNeighbors4[3] = systems[5];
		sNeighbors5[0] = systems[1];
		sNeighbors5[1] = systems[0];
		sNeighbors6[0] = systems[3];
	}

	/**
	 * Get all of the (internal) agents' Colors.
	 * @return a Color array containing all agent colors
	 */
	public Color[] getColors(){
		// Requires agents to be set. The no-argument constructor leaves it null.
		Color[] colors = new Color[agents.length];
		for (int iA = 0; iA < colors.length; iA++){
			colors[iA] = agents[iA].getColor();
		}
		return colors;
	}

	/**
	 * Gets the internal representation of the galaxy <i>systems</i>.
	 * @return the internal representation of the galaxy's <i>systems</i>
	 */
	public InternalSystem[] getSystems(){
		// Returns the live array, so changes made through it affect this galaxy.
		return systems;
	}

	/**
	 * Returns an array of the Systems in the galaxy.
	 * They start in no particular order but are assigned IDs ranging
	 * from 0 to n-1 (if there are n systems in the galaxy)
	 * @return a list of this galaxy's Systems
	 */
	public SystemState[] getSystemStates(){
		SystemState[] systemStates = new SystemState[systems.length];
		for (int iS = 0; iS < systemStates.length; iS++){
			systemStates[iS] = systems[iS].getSystemState();
		}
		return systemStates;
	}

	/**
	 * Returns the number of systems in this galaxy.
	 * @return the number of systems in the galaxy
	 */
	public int numSystems(){
		return systems.length;
	}

	/**
	 * Returns the System with the given ID.  The ID of the first system is 0 and the
	 * ID of the nth system is (n-1).
	 * @return the system with the given ID
	 * @param systemID the integer from 0 to n-1 (where n is the number of Systems in the galaxy)
	 */
	public InternalSystem getSystem(int systemID){
		// An ID outside 0..n-1 throws ArrayIndexOutOfBoundsException.
		return systems[systemID];
	}

	public SystemState getSystemState(int systemID){
		return systems[systemID].getSystemState();
	}

	public InternalSystem getSystem(String name){
		for (int iS = 0; iS < systems.length; iS++){
			if (name.equals(systems[iS].getName())){
				return systems[iS];
			}
		}

		// Throws an Error rather than returning null, so callers never check for a missing system.
		throw new Error("Could not find system " + name + " in the internal representation of the galaxy ("
				+ Arrays.toString(systems) + ").  Make sure you're not trying to operate on a non-existant system!");
	}

	public CompleteGalaxyState getCurrentState(){
		// agents.clone() copies only the array. The AgentInfo objects and the systems are shared.
		return (CompleteGalaxyState)setNeighborhoods(new CompleteGalaxyState(systems, agents.clone()));
	}

	public GalaxyState getCurrentState(InternalAgent iAgent){
		AgentInfo aAgent = null;
		// Assumes exactly two agents. Whichever one is not iAgent is treated as the enemy.
		if (iAgent.equals(agents[0])){
			aAgent = agents[1];
		}else{
			aAgent = agents[0];
		}
		return setNeighborhoods(new BaseGalaxyState(iAgent, aAgent, this));
	}

	/**
	 * Uses the given state's systems to fill in all of the other systems' neighbors,
	 * if possible.
	 * @param state the galaxy state to fill in
	 * @return a reference to the given state, for chaining
	 */
	private GalaxyState setNeighborhoods(BaseGalaxyState state){
		// Set up neighbors, if possible
		// This can't be calculated correctly at the time of construction: we need all the systems first!

		SystemState[] sysStates = state.getSystems();
		// Pull the names to filter into another array
		String[] names = new String[sysStates.length];
		for (int i = 0; i < sysStates.length; i++){
			names[i] = sysStates[i].getName();
		}

		// Neighbors outside the state's visible systems stay null. Each neighbor array therefore
		// keeps the internal length but may contain null slots.
		for (int iS = 0; iS < sysStates.length; iS++){
			// These are the neighbors that need filled in ...
			InternalSystem[] neighbors = getSystem(names[iS]).getNeighbors();

			// Given the above: make an appropriately sized array to represent the discovered neighbors
			SystemState[] nBuff = new SystemState[neighbors.length];
			for (int iN = 0; iN < neighbors.length; iN++){
				for (int iD = 0; iD < sysStates.length; iD++){
					// There is no break, so the last match wins. System names are assumed unique.
					if (neighbors[iN].getName().equals(sysStates[iD].getName())){
						nBuff[iN] = sysStates[iD];
					}
				}
			}

			// At this point, nBuff now contains the same things "neighbors" contains
			// if they could be matched
			((BaseSystemState)sysStates[iS]).setNeighbors(nBuff);
		}
		return state;
	}

	public AgentInfo[] getAgents(){
		return agents;
	}

	public int getNumSystemsControlled(Color agentColor){
		int ret = 0;
		InternalSystem[] sys = getSystems();
		for (InternalSystem system : sys){
			// Every system must have a non-null owner.
			if (system.getOwner().equals(agentColor)){
				ret += 1;
			}
		}
		return ret;
	}

	/**
	 * Calls increasePopulation() on all systems in this galaxy.
	 * @see InternalSystem#increasePopulation()
	 */
	public void increasePopulations(){
		InternalSystem[] s = getSystems();
		for (InternalSystem system : s){
			system.increasePopulation();
		}
	}

	/**
	 * Calls increaseEnergyStore() on all systems in this galaxy.
	 * @see InternalSystem#increaseEnergyStore()
	 */
	public void increaseEnergyStores(){
		InternalSystem[] s = getSystems();
		for (InternalSystem system : s){
			system.increaseEnergyStore();
		}
	}

	/**
	 * Calls wormholeFlux() on all systems in this galaxy.
	 * @see InternalSystem#wormholeFlux()
	 */
	public void wormholeFlux(){
		InternalSystem[] s = getSystems();
		for (InternalSystem system : s){
			system.wormholeFlux();
		}
	}

	/**
	 * Lists every system with its owner, populations, energy, capture cost,
	 * neighbors and travel costs.
	 */
	@Override
	public synchronized String toString(){
		String ret = "Systems:\n";
		for (InternalSystem s : systems){
			// Capitalizes the owner's text. An empty owner string would make substring(0, 1)
			// throw.
			ret += " "
					+ s.getName()
					+ ": "
					+ s.getOwner().toString().substring(0, 1).toUpperCase()
					+ s.getOwner().toString().substring(1, s.getOwner().toString().length())

					+ "," + s.getCurrentPopulation() + "," + s.getMaximumPopulation() + ","
					+ s.getEnergyStored() + ","
					+ s.getCostToCapture() + ","
					+ Arrays.toString(s.getNeighbors())
					+ "," + Arrays.toString(s.getTravelCost())
					+ "\n";
		}
		return ret;
	}

}
