package uk.co.lorbero.sdk.core;

import uk.co.lorbero.sdk.webservice.SpeedTestResult;

/**
 * Callbacks arrive through a handler on the main looper, so implementations run on the UI thread.
 * Only one listener is held at a time, and setting another replaces it.
 */
public interface SpeedCheckerTestListener {
    
    /**
     * Called when test is started. Use for refreshing stages related to initial ui state.
     */
    void onTestStarted();

    /**
     * Called when fetching servers failed. Use for refreshing stages related to initial ui state.
     */
    void onFetchServerFailed();

    /**
     * Called when all test stages are finished.
     * @param result Test result Object contains info about ping, download and upload speed and target server.
     */
    void onTestFinished(SpeedTestResult result);

    /**
     * Called when Ping test is started. Use for refreshing stages related to test ui state.
     */
    void onPingStarted();

    /**
     * Called when pingTest is finished. Use for refreshing stages related to test ui state.
     * @param pingTime final ping time (in ms).
     */
    void onPingFinished(int pingTime);

    /**
     * Called when download test is started.
     */
    void onDownloadTestStarted();

    /**
     * Use for displaying current download test data (such as download speed).
     */
    void onDownloadTestProgress(int speed);

    /**
     * Called when download test is finished.
     * @param speed Contains download speed.
     */
    void onDownloadTestFinished(int speed);

    /**
     * Called when upload test is started.
     */
    void onUploadTestStarted();

    /**
     * Use for displaying current upload test data (such as upload speed).
     */
    void onUploadTestProgress(int speed);

    /**
     * Called when upload test is finished.
     * @param speed Contains upload speed.
     */
    void onUploadTestFinished(int speed);
}
