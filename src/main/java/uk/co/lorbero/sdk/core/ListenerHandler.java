/*
 * Delivers speed-test events to a SpeedCheckerTestListener on the looper it was built with. Each
 * Message's what field holds a SpeedTestStage code, which selects one callback. For ping, download
 * and upload results and progress, arg1 carries the integer value; FINISHED carries a
 * SpeedTestResult in obj. Codes with no matching case are ignored.
 */
package uk.co.lorbero.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.webservice.SpeedTestResult;

class ListenerHandler extends Handler {
    
    /**
     * May be null. In that case every message is dropped after logging.
     */
    SpeedCheckerTestListener listener;
    
    public ListenerHandler(Looper looper, SpeedCheckerTestListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - " + msg.what);
        if(listener == null)
            return;
        
        // Started and failure codes take no arguments. The finished and progress codes read arg1
        // or obj as set by the sender.
        switch (msg.what) {
            case SpeedTestStage.PING:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.PING");
                listener.onPingStarted();
                break;
                
            case SpeedTestStage.PING_INERTIA:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.PING_INERTIA");
                listener.onPingFinished(msg.arg1);
                break;
                
            case SpeedTestStage.DOWNLOAD:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.DOWNLOAD");
                listener.onDownloadTestStarted();
                break;
                
            case SpeedTestStage.DOWNLOAD_INERTIA:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.DOWNLOAD_INERTIA");
                listener.onDownloadTestFinished(msg.arg1);
                break;
                
            case SpeedTestStage.UPLOAD:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.UPLOAD");
                listener.onUploadTestStarted();
                break;
                
            case SpeedTestStage.UPLOAD_INERTIA:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.UPLOAD_INERTIA");
                listener.onUploadTestFinished(msg.arg1);
                break;
                
            case SpeedTestStage.FINISHED:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.FINISHED");
                // The sender must put a SpeedTestResult in obj for FINISHED. Any other object type
                // fails the cast here.
                SpeedTestResult result = (SpeedTestResult)msg.obj;
                listener.onTestFinished(result);
                break;
                
            case SpeedTestStage.STARTED:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.STARTED");
                listener.onTestStarted();
                break;    
            case SpeedTestStage.DOWNLOAD_PROGRESS:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.DOWNLOAD_PROGRESS");
                listener.onDownloadTestProgress(msg.arg1);
                break;     
             case SpeedTestStage.UPLOAD_PROGRESS:
                 DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.UPLOAD_PROGRESS");
                 listener.onUploadTestProgress(msg.arg1);
                 break;     
            case SpeedTestStage.FETCH_FAILED:
                DebugLog.log(SpeedCheckerTest.TAG, "handleMessage - SpeedTestStage.FETCH_FAILED");
                listener.onFetchServerFailed();
                break;     
        }
    }
}
