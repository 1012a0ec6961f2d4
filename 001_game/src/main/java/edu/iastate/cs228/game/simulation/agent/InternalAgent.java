/*
 * Wraps an Agent and holds the per-game state that the simulation sets and reads: current system,
 * energy, last action, capture countdown and scan radius. Identity and turn requests are forwarded
 * to the wrapped agent, with default strings substituted when it returns null names or IDs.
 * Exceptions thrown by its turn methods are turned into a null action array. The copy constructor
 * and clone give a snapshot whose own fields are independent but whose wrapped agent, system and
 * last action references are shared.
 */
package edu.iastate.cs228.game.simulation.agent;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.GalaxyState;
import edu.iastate.cs228.game.SystemState;
import edu.iastate.cs228.game.simulation.AgentInfo;

import java.awt.Color;
import java.io.File;

/**
 * A class that wraps another {@link Agent}, keeping track of some internal properties.
 */
public class InternalAgent implements AgentInfo {
    private Agent agent;
    private Color color;
    private SystemState system;
    private int energy;
    private AgentAction lastAction;
    /**
     * Starts at -1 and changes only through setTurnsLeftToCapture.
     */
    private int turnsLeftToCapture = -1;
    /**
     * Scan radius starts at 1 until setScanRadius changes it.
     */
    private int range = 1;

    /**
     *
     * @param agent The actual agent behind this {@link AgentInfo}
     * @param color The color of the agent
     * @param startEnergy The initial energy of the agent.
     */
    public InternalAgent(Agent agent, Color color, int startEnergy) {
        this.agent = agent;
        this.color = color;
        this.energy = startEnergy;
        this.lastAction = null;
    }

    /**
     * Copies field by field, so the wrapped agent, color, system and lastAction objects are shared
     * with the source rather than duplicated.
     */
    public InternalAgent(InternalAgent agent) {
        this.agent = agent.agent;
        this.color = agent.color;
        this.system = agent.system;
        this.energy = agent.energy;
        this.lastAction = agent.lastAction;
        this.turnsLeftToCapture = agent.turnsLeftToCapture;
        this.range = agent.range;
    }

    public int getTurnsLeftToCapture() {
        return turnsLeftToCapture;
    }

    public void setTurnsLeftToCapture(int turnsLeftToCapture) {
        this.turnsLeftToCapture = turnsLeftToCapture;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void setOpponentColor(Color color) {}

    @Override
    public SystemState getCurrentSystem() {
        return this.system;
    }

    @Override
    public int getEnergy() {
        return this.energy;
    }

    @Override
    public File getAgentImage() {
        return agent.getAgentImage();
    }

    @Override
    public String getAgentName() {
        // Falls back to "No name" when the wrapped agent returns null; the wrapped getter is
        // called a second time for the non-null case.
        if (agent.getAgentName() == null) return "No name";
        else return agent.getAgentName();
    }

    @Override
    public AgentAction[] getCommandTurnGrading(GalaxyState galaxyState) {
        // Supplies the energy stored in this wrapper, so the simulation must keep setEnergy
        // current before asking for a turn.
        return getCommandTurnGrading(galaxyState, getEnergy());
    }

    @Override
    public AgentAction[] getCommandTurnGrading(GalaxyState galaxyState, int energy) {
        // Any Exception from the wrapped agent is printed and swallowed, so callers receive null
        // and must handle a null action array.
        try {
            return agent.getCommandTurnGrading(galaxyState, energy);
        } catch (Exception e) {
            System.out.println("Exception thrown from getCommandTurnGrading");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AgentAction[] getCommandTurnTournament(GalaxyState galaxyState) {
        return getCommandTurnTournament(galaxyState, getEnergy());
    }

    @Override
    public AgentAction[] getCommandTurnTournament(GalaxyState galaxyState, int energy) {
        try {
            return agent.getCommandTurnTournament(galaxyState, energy);
        } catch (Exception e) {
            System.out.println("Exception thrown from getCommandTurnTournament");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFirstName() {
        if (agent.getFirstName() == null) return "default first name";
        else return agent.getFirstName();
    }

    @Override
    public String getLastName() {
        if (agent.getLastName() == null) return "default last name";
        else return agent.getLastName();
    }

    @Override
    public String getStuID() {
        if (agent.getStuID() == null) return "default stu id (fix this!)";
        else return agent.getStuID();
    }

    @Override
    public String getUsername() {
        if (agent.getUsername() == null) return "default user name";
        else return agent.getUsername();
    }

    @Override
    public String[] getShortestPath(GalaxyState galaxyState, String start, String end) {
        return agent.getShortestPath(galaxyState, start, end);
    }

    /**
     * Not part of AgentInfo's overrides here; it simply forwards the wrapped agent's answer.
     */
    public boolean inTournament() {
        return agent.inTournament();
    }

    @Override
    public AgentAction getLastAction() {
        return this.lastAction;
    }

    @Override
    public void setCurrentSystem(SystemState currentSystem) {
        this.system = currentSystem;
    }

    @Override
    public void setEnergy(int energy) {
        this.energy = energy;
    }

    @Override
    public AgentAction setLastAction(AgentAction action) {
        // Returns the stored action so the caller can set and use it in one expression.
        this.lastAction = action;
        return this.lastAction;
    }

    @Override
    public boolean equals(Object o) {
        // Compares via getStuID, so the default ID string counts: two wrappers whose agents both
        // return null IDs and share a color are equal.
        if (!(o instanceof InternalAgent))
            return false;
        return ((InternalAgent)o).getStuID().equals(getStuID()) && ((InternalAgent)o).getColor().equals(getColor());
    }

    @Override
    public void setScanRadius(int r) {
        this.range = r;
    }

    @Override
    public int getScanRadius() {
        return range;
    }

    @Override
    public String toString() {
        // Uses the wrapped agent's raw name, so a null name prints as "null" here instead of "No
        // name".
        return getColor() + ": " + agent.getAgentName() + "," + getCurrentSystem() + "," + getEnergy();
    }

    @Override
    public AgentInfo clone() {
        // Produces the shallow snapshot described on the copy constructor.
        return new InternalAgent(this);
    }


}
