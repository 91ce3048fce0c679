package uk.co.lorbero.sdk.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.lorbero.sdk.Host;
import uk.co.lorbero.sdk.webservice.SpeedTestResult;

/**
 * Its own class, so the process-wide server list is still empty and has to be fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCheckerTestFetchFailureTest {

    @Test
    public void noBackendEndsTheTestWithZeroSpeeds() throws Exception {
        Host.pointAtNoBackend();
        Application app = RuntimeEnvironment.getApplication();
        Host.bindSpiceService(app);
        SpeedCheckerTest test = new SpeedCheckerTest(app);
        SpeedCheckerTestTest.RecordingListener listener = new SpeedCheckerTestTest.RecordingListener();
        test.setTestListener(listener);

        long start = System.currentTimeMillis();
        test.startTest(7);
        // The finish sequence runs off the main thread: the failure comes first, and the finish
        // only after the sequence's 1.25 s, not in the same pass of the main looper.
        Host.idleUntil(() -> listener.calls.contains("onFetchServerFailed"), 60000);
        assertEquals(asList("onTestStarted", "onFetchServerFailed"), listener.calls.subList(0, 2));
        assertFalse(listener.calls.contains("onTestFinished"));
        Host.idleUntil(() -> listener.result != null, 60000);

        SpeedTestResult result = listener.result;
        assertEquals(asList("onTestStarted", "onFetchServerFailed", "onUploadTestFinished", "onTestFinished"), listener.calls);
        assertTrue(result.getLength() <= System.currentTimeMillis() - start);
        assertEquals(0f, result.getDownloadSpeed(), 0f);
        assertEquals(0f, result.getUploadSpeed(), 0f);
    }
}
