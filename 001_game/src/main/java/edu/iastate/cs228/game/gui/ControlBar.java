/*
 * Plays back a growing list of galaxy snapshots that the simulation appends through galaxyChanged.
 * A background playback thread waits on controlLock until playback is running, not paused, and the
 * slider is not being dragged. It then nudges the step slider forward on the event thread. The
 * slider's listener goes through setStep and showStep, which clamp the step to the recorded
 * history and post the matching snapshot to the main display. stepLock guards the step against the
 * history size and controlLock guards the play flags; where both are held, stepLock is taken
 * first.
 */
package edu.iastate.cs228.game.gui;

import edu.iastate.cs228.game.gui.options.GalaxyCommanderOptions;
import edu.iastate.cs228.game.simulation.AgentInfo;
import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.GalaxyCommanderListener;
import edu.iastate.cs228.game.simulation.Simulation;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel containing the step slider and playback controls, allowing the user to go through the
 * simulation
 */
public class ControlBar extends JPanel implements GalaxyCommanderListener {

    private JSlider stepSlider;
    private JSlider playSpeedSlider;
    private JPanel sliderPane;
    private JPanel controlsPane;

    private JButton playPauseButton;
    private JButton stopButton;
    private JButton seekForwardButton;
    private JButton seekBackwardButton;

    private GalaxyCommander gui;
    private Simulation simulation;
    private SummaryDisplay summaryDisplay;
    private GalaxyDisplay galaxyDisplay;

    private JLabel stepLabel, stepsSimulatedLabel;

    /**
     * Guards paused, running, gameEnded, sliding and disposed; the playback thread waits on it,
     * and changes that can let playback proceed call notifyAll.
     */
    private Object controlLock = new Object();
    private boolean paused, running, gameEnded, sliding, disposed;
    private boolean firstRun;

    /**
     * Guards the current step against the history size, so the step stays within the recorded
     * snapshots.
     */
    private Object stepLock = new Object();
    private volatile int step;
    /**
     * Milliseconds the playback thread sleeps between passes; it is written by the speed slider
     * and read on each pass, hence volatile.
     */
    private volatile int stepDelay;

    /**
     * A synchronized list, so the simulation thread can append while the event thread reads
     * entries; index 0 is the state at construction.
     */
    private List<CompleteGalaxyState> history;
    /**
     * Monitor notified after each appended snapshot, for any thread waiting on new history.
     */
    private Object elementAdded = new Object();
    private GalaxyCommanderOptions options;

    /**
     * @param commander the main gui
     */
    ControlBar(Simulation simulation, GalaxyCommander commander, SummaryDisplay summaryDisplay,
            GalaxyDisplay galaxyDisplay, GalaxyCommanderOptions options) {
        // Set fields
        gui = commander;
        this.simulation = simulation;
        this.summaryDisplay = summaryDisplay;
        this.galaxyDisplay = galaxyDisplay;
        this.options = options;

        // Set the state
        firstRun = true;
        stepDelay = options.getStepDelay();
        simulation.addGalaxyCommanderListener(this);

        // Set up the layout
        setLayout(new BorderLayout());
        layoutComponents();

        // Set border
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        history = Collections.synchronizedList(new ArrayList<CompleteGalaxyState>());

        CompleteGalaxyState firstState = simulation.getGalaxyState();
        AgentInfo[] agents = firstState.getAgents();
        // Replaces each entry of the returned agent array with its own clone before the snapshot
        // is stored as step 0.
        for (int i = 0; i < agents.length; i++) {
            agents[i] = agents[i].clone();
        }
        // History now holds at least one entry and only grows, which keeps setStep's clamp at 0 or
        // above.
        history.add(firstState);
        step = 0;

        // The playback thread starts at once but blocks in playSimulation until Play is pressed,
        // because running starts out false.
        new Thread() {
            @Override
            public void run() {
                playSimulation();
            }
        }.start();
    }

