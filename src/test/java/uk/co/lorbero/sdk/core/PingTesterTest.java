/*
 * Checks PingTester.pingHost: localhost gives a time from 0 to under 10000 ms, and a host under
 * the reserved .invalid name, which cannot resolve, gives exactly 10000.
 */
package uk.co.lorbero.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PingTesterTest {

    @Test
    public void localhostAnswersWithARoundTripTime() {
        int time = PingTester.pingHost("localhost");

        assertTrue("ping time " + time, time >= 0 && time < 10000);
    }

    @Test
    public void unresolvableHostGivesTenThousand() {
        assertEquals(10000, PingTester.pingHost("no-such-host.invalid"));
    }
}
