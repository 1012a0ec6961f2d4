/*
 * Runs a two-player game on a galaxy of systems. Each player's choices arrive as an array of
 * actions once per command turn and are replayed one per step over the next three steps. Each step
 * grows the galaxy, gives each agent one energy, and then resolves both agents' actions in a fixed
 * order: moves, refuels, fortifies, scans, captures, shots. `run` drives the steps. `pause`,
 * `resume` and `stop` steer it through `pauseLock` and the `paused`/`stop` flags. When the game
 * ends, listeners are told, and `initialize` rebuilds the galaxy with fresh agent instances for
 * the next game.
 */
package edu.iastate.cs228.game.simulation;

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
import edu.iastate.cs228.game.simulation.agent.InternalAgent;

import java.awt.Color;
import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

public class MainSimulation implements Simulation {

	/**
	 * Chooses which galaxy class `initialize` builds; both `FILE` and `RANDOM` are handed
	 * `filename`.
	 */
	public static enum GalaxyType {
		DEFAULT,
		FILE,
		RANDOM
	}
	
	/**
	 * `handleGalaxyChangedEvent` and `handleGameEndedEvent` also lock this list while iterating,
	 * because a synchronized list does not lock its iterators itself.
	 */
	private List<GalaxyCommanderListener> listeners = Collections.synchronizedList(new LinkedList<GalaxyCommanderListener>());

	/**
	 * Guards `paused` and is the monitor the run loop waits on while paused.
	 */
	private Object pauseLock = new Object();
	private transient boolean paused;
	private transient boolean stop;

	private BaseGalaxy galaxy;
	private InternalAgent agent1;
	private InternalAgent agent2;
	private boolean isTournament;
	/**
	 * A game lasts 300 steps, which is 100 command turns of three steps each.
	 */
	private int TOTAL_NUM_STEPS = 300;

	private int numStepsExecuted;
	/**
	 * Position within the current command turn, cycling 0, 1, 2. It is kept across `run` calls, so
	 * a partial run resumes mid-turn.
	 */
	private int numStepsInCommTurns;
	/**
	 * Actions from the latest successful command turn, indexed by `numStepsInCommTurns`. They stay
	 * null until an agent's first command turn succeeds, and a failed turn leaves the previous
	 * array in place.
	 */
	private AgentAction[] agent1Actions;
	private AgentAction[] agent2Actions;
	
	private GalaxyType type;
	private String filename;
	
	private Agent stuAgent1;
	private Agent stuAgent2;
	
	private boolean agentTimeLimit = true;

	public MainSimulation(GalaxyType type, String filename, Agent a1, Agent a2, boolean isTournament, boolean agentTimeLimit) {
		// `reload` is false here, so the given agent instances are used as they are for the first
		// game.
		initialize(type, filename, a1, a2, false);

		this.type = type;
		this.filename = filename;
		this.isTournament = isTournament;
		this.agentTimeLimit = agentTimeLimit;
		numStepsInCommTurns = 0;
	}
	
	public MainSimulation(GalaxyType type, String filename, String agent1Path, String agent2Path, boolean isTournament, boolean agentTimeLimit) {
		// Both agents are loaded from class file paths through `loadAgent`.
		this(type, filename, loadAgent(agent1Path), loadAgent(agent2Path), isTournament, agentTimeLimit);
	}
	
	public MainSimulation(GalaxyType type, String filename, Agent a1, String agent2Path, boolean isTournament, boolean agentTimeLimit) {
		this(type, filename, a1, loadAgent(agent2Path), isTournament, agentTimeLimit);
	}
	
