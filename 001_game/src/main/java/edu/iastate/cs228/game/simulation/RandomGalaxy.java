package edu.iastate.cs228.game.simulation;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

/**
 * This Galaxy represents a generic randomly generated galaxy.
 * 
 * This is a version of the random generator that balances connectivity and randomness.
 * Note that increasing the NUMBER_OF_STEPS_MULT value will result in more attempts to disconnect,
 * resulting in greater randomness.
 * 
 * Guaranteed to have Strongly Connected graph.
 */
class RandomGalaxy extends BaseGalaxy {

	/**
	 * With n systems still unplaced, a system can splinter off to at most
	 * 1 + (n-2)*MAX_PROP of them.  A system may also only gain extra
	 * connections while it has no more than MAX_PROP * (# of systems) of them.
	 */
	private double MAX_PROP = .25;
	
	/**
	 * How many times to try and disconnect the graph structure.
	 * Increasing this number disrupts the graph connectivity more,
	 * decreasing this number increases connectivity.
	 */
	private int NUMBER_OF_STEPS_MULT = 2;
	
	Random myRand = new Random();
	
	/**
	 * Generates a random galaxy with the given number of systems
	 * (10 if the number cannot be parsed).
	 */
	public RandomGalaxy(AgentInfo[] agents, String numberSystems) {
		super(agents);
		int numSystems = 10;
		try {
			// Unparsable text raises NumberFormatException and leaves the default of 10 systems.
			numSystems = Integer.parseInt(numberSystems);
		} catch (NumberFormatException ex) {}

		// A single system gets its own path because the edge-toggling loop in markovChainAGraphUp
		// could never pick a second, distinct node and would spin forever.
		if(numSystems == 1)
		{
			systems = new InternalSystem[1];
			systems[0] = new InternalSystem("S0", new InternalSystem[0]);
			return;
		}
		
		boolean[][] graph = markovChainAGraphUp(numSystems);
		// Each pass adds an edge from the first node that cannot reach everything to one node it
		// cannot reach. Edges are only ever added, so reachable sets only grow, and the loop ends
		// once the graph is strongly connected.
		Pair<Integer, int[]> searching = DFSForBreak(graph);
		while(searching != null)
		{
			int A = searching.first;
			int[] otherNodes = searching.second;
			int B = otherNodes[myRand.nextInt(otherNodes.length)];
			graph[A][B] = true;
			searching = DFSForBreak(graph);
		}

		systems = new InternalSystem[numSystems];
		InternalSystem[][] newNeighbors = new InternalSystem[numSystems][];
		// first create the objects, create empty neighbor lists
		for(int i=0; i < systems.length; i++)
		{
			// Sized to the out-degree so the fill loop below fills each neighbor array exactly.
			newNeighbors[i] = new InternalSystem[numTrue(graph[i])];
			systems[i] = new InternalSystem("S" + i, newNeighbors[i]);
		}
		// next we populate the lists
		for(int i=0; i<systems.length; i++)
		{
			int current = 0;
			for(int j=0; j<graph[i].length; j++)
			{
				if(graph[i][j] == true)
				{
					newNeighbors[i][current] = systems[j];
					current++;
				}
			}
		}
	}
	
