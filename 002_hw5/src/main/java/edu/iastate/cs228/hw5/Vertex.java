package edu.iastate.cs228.hw5;

import java.util.Collection;

/**
 * Data type for vertices in a graph.
 * A vertex knows all references ({edges()}) but not something more than that
 * Vertex's hashCode return index of vertexwhich means it needs to return the
 * same value from the start add equals compares the indexes.
 * Index refers to matching vertex (same vertex in first graph basis). Contains
 * references to edges leading to adjacent vertices.
 */
public interface Vertex extends Visitable {
	/**
	 * get the index for this vertex
	 * Vertex and its clone have the same index
	 */
	public int index();

	/**
	 * the collection of edges leaving this vertex
	 */
	public Collection<Edge> edges();

	/**
	 * Fills in an integer array from a specified starting index with values
	 * corresponding to the degree of graph traversal. The first neighbor set is
	 * filled with ones, the second two, etc.
	 * 
	 * @throws IndexOutOfBoundsException if the start index is out of bounds.
	 */
	public void fillGArray(int[] gArray, int startIndex) throws IndexOutOfBoundsException;

	/**
	 * Checks for a cycle in the graph from this vertex.
	 * @param from  vertex from which this vertex was reached on a graph traversal.  Note
	 * that this was already visited, so this cannot be used to check for cycles here.
	 */
	public boolean hasCycle(Vertex from);

	/**
	 * set the visited status of this vertex
	 */
	@Override
	public void setVisited(boolean b);
}
