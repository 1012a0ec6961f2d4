package edu.iastate.cs228.hw5;

/**
 * A short runnable example of {@link Visitable}: a named place that keeps its visited state in a
 * field, marked and cleared through the interface's visit() and unvisit().
 */
public class VisitExample implements Visitable {
	private final String name;
	private boolean visited;

	public VisitExample(String name) {
		this.name = name;
	}

	@Override
	public boolean isVisited() {
		return visited;
	}

	@Override
	public void setVisited(boolean b) {
		visited = b;
	}

	@Override
	public String toString() {
		return name + (visited ? " visited" : " not visited");
	}

	public static void main(String[] args) {
		VisitExample place = new VisitExample(args.length > 0 ? args[0] : "A");
		System.out.println(place);
		place.visit();
		System.out.println(place);
		place.unvisit();
		System.out.println(place);
	}
}
