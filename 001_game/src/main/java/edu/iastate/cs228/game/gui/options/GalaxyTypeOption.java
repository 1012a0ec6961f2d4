/*
 * Stores a GalaxyType setting as the constant's toString text and reads it back with valueOf.
 */
package edu.iastate.cs228.game.gui.options;

import edu.iastate.cs228.game.simulation.MainSimulation.GalaxyType;

public class GalaxyTypeOption implements Option<GalaxyType>
{
    private final GalaxyType defaultValue;

    public GalaxyTypeOption(GalaxyType defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    @Override
    public String encode(GalaxyType val)
    {
        return val.toString();
    }

    @Override
    public GalaxyType decode(String val)
    {
        return GalaxyType.valueOf(val);
    }

    @Override
    public boolean isLegal(String val)
    {
        try
        {
            // valueOf throws for an unknown or differently cased name, which makes the value
            // illegal. valueOf never returns null, so a successful lookup always yields true.
            return GalaxyType.valueOf(val) != null;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    @Override
    public GalaxyType getDefault()
    {
        return defaultValue;
    }
}
