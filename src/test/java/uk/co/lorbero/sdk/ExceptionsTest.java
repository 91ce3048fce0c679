/*
 * Pins the messages and descriptions of the SDK's exception types. The fetching and no-servers
 * exceptions keep a fixed message whatever their cause, and a plain SCException built from a cause
 * describes itself by that cause. TestResultsException describes itself with its result's
 * toString.
 */
package uk.co.lorbero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.octo.android.robospice.persistence.exception.SpiceException;

import org.junit.Test;

import uk.co.lorbero.sdk.core.exception.PingTestException;
import uk.co.lorbero.sdk.webservice.FetchingAllServersException;
import uk.co.lorbero.sdk.webservice.FetchingClosestServersException;
import uk.co.lorbero.sdk.webservice.NoServersAfterPingException;
import uk.co.lorbero.sdk.webservice.SpeedTestResult;

public class ExceptionsTest {

    @Test
    public void fetchingExceptionsKeepTheirFixedMessageWhateverTheCause() {
        SpiceException cause = new SpiceException("connection refused");

        SCException closest = new FetchingClosestServersException(cause);
        assertEquals("Fetching closest servers list request is failure", closest.getMessage());
        // The description is the fixed message, not the cause's "connection refused" text, though
        // the cause is still kept.
        assertEquals(closest.getMessage(), closest.getDescription());
        assertEquals(cause, closest.getCause());
        assertEquals("Fetching all servers list request is failure",
                new FetchingAllServersException(cause).getDescription());
        assertEquals("No servers are left after ping", new NoServersAfterPingException().getDescription());
        assertFalse(closest.isFatal());
    }

    @Test
    public void causeGivesTheDescriptionAndANullCauseNone() {
        assertEquals("java.io.IOException: gone", new SCException(new java.io.IOException("gone")).getDescription());
        // A cause gives its own toString, class name plus message, as the description; a null
        // cause leaves the description null rather than throwing.
        assertNull(new SCException((Throwable) null).getDescription());
    }

    @Test
    public void testExceptionsDescribeTheirTest() {
        // The Builder takes a null context; date and server stay null in the toString compared
        // below.
        SpeedTestResult result = new SpeedTestResult.Builder(null).ping(12).downloadSpeed(1.5f)
                .uploadSpeed(0.5f).length(3000L).build();

        assertEquals(result.toString(), new TestResultsException(result).getDescription());
        assertEquals("Ping test has no target server", new PingTestException().getMessage());
    }

    @Test(expected = NullPointerException.class)
    public void testResultsExceptionNeedsResults() {
        // A null result throws NullPointerException in the constructor.
        new TestResultsException(null);
    }
}
