/*
 * Opens the real Galaxy Commander window through its main method and drives it on the event thread
 * with the Swing helpers. It covers agents given on the command line, playback controls, system
 * info, the winner screen, saving the history, new simulations, exiting and the options dialog.
 * Options are read from and committed to options.config, so that file is deleted before and after
 * each test, and saveOptions must run before Swing.open for the window to start with those
 * options. Tests that exit the program set the window field to null, so cleanup skips disposing
 * its ControlBar.
 */
package edu.iastate.cs228.game.gui;

import static edu.iastate.cs228.game.gui.Swing.all;
import static edu.iastate.cs228.game.gui.Swing.button;
import static edu.iastate.cs228.game.gui.Swing.click;
import static edu.iastate.cs228.game.gui.Swing.clickLater;
import static edu.iastate.cs228.game.gui.Swing.edt;
import static edu.iastate.cs228.game.gui.Swing.find;
import static edu.iastate.cs228.game.gui.Swing.label;
import static edu.iastate.cs228.game.gui.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.iastate.cs228.game.gui.options.GalaxyCommanderOptions;
import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;
import edu.iastate.cs228.game.simulation.TestAgents;
import edu.iastate.cs228.game.simulation.agent.DrivableAgent;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Galaxy Commander window, opened through main under a display (Xvfb in CI). */
class GalaxyCommanderTest {
    /**
     * The file is deleted before and after every test so that saved options never carry over from
     * one test to the next.
     */
    static final Path OPTIONS = Paths.get("options.config");

    /**
     * JUnit gives each test a fresh temporary directory, which holds the outside agent and the
     * saved history file.
     */
    @TempDir
    Path dir;

    /**
     * Set by each test that opens the window; close() uses it to find and dispose the ControlBar
     * before every window is closed.
     */
    GalaxyCommander window;

    @BeforeEach
    void noSavedOptions() throws Exception {
        Files.deleteIfExists(OPTIONS);
    }

    @AfterEach
    void close() throws Exception {
        if (window != null)
            edt(() -> {
                find(window, ControlBar.class).dispose();
                return null;
            });
        Swing.closeAll();
        Files.deleteIfExists(OPTIONS);
    }

    /**
     * Commits a galaxy type and a system count, for example DEFAULT with 20, so that a window
     * opened afterwards builds its galaxy from them.
     */
    static void saveOptions(GalaxyType type, int systems) {
        GalaxyCommanderOptions options = new GalaxyCommanderOptions();
        options.setGalaxyType(type);
        options.setNumSystems(systems);
        options.commit();
    }

    /**
     * Gives the whole label text, such as "Simulated to Step: 300", or null while no label starts
     * with that caption.
     */
    String simulated() throws Exception {
        return label(window, "Simulated to Step: ");
    }

    /** Plays until the whole game is simulated, then pauses. */
    void playWholeGame() throws Exception {
        click(window, "Play");
        // A game here ends at step 300, so the label is polled every 50 ms for up to 30 s.
        waitFor("300 steps", 30000, () -> "Simulated to Step: 300".equals(simulated()));
        click(window, "Pause");
    }

    /**
     * Finds the first slider with the given maximum: 300 picks the step slider and 100 the speed
     * slider, as the tests use them.
     */
    JSlider slider(int max) throws Exception {
        return edt(() -> find(window, JSlider.class, s -> s.getMaximum() == max));
    }

    @Test
    void commandLineAgentsPlayInTheWindow() throws Exception {
        // The two command-line arguments are a path to an agent outside the classpath and the
        // class name of the drivable agent.
        Path outside = TestAgents.outsideAgent(dir);
        window = Swing.open(outside.toString(), DrivableAgent.class.getName());
        // The drivable agent opens its own window, and that window's title is the name shown for
        // agent 2.
        Window drivable = Swing.window("Drivable Agent - ");
        List<String> titles = edt(() -> all(window, AgentInfoDisplay.class).stream()
                .map(d -> ((TitledBorder) d.getBorder()).getTitle()).toList());
        assertEquals(List.of("Outside Agent", Swing.title(drivable)), titles);
        assertNotNull(edt(() -> find(window, GalaxyDisplay.class)));
        assertNotNull(label(window, "System: S"));
        assertNotNull(label(window, "Viewing Step: 0"));
        click(window, "Play");
        // Playing for half a second without a submitted turn must leave the simulation at step 0,
        // because it waits for the drivable agent.
        Thread.sleep(500);
        assertEquals("Simulated to Step: 0", simulated(), "waits for the drivable agent");
        click(drivable, "Submit");
        // One Submit supplies three actions, so the simulation advances to step 3.
        waitFor("the submitted turn", 3000, () -> "Simulated to Step: 3".equals(simulated()));
    }