	/**
	 * Resets the per-game counters and flags, colours agent 1 blue and agent 2 red, and builds the
	 * galaxy. Agents must be wrapped before the galaxy is built, because it receives them as
	 * `AgentInfo`.
	 */
	private void initialize(GalaxyType type, String filename, Agent a1, Agent a2, boolean reload) {
		paused = false;
		stop = false;
		numStepsExecuted = 0;
		// A new game starts on a new command turn, whatever step the last one stopped at.
		numStepsInCommTurns = 0;
		agent1Actions = agent2Actions = null;
		// On reload each agent is replaced by a new instance from its no-argument constructor. If
		// that fails, the old instance is reused.
		if(reload){
			try {
				a1 = a1.getClass().newInstance();
			} catch (Exception e) {
				System.err.println("Error while trying to re-load a new instance of the agent 1.");
			}
		}
		stuAgent1 = a1;
		a1.setColor(Color.BLUE);
		a1.setOpponentColor(Color.RED);
		agent1 = new InternalAgent(a1, Color.BLUE, 20);

		if(reload){
			try {
				a2 = a2.getClass().newInstance();
			} catch (Exception e) {
				System.err.println("Error while trying to re-load a new instance of the agent 2.");
			}
		}
		stuAgent2 = a2;
		a2.setColor(Color.RED);
		a2.setOpponentColor(Color.BLUE);
		agent2 = new InternalAgent(a2, Color.RED, 20);
		
		if(type.equals(GalaxyType.DEFAULT)){
			galaxy = new BaseGalaxy(new AgentInfo[]{agent1, agent2});
		}
		else if(type.equals(GalaxyType.FILE)){
			galaxy = new InputGalaxy(new AgentInfo[]{agent1, agent2}, filename);
		}
		else if(type.equals(GalaxyType.RANDOM)){
			galaxy = new RandomGalaxy(new AgentInfo[]{agent1, agent2}, filename);
		}

		// Must follow galaxy construction, since placement indexes the galaxy's systems.
		randomlyPlaceAgents();
	}
	
