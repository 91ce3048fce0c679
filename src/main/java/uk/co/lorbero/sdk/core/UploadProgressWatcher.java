/*
 * Polls the HTTP connection in a shared HttpContext about every 50 ms and passes its sent byte
 * count to test.updateUploadProgress. It runs while the upload is active and the test's stage flag
 * still matches the one it was created with.
 */
package uk.co.lorbero.sdk.core;

import org.apache.http.HttpConnectionMetrics;
import org.apache.http.impl.conn.AbstractClientConnAdapter;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import uk.co.lorbero.sdk.DebugLog;

/**
 * Watches upload progress, sends callback every 50ms.
 * 
 */
class UploadProgressWatcher implements Runnable {

    final SpeedCheckerTest test;
    private HttpContext httpContext;
    private boolean firstStage;

    public UploadProgressWatcher(SpeedCheckerTest test, HttpContext httpContext, boolean firstStage) {
        this.test = test;
        this.httpContext = httpContext;
        this.firstStage = firstStage;
    }

    public void run() {
        AbstractClientConnAdapter connection;
        HttpConnectionMetrics metrics;

        // Exits when the upload stops or firstUploadStage changes, so a watcher from an earlier
        // stage ends once the next stage flips the flag.
        while (test.uploadActive && this.firstStage == test.firstUploadStage){
            try {
                connection = (AbstractClientConnAdapter) httpContext
                        .getAttribute(ExecutionContext.HTTP_CONNECTION);
                metrics = connection.getMetrics();
                int bytesCount = (int) metrics.getSentBytesCount();
                test.updateUploadProgress(bytesCount);

                Thread.sleep(50);
            } catch (Exception e) {
                DebugLog.log(SpeedCheckerTest.TAG, "WatchUploadProgress - Exception - " + android.util.Log.getStackTraceString(e));
            }

        }
    }

}
