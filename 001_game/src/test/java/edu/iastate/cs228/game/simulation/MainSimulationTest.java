/*
 * Plays MainSimulation on small galaxy files with two Scripted agents, blue at index 0 and red at
 * index 1. It checks the per-step rules: growth, energy income, travel-cost drift, and which
 * actions are legal and what they do. play writes the galaxy to the temp folder and sets sim, blue
 * and red, which agent and system then read, so each test calls play first. A scripted turn gives
 * three actions, played over three steps before the agent is asked again, so run(n) counts steps,
 * not turns.
 */
package edu.iastate.cs228.game.simulation;

import static edu.iastate.cs228.game.simulation.TestAgents.turn;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.Agent.AgentAction;
import edu.iastate.cs228.game.Agent.Capture;
import edu.iastate.cs228.game.Agent.ContinueCapture;
import edu.iastate.cs228.game.Agent.Fortify;
import edu.iastate.cs228.game.Agent.Move;
import edu.iastate.cs228.game.Agent.NoAction;
import edu.iastate.cs228.game.Agent.Refuel;
import edu.iastate.cs228.game.Agent.SetScan;
import edu.iastate.cs228.game.Agent.Shoot;
import edu.iastate.cs228.game.SystemState;
import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;
import edu.iastate.cs228.game.simulation.TestAgents.Scripted;
import edu.iastate.cs228.game.simulation.TestAgents.Turn;
import edu.iastate.cs228.game.simulation.agent.InternalAgent;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game rules of MainSimulation, played by scripted agents on small galaxy files. */
class MainSimulationTest {
    /** Two systems, each the other's only neighbour. */
    static final String PAIR = "A:2,5,0,4,[B],[3]\nB:2,5,0,4,[A],[3]\n";

    @TempDir
    Path dir;

    MainSimulation sim;
    Scripted blue, red;

    /** Plays blue's script against a red that does nothing. */
    MainSimulation play(String galaxy, Turn blueTurn) throws Exception {
        // Red always answers with three No Actions, so only blue changes the galaxy.
        return play(galaxy, blueTurn, (g, e) -> turn(new NoAction(), new NoAction(), new NoAction()));
    }

    MainSimulation play(String galaxy, Turn blueTurn, Turn redTurn) throws Exception {
        Path file = dir.resolve("galaxy.txt");
        Files.writeString(file, galaxy);
        blue = new Scripted(blueTurn);
        red = new Scripted(redTurn);
        sim = new MainSimulation(GalaxyType.FILE, file.toString(), blue, red, true, false);
        return sim;
    }

    AgentInfo agent(int i) {
        return sim.getGalaxyState().getAgents()[i];
    }

    /**
     * Returns null when no system has that name.
     */
    SystemState system(String name) {
        for (SystemState s : sim.getGalaxyState().getSystems())
            if (s.getName().equals(name))
                return s;
        return null;
    }

    static String other(SystemState s) {
        // Meant for PAIR, where the other system is the only neighbour.
        return s.getName().equals("A") ? "B" : "A";
    }

    @Test
    void eachStepGrowsSystemsGivesEnergyAndShiftsWormholes() throws Exception {
        // C starts at its maximum of 5 and stays there. A grows from 2 to 3 and its stored energy
        // from 0 to 1. Each agent gains 1 energy per step, 20 to 21.
        play(PAIR + "C:5,5,3,4,[A],[1]\n", (g, e) -> turn(new NoAction(), new NoAction(), new NoAction())).run(1);
        SystemState a = system("A");
        assertEquals(3, a.getGeneratorCount());
        assertEquals(1, a.getEnergyStored());
        assertEquals(5, system("C").getGeneratorCount());
        // A's cost of 3 may drift by at most 1 in a step.
        assertTrue(a.getTravelCost()[0] >= 2 && a.getTravelCost()[0] <= 4);
        // C's cost starts at 1 and may not drop below it, so it ends at 1 or 2.
        assertTrue(system("C").getTravelCost()[0] <= 2, "costs stay at least 1");
        assertEquals(21, agent(0).getEnergy());
        assertEquals("No Action", agent(0).getLastAction().toString());
    }

