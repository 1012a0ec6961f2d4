/*
 * Support the simulation tests share. Scripted turns a lambda into an agent and keeps the last
 * state it was shown. GradingAgent and SlowAgent are started by class name in text runs. compile
 * and outsideAgent build agent .class files with the system Java compiler, outside the classpath.
 * capture runs code with System.out and System.err redirected into strings.
 */
package edu.iastate.cs228.game.simulation;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.GalaxyState;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

/**
 * Agents and helpers the tests share: a scripted agent, agents the text runs load by class name,
 * a compiler for agents outside the classpath and a capture of what a run prints.
 */
public class TestAgents {

    /** One command turn of a scripted agent. */
    public interface Turn {
        /**
         * Returns the three actions of one command turn, given the state the agent sees and its
         * energy.
         */
        Agent.AgentAction[] take(GalaxyState galaxy, int energy);
    }

    /** An agent whose tournament turns are the script's answers; it keeps the last state seen. */
    public static class Scripted implements Agent {
        private final Turn turn;
        /**
         * Public so tests can read the last state handed to a tournament turn; null until the
         * first turn.
         */
        public GalaxyState seen;

        public Scripted(Turn turn) {
            this.turn = turn;
        }

        public String getFirstName() { return "Test"; }
        public String getLastName() { return "Agent"; }
        public String getStuID() { return getClass().getName() + hashCode(); }
        public String getUsername() { return "test"; }
        public String getAgentName() { return getClass().getSimpleName(); }
        public File getAgentImage() { return null; }
        public boolean inTournament() { return true; }
        public void setColor(Color color) { }
        public void setOpponentColor(Color color) { }
        public String[] getShortestPath(GalaxyState g, String a, String b) { return null; }

        /**
         * Grading turns go through the tournament turn, so one script and seen serve both modes
         * unless a subclass overrides one of them.
         */
        public Agent.AgentAction[] getCommandTurnGrading(GalaxyState galaxy, int energy) {
            return getCommandTurnTournament(galaxy, energy);
        }

        public Agent.AgentAction[] getCommandTurnTournament(GalaxyState galaxy, int energy) {
            // Stored before the script runs, so seen holds the state even if an assertion inside
            // the script throws.
            seen = galaxy;
            return turn.take(galaxy, energy);
        }
    }

    /** A galaxy state with no systems. */
    public static CompleteGalaxyState emptyGalaxy() {
        // Uses GalaxyTest's two agents, since a state is built with both.
        return new CompleteGalaxyState(new InternalSystem[0], GalaxyTest.agents());
    }

    /**
     * The three actions of one command turn, in the order they are played, one per step.
     */
    public static Agent.AgentAction[] turn(Agent.AgentAction a, Agent.AgentAction b, Agent.AgentAction c) {
        return new Agent.AgentAction[] {a, b, c};
    }

    /** Tournament turns do nothing, grading turns set the scan. */
    public static class GradingAgent extends Scripted {
        public GradingAgent() {
            // The no-argument constructor is what a run that names this class can call.
            super((g, e) -> turn(new NoAction(), new NoAction(), new NoAction()));
        }

        @Override
        public Agent.AgentAction[] getCommandTurnGrading(GalaxyState galaxy, int energy) {
            return turn(new SetScan(1), new SetScan(1), new SetScan(1));
        }
    }

    /** Takes 5.3 s over its first command turn, then answers at once. */
    public static class SlowAgent extends Scripted {
        private boolean first = true;

        public SlowAgent() {
            // The script is never used: the tournament turn is overridden here, and grading turns
            // call it too.
            super(null);
        }

        @Override
        public Agent.AgentAction[] getCommandTurnTournament(GalaxyState galaxy, int energy) {
            if (first) {
                first = false;
                try {
                    // 5.3 s is past the 5-second limit that TextDriverTest expects the driver to
                    // enforce; an interrupt only ends the wait early.
                    Thread.sleep(5300);
                } catch (InterruptedException e) {
                }
            }
            // SetScan(2) marks a turn as the agent's own, unlike the No Action a cut-off turn
            // becomes.
            return turn(new SetScan(2), new SetScan(2), new SetScan(2));
        }
    }

    /** Compiles source into dir/path against the game's classes; returns the .class file. */
    public static Path compile(Path dir, String path, String source) throws Exception {
        Path src = dir.resolve(path + ".java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, source);
        // The folder or jar holding the game's classes, found from Agent's code source, so the
        // compiled source can import edu.iastate.cs228.game.
        String classes = Paths.get(Agent.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // null streams send the compiler's input and messages to the standard streams; -d dir
        // writes each class under its package folders in dir, and 0 means success.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, "-d", dir.toString(), src.toString());
        if (rc != 0)
            throw new IOException("javac failed");
        // path already holds the package folders, so the class file is at dir/path.class.
        return dir.resolve(path + ".class");
    }

    /** An agent in the default package, compiled outside the classpath. */
    public static Path outsideAgent(Path dir) throws Exception {
        return outsideAgent(dir, "");
    }

    /** The same agent in the given package ("pkg." style prefix, or "" for none). */
    public static Path outsideAgent(Path dir, String pkg) throws Exception {
        // A prefix "pkg." becomes the folder "pkg/" and, without its trailing dot, the declaration
        // "package pkg;". Each turn of the compiled agent is SetScan(1), a Capture with all its
        // energy, then Refuel.
        return compile(dir, pkg.replace('.', '/') + "OutsideAgent", (pkg.isEmpty() ? "" : "package " + pkg.substring(0, pkg.length() - 1) + ";")
                + "import edu.iastate.cs228.game.*; import java.awt.Color; import java.io.File;\n"
                        + "public class OutsideAgent implements Agent {\n"
                        + " public String getFirstName() { return \"A\"; } public String getLastName() { return \"B\"; }\n"
                        + " public String getStuID() { return \"7\"; } public String getUsername() { return \"ab\"; }\n"
                        + " public String getAgentName() { return \"Outside Agent\"; } public File getAgentImage() { return null; }\n"
                        + " public boolean inTournament() { return true; } public void setColor(Color c) { }\n"
                        + " public void setOpponentColor(Color c) { }\n"
                        + " public String[] getShortestPath(GalaxyState g, String a, String b) { return null; }\n"
                        + " public AgentAction[] getCommandTurnGrading(GalaxyState g, int e) { return getCommandTurnTournament(g, e); }\n"
                        + " public AgentAction[] getCommandTurnTournament(GalaxyState g, int e) {\n"
                        + "  return new AgentAction[] { new SetScan(1), new Capture(e), new Refuel() }; }\n}\n");
    }

    /** What a run printed. */
    public static class Output {
        /**
         * Empty until capture fills them.
         */
        public String out = "", err = "";
    }

    public interface Run {
        void run() throws Exception;
    }

    /**
     * Swaps both standard streams for in-memory ones while run runs and restores them in finally.
     * If run throws, the exception passes on and no Output is returned.
     */
    public static Output capture(Run run) throws Exception {
        PrintStream oldOut = System.out, oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            run.run();
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        Output o = new Output();
        // Decoded with the platform default charset, which also encoded the PrintStreams' text.
        o.out = out.toString();
        o.err = err.toString();
        return o;
    }
}
