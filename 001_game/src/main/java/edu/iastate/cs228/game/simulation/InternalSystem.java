package edu.iastate.cs228.game.simulation;

import edu.iastate.cs228.game.SystemState;

import java.awt.Color;
import java.util.Random;

/**
 * <p>
 * InternalSystem is a System class used only within the Galaxy classes. It uses
 * InternalSystem in place of other Systems.
 * </p>
 */
class InternalSystem {

	public static final boolean ENABLE_WORMHOLE_FLUX = true;
	private String name;
	private InternalSystem[] neighbors;
	private Color ownerColor;
	private int currentPopulation;
	private int maxPopulation;
	private int[] cost;
	private int energyStored;
	private int costToCapture;

	public InternalSystem(String name, InternalSystem[] neighborsTable) {
		super();
		// Must be set before getting neighbors
		this.neighbors = neighborsTable;
		this.name = name;
		this.ownerColor = Color.GRAY;
		this.energyStored = 0;
		Random rand = new Random();
		cost = new int[this.neighbors.length];
		for (int i = 0; i < neighbors.length; i++) {
			// Each travel cost is 0 to 9.
			cost[i] = rand.nextInt(10);
		}
		maxPopulation = rand.nextInt(20);
		currentPopulation = rand.nextInt(20);
		// Redraws until the population is no more than the maximum. A draw of 0 always fits, so
		// the loop ends.
		while (currentPopulation > maxPopulation) {
			// As they can't be more than 20, this should at least terminate.
			currentPopulation = rand.nextInt(20);
		}
		this.costToCapture = captureCostRandomizer(currentPopulation);
	}

	public InternalSystem(String name, InternalSystem[] neighborsTable,
			int numGens, int maxGens, int energyStored, int costToCapture,
			int[] travelCost) {
		super();
		// Stored by reference; InputGalaxy fills this array after construction.
		this.neighbors = neighborsTable;
		this.name = name;
		this.currentPopulation = numGens;
		this.maxPopulation = maxGens;
		this.energyStored = energyStored;
		this.costToCapture = costToCapture;

		this.cost = new int[travelCost.length];
		for (int i = 0; i < cost.length; i++) {
			this.cost[i] = travelCost[i];
		}
		this.ownerColor = Color.GRAY;
	}

	/**
	 * @return the costToCapture
	 */
	public int getCostToCapture() {
		return costToCapture;
	}

	/**
	 * @return the numGens
	 */
	public int getCurrentPopulation() {
		return currentPopulation;
	}

	/**
	 * @return the maxGens
	 */
	public int getMaximumPopulation() {
		return maxPopulation;
	}

	/**
	 * @return the energyStored
	 */
	public int getEnergyStored() {
		return energyStored;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the neighbors
	 */
	public InternalSystem[] getNeighbors() {
		return neighbors;
	}

	/**
	 * @return the ownerColor
	 */
	public Color getOwner() {
		return ownerColor;
	}

	/**
	 * @return the cost
	 */
	public int[] getTravelCost() {
		// Returns the live array that wormholeFlux changes in place.
		return cost;
	}

	/**
	 * @param ownerColor
	 *            the ownerColor to set
	 */
	public void setOwner(Color ownerColor) {
		this.ownerColor = ownerColor;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InternalSystem)) {
			return false;
		}
		InternalSystem other = (InternalSystem) o;
		return this.name.equals(other.getName());
	}

	/**
	 * Generates a random cost near the given population
	 * 
	 * @param population
	 *            population of the system
	 * @return a random cost near the given population
	 */
	private int captureCostRandomizer(int population) {
		Random rand = new Random();
		// Population plus a value from -5 to 5, at least 1; population 3 gives 1 to 8.
		return Math.max(1, population + rand.nextInt(11) - 5);
	}

	public SystemState getSystemState() {
		return new BaseSystemState(this.name, this.ownerColor,
				this.currentPopulation, this.maxPopulation, this.energyStored,
				costToCapture, this.cost);
	}

	public SystemState getSystemState(InternalSystem[] systems) {
		// Costs to neighbors not found in systems stay 0. This assumes one cost per neighbor.
		int[] costs = new int[this.cost.length];
		for (int i = 0; i < neighbors.length; i++) {
			if (isMember(neighbors[i], systems)) {
				costs[i] = this.cost[i];
			}
		}
		return new BaseSystemState(this.name, this.ownerColor,
				this.currentPopulation, this.maxPopulation, this.energyStored,
				costToCapture, costs);
	}

	/**
	 * Gets the current cost of travel to the space system ss from this one.This
	 * is only valid if ss is a neighbor, and is negative otherwise.
	 * 
	 * @param ss
	 *            the space system in question
	 * @return the cost to travel to the space system
	 */
	public int getCostTo(InternalSystem ss) {
		int i = 0;
		for (InternalSystem neighbor : neighbors) {
			// Matches by name through equals. Returns -1 when ss is not a neighbor.
			if (ss.equals(neighbor)) {
				return cost[i];
			}
			i++;
		}
		return -1;
	}

	/**
	 * Increases the population of this system by one.
	 */
	public void increasePopulation() {
		// Never grows past the maximum population.
		if (currentPopulation < maxPopulation) {
			currentPopulation++;
		}
	}

	/**
	 * Increases the energy store.
	 * 
	 */
	public void increaseEnergyStore() {
		// Stored energy is capped at the current population.
		if (energyStored < currentPopulation) {
			energyStored++;
		}
	}

	/**
	 * Adjusts the wormholes by -1, 0 or 1 to each space system.
	 * 
	 */
	public void wormholeFlux() {
		Random rnd = new Random();

		for (int i = 0; i < cost.length; i++) {
			// Each cost moves by -1, 0 or +1 and is raised back to 1 if it drops lower, so costs
			// of 0 become 1 at the first flux.
			cost[i] = cost[i] + rnd.nextInt(3) - 1;
			if (cost[i] < 1) {
				cost[i] = 1;
			}
		}
	}

	/**
	 * 
	 * Executes a capture of this system.
	 * 
	 */
	public void executeCapture() {
		// Defending system keeps half its population, rounded up
		if (currentPopulation % 2 == 1) {
			// For 7 this gives 8 and then 4. For 6 it gives 3.
			currentPopulation++;
		}
		currentPopulation /= 2;
		// Capture cost is redrawn from the halved population.
		costToCapture = captureCostRandomizer(currentPopulation);
	}

	/**
	 * Sets the energy
	 */
	public void setEnergy(int energy) {
		this.energyStored = energy;
	}

	/**
	 * Sets the cost to capture
	 */
	public void setCostToCapture(int costToCapture) {
		this.costToCapture = costToCapture;
	}

	public String toString() {
		return name;
	}

	/**
	 * Returns whether the item equals an element of the array.
	 */
	private <E> boolean isMember(E item, E[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(item)) {
				return true;
			}
		}
		return false;
	}
}
