/*
 * Plays text games through GalaxyCommander.main as a user would, with agent class names or .class
 * paths and a galaxy kind, and captures what is printed. The tests check the opening owner list,
 * the step count, the action text, the flags -notime and -grading, and error messages. ACTION
 * pulls the blue and red actions from each step's block, and READABLE lists the forms an action
 * may print as.
 */
package edu.iastate.cs228.game.simulation;

import static edu.iastate.cs228.game.simulation.TestAgents.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.iastate.cs228.game.gui.GalaxyCommander;
import edu.iastate.cs228.game.simulation.agent.RandomActionAgent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Text games, run through the jar's main class as a user runs them. */
class TextDriverTest {
    static final String R = RandomActionAgent.class.getName();
    /**
     * Group 1 is blue's action and group 2 red's; each step prints this block once, so counting
     * matches counts steps.
     */
    static final Pattern ACTION = Pattern.compile("Actions:\n Blue: (.*)\n Red: (.*)\n");
    /**
     * Used with matches, so an action's text must fit one whole alternative.
     */
    static final String READABLE = "No Action|Move to \\w+|Refuel|Fortify with \\d+|Set Scan with \\d+|Capture with \\d+"
            + "|Continue Capture|Shoot \\[[\\w, ]*\\] with \\d+";

    @TempDir
    Path dir;

    static TestAgents.Output play(String... args) throws Exception {
        return capture(() -> GalaxyCommander.main(args));
    }

    static int count(String text, String part) {
        // The limit of -1 keeps trailing empty pieces, so n occurrences always give n + 1 pieces;
        // for example "a.b." split on "." gives "a", "b" and "", which counts 2. quote makes part
        // literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    static String firstBlueAction(String out) {
        Matcher m = ACTION.matcher(out);
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    void defaultGalaxyPlays300ReadableSteps() throws Exception {
        // Both agents are RandomActionAgent; "default" picks the built-in galaxy of systems A to
        // G.
        String out = play(R, R, "default").out;
        // The output opens with each system's owner, all gray, then the agent list.
        assertTrue(out.startsWith("A: Gray\nB: Gray\nC: Gray\nD: Gray\nE: Gray\nF: Gray\nG: Gray\nAgents:\n Blue: "), out);
        assertEquals(300, count(out, "\nStep "));
        Matcher m = ACTION.matcher(out);
        int steps = 0;
        while (m.find()) {
            steps++;
            assertTrue(m.group(1).matches(READABLE) && m.group(2).matches(READABLE), m.group());
        }
        assertEquals(300, steps);
        assertTrue(out.contains("\nA:Blue,") || out.contains("\nA:Red,") || out.contains("\nA:Gray,"));
        // (?s) lets . cross lines; after Game Over and its row of plus signs, the final owners of
        // A to G end the output.
        assertTrue(out.matches("(?s).*Game Over\\+*\nA: \\w+\nB: .*G: \\w+\n"), out);
    }

    @Test
    void galaxyFileIsRead() throws Exception {
        Path file = dir.resolve("galaxy.txt");
        Files.writeString(file, "My galaxy\nA:3,5,0,4,[B,C],[2,7]\nB:1,2,0,3,[A],[1]\nC:2,2,0,6,[A,B],[3,4]\n");
        String out = play(R, R, "file", file.toString(), "-notime").out;
        assertTrue(out.startsWith("A: Gray\nB: Gray\nC: Gray\nAgents:\n"), out);
        // The maximum populations 5 and 2 and the neighbour lists appear in the per-step system
        // lines, while the other numbers change as the game plays.
        assertTrue(out.matches("(?s).*\nA:\\w+,\\d,5,\\d,\\d+,\\[B,C\\],\\[\\d+,\\d+\\]\nB:\\w+,\\d,2,\\d,\\d+,\\[A\\],\\[\\d+\\]\n.*"));
        assertTrue(out.contains("Game Over"));
    }

    @Test
    void randomGalaxyHasTheAskedNumberOrTen() throws Exception {
        // A random galaxy with a count names its systems S0 upward.
        String out = play(R, R, "random", "5", "-notime").out;
        assertTrue(out.startsWith("S0: Gray\nS1: Gray\nS2: Gray\nS3: Gray\nS4: Gray\nAgents:\n"), out);
        TestAgents.Output ten = play(R, R, "random");
        // Without a count, the driver warns on standard error and uses 10 systems.
        assertTrue(ten.err.contains("Creating a random galaxy with 10 systems (no input #)."));
        assertTrue(ten.out.startsWith("S0: Gray\n") && ten.out.contains("\nS9: Gray\nAgents:\n"));
    }

    @Test
    void gradingFlagAsksForTheGradingTurn() throws Exception {
        String grading = TestAgents.GradingAgent.class.getName();
        // With -grading, the driver asks for grading turns, where GradingAgent sets its scan;
        // without it, the tournament turn gives No Action.
        assertEquals("Set Scan with 1", firstBlueAction(play(grading, R, "default", "-grading").out));
        assertEquals("No Action", firstBlueAction(play(grading, R, "default").out));
    }

    /** Slow: each game waits out the agent's 5.3 s first turn, once past the limit and once without it. */
    @Test
    void slowTurnIsCutOffUnlessNotime() throws Exception {
        String slow = TestAgents.SlowAgent.class.getName();
        // Without -notime, the slow first turn is cut off at 5 seconds and played as No Action,
        // and the game still finishes.
        String limited = play(slow, R, "default").out;
        assertTrue(limited.contains("Command choice didn't finish in 5 seconds."));
        assertEquals("No Action", firstBlueAction(limited));
        assertTrue(limited.contains("Game Over"));
        // With -notime, the driver waits out the turn, so the agent's own SetScan(2) is played.
        String untimed = play(slow, R, "default", "-notime").out;
        assertFalse(untimed.contains("didn't finish"));
        assertEquals("Set Scan with 2", firstBlueAction(untimed));
    }

    @Test
    void helpAndMistakes() throws Exception {
        assertTrue(play("help").out.startsWith("GalaxyCommander takes parameters of the following form"));
        // Two agent names with no galaxy kind are rejected with this message on standard error.
        assertTrue(capture(() -> TextDriver.main(new String[] {R, R})).err
                .contains("You must supply at least agent names to the text-based client."));
        // "file" with no path throws an Error instead of printing a message.
        Error e = assertThrows(Error.class, () -> TextDriver.main(new String[] {R, R, "file"}));
        assertEquals("Cannot load from nonexistant file.", e.getMessage());
    }

    @Test
    void agentFromClassFileOutsideTheJar() throws Exception {
        Path agent = TestAgents.outsideAgent(dir);
        // A .class path works in place of a class name; OutsideAgent's first action is SetScan(1).
        String out = play(agent.toString(), R, "default", "-notime").out;
        assertTrue(out.contains("Agents:\n Blue: Outside Agent,"), out);
        assertEquals("Set Scan with 1", firstBlueAction(out));
    }
}
