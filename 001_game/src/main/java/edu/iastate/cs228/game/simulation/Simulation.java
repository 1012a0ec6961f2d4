package edu.iastate.cs228.game.simulation;

/**
 * This is the interface to any running simulation.  It allows the listener to change
 * game parameters on the fly.
 */
public interface Simulation {
	
	/**
	 * Runs a simulation for as many turns as specified.  Or if
	 * passed -1 will run the simulation until the game is completed.
	 */
	public void run(int turnsToRun);
	
	/**
	 * Pause the game after the current step is completed.
	 */
	public void pause();
	
	/**
	 *  Resume the game until the next default stopping point.
	 */
	public void resume();
	
	/**
	 * Stop the game immediately.
	 */
	public void stop();
	
	/**
	 * Returns the state of the galaxy at any given point of time.
	 */
	public CompleteGalaxyState getGalaxyState();
	
	/**
	 * Adds a galaxy state listener.
	 */
	public void addGalaxyCommanderListener(GalaxyCommanderListener list);
	
	/**
	 * Removes a galaxy state listener.
	 */
	public void removeGalaxyCommanderListener(GalaxyCommanderListener list);
}