	/**
	 * Takes the text after the last path separator and drops its extension to get the class name,
	 * e.g. "agents/MyBot.class" becomes "MyBot" where the separator is '/'. A path with no
	 * separator is used as the class name itself. On any listed failure the error is printed and
	 * null is returned.
	 */
	private static Agent loadAgent(String classPath) {
		ClassLoader loader = new AgentLoader(classPath);
		String className = classPath;
		if(className.contains(File.separator)){
			String fileName = classPath.substring(classPath.lastIndexOf(File.separatorChar)+1);
			className = fileName.substring(0, fileName.lastIndexOf('.'));
		}
		try {
			return (Agent) loader.loadClass(className).newInstance();
		} catch (InstantiationException e) {
			System.err.println("Class found at " + classPath + " cannot be instantiated with default constructor.");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.err.println("Class " + classPath + " not found.");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.err.println("Class " + classPath + " cannot be accessed.  Verify permissions set correctly.");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Draws a uniform index for each agent and redraws agent 2's until it differs. The exception
	 * is a one-system galaxy, where both start on the same system.
	 */
	private void randomlyPlaceAgents() {
		Random rand = new Random();
		int posa1 = rand.nextInt(galaxy.numSystems());
		agent1.setCurrentSystem(galaxy.getSystem(posa1).getSystemState());
		int posa2 = rand.nextInt(galaxy.numSystems());
		while(galaxy.numSystems() > 1 && posa1 == posa2)
			posa2 = rand.nextInt(galaxy.numSystems());
		agent2.setCurrentSystem(galaxy.getSystem(posa2).getSystemState());
	}

	/**
	 * Add a new GalaxyCommanderListener to the simulation
	 * 
	 * @param listener
	 */
	public void addGalaxyCommanderListener(GalaxyCommanderListener listener) {
		listeners.add(listener);
	}

	public void pause() {
		synchronized (pauseLock) {
			// Only sets the flag; `run` checks it before its next step, so a step already in
			// progress finishes.
			paused = true;
		}
	}

	/**
	 * Removes a GalaxyCommanderListener from the simulation
	 * 
	 * @param listener
	 */
	public void removeGalaxyCommanderListener(GalaxyCommanderListener listener) {
		listeners.remove(listener);
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll(); // Unblocks thread
		}
	}

	/**
	 * The loop that evolves the galaxy. Blocks before each step while
	 * pause() is in effect. The game ends when stop() was called or when the
	 * maximum number of steps has been reached. At the end of the game, call
	 * handleGameEndedEvent() and re-initialize the agents and galaxy
	 * 
	 * @param numSteps
	 *            how many turns to execute before returning. To execute until a
	 *            game has ended (regardless of the number of turns), pass in a
	 *            negative value
	 */
	public synchronized void run(int numSteps) {
		// Both flags are cleared on entry, so a `stop()` or `pause()` issued before `run` starts
		// has no effect. A negative `numSteps` means all remaining steps, e.g. 180 after 120 have
		// run.
		stop = false;
		paused = false;
		if (numSteps < 0)
			numSteps = TOTAL_NUM_STEPS - numStepsExecuted;
		
		for (int i = 0; i < numSteps && numStepsExecuted < TOTAL_NUM_STEPS; i++) {

			// Block as long as we are paused
			synchronized (pauseLock) {
				// The loop re-checks the flag after every wake-up. An interrupt is printed and
				// waiting continues.
				while (paused) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Checked after waking, so a `stop()` while paused ends the game without another step.
			if(stop)
				break;

			// Take the next turn
			if (numStepsInCommTurns == 0) {
				executeCommandTurn();
			}
			// With no actions from either agent, the step is skipped entirely: the galaxy does not
			// grow and `numStepsExecuted` does not advance, though the three-step cycle still
			// moves on.
			if(agent1Actions == null && agent2Actions == null) 
			{}
			else if(agent1Actions == null)
				executeActions(null, agent2Actions[numStepsInCommTurns]);
			else if(agent2Actions == null)
				executeActions(agent1Actions[numStepsInCommTurns], null);
			else
				executeActions(agent1Actions[numStepsInCommTurns], agent2Actions[numStepsInCommTurns]);
				
			numStepsInCommTurns = (numStepsInCommTurns + 1) % 3;
		}
		// This is reached even by a limited-length `run` once the total is hit. The reload gives
		// the next game new agent instances and a new galaxy.
		if(numStepsExecuted >= TOTAL_NUM_STEPS || stop) {
			handleGameEndedEvent();
			initialize(type, filename, stuAgent1, stuAgent2, true);
		}
	}

	private void executeCommandTurn() {
		
		// Resets an unaffordable scan before asking for commands, e.g. radius 6 with energy 4
		// gives 5 > 4, so the radius drops to 1.
		if(agent1.getScanRadius()-1 > agent1.getEnergy())
			agent1.setScanRadius(1);
		if(agent2.getScanRadius()-1 > agent2.getEnergy())
			agent2.setScanRadius(1);
		
		// Each agent is asked in its own try, so one agent's failure does not stop the other from
		// getting a turn.
		try{
			agent1Actions = getActions(agent1);
		}catch(Exception e){
			System.out.println(agent1.getAgentName() + " threw an exception while trying to get a command turn.");
			e.printStackTrace();
		}
		try{
			agent2Actions = getActions(agent2);
		}catch(Exception e){
			System.out.println(agent2.getAgentName() + " threw an exception while trying to get a command turn.");
			e.printStackTrace();
		}
	}
	
	private void executeActions(AgentAction a1, AgentAction a2) {
		if(a1 == null || a1 instanceof NoAction)
			a1 = agent1.setLastAction(new NoAction());
		if(a2 == null || a2 instanceof NoAction)
			a2 = agent2.setLastAction(new NoAction());
		
		// Any action other than `ContinueCapture` abandons a pending capture; -1 marks that no
		// capture is pending.
		if(!(a1 instanceof ContinueCapture))
			agent1.setTurnsLeftToCapture(-1);
		if(!(a2 instanceof ContinueCapture))
			agent2.setTurnsLeftToCapture(-1);
		
		// Growth and the +1 energy come before any action, so energy checks below already include
		// this step's point.
		galaxy.increasePopulations();
		galaxy.increaseEnergyStores();
		agent1.setEnergy(agent1.getEnergy()+1);
		agent2.setEnergy(agent2.getEnergy()+1);
		galaxy.wormholeFlux();

		// Both moves resolve first, so later actions in the same step act on the destination
		// system.
		if(a1 instanceof Move)
			agent1.setLastAction(processMove(((Move) a1), agent1));
		if(a2 instanceof Move)
			agent2.setLastAction(processMove(((Move) a2), agent2));
		if(a1 instanceof Refuel)
			agent1.setLastAction(processRefuel(((Refuel) a1), agent1));
		if(a2 instanceof Refuel)
			agent2.setLastAction(processRefuel(((Refuel) a2), agent2));
		if(a1 instanceof Fortify)
			agent1.setLastAction(processFortify(((Fortify) a1), agent1));
		if(a2 instanceof Fortify)
			agent2.setLastAction(processFortify(((Fortify) a2), agent2));
		if(a1 instanceof SetScan)
			agent1.setLastAction(processSetScan(((SetScan) a1), agent1));
		if(a2 instanceof SetScan)
			agent2.setLastAction(processSetScan(((SetScan) a2), agent2));
		
		// Owner snapshots around the two capture phases. If both agents sit on the same system,
		// that system had an owner, and each phase left a different owner than before, then a fair
		// coin picks the final owner. An unowned system never triggers the coin.
		Color before = agent1.getCurrentSystem().getOwner();
		if(a1 instanceof Capture)
			agent1.setLastAction(processCapture(((Capture) a1), agent1));
		if(a1 instanceof ContinueCapture)
			agent1.setLastAction(processContinueCapture(((ContinueCapture) a1), agent1));
		Color mid = agent1.getCurrentSystem().getOwner();
		if(a2 instanceof Capture)
			agent2.setLastAction(processCapture(((Capture) a2), agent2));
		if(a2 instanceof ContinueCapture)
			agent2.setLastAction(processContinueCapture(((ContinueCapture) a2), agent2));
		Color after = agent2.getCurrentSystem().getOwner();
		boolean same = agent2.getCurrentSystem().equals(agent1.getCurrentSystem());
		boolean first = !(before == null || before.equals(mid));
		boolean second = !(before == null || before.equals(after));
		if(same && first && second){
			InternalSystem system = getInternalSystem(agent1.getCurrentSystem(), galaxy);
			if(new Random().nextInt(2) == 0)
				system.setOwner(agent1.getColor());
			else
				system.setOwner(agent2.getColor());
		}

		// Re-reads both systems from the galaxy so each agent's state reflects ownership changes
		// from the capture phases and the coin flip.
		agent1.setCurrentSystem(getInternalSystem(agent1.getCurrentSystem(), galaxy).getSystemState());
		agent2.setCurrentSystem(getInternalSystem(agent2.getCurrentSystem(), galaxy).getSystemState());
		
		// Agent 1 shoots first. The energy it removes from agent 2 is passed on as `carryOver` for
		// agent 2's affordability check. For example, agent 2 with 0 energy left after a hit of 5
		// can still fire a shot costing 5.
		int carryOver = 0;
		if(a1 instanceof Shoot) {
			AgentActionRef tempRef = new AgentActionRef();
			tempRef.action = a1;
			carryOver = processShoot(tempRef, agent1, 0);
			agent1.setLastAction(tempRef.action);
		}
		if(a2 instanceof Shoot) {
			AgentActionRef tempRef = new AgentActionRef();
			tempRef.action = a2;
			processShoot(tempRef, agent2, carryOver);
			agent2.setLastAction(tempRef.action);
		}

		this.handleGalaxyChangedEvent();
		numStepsExecuted++;
	}
	
	private AgentAction[] getActions(InternalAgent a) {
		AgentAction[] rawActions = getRawActions(a);
		for(int i = 0; i < rawActions.length; i++)
			rawActions[i] = validateAction(rawActions[i]);
		return rawActions;
	}
	
	/**
	 * Negative spends become `NoAction`. A null or unrecognised action throws, which
	 * `executeCommandTurn` catches, leaving that agent's previous actions in place.
	 */
	private AgentAction validateAction(AgentAction a){
		if(a instanceof Move || a instanceof ContinueCapture || a instanceof NoAction || a instanceof Refuel)
			return a;
		else if(a instanceof Capture){
			if(((Capture)a).getEnergySpent() < 0)
				return new NoAction();
			return a;
		}
		else if(a instanceof Fortify){
			if(((Fortify) a).getEnergySpent() < 0)
				return new NoAction();
			return a;
		}
		else if(a instanceof SetScan){
			if(((SetScan) a).getEnergyToSpend() < 0)
				return new NoAction();
			return a;
		}
		else if(a instanceof Shoot){
			if(((Shoot) a).getEnergyToSpend() < 0)
				return new NoAction();
			return a;
		}
		throw new IllegalArgumentException("Unknown Action");
	}
	
	/**
	 * Both branches give the choice 5000 ms via Threadifyer.
	 */
	private AgentAction[] getRawActions(InternalAgent a){		
		if(agentTimeLimit){
			if(isTournament)
				return (AgentAction[]) Threadifyer.threadify(new Callable<Object>(){
					@Override
					public Object call() {
						// `galaxy.getCurrentState(a)` gives the agent's view of the galaxy;
						// `isTournament` picks which of the agent's two command methods answers.
						return a.getCommandTurnTournament(galaxy.getCurrentState(a));
					}
				}, 5000, "Command choice didn't finish in 5 seconds.");
			else
				return (AgentAction[])  Threadifyer.threadify(new Callable<Object>(){
						@Override
						public Object call() {
							return a.getCommandTurnGrading(galaxy.getCurrentState(a));
						}
					}, 5000, "Command choice didn't finish in 5 seconds.");
		}
		
		// Without the time limit, the agent runs on the simulation thread, so a slow agent holds
		// up the whole step loop.
		if(isTournament)
			return a.getCommandTurnTournament(galaxy.getCurrentState(a));
		else
			return a.getCommandTurnGrading(galaxy.getCurrentState(a));
	}
	
	/**
	 * Travel cost comes from `getCostTo`, where -1 is treated as unreachable. A stay in place, an
	 * unreachable system or an unaffordable trip leaves energy unchanged and records `NoAction`.
	 * `Error` is caught too, since `getInternalSystem` throws one for an unknown system.
	 */
	private AgentAction processMove(Move m, InternalAgent a) {
		try{
			SystemState cur = a.getCurrentSystem();
			SystemState des = galaxy.getSystem(m.getDestination()).getSystemState();
			int dist = getInternalSystem(cur, galaxy).getCostTo(getInternalSystem(des, galaxy));
			if(cur.equals(des) || dist == -1 || dist > a.getEnergy())
				return new NoAction();

			a.setCurrentSystem(des);
			a.setEnergy(a.getEnergy()-dist);
		}
		catch(Exception | Error e){
			System.out.println(a.getAgentName() + " throw an exception while processing a Move action.");
			e.printStackTrace();
			return new NoAction();
		}
		return m;
	}
	
	private AgentAction processCapture(Capture c, InternalAgent a) {
		try{
			if(a.getEnergy() < c.getEnergySpent())
				return new NoAction();
			else if(a.getColor().equals(a.getCurrentSystem().getOwner()))
				return new NoAction();
	
			a.setEnergy(a.getEnergy()-c.getEnergySpent());
			// Remaining steps equal capture cost minus energy spent minus one. For example, cost
			// 10 and spend 4 give 5 steps left, while spending 9 or more captures at once.
			a.setTurnsLeftToCapture(a.getCurrentSystem().getCostToCapture()-c.getEnergySpent()-1);
			
			if(a.getTurnsLeftToCapture() <= 0)
				updateForCapture(a);
		}
		catch(Exception e){
			System.out.println(a.getAgentName() + " throw an exception while processing a Capture action.");
			e.printStackTrace();
			return new NoAction();
		}
		return c;
	}
	
	private AgentAction processContinueCapture(ContinueCapture c, InternalAgent a) {
		try{
			// Continuing needs a pending capture. With 5 steps left, five `ContinueCapture` steps
			// count down to 0 and capture on the fifth.
			if(a.getColor().equals(a.getCurrentSystem().getOwner()))
				return new NoAction();
			else if(a.getTurnsLeftToCapture() == -1)
				return new NoAction();

			a.setTurnsLeftToCapture(a.getTurnsLeftToCapture()-1);
			
			if(a.getTurnsLeftToCapture() <= 0)
				updateForCapture(a);
		}
		catch(Exception e){
			System.out.println(a.getAgentName() + " throw an exception while processing a ContinueCapture action.");
			e.printStackTrace();
			return new NoAction();
		}
		return c;
	}
	
	private void updateForCapture(InternalAgent a) {
		// If both agents are mid-capture on the same system, completing one capture cancels both,
		// so the rival loses its progress.
		if(agent2.getCurrentSystem().equals(agent1.getCurrentSystem()) && agent1.getTurnsLeftToCapture() >= 0 && agent2.getTurnsLeftToCapture() >= 0){
			agent1.setTurnsLeftToCapture(-1);
			agent2.setTurnsLeftToCapture(-1);
		}
		else
			a.setTurnsLeftToCapture(-1);
		InternalSystem system = getInternalSystem(a.getCurrentSystem(), galaxy);
		system.setOwner(a.getColor());
		system.executeCapture();
		// The agent's system state is refreshed after the galaxy's system changes ownership.
		a.setCurrentSystem(system.getSystemState());
	}
	
	private AgentAction processRefuel(Refuel r, InternalAgent a) {
		try{
			InternalSystem cur = getInternalSystem(a.getCurrentSystem(), galaxy);
			
			// Refuel works only on the agent's own system and moves all stored energy to the
			// agent. With none stored, nothing changes, but the action is still recorded as
			// `Refuel`.
			if(!a.getColor().equals(cur.getOwner()))
				return new NoAction();
			else if(cur.getEnergyStored() > 0){
				a.setEnergy(a.getEnergy() + cur.getEnergyStored());
				cur.setEnergy(0);
				a.setCurrentSystem(cur.getSystemState());
			}
		}
		catch(Exception e){
			System.out.println(a.getAgentName() + " throw an exception while processing a Refuel action.");
			e.printStackTrace();
			return new NoAction();
		}
		return r;
	}
	
	private AgentAction processFortify(Fortify f, InternalAgent a) {
		try{
			if(!a.getColor().equals(a.getCurrentSystem().getOwner()))
				return new NoAction();

			InternalSystem cur = getInternalSystem(a.getCurrentSystem(), galaxy);

			if(a.getEnergy() >= f.getEnergySpent()){
				a.setEnergy(a.getEnergy()-f.getEnergySpent());
				// Integer halving: spending 5 adds 2 to the capture cost, and spending 1 costs
				// energy while adding nothing.
				cur.setCostToCapture(cur.getCostToCapture()+f.getEnergySpent()/2);
				a.setCurrentSystem(cur.getSystemState());
				
				// An opponent already capturing this system, matched by name, gets the same extra
				// steps, so fortifying pushes back a capture in progress.
				if(a == agent1 && agent2.getCurrentSystem().getName().equals(cur.getName()) && agent2.getTurnsLeftToCapture() >= 0)
					agent2.setTurnsLeftToCapture(agent2.getTurnsLeftToCapture() + f.getEnergySpent()/2);
				if(a == agent2 && agent1.getCurrentSystem().getName().equals(cur.getName()) && agent1.getTurnsLeftToCapture() >= 0)
					agent1.setTurnsLeftToCapture(agent1.getTurnsLeftToCapture() + f.getEnergySpent()/2);
			}
		}
		catch(Exception e){
			System.out.println(a.getAgentName() + " throw an exception while processing a Fortify action.");
			e.printStackTrace();
			return new NoAction();
		}
		return f;
	}
	
	private AgentAction processSetScan(SetScan s, InternalAgent a) {
		// Sets the radius to spend + 1, so a spend of 0 gives radius 1. No energy is taken here;
		// `executeCommandTurn` later resets a radius the agent cannot afford.
		a.setScanRadius(s.getEnergyToSpend()+1);
		return s;
	}
	
	//class allowing the returning of edited actions
	private class AgentActionRef{
		/**
		 * Lets `processShoot` replace the caller's recorded action while its return value carries
		 * the energy taken.
		 */
		AgentAction action;
	}
	
	/**
	 * Affordability counts `carryOver` on top of the shooter's own energy. The shot then walks its
	 * path through neighbours, each hop costing a quarter of that link's cost. On a hop it cannot
	 * pay, the shot still lands on that neighbour with the energy left before the hop. Returns
	 * only what was drained from the other agent.
	 */
	private int processShoot(AgentActionRef a, InternalAgent doer, int carryOver) {
		Shoot s = (Shoot) a.action;
		int energyTaken = 0;
		try{
			//ensure adequate energy
			if(doer.getEnergy() + carryOver < s.getEnergyToSpend()){
				a.action = new NoAction();
				return 0;
			}
			
			//update shooter
			doer.setEnergy(Math.max(0, doer.getEnergy()-s.getEnergyToSpend()));
	
			//walk path attempting target on agent
			String[] path = s.getPath();
			InternalSystem cur = getInternalSystem(doer.getCurrentSystem(), galaxy);
			double energy = s.getEnergyToSpend();
			boolean valid = true;
			// The loop stops early once a hop could not be paid.
			for(int i = 0; i < path.length && valid; i++){
				boolean found = false;
				InternalSystem[] neighbors = cur.getNeighbors();
				for(InternalSystem e : neighbors)
					if(!found && e.getName().equals(path[i])){
						int cost = cur.getCostTo(e);
						cur = e;
						double remaining = energy - .25 * cost;
						if(0.0 <= remaining)
							energy = remaining;
						else{
							valid = false;
							break;
						}
						found = true;
					}
				// If a name is not among cur's neighbours, the path from that index on becomes a
				// random neighbour walk. The recorded action becomes the rewritten Shoot, and i--
				// replays the index against the new name. A hop that could not be paid keeps the path.
				if(!found && valid){
					// replace the rest of the path with random hops
					Random rand = new Random();
					// The already-walked prefix is kept, and each random hop is chosen from the
					// neighbours of the previous hop.
					String[] newPath = new String[path.length];
					for(int j = 0; j < i; j++)
						newPath[j] = path[j];
					InternalSystem curSystem = null;
					for(int j = i; j < path.length; j++){
						curSystem = neighbors[rand.nextInt(neighbors.length)];
						newPath[j] = curSystem.getName();
						neighbors = curSystem.getNeighbors();
					}
					path = newPath;
					a.action = new Shoot(newPath, s.getEnergyToSpend());
					i--;
				}
			}
			//damage system or owned fleets
			int damage = (int)(energy*3.0+0.01);
			// The target system loses stored energy, floored at 0.
			cur.setEnergy(Math.max(0, cur.getEnergyStored() - damage));
			// Any agent on the target system is hit, the shooter included, which happens for an
			// empty path. Only the opponent's loss, capped at its energy, is counted: with 7
			// energy and 21 damage, 7 is taken.
			if(agent1.getCurrentSystem().getName().equals(cur.getName())){
				if(agent1 != doer)
					energyTaken = Math.min(agent1.getEnergy(), damage);
				agent1.setEnergy(Math.max(0, agent1.getEnergy()-damage));
				agent1.setCurrentSystem(cur.getSystemState());
			}
			if(agent2.getCurrentSystem().getName().equals(cur.getName())){
				if(agent2 != doer)
					energyTaken = Math.min(agent2.getEnergy(), damage);
				agent2.setEnergy(Math.max(0, agent2.getEnergy()-damage));
				agent2.setCurrentSystem(cur.getSystemState());
			}
		}
		catch(Exception e){
			a.action = new NoAction();
			System.out.println(doer.getAgentName() + " throw an exception while processing a Shoot action.");
			e.printStackTrace();
		}
		return energyTaken;
	}
	
	public CompleteGalaxyState getGalaxyState() {
		// Locks on the galaxy object while its state is copied out.
		synchronized(galaxy){
			return galaxy.getCurrentState();
		}
	}
	
	/**
	 * Terminates the game.
	 */
	public void stop() {
		// Without a pause, the loop sees the flag before its next step. When paused, the loop is
		// also woken so it can see the flag and end the game.
		stop = true;
		synchronized (pauseLock) {
			if (paused) {
				paused = false;
				pauseLock.notifyAll(); // Unblocks thread
			}
		}
	}
	
	protected void handleGalaxyChangedEvent() {
		synchronized (listeners) {
			for (GalaxyCommanderListener listener : listeners) {
				// Each listener gets new `InternalAgent` objects built from the two agents, never
				// the live ones.
				listener.galaxyChanged(galaxy.getCurrentState(), new AgentInfo[]{new InternalAgent(agent1), new InternalAgent(agent2)});
			}
		}
	}

	protected void handleGameEndedEvent() {
		synchronized (listeners) {
			for (GalaxyCommanderListener listener : listeners) {
				listener.gameEnded(galaxy.getCurrentState());
			}
		}
	}
	
	public BaseGalaxy getGalaxy(){
		// Returns the live galaxy, which `initialize` replaces at the end of every game.
		return galaxy;
	}
	
	/**
	 * Linear search by system name. It throws an `Error` rather than an `Exception`, so only
	 * callers catching `Error` absorb a missing system.
	 */
	protected static InternalSystem getInternalSystem(SystemState system, BaseGalaxy galaxy){
		for(InternalSystem e : galaxy.getSystems()){
			if(e.getName().equals(system.getName()))
				return e;
		}
		throw new Error("Could not find system " + system + " in internal representation of the galaxy.  Make sure you're not trying to operate on a non-existant system!");
	}
}
