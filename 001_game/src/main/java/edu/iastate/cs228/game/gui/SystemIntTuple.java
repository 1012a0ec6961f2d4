package edu.iastate.cs228.game.gui;

import edu.iastate.cs228.game.SystemState;

// Associates an integer with a system state
class SystemIntTuple
{
    /**
     * Package-visible fields that start as 0 and null.
     */
    int m_int;
    SystemState m_system;
}
