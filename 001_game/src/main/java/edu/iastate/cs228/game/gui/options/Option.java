/*
 * Converts one setting between its value and a stored string, with a legality check and a fallback
 * default.
 */
package edu.iastate.cs228.game.gui.options;

public interface Option<E>
{
    public boolean isLegal(String s);

    public E decode(String val);

    public String encode(E val);

    public E getDefault();
}