    /** The windows' playback threads, found by the method they run. */
    static List<Thread> playbackThreads() {
        // A thread counts if any frame of its stack runs a method named playSimulation, whatever
        // class declares it.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
                .anyMatch(f -> f.getMethodName().equals("playSimulation"))).map(Map.Entry::getKey).toList();
    }

    @Test
    void playbackControls() throws Exception {
        window = Swing.open();
        // Collects the names of any threads that change the step slider off the event thread; the
        // list must stay empty.
        List<String> offEventThread = new ArrayList<>();
        edt(() -> {
            slider(300).addChangeListener(e -> {
                if (!SwingUtilities.isEventDispatchThread())
                    offEventThread.add(Thread.currentThread().getName());
            });
            return null;
        });
        playWholeGame();
        assertEquals(List.of(), offEventThread, "playback moves the step slider on the event thread");
        // Waits 300 ms after pausing before reading the viewed step.
        Thread.sleep(300);
        String viewing = label(window, "Viewing Step: ");
        // substring(14) skips the 14 characters of "Viewing Step: ", so "Viewing Step: 287" gives
        // 287.
        int step = Integer.parseInt(viewing.substring(14));
        assertTrue(edt(() -> button(window, "-->>").isEnabled()));
        // -->> must move the view one step forward, and <<-- must bring back the same label text.
        click(window, "-->>");
        assertEquals("Viewing Step: " + (step + 1), label(window, "Viewing Step: "));
        click(window, "<<--");
        assertEquals(viewing, label(window, "Viewing Step: "));
        edt(() -> {
            // Setting the slider directly must show that same step in the label.
            slider(300).setValue(150);
            return null;
        });
        assertEquals("Viewing Step: 150", label(window, "Viewing Step: "));
        click(window, "Stop");
        // Stop returns the view to step 0 only after a delay, so the label is polled rather than
        // checked once.
        waitFor("step 0", 2000, () -> "Viewing Step: 0".equals(label(window, "Viewing Step: ")));
        assertNotNull(edt(() -> button(window, "Play")), "Stop turns Pause back to Play");
    }

    @Test
    void clickingASystemShowsItsInfo() throws Exception {
        // With the DEFAULT galaxy saved, the system names and exits checked below are fixed.
        saveOptions(GalaxyType.DEFAULT, 20);
        window = Swing.open();
        GalaxyDisplay galaxy = edt(() -> find(window, GalaxyDisplay.class));
        // The galaxy's first mouse listener is its ClickListener, whose hitTest gives the system
        // drawn at a point, or null.
        GalaxyDisplay.ClickListener listener = (GalaxyDisplay.ClickListener) galaxy.getMouseListeners()[0];
        SystemDisplayNormal system = edt(() -> {
            // Scans an 800 by 500 area in 10-pixel steps and returns the first system hit, or null
            // if no grid point lands on one.
            for (int x = 0; x < 800; x += 10)
                for (int y = 0; y < 500; y += 10)
                    if (listener.hitTest(new Point(x, y)) != null)
                        return listener.hitTest(new Point(x, y));
            return null;
        });
        Point at = system.getCenter();
        String name = system.getName();
        edt(() -> {
            // A move comes before the click; the tooltip asserted below must then equal the
            // clicked system's name.
            galaxy.dispatchEvent(new MouseEvent(galaxy, MouseEvent.MOUSE_MOVED, 0, 0, at.x, at.y, 0, false));
            galaxy.dispatchEvent(new MouseEvent(galaxy, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false));
            return null;
        });
        assertEquals(name, galaxy.getToolTipText());
        InfoDisplay info = edt(() -> find(window, InfoDisplay.class));
        // The info panel shows the clicked system only after a delay, so its label is polled.
        waitFor("the info of " + name, 2000, () -> ("System: " + name).equals(label(info, "System: ")));
        assertEquals("Owner: NOBODY", label(info, "Owner"));
        // Maps each DEFAULT system to its exits, as neighbor names joined by commas.
        Map<String, String> exits = Map.of("A", "C,E", "B", "C,D,G", "C", "F,B,G", "D", "E,F", "E", "G,A,C,F", "F", "B,A", "G", "D");
        String text = edt(() -> all(info, JTextArea.class).get(0).getText());
        // The first text area lists one exit per line as a name with a number in parentheses; the
        // regex turns "C(3)\nE(2)\n" into "C,E," and then drops the final comma to give "C,E".
        assertEquals(exits.get(name), text.replaceAll("\\(\\d+\\)\n", ",").replaceAll(",$", ""));
        assertTrue(label(info, "Generators: ").matches("Generators: \\d+ / \\d+"));
        assertTrue(label(info, "Cost to capture: ").matches("Cost to capture: 5"));

        click(window, "Play");
        // The second text area shows the played actions as an agent line such as "Agent 1(Blue):"
        // followed by an action name; (?s) lets .* run across the following lines.
        waitFor("a played step", 10000, () -> edt(() -> all(info, JTextArea.class).get(1).getText()).matches(
                "(?s)Agent \\d\\(Blue\\):\n  (Move to|No Action|Refuel|Fortify|Set Scan|Capture|Continue|Shoot).*"));

        Point from = edt(() -> {
            Point p = system.getCenter();
            // A press on the system, then a drag 40 pixels right and 30 pixels down, must move the
            // system so that its center ends within 4 pixels of the drag point.
            galaxy.dispatchEvent(new MouseEvent(galaxy, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false));
            galaxy.dispatchEvent(new MouseEvent(galaxy, MouseEvent.MOUSE_DRAGGED, 0, 0, p.x + 40, p.y + 30, 1, false));
            return p;
        });
        Thread.sleep(200);
        assertTrue(system.getCenter().distance(from.x + 40, from.y + 30) < 4, "dragged to " + system.getCenter());
    }

    @Test
    void lastStepShowsTheWinner() throws Exception {
        window = Swing.open();
        playWholeGame();
        GalaxyDisplay galaxy = edt(() -> find(window, GalaxyDisplay.class));
        edt(() -> {
            slider(300).setValue(300);
            return null;
        });
        // The private flag is read through reflection; during the flash it is true on the winner's
        // display, and either agent may be the winner.
        Field flashing = AgentInfoDisplay.class.getDeclaredField("showWinnerString");
        flashing.setAccessible(true);
        List<AgentInfoDisplay> agents = edt(() -> all(window, AgentInfoDisplay.class));
        waitFor("a flashing WINNER", 3000, () -> flashing.getBoolean(agents.get(0)) || flashing.getBoolean(agents.get(1)));
        // Paints the galaxy into an off-screen image and samples pixel (5, 5), which must be white
        // once the game-over screen is drawn.
        int corner = edt(() -> {
            BufferedImage image = new BufferedImage(galaxy.getWidth(), galaxy.getHeight(), BufferedImage.TYPE_INT_RGB);
            galaxy.paint(image.getGraphics());
            return image.getRGB(5, 5);
        });
        assertEquals(Color.WHITE.getRGB(), corner, "the game-over screen replaces the galaxy");
    }

    @Test
    void saveAsWritesTheWholeHistory() throws Exception {
        window = Swing.open();
        playWholeGame();
        File file = dir.resolve("history.txt").toFile();
        // Save As opens a modal chooser, so the click is queued with clickLater and the test goes
        // on to find the dialog.
        clickLater(window, "Save As...");
        Window dialog = Swing.window("Save");
        edt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        // The file can still be empty right after approveSelection, so its length is polled.
        waitFor("the saved file", 5000, () -> file.length() > 0);
        String saved = Files.readString(file.toPath());
        // Steps 0 through 300 make 301 step headers; with a limit of -1 every piece is kept, so
        // the number of pieces minus one is the header count.
        assertEquals(301, saved.split("-----Step # ", -1).length - 1);
        assertTrue(saved.startsWith("-----------------------------\n-----Step # 0\n"));
        assertTrue(saved.contains("-----Step # 300\n-----------------------------\nActions:\n Blue: "));
    }

    @Test
    void newSimulationUsesTheOptionsAndExitQuits() throws Exception {
        // A RANDOM galaxy of 5 systems starts at system S0, while the DEFAULT galaxy chosen later
        // starts at system A.
        saveOptions(GalaxyType.RANDOM, 5);
        window = Swing.open();
        // Waits until the first simulation's playback threads exist, then keeps them to check
        // later that they ended.
        List<Thread> before = waitFor("the playback thread", 2000, () -> playbackThreads().isEmpty() ? null : playbackThreads());
        assertEquals("System: S0", label(window, "System: "));
        clickLater(window, "Options...");
        Window dialog = Swing.window("Galaxy Commander Options");
        edt(() -> {
            // Pressing OK saves DEFAULT, but only New Simulation builds a galaxy from it.
            find(dialog, JComboBox.class).setSelectedItem(GalaxyType.DEFAULT);
            button(dialog, "OK").doClick();
            return null;
        });
        click(window, "New Simulation");
        assertEquals("System: A", label(window, "System: "));
        // Each old playback thread gets up to 2 s to end, even though Play was never pressed.
        for (Thread old : before)
            old.join(2000);
        assertTrue(before.stream().noneMatch(Thread::isAlive), "the old playback thread ends, though it never played");
        // Exit must call System.exit(0); exitStatus turns that call into an exception and returns
        // the status. The window field is then cleared so that close() skips the ControlBar.
        assertEquals(0, Swing.exitStatus(() -> click(window, "Exit")));
        window = null;
    }

    @Test
    void speedIsSavedWhenTheWindowCloses() throws Exception {
        GalaxyCommanderOptions options = new GalaxyCommanderOptions();
        // A delay of 500 shows as 50 on the speed slider, and 90 is saved as 100; both pairs fit
        // delay = (100 − value) × 10.
        options.setStepDelay(500);
        options.commit();
        window = Swing.open();
        JSlider speed = slider(100);
        assertEquals(50, speed.getValue(), "read from options.config");
        edt(() -> {
            speed.setValue(90);
            return null;
        });
        assertEquals(0, Swing.exitStatus(() -> edt(() -> {
            // A window-closing event must also exit with status 0 and save the slider's speed.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        })));
        assertEquals(100, new GalaxyCommanderOptions().getStepDelay());
        window = null;
    }

    @Test
    void optionsDialogSavesOnOkOnly() throws Exception {
        window = Swing.open();
        clickLater(window, "Options...");
        Window dialog = Swing.window("Galaxy Commander Options");
        edt(() -> {
            // With FILE selected, the "..." button opens an Open chooser that must accept .txt
            // galaxy files; the chooser is then cancelled.
            find(dialog, JComboBox.class).setSelectedItem(GalaxyType.FILE);
            return null;
        });
        clickLater(dialog, "...");
        JFileChooser chooser = find(Swing.window("Open"), JFileChooser.class);
        assertTrue(edt(() -> chooser.getFileFilter().accept(new File("galaxy.txt"))), "the galaxy file chooser shows text files");
        edt(() -> {
            chooser.cancelSelection();
            return null;
        });
        edt(() -> {
            find(dialog, JComboBox.class).setSelectedItem(GalaxyType.RANDOM);
            // "many" is not a number, so OK shows an error dialog and leaves the options dialog
            // open.
            find(dialog, javax.swing.JTextField.class).setText("many");
            return null;
        });
        clickLater(dialog, "OK");
        Window error = Swing.window("Bad value for number of systems");
        click(error, "OK");
        assertTrue(edt(dialog::isShowing), "stays open after a bad number");
        edt(() -> {
            // In the dialog, the first text field holds the number of systems, the third holds
            // agent 2's class path, and the first check box sets tournament mode, as the saved
            // values checked below show.
            List<javax.swing.JTextField> fields = all(dialog, javax.swing.JTextField.class);
            fields.get(0).setText("7");
            fields.get(2).setText(DrivableAgent.class.getName());
            all(dialog, javax.swing.JCheckBox.class).get(0).setSelected(true);
            return null;
        });
        click(dialog, "OK");
        assertFalse(edt(dialog::isShowing));
        // A new GalaxyCommanderOptions reads back what OK committed.
        GalaxyCommanderOptions saved = new GalaxyCommanderOptions();
        assertEquals(GalaxyType.RANDOM, saved.getGalaxyType());
        assertEquals(7, saved.getNumSystems());
        assertEquals(DrivableAgent.class.getName(), saved.getAgent2Classpath());
        assertTrue(saved.getTournamentModeEnabled());

        clickLater(window, "Options...");
        Window again = Swing.window("Galaxy Commander Options");
        assertEquals("7", edt(() -> find(again, javax.swing.JTextField.class).getText()));
        edt(() -> {
            find(again, javax.swing.JTextField.class).setText("9");
            return null;
        });
        // Cancel throws away the 9, so the saved count stays at 7.
        click(again, "Cancel");
        assertEquals(7, new GalaxyCommanderOptions().getNumSystems());
    }
}
