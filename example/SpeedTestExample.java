package example;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStandIn;
import uk.co.lorbero.sdk.Host;
import uk.co.lorbero.sdk.core.SpeedCheckerTest;
import uk.co.lorbero.sdk.core.SpeedCheckerTestListener;
import uk.co.lorbero.sdk.webservice.SpeedTestResult;

/**
 * What an app does with the SDK: runs one whole speed test, printing each callback as it comes,
 * then the result and the readings. Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestExample {

    /**
     * Written by onTestFinished; its becoming non-null is what ends the first wait in run.
     */
    private SpeedTestResult result;

    @Test
    public void run() throws Exception {
        // The host's part: the stand-in backend, and robospice's service bound as Android would.
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn backend = Host.startBackend();
        Host.bindSpiceService(app);

        SpeedCheckerTest test = new SpeedCheckerTest(app);
        // Each callback prints its name and any number it gets, so the console shows the order in
        // which the SDK fires them.
        test.setTestListener(new SpeedCheckerTestListener() {
            public void onTestStarted() {
                System.out.println("onTestStarted");
            }

            public void onFetchServerFailed() {
                System.out.println("onFetchServerFailed");
            }

            public void onTestFinished(SpeedTestResult testResult) {
                System.out.println("onTestFinished " + testResult);
                result = testResult;
            }

            public void onPingStarted() {
                System.out.println("onPingStarted");
            }

            public void onPingFinished(int pingTime) {
                System.out.println("onPingFinished " + pingTime + " ms");
            }

            public void onDownloadTestStarted() {
                System.out.println("onDownloadTestStarted");
            }

            public void onDownloadTestProgress(int speed) {
                System.out.println("onDownloadTestProgress " + speed);
            }

            public void onDownloadTestFinished(int speed) {
                System.out.println("onDownloadTestFinished " + speed);
            }

            public void onUploadTestStarted() {
                System.out.println("onUploadTestStarted");
            }

            public void onUploadTestProgress(int speed) {
                System.out.println("onUploadTestProgress " + speed);
            }

            public void onUploadTestFinished(int speed) {
                System.out.println("onUploadTestFinished " + speed);
            }
        });
        test.startTest(1);
        // Waits at most 120000 ms, idling the main looper and sleeping 10 ms per pass; idleUntil
        // fails the run with "timed out" if no result comes.
        Host.idleUntil(() -> result != null, 120000);

        System.out.println("Server:   " + test.getTargetServer());
        System.out.println("Ping:     " + test.getPingTime() + " ms");
        System.out.println("Download: " + test.getDownloadSpeed() + " Mbit/s");
        System.out.println("Upload:   " + test.getUploadSpeed() + " Mbit/s");
        // getTimeFromStart is the length of the test in ms, the same number the result carries.
        System.out.println("Length:   " + test.getTimeFromStart() + " ms");
        // The result is saved to the backend after onTestFinished.
        Host.idleUntil(() -> !backend.getSavedTests().isEmpty(), 30000);
        // Stopped only after a saved test has arrived, so the save is not cut off.
        backend.stop();
    }
}
