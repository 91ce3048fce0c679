/*
 * Receives the outcome of a RoboSpice request that saves a taken test. Both success and failure
 * are only logged, so the result never reaches the test or its listener, and neither callback
 * reads the held test.
 */
package uk.co.lorbero.sdk.core;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.webservice.SaveTakenTestResponse;

/**
 * Request listener for saving taken test
 * 
 */
class TestRequestListener implements RequestListener<SaveTakenTestResponse> {

    final SpeedCheckerTest test;

    TestRequestListener(SpeedCheckerTest test) {
        this.test = test;
    }

    public void onRequestFailure(SpiceException exception) {
        DebugLog.log(SpeedCheckerTest.TAG, "getTestRequestListener - onRequestFailure");
    }

    public void onRequestSuccess(SaveTakenTestResponse saveTakenTestResponse) {
        DebugLog.log(SpeedCheckerTest.TAG, "getTestRequestListener - onRequestSuccess");
    }
}
