package edu.iastate.cs228.game.simulation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <p>This is a version of Galaxy capable of reading in a new setting from a
 * file.</p>
 * 
 */
public class InputGalaxy extends BaseGalaxy {

	/**
	 * Reads one system per line containing ':'. Other lines are ignored.
	 */
	public InputGalaxy(AgentInfo[] agents, String filename) {
		this.agents = agents;

		// This section initializes the dynamic array of InternalSystems. The reader is closed
		// however the reading ends.
		try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
			ArrayList<String[]> neighborNames = new ArrayList<String[]>();
			ArrayList<InternalSystem[]> neighborSystems = new ArrayList<InternalSystem[]>();
			ArrayList<InternalSystem> systems = new ArrayList<InternalSystem>();
			while (br.ready()) {
				String line = br.readLine();
				if (line.contains(":")) {
					// Comma separated values are numGens, maxGens, energyStored,
					// costToCapture, [neighbors], [costToNeighbors]

					String[] split = line.split(":");
					String systemName = split[0];
					// For "A:3,5,0,4,[B,C],[2,7]" this gives "3,5,0,4,", "B,C]," and "2,7]". Text
					// before ']' is then split on commas. String.split drops the trailing empty
					// piece, so values is {3,5,0,4}.
					String[] sideSplit = split[1].split("\\[");
					String[] neighbors = sideSplit[1].split("\\]")[0]
							.split(",");
					neighborNames.add(neighbors);
					String[] costsToNeighbors = sideSplit[2].split("\\]")[0]
							.split(",");

					// Initializes the array of costs to neighbor systems
					int[] costs = new int[costsToNeighbors.length];
					for (int j = 0; j < costs.length; j++) {
						costs[j] = Integer.parseInt(costsToNeighbors[j]);
					}

					// Will have to fill in the appropriate systems in the
					// neighbors array
					// later
					InternalSystem[] neighborsList = new InternalSystem[costs.length];
					neighborSystems.add(neighborsList);

					// The values, in order are num generators, max generators,
					// energy stored and cost to capture

					String[] values = sideSplit[0].split(",");

					int varsInt = 0;
					InternalSystem added = new InternalSystem(systemName,
							neighborsList,
							Integer.parseInt(values[varsInt++]),
							Integer.parseInt(values[varsInt++]),
							Integer.parseInt(values[varsInt++]),
							Integer.parseInt(values[varsInt++]), costs);
					systems.add(added);
				}
			}
			// Now we must set up the neighborSystems arrays.
			for (int i = 0; i < systems.size(); i++) {
				InternalSystem[] list = neighborSystems.get(i);
				String[] names = neighborNames.get(i);
				for (int j = 0; j < names.length; j++) {
					for (InternalSystem system : systems) {
						if (system.getName().equals(names[j])) {
							// This is the same array handed to the constructor, so filling it sets
							// that system's neighbors. A name with no matching system leaves a
							// null entry.
							list[j] = system;
							break;
						}

					}
				}
			}
			this.systems = systems.toArray(new InternalSystem[0]);
		} catch (IOException e) {
			System.out
					.println("I/O Exception while dealing with file "
							+ filename);
			e.printStackTrace();
			// Ends the program with status 1 on any read failure.
			System.exit(1);
		}
	}

}
