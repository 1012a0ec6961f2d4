/*
 * Runs VisitExample.main with argument B while System.out is swapped for a buffer, and expects
 * three lines showing not visited, visited, then not visited.
 */
package edu.iastate.cs228.hw5;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VisitExampleTest {
    @Test
    void visitAndUnvisitSetTheVisitedState() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            VisitExample.main(new String[] {"B"});
        } finally {
            // The finally block restores the real stream even if main throws.
            System.setOut(old);
        }
        assertEquals("B not visited\nB visited\nB not visited\n", out.toString());
    }
}
