package edu.iastate.cs228.game;

import java.awt.Color;

/**
 * A data structure designed for storing the state of a single system. Intended to be a snapshot of
 * all the information pertaining to a given star system. Each underlying implementation of this
 * interface is developed for each implementation of the galaxy.
 */
public interface SystemState {

    /**
     * @return the name of the system
     */
    public String getName();

    /**
     * @return the color of the agent who owns the system
     */
    public Color getOwner();

    /**
     * @return the number of generators in the system
     */
    public int getGeneratorCount();

    /**
     * @return the maximum number of generators allowed in the system
     */
    public int getMaximumGeneratorCount();

    /**
     * @return how much total energy is present in the system
     */
    public int getEnergyStored();

    /**
     * @return how much total energy is need to capture the system if it is under the control of
     *         another agent
     */
    public int getCostToCapture();

    /**
     * Returns a list of all neighbors of a system.
     * 
     * @return neighbors
     */
    public SystemState[] getNeighbors();

    /**
     * Returns a list of energy costs necessary for transit to each neighbor
     */
    public int[] getTravelCost();

    /**
     * Returns a list of the agents in the current system
     */
    public Color[] getAgentsPresent();

}
