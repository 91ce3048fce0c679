package uk.co.lorbero.sdk.core.exception;

import uk.co.lorbero.sdk.SCRuntimeException;

/**
 * Unchecked exception that indicates that a test stage could not be executed
 *
 */
public class TestExecutionException extends SCRuntimeException {

    private static final long serialVersionUID = 1L;
}
