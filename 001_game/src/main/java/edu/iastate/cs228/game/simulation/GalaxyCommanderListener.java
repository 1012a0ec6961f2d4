package edu.iastate.cs228.game.simulation;

/**
 * <p>An interface for a class that listens to a GalaxyCommander.</p>
 * 
 *
 */
public interface GalaxyCommanderListener {
	/**
	 * Called when the galaxy has changed state.
	 * 
	 * @param desc the new state of the galaxy
	 * @param agentInfo the AgentInfo array
	 */
	public void galaxyChanged(CompleteGalaxyState desc, AgentInfo[] agentInfo);
	/**
	 * Called when the game has ended.
	 * @param desc a description of the galaxy.
	 */
	public void gameEnded(CompleteGalaxyState desc);
}
