/*
 * Stores a boolean setting as the text "true" or "false".
 */
package edu.iastate.cs228.game.gui.options;

public class BooleanOption implements Option<Boolean>
{
    private final boolean defaultValue;

    public BooleanOption(boolean defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    @Override
    public String encode(Boolean val)
    {
        return val.toString();
    }

    @Override
    public Boolean decode(String val)
    {
        return Boolean.valueOf(val);
    }

    @Override
    public boolean isLegal(String val)
    {
        // The check ignores case, so "TRUE" is legal. Boolean.valueOf also ignores case, so it
        // decodes that value to true.
        return val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false");
    }

    @Override
    public Boolean getDefault()
    {
        return defaultValue;
    }
}
