/*
 * Measures download speed in up to three sequential HTTP stages against the test's target server,
 * writing progress, samples and speed results into the shared SpeedCheckerTest. start resets the
 * state and fetches payload 3. The first stage's duration then picks the next payload and the
 * upload chunk size. A second stage that is fast enough raises phase to 3, so one more stage
 * follows. Each chunk read updates banded progress, a roughly one-second sliding-window speed, an
 * 80th-percentile speed and the best whole-stage average. The final speed is the larger of the
 * last two, and it is eased to zero before the upload test starts.
 */
package uk.co.lorbero.sdk.core;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import animation.LinearMembership;
import animation.MembershipFunction;
import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.core.SpeedCheckerTest.NetworkUnavailableException;

/**
 * Used class for testing download speed
 * 
 */

class DownloadTester {

    final SpeedCheckerTest test;
    /**
     * Displayed speed: the measured rate divided by 1024, moved at most 1% per progress update
     * unless forced.
     */
    protected float speed = 0;
    protected float inertiaSpeed = 0;

    /**
     * Number of stages started since start. runNextStage increments it before reading, so the
     * progress bands see only 1, 2 or 3.
     */
    private int stageCount;


    /**
     * Payload of the running stage, used to pick the payload that follows it.
     */
    private int payloadId;
    /**
     * Number of stages to run. It is 2 by default and becomes 3 when an early stage is fast enough
     * and a further payload exists.
     */
    private int phase;
    protected float progress = 0;

    DownloadTester(SpeedCheckerTest test){
        this.test = test;
        stageCount = 0;
    }

    final void start() {
        DebugLog.log(SpeedCheckerTest.TAG, "startDownloadTest");

        this.phase = 2;// phase 2
        this.stageCount = 0;// reset stage counter
        test.downloadPercentileSpeed = 0;// reset speed counter
        test.downloadBestAverageSpeed = 0;
        progress = 0;
        speed = 0;
        inertiaSpeed = 0;

        // start download test
        if (!test.isNetworkInfoAvailable()) {
            throw new NetworkUnavailableException();
        }

        // The first stage always fetches payload 3, and the size of 0 keeps the current upload
        // size.
        startStage(0, 3);
    }
    /**
     * An uploadDataSize of 0 keeps the previous upload size. Errors from the stage go to
     * test.onTestExecutionException.
     */
    private void startStage(int uploadDataSize, int payloadId) {
        DebugLog.log(SpeedCheckerTest.TAG, "startDownloadStage - uploadChunk - " + uploadDataSize + " - payloadId - " + payloadId);
        try {
            if (uploadDataSize > 0) {
                test.uploadDataSize = uploadDataSize;
            }
            // do download
            runNextStage(payloadId);
        } catch (Exception e) {
            test.onTestExecutionException(e);
        }
    }

    private URL buildDownloadUrl(int payloadId) throws MalformedURLException {
        String url = test.targetServer.getUrl() + test.targetServer.getDownloadFolderPath()
                + "random" + payloadId + ".jpg"
                + "?getId=" + IdGenerator.generateId(40);

        DebugLog.log(SpeedCheckerTest.TAG, "generateDownloadUrl - " + url);
        return new URL(url);

    }

