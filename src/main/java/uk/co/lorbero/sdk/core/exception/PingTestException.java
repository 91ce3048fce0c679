package uk.co.lorbero.sdk.core.exception;

import uk.co.lorbero.sdk.TestException;

/**
 * {@link Exception} that indicates that the ping test has no target server
 *
 */
public class PingTestException extends TestException {

    public PingTestException() {
        super("Ping test has no target server");
    }
}
