/*
 * Test agent that answers each turn with three randomly chosen actions. It tracks a local copy of
 * its current system and owner through the turn, so that a random move or capture changes which
 * later actions are allowed. An action whose conditions fail is discarded and its slot redrawn,
 * and set scan never fails, so each slot is eventually filled. setColor must be called before a
 * turn is requested, because the color locates the agent's system and decides ownership checks.
 */
package edu.iastate.cs228.game.simulation.agent;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.GalaxyState;
import edu.iastate.cs228.game.SystemState;

import java.awt.Color;
import java.io.File;
import java.util.Random;

/**
 * A default agent that picks random actions, used to test the grading routines.
 */
public class RandomActionAgent implements Agent{
    private String name;
    private Color myColor;
    private static int nameCount = 0;
    /**
     * Shared across all instances, so names alternate with construction order: the third agent
     * built gets index 2 % 2 = 0, "Agent 1".
     */
    private static String[] names = new String[]{"Agent 1", "Agent 2"};

    private String id;
    private static int idCount = 0;
    private static String[] ids = new String[]{"1029358", "843905"};

    public RandomActionAgent() {
        name = names[nameCount++ % names.length];
        id = ids[idCount++ % ids.length];
    }

    @Override
    public File getAgentImage() {
        return null;
    }

    @Override
    public String getAgentName() {
        return name;
    }

    @Override
    public AgentAction[] getCommandTurnGrading(GalaxyState galaxyState, int energy) {
        // Grading and tournament turns use the same random strategy.
        return getCommandTurnTournament(galaxyState, energy);
    }

    @Override
    public AgentAction[] getCommandTurnTournament(GalaxyState galaxyState, int energy) {
        Random rand = new Random();
        AgentAction[] moves = new AgentAction[3];
        SystemState thisSystem = galaxyState.getCurrentSystemFor(myColor);
        Color owner = thisSystem.getOwner();
        // Each rejected case decrements i, so the same slot is redrawn with a fresh random number.
        for (int i = 0; i < 3; i++) {
            switch(rand.nextInt(6)) {
                case 0: //move
                    SystemState[] neighbors = thisSystem.getNeighbors();
                    // A move is attempted only if at least one neighbour slot is non-null; the
                    // do-while then redraws until it hits one.
                    if (numNull(neighbors) < neighbors.length) {
                        SystemState moveTo;
                        do {
                            moveTo = neighbors[rand.nextInt(neighbors.length)];
                        } while (moveTo == null);
                        moves[i] = new Move(moveTo.getName());
                        // Later actions this turn act on the destination, and ownership is re-read
                        // for it.
                        thisSystem = moveTo;
                        owner = thisSystem.getOwner();
                    } else //get a new move
                        i--;
                    break;

                case 1: //refuel
                    if (owner.equals(myColor))
                        moves[i] = new Refuel();
                    else //get a new move
                        i--;
                    break;

                case 2: //fortify
                    // The energy > 0 guard is needed because Random.nextInt needs a positive
                    // bound; the amount drawn is from 0 to energy - 1.
                    if (owner.equals(myColor) && energy > 0)
                        moves[i] = new Fortify(rand.nextInt(energy));
                    else //get a new move
                        i--;
                    break;

                case 3: //set scan
                    // Scan radius is drawn from 0, 1 or 2.
                    moves[i] = new SetScan(rand.nextInt(3));
                    break;

                case 4: //capture
                    int captureCost = thisSystem.getCostToCapture();
                    // Energy is not reduced after capturing, and the owner is set to this agent so
                    // a later refuel or fortify this turn is allowed.
                    if (captureCost <= energy) {
                        moves[i] = new Capture(captureCost);
                        owner = myColor;
                    } else //get a new move
                        i--;
                    break;

                case 5: //shoot
                    neighbors = thisSystem.getNeighbors();
                    // A chosen neighbour slot may be null, which causes a redraw below.
                    SystemState attack = neighbors.length == 0 ? null : neighbors[rand.nextInt(neighbors.length)];
                    // energy != 0 protects the nextInt bound; the shot strength ranges from 0 to
                    // energy - 1.
                    if (attack != null && energy != 0)
                        moves[i] = new Shoot(new String[]{attack.getName()}, rand.nextInt(energy));
                    else //get a new move
                        i--;
            }
        }
        return moves;
    }

    /**
     * Counts null entries so the move case can tell whether every neighbour slot is empty.
     */
    private <E> int numNull(E[] array) {
        int numNull = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null)
                numNull++;
        }
        return numNull;
    }

    @Override
    public String getFirstName() {
        return "random";
    }

    @Override
    public String getLastName() {
        return "staff";
    }

    @Override
    public String[] getShortestPath(GalaxyState galaxyState, String start, String end) {
        // Offers no path finding; callers receive null.
        return null;
    }

    @Override
    public String getStuID() {
        return id;
    }

    @Override
    public String getUsername() {
        return "staff";
    }

    public boolean inTournament() {
        return true;
    }

    public void setColor(Color belongsTo){
        myColor = belongsTo;
    }

    @Override
    public void setOpponentColor(Color color) {

    }
}
