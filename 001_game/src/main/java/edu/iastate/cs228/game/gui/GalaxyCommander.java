/*
 * Main window of the game and its entry point. main either hands the arguments to the text driver
 * or records two agent class names and builds the window on the Swing event thread. The
 * constructor creates a simulation with its four panels. The New Simulation menu item tears those
 * panels down and builds a fresh set, so the panels belong to the current simulation.
 * setGalaxyState pushes each galaxy state to the three display panels, and the control bar, which
 * is handed this frame, supplies the history that Save As writes.
 */
package edu.iastate.cs228.game.gui;

import edu.iastate.cs228.game.gui.options.GalaxyCommanderOptions;
import edu.iastate.cs228.game.gui.options.OptionsDialog;
import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.MainSimulation;
import edu.iastate.cs228.game.simulation.Simulation;
import edu.iastate.cs228.game.simulation.TextDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class GalaxyCommander extends JFrame {
  private SummaryDisplay summaryDisplayPane;
  private GalaxyDisplay galaxyDisplayPane;
  private InfoDisplay infoDisplayPane;
  private ControlBar controlBarPane;

  private JFileChooser fileChooser = new JFileChooser();
  private Simulation simulation;
  private GalaxyCommanderOptions options;
  /**
   * Agent class names from the command line; main sets them before the frame exists, and
   * createNewSimulation clears them after its first use.
   */
  private static String agent1Path;
  private static String agent2Path;

  public static final long serialVersionUID = 1L;

  public GalaxyCommander() {
    super("Galaxy Commander");

    // The simulation and its panels are built before the menu bar, whose items refer to them, and
    // before pack sizes the frame.
    createNewSimulation();
    setupMenuBar();

    setDefaultCloseOperation(EXIT_ON_CLOSE);
    // Closing the window disposes the control bar, just as the Exit menu item does before
    // System.exit.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        controlBarPane.dispose();
      }
    });

    setMinimumSize(new Dimension(1024, 730));
    setResizable(false);

    setLocationRelativeTo(null);

    pack();
    setVisible(true);
  }

  /**
   * Sends one state to the galaxy, summary and info panels, each taking the agents from that same
   * state.
   */
  void setGalaxyState(CompleteGalaxyState gs) {
    galaxyDisplayPane.galaxyChanged(gs, gs.getAgents());
    summaryDisplayPane.galaxyChanged(gs, gs.getAgents());
    infoDisplayPane.galaxyChanged(gs, gs.getAgents());
  }

  /**
   * Disposes the control bar and then removes all four panels, so the next createNewSimulation can
   * fill the same layout regions again.
   */
  private void removePanels() {
    controlBarPane.dispose();
    remove(summaryDisplayPane);
    remove(infoDisplayPane);
    remove(galaxyDisplayPane);
    remove(controlBarPane);
    repaint();
  }

  private void createDisplayPanels() {
    // The order matters because the galaxy panel is given the info panel and the summary panel is
    // given the galaxy panel.
    infoDisplayPane = new InfoDisplay(simulation);
    galaxyDisplayPane = new GalaxyDisplay(simulation, infoDisplayPane);
    summaryDisplayPane = new SummaryDisplay(simulation, galaxyDisplayPane);

    add(summaryDisplayPane, BorderLayout.PAGE_START);
    add(infoDisplayPane, BorderLayout.LINE_END);
    add(galaxyDisplayPane, BorderLayout.CENTER);
  }

  private void handleSaveAs() {
    // Nothing is written unless the user approves a file. A file that cannot be opened only prints
    // a stack trace, and the finally block closes the stream if it was opened.
    if (fileChooser.showSaveDialog(GalaxyCommander.this) == JFileChooser.APPROVE_OPTION) {
      PrintStream outputFile = null;

      try {
        outputFile = new PrintStream(fileChooser.getSelectedFile());
        controlBarPane.printHistory(outputFile);
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      } finally {
        if (null != outputFile) {
          outputFile.close();
        }
      }
    }
  }

  private void createNewSimulation() {
    options = new GalaxyCommanderOptions();
    // Stays null for any galaxy type other than FILE or RANDOM. For RANDOM the system count is
    // passed as a string, so 20 becomes "20".
    String galaxyPath = null;
    MainSimulation.GalaxyType galaxyType = options.getGalaxyType();
    if (MainSimulation.GalaxyType.FILE == galaxyType) {
      galaxyPath = options.getGalaxyFilePath();
    } else if (MainSimulation.GalaxyType.RANDOM == galaxyType) {
      galaxyPath = Integer.toString(options.getNumSystems());
    }

    // dispose any leftover drivable agent windows
    for (Frame frame : JFrame.getFrames()) {
      if (frame.getTitle().contains("Drivable Agent")) {
        frame.dispose();
      }
    }

    // The agents named on the command line play the first simulation; later ones play the options'.
    simulation = new MainSimulation(galaxyType, galaxyPath, agent1Path != null ? agent1Path : options.getAgent1Classpath(), agent2Path != null ? agent2Path : options.getAgent2Classpath(), options.getTournamentModeEnabled(), options.getMaxAgentMoveTimeEnforced());
    agent1Path = agent2Path = null;
    createDisplayPanels();
    // Made last because it needs the simulation, this frame, the summary and galaxy panels, and
    // the options.
    controlBarPane = new ControlBar(simulation, this, summaryDisplayPane, galaxyDisplayPane, options);
    add(controlBarPane, BorderLayout.PAGE_END);
    controlBarPane.repaint();
    pack();
  }

  private void setupMenuBar() {
    JMenuBar menuBar = new JMenuBar();

    JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic(KeyEvent.VK_F);
    JMenuItem newMenuItem = new JMenuItem("New Simulation");
    newMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // The old panels go first; createNewSimulation then adds their replacements and repacks
        // the frame.
        removePanels();
        createNewSimulation();
      }
    });
    fileMenu.add(newMenuItem);
    JMenuItem saveMenuItem = new JMenuItem("Save As...");
    saveMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        handleSaveAs();
      }
    });
    fileMenu.add(saveMenuItem);
    fileMenu.addSeparator();
    JMenuItem exitMenuItem = new JMenuItem("Exit");
    exitMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        controlBarPane.dispose();
        System.exit(0);
      }
    });
    fileMenu.add(exitMenuItem);

    JMenu optionsMenu = new JMenu("Tools");
    optionsMenu.setMnemonic(KeyEvent.VK_E);
    JMenuItem galaxyOptionsItem = new JMenuItem("Options...");

    galaxyOptionsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        new OptionsDialog(GalaxyCommander.this, options).setVisible(true);
      }
    });
    optionsMenu.add(galaxyOptionsItem);

    menuBar.add(fileMenu);
    menuBar.add(optionsMenu);
    setJMenuBar(menuBar);
  }

  private static void createAndShowGUI() {
    initLookAndFeel();
    // Set before the frame is constructed, because the setting applies to frames created after the
    // call.
    JFrame.setDefaultLookAndFeelDecorated(true);
    new GalaxyCommander();
  }

  /**
   * Sets the system look and feel, falling back to the default one on failure.
   */
  private static void initLookAndFeel() {
    String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
    // The two specific exceptions are caught before the general Exception, and only the general
    // case prints a stack trace.
    try {
      UIManager.setLookAndFeel(lookAndFeel);
    } catch (ClassNotFoundException e) {
      System.err.println("Couldn't find class for specified look and feel:" + lookAndFeel);
      System.err.println("Did you include the L&F library in the class path?");
      System.err.println("Using the default look and feel.");
    } catch (UnsupportedLookAndFeelException e) {
      System.err.println("Can't use the specified look and feel (" + lookAndFeel + ") on this platform.");
      System.err.println("Using the default look and feel.");
    } catch (Exception e) {
      System.err.println("Couldn't get specified look and feel (" + lookAndFeel + "), for some reason.");
      System.err.println("Using the default look and feel.");
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    // Three or more arguments, or exactly one argument equal to help in any letter case such as
    // "HELP", go to the text driver. One or two agent names, or none, start the GUI.
    if (args.length >= 3 || (args.length == 1 && args[0].equalsIgnoreCase("help"))) {
      // Text driver
      TextDriver.main(args);
    } else {
      // args is length 0, 1, or 2. Run gui.
      String defaultAgentPath = "edu.iastate.cs228.game.simulation.agent.RandomActionAgent";
      // Both agents default to the random agent. A first argument replaces agent 1, and a second
      // replaces agent 2.
      agent1Path = defaultAgentPath;
      agent2Path = defaultAgentPath;
      if (args.length > 0) {
        agent1Path = args[0];
      }
      if (args.length > 1) {
        agent2Path = args[1];
      }
      // The frame is built on the event dispatch thread, where Swing components are meant to be
      // created.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          GalaxyCommander.createAndShowGUI();
        }
      });
    }
  }
}