    private void runNextStage(int payloadId) {
        DebugLog.log(SpeedCheckerTest.TAG, "runNextStage - " + payloadId);
        long totalRead;
        test.stageStartTime = Clock.now();
        // Samples and speed history are per stage, so each stage's window and percentile start
        // empty.
        test.downloadSamples = new LinkedList<ProgressSample>();
        test.speedHistory = new ArrayList<Double>();
        stageCount++;

        URL url;
        InputStream in = null;
        HttpClient httpClient = null;
        HttpGet httpGet;
        this.payloadId = payloadId;

        try {
            // get data
            url = buildDownloadUrl(payloadId);
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component, so server paths containing them still give a valid request.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            httpClient = new DefaultHttpClient();
            httpGet = new HttpGet(uri);
            HttpResponse response = httpClient.execute(httpGet);
            in = new BufferedInputStream(response.getEntity().getContent());
            long length = response.getEntity().getContentLength();
            int bytesRead = 0;
            // Reads in 32 KB chunks until read returns -1 at end of stream.
            byte buffer[] = new byte[32768];
            totalRead = 0;

            
            
            DebugLog.log(SpeedCheckerTest.TAG, "runNextStage - stageStartTime - " + test.stageStartTime );
            while ((bytesRead = in.read(buffer, 0, buffer.length)) >= 0) {
                test.stopIfInterrupted();
                totalRead += bytesRead;
                onDownloadProgress(totalRead, length);

                if (!test.networkAvailable) {
                    throw new NetworkUnavailableException();
                }

            } 
            // The next stage and the whole finish sequence run inside this try block. Their
            // failures land in the catch below, and this stage's stream and client are released
            // only after they return.
            onDownloadComplete();
        } catch (Exception e) {
            // Any failure ends the whole test with uploadTestFinished(0). The exception is not
            // rethrown.
            onDownloadError();
            DebugLog.log(SpeedCheckerTest.TAG, "runNextStage - Exception - " + android.util.Log.getStackTraceString(e));
            return;

        } finally {
            closeStream(in);
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
    
    private void closeStream(InputStream in) {
        DebugLog.log(SpeedCheckerTest.TAG, "closeDownloadInputStream");
        // Close failures are only logged, so the finally block still shuts down the client.
        if(in == null) return;
        
        try{
            in.close();
        } catch(Exception e){
            DebugLog.log(SpeedCheckerTest.TAG, "closeDownloadInputStream - Exception - " + android.util.Log.getStackTraceString(e));
        }
    }

    private void onDownloadProgress(long totalRead, long size) {
        DebugLog.log(SpeedCheckerTest.TAG, "onDownloadProgress - " + totalRead + "/" + size);
        if (!test.networkAvailable) {
            throw new NetworkUnavailableException();
        }

        if (stageCount == 0) {
            return;
        }
        // Milliseconds since this stage started. A zero value is skipped to avoid dividing by zero
        // below.
        long time = Clock.now() - test.stageStartTime;
        if (time == 0) {
            return;
        }

        // Maps the fraction read onto an overall band. Stage 1 covers 0–30, stage 2 covers 30–100
        // (or 30–60 when a third stage follows), and stage 3 covers 60–100. For example, half of
        // stage 2 in phase 2 gives 0.5*70+30 = 65.
        double percent = (double) totalRead / size;

        if (stageCount == 1) {
            percent = 30 * percent;
        }

        if (stageCount == 2) {
            if (phase == 2) {
                percent = 70 * percent + 30;
            }
            if (phase == 3) {
                percent = 30 * percent + 30;
            }
        }

        if (stageCount == 3) {
            percent = 40 * percent + 60;
        }
        // Progress never goes backward. If phase switches to 3 at 60% of the stage 2 band, the
        // next reading maps to about 42 and is held at 60.
        percent = percent < test.progressBaseline ? test.progressBaseline : percent;
        test.progressBaseline = percent;
        test.setDownloadProgress(percent);

        double speed;

        if (!test.downloadSamples.isEmpty()) {

            // keep roughly the last second of samples
            while (test.downloadSamples.size() > 1
                    && time - test.downloadSamples.get(1).timestamp > 1000) {
                test.downloadSamples.removeFirst();
            }
            ProgressSample sample = test.downloadSamples.getFirst();
            long deltaTime = time - sample.timestamp;
            long deltaData = totalRead - sample.bytesTransferred;
            // Bytes per millisecond times 8 gives thousands of bits per second. For example,
            // 125000 bytes over 1000 ms gives 1000.
            speed = (double) deltaData / deltaTime;
            speed = speed * 8;

        } else {
            speed = (double) totalRead / time;
            speed *= 8;

        }
        // A zero deltaTime gives infinity. Such a reading is dropped before it is stored or used.
        if (Double.isInfinite(speed)) {
            return;
        }

        test.downloadSamples.add(new ProgressSample(time, totalRead));
        double speedAverage = (double) totalRead / time;
        speedAverage *= 8;
        // Takes at most one history entry per 100 ms of stage time; with 5 entries, a new one is
        // accepted only after 500 ms. Because time is positive here, the first call always
        // inserts, so the lookup below never sees an empty list.
        if (time > test.speedHistory.size() * 100) {
            // insert into the sorted speed history
            int low = 0;
            int high = test.speedHistory.size();
            int pivot;
            // Binary search for the first entry not smaller than speed, which keeps the list in
            // ascending order.
            while (low < high) {
                pivot = (low + high) / 2;
                if (speed > test.speedHistory.get(pivot)) {
                    low = pivot + 1;
                } else {
                    high = pivot;
                }
            }

            test.speedHistory.add(low, speed);
        }

        // Index size*4/5 gives the 80th percentile. With 10 entries it reads index 8.
        test.downloadPercentileSpeed = test.speedHistory.get(test.speedHistory.size() * 4 / 5);

        // downloadBestAverageSpeed keeps the highest whole-stage average seen.
        if (speedAverage > test.downloadBestAverageSpeed) {
            test.downloadBestAverageSpeed = speedAverage;
        }

        // If one of the first two stages passes 59% within 2 s, phase 3 is set so that
        // onDownloadComplete runs a third stage. The payload check ensures that stage never gets
        // id 0.
        if (stageCount <= 2 && percent > 59 && time < 2000 && getNextPayloadId(payloadId) > 0) {
            phase = 3;
        }

        updateDownloadSpeed(speed, false);
        sendDownloadProgress(speed);
    }

    private void sendDownloadProgress(double speed) {
        if(test.handler == null) return;
        
        Message msg = new Message();
        msg.arg1 = (int) speed;
        msg.what = SpeedTestStage.DOWNLOAD_PROGRESS;
        test.handler.sendMessage(msg);
    }

    
    private void onDownloadComplete() {
        DebugLog.log(SpeedCheckerTest.TAG, "onDownloadComplete");
        long time = Clock.now() - test.stageStartTime;

        // After the first stage, its duration chooses the second payload and the upload size.
        if (stageCount == 1) {
            
            startNextDownloadStage(time);
        }

        else if (stageCount > 0 && stageCount < phase) {
           
            // Reached only for stage 2 when phase is 3.
            startStage(0, getNextPayloadId(payloadId));
            
        }

        else {

            test.setDownloadProgress(100);

            // Reports the larger of the 80th-percentile window speed and the best whole-stage
            // average.
            if (test.downloadBestAverageSpeed > test.downloadPercentileSpeed) {
                test.downloadPercentileSpeed = test.downloadBestAverageSpeed;
            }

            downloadTestFinished(test.downloadPercentileSpeed);
        }

    }

    /**
     * Payload order is 3, 2, 4, 5. Id 5 and unknown ids map to 0, meaning no further payload.
     */
    private int getNextPayloadId(int payloadId) {
        DebugLog.log(SpeedCheckerTest.TAG, "getNextPayloadId - " + payloadId);
        switch (payloadId) {
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 5;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    private void startNextDownloadStage(long time) {
        DebugLog.log(SpeedCheckerTest.TAG, "startNextDownloadStage - " + time);
      
        // A first stage of 500 ms or less gets payload 5 and a 100000 upload size. Up to 4 s gets
        // payload 2 and 40000. Anything slower gets payload 3 again and 15000.
        if (time <= 500) {
            startStage(100000, 5);
        } else if (time <= 4000) {

            startStage(40000, 2);

        } else if (time > 4000) {
            startStage(15000, 3);

        }
    }

    private void onDownloadError() {
        DebugLog.log(SpeedCheckerTest.TAG, "onDownloadError");
        test.uploadTestFinished(0);

    }

    
    private void updateDownloadSpeed(double speed, boolean force) {
        DebugLog.log(SpeedCheckerTest.TAG, "updateDownloadSpeed - " + speed);
        
        float speedKb = (float) (speed / 1024);
        // Unless forced, each update moves the shown value at most 1%; a previous 1000 followed by
        // a reading of 2000 becomes 1010. When no positive value exists yet, the reading is taken
        // as it is.
        if (this.speed > 0 && !force) {
            if (speedKb > this.speed * 1.01f) {
                speedKb = this.speed * 1.01f;
            } else if (speedKb < this.speed * 0.99f) {
                speedKb = this.speed * 0.99f;
            }

            this.speed = speedKb;

        } else {
            this.speed = speedKb;
        }

    }
    
    private void updateDownloadSpeedInertia(double speed) {
        DebugLog.log(SpeedCheckerTest.TAG, "updateDownloadSpeedInertia");
        this.inertiaSpeed = (float) (speed / 1024);

    }

    private void downloadTestFinished(double speed) {
        DebugLog.log(SpeedCheckerTest.TAG, "downloadTestFinished - " + speed);
        if (!test.networkAvailable) {
            throw new NetworkUnavailableException();
        }
        test.setDownloadProgress(100);
        updateDownloadSpeed(speed, true);
        updateDownloadSpeedInertia(speed);
        // The state changes to inertia before listeners are told the download finished.
        test.testState = SpeedTestStage.DOWNLOAD_INERTIA;
        
        notifyDownloadFinished((int) speed);

        test.sleepThread(500);

        MembershipFunction m = new LinearMembership(0, 750);

        long time = Clock.now();

        long timePassed = time;
        // For about 750 ms, roughly every 10 ms, progress and inertia speed are scaled by one
        // minus the LinearMembership value of the elapsed time.
        while (timePassed - time < 750) {
            double relation = m.membership(timePassed - time);
            test.setDownloadProgress((1 - relation) * 100);
            updateDownloadSpeedInertia(speed * (1 - relation));

            test.sleepThread(10);

            timePassed = Clock.now();
        }

        // Both values are zeroed, then the upload test starts on this same thread.
        test.setDownloadProgress(0);
        updateDownloadSpeedInertia(0);
        test.startUploadTest();
    }
    
    private void notifyDownloadFinished(int speed) {
        DebugLog.log(SpeedCheckerTest.TAG, "handle - onHandlerDownloadFinished - " + speed);
        if(test.handler == null) return;
        
        Message msg = new Message();
        msg.arg1 = speed;
        msg.what = SpeedTestStage.DOWNLOAD_INERTIA;
        test.handler.sendMessage(msg);
    }
}
