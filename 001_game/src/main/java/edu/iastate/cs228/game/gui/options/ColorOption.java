/*
 * Stores a color as "#" followed by its RGB value in uppercase hex, dropping any alpha.
 */
package edu.iastate.cs228.game.gui.options;

import java.awt.Color;

public class ColorOption implements Option<Color>
{
    private final Color defaultValue;

    public ColorOption(Color defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    @Override
    public Color decode(String encoded)
    {
        return new Color(Integer.parseInt(encoded.substring(1), 16));
    }

    @Override
    public String encode(Color color)
    {
        // For example, pink (255, 175, 175) packs to 0xFFAFAF and encodes as "#FFAFAF".
        // toHexString drops leading zeros, so blue encodes as "#FF", which still decodes to
        // 0x0000FF.
        int rgb = (color.getRed() << 16) + (color.getGreen() << 8) + color.getBlue();
        return "#" + Integer.toHexString(rgb).toUpperCase();
    }

    @Override
    public Color getDefault()
    {
        return defaultValue;
    }

    @Override
    public boolean isLegal(String data)
    {
        try
        {
            // The first character is skipped without checking that it is '#'. Only the remaining
            // characters must parse as hex.
            Integer.parseInt(data.substring(1), 16);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

}
