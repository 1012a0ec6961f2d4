package edu.iastate.cs228.game;

import java.awt.Color;

/**
 * A type of data structure designed for storing state. Intended to be a snapshot of all relevant
 * information
 */
public interface GalaxyState {

    /**
     * Returns a list of all systems in the galaxy.
     * 
     * @return the list of systems
     */
    public SystemState[] getSystems();

    /**
     * Returns the current system for the supplied agent.
     * 
     * @param agent the agent for which we want to find the current system
     * @return the system object in which the agent currently resides
     */
    public SystemState getCurrentSystemFor(Color agent);

    /**
     * Returns the system in which the agent this state was made for resides.
     * 
     * @return the agent's current system
     */
    public SystemState getCurrentSystem();

    /**
     * Returns the system in which the opponent resides, if it is within the scan radius.
     * 
     * @return the opponent's current system, or null when it cannot be seen
     */
    public SystemState getOpponentSystem();

    /**
     * Returns the energy of the agent this state was made for.
     * 
     * @return the agent's current energy level
     */
    public int getCurrentEnergyLevel();
    
}
