/*
 * Runs one game from the command line. main reads two agent class paths and galaxy options from
 * args, builds a MainSimulation and registers a TextDriver as its GalaxyCommanderListener. It then
 * prints the starting galaxy and agents and runs until the game is over. The simulation calls
 * galaxyChanged after each step to print the numbered state, and gameEnded once to print the final
 * state.
 */
package edu.iastate.cs228.game.simulation;

import java.awt.Color;

/**
 * This is a simple driver for running games at the commandline.
 */
public class TextDriver implements GalaxyCommanderListener {

	public static void main(String[] args) {
		// check number of arguments
		if(args.length < 3)
		{
			// A lone "help" argument prints usage. Any other call with fewer than three arguments,
			// such as two agent names and no galaxy mode, prints an error and returns without
			// starting a game.
			if(args.length == 1 && args[0].equals("help"))
				printHelp();
			else
				System.err.println("You must supply at least agent names to the text-based client.");
			return;
		}
		String agent1name = args[0];
		String agent2name = args[1];
		
		// look for arguments
		MainSimulation.GalaxyType gType = MainSimulation.GalaxyType.DEFAULT;
		String gArg = "";
		boolean isTimed = true;
		boolean inTournament = true;
		// Options are scanned from index 2 on. The word after "file" or "random" is also visited
		// by this loop, but it only matches if it is itself an option word. A later mode overrides
		// an earlier one, and the -notime and -grading checks are separate ifs, so they apply in
		// any position.
		for(int i=2; i<args.length; i++)
		{
			if(args[i].equalsIgnoreCase("default"))
				gType = MainSimulation.GalaxyType.DEFAULT;
			else if(args[i].equalsIgnoreCase("file"))
			{
				gType = MainSimulation.GalaxyType.FILE;
				// True when "file" is the last argument, so there is no file name at i+1.
				if(args.length < i+2)
					throw new Error("Cannot load from nonexistant file.");
				gArg = args[i+1];
			}
			else if(args[i].equalsIgnoreCase("random"))
			{
				gType = MainSimulation.GalaxyType.RANDOM;
				// For args {A, B, random}, the length 3 is less than i+2 = 4, so the size defaults
				// to "10".
				if(args.length < i+2)
				{
					System.err.println("Creating a random galaxy with 10 systems (no input #).");
					gArg = "10";
				}
				else
					gArg = args[i+1];
			}
			if(args[i].equalsIgnoreCase("-notime"))
				isTimed = false;
			if(args[i].equalsIgnoreCase("-grading"))
				inTournament = false;
		}
		
		// create the simulation we'll use
		Simulation s = new MainSimulation(gType, gArg, agent1name, agent2name, inTournament, isTimed);
		
		// create the listener we'll use
		GalaxyCommanderListener listener = new TextDriver();
		// Registered before run, so the first step is reported.
		s.addGalaxyCommanderListener(listener);
		
		// print state of all agents
		System.out.print(s.getGalaxyState());
		// Each agent line gives its color, name, current system and energy, separated by commas.
		AgentInfo[] agents = s.getGalaxyState().getAgents();
		System.out.println("Agents:");
		for(int i=0; i<agents.length; i++)
			System.out.println(" " + getColorAsString(agents[i].getColor()) + ": " + agents[i].getAgentName()
					+ "," + agents[i].getCurrentSystem() + "," + agents[i].getEnergy());
		System.out.println();
		
		// execute the program
		s.run(-1);
	}
	
	private static void printHelp()
	{
		System.out.println("GalaxyCommander takes parameters of the following form from the command-line:");
		System.out.println(" java -jar GalaxyCommander.jar <agent 1 filepath> <agent 2 filepath>");
		System.out.println("   <default | input | random> <filename | number> -notime -grading");
		System.out.println("DESCRIPTION:");
		System.out.println(" -jar GalaxyCommander.jar : Calls the GalaxyCommander class as a jar file.");
		System.out.println("          Also can call via \"-cp GalaxyCommander.jar edu.iastate.cs228.game.gui.GalaxyCommander\"");
		System.out.println(" <agent n path> : The path to load the classfile for the nth agent.  You must supply these agents first if running the text-based UI.");
		System.out.println(" <default | file | random> : Select one of these modes.");
		System.out.println(" <filename | number> : Name of the input file for type 'input' or size of the system to generate for 'random'");
		System.out.println(" -notime : Run all agents without the 5 second timer");
		System.out.println(" -grading : Run as a grading simulation, using the agent's alternative turn generation for grading");
		System.out.println("EXAMPLES:");
		System.out.println(" java -jar GalaxyCommander.jar edu\\Agent1.class edu\\Agent2.class default -notime : Runs Agent1 and Agent2 (in package edu) in the default galaxy.");
		System.out.println(" java -jar GalaxyCommander.jar Agent1.class Agent2.class random 5 : Runs Agent1 and Agent2 (in default package) in a random galaxy of size 5.");
		System.out.println(" java -jar GalaxyCommander.jar Agent1.class Agent2.class file mysystem.txt : Runs Agent1 and Agent2 (in default package) in the input galaxy mysystem.txt .");
	}

	/**
	 * Shared across all TextDriver instances, so the count keeps rising if more than one listener
	 * prints in the same run.
	 */
	private static int step = 0;
	@Override
	public void galaxyChanged(CompleteGalaxyState newState, AgentInfo[] changedAgents) {
		System.out.println("-----------------------------");
		// Steps are shown counting from 1, while the counter starts at 0.
		System.out.println("Step " + (step + 1));
		newState.saveState(System.out);
		step++;
	}

	@Override
	public void gameEnded(CompleteGalaxyState finalState) {
		System.out.println("++++++++++++Game Over++++++++++++");
		System.out.print(finalState);
	}
	
	public static String getColorAsString(Color c)
	{
		// Only exact BLUE and RED get names; any other color, including other shades of blue or
		// red, prints as "Gray".
		if(c.equals(Color.BLUE))
			return "Blue";
		else if(c.equals(Color.RED))
			return "Red";
		else
			return "Gray";
	}

}
