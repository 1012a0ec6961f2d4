/*
 * Checks how the GUI's options are stored in options.config in the working folder. Values set on
 * GalaxyCommanderOptions and committed must be read back by a fresh instance. Illegal stored
 * values must fall back to their defaults. Each option kind's isLegal, encode and decode are also
 * checked on their own. removeFile deletes the file after every test, so values saved by one test
 * never reach the next.
 */
package edu.iastate.cs228.game.gui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;
import edu.iastate.cs228.game.simulation.agent.RandomActionAgent;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** options.config in the working folder, and the kinds of option it holds. */
class OptionsTest {
    /**
     * A relative path, so it resolves against the working directory; the tests rely on
     * GalaxyCommanderOptions writing and reading this same file.
     */
    static final Path FILE = Paths.get("options.config");

    /**
     * Runs after every test, so no committed or hand-written file is left for the next test's
     * options to be built from.
     */
    @AfterEach
    void removeFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    @Test
    void savedOptionsAreReadBack() {
        GalaxyCommanderOptions options = new GalaxyCommanderOptions();
        // Each setter returns true when it accepts the value; the && chain stops at the first
        // rejection, so any single false fails the assertion.
        assertTrue(options.setNumSystems(7) && options.setGalaxyType(GalaxyType.DEFAULT) && options.setStepDelay(600));
        // 0 is below the range, so the setter refuses it and the 7 set above stays; the read-back
        // below confirms this.
        assertFalse(options.setNumSystems(0), "below the range");
        // commit is what puts the pending values into the file that the second instance reads.
        options.commit();
        GalaxyCommanderOptions read = new GalaxyCommanderOptions();
        assertEquals(7, read.getNumSystems());
        assertEquals(GalaxyType.DEFAULT, read.getGalaxyType());
        assertEquals(600, read.getStepDelay());
        // Agent 1 was never set, so its stored value is expected to be the default, the
        // RandomActionAgent class name.
        assertEquals(RandomActionAgent.class.getName(), read.getAgent1Classpath());
    }

    @Test
    void illegalStoredValuesFallBackToTheirDefaults() throws Exception {
        // Writes the XML properties format by hand. Each key gets a value that is out of range,
        // not a number, wrongly cased or naming something absent. The exception is the tournament
        // flag, whose TRUE is legal.
        Files.writeString(FILE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n"
                + "<entry key=\"NUM_SYSTEMS\">9999</entry>\n<entry key=\"STEP_DELAY\">slow</entry>\n"
                + "<entry key=\"GALAXY_TYPE\">random</entry>\n<entry key=\"AGENT_TWO_CLASSPATH\">no.such.Agent</entry>\n"
                + "<entry key=\"AGENT_ONE_CLASSPATH\">agents" + File.separator + "NoExtension</entry>\n"
                + "<entry key=\"GALAXY_FILE_PATH\">/no/such/galaxy.txt</entry>\n"
                + "<entry key=\"TOURNAMENT_MODE_ENABLED\">TRUE</entry>\n</properties>\n");
        GalaxyCommanderOptions options = new GalaxyCommanderOptions();
        // 9999 is outside the allowed range, so the default 20 comes back; "slow" is not an
        // integer, so the delay falls back to 250.
        assertEquals(20, options.getNumSystems());
        assertEquals(250, options.getStepDelay());
        // Galaxy type names are case-sensitive (FILE passes and "file" fails below), so "random"
        // is rejected and the default RANDOM is used.
        assertEquals(GalaxyType.RANDOM, options.getGalaxyType());
        // A class name that can't be loaded falls back to RandomActionAgent.
        assertEquals(RandomActionAgent.class.getName(), options.getAgent2Classpath());
        // An agent given as a path must name a file with an extension; agents/NoExtension has
        // none, so the default agent is used.
        assertEquals(RandomActionAgent.class.getName(), options.getAgent1Classpath(), "a path whose file has no extension");
        // A galaxy file that doesn't exist falls back to the empty path.
        assertEquals("", options.getGalaxyFilePath());
        // Booleans are read without regard to case, so TRUE is legal and kept.
        assertTrue(options.getTournamentModeEnabled());
    }

    @Test
    void eachOptionKindChecksAndDecodes() {
        // Default 5, bounds 1 to 10; the next line shows both ends are inclusive.
        IntOption ints = new IntOption(5, 1, 10);
        assertTrue(ints.isLegal("1") && ints.isLegal("10"));
        // Out-of-range, fractional and non-numeric text must each be rejected; the || fails the
        // assertion if any one of them passes.
        assertFalse(ints.isLegal("11") || ints.isLegal("2.5") || ints.isLegal("x"));
        assertEquals(7, ints.decode("7"));

        DoubleOption doubles = new DoubleOption(1, 0, 1);
        assertTrue(doubles.isLegal("0.5"));
        // NaN is rejected even though it parses as a double; 1.5 is above the upper bound 1.
        assertFalse(doubles.isLegal("NaN") || doubles.isLegal("1.5"));

        BooleanOption booleans = new BooleanOption(false);
        // Case-insensitive: "False" is legal, but other words such as "yes" are not.
        assertTrue(booleans.isLegal("False"));
        assertFalse(booleans.isLegal("yes"));

        ColorOption colors = new ColorOption(Color.RED);
        // A color is written as # plus its RGB in hex without leading zeros: blue is 0x0000FF, so
        // "#FF", and decode turns that back into blue.
        assertEquals("#FF", colors.encode(Color.BLUE));
        assertEquals(Color.BLUE, colors.decode("#FF"));
        // G is not a hex digit.
        assertFalse(colors.isLegal("#GG"));

        GalaxyTypeOption types = new GalaxyTypeOption(GalaxyType.FILE);
        assertTrue(types.isLegal("FILE"));
        assertFalse(types.isLegal("file"));

        // A path option accepts ".", the working folder.
        assertTrue(new PathOption("").isLegal("."));

        AgentOption agents = new AgentOption("");
        assertTrue(agents.isLegal(RandomActionAgent.class.getName()));
        // An agent option needs a class that loads and is an agent: String loads but is not an
        // agent, and no.Such does not load.
        assertFalse(agents.isLegal("java.lang.String") || agents.isLegal("no.Such"));
    }
}
