/*
 * Builds a small Swing window with three turn columns, each holding a drop-down of action names,
 * energy and system text fields, and a shared Submit button. The constructor only assembles the
 * panels; the window appears once run is called, which queues createAndShowGUI on the
 * event-dispatch thread. Pressing Submit packs the nine current values into a String array and
 * puts it on the queue passed in. DrivableAgent reads that array as the next three-turn command.
 * Changes to each drop-down are handed to a MoveTypeListener for that turn.
 */
package edu.iastate.cs228.game.simulation.agent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.BlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class DrivableAgentGUI implements Runnable, ActionListener {
	/**
	 * Shared with the agent that reads from it; this class only puts into it.
	 */
	private BlockingQueue<String[]> actions;
	
	/**
	 * Field indentation mirrors the panel nesting: mainPanel holds turnsPanel and submitPanel, and
	 * turnsPanel holds the three turn panels.
	 */
	JPanel mainPanel;
		JPanel turnsPanel;
			JPanel turn1Panel;
				JComboBox turn1 = null;
				JTextField turn1Energy = null;
				JTextField turn1To = null;
			JPanel turn2Panel;
				JComboBox turn2 = null;
				JTextField turn2Energy = null;
				JTextField turn2To = null;
			JPanel turn3Panel;
				JComboBox turn3 = null;
				JTextField turn3Energy = null;
				JTextField turn3To = null;
		JPanel submitPanel;
			JButton submit;
		/**
		 * Order matters because actionPerformed maps the combo index back through this array, and
		 * these strings must match the ones DrivableAgent compares against.
		 */
		String[] moves = new String[] {"No Action", "Move", "Refuel", "Fortify", "SetScan", "Capture", "ContinueCapture",
				"Shoot"};
		String name;
	
	
	public DrivableAgentGUI(BlockingQueue<String[]> actions, String agentName)
	{
		this.actions = actions;
		this.name = agentName;
		
		turnsPanel = new JPanel();
		turnsPanel.setLayout(new BoxLayout(turnsPanel, BoxLayout.X_AXIS));
		turnsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		turn1Panel = new JPanel();
		turn1Panel.setLayout(new BoxLayout(turn1Panel, BoxLayout.Y_AXIS));
		turn1Panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Turn 1"), BorderFactory.createEmptyBorder(5,5,5,5)));
		turn2Panel = new JPanel();
		turn2Panel.setLayout(new BoxLayout(turn2Panel, BoxLayout.Y_AXIS));
		turn2Panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Turn 2"), BorderFactory.createEmptyBorder(5,5,5,5)));
		turn3Panel = new JPanel();
		turn3Panel.setLayout(new BoxLayout(turn3Panel, BoxLayout.Y_AXIS));
		turn3Panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Turn 3"), BorderFactory.createEmptyBorder(5,5,5,5)));
		submitPanel = new JPanel();
		// set the overall panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		// Must run after the turn panels and submitPanel exist, since it adds widgets to them;
		// turnsPanel is filled before it is added to mainPanel below.
		addWidgets();
		
		mainPanel.add(turnsPanel);
		mainPanel.add(submitPanel);
	}
	
	/**
	 * Create the GUI and show it.  For thread safety,
	 * this method should be invoked from the
	 * event-dispatching thread.
	 */
	private void createAndShowGUI() {
		// Set before the frame is created, so the frame is built with the system look and feel.
		initLookAndFeel();
	    //Make sure we have nice window decorations.
	    JFrame.setDefaultLookAndFeelDecorated(true);
	
	    //Create and set up the window.
	    JFrame frame = new JFrame(name);
	    // The window close button does nothing, so the window stays open for further turns.
	    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    frame.setResizable(false);
	
	    //Create and set up the content pane.
	    frame.setContentPane(mainPanel);

	    //Display the window.
	    frame.pack();
	    frame.setVisible(true);
	}
	
	private void addWidgets()
	{
		// Each turn starts at "No Action" with both text fields disabled; the listener is given
		// the turn number, 1 to 3.
		turn1 = new JComboBox(moves);
		turn1.setSelectedIndex( 0 );
		turn1Energy = new JTextField(3);
		turn1Energy.setEnabled( false );
		turn1To = new JTextField(3);
		turn1To.setEnabled( false );
		turn1.addActionListener( new MoveTypeListener( this, 1 ) );
		
		turn2 = new JComboBox(moves);
		turn2.setSelectedIndex( 0 );
		turn2Energy = new JTextField(3);
		turn2Energy.setEnabled( false );
		turn2To = new JTextField(3);
		turn2To.setEnabled( false );
		turn2.addActionListener( new MoveTypeListener( this, 2 ) );
		
		turn3 = new JComboBox(moves);
		turn3.setSelectedIndex( 0 );
		turn3Energy = new JTextField(3);
		turn3Energy.setEnabled( false );
		turn3To = new JTextField(3);
		turn3To.setEnabled( false );
		turn3.addActionListener( new MoveTypeListener( this, 3 ) );
		
		// Adding widgets to the panel
		turn1Panel.add(turn1);
		// energy and movePanel are reused for each turn's rows; each reassignment makes a new
		// panel, so the earlier ones stay in their turn panel.
		JPanel energy = new JPanel();
		energy.add(new JLabel("Energy: "));
		energy.add(turn1Energy);
		turn1Panel.add(energy);
		JPanel movePanel = new JPanel();
		movePanel.add(new JLabel("System: "));
		movePanel.add(turn1To);
		turn1Panel.add(movePanel);
		
		turn2Panel.add(turn2);
		energy = new JPanel();
		energy.add(new JLabel("Energy: "));
		energy.add(turn2Energy);
		turn2Panel.add(energy);
		movePanel = new JPanel();
		movePanel.add(new JLabel("System: "));
		movePanel.add(turn2To);
		turn2Panel.add(movePanel);
		
		turn3Panel.add(turn3);
		energy = new JPanel();
		energy.add(new JLabel("Energy: "));
		energy.add(turn3Energy);
		turn3Panel.add(energy);
		movePanel = new JPanel();
		movePanel.add(new JLabel("System: "));
		movePanel.add(turn3To);
		turn3Panel.add(movePanel);
		
		turnsPanel.add( turn1Panel );
		turnsPanel.add( turn2Panel );
		turnsPanel.add( turn3Panel );
		
		// Adding the submit button
		submit = new JButton("Submit");
	    // A button's action command defaults to its label, which is the value actionPerformed
	    // checks for.
	    submit.addActionListener( this );
	    submitPanel.add(submit);
	}

	public void actionPerformed(ActionEvent e) {
		if("Submit".equals(e.getActionCommand())) {
			// Three fields per turn, in the order action, energy, system, matching the stride of 3
			// that DrivableAgent reads.
			String[] toAdd = new String[9];
			// Text is read at click time, so disabled fields still contribute whatever text they
			// hold.
			toAdd[0] = moves[this.turn1.getSelectedIndex()];
			toAdd[1] = this.turn1Energy.getText();
			toAdd[2] = this.turn1To.getText();
			toAdd[3] = moves[this.turn2.getSelectedIndex()];
			toAdd[4] = this.turn2Energy.getText();
			toAdd[5] = this.turn2To.getText();
			toAdd[6] = moves[this.turn3.getSelectedIndex()];
			toAdd[7] = this.turn3Energy.getText();
			toAdd[8] = this.turn3To.getText();
			
			try {
				// With an unbounded queue such as the LinkedBlockingQueue that DrivableAgent
				// passes, put does not block. Repeated clicks therefore queue several commands,
				// which are used on later turns. An interrupt drops the submission without notice.
				actions.put(toAdd);
			}catch(InterruptedException ex) {}
		}
	}
	
	/**
	 * Set the look and feel to the system look and feel.
	 */
	private static void initLookAndFeel() {
	    // Any failure below keeps the current look and feel and only prints a message.
	    String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
	
	    try {
	        UIManager.setLookAndFeel(lookAndFeel);
	    } catch (ClassNotFoundException e) {
	        System.err.println("Couldn't find class for specified look and feel:"
	                           + lookAndFeel);
	        System.err.println("Did you include the L&F library in the class path?");
	        System.err.println("Using the default look and feel.");
	    } catch (UnsupportedLookAndFeelException e) {
	        System.err.println("Can't use the specified look and feel ("
	                           + lookAndFeel
	                           + ") on this platform.");
	        System.err.println("Using the default look and feel.");
	    } catch (Exception e) {
	        System.err.println("Couldn't get specified look and feel ("
	                           + lookAndFeel
	                           + "), for some reason.");
	        System.err.println("Using the default look and feel.");
	        e.printStackTrace();
	    }
	}

	@Override
	public void run() {
		//Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
            // Runs on the event-dispatch thread, where Swing requires components to be created and
            // shown.
            public void run() {
            	createAndShowGUI();
            }
        });
		
	}
}
