package edu.iastate.cs228.game.simulation;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.GalaxyState;
import edu.iastate.cs228.game.SystemState;

import java.awt.Color;

/**
 * Agent stuff that can optional be revealed to the other agent
 * or the user.
 */
public interface AgentInfo extends Agent, Cloneable
{

	/**
	 * Represents the agent's current energy level.
	 * @return The number of units of energy the agent has left.
	 */
	public abstract int getEnergy();
	
	/** Agent color accessor */
	public abstract Color getColor();
	
	/**
	 * This returns a SystemState object that gives information about the system
	 * the Agent is currently located in. For instance, {@link edu.iastate.cs228.game.SystemState#getGeneratorCount() SystemState.getGeneratorCount()}
	 * will provide an int that is the number of generators currently in this system.
	 * @return A SystemState object that describes the agent's current location
	 */
	public abstract SystemState getCurrentSystem();
	
	/**
	 * Returns the name of this agent.
	 * @return the name of this agent's training program
	 */
	public abstract String getAgentName();

	/**
	 * Returns a Agent.AgentAction representing this agent's last action.
	 * @return the most recent action performed
	 */
	public abstract AgentAction getLastAction();
	
	/**
	 * This is a value in the class that represents the range of the scanners 
	 * on an agent.
	 * @return the number telling you how many jumps you can trace out to see other systems
	 */
	public abstract int getScanRadius();

	/**
	 * @return a clone of this AgentInfo object.
	 */
	public abstract AgentInfo clone();

	/**
	 * Asks the agent for a grading command turn with its current energy.
	 * @param galaxyState the systems the agent can see
	 * @return the agent's three actions
	 */
	public abstract AgentAction[] getCommandTurnGrading(GalaxyState galaxyState);

	/**
	 * Asks the agent for a tournament command turn with its current energy.
	 * @param galaxyState the systems the agent can see
	 * @return the agent's three actions
	 */
	public abstract AgentAction[] getCommandTurnTournament(GalaxyState galaxyState);

	/** Sets the system the agent is located in. */
	public abstract void setCurrentSystem(SystemState currentSystem);

	/** Sets the agent's energy level. */
	public abstract void setEnergy(int energy);

	/**
	 * Records the agent's last action.
	 * @return the recorded action
	 */
	public abstract AgentAction setLastAction(AgentAction action);

	/** Sets the range of the agent's scanners. */
	public abstract void setScanRadius(int r);

}
