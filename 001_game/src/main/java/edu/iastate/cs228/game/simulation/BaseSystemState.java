/*
 * Holds one star system's values as a snapshot implementing SystemState, built from the values and
 * travel costs passed to the constructor. Neighbors are attached afterwards through setNeighbors,
 * and agent colors accumulate through addAgentPresent. Two instances are equal when their names
 * match.
 */
package edu.iastate.cs228.game.simulation;

import edu.iastate.cs228.game.SystemState;

import java.awt.Color;

/**
 * 
 * <p>The base implementation of SystemState</p>
 * 
 * 
 *
 */
class BaseSystemState implements SystemState {

	private String name;
	private Color owner;
	private int currentPopulation;
	private int maxPopulation;
	private int energyStored;
	private int costToCapture;
	/**
	 * Stays null until setNeighbors is called, so getNeighbors returns null before then.
	 */
	private SystemState[] neighbors;
	private int[] cost;
	private Color[] agentsPresent;

	public BaseSystemState(String name, Color owner, int currentPopulation,
			int maxPopulation, int energyStored, int costToCapture,
			int[] travelCost) {
		this.name = name;
		this.currentPopulation = currentPopulation;
		this.maxPopulation = maxPopulation;
		this.energyStored = energyStored;
		this.costToCapture = costToCapture;
		this.owner = owner;
		// Copies the costs so that later changes to the caller's array, such as an
		// InternalSystem's wormhole flux, do not alter this snapshot.
		this.cost = new int[travelCost.length];
		for (int i = 0; i < cost.length; i++) {
			cost[i] = travelCost[i];
		}
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getCostToCapture()
	 */
	@Override
	public int getCostToCapture() {
		return costToCapture;
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getGeneratorCount()
	 */
	@Override
	public int getGeneratorCount() {
		// The generator count is reported from the population value.
		return currentPopulation;
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getEnergyStored()
	 */
	@Override
	public int getEnergyStored() {
		return energyStored;
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getMaximumGeneratorCount()
	 */
	@Override
	public int getMaximumGeneratorCount() {
		return maxPopulation;
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getNeighbors()
	 */
	@Override
	public SystemState[] getNeighbors() {
		return neighbors;
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getOwner()
	 */
	@Override
	public Color getOwner() {
		return owner;
	}

	/* (non-Javadoc)
	 * @see edu.iastate.cs228.game.SystemState#getTravelCost()
	 */
	@Override
	public int[] getTravelCost() {
		return cost;
	}

	void setOwner(Color owner) {
		this.owner = owner;
	}

	public boolean equals(Object o) {
		if (!(o instanceof SystemState)) {
			return false;
		}
		SystemState other = (SystemState) o;
		// Compares by name only, so any SystemState implementation with the same name counts as
		// equal.
		return name.equals(other.getName());
	}
	
	public String toString()
	{
		return name;
	}

	protected void setNeighbors(SystemState[] neighbors) {
		this.neighbors = neighbors;
	}

	/**
	 * @return the agentsPresent
	 */
	public Color[] getAgentsPresent() {
		// Returns an empty array rather than null when no agent has been added.
		if (agentsPresent == null) {
			return new Color[0];
		}
		return agentsPresent;
	}

	/**
	 * @param color the color of an agent present in this system
	 */
	protected void addAgentPresent(Color color) {
		if (agentsPresent == null) {
			agentsPresent = new Color[] { color };
		} else {
			// Keeps only the first color and the newest one, so adding A, B, then C leaves [A, C].
			agentsPresent = new Color[] { agentsPresent[0], color };
		}
	}
}
