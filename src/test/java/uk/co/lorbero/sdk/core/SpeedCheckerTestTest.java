package uk.co.lorbero.sdk.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStandIn;
import uk.co.lorbero.sdk.Host;
import uk.co.lorbero.sdk.webservice.SpeedTestResult;

/**
 * Whole tests through SpeedCheckerTest against the stand-in. The server list is one per process:
 * the first test fetches it, the later ones only ping again.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SpeedCheckerTestTest {

    private static BackendStandIn backend;

    private SpeedCheckerTest test;
    /**
     * An instance field, so each test method starts with an empty call log and a null result.
     */
    private final RecordingListener listener = new RecordingListener();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.startBackend();
    }

    @Before
    public void createTest() {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindSpiceService(app);
        test = new SpeedCheckerTest(app);
        test.setTestListener(listener);
    }

    private SpeedTestResult runWholeTest() throws InterruptedException {
        test.startTest(7);
        // Returns once onTestFinished has stored a result; idleUntil fails after 120 s.
        Host.idleUntil(() -> listener.result != null, 120000);
        return listener.result;
    }

    @Test
    public void a_wholeTestReportsEachStageInOrderAndSavesTheResult() throws Exception {
        SpeedTestResult result = runWholeTest();

        assertTrue(listener.calls.contains("onDownloadTestProgress"));
        List<String> stages = new ArrayList<>();
        // Progress callbacks come many times, so they are dropped and repeats are skipped, leaving
        // only the order in which each stage first appeared.
        for (String call : listener.calls) {
            if (!call.endsWith("Progress") && !stages.contains(call)) {
                stages.add(call);
            }
        }
        assertEquals(asList("onTestStarted", "onPingStarted", "onPingFinished", "onDownloadTestStarted",
                "onDownloadTestFinished", "onUploadTestStarted", "onUploadTestFinished", "onTestFinished"), stages);
        // The stand-in lists the server that answers no ping nearest; the localhost one pings lowest.
        assertEquals("localhost", result.getServer().getDomain());
        // 10000 is what pingHost gives for a host it cannot resolve, so a smaller value is a real
        // answer.
        assertTrue(result.getPing() < 10000);
        assertTrue(result.getDownloadSpeed() > 0 && result.getUploadSpeed() > 0);

        // The saved record arrives only after the finish callback, so it gets its own wait.
        Host.idleUntil(() -> !backend.getSavedTests().isEmpty(), 30000);
        Map<String, Object> saved = backend.getSavedTests().get(0);
        assertEquals(result.getServer().getUrl(), ((Map<?, ?>) saved.get("Server")).get("Url"));
        assertEquals(result.getPing().intValue(), number(saved, "Ping", "time"));
        // The saved record holds kbps as an int: the result's Mbit/s times 1024, truncated, so 1.5
        // Mbit/s would be saved as 1536.
        assertEquals((int) (result.getDownloadSpeed() * 1024), number(saved, "Download", "speedInKbps"));
        assertEquals((int) (result.getUploadSpeed() * 1024), number(saved, "Upload", "speedInKbps"));
    }

    private static int number(Map<String, Object> json, String object, String key) {
        // Reads json[object][key] as a number truncated to int; a missing key ends in a
        // NullPointerException from intValue.
        return ((Number) ((Map<?, ?>) json.get(object)).get(key)).intValue();
    }

    @Test
    public void b_aTestMadeOfflineRunsOnceOnlineAndItsReadingsAreTheResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The SpeedCheckerTest is created while no network is active, and the network is restored
        // before startTest, so the run itself can reach the backend.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        test = new SpeedCheckerTest(app);
        test.setTestListener(listener);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        SpeedTestResult result = runWholeTest();

        assertTrue(test.isTestFinished());
        assertFalse(test.isTestInProgress());
        assertTrue(test.isMomentToShowUploadResult());
        assertTrue(test.getTimeFromStart() > 0);
        // The result's length and the test's elapsed time are the same number.
        assertEquals(result.getLength().longValue(), test.getTimeFromStart());
        assertEquals(result.getServer(), test.getTargetServer());
        assertEquals(result.getPing().intValue(), test.getPingTime());
        assertEquals(result.getDownloadSpeed(), test.getDownloadSpeed(), 0f);
        assertEquals(result.getUploadSpeed(), test.getUploadSpeed(), 0f);
        // The inertia readings and the progress have faded back to 0.
        assertEquals(0f, test.getUploadSpeedInertia() + test.getUploadTestProgress(), 0f);
        assertEquals(0f, test.getDownloadSpeedInertia() + test.getDownloadTestProgress(), 0f);
    }

    @Test
    public void c_interruptResetsStageAndReadingsAtOnce() throws Exception {
        test.startTest(7);
        // The pause after the ping is the one where the worker changes nothing for 500 ms after
        // the interrupt wakes it.
        Host.idleUntil(test::isPingInertia, 60000);
        // This flag is set during the pause, and assertReset expects it cleared.
        assertTrue(test.isMomentToShowPingResult());
        Thread worker = test.testThread;

        test.interruptTest();
        // The reset has to be visible as soon as interruptTest returns, before the worker stops.
        assertReset();

        // The worker stops instead of going on to the download.
        worker.join(3000);
        assertFalse(worker.isAlive());
        // Delivers whatever the worker posted before stopping, so the checks that follow see every
        // callback it sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listener.calls.contains("onDownloadTestStarted"));
        assertReset();
    }

    private void assertReset() {
        assertFalse(test.isTestInProgress() || test.isTestFinished() || test.isMomentToShowPingResult());
        assertEquals(0, test.getPingTime());
        assertEquals(0f, test.getDownloadSpeed() + test.getDownloadSpeedInertia() + test.getDownloadTestProgress(), 0f);
        assertEquals(0f, test.getUploadSpeed() + test.getUploadSpeedInertia() + test.getUploadTestProgress(), 0f);
    }

    @Test
    public void d_uploadSpeedIsTheBytesSentOverTheStageTime() {
        // Sets directly what updateUploadProgress reads: a total of 50000 bytes and a stage that
        // began 1000 ms ago.
        test.uploadDataSize = 50000;
        test.stageStartTime = Clock.now() - 1000;

        test.updateUploadProgress(1024);

        // 1024 bytes in about a second: 8 bits per ms, shown as 8 / 1024.
        assertEquals(8f / 1024, test.getUploadSpeed(), 0.001f);
        // 1024 of 50000 bytes is 0.02048 of the total; the expected progress is that times 50,
        // about 1.024.
        assertEquals(50f * 1024 / 50000, test.getUploadTestProgress(), 0.001f);
    }

    @Test
    public void e_uploadFailureFinishesTheTestWithNoUploadSpeed() throws Exception {
        test.startTest(7);
        // The backend and its servers go away before the upload starts.
        Host.idleUntil(test::isDownloadInertia, 60000);
        // Nothing restarts the backend after this, which is why this test's name sorts last.
        backend.stop();
        Host.idleUntil(() -> listener.result != null, 60000);

        assertTrue(test.isTestFinished());
        assertTrue(listener.result.getDownloadSpeed() > 0);
        // A failed upload leaves 0, not null, and onUploadTestFinished still fires.
        assertEquals(0f, listener.result.getUploadSpeed(), 0f);
        assertTrue(listener.calls.contains("onUploadTestFinished"));
    }

    /**
     * Package-private and static so SpeedCheckerTestFetchFailureTest can reuse it; each callback
     * records only its name, dropping any argument, and onTestFinished also keeps the result.
     */
    static class RecordingListener implements SpeedCheckerTestListener {
        final List<String> calls = new ArrayList<>();
        SpeedTestResult result;

        public void onTestStarted() {
            calls.add("onTestStarted");
        }

        public void onFetchServerFailed() {
            calls.add("onFetchServerFailed");
        }

        public void onTestFinished(SpeedTestResult testResult) {
            calls.add("onTestFinished");
            result = testResult;
        }

        public void onPingStarted() {
            calls.add("onPingStarted");
        }

        public void onPingFinished(int pingTime) {
            calls.add("onPingFinished");
        }

        public void onDownloadTestStarted() {
            calls.add("onDownloadTestStarted");
        }

        public void onDownloadTestProgress(int speed) {
            calls.add("onDownloadTestProgress");
        }

        public void onDownloadTestFinished(int speed) {
            calls.add("onDownloadTestFinished");
        }

        public void onUploadTestStarted() {
            calls.add("onUploadTestStarted");
        }

        public void onUploadTestProgress(int speed) {
            calls.add("onUploadTestProgress");
        }

        public void onUploadTestFinished(int speed) {
            calls.add("onUploadTestFinished");
        }
    }
}
