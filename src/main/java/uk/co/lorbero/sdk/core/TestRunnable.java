/*
 * Runs one test on the worker thread: it checks the network and starts the ping stage, which leads
 * into the later stages. Stage failures go to the finish sequence with speed 0.
 */
package uk.co.lorbero.sdk.core;

import uk.co.lorbero.sdk.DebugLog;

class TestRunnable implements Runnable {

   final SpeedCheckerTest tester;

    TestRunnable(SpeedCheckerTest test) {
        tester = test;
    }

    @Override
    public void run() {
        DebugLog.log(SpeedCheckerTest.TAG, "run");
        try {
            if (!tester.isNetworkInfoAvailable()) {
                throw new SpeedCheckerTest.NetworkUnavailableException();
            }
            try {
                tester.startPingTest();
            } catch (Exception e) {
                tester.onTestExecutionException(e);
            }
        } catch (Throwable e) {
            tester.testThread = null;
        }
        // A lost network resets the test, so a new one can start.
        if (!tester.isNetworkInfoAvailable()) {
            tester.resetTest();
            tester.testState = 0;
            tester.testThread = null;
        }
    }
}
