package edu.iastate.cs228.hw5;

/**
 * Data type for edge between vertices in a graph.
 * An edge knows its source and destination vertex,
 * it also stores a string that can be used for visualization.
 * Possesses index reference, which links it to matching edge in
 * graph basis which means two edges representing one connection
 * are connected by an index. Contains information regarding source
 * and destination vertices.
 */
public interface Edge extends Visitable {
	/**
	 * get the index for this edge
	 * Edge and its clone have the same index
	 */
	public int index();

	/**
	 * get additional data for this edge
	 * used for labels when visualizing the graph
	 */
	public String data();

	/**
	 * The source vertex
	 */
	public Vertex getFrom();

	/**
	 * The destination vertex
	 */
	public Vertex getTo();
}