	/**
	 * Starts at a random node, and does a random walk through the rest of the nodes,
	 * sprinkling other random nodes off at each random step.
	 * 
	 * @param size The # of systems to create.
	 * @return An adjacency matrix of the graph, where [from][to] in the matrix
	 * represents an edge from [from] -> [to].
	 */
	private boolean[][] markovChainAGraphUp(int size)
	{
		//using adjacency matrix
		boolean[][] toReturn = new boolean[size][size];
		ArrayList<Integer> allSystems = new ArrayList<Integer>(size);
		for(int i=0; i<size; i++)
			allSystems.add(i);
		// The walk starts from a random node, which is taken out of the unplaced pool.
		int currentNode = allSystems.remove(myRand.nextInt(allSystems.size()));
		// break off into other nodes in a MarkovChain-esque method.
		ArrayList<Integer> created = new ArrayList<Integer>(0); 
		while(!allSystems.isEmpty())
		{
			// find the range of systems we can generate.
			int numTargets = 1;
			if(allSystems.size() > 1)
				numTargets = (int)(1 + (myRand.nextInt(allSystems.size()-1) * MAX_PROP));
			// generate that many systems
			for(int i=0; i<numTargets; i++)
			{
				int newNode = allSystems.remove(myRand.nextInt(allSystems.size()));
				created.add(newNode);
				toReturn[currentNode][newNode] = true;
			}
			// cover a new node.  If nodes is empty, the while loop will stop.
			if(!created.isEmpty())
				currentNode = created.remove(myRand.nextInt(created.size()));
		}
		
		// randomly toggle edges while keeping the graph strongly connected
		for(int i=0; i<NUMBER_OF_STEPS_MULT*size; i++)
		{
			int from = myRand.nextInt(size);
			int to = -1;
			do {
				to = myRand.nextInt(size);
			} while(from == to);
			// An edge is removed only if the graph stays strongly connected. Otherwise the reverse
			// edge is tried, and if that does not help the edge is restored.
			if(toReturn[from][to] == true)
			{
				toReturn[from][to] = false;
				// if we disconnected the graph...
				if(!isStronglyConnected(toReturn))
				{
					// toss a connection from the other node to here
					if(numTrue(toReturn[to]) <= (MAX_PROP*size) )
					{
						toReturn[to][from] = true;
						// if we still have problems...
						if(!isStronglyConnected(toReturn))
						{
							toReturn[from][to] = true;
						}
					}
					// no room, toss our connection to the other node back
					else
					{
						toReturn[from][to] = true;
					}
				}
			}
			// else, we might as well try to connect...
			// make sure that this node has room so we don't overload a
			// particular node
			else if(numTrue(toReturn[from]) <= (MAX_PROP*size) )
			{
				toReturn[from][to] = true;
			}
		}
		return toReturn;
	}
	
	private boolean isStronglyConnected(boolean[][] graph)
	{
		return (DFSForBreak(graph) == null);
	}

	/**
	 * Does a DFS to determine if the Graph is connected.
	 * 
	 * @param graph
	 * @return null if the entire graph is connected.
	 * Otherwise, returns a Pair starting at the current node,
	 * indicating what nodes were unable to be reached.
	 */
	private Pair<Integer, int[]> DFSForBreak(boolean[][] graph)
	{
		// Do the search from each node, see if we connect to all nodes.
		for(int i=0; i<graph.length; i++)
		{
			// now, try a DFS on each node
			Stack<Integer> current = new Stack<Integer>();
			ArrayList<Integer> done = new ArrayList<Integer>();
			int currentSystem = i;
			current.push(currentSystem);
			while(done.size() < graph.length && !current.isEmpty())
			{
				currentSystem = current.pop();
				for(int j=0; j<graph.length; j++)
				{
					// Checking current and done keeps a node from being pushed twice, so done
					// never repeats a node.
					if(graph[currentSystem][j] == true && !current.contains(j) && !done.contains(j))
					{
						current.push(j);
					}
				}
				done.add(currentSystem);
			}
			if(done.size() < graph.length)
			{
				int[] notReachable = new int[graph.length - done.size()];
				int index = 0;
				for(int j=0; j<graph.length; j++)
				{
					if(!done.contains(j))
					{
						notReachable[index] = j;
						index++;
					}
				}
				return new Pair<Integer, int[]>(i, notReachable);
			}
		}

		return null;
	}

	private int numTrue(boolean[] array)
	{
		int toReturn = 0;
		for(int i=0; i<array.length; i++)
			if(array[i])
				toReturn++;
		return toReturn;
	}

	/**
	 * first is the start node of a failed search, and second holds the nodes it could not reach.
	 */
	class Pair<E, F>
	{
		public Pair(E inA, F inB)
		{
			first = inA;
			second = inB;
		}

		E first;
		F second;
	}
}
