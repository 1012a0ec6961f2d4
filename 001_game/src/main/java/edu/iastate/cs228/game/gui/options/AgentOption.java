/*
 * Accepts a string naming an agent class as legal only if AgentLoader can load that class and it
 * is Agent or a subtype of Agent. encode and decode pass the string through unchanged.
 */
package edu.iastate.cs228.game.gui.options;

import edu.iastate.cs228.game.Agent;
import edu.iastate.cs228.game.simulation.AgentLoader;

import java.io.File;

public class AgentOption implements Option<String>
{
    private final String defaultValue;

    public AgentOption(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean isLegal(String url)
    {
        String toLoad = url;
        try
        {
            // For a path, the class name is the file name without its directory or extension, so
            // ".../MyAgent.class" loads "MyAgent". The loader still receives the full string.
            if (toLoad.contains(File.separator))
            {
                toLoad = url.substring(url.lastIndexOf(File.separatorChar) + 1);
                toLoad = toLoad.substring(0, toLoad.lastIndexOf('.'));
            }

            AgentLoader loader = new AgentLoader(url);
            Class<?> agentClass = loader.loadClass(toLoad);

            // isAssignableFrom is also true for Agent itself, not only for its implementations.
            return Agent.class.isAssignableFrom(agentClass);
        }
        catch (Exception e)
        {
            // Any load failure, or a file name with no extension, counts as illegal rather than
            // propagating.
            return false;
        }
    }

    @Override
    public String encode(String val)
    {
        return val;
    }

    @Override
    public String decode(String val)
    {
        return val;
    }

    @Override
    public String getDefault()
    {
        return defaultValue;
    }
}
