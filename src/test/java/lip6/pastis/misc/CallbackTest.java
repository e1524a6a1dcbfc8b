/*
 * Exercises the blocking answer path of Pastis requests: SynchronousCallback is answered from one
 * thread through receiveResult or receiveException and read through waitResult, and
 * ContextCallback passes each answer to the callback held by a CommandContext. The tests require
 * that waitResult waits for an answer rather than for any notify, that an interrupt becomes a
 * PastisException while the thread's interrupt flag stays set, and that a foreign exception comes
 * back with code -1.
 */
package lip6.pastis.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import lip6.pastis.result.PastisException;

import org.junit.Test;

/**
 * Tests of SynchronousCallback and ContextCallback.
 */
public class CallbackTest
{
    /**
     * waitResult blocks until another thread answers.
     */
    @Test
    public void synchronousCallbackWaitsForAnswer()
        throws PastisException
    {
        final SynchronousCallback callback = new SynchronousCallback();
        new Thread() {
            public void run()
            {
                try {
                    // Gives the test thread time to block in waitResult before the answer arrives,
                    // so the waiting path is exercised.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                callback.receiveResult("done");
            }
        }.start();
        assertEquals("done", callback.waitResult());
    }

    /**
     * A wakeup without an answer leaves waitResult waiting for the answer.
     */
    @Test
    public void synchronousCallbackWaitsThroughWakeups()
        throws InterruptedException
    {
        final SynchronousCallback callback = new SynchronousCallback();
        final Object[] answer = new Object[1];
        Thread waiter = new Thread() {
            public void run()
            {
                try {
                    answer[0] = callback.waitResult();
                } catch (PastisException e) {
                    answer[0] = e;
                }
            }
        };
        waiter.start();
        // Polls until the waiter is parked, so the bare notify below reaches it while it waits
        // rather than before.
        while (waiter.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        // Object.notify throws IllegalMonitorStateException unless the caller holds the callback's
        // monitor; it wakes the waiter with no answer set.
        synchronized (callback) {
            callback.notify();
        }
        Thread.sleep(200);
        // 200 ms after that wakeup, with still no answer, the waiter must not have returned.
        assertTrue(waiter.isAlive());
        callback.receiveResult("done");
        waiter.join();
        assertEquals("done", answer[0]);
    }

    /**
     * An interrupt fails waitResult and stays set on the thread.
     */
    @Test
    public void synchronousCallbackFailsOnInterrupt()
    {
        // Setting the flag before the call makes waitResult meet the interrupt without a second
        // thread.
        Thread.currentThread().interrupt();
        try {
            new SynchronousCallback().waitResult();
            fail();
        } catch (PastisException e) {
            // Thread.interrupted also clears the flag, so the interrupt does not spill into later
            // tests on this thread.
            assertTrue(Thread.interrupted());
        }
    }

    /**
     * An exception foreign to Pastis comes back as a PastisException with code -1.
     */
    @Test
    public void synchronousCallbackWrapsForeignExceptions()
    {
        SynchronousCallback callback = new SynchronousCallback();
        callback.receiveException(new IllegalStateException());
        try {
            callback.waitResult();
            fail();
        } catch (PastisException e) {
            assertEquals(-1, e.getCode());
        }
    }

    /**
     * Results and exceptions reach the callback of the context.
     */
    @Test
    public void contextCallbackForwardsToContext()
        throws PastisException
    {
        SynchronousCallback result = new SynchronousCallback();
        new ContextCallback(new CommandContext(result)).receiveResult("done");
        assertEquals("done", result.waitResult());
        SynchronousCallback failure = new SynchronousCallback();
        PastisException exception = new PastisException("failed", 5);
        // Covers the no-argument constructor with setContext, whose returned object receives the
        // exception.
        new ContextCallback().setContext(new CommandContext(failure)).receiveException(exception);
        try {
            failure.waitResult();
            fail();
        } catch (PastisException e) {
            // A PastisException must come back as the very same object, unlike the wrapped foreign
            // one above.
            assertSame(exception, e);
        }
    }
}