    /**
     * Sets up layout
     */
    private void layoutComponents() {
        // Slider setup
        sliderPane = new JPanel(new BorderLayout());
        Font font = new Font(null, Font.PLAIN, 18);
        stepLabel = new JLabel("Viewing Step: 0", SwingConstants.CENTER);
        stepLabel.setFont(font);
        stepsSimulatedLabel = new JLabel("Simulated to Step: 0", SwingConstants.CENTER);
        stepsSimulatedLabel.setFont(font);
        // Horizontal slider from 0 to 300 starting at 0; values set outside that range are held at
        // the nearest end by the slider model.
        stepSlider = new JSlider(0, 0, 300, 0);
        stepSlider.setMajorTickSpacing(20);
        stepSlider.setMinorTickSpacing(2);
        stepSlider.setPaintTicks(true);
        stepSlider.setPaintLabels(true);
        stepSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Fires on every value change, including programmatic ones from incrementStep and
                // updateSlider, so all step moves go through sliderMoved.
                sliderMoved();
            }
        });
        sliderPane.add(stepLabel, BorderLayout.PAGE_START);
        sliderPane.add(stepSlider, BorderLayout.PAGE_END);

        // Buttons setup
        controlsPane = new JPanel();
        controlsPane.setLayout(new BoxLayout(controlsPane, BoxLayout.LINE_AXIS));
        stopButton = new JButton("Stop");
        stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopButtonClicked();
            }
        });
        seekBackwardButton = new JButton("<<--");
        seekBackwardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                decrementStep();
            }
        });
        playPauseButton = new JButton("Play");
        playPauseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                playPauseButtonClicked();
            }
        });
        seekForwardButton = new JButton("-->>");
        seekForwardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                incrementStep();
            }
        });
        controlsPane.add(stopButton);
        controlsPane.add(seekBackwardButton);
        controlsPane.add(playPauseButton);
        controlsPane.add(seekForwardButton);

        // Create play speed slider
        playSpeedSlider = new JSlider(0, 0, 100, 100 - stepDelay / 10);
        playSpeedSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Inverse mapping: slider value 70 gives 1000 - 700 = 300 ms, 100 gives no delay,
                // and 0 gives one second.
                stepDelay = 1000 - playSpeedSlider.getValue() * 10;
            }
        });
        playSpeedSlider.setPreferredSize(stopButton.getPreferredSize());
        controlsPane.add(playSpeedSlider);

        // Add the panes
        JPanel infoPane = new JPanel(new GridLayout(1, 3));
        infoPane.add(stepLabel);
        infoPane.add(controlsPane);
        infoPane.add(stepsSimulatedLabel);

        add(sliderPane, BorderLayout.PAGE_START);
        add(infoPane, BorderLayout.PAGE_END);
    }

    /** Reacts to movement of the step slider */
    private void sliderMoved() {
        synchronized (stepLock) {
            setStep(stepSlider.getValue());
        }

        // While the user drags, sliding holds the playback thread in its wait; on release the flag
        // clears and the waiting thread is woken.
        synchronized (controlLock) {
            if (!stepSlider.getValueIsAdjusting()) {
                sliding = false;
                controlLock.notifyAll();
            } else {
                sliding = true;
            }
        }
    }

    /**
     * Action listener for Stop button
     */
    private void stopButtonClicked() {
        // firstRun stays false, so pressing Play again resumes playback without starting a second
        // simulation thread.
        synchronized (controlLock) {
            paused = false;
            running = false;
            playPauseButton.setText("Play");
        }
        // Rewinds the view to the first snapshot.
        setStep(0);
    }

    /**
     * Read in showStep's posted task on the event thread; it is false while the final step of a
     * finished game is shown.
     */
    private boolean visibilityOfGalaxy = true;

    /** Displays the given step of the history */
    private void showStep(int stepIndex, int historyLength) {
        boolean displayWinner = false;
        synchronized (controlLock) {
            // Example: with 11 snapshots and the game over, viewing index 10 shows the winner and
            // hides the galaxy; any earlier index shows the galaxy again.
            if (stepIndex + 1 == historyLength && gameEnded) {
                displayWinner = true;
                if (visibilityOfGalaxy) {
                    visibilityOfGalaxy = false;
                }
            } else if (!visibilityOfGalaxy) {
                visibilityOfGalaxy = true;
            }
        }
        final boolean displayWinnerFinal = displayWinner;
        // Display work is posted to the event thread, and the snapshot is fetched there by index
        // from the history.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateLabel(stepIndex, historyLength - 1);
                CompleteGalaxyState galaxyState = history.get(stepIndex);
                gui.setGalaxyState(galaxyState);
                summaryDisplay.resetGalaxyVisibility(visibilityOfGalaxy);
                if (displayWinnerFinal)
                    summaryDisplay.displayWinner();
            }
        });
    }

    /**
     * Sets the step as entered by the user in the slider.
     * 
     * @param step user input
     * @return the closest valid integer for step
     */
    private int setStep(int step) {
        int arraySize;
        synchronized (stepLock) {
            // Clamp: with 5 snapshots, a request for step 8 becomes 4. Only the upper bound is
            // checked; callers pass the slider value or 0.
            arraySize = history.size();
            if (arraySize <= step)
                step = arraySize - 1;
            this.step = step;
            // Called while holding stepLock; showStep then takes controlLock, keeping the
            // stepLock-before-controlLock order.
            showStep(step, arraySize);
        }
        return step;
    }

    /**
     * Modifies the {@link JLabel} to show the step
     * 
     * @param stepIndex the running step index
     * @param historyLength the index of the last simulated step
     */
    private void updateLabel(int stepIndex, int historyLength) {
        stepLabel.setText("Viewing Step: " + stepIndex);
    }

    /**
     * Action listener for Play button
     */
    private void playPauseButtonClicked() {
        synchronized (controlLock) {
            // Three cases: resume from pause, start when not running (launching the simulation on
            // the first press only), or pause when playing. The seek buttons are enabled only
            // while not playing.
            if (paused) {
                playPauseButton.setText("Pause");
                paused = false;
                seekForwardButton.setEnabled(false);
                seekBackwardButton.setEnabled(false);
                controlLock.notifyAll();
            } else if (!running) {
                if (firstRun) {
                    Thread simulationThread = new Thread() {
                        @Override
                        public void run() {
                            simulation.run(-1);
                        }
                    };
                    simulationThread.setPriority(Thread.NORM_PRIORITY - 1);
                    simulationThread.start();
                    firstRun = false;
                }
                playPauseButton.setText("Pause");
                running = true;
                seekForwardButton.setEnabled(false);
                seekBackwardButton.setEnabled(false);
                controlLock.notifyAll();
            } else {
                playPauseButton.setText("Play");
                paused = true;
                seekForwardButton.setEnabled(true);
                seekBackwardButton.setEnabled(true);
            }
        }

    }

    /** Increments the step count */
    private void incrementStep() {
        synchronized (stepLock) {
            // Moves only when a later snapshot exists, so playback stops at the end of the
            // recorded history until the simulation appends more.
            if (history.size() > step + 1)
                stepSlider.setValue(stepSlider.getValue() + 1);
        }
    }

    /** Decrements the step count */
    private void decrementStep() {
        synchronized (stepLock) {
            // No bound check here; the slider model keeps the value at 0 or above.
            stepSlider.setValue(stepSlider.getValue() - 1);
        }
    }

    /** Updates the value of the slider */
    private void updateSlider() {
        synchronized (stepLock) {
            // Brings the slider back in line with step after step has been changed directly, as
            // checkAndHandleGameEnded does when it rewinds to 0.
            if (stepSlider.getValue() != step)
                stepSlider.setValue(step);
        }
    }

    /** Plays the simulation visualization */
    private void playSimulation() {
        while (!disposed) {
            // Wait until playback is running
            synchronized (controlLock) {
                // Blocks while paused, stopped or dragging; the disposed flag breaks the wait so
                // that dispose can end this thread.
                while ((paused || !running || sliding) && !disposed) {
                    try {
                        controlLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Animation
            if (!disposed && !galaxyDisplay.isAnimating()) {
                // Update slider, on the event thread like every other change to it
                try {
                    // Runs only while the galaxy display is not animating; otherwise the pass just
                    // sleeps and retries. invokeAndWait holds this thread until the slider has
                    // moved, so the end check below sees the updated step.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            updateSlider();
                            incrementStep();
                        }
                    });
                } catch (InterruptedException | InvocationTargetException e) {
                    e.printStackTrace();
                }

                // Check to see if we are at the end
                checkAndHandleGameEnded();
            }

            try {
                // stepDelay is reread on each pass, so a change to the speed slider applies from
                // the next step.
                Thread.sleep(stepDelay);
            } catch (InterruptedException e) {
                // disregard
            }
        }
    }

    /**
     * Checks to see if the simulation has ended, and handles it if so
     */
    private void checkAndHandleGameEnded() {
        // Returns while a later snapshot is still available; only at the last recorded one can a
        // finished game stop playback.
        synchronized (stepLock) {
            if (history.size() > step + 1)
                return;

            // Now check the game has ended parameter
            synchronized (controlLock) {
                if (gameEnded) {
                    running = false;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            playPauseButton.setText("Play");
                            seekForwardButton.setEnabled(true);
                            seekBackwardButton.setEnabled(true);
                        }
                    });
                    // Only step is reset here; the slider itself snaps back to 0 via updateSlider
                    // on the next playback pass.
                    step = 0;
                }
            }
        }
    }

    /**
     * Handles callback update
     */
    @Override
    public void galaxyChanged(CompleteGalaxyState galaxy, AgentInfo[] agents) {
        synchronized (stepLock) {
            // Appends under stepLock so that setStep and incrementStep compare step against a size
            // that is not changing mid-check.
            history.add(galaxy);
            stepsSimulatedLabel.setText("Simulated to Step: " + (history.size() - 1));
        }
        synchronized (elementAdded) {
            elementAdded.notifyAll();
        }
    }

    /**
     * Handles callback end
     */
    @Override
    public void gameEnded(CompleteGalaxyState galaxy) {
        synchronized (controlLock) {
            // Only sets the flag; playback continues to the last recorded snapshot, where
            // checkAndHandleGameEnded and showStep act on it.
            gameEnded = true;
        }
    }

    /** Prints the entire history to the provided stream */
    void printHistory(PrintStream output) {
        // Copies to an array first so the loop does not iterate the synchronized list while
        // appends may still arrive; steps are numbered from 0.
        CompleteGalaxyState[] hist = history.toArray(new CompleteGalaxyState[0]);
        int count = 0;
        for (CompleteGalaxyState state : hist) {
            output.println("-----------------------------");
            output.println("-----Step # " + (count++));
            state.saveState(output);
        }
    }

    /**
     * Makes sure displays are disposed properly
     */
    void dispose() {
        // Sets disposed and wakes the playback thread so it leaves both its wait and its loop.
        synchronized (controlLock) {
            gameEnded = true;
            disposed = true;
            controlLock.notifyAll();
        }
        simulation.removeGalaxyCommanderListener(this);
        simulation.stop();
        galaxyDisplay.dispose();
        // Stores the delay for the current slider position, using the same formula as the speed
        // listener, back into the options and commits them.
        options.setStepDelay(1000 - playSpeedSlider.getValue() * 10);
        options.commit();
    }
}
