/*
 * Stores an int setting as decimal text and accepts it only when it parses and lies within an
 * inclusive min..max range.
 */
package edu.iastate.cs228.game.gui.options;

public class IntOption implements Option<Integer>
{
    private final int min;
    private final int max;
    private final int defaultValue;

    public IntOption(int defaultValue, int min, int max)
    {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    @Override
    public String encode(Integer val)
    {
        return val.toString();
    }

    @Override
    public Integer decode(String val)
    {
        return Integer.parseInt(val);
    }

    @Override
    public boolean isLegal(String val)
    {
        try
        {
            int i = Integer.parseInt(val);
            // Both bounds are inclusive, so NUM_SYSTEMS (1..500) accepts 500 and rejects 501. Text
            // outside the int range fails to parse and is illegal.
            return i >= min && i <= max;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    @Override
    public Integer getDefault()
    {
        return defaultValue;
    }
}
