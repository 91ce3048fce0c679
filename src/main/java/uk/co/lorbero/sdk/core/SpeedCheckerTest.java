package uk.co.lorbero.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

import animation.LinearMembership;
import animation.MembershipFunction;
import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.core.exception.PingTestException;
import uk.co.lorbero.sdk.core.exception.TestExecutionException;
import uk.co.lorbero.sdk.core.model.Server;
import uk.co.lorbero.sdk.webservice.FetchServersManager;
import uk.co.lorbero.sdk.webservice.SaveTakenTestRequest;
import uk.co.lorbero.sdk.webservice.SaveTakenTestResponse;
import uk.co.lorbero.sdk.webservice.SpeedTestResult;
import uk.co.lorbero.sdk.webservice.TakenTest;

/**
 * The main class. Is used for starting speed check procedure.
 */
public class SpeedCheckerTest implements FetchServersManager.ServersFetchListener {

    static final String TAG = SpeedCheckerTest.class.getSimpleName();

    /**
     * Shared by every thread startThread creates. It holds this instance, so each run drives the
     * same state fields.
     */
    private final Runnable testRunnable = new TestRunnable(this);

    private Context context;
    private SpeedCheckerTestListener listener;

    /**
     * setTestListener replaces this handler, so messages go to the listener that was set last.
     */
    ListenerHandler handler = new ListenerHandler(Looper.getMainLooper(), listener);

    Server targetServer;
    private long testStartTime;
    private long testEndTime;

    int testState;            // Test state: 0 - not started, 1 - ping, 2 - ping inertia, 3 - download, 4 - download inertia, 5 - upload, 6 - upload inertia, 7 - finished.
    private int pingTime;             // Ping result in ms.

    /**
     * Cleared by resetTest and again at the start of each download stage.
     */
    double downloadPercentileSpeed, downloadBestAverageSpeed;
    LinkedList<ProgressSample> downloadSamples;
    long stageStartTime;    // Start time of the current test stage
    ArrayList<Double> speedHistory;

    /**
     * firstUploadStage decides whether startUploadTest runs the first stage or the fivefold second
     * stage. resetTest sets it back to true.
     */
    boolean uploadActive = false, firstUploadStage = true;
    int uploadDataSize;
    private double firstStageUploadSpeed, finalUploadSpeed;
    double progressBaseline;
    private float uploadSpeed, uploadSpeedInertia, uploadTestProgress;
    Thread testThread;
    private String uploadData;
    boolean networkAvailable;
    private DownloadTester downloadTester;

    /**
     * Public constructor. Requires application context to check the network and fetch the servers.
     *
     * @param context application context.
     */
    public SpeedCheckerTest(Context context) {
        // Must be assigned before resetTest, which hands the context to IdGenerator and checks the
        // network through it.
        this.context = context;
        resetTest();
        DebugLog.setEnabled(false);
    }

    @Override
    public void onServersFetched(List<Server> servers) {
        DebugLog.log(TAG, "onServersFetched");
        // Only the first server in the list is used. An empty list makes get(0) throw.
        targetServer = servers.get(0);
        // If a test thread already exists, startThread returns at once, so a repeated fetch does
        // not start a second run.
        startThread();
        DebugLog.setEnabled(false);
    }

    @Override
    public void onServersFetchingStateChanged(int state) {
    }

