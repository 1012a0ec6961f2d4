package edu.iastate.cs228.hw5;

/**
 * More or less, any object that implements this interface
 * will keep track of is "visited" status internally,
 * ie has an efficient method for marking itself as visited
 * that can be used in some Algorithm like graph traversale
 * 
 */
public interface Visitable {
   /**
    * Get the current visited state
    */
   public boolean isVisited();

   /**
    * Set the visited state
    */
   public void setVisited(boolean b);

   /**
    * Sets visited true
    */
   public default void visit() { setVisited(true); }

   /**
    * Sets visited false
    */
   public default void unvisit() { setVisited(false); }
}
