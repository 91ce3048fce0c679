/*
 * Checked SCException subtype built only from a message, so isFatal stays false.
 */
package uk.co.lorbero.sdk;

public class TestException extends SCException {

    public TestException(String message) {
        super(message);
    }
}