    @Test
    void moveGoesOnlyToAnAffordableNeighbour() throws Exception {
        // E lists neighbours but no system lists E, so it can't be reached. Each system's first
        // link costs 3 and its second 90, far above the agent's energy.
        play("A:1,1,0,4,[B,C],[3,90]\nB:1,1,0,4,[C,A],[3,90]\nC:1,1,0,4,[A,B],[3,90]\nE:1,1,0,4,[A,B],[1,90]\n", (g, e) -> {
            SystemState[] near = g.getCurrentSystem().getNeighbors();
            // Steps 1 to 3 try E, then the unaffordable second neighbour, then the first
            // neighbour.
            return turn(new Move("E"), new Move(near[1].getName()), new Move(near[0].getName()));
        });
        SystemState start = agent(0).getCurrentSystem();
        sim.run(1);
        assertEquals("No Action", agent(0).getLastAction().toString(), "E is nobody's neighbour");
        sim.run(1);
        assertEquals("No Action", agent(0).getLastAction().toString(), "90 is more than the agent has");
        assertEquals(start, agent(0).getCurrentSystem());
        sim.run(1);
        String dest = system(start.getName()).getNeighbors()[0].getName();
        assertEquals("Move to " + dest, agent(0).getLastAction().toString());
        assertEquals(dest, agent(0).getCurrentSystem().getName());
        // Three steps of +1 take 20 to 23, less the travel cost of the move.
        assertEquals(23 - system(start.getName()).getTravelCost()[0], agent(0).getEnergy());
    }

    @Test
    void unknownSystemMoveBecomesNoAction() throws Exception {
        play(PAIR, (g, e) -> turn(new Move("Nowhere"), new NoAction(), new NoAction()));
        // capture keeps whatever the run prints out of the test output.
        TestAgents.capture(() -> sim.run(1));
        assertEquals("No Action", agent(0).getLastAction().toString());
    }

    @Test
    void captureContinueCaptureRefuelAndFortify() throws Exception {
        // One list entry per turn, each turn three steps: steps 1 to 3, 4 to 6 and 7 to 9, then No
        // Actions.
        List<AgentAction[]> turns = new LinkedList<>(List.of(
                turn(new ContinueCapture(), new Refuel(), new Fortify(4)),
                turn(new Capture(1), new ContinueCapture(), new ContinueCapture()),
                turn(new Refuel(), new Fortify(5), new Fortify(30))));
        play(PAIR, (g, e) -> turns.isEmpty() ? turn(new NoAction(), new NoAction(), new NoAction()) : turns.remove(0));
        String home = agent(0).getCurrentSystem().getName();
        // In steps 1 to 3 there is no capture to continue, and blue owns no system to refuel from
        // or fortify.
        for (int i = 0; i < 3; i++) {
            sim.run(1);
            assertEquals("No Action", agent(0).getLastAction().toString(), "nothing to continue, not owned");
        }
        // Steps 4 and 5, Capture(1) then the first ContinueCapture: 20 plus 5 steps of income less
        // the 1 spent gives 24.
        sim.run(2);
        assertEquals(24, agent(0).getEnergy());
        assertEquals(Color.GRAY, system(home).getOwner(), "cost 4 with 1 spent takes two ContinueCaptures");
        // Step 6, the second ContinueCapture, completes the capture.
        sim.run(1);
        assertEquals("Continue Capture", agent(0).getLastAction().toString());
        assertEquals(Color.BLUE, system(home).getOwner());
        assertEquals(3, system(home).getGeneratorCount(), "the captured system keeps half of its 5 generators");
        int stored = system(home).getEnergyStored();
        int energy = agent(0).getEnergy();
        // Step 7, Refuel. The gain is the step's +1 plus the stored energy, which first grows by 1
        // when it is below the generator count. For example, stored 2 with 3 generators gives 1 +
        // 3.
        sim.run(1);
        assertEquals("Refuel", agent(0).getLastAction().toString());
        int gens = system(home).getGeneratorCount();
        assertEquals(energy + 1 + (stored < gens ? stored + 1 : stored), agent(0).getEnergy());
        assertEquals(0, system(home).getEnergyStored());
        int cost = system(home).getCostToCapture();
        energy = agent(0).getEnergy();
        // Steps 8 and 9: Fortify(5) is paid and Fortify(30) is refused, and the cost to capture
        // ends 2 higher.
        sim.run(2);
        assertEquals(cost + 2, system(home).getCostToCapture());
        assertEquals(energy + 2 - 5, agent(0).getEnergy(), "30 is more than the agent has");
    }

