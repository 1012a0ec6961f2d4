/*
 * Provides a typed registry of every setting key, each pairing a name with an Option that
 * validates and converts its string form. As the class initializes, generate registers each
 * constant in a static TreeMap, so values() returns all of them sorted by key name and valueOf
 * maps a stored key back to its constant. The instance methods delegate to the wrapped Option, and
 * toString gives the key used in the properties table.
 */
package edu.iastate.cs228.game.gui.options;

import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

public class Options<E>
{
    /**
     * The map must be declared above the constants, because static initializers run in textual
     * order and generate needs the map to exist already.
     */
    private static Map<String, Options<?>> m_values = new TreeMap<>();

    public static final Options<String> AGENT_ONE_CLASSPATH = generate("AGENT_ONE_CLASSPATH", new AgentOption("edu.iastate.cs228.game.simulation.agent.RandomActionAgent"));
    public static final Options<String> AGENT_TWO_CLASSPATH = generate("AGENT_TWO_CLASSPATH", new AgentOption("edu.iastate.cs228.game.simulation.agent.RandomActionAgent"));
    public static final Options<GalaxyType> GALAXY_TYPE = generate("GALAXY_TYPE", new GalaxyTypeOption(GalaxyType.RANDOM));
    public static final Options<String> GALAXY_FILE_PATH = generate("GALAXY_FILE_PATH", new PathOption(""));
    /**
     * The upper bound comes from GalaxyCommanderOptions.MAX_SYSTEMS, so both places share one
     * limit.
     */
    public static final Options<Integer> NUM_SYSTEMS = generate("NUM_SYSTEMS", new IntOption(20, 1, GalaxyCommanderOptions.MAX_SYSTEMS));

    public static final Options<Boolean> MAX_AGENT_MOVE_TIME_ENFORCED = generate("MAX_AGENT_MOVE_TIME_ENFORCED", new BooleanOption(true));
    public static final Options<Boolean> TOURNAMENT_MODE_ENABLED = generate("TOURNAMENT_MODE_ENABLED", new BooleanOption(false));

    public static final Options<Integer> STEP_DELAY = generate("STEP_DELAY", new IntOption(250, 0, 1000));

    public static final Options<Boolean> ANIMATE_LAYOUT = generate("ANIMATE_LAYOUT", new BooleanOption(true));
    public static final Options<Integer> FRAMES_PER_SECOND = generate("FRAMES_PER_SECOND", new IntOption(60, 1, 60));
    public static final Options<Integer> LAYOUT_TICKS_PER_SECOND = generate("LAYOUT_TICKS_PER_SECOND", new IntOption(50, 1, 500));

    public static final Options<Double> STAR_DENSITY = generate("STAR_DENSITY", new DoubleOption(0.004, 0, 1));
    public static final Options<Double> GRAVITATIONAL_CONSTANT = generate("GRAVITATIONAL_CONSTANT", new DoubleOption(1, 0.01, 100));
    public static final Options<Double> BOUNDARY_GRAVITY = generate("BOUNDARY_GRAVITY", new DoubleOption(1, 0.01, 100));
    public static final Options<Double> SPRING_CONSTANT = generate("SPRING_CONSTANT", new DoubleOption(1, 0.01, 100));
    public static final Options<Double> MAX_FORCE = generate("MAX_FORCE", new DoubleOption(2, 0.01, 100));
    public static final Options<Double> NUM_INVISIBLE_SYSTEMS = generate("NUM_INVISIBLE_SYSTEMS", new DoubleOption(10, 0, 1000));

    public static final Options<Color> EDGE_COLOR = generate("EDGE_COLOR", new ColorOption(Color.pink));
    public static final Options<Color> EDGE_TO_COLOR = generate("EDGE_TO_COLOR", new ColorOption(Color.cyan));
    public static final Options<Color> EDGE_FROM_COLOR = generate("EDGE_FROM_COLOR", new ColorOption(Color.magenta));

    public static final Options<Boolean> ANTIALIAS = generate("ANTIALIAS", new BooleanOption(false));

    public static Options<?>[] values()
    {
        // Returns a new array each call, ordered alphabetically by key name because the map is a
        // TreeMap.
        return m_values.values().toArray(new Options<?>[0]);
    }

    public static Options<?> valueOf(String s)
    {
        // Returns null for a name that no constant registered.
        return m_values.get(s);
    }

    private final Option<E> option;
    private final String keyName;

    private static <E> Options<E> generate(String keyName, Option<E> option)
    {
        Options<E> val = new Options<>(keyName, option);
        // A repeated keyName would replace the earlier entry, dropping that constant from values()
        // and valueOf.
        m_values.put(keyName, val);

        return val;
    }

    Options(String keyName, Option<E> option)
    {
        this.keyName = keyName;
        this.option = option;
    }

    public boolean isLegal(String s)
    {
        return option.isLegal(s);
    }

    public E decode(String val)
    {
        return option.decode(val);
    }

    public String encode(E val)
    {
        return option.encode(val);
    }

    public E getDefault()
    {
        return option.getDefault();
    }

    @Override
    public String toString()
    {
        // The key name doubles as the property key, so changing it changes which stored entry is
        // read and written.
        return keyName;
    }
}
