package edu.iastate.cs228.game.simulation;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * This takes in a Callable and runs a Thread for a specified amount of time.
 * If it times out before the thread ends, it throws an TimeoutException.
 * 
 * If a RuntimeException is thrown by the Callable, it is captured and rethrown
 * in threadifyChecked, and in threadify.
 */
public class Threadifyer implements Runnable {

	/**
	 * Converts milliseconds to nanoseconds. For example, a 5000 ms timeout gives 5,000,000,000 ns.
	 */
	private static final long NANOS_PER_MILLI = 1000000;
	
	private boolean finished;
	private Object retVal = null;
	private Exception exc = null;
	private final Callable<?> run;
	
	/**
	 * This runs a thread until it either completes or the timer runs out.
	 * If the timer runs out, this throws a TimeoutException.
	 * RuntimeExceptions from the Callable are rethrown; after any other
	 * exception the returned value is null.
	 * 
	 * @param run The Callable this runs.
	 * @param timeout The milliseconds to time out the thread for
	 * @return The Object that is returned from the Callable.
	 * @throws Exception if the Callable throws a RuntimeException or times out
	 */
	@SuppressWarnings("deprecation")
	public static <E> E threadifyChecked(Callable<E> run, int timeout) throws Exception
	{
		final Threadifyer callable = new Threadifyer(run);
		final Thread r = new Thread(callable);
		
        // The lock is taken before start. The worker's notify needs this lock, which it only gets
        // once wait releases it, so a notify cannot be lost.
        synchronized(callable) {
        	r.start();
        	
        	long stopTest = System.nanoTime() + NANOS_PER_MILLI*timeout;
        	long lastTime = System.nanoTime();
            while(callable.finished != true && lastTime < stopTest) {
                try {
                	// Whole milliseconds left. wait(0) would block with no limit, so the loop
                	// stops once under 1 ms remains.
                	long timeUntil = (stopTest - lastTime) / NANOS_PER_MILLI;
                	if(timeUntil == 0)
                		break;
                    callable.wait(timeUntil);
                } catch( InterruptedException ex ) { }
                lastTime = System.nanoTime();
            }
        }
        if( !callable.finished )
        {
    		// stop raises ThreadDeath in the worker, which returns without setting finished.
    		r.stop();
        	throw new TimeoutException();
        }
        else if(callable.exc != null && callable.exc instanceof RuntimeException)
        	throw (RuntimeException) callable.exc;
        
        return (E) callable.retVal;

	}
	
	/**
	 * Uses threadifyChecked to run the thread.
	 * If a TimeoutException is thrown, that is explicitly thrown.
	 * If a RuntimeException is thrown, that is explicitly thrown.
	 * Any other Exception is suppressed and null is returned.
	 * 
	 * @param run The Callable this runs.
	 * @param timeoutMillis The milliseconds to time out the thread for
	 * @throws TimeoutException if the Callable times out
	 */
	public static <E> E threadify(Callable<E> run, int timeoutMillis) throws TimeoutException
	{
		E toReturn = null;
		try {
			toReturn = threadifyChecked(run, timeoutMillis);
		} catch(TimeoutException ex) {
			throw ex;
		} catch(RuntimeException ex) {
			throw ex;
		} catch (Exception e) {
			
		}
		return toReturn;
	}
	
	/**
	 * Runs threadify; on a TimeoutException prints the given message and returns null.
	 */
	public static <E> E threadify(Callable<E> run, int timeoutMillis, String timeoutMessage)
	{
		E toReturn = null;
		try {
			toReturn = threadify(run, timeoutMillis);
		} catch(TimeoutException ex) {
			// The message goes to standard output, and null is returned on timeout.
			System.out.println(timeoutMessage);
		}
		return toReturn;
	}
	
	private Threadifyer(Callable<?> run)
	{
		this.run = run;
	}

	@Override
	public void run() {
		try {
			retVal = run.call();
		} catch(Exception e) {
			exc = e;
		} catch( ThreadDeath deathEx )
		{
			return;
		}
		// Set after retVal or exc, so once finished is true the result is already stored.
		finished = true;
		synchronized(this)
		{
			this.notify();
		}
	}
}