    @Test
    void shotDamagesTheSystemAndAgentAtItsEnd() throws Exception {
        // Blue shoots 8 along the one-link path to the other PAIR system, where red is expected to
        // be.
        play(PAIR, (g, e) -> turn(new Shoot(new String[] {other(g.getCurrentSystem())}, 8), new NoAction(), new NoAction())).run(1);
        // 20 + 1 - 8 = 13.
        assertEquals(13, agent(0).getEnergy());
        int cost = system(agent(0).getCurrentSystem().getName()).getTravelCost()[0];
        // The shot loses a quarter per unit of link cost and is then tripled. With cost 3, (8 -
        // 0.75) * 3 = 21.75, cast to 21. The added 0.01 keeps a product such as 20.999... from
        // casting one lower.
        int damage = (int) ((8 - .25 * cost) * 3 + .01);
        // Red gains 1 to 21, then loses the damage, and never goes below 0.
        assertEquals(Math.max(0, 21 - damage), agent(1).getEnergy());
        // The shot also empties the stored energy of the system it hits.
        assertEquals(0, system(agent(1).getCurrentSystem().getName()).getEnergyStored());
    }

    @Test
    void shotPathThroughNonNeighbourIsRewritten() throws Exception {
        // "Nowhere" is no neighbour, so the path becomes the direct link to red's system, as the
        // recorded last action shows.
        play(PAIR, (g, e) -> turn(new Shoot(new String[] {"Nowhere"}, 1), new NoAction(), new NoAction())).run(1);
        Shoot shot = (Shoot) agent(0).getLastAction();
        assertArrayEquals(new String[] {agent(1).getCurrentSystem().getName()}, shot.getPath());
    }

    @Test
    void negativeEnergiesAndNullActionsAreNoAction() throws Exception {
        List<String> actions = new ArrayList<>();
        // Every blue action has a negative amount; red's turn holds a null.
        play(PAIR, (g, e) -> turn(new Fortify(-1), new SetScan(-2), new Shoot(new String[] {"A"}, -3)),
                (g, e) -> turn(new Capture(-1), null, new SetScan(1)));
        // Records both agents' last actions after each of the three steps.
        sim.addGalaxyCommanderListener(new GalaxyCommanderListener() {
            public void galaxyChanged(CompleteGalaxyState desc, AgentInfo[] agents) {
                actions.add(agents[0].getLastAction() + "/" + agents[1].getLastAction());
            }

            public void gameEnded(CompleteGalaxyState desc) {
            }
        });
        TestAgents.capture(() -> sim.run(3));
        // a null in red's turn drops the whole turn
        assertEquals(List.of("No Action/No Action", "No Action/No Action", "No Action/No Action"), actions);
        // Red's SetScan(1) was dropped with its turn, so this radius of 1 is the starting one and
        // not set by that action.
        assertEquals(1, agent(1).getScanRadius());
    }

    @Test
    void agentsSeeOnlyWithinTheirScanRadius() throws Exception {
        String chain = "A:1,1,0,4,[B],[1]\nB:1,1,0,4,[A,C],[1,1]\nC:1,1,0,4,[B,D],[1,1]\nD:1,1,0,4,[C,E],[1,1]\nE:1,1,0,4,[D],[1]\n";
        // Blue checks that its energy argument matches the state it is shown, then raises its scan
        // by 1.
        play(chain, (g, e) -> {
            assertEquals(e, g.getCurrentEnergyLevel());
            return turn(new SetScan(1), new NoAction(), new NoAction());
        }).run(1);
        // Index of blue's system in the chain, A = 0 to E = 4.
        int at = agent(0).getCurrentSystem().getName().charAt(0) - 'A';
        // seen is handed out before this turn's SetScan acts, so it shows radius 1: the system and
        // one neighbour on each side, clipped at the ends.
        assertEquals(within(at, 1), names(blue.seen.getSystems()));
        String opponent = agent(1).getCurrentSystem().getName();
        // Red's system is visible only when it lies within that same radius; otherwise null.
        assertEquals(Math.abs(opponent.charAt(0) - 'A' - at) <= 1 ? opponent : null,
                blue.seen.getOpponentSystem() == null ? null : blue.seen.getOpponentSystem().getName());
        // Step 4 asks for a new turn after step 1's SetScan(1) raised the radius to 2; blue has
        // not moved, so at still holds.
        sim.run(3);
        assertEquals(within(at, 2), names(blue.seen.getSystems()));
        assertEquals(agent(0).getCurrentSystem().getName(), blue.seen.getCurrentSystemFor(Color.BLUE).getName());

        // From A, C is first reached through B with no scan left, and again straight from A
        Path loop = dir.resolve("loop.txt");
        Files.writeString(loop, "A:1,1,0,4,[B,C],[1,1]\nB:1,1,0,4,[C],[1]\nC:1,1,0,4,[D],[1]\nD:1,1,0,4,[C],[1]\n");
        AgentInfo[] agents = GalaxyTest.agents();
        InputGalaxy galaxy = new InputGalaxy(agents, loop.toString());
        // Places the agents by hand, with no simulation, so getCurrentState is tested on its own.
        agents[0].setCurrentSystem(galaxy.getSystem("A").getSystemState());
        agents[1].setCurrentSystem(galaxy.getSystem("B").getSystemState());
        agents[0].setScanRadius(2);
        // D is two hops from A only through the direct A to C link. A search that kept C's deeper
        // first visit through B would leave D out.
        assertEquals(List.of("A", "B", "C", "D"), names(galaxy.getCurrentState((InternalAgent) agents[0]).getSystems()));
    }

