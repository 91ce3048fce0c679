package uk.co.lorbero.sdk.webservice;

import uk.co.lorbero.sdk.SCException;

/**
 * {@link Exception} that indicates that no servers are left after the ping
 *
 */
public class NoServersAfterPingException extends SCException {

    public NoServersAfterPingException() {
        super("No servers are left after ping");
    }
}