    @Override
    public void onServersFetchFailure(Exception exception) {
        if (handler != null) {
            // FETCH_FAILED is sent only here.
            handler.sendEmptyMessage(SpeedTestStage.FETCH_FAILED);
        }
        // No server was tested, so the readings start from their initial values and the result is
        // not saved. The finish sequence with speed 0, with its 500 ms pause and 750 ms fade, runs
        // on a thread of its own; with no network it ends silently, as a test run does.
        resetTest();
        targetServer = null;
        testStartTime = Clock.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadTestFinished(0.);
                } catch (NetworkUnavailableException e) {
                    DebugLog.log(TAG, "onServersFetchFailure - network unavailable");
                }
            }
        }).start();
        DebugLog.setEnabled(false);
    }

    /**
     * Use this method for setting listener implementation for refreshing UI.
     *
     * @param callback Reference to implementation of {@link SpeedCheckerTestListener} interface.
     */
    public void setTestListener(SpeedCheckerTestListener callback) {
        this.listener = callback;
        // The new handler also uses the main looper, so messages are still handled on the UI
        // thread.
        handler = new ListenerHandler(Looper.getMainLooper(), listener);
    }

    /**
     * Sets the target server for the test.
     *
     * @param server Server object.
     */
    public void setTargetServer(Server server) {
        DebugLog.log(TAG, "setTargetServer - " + server);
        targetServer = server;
    }

    /**
     * Returns Server object of target server.
     *
     * @return target Server of the test.
     */
    public Server getTargetServer() {
        return targetServer;
    }

    /**
     * Returns current pingTest duration.
     *
     * @return Ping time in ms. May returns 0 until Ping test is finished.
     */
    public int getPingTime() {
        return pingTime;
    }

    /**
     * Current download speed.
     *
     * @return Value of download speed in Mbit/s.
     */
    public float getDownloadSpeed() {
        // resetTest replaces downloadTester, so readings taken after a reset come from a fresh
        // DownloadTester.
        return downloadTester.speed;
    }

    /**
     * Current download speed inertia progress. Use for displaying speedometer decrease after finishing download test.
     *
     * @return Value of download speed inertia in Mbit/s.
     */
    public float getDownloadSpeedInertia() {
        return downloadTester.inertiaSpeed;
    }

    /**
     * Download test progress (0 - 100%).
     *
     * @return Download test progress value (0 - 100%).
     */
    public float getDownloadTestProgress() {
        return downloadTester.progress;
    }

    /**
     * Current upload test speed (in Mbit/s).
     *
     * @return Upload speed (in Mbit/s).
     */
    public float getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * Current upload test speed inertia (in Mbit/s).
     *
     * @return Upload speed inertia progress (in Mbit/s).
     */
    public float getUploadSpeedInertia() {
        return uploadSpeedInertia;
    }

    /**
     * Current upload test progress (0 - 100%).
     *
     * @return Upload test progress (0 - 100%).
     */
    public float getUploadTestProgress() {
        return uploadTestProgress;
    }

    /**
     * Returns time difference between test start and finish.
     *
     * @return Test duration in ms (or 0 if test wasn't started).
     */
    public long getTimeFromStart() {
        // testEndTime is written only in uploadTestFinished, and testStartTime in startThread or,
        // when the server fetch fails, in onServersFetchFailure.
        return testEndTime - testStartTime;
    }

    /**
     * Fetches the servers and then runs the test on a separate thread.
     * Test progress is reported via the listener callback methods.
     */
    public void startTest(int fetchId) {
        DebugLog.log(TAG, "startTest");
        if (handler != null) {
            // STARTED is sent before server fetching begins.
            handler.sendEmptyMessage(SpeedTestStage.STARTED);
        }
        // The listener is registered before fetchServers, so the callbacks for this fetch reach
        // this instance.
        FetchServersManager.getInstance(context, fetchId).setServersFetchListener(this);
        FetchServersManager.getInstance(context, fetchId).fetchServers();
        DebugLog.setEnabled(false);
    }

    private void startThread() {
        // Prevents a second concurrent run. testThread is cleared by interruptTest, by
        // uploadTestFinished, and by TestRunnable on failure or network loss.
        if (testThread != null) {
            return;
        }
        resetTest();
        testThread = new Thread(testRunnable);
        testStartTime = System.currentTimeMillis();
        testThread.start();
    }

    /**
     * Interrupts current test. Test stage will be reset to zero.
     */
    public void interruptTest() {
        if (null != testThread) {
            // The worker keeps the interrupt and stops at its next pause, read or stage step,
            // without finishing, so a new test can start at once.
            testThread.interrupt();
            testThread = null;
            resetTest();
        }
    }

    /**
     * Is test in progress. Test can be interrupted by calling {@link #interruptTest()}
     *
     * @return false if test wasn't started, was reset or has finished, true otherwise.
     */
    public boolean isTestInProgress() {
        DebugLog.log(TAG, "isTestInProgress");
        // States 1 to 6 count as in progress.
        return testState != 0 && testState != SpeedTestStage.FINISHED;
    }

    /**
     * Check if test has been finished
     * @return true if all test stages are finished.
     */
    public boolean isTestFinished() {
        DebugLog.log(TAG, "isTestFinished");
        return testState == SpeedTestStage.FINISHED;
    }
    /**
     * Is Ping test in progress.
     *
     * @return true if ping test is in progress.
     */
    public boolean isPingInProgress() {
        DebugLog.log(TAG, "isPingInProgress");
        return testState == SpeedTestStage.PING;
    }

    /**
     * Ping result inertia transition (pause after ping test completed)
     *
     * @return true, if Ping test progress is in inertia state.
     */
    public boolean isPingInertia() {
        DebugLog.log(TAG, "isPingInertia");
        return testState == SpeedTestStage.PING_INERTIA;
    }

    /**
     * Download test progress active.
     *
     * @return true, if Download test is in progress.
     */
    public boolean isDownloadInProgress() {
        DebugLog.log(TAG, "isDownloadInProgress");
        return testState == SpeedTestStage.DOWNLOAD;
    }

    /**
     * Download test inertia progress (after completion).
     *
     * @return true, if Download test progress is in inertia state.
     */
    public boolean isDownloadInertia() {
        DebugLog.log(TAG, "isDownloadInertia");
        return testState == SpeedTestStage.DOWNLOAD_INERTIA;
    }

    /**
     * Upload test progress active.
     *
     * @return true, if Upload test is in progress.
     */
    public boolean isUploadInProgress() {
        DebugLog.log(TAG, "isUploadInProgress");
        return testState == SpeedTestStage.UPLOAD;
    }

    /**
     * Check if Ping test was fully completed.
     *
     * @return true, if moment has come to show Ping test result.
     */
    public boolean isMomentToShowPingResult() {
        DebugLog.log(TAG, "isMomentToShowPingResult");
        // True for states 2 to 7.
        return (isTestInProgress() || isTestFinished()) && !isPingInProgress();
    }

    /**
     * Check if Download test was fully completed.
     *
     * @return true, if moment has come to show Download test result.
     */
    public boolean isMomentToShowDownloadResult() {
        DebugLog.log(TAG, "isMomentToShowDownloadResult");
        // True for states 4 to 7.
        return isMomentToShowPingResult() && !isPingInertia() && !isDownloadInProgress();
    }

    /**
     * Check if Upload test was fully completed.
     *
     * @return true, if moment has come to show Upload test result.
     */
    public boolean isMomentToShowUploadResult() {
        DebugLog.log(TAG, "isMomentToShowUploadResult");
        // True only for states 6 and 7.
        return isMomentToShowDownloadResult() && !isDownloadInertia() && !isUploadInProgress();
    }

    /**
     * Resets test to initial state - in case you need to run several tests in
     * a row, or after interruption by {@link #interruptTest()} method.
     */
    final void resetTest() {
        DebugLog.log(TAG, "initTest");
        testState = 0;
        // IdGenerator keeps this context statically, and generateId reads the device id through
        // it.
        IdGenerator.setContext(context);
        // Sampled on each reset, so also when a test starts or its server fetch fails.
        // uploadTestFinished and the download reads check this stored value, while the other
        // stages query the connectivity service afresh.
        networkAvailable = isNetworkInfoAvailable();
        pingTime = 0;

        downloadPercentileSpeed = 0;
        downloadBestAverageSpeed = 0;

        uploadActive = false;
        firstUploadStage = true;
        progressBaseline = 0;

        uploadSpeed = 0f;
        uploadSpeedInertia = 0f;
        uploadTestProgress = 0f;

        // A new DownloadTester on each reset, so download readings restart from its initial
        // values.
        downloadTester = new DownloadTester(this);
    }

    void setDownloadProgress(double progress) {
        DebugLog.log(TAG, " setDownloadTestProgress - " + progress);
        downloadTester.progress = (float) progress;
    }

    final void startPingTest() {
        DebugLog.log(TAG, "startPingTest");
        // Starts only from state 0 or 7. A call while a run is active does nothing.
        if (!isTestInProgress()) {
            testState = SpeedTestStage.PING;
            handler.sendEmptyMessage(SpeedTestStage.PING);
            try {
                testPing();
            } catch (PingTestException exception) {
                // A missing target server ends the run through the finish sequence with speed 0.
                // Other exceptions propagate to TestRunnable.
                uploadTestFinished(0.0);
            }
        }
    }

    private void testPing() throws PingTestException, TestExecutionException {
        DebugLog.log(TAG, "testPing");
        sleepThread(500);
        if (!isNetworkInfoAvailable()) {
            throw new NetworkUnavailableException();
        }
        if (targetServer != null) {
            // pingHost returns 10000 when no time could be read. That value passes the check below
            // and moves on to the download stage like a real reading.
            int responseTime = PingTester.pingHost(targetServer.getDomain());
            targetServer.setResponseTime(responseTime);
            pingTestFinished(targetServer.getResponseTime());
        } else {
            throw new PingTestException();
        }
    }

    private void pingTestFinished(int pingTime) {
        DebugLog.log(TAG, "pingTestFinished - " + pingTime);
        if (!isNetworkInfoAvailable()) {
            throw new NetworkUnavailableException();
        }
        stopIfInterrupted();
        this.pingTime = pingTime;
        testState = SpeedTestStage.PING_INERTIA;
        sendPingResultMessage();
        sleepThread(500);

        // Only a negative ping time skips the download and upload stages.
        if (this.pingTime >= 0) {
            startDownloadTest();
        } else {
            uploadTestFinished(0.);
        }
    }

    private void sendPingResultMessage() {
        Message msg = new Message();
        // PING_INERTIA carries the ping time in arg1.
        msg.arg1 = pingTime;
        msg.what = SpeedTestStage.PING_INERTIA;
        handler.sendMessage(msg);
    }

    private void startDownloadTest() {
        DebugLog.log(TAG, "startDownloadTest");
        // Short pause before the download stage.
        sleepThread(500);

        testState = SpeedTestStage.DOWNLOAD;
        DebugLog.log(TAG, "handle - onHandlerDownloadStarted");
        if (handler != null) {
            handler.sendEmptyMessage(SpeedTestStage.DOWNLOAD);
        }

        // Counters, samples and history are cleared, and the stage clock restarted, before
        // downloadTester.start() begins the stage.
        downloadPercentileSpeed = 0;
        downloadBestAverageSpeed = 0;
        downloadSamples = new LinkedList<ProgressSample>();
        speedHistory = new ArrayList<Double>();
        stageStartTime = System.currentTimeMillis();
        downloadTester.start();
    }

    final void startUploadTest() {
        DebugLog.log(TAG, "startUploadTest");
        // Short pause before the upload stage.

        sleepThread(500);

        testState = SpeedTestStage.UPLOAD;
        if (handler != null) {
            handler.sendEmptyMessage(SpeedTestStage.UPLOAD);
        }
        uploadActive = true;

        // The first upload stage sends uploadDataSize characters, the second stage five times as many.

        if (firstUploadStage) {
            uploadData = generateData(uploadDataSize);
            stageStartTime = Clock.now();
            sendUploadRequest();
        } else {
            // The multiplied size is kept, so progress and speed in the second stage use it. For
            // example, 10000 becomes 50000.
            uploadDataSize *= 5;
            uploadData = generateData(uploadDataSize);
            stageStartTime = Clock.now();
            sendUploadRequest();
        }
    }

    private void sendUploadRequest() {
        DebugLog.log(TAG, "sendUploadRequest");
        if (!isNetworkInfoAvailable()) {
            throw new NetworkUnavailableException();
        }
        HttpClient httpClient = null;
        try {
            URL url = new URL(generateUploadUrl());
            DebugLog.log(TAG, "sendUploadRequest - url - " + url);
            // The multi-argument URI constructor quotes characters that new URI(String) would
            // reject.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(uri);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("data", uploadData));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            // The timer restarts just before execute, so building the request is not counted in
            // the stage time.
            stageStartTime = Clock.now();
            DebugLog.log(TAG, "sendUploadRequest - stageStartTime - " + stageStartTime);
            final BasicHttpContext basicHttpContext = new BasicHttpContext();
            // The watcher runs on its own thread alongside the blocking execute. It gets the same
            // context and the current stage flag.
            new Thread(new UploadProgressWatcher(this, basicHttpContext, firstUploadStage)).start();
            httpClient.execute(post, basicHttpContext);
            // Reached only after execute returns. On any exception uploadFinished(false) ends the
            // upload, which stops the watcher, and the test finishes with speed 0.
            uploadFinished(true);
        } catch (Exception e) {
            DebugLog.log(TAG, "sendUploadRequest - Exception - " + Log.getStackTraceString(e));
            uploadFinished(false);
            onTestExecutionException(e);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    // Generates upload URL.
    private String generateUploadUrl() {
        DebugLog.log(TAG, "generateUploadUrl");
        // The getId value is 40 hex characters long, the cap of generateId.
        String url = targetServer.getUrl()
                + targetServer.getUploadFolderPath()
                + "upload."
                + targetServer.getScript()
                + "?getId="
                + IdGenerator.generateId(40);
        DebugLog.log(TAG, "generateUploadUrl - url - " + url);
        return url;
    }

    // Generates data that have to be uploaded.
    private String generateData(int size) {
        DebugLog.log(TAG, "generateData - " + size);
        StringBuilder data = new StringBuilder(size);
        // Appends numbers from 1 to 100000000 (up to 9 digits) until the length reaches size. The
        // result can therefore overshoot by up to 8 characters, and size 0 gives an empty string.
        while (data.length() < size) {
            data.append((long) (Math.floor(Math.random() * 1E08) + 1));
        }
        return data.toString();
    }

    void updateUploadProgress(int bytesSent) {
        DebugLog.log(TAG, "uploadProgress - " + bytesSent);
        // The first stage maps to 0–50 % and the second to 50–100 %. For example, 25000 of 50000
        // sent in stage two gives 25 + 50 = 75.
        double progress = 50 * (double) bytesSent / uploadDataSize;

        if (!firstUploadStage) {
            progress += 50;
        }
        setUploadTestProgress(progress, false);

        long spentTime = Clock.now() - stageStartTime;
        // The bytes sent so far over the elapsed ms. For example, 50000 in 400 ms gives 1000. A
        // spentTime of 0 gives Infinity.
        double speedBitsPerMs = (double) bytesSent / spentTime * 8;
        updateUploadSpeed(speedBitsPerMs, false);
        if (null != handler) {
            Message msg = new Message();
            msg.what = SpeedTestStage.UPLOAD_PROGRESS;
            // UPLOAD_PROGRESS carries the speed, truncated to int, in arg1.
            msg.arg1 = (int) speedBitsPerMs;
            handler.sendMessage(msg);
        }
    }

    private void uploadFinished(boolean success) {
        DebugLog.log(TAG, "uploadFinished - " + success);
        stopIfInterrupted();
        uploadActive = false;
        if (success) {
            if (firstUploadStage) {
                // Cleared before startUploadTest, so that call takes the second, fivefold stage.
                firstUploadStage = false;
                long spentTime = Clock.now() - stageStartTime;
                firstStageUploadSpeed = (double) uploadDataSize / spentTime * 8;
                // The second stage runs inside this call, on the same thread.
                startUploadTest();
            } else {
                long spentTime = Clock.now() - stageStartTime;
                finalUploadSpeed = (double) uploadDataSize / spentTime * 8;
                // The reported speed is never below the first stage's speed.
                if (finalUploadSpeed < firstStageUploadSpeed) {
                    finalUploadSpeed = firstStageUploadSpeed;
                }
                updateUploadSpeed(finalUploadSpeed, false);
                uploadCompleted();
            }
        }
    }

    private void uploadCompleted() {
        DebugLog.log(TAG, "uploadCompleted");
        uploadActive = false;
        setUploadTestProgress(100.0, true);
        uploadTestFinished(finalUploadSpeed);
    }

    private void setUploadTestProgress(double progress, boolean isIgnoreRestrictions) {
        DebugLog.log(TAG, "uploadCompleted");
        float actualProgress = (float) progress;
        // Unless forced, progress never goes back. A value not above the current one becomes
        // current + 2, capped at 50 in the first stage and 99 in the second. For example, current
        // 49 with new 30 gives 50.
        if (actualProgress <= uploadTestProgress && actualProgress < 100.f && !isIgnoreRestrictions) {
            actualProgress = uploadTestProgress + 2.0f;
            if (firstUploadStage) {
                if (actualProgress > 50f) {
                    actualProgress = 50f;
                }
            } else {
                if (actualProgress > 99f) {
                    actualProgress = 99f;
                }
            }
        }
        uploadTestProgress = actualProgress;
    }

    private void updateUploadSpeed(double speedBitsPerMs, boolean isIgnoreRestrictions) {
        DebugLog.log(TAG, "updateUploadSpeed - speed - " + speedBitsPerMs + ", force - " + isIgnoreRestrictions);
        float finalSpeed = (float) (speedBitsPerMs / 1024.0);
        // Forced updates and the first reading set the speed directly. After that, each update
        // moves at most 1 % from the last, so 100 followed by 150 shows 101. Both paths divide by
        // 1024.
        if (uploadSpeed > 0.f && !isIgnoreRestrictions) {
            // Limit the change to 1% per update.
            if (finalSpeed > 1.01f * uploadSpeed) {
                finalSpeed = 1.01f * uploadSpeed;
            } else if (finalSpeed < 0.99f * uploadSpeed) {
                finalSpeed = 0.99f * uploadSpeed;
            }
            uploadSpeed = finalSpeed;
        } else {
            uploadSpeed = finalSpeed;
        }
    }

    private void updateUploadSpeedInertia(double speedBitsPerMs) {
        DebugLog.log(TAG, "updateUploadSpeedInertia - " + speedBitsPerMs);
        uploadSpeedInertia = (float) (speedBitsPerMs / 1024.0);
    }

    void uploadTestFinished(double finalSpeedBitsPerMs) {
        DebugLog.log(TAG, "uploadTestFinished - " + finalSpeedBitsPerMs);
        // An interrupted worker finishes nothing: interruptTest has already reset the test.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        // Uses the stored flag, not a fresh connectivity check.
        if (!networkAvailable) {
            throw new NetworkUnavailableException();
        }
        // Forced, so the final values bypass both the 1 % limit and the progress rules.
        setUploadTestProgress(100.0, true);
        updateUploadSpeed(finalSpeedBitsPerMs, true);
        updateUploadSpeedInertia(finalSpeedBitsPerMs);

        testState = SpeedTestStage.UPLOAD_INERTIA;
        if (handler != null) {
            Message msg = new Message();
            msg.what = SpeedTestStage.UPLOAD_INERTIA;
            msg.arg1 = (int) finalSpeedBitsPerMs;
            handler.sendMessage(msg);
        }
        sleepThread(500);
        MembershipFunction membershipFunction = new LinearMembership(0.0, 750.0);
        // Runs for 750 ms of wall time, stepping about every 10 ms. Progress and inertia speed are
        // scaled by 1 - membership at each step.
        for (long startTime = Clock.now(), currentTime = startTime; (currentTime - startTime) < 750; currentTime = Clock.now()) {
            final double membership = membershipFunction.membership(currentTime - startTime);
            setUploadTestProgress((1.0 - membership) * 100.0, true);
            updateUploadSpeedInertia((1.0 - membership) * finalSpeedBitsPerMs);
            sleepThread(10);
        }
        setUploadTestProgress(0.0, true);
        updateUploadSpeedInertia(0.0);
        // Clearing testThread lets startThread begin another run.
        testThread = null;
        testState = SpeedTestStage.FINISHED;
        testEndTime = Clock.now();
        if (handler != null) {
            // The result is built, sent and saved only when a handler exists. A new SpiceManager
            // is started for each save.
            final SpeedTestResult result = new SpeedTestResult.Builder(context)
                    .date(new Date())
                    .targetServer(getTargetServer())
                    .ping(getPingTime())
                    .downloadSpeed(getDownloadSpeed())
                    .uploadSpeed(getUploadSpeed())
                    .length(getTimeFromStart())
                    .build();
            Message msg = new Message();
            msg.obj = result;
            msg.what = SpeedTestStage.FINISHED;
            handler.sendMessage(msg);
            // A test with no target server measured nothing, so it is not saved.
            if (result.getServer() != null) {
                TakenTest newTest = new TakenTest(result.getServer(), result);
                SpiceManager spiceManager = new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);
                spiceManager.start(context);
                spiceManager.execute(new SaveTakenTestRequest(newTest), getTestRequestListener());
            }
        }
    }

    private RequestListener<SaveTakenTestResponse> getTestRequestListener() {
        DebugLog.log(TAG, "getTestRequestListener");
        return new TestRequestListener(this);
    }

    void onTestExecutionException(Exception exception) {
        DebugLog.log(TAG, "onTestExecutionException");
        // Any stage failure goes through the finish sequence with speed 0, so UPLOAD_INERTIA and
        // FINISHED are still sent.
        uploadTestFinished(0.0);
    }

    final boolean isNetworkInfoAvailable() {
        DebugLog.log(TAG, "isNetworkInfoAvailable");
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists. Its connected state is not checked.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    void sleepThread(long ms) {
        DebugLog.log(TAG, "sleepThread" + ms);
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // interruptTest has reset the test: the worker keeps the interrupt and stops here.
            Thread.currentThread().interrupt();
            throw new TestInterruptedException();
        }
    }

    /**
     * Ends the run of a worker that interruptTest has interrupted.
     */
    void stopIfInterrupted() {
        if (Thread.currentThread().isInterrupted()) {
            throw new TestInterruptedException();
        }
    }

    /**
     * Exception wrapper to notify about invalid internet connection.
     */
    static class NetworkUnavailableException extends RuntimeException {

        private static final long serialVersionUID = 1L;

    }

    /**
     * Ends the run of an interrupted worker. uploadTestFinished does nothing on its thread.
     */
    static class TestInterruptedException extends RuntimeException {

        private static final long serialVersionUID = 1L;

    }
}
