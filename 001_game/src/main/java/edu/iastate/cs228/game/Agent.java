package edu.iastate.cs228.game;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

/**
 * The interface an agent author implements. Every command turn the simulation hands the agent a
 * {@link GalaxyState} of the systems within its scan radius, and the agent answers with three
 * actions, one for each of the next three steps.
 */
public interface Agent {

    /**
     * @return the author's first name
     */
    public String getFirstName();

    /**
     * @return the author's last name
     */
    public String getLastName();

    /**
     * @return the author's student ID
     */
    public String getStuID();

    /**
     * @return the author's user name
     */
    public String getUsername();

    /**
     * @return the name of this agent
     */
    public String getAgentName();

    /**
     * @return an image file that pictures this agent, or null for the default picture
     */
    public File getAgentImage();

    /**
     * @return whether this agent takes part in the tournament
     */
    public boolean inTournament();

    /**
     * Tells the agent its own color, the one its systems and its position are marked with.
     * 
     * @param color the agent's color
     */
    public void setColor(Color color);

    /**
     * Tells the agent the color of its opponent.
     * 
     * @param color the opponent's color
     */
    public void setOpponentColor(Color color);

    /**
     * Chooses the actions for the next three steps, for a grading run.
     * 
     * @param galaxyState the systems within the agent's scan radius
     * @param energy the agent's current energy
     * @return three actions, one for each of the next three steps
     */
    public AgentAction[] getCommandTurnGrading(GalaxyState galaxyState, int energy);

    /**
     * Chooses the actions for the next three steps, for a tournament run.
     * 
     * @param galaxyState the systems within the agent's scan radius
     * @param energy the agent's current energy
     * @return three actions, one for each of the next three steps
     */
    public AgentAction[] getCommandTurnTournament(GalaxyState galaxyState, int energy);

    /**
     * Finds the cheapest path between two systems.
     * 
     * @param galaxyState the galaxy to search
     * @param start the name of the first system
     * @param end the name of the last system
     * @return the names of the systems along the path
     */
    public String[] getShortestPath(GalaxyState galaxyState, String start, String end);

    /**
     * The common type of all actions an agent can take in one step.
     */
    public interface AgentAction {
    }

    /**
     * Does nothing for one step.
     */
    public class NoAction implements AgentAction {
        @Override
        public String toString() {
            return "No Action";
        }
    }

    /**
     * Travels to a neighboring system, paying its travel cost.
     */
    public class Move implements AgentAction {
        private final String destination;

        /**
         * @param destination the name of the neighboring system to move to
         */
        public Move(String destination) {
            this.destination = destination;
        }

        public String getDestination() {
            return destination;
        }

        @Override
        public String toString() {
            return "Move to " + destination;
        }
    }

    /**
     * Takes all energy stored in the current system, which the agent must own.
     */
    public class Refuel implements AgentAction {
        @Override
        public String toString() {
            return "Refuel";
        }
    }

    /**
     * Spends energy to raise the cost to capture the current system, which the agent must own.
     */
    public class Fortify implements AgentAction {
        private final int energySpent;

        /**
         * @param energySpent the energy to spend
         */
        public Fortify(int energySpent) {
            this.energySpent = energySpent;
        }

        public int getEnergySpent() {
            return energySpent;
        }

        @Override
        public String toString() {
            return "Fortify with " + energySpent;
        }
    }

    /**
     * Sets the scan radius to one more than the given amount.
     */
    public class SetScan implements AgentAction {
        private final int energyToSpend;

        /**
         * @param energyToSpend the amount that sets the radius
         */
        public SetScan(int energyToSpend) {
            this.energyToSpend = energyToSpend;
        }

        public int getEnergyToSpend() {
            return energyToSpend;
        }

        @Override
        public String toString() {
            return "Set Scan with " + energyToSpend;
        }
    }

    /**
     * Starts capturing the current system, spending energy to shorten the capture.
     */
    public class Capture implements AgentAction {
        private final int energySpent;

        /**
         * @param energySpent the energy to spend
         */
        public Capture(int energySpent) {
            this.energySpent = energySpent;
        }

        public int getEnergySpent() {
            return energySpent;
        }

        @Override
        public String toString() {
            return "Capture with " + energySpent;
        }
    }

    /**
     * Goes on with a capture started by {@link Capture}.
     */
    public class ContinueCapture implements AgentAction {
        @Override
        public String toString() {
            return "Continue Capture";
        }
    }

    /**
     * Fires along a path of systems, damaging the system at its end and any agent there.
     */
    public class Shoot implements AgentAction {
        private final String[] path;
        private final int energyToSpend;

        /**
         * @param path the names of the systems the shot passes, starting with a neighbor
         * @param energyToSpend the energy to spend
         */
        public Shoot(String[] path, int energyToSpend) {
            this.path = path;
            this.energyToSpend = energyToSpend;
        }

        public String[] getPath() {
            return path;
        }

        public int getEnergyToSpend() {
            return energyToSpend;
        }

        @Override
        public String toString() {
            return "Shoot " + Arrays.toString(path) + " with " + energyToSpend;
        }
    }
}