    static List<String> within(int at, int radius) {
        List<String> names = new ArrayList<>();
        // Clipped to the five systems: at 0 with radius 1 gives A, B; at 2 with radius 2 gives A
        // to E.
        for (int i = Math.max(0, at - radius); i <= Math.min(4, at + radius); i++)
            names.add(String.valueOf((char) ('A' + i)));
        return names;
    }

    static List<String> names(SystemState[] systems) {
        List<String> names = new ArrayList<>();
        for (SystemState s : systems)
            names.add(s.getName());
        return names;
    }

    @Test
    void runPauseResumeStopAndListeners() throws Exception {
        play(PAIR, (g, e) -> turn(new NoAction(), new NoAction(), new NoAction()));
        List<Integer> steps = new ArrayList<>();
        int[] ended = {0};
        // Held as the Simulation interface, so the controls used are that interface's own.
        Simulation s = sim;
        s.addGalaxyCommanderListener(new GalaxyCommanderListener() {
            public void galaxyChanged(CompleteGalaxyState desc, AgentInfo[] agents) {
                steps.add(steps.size() + 1);
                // Only during the first game, while ended is still 0: pause at step 5 and stop at
                // step 20. The counts continue from the 2 steps already run.
                if (steps.size() == 5 && ended[0] == 0)
                    s.pause();
                if (steps.size() == 20 && ended[0] == 0)
                    s.stop();
            }

            public void gameEnded(CompleteGalaxyState desc) {
                ended[0]++;
            }
        });
        s.run(2);
        assertEquals(2, steps.size());
        // run(-1) plays until the game ends, so it runs on its own thread while the test waits.
        Thread runner = new Thread(() -> s.run(-1));
        runner.start();
        // Time for steps 3 to 5 to play and the pause to take hold.
        Thread.sleep(300);
        assertEquals(5, steps.size(), "paused after step 5");
        s.resume();
        // Waits up to 5 s for steps 6 to 20 and the stop.
        runner.join(5000);
        assertEquals(20, steps.size(), "stopped at step 20");
        // The stop ends the game and calls gameEnded once.
        assertEquals(1, ended[0]);
        steps.clear();
        // The next run starts a new game, which the listener no longer pauses or stops, so it runs
        // all 300 steps.
        s.run(-1);
        assertEquals(300, steps.size(), "a new game after the stop runs to its end");
        assertEquals(2, ended[0]);
    }

    @Test
    void randomOneSystemGameRuns() throws Exception {
        Agent a = new edu.iastate.cs228.game.simulation.agent.RandomActionAgent();
        Agent b = new edu.iastate.cs228.game.simulation.agent.RandomActionAgent();
        TestAgents.Output out = TestAgents.capture(() -> {
            // A one-system random galaxy gives the agents no neighbour to move to or shoot along.
            MainSimulation one = new MainSimulation(GalaxyType.RANDOM, "1", a, b, true, false);
            assertEquals(1, one.getGalaxyState().getSystems().length);
            one.run(-1);
        });
        // Both captured streams are searched for the word Exception.
        assertFalse(out.out.contains("Exception") || out.err.contains("Exception"), out.out + out.err);
    }
}
