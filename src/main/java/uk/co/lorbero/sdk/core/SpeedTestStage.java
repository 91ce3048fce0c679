package uk.co.lorbero.sdk.core;

/**
 * Stages of the speed test
 *
 */
public class SpeedTestStage {
    /**
     * Plain int codes that SpeedCheckerTest sends as message.what and ListenerHandler turns into
     * listener callbacks.
     */
    public static final int PING = 1;
    public static final int PING_INERTIA = 2;
    public static final int DOWNLOAD = 3;
    public static final int DOWNLOAD_INERTIA = 4;
    public static final int UPLOAD = 5;
    public static final int UPLOAD_INERTIA = 6;
    public static final int FINISHED = 7;
    public static final int STARTED = 8;
    public static final int DOWNLOAD_PROGRESS = 100;
    public static final int UPLOAD_PROGRESS = 101;
    public static final int FETCH_FAILED = 102;
}
