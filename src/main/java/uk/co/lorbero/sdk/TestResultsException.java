/*
 * Takes its message from the SpeedTestResult's toString(); a null results argument throws
 * NullPointerException.
 */
package uk.co.lorbero.sdk;

import uk.co.lorbero.sdk.webservice.SpeedTestResult;

public class TestResultsException extends TestException {

    public TestResultsException(SpeedTestResult results) {
        super(results.toString());
    }
}
