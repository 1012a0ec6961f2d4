/*
 * Stores a double setting as text and accepts it only when it parses and lies within an inclusive
 * min..max range. The default value is not checked against that range.
 */
package edu.iastate.cs228.game.gui.options;

public class DoubleOption implements Option<Double>
{
    private final double min;
    private final double max;
    private final double defaultValue;

    public DoubleOption(double defaultValue, double min, double max)
    {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    @Override
    public String encode(Double val)
    {
        return val.toString();
    }

    @Override
    public Double decode(String val)
    {
        return Double.parseDouble(val);
    }

    @Override
    public boolean isLegal(String val)
    {
        try
        {
            double i = Double.parseDouble(val);
            // Both bounds are inclusive. "NaN" parses, but it fails both comparisons, so it is
            // illegal.
            return i >= min && i <= max;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    @Override
    public Double getDefault()
    {
        return defaultValue;
    }
}
