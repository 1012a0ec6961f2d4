/*
 * Tests Threadifyer.threadify. When the call finishes within the millisecond limit, the tests
 * expect its value back. When it does not, they expect the given message on captured output and
 * null back. An unchecked exception from the call should reach the caller, and a checked one from
 * the two-argument form should give null.
 */
package edu.iastate.cs228.game.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ThreadifyerTest {
    @Test
    void lateCallGivesTheMessageAndNull() throws Exception {
        // A one-slot array lets the lambda store the result, and it starts non-null so assertNull
        // proves threadify returned null.
        Object[] result = {"set"};
        TestAgents.Output out = TestAgents.capture(() -> result[0] = Threadifyer.threadify(() -> {
            // This sleeps for 10000 ms, far past the 200 ms limit.
            Thread.sleep(10000);
            return "late";
        }, 200, "too slow"));
        assertNull(result[0]);
        assertEquals("too slow\n", out.out);
        assertEquals("quick", Threadifyer.threadify(() -> "quick", 1000, "too slow"));
    }

    @Test
    void exceptionsFromTheCall() throws Exception {
        assertThrows(IllegalStateException.class, () -> Threadifyer.threadify(() -> {
            throw new IllegalStateException();
        }, 1000, "too slow"));
        assertNull(Threadifyer.threadify(() -> {
            throw new IOException();
        }, 1000));
    }
}
