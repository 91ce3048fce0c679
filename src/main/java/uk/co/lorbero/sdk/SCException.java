/*
 * Checked exception built from a message or a cause; getDescription returns getMessage() and
 * isFatal always returns false.
 */
package uk.co.lorbero.sdk;

public class SCException extends Exception {

    public SCException(String message) {
        super(message);
    }

    public SCException(Throwable cause) {
        super(cause);
    }

    public String getDescription() {
        return getMessage();
    }

    public boolean isFatal() {
        return false;
    }
}
