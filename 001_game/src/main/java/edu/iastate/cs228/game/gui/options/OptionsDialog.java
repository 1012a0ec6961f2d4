package edu.iastate.cs228.game.gui.options;

import edu.iastate.cs228.game.simulation.MainSimulation;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

/**
 * A dialog inside which the user can modify the (external) options
 * for the game.
 */
public class OptionsDialog
extends JDialog
{
	private static final long serialVersionUID = 1L;

	private static final String SIMULATION_TYPE_CAPTION = "Simulation Type: ";
	private static final String FILENAME_NUM_SYSTEMS_FILE_CAPTION = "Filename:  ";
	private static final String FILENAME_NUM_SYSTEMS_NUM_CAPTION = "# Systems: ";
	private static final String AGENT_ONE_CLASSPATH_CAPTION = "Agent 1 Classpath: ";
	private static final String AGENT_TWO_CLASSPATH_CAPTION = "Agent 2 Classpath: ";
	private static final String CHOOSE_BUTTON_TEXT = "...";

	private static final String OK_BUTTON_TEXT = "OK";
	private static final String CANCEL_BUTTON_TEXT = "Cancel";

	private static final String IS_TOURNAMENT_MODE_ENABLED_CAPTION = "Tournament Mode: ";
	private static final String IS_MAX_AGENT_MOVE_TIME_ENFORCED_CAPTION = "Time Limit Enforced: ";

	private GalaxyCommanderOptions options;

	// Text fields where values can be modified
	private JLabel fileNameNumSystemsLabel;
	private JTextField fileNameNumSystems;
	private JComboBox simulationType;
	private JTextField agent1Classpath;
	private JTextField agent2Classpath;

	// Buttons for choosing file paths
	private JButton agent1FileChooseButton;
	private JButton agent2FileChooseButton;
	private JButton fileNameNumSystemsChooseButton;

	// Checkboxes
	private JCheckBox isTournamentMode;
	private JCheckBox isMaxAgentMoveTimeEnforced;

	// Submit buttons
	private JButton okButton;
	private JButton cancelButton;

	// Work around a Windows Vista bug
	private boolean fixedVistaBug;

	private JFileChooser fileChooser;

	/**
	 * Modal dialog. Every field starts from opt, and nothing is written back to opt until OK
	 * succeeds.
	 */
	public OptionsDialog(Frame parent, GalaxyCommanderOptions opt){
		super(parent, "Galaxy Commander Options", true);

		// Keep a reference to the options
		this.options = opt;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);

		Container c = getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));

		fileChooser = new JFileChooser();

		// "Simulation Type" selection
		JPanel simTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		simTypePanel.add(new JLabel(SIMULATION_TYPE_CAPTION));
		simulationType = new JComboBox(MainSimulation.GalaxyType.values());
		// The listener must be registered before setSelectedItem further down, so that the initial
		// selection also runs the handler.
		simulationType.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				handleComboBoxSelectionChange();
			}
		});
		fileNameNumSystemsLabel = new JLabel(FILENAME_NUM_SYSTEMS_FILE_CAPTION);
		// This field starts with the galaxy file path. In RANDOM mode the handler replaces it with
		// the number of systems.
		fileNameNumSystems = new JTextField(opt.getGalaxyFilePath(), 15);
		simTypePanel.add(simulationType);
		simTypePanel.add(fileNameNumSystemsLabel);
		simTypePanel.add(fileNameNumSystems);
		fileNameNumSystemsChooseButton = new JButton(CHOOSE_BUTTON_TEXT);
		fileNameNumSystemsChooseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				chooseFilePath(fileNameNumSystems, false);
			}
		});
		simTypePanel.add(fileNameNumSystemsChooseButton);
		c.add(simTypePanel);

		// Agent 1 classpath selection
		JPanel agent1ClasspathPanel = new JPanel();
		agent1ClasspathPanel.add(new JLabel(AGENT_ONE_CLASSPATH_CAPTION));
		agent1Classpath = new JTextField(opt.getAgent1Classpath(), 30 + 1);
		agent1ClasspathPanel.add(agent1Classpath);
		agent1FileChooseButton = new JButton(CHOOSE_BUTTON_TEXT);
		agent1FileChooseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				chooseFilePath(agent1Classpath, true);
			}
		});
		agent1ClasspathPanel.add(agent1FileChooseButton);
		c.add(agent1ClasspathPanel);

		// Agent 2 classpath selection
		JPanel agent2ClasspathPanel = new JPanel();
		agent2ClasspathPanel.add(new JLabel(AGENT_TWO_CLASSPATH_CAPTION));
		agent2Classpath = new JTextField(opt.getAgent2Classpath(), 30 + 1);
		agent2ClasspathPanel.add(agent2Classpath);
		agent2FileChooseButton = new JButton(CHOOSE_BUTTON_TEXT);
		agent2FileChooseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				chooseFilePath(agent2Classpath, true);
			}
		});
		agent2ClasspathPanel.add(agent2FileChooseButton);
		c.add(agent2ClasspathPanel);

		// Tournament mode and timing
		JPanel timingPanel = new JPanel();
		isTournamentMode = new JCheckBox(IS_TOURNAMENT_MODE_ENABLED_CAPTION);
		isTournamentMode.setSelected(opt.getTournamentModeEnabled());
		timingPanel.add(isTournamentMode);
		isMaxAgentMoveTimeEnforced = new JCheckBox(IS_MAX_AGENT_MOVE_TIME_ENFORCED_CAPTION);
		isMaxAgentMoveTimeEnforced.setSelected(opt.getMaxAgentMoveTimeEnforced());
		timingPanel.add(isMaxAgentMoveTimeEnforced);
		c.add(timingPanel);

		// Action buttons
		JPanel buttonPanel = new JPanel();
		okButton = new JButton(OK_BUTTON_TEXT);
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The dialog stays open when commit() rejects the input, so the user can correct
				// the value.
				if (commit()){
					close();
				}
			}
		});
		buttonPanel.add(okButton);
		// Pressing Enter anywhere in the dialog acts as OK.
		getRootPane().setDefaultButton(okButton);
		cancelButton = new JButton(CANCEL_BUTTON_TEXT);
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				close();
			}
		});
		buttonPanel.add(cancelButton);
		// BoxLayout does not use the constraint; the button panel is last only because it is added
		// last.
		c.add(buttonPanel, BorderLayout.PAGE_END);

		// Done creating interface: handle loading/saving data manually
		simulationType.setSelectedItem(opt.getGalaxyType());

		// setSelectedItem fires the combo box's action event, so the file/number field is already
		// set up for the saved galaxy type when pack() sizes the dialog.
		pack();

		setLocationRelativeTo(parent);
	}

	/**
	 * Called when the simulation type is changed in the box; updates the internal selection of galaxy type.
	 */
	private void handleComboBoxSelectionChange(){
		// DEFAULT only disables the field and keeps its current label and text. FILE and RANDOM
		// reload the text from the saved options, which discards any unsaved edits in the field.
		switch ((MainSimulation.GalaxyType)simulationType.getSelectedItem()){
			case DEFAULT:
				fileNameNumSystems.setEnabled(false);
				fileNameNumSystemsChooseButton.setEnabled(false);
				break;
			case FILE:
				fileNameNumSystemsLabel.setText(FILENAME_NUM_SYSTEMS_FILE_CAPTION);
				fileNameNumSystems.setEnabled(true);
				fileNameNumSystems.setText(options.getGalaxyFilePath());
				fileNameNumSystemsChooseButton.setEnabled(true);
				break;
			case RANDOM:
				fileNameNumSystemsLabel.setText(FILENAME_NUM_SYSTEMS_NUM_CAPTION);
				fileNameNumSystems.setEnabled(true);
				fileNameNumSystems.setText(Integer.toString(options.getNumSystems()));
				fileNameNumSystemsChooseButton.setEnabled(false);
				break;
		}
	}

	/**
	 * Updates the underlying configuration with the selections made in this
	 * dialog.
	 */
	private boolean commit(){
		// Returns false and leaves options untouched when the RANDOM count does not parse.
		// Otherwise it writes every field and then persists. Parsed values are not range-checked,
		// so 0 or negatives are accepted.
		switch ((MainSimulation.GalaxyType)simulationType.getSelectedItem()){
			case DEFAULT:
				break;
			case FILE:
				options.setGalaxyFilePath(fileNameNumSystems.getText());
				break;
			case RANDOM:
				int num = -1;
				try{
					num = Integer.parseInt(fileNameNumSystems.getText());
				} catch (NumberFormatException e){
					// Parented to this dialog so the error appears over it.
					JOptionPane.showMessageDialog(this, "Please enter an integer in the '"
							+ FILENAME_NUM_SYSTEMS_NUM_CAPTION + "' textfield!!", "Bad value for number of systems",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				assert -1 != num;
				options.setNumSystems(num);
				break;
			default:
				break;
		}

		options.setAgent1Classpath(agent1Classpath.getText());
		options.setAgent2Classpath(agent2Classpath.getText());
		// The galaxy type is saved even for DEFAULT. The stored file path and system count then
		// keep their previous values.
		options.setGalaxyType((MainSimulation.GalaxyType)simulationType.getSelectedItem());
		options.setTournamentModeEnabled(isTournamentMode.isSelected());
		options.setMaxAgentMoveTimeEnforced(isMaxAgentMoveTimeEnforced.isSelected());

		// Done making changes: commit them to the underlying config file
		options.commit();
		
		return true;
	}

	/**
	 * Closes the OptionsDialog.
	 * Be sure to save the OptionsDialog (i.e., commit() it) first!
	 */
	private void close(){
		// setVisible(false) hides the dialog; the window close box disposes it instead
		// (DISPOSE_ON_CLOSE).
		if (fixedVistaBug){
			changeLAndF(UIManager.getSystemLookAndFeelClassName());
		}
		setVisible(false);
	}

	/**
	 * Attempts to change the current Look and Feel. Prints an error
	 * message to stderr given an invalid look and feel choice or if
	 * the desired UI isn't supported on the current platform.
	 * @param lAndF the canonical name of the look and feel to use
	 */
	private void changeLAndF(String lAndF){
		// Failures are only logged to stderr and never propagate; the current look and feel stays
		// in place.
		try{
			UIManager.setLookAndFeel(lAndF);
		} catch (ClassNotFoundException cnfe){
			System.err.println("Couldn't find class for specified look and feel:" + lAndF);
			System.err.println("Did you include the L&F library in the class path?");
			System.err.println("Using the default look and feel.");
		} catch (UnsupportedLookAndFeelException unLaFe){
			System.err.println("Can't use the specified look and feel (" + lAndF +
					") on this platform.");
			System.err.println("Using the default look and feel.");
		} catch (Exception e){
			System.err.println("Couldn't get specified look and feel (" + lAndF +
					"), for some reason.");
			System.err.println("Using the default look and feel.");
			e.printStackTrace();
		}
	}

	/**
	 * Prompts the user to choose a file, and when the file has been chosen, sets its path
	 * as the value of the given textField.
	 * @param textField the text field whose contents will become the path of a chosen file
	 * @param filterForClasses if true, show only class files in the dialog
	 */
	private void chooseFilePath(JTextField textField, boolean filterForClasses){
		if (filterForClasses){
			// A new filter is installed on every call. Because the chooser is shared, the filter
			// stays in effect for later calls.
			fileChooser.setFileFilter(new FileFilter(){

				@Override
				public boolean accept(File f){
					// Directories must be accepted so the user can navigate into them. The suffix
					// test is case-sensitive.
					return f.isDirectory() || f.getPath().endsWith(".class");
				}

				@Override
				public String getDescription(){
					return ".class files only";
				}
			});
		}

		// On Cancel or an error the field is left unchanged. The shared chooser reopens in the
		// last directory used.
		if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this)){
			try{
				// The canonical path resolves "." and ".." segments and symbolic links.
				textField.setText(fileChooser.getSelectedFile().getCanonicalPath());
			} catch (IOException e){
				// Ignored; the text field will not have been changed.
			}
		}
	}

}
