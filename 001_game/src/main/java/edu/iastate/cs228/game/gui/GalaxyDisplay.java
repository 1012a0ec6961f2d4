/*
 * Draws a galaxy as circles joined by edges over a generated star field, keeps the circles spread
 * out with a repeating force-based layout, and animates the two agents' moves and shots. The
 * constructor orders systems by connection count, places them in hexagonal rings, adds a few
 * unseen repelling points and builds edges. It then starts a layout timer and a repaint timer, and
 * loads the agent pictures on a separate thread. Game updates arrive through galaxyChanged, which
 * sets owners and agent markers and queues AnimatedImage entries; paintComponent draws these and
 * advances each shot hop by hop. Turning visibility off switches painting to a winner screen that
 * waits for the pictures to finish loading.
 */
package edu.iastate.cs228.game.gui;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.SystemState;
import edu.iastate.cs228.game.gui.options.GalaxyCommanderOptions;
import edu.iastate.cs228.game.simulation.AgentInfo;
import edu.iastate.cs228.game.simulation.CompleteGalaxyState;
import edu.iastate.cs228.game.simulation.GalaxyCommanderListener;
import edu.iastate.cs228.game.simulation.Simulation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class GalaxyDisplay extends JPanel implements GalaxyCommanderListener {

	/**
	 * When false, the layout timer is never scheduled, so systems keep their ring positions apart
	 * from the first centering pass and user drags.
	 */
	public static final boolean ANIMATE_LAYOUT = true;

	/**
	 * Chance that each 3-pixel grid cell of the background gets a star; over the 273 by 172 cells
	 * of the panel that averages about 188 stars.
	 */
	public static final double STAR_DENSITY = 0.004;

	/**
	 * Numerator of the repulsion between every pair of systems, computed in
	 * calculateSystemGravities.
	 */
	public static final double GRAVITATIONAL_CONSTANT = 4000000;

	/**
	 * Scales the pull added by calculateCenterGravities, whose size grows linearly with distance
	 * from the panel midpoint.
	 */
	public static final double BOUNDARY_GRAVITY = 0.0001;

	/**
	 * Scales the pull along each edge in calculateSpringForces.
	 */
	public static final double SPRING_CONSTANT = 0.0000001;

	public static final double MAX_FORCE = 2;
	private static final double INVISIBLE_VELOCITY = 0;

	/**
	 * Count of unseen systems added; they repel the real ones through the layout forces but are
	 * skipped by centering and hit testing.
	 */
	public static final int NUM_INVISIBLE_SYSTEMS = 10;
	static final Color EDGECOLOR = Color.pink;
	static final Color EDGETOCOLOR = Color.cyan;
	static final Color EDGEFROMCOLOR = Color.magenta;

	/**
	 * Keyed by system name, so iteration, draw order and hit-test priority follow name order;
	 * unseen systems share the map under generated keys.
	 */
	private Map<String, SystemDisplay> systems;
	/**
	 * One entry per neighbor listed by each system, so a pair that lists each other gets two edges
	 * and twice the spring pull.
	 */
	private List<EdgeDisplay> edges;

	private Color selectColor;
	/**
	 * Pending move and shot animations; paintComponent removes each one once its draw reports it
	 * finished.
	 */
	List<AnimatedImage> animations;
	/**
	 * Set when a move, shot or drain starts and cleared by paintComponent once no animation is
	 * left; the frame timer repaints while it is true.
	 */
	private boolean animating;

	/**
	 * Outlined system, set by a click on a system and cleared when a click or press misses every
	 * system.
	 */
	private SystemDisplay selected;
	/**
	 * Fixed panel size, also the rectangle systems are clamped to and the size of the star
	 * background.
	 */
	public static final Dimension panelSize = new Dimension(818, 514);
	public static final boolean ENABLE_AGENT_MOVE_ANIMATION = true;
	public static final int AGENT_MOVE_ANIMATION_DURATION = 1000;

	BufferedImage background;
	private final InfoDisplay infoDisp;
	/**
	 * Full-size 128 by 128 agent pictures for the winner screen, plus the bomb used for shots; all
	 * filled in by the loader thread started in the constructor.
	 */
	BufferedImage agent1Image, agent2Image, bombImage;

	/**
	 * Agent pictures shrunk by SCALE_FACTOR, 128 * 0.4 = 51.2 truncated to 51 pixels square, used
	 * for move animations.
	 */
	BufferedImage agent1ImageScaled, agent2ImageScaled;

	/**
	 * Locks the loader thread holds while filling each agent picture; ensureImagesLoaded waits on
	 * them until the picture is set.
	 */
	private Object agent1Synchro = new Object();
	private Object agent2Synchro = new Object();
	// Daemon timers, cancelled by dispose when the display is discarded
	private final Timer layoutTimer = new Timer(true), frameTimer = new Timer(true);
	public static final double SCALE_FACTOR = 0.4;

	public GalaxyDisplay(Simulation s, final InfoDisplay disp, GalaxyCommanderOptions opts) {
		infoDisp = disp;
		animations = new LinkedList<AnimatedImage>();
		setBackground(Color.BLACK);
		setupStars();

		// A null result means the galaxy has no systems; the panel then keeps empty collections
		// and starts no timers, listeners or image loading.
		final SystemState[] allSystems = sortSystems(s);
		if (allSystems == null)
			return;
		// Circles shrink with the square root of the system count: 16 systems give
		// DEFAULT_DIAMETER / 4. Layout and hit testing read these shared static sizes, so they
		// must be set before layoutSystem runs.
		double numStar = Math.sqrt(allSystems.length);
		SystemDisplayNormal.diameter = (int) (SystemDisplayNormal.DEFAULT_DIAMETER / numStar);
		SystemDisplayNormal.outlineThickness = (int) (SystemDisplayNormal.DEFAULT_OUTLINE_THICKNESS / numStar);

		systems = new TreeMap<String, SystemDisplay>();

		layoutSystem(allSystems);

		for (int i = 0; i < NUM_INVISIBLE_SYSTEMS; i++) {
			// Random positions inside the top-left unit square; from there
			// calculateSystemGravities lets them push on the real systems.
			systems.put("Huzzah" + i, new SystemDisplayInvisible(new Point2D.Double(rand.nextInt(1000) / 1000.0,
					rand.nextInt(1000) / 1000.0), INVISIBLE_VELOCITY));
		}
		edges = new LinkedList<EdgeDisplay>();
		// Edge endpoints are looked up by name, so this must run after layoutSystem has filled the
		// map.
		for (SystemState n : s.getGalaxyState().getSystems()) {
			for (SystemState e : n.getNeighbors()) {
				edges.add(new EdgeDisplay(systems.get(n.getName()), systems.get(e.getName()), EDGECOLOR));
			}
		}
		// One centering pass before the first paint, so the ring layout starts in the middle of
		// the panel.
		centerSystems();
		if (ANIMATE_LAYOUT) {
			// Every 20 ms, on the timer's own thread, applies one step of forces and then
			// recenters.
			layoutTimer.schedule(new TimerTask() {
				public void run() {
					antiGravity();
					centerSystems();
				}
			}, 0, MILLISECONDS_PER_LAYOUT_TICK);
		}
		// Every 16 ms (1000 / 60 truncated) requests a repaint, but only when some system moved
		// since its last draw or an animation is running.
		frameTimer.schedule(new TimerTask() {
			public void run() {
				if (systemsMoved() || animating) {
					repaint();
				}
			}
		}, 0, MILLISECONDS_PER_FRAME);
		// Tries the picture file named by each agent; any failure falls back to the
		// SampleImages/AgentN.png resource for that agent number.
		InputStream agent1Stream = null;
		try {
			agent1Stream = new FileInputStream(s.getGalaxyState().getAgents()[0].getAgentImage());
		} catch (Exception e) {
			System.out.println("Could not load " + s.getGalaxyState().getAgents()[0].getAgentName()
					+ "'s image, continuing with default.");
		}
		if (agent1Stream == null)
			agent1Stream = loadDefaultImageFromJar(1);
		InputStream agent2Stream = null;
		try {
			agent2Stream = new FileInputStream(s.getGalaxyState().getAgents()[1].getAgentImage());
		} catch (Exception e) {
			System.out.println("Could not load " + s.getGalaxyState().getAgents()[1].getAgentName()
					+ "'s image, continuing with default.");
		}
		if (agent2Stream == null)
			agent2Stream = loadDefaultImageFromJar(2);
		final InputStream agent1ImageStream = agent1Stream;
		final InputStream agent2ImageStream = agent2Stream;
		(new Thread(new Runnable() {

			@Override
			public void run() {
				// The bomb picture is loaded while holding the first agent lock; if that fails,
				// bombImage stays null and only a message is printed.
				synchronized (agent1Synchro) {
					try {
						InputStream in = Agent.class.getClassLoader().getResourceAsStream("SampleImages/bomb.png");
						bombImage = ImageIO.read(in);
						in.close();
					} catch (Exception e) {
						System.err.println("Can't load bomb image...crapola");
					}
					BufferedImage tmp;
					try {
						tmp = ImageIO.read(agent1ImageStream);
						agent1ImageStream.close();
						// Copies the read picture onto a fixed 128 by 128 ARGB canvas at its
						// top-left, so larger pictures are cropped and smaller ones leave
						// transparent space.
						agent1Image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
						agent1Image.getGraphics().drawImage(tmp, 0, 0, null);
						agent1ImageScaled = new BufferedImage((int) (128 * SCALE_FACTOR),
								(int) (128 * SCALE_FACTOR), BufferedImage.TYPE_INT_ARGB);
						((Graphics2D) agent1ImageScaled.getGraphics())
								.drawImage(tmp, AffineTransform.getScaleInstance(SCALE_FACTOR, SCALE_FACTOR), null);
					} catch (IOException e1) {
						// A 1 by 1 placeholder keeps the field non-null after a read failure, so
						// waiters in ensureImagesLoaded still return.
						agent1Image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
						agent1ImageScaled = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
					}
					// Wakes a paint call blocked in ensureImagesLoaded; holding the lock makes the
					// assigned field visible to that waiter.
					agent1Synchro.notify();
				}
				synchronized (agent2Synchro) {
					BufferedImage tmp;
					try {
						tmp = ImageIO.read(agent2ImageStream);
						agent2ImageStream.close();
						agent2Image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
						agent2Image.getGraphics().drawImage(tmp, 0, 0, null);
						agent2ImageScaled = new BufferedImage((int) (128 * SCALE_FACTOR),
								(int) (128 * SCALE_FACTOR), BufferedImage.TYPE_INT_ARGB);
						((Graphics2D) agent2ImageScaled.getGraphics())
								.drawImage(tmp, AffineTransform.getScaleInstance(SCALE_FACTOR, SCALE_FACTOR), null);
					} catch (IOException e1) {
						agent2Image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
						agent2ImageScaled = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
					}
					agent2Synchro.notify();
				}

			}
		})).start();
		// One listener handles clicks, presses, drags and hover tooltips.
		ClickListener clicky = new ClickListener();
		addMouseListener(clicky);
		addMouseMotionListener(clicky);
		// The selection ring uses the look-and-feel's text highlight color.
		selectColor = UIManager.getColor("textHighlight");
		this.galaxiesVisible = true;
	}

	/**
	 * The resource name is built from the agent number, so i = 1 reads SampleImages/Agent1.png; a
	 * missing resource yields null.
	 */
	private InputStream loadDefaultImageFromJar(int i) {
		return Agent.class.getClassLoader().getResourceAsStream("SampleImages/Agent" + i + ".png");
	}

	/**
	 * Delegates with a default options object.
	 */
	public GalaxyDisplay(Simulation s, final InfoDisplay disp) {
		this(s, disp, new GalaxyCommanderOptions());
	}

	/**
	 * True if any system, seen or unseen, reports movement since its last draw; stops at the first
	 * such system.
	 */
	private boolean systemsMoved() {
		for (SystemDisplay sys : systems.values()) {
			if (sys.movedSinceLastDraw()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One layout step: every force is computed from current positions before any system moves, so
	 * all systems see the same snapshot; only then are forces applied and positions clamped to the
	 * panel.
	 */
	private void antiGravity() {
		SystemDisplay[] nodeArray = systems.values().toArray(new SystemDisplay[0]);
		EdgeDisplay[] edgeArray = edges.toArray(new EdgeDisplay[0]);
		calculateSystemGravities(nodeArray);
		calculateSpringForces(edgeArray);
		calculateEdgeForces(nodeArray, edgeArray);
		calculateCenterGravities(nodeArray);
		calculateBoundaryGravities(nodeArray);
		moveSystems(nodeArray);
		constrainSystems(nodeArray);
	}

	private void calculateEdgeForces(SystemDisplay[] nodeArray, EdgeDisplay[] edges) {
		// edges are not adjusted at the moment
	}

	private void calculateSpringForces(EdgeDisplay[] edges) {

		for (int i = 0; i < edges.length; i++) {
			SystemDisplay sys1 = edges[i].start();
			Point loc1 = sys1.getPosition();
			SystemDisplay sys2 = edges[i].end();
			Point loc2 = sys2.getPosition();
			// If the edge exists then there *should* be a spring force.
			// F = C * distSq * delta
			Point.Double f1 = new Point.Double();
			// The pull grows with squared distance times the offset: with sys2 100 pixels to the
			// right, f1.x = 10000 * 100 * 0.0000001 = 0.1 toward sys2.
			double distSq = loc1.distanceSq(loc2);
			f1.x = distSq * (loc2.x - loc1.x);
			f1.y = distSq * (loc2.y - loc1.y);

			f1.x *= SPRING_CONSTANT;
			f1.y *= SPRING_CONSTANT;
			sys1.addForce(f1);

			// The same vector, negated, pulls sys2 toward sys1 with equal strength.
			f1.x *= -1;
			f1.y *= -1;
			sys2.addForce(f1);
		}
	}

	/**
	 * Every system, seen or unseen, is clamped to the whole panel rectangle.
	 */
	private void constrainSystems(SystemDisplay[] nodeArray) {
		for (SystemDisplay systemDisplay : nodeArray) {
			systemDisplay.constrain(new Rectangle(panelSize));
		}
	}

	private void calculateCenterGravities(SystemDisplay[] nodeArray) {
		// Panel midpoint shifted by half a diameter, matching the top-left positions that systems
		// store.
		double x = (panelSize.width - SystemDisplayNormal.diameter) / 2.0;
		double y = (panelSize.height - SystemDisplayNormal.diameter) / 2.0;
		Point2D.Double center = new Point2D.Double(x, y);
		for (SystemDisplay sys : nodeArray) {
			Point loc = sys.getPosition();
			// The pull has size BOUNDARY_GRAVITY * r, with r the distance to that midpoint, and
			// points back along the system's position vector toward the panel origin: at (300,
			// 400) with r = 200 the force is (-0.012, -0.016).
			double r = loc.distance(center);
			x = loc.x * BOUNDARY_GRAVITY * r / Math.sqrt(Math.pow(loc.x, 2) + Math.pow(loc.y, 2));
			y = loc.y * BOUNDARY_GRAVITY * r / Math.sqrt(Math.pow(loc.x, 2) + Math.pow(loc.y, 2));
			sys.addForce(new Point2D.Double(-x, -y));
		}
	}

	private void calculateBoundaryGravities(SystemDisplay[] nodeArray) {
	}

	private void moveSystems(SystemDisplay[] nodeArray) {
		for (int i = 0; i < nodeArray.length; i++) {
			// resolveForces turns the forces added during this step into movement.
			nodeArray[i].resolveForces();
		}
	}

	private void calculateSystemGravities(SystemDisplay[] nodeArray) {
		// Half the panel size, used only when two systems sit on exactly the same point.
		int halfXSize = panelSize.width / 2;
		int halfYSize = panelSize.height / 2;
		// Compute the force on every node
		for (int i = 0; i < nodeArray.length; i++) {
			// Add the force from every other node.
			Point loc1 = nodeArray[i].getPosition();
			for (int j = 0; j < nodeArray.length; j++) {
				if (i != j) {
					Point loc2 = nodeArray[j].getPosition();
					// F = G * delta / distSq^2
					double gravDistTo4th = loc1.distanceSq(loc2) * loc1.distanceSq(loc2);
					Point.Double gravForce = new Point.Double();
					// Identical points would divide by zero, so the node is pushed instead by its
					// offset to the panel midpoint.
					if (loc2.equals(loc1)) {
						// If on top of each other, use the center.
						gravForce.x = halfXSize - loc2.x;
						gravForce.y = halfYSize - loc2.y;
					} else {
						// The offset loc1 - loc2 points away from the other system, so this term
						// repels.
						gravForce.x += GRAVITATIONAL_CONSTANT * (loc1.x - loc2.x) / gravDistTo4th;
						gravForce.y += GRAVITATIONAL_CONSTANT * (loc1.y - loc2.y) / gravDistTo4th;
					}
					nodeArray[i].addForce(gravForce);
				}
			}
		}

	}

	/**
	 * Shifts all visible systems by one amount so the midpoint of their bounding box, circle size
	 * included, lands on the panel center; unseen systems neither count nor move, and a system
	 * being dragged stays under the cursor.
	 */
	private void centerSystems() {
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		for (SystemDisplay sys : systems.values()) {
			if (sys instanceof SystemDisplayNormal) {
				Point pt = sys.getPosition();
				if (pt.x < minX)
					minX = pt.x;
				if (pt.y < minY)
					minY = pt.y;
				if (pt.x + SystemDisplayNormal.diameter > maxX)
					maxX = pt.x + SystemDisplayNormal.diameter;
				if (pt.y + SystemDisplayNormal.diameter > maxY)
					maxY = pt.y + SystemDisplayNormal.diameter;
			}
		}
		Point center = new Point(panelSize.width / 2, panelSize.height / 2);
		// With systems spanning x 100 to 300 and the panel center at x 409, every system moves
		// right by 409 - 200 = 209.
		Point avg = new Point((minX + maxX) / 2, (minY + maxY) / 2);
		Point trans = new Point(center);
		trans.translate(-avg.x, -avg.y);
		for (SystemDisplay sys : systems.values()) {
			if (sys instanceof SystemDisplayNormal) {
				if (!((SystemDisplayNormal) sys).isDragging())
					sys.displace(trans);
			}
		}
	}

	/**
	 * Holds the system being dragged and where inside it the cursor grabbed it, between press and
	 * release.
	 */
	class ClickListener implements MouseMotionListener, MouseListener {

		private Point dragOffset;
		private SystemDisplayNormal dragged;

		/**
		 * Clicking a system selects it and passes its name to the info panel; clicking empty space
		 * clears the selection.
		 */
		public void mouseClicked(MouseEvent e) {
			Point p = e.getPoint();
			SystemDisplay clicked = hitTest(p);
			if (clicked != null) {
				infoDisp.setSystem(clicked.getName());
				selected = clicked;
				repaint();
			} else {
				selected = null;
				repaint();
			}
		}

		/**
		 * Tests the point against each visible system's circle, centered at its top-left position
		 * plus half a diameter with half a diameter as radius; a point exactly on the rim misses,
		 * and the first hit in name order wins.
		 */
		public SystemDisplayNormal hitTest(Point p) {
			for (SystemDisplay sysDisp : systems.values()) {
				if (!(sysDisp instanceof SystemDisplayNormal))
					continue;
				Point loc = sysDisp.getPosition();
				loc.translate(SystemDisplayNormal.diameter / 2, SystemDisplayNormal.diameter / 2);
				if (p.distance(loc) < (SystemDisplayNormal.diameter / 2))
					return (SystemDisplayNormal) sysDisp;
			}
			return null;
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Records the cursor's offset from the system's top-left so dragging keeps the same grab
		 * point, and marks the system as dragging so centerSystems leaves it alone. A miss clears
		 * the selection without repainting.
		 */
		public void mousePressed(MouseEvent e) {
			Point p = e.getPoint();
			SystemDisplayNormal clicked = hitTest(p);
			if (clicked != null) {
				dragOffset = new Point(p.x, p.y);
				Point nodeLoc = clicked.getPosition();
				dragOffset.translate(-nodeLoc.x, -nodeLoc.y);
				dragged = clicked;
				clicked.setDragging(true);
			} else {
				selected = null;
			}
		}

		/**
		 * Ends any drag whether or not the press hit a system.
		 */
		public void mouseReleased(MouseEvent e) {
			if (dragged != null) {
				dragged.setDragging(false);
			}
			dragged = null;
			dragOffset = null;

		}

		/**
		 * Moves the system so its top-left sits at cursor minus grab offset: offset (5, 7), cursor
		 * (100, 100) and system at (90, 90) give a shift of (5, 3), to (95, 93). The result is
		 * then clamped to the panel.
		 */
		public void mouseDragged(MouseEvent e) {
			if (dragged == null) {
				return;
			}
			Point p = e.getPoint();
			Point nodeLoc = dragged.getPosition();
			Point trans = new Point(p.x, p.y);
			trans.translate(-nodeLoc.x, -nodeLoc.y);
			trans.translate(-dragOffset.x, -dragOffset.y);
			dragged.displace(trans);
			dragged.constrain(new Rectangle(panelSize));
			repaint();
		}

		/**
		 * Shows the hovered system's name as a tooltip, or removes the tooltip when over no
		 * system.
		 */
		public void mouseMoved(MouseEvent e) {
			SystemDisplay sysDisp = hitTest(e.getPoint());
			if (null != sysDisp) {
				setToolTipText(sysDisp.getName());
			} else {
				setToolTipText(null);
			}
		}

	}

	/**
	 * Exchanges two array entries in place.
	 */
	public static <T> void swap(T[] a, int i, int j) {
		T o = a[i];
		a[i] = a[j];
		a[j] = o;
	}

	@Override
	public Dimension getPreferredSize() {
		return panelSize;
	}

	/**
	 * Shared by star generation, unseen system placement and color generation.
	 */
	static Random rand = new Random();
	/**
	 * Set by showWinner and read only by the winner screen.
	 */
	private boolean agent1IsWinner;

	public static final int LAYOUT_TICKS_PER_SECOND = 50;
	/**
	 * 1000 / 50 gives 20 ms between layout steps.
	 */
	public static final int MILLISECONDS_PER_LAYOUT_TICK = 1000 / LAYOUT_TICKS_PER_SECOND;
	public static final int FRAMES_PER_SECOND = 60;
	public static final int MILLISECONDS_PER_FRAME = 1000 / FRAMES_PER_SECOND;

	@Override
	protected void paintComponent(Graphics g) {

		// When galaxies are hidden, the whole panel shows the winner screen instead.
		if (!this.galaxiesVisible) {
			displayWinner(g);
			return;
		}

		// Draw order is stars, then edges, then systems so circles cover edge ends, with the
		// selection ring last on top.
		g.drawImage(background, 0, 0, null);

		for (EdgeDisplay edge : edges) {
			edge.draw(g, selected);
		}
		for (SystemDisplay systemDisplay : systems.values()) {
			systemDisplay.draw(g);
		}
		if (selected != null) {
			Point p = selected.getPosition();
			// The ring starts one outline thickness outside the circle on each side, so its size
			// is the diameter plus twice the thickness.
			p.translate(-SystemDisplayNormal.outlineThickness, -SystemDisplayNormal.outlineThickness);
			int sh = SystemDisplayNormal.diameter + SystemDisplayNormal.outlineThickness * 2;
			g.setColor(selectColor);
			((Graphics2D) g).setStroke(new BasicStroke(SystemDisplayNormal.outlineThickness));
			g.drawOval(p.x, p.y, sh, sh);
		}

		boolean moreFrames = false;
		boolean agentReachedSystem = false;
		Iterator<AnimatedImage> iter = animations.iterator();
		while (iter.hasNext()) {
			AnimatedImage img = iter.next();
			// draw returns true once an animation has run its course; a finished shot triggers the
			// next hop below.
			if (img.draw((Graphics2D) g)) {
				iter.remove();
				if (img.isShot()) {
					agentReachedSystem = true;
				}
			} else {
				moreFrames = true;
			}
		}
		// When any shot hop ends, each agent's path advances: with two or more entries a bomb
		// flies from the first to the second and the first is dropped; with one left, that system
		// flashes. A path A, B, C thus plays A to B, then B to C, then C flashes. Both paths
		// advance together, whichever agent's hop ended.
		if (agentReachedSystem) {
			if (agent1ShotPath.size() > 1) {
				animations.add(new AnimatedImage(bombImage, agent1ShotPath.get(0).getCenter(), agent1ShotPath.get(1)
						.getCenter(), AGENT_MOVE_ANIMATION_DURATION, true, true));
				agent1ShotPath.remove(0);
				moreFrames = true;
			} else if (agent1ShotPath.size() == 1) {
				systemDrainAnimation(agent1ShotPath.remove(0));
			}
			if (agent2ShotPath.size() > 1) {
				animations.add(new AnimatedImage(bombImage, agent2ShotPath.get(0).getCenter(), agent2ShotPath.get(1)
						.getCenter(), AGENT_MOVE_ANIMATION_DURATION, true, true));
				agent2ShotPath.remove(0);
				moreFrames = true;
			} else if (agent2ShotPath.size() == 1) {
				systemDrainAnimation(agent2ShotPath.remove(0));
			}
		}
		// With nothing left to play, animating is cleared so the frame timer stops repainting for
		// animations, and one more repaint is queued on the event thread.
		if (!moreFrames) {
			animating = false;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					GalaxyDisplay.this.repaint();
				}
			});
		}

	}

	/**
	 * Blanks the system's owner for about one second on its own thread, ten rounds of 100 ms, then
	 * restores it. The value read back right after setOwner(null) is the flash value; if the owner
	 * differs after a sleep, a galaxy update set a newer owner and that one is restored. animating
	 * is set each round so frames keep coming.
	 */
	private void systemDrainAnimation(SystemDisplay systemDisplay) {
		(new Thread() {
			@Override
			public void run() {
				Color old = ((SystemDisplayNormal) systemDisplay).getOwner();
				for (int i = 0; i < 10; i++) {
					animating = true;
					((SystemDisplayNormal) systemDisplay).setOwner(null);
					Color flash = ((SystemDisplayNormal) systemDisplay).getOwner();
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
					// A galaxy update during the flash sets the newer owner, which is the one restored.
					if (((SystemDisplayNormal) systemDisplay).getOwner() != flash)
						old = ((SystemDisplayNormal) systemDisplay).getOwner();
				}
				((SystemDisplayNormal) systemDisplay).setOwner(old);
				repaint();
			}
		}).start();
	}

	/**
	 * Blocks until both agent pictures are loaded, then draws at fixed spots sized for 128-pixel
	 * pictures: agent one at x 200, agent two at x 400, and the word Winner under the winner's
	 * picture.
	 */
	private void displayWinner(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		super.paintComponent(g);
		ensureImagesLoaded();
		g2.setBackground(Color.WHITE);
		g2.clearRect(0, 0, panelSize.width, panelSize.height);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.BLACK);
		Font f = new Font("Serif", Font.BOLD, 48);
		g2.setFont(f);
		g2.drawString("Game Over", 250, 100);
		g2.drawImage(agent1Image, 200, 150, null);
		g2.drawString("VS", 333, 246);

		g2.drawImage(agent2Image, 400, 150, null);

		int pos;
		if (agent1IsWinner) {
			pos = 170;
		} else {
			pos = 370;
		}
		g2.drawString("Winner", pos, 336);

	}

	/**
	 * Each loop checks the field before waiting, so a picture set before this call causes no wait
	 * and needs no notify; interrupts are ignored and waiting continues.
	 */
	private void ensureImagesLoaded() {
		synchronized (agent1Synchro) {
			while (agent1Image == null) {
				try {
					agent1Synchro.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		synchronized (agent2Synchro) {
			while (agent2Image == null) {
				try {
					agent2Synchro.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Prints the milliseconds elapsed since c1 and returns the new timestamp for chaining: a gap
	 * of 2,500,000 ns prints 2.5.
	 */
	public static long printTime(long c1, String x) {
		long c2 = System.nanoTime();
		System.out.println("Drawing " + x + " took " + ((c2 - c1) / 1000000.0) + " milliseconds.");
		return c2;
	}

	/**
	 * Systems each agent's current shot still has to cross; the head is always the system the
	 * current bomb is flying toward.
	 */
	List<SystemDisplay> agent1ShotPath = new LinkedList<SystemDisplay>();
	List<SystemDisplay> agent2ShotPath = new LinkedList<SystemDisplay>();
	/**
	 * Clears owners and agent markers on each visible system, skipping unseen ones.
	 */
	void reset() {
		for (SystemDisplay system : systems.values()) {
			if(!(system instanceof SystemDisplayNormal)){
				continue;
			}
			SystemDisplayNormal disp = (SystemDisplayNormal) system;
			disp.setOwner(null);
			disp.removeAllAgents();
		}
		repaint();
	}

	@Override
	public void galaxyChanged(CompleteGalaxyState newGalaxy, AgentInfo[] agentInfos) {
		showGalaxy(newGalaxy, agentInfos);
	}

	/**
	 * Copies owners from the state, rebuilds every agent marker from scratch, and queues
	 * animations for agents that changed system or last shot. Index 0 is agent one and every other
	 * index is treated as agent two. The first update only records each agent's position, since
	 * there is no earlier one to animate from.
	 */
	public void showGalaxy(CompleteGalaxyState systemStates, AgentInfo[] agentInfos) {
		for (SystemState agentSystem : systemStates.getSystems()) {
			Color owner = agentSystem.getOwner();
			((SystemDisplayNormal) systems.get(agentSystem.getName())).setOwner(owner);
		}
		for (SystemDisplay system : systems.values()) {
			if(!(system instanceof SystemDisplayNormal)){
				continue;
			}
			((SystemDisplayNormal) system).removeAllAgents();
		}
		for (int i = 0; i < agentInfos.length; i++) {
			SystemState sys = agentInfos[i].getCurrentSystem();
			String name = sys.getName();
			Color color = agentInfos[i].getColor();
			SystemDisplay sysDisp = systems.get(name);
			if (i == 0) {
				if (agent1PrevPos != null) {
					if (sysDisp != agent1PrevPos) {
						animating = true;
						animations.add(new AnimatedImage(agent1ImageScaled, agent1PrevPos.getCenter(), sysDisp
								.getCenter(), AGENT_MOVE_ANIMATION_DURATION, false, true));
					}
				}
				agent1PrevPos = sysDisp;

				Agent.AgentAction lastAction = agentInfos[i].getLastAction();
				// A shot replaces any remaining path; its first hop flies from the agent's system
				// to the first path entry and paintComponent chains the rest. An empty path makes
				// get(0) throw.
				if (lastAction instanceof Agent.Shoot) {
					animating = true;
					Agent.Shoot shoot = (Agent.Shoot) lastAction;
					agent1ShotPath.clear();
					for (String spot : shoot.getPath()) {
						agent1ShotPath.add(systems.get(spot));
					}
					animations.add(new AnimatedImage(bombImage, sysDisp.getCenter(), agent1ShotPath.get(0).getCenter(),
							AGENT_MOVE_ANIMATION_DURATION, true, true));
				}
			} else {
				if (agent2PrevPos != null) {
					if (sysDisp != agent2PrevPos) {
						animating = true;
						animations.add(new AnimatedImage(agent2ImageScaled, agent2PrevPos.getCenter(), sysDisp
								.getCenter(), AGENT_MOVE_ANIMATION_DURATION, false, false));
					}
				}
				agent2PrevPos = sysDisp;

				Agent.AgentAction lastAction = agentInfos[i].getLastAction();
				if (lastAction instanceof Agent.Shoot) {
					animating = true;
					Agent.Shoot shoot = (Agent.Shoot) lastAction;
					agent2ShotPath.clear();
					for (String spot : shoot.getPath()) {
						agent2ShotPath.add(systems.get(spot));
					}
					animations.add(new AnimatedImage(bombImage, sysDisp.getCenter(), agent2ShotPath.get(0).getCenter(),
							AGENT_MOVE_ANIMATION_DURATION, true, false));
				}
			}
			((SystemDisplayNormal) sysDisp).addAgent(color);
		}
		repaint();
	}

	public boolean isAnimating() {
		return animating;
	}

	/** Stops the layout and repaint timers. */
	void dispose() {
		layoutTimer.cancel();
		frameTimer.cancel();
	}

	/**
	 * System each agent was last shown on, null until the first update.
	 */
	SystemDisplay agent1PrevPos = null, agent2PrevPos = null;

	public void hideGalaxy() {
	}

	@Override
	public void gameEnded(CompleteGalaxyState newGalaxy) {
	}

	/**
	 * Orders systems by connection count, highest first, so the best-connected system lands in the
	 * layout center. Each listed neighbor counts once for the system listing it and once for the
	 * neighbor, so a pair listing each other adds 2 to both. A neighbor name absent from the
	 * systems throws when its missing index is unboxed.
	 */
	private SystemState[] sortSystems(Simulation s) {
		SystemState[] systemArray = s.getGalaxyState().getSystems();
		if (systemArray.length == 0) {
			systems = new TreeMap<String, SystemDisplay>();
			edges = new ArrayList<EdgeDisplay>();
			return null;
		}
		Map<String, Integer> sysNamesInts = new TreeMap<String, Integer>();
		SystemIntTuple[] tupleArray = new SystemIntTuple[systemArray.length];
		for (int i = 0; i < systemArray.length; i++) {
			// A duplicated name maps to its last index.
			sysNamesInts.put(systemArray[i].getName(), i);
			tupleArray[i] = new SystemIntTuple();
		}
		// sort by number of connections
		for (int i = 0; i < systemArray.length; i++) {
			SystemState[] neighbors = systemArray[i].getNeighbors();
			tupleArray[i].m_system = systemArray[i];
			tupleArray[i].m_int += neighbors.length;
			for (SystemState ss : neighbors) {
				tupleArray[sysNamesInts.get(ss.getName())].m_int++;
			}
		}
		// Subtracting the counts puts larger counts first.
		Arrays.sort(tupleArray, new Comparator<SystemIntTuple>() {
			@Override
			public int compare(SystemIntTuple o1, SystemIntTuple o2) {
				return o2.m_int - o1.m_int;
			}
		});
		SystemState[] result = new SystemState[tupleArray.length];
		for (int i = 0; i < tupleArray.length; i++) {
			result[i] = tupleArray[i].m_system;
		}

		return result;

	}

	/**
	 * Places the first system at the center, then fills hexagonal rings outward: ring k has radius
	 * 1.5 diameters times k and six sides of k systems, so 1, 7, 19 and 37 systems fill complete
	 * rings. With 10 systems, ring 1 takes 6 and ring 2 the last 3.
	 */
	private void layoutSystem(SystemState[] systemArray) {
		int numProcessedSystems = 1;
		int layer = 1;
		int diameter = SystemDisplayNormal.diameter;
		final Point center = new Point(panelSize.width / 2, panelSize.height / 2);
		center.translate(-diameter / 2, -diameter / 2);
		int layerInc = (int) (diameter * 1.5);
		SystemDisplayNormal center1 = new SystemDisplayNormal(systemArray[0].getName(), center, generateRandomColor());
		systems.put(center1.getName(), center1);
		while (true) {
			// now start placing systems around center
			Point start = new Point(center);
			start.translate(layerInc * layer, 0);
			// The six steps are each one layerInc long and 60 degrees apart, walking around the
			// hexagon; each side begins where makeSystems left start after the previous side.
			if (!makeSystems(systemArray, numProcessedSystems, layer, start, -layerInc / 2,
					(int) (-layerInc * SQRT3OVER2))) {
				break;
			}
			numProcessedSystems += layer;
			if (!makeSystems(systemArray, numProcessedSystems, layer, start, -layerInc, 0)) {
				break;
			}
			numProcessedSystems += layer;
			if (!makeSystems(systemArray, numProcessedSystems, layer, start, -layerInc / 2, (int) (layerInc * SQRT3OVER2))) {
				break;
			}
			numProcessedSystems += layer;
			if (!makeSystems(systemArray, numProcessedSystems, layer, start, layerInc / 2, (int) (layerInc * SQRT3OVER2))) {
				break;
			}
			numProcessedSystems += layer;
			if (!makeSystems(systemArray, numProcessedSystems, layer, start, layerInc, 0)) {
				break;
			}
			numProcessedSystems += layer;
			if (!makeSystems(systemArray, numProcessedSystems, layer, start, layerInc / 2, (int) (-layerInc * SQRT3OVER2))) {
				break;
			}
			numProcessedSystems += layer;
			layer++;
		}
	}

	/**
	 * Adds up to num systems from index x, moving start by the increment after each; returns false
	 * as soon as the array is used up, which ends the ring loop.
	 */
	private boolean makeSystems(SystemState[] systemArray, int x, int num, Point start, int xIncrement, int yIncrement) {
		for (int i = 0; i < num; i++) {
			if (x == systemArray.length) {
				return false;
			}
			SystemDisplayNormal sysDisp = new SystemDisplayNormal(systemArray[x++].getName(), start,
					generateRandomColor());
			systems.put(sysDisp.getName(), sysDisp);
			start.translate(xIncrement, yIncrement);
		}
		return true;
	}

	public static final double SQRT3OVER2 = Math.sqrt(3) / 2;

	/**
	 * Each channel moves by -50 to 49 from the base, so red and green fall in 155 to 254 and blue
	 * in 0 to 99, all valid for Color.
	 */
	public static Color generateRandomColor() {
		int[] rgb = new int[3];
		rgb[0] = 205;
		rgb[1] = 205;
		rgb[2] = 50;
		for (int x = 0; x < rgb.length; x++) {
			rgb[x] += rand.nextInt(100) - 50;
		}
		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Draws random gray dots on a 3-pixel grid into a grayscale image once, reused behind every
	 * frame; brightness runs from 0.25 to 1.0 and about one star in twenty is 2 pixels wide.
	 */
	private void setupStars() {
		background = new BufferedImage(panelSize.width, panelSize.height, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g2 = background.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int x = 0; x < panelSize.width; x += 3) {
			for (int y = 0; y < panelSize.height; y += 3) {
				g2.setColor(new Color(Color.HSBtoRGB(0f, 0f, (rand.nextFloat() * 0.75f) + 0.25f)));
				if (rand.nextDouble() < STAR_DENSITY) {
					if (rand.nextDouble() < 0.05) {
						g2.fillOval(x, y, 2, 2);
					} else {
						g2.fillOval(x, y, 1, 1);
					}
				}
			}
		}
	}

	private static final boolean ANTIALIAS = false;

	/**
	 * Only records the winner; resetGalaxyVisibility(false) is what shows it.
	 */
	public void showWinner(boolean playerOneWins) {
		agent1IsWinner = playerOneWins;
	}

	BufferedImage oldBG = null;
	private boolean galaxiesVisible = true;

	/**
	 * False switches painting to the winner screen; true returns to the galaxy view.
	 */
	void resetGalaxyVisibility(boolean b) {
		this.galaxiesVisible = b;
		repaint();

	}
}
