/*
 * Holds the game's settings as string values in a Properties table keyed by option name, backed by
 * a defaults table built once from every registered Options entry. The constructor loads saved
 * values from options.config, an XML file in the working directory, if that file is readable, and
 * then replaces any illegal loaded value with its default. set encodes a typed value and stores it
 * only if it is legal; get decodes the stored string, or the default when none is stored. commit
 * writes the current table back to the same file, and nothing is saved until it is called.
 */
package edu.iastate.cs228.game.gui.options;

import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class GalaxyCommanderOptions
{
    public static final int MAX_SYSTEMS = 500;

    private static final String PERSISTED_OPTIONS_FILE_PATH = "options.config";

    /**
     * Although defaults is declared after this field, it is static, so it is initialized when the
     * class loads, before any instance builds this table on top of it.
     */
    private Properties options = new Properties(defaults);
    private static final Properties defaults = new Properties();

    static
    {
        for (Options<?> option : Options.values())
        {
            setDefault(option);
        }
    }

    private static <E> void setDefault(Options<E> option)
    {
        // Defaults are kept in encoded form, so get decodes them just as it decodes stored values.
        defaults.setProperty(option.toString(), option.encode(option.getDefault()));
    }

    public GalaxyCommanderOptions()
    {
        File propertiesFile = new File(PERSISTED_OPTIONS_FILE_PATH);

        // A missing or unreadable file leaves only the defaults in effect.
        if (propertiesFile.canRead())
        {
            FileInputStream inputStream = null;

            try
            {
                inputStream = new FileInputStream(propertiesFile);
                options.loadFromXML(inputStream);
            }
            catch (FileNotFoundException e)
            {
                // Load errors are printed and construction continues with whatever was read before
                // the failure.
                e.printStackTrace();
            }
            catch (InvalidPropertiesFormatException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (null != inputStream)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }


        // Verification runs whether or not a file was loaded.
        verifyInput();
    }

    // Resets every loaded option that is not legal to its default
    private boolean verifyInput()
    {
        boolean isVerified = true;

        // keySet holds only entries stored directly in this table, never those in the defaults
        // table, so only loaded values are checked.
        for (Object s : options.keySet())
        {
            // verify is called before the && so that every key is checked and reset even after an
            // earlier failure.
            isVerified = verify(Options.valueOf((String) s)) && isVerified;
        }

        return isVerified;
    }

    private <E> boolean verify(Options<E> o)
    {
        if (!o.isLegal(options.getProperty(o.toString())))
        {
            // Stored without set's check, since a default need not be legal itself (the empty
            // galaxy file path).
            options.setProperty(o.toString(), o.encode(o.getDefault()));
            return false;
        }

        return true;
    }

    public <E> boolean set(Options<E> o, E value)
    {
        try
        {
            // For example, set(NUM_SYSTEMS, 600) encodes "600", which the 1..500 range rejects, so
            // the method returns false and the previous value stays.
            String encoded = o.encode(value);

            if (o.isLegal(encoded))
            {
                options.setProperty(o.toString(), encoded);
                return true;
            }
        }
        catch (ClassCastException e)
        {
            // Unchecked cast
            return false;
        }

        return false;
    }

    public <E> E get(Options<E> o)
    {
        // getProperty falls back to the defaults table when this key has not been loaded or set.
        return o.decode(options.getProperty(o.toString()));
    }

    public boolean setAgent1Classpath(String classpath)
    {
        return set(Options.AGENT_ONE_CLASSPATH, classpath);
    }

    public String getAgent1Classpath()
    {
        return get(Options.AGENT_ONE_CLASSPATH);
    }

    public boolean setAgent2Classpath(String classpath)
    {
        return set(Options.AGENT_TWO_CLASSPATH, classpath);
    }

    public String getAgent2Classpath()
    {
        return get(Options.AGENT_TWO_CLASSPATH);
    }

    public boolean setGalaxyType(GalaxyType type)
    {
        return set(Options.GALAXY_TYPE, type);
    }

    public GalaxyType getGalaxyType()
    {
        return get(Options.GALAXY_TYPE);
    }

    public boolean setGalaxyFilePath(String path)
    {
        return set(Options.GALAXY_FILE_PATH, path);
    }

    public String getGalaxyFilePath()
    {
        return get(Options.GALAXY_FILE_PATH);
    }

    public boolean setNumSystems(int num)
    {
        return set(Options.NUM_SYSTEMS, num);
    }

    public int getNumSystems()
    {
        return get(Options.NUM_SYSTEMS);
    }

    public boolean setMaxAgentMoveTimeEnforced(boolean val)
    {
        return set(Options.MAX_AGENT_MOVE_TIME_ENFORCED, val);
    }

    public boolean getMaxAgentMoveTimeEnforced()
    {
        return get(Options.MAX_AGENT_MOVE_TIME_ENFORCED);
    }

    public boolean setTournamentModeEnabled(boolean val)
    {
        return set(Options.TOURNAMENT_MODE_ENABLED, val);
    }

    public boolean getTournamentModeEnabled()
    {
        return get(Options.TOURNAMENT_MODE_ENABLED);
    }

    public boolean setStepDelay(int val)
    {
        return set(Options.STEP_DELAY, val);
    }

    public int getStepDelay()
    {
        return get(Options.STEP_DELAY);
    }

    public void commit()
    {
        // The whole file is overwritten. Errors are printed, not thrown, so callers get no signal
        // about whether the save worked.
        File propFile = new File(PERSISTED_OPTIONS_FILE_PATH);
        FileOutputStream outputStream = null;

        try
        {
            outputStream = new FileOutputStream(propFile);
            options.storeToXML(outputStream, null);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != outputStream)
            {
                try
                {
                    outputStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
