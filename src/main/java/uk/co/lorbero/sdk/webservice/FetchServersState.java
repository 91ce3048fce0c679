package uk.co.lorbero.sdk.webservice;

/**
 * Client states of the servers fetching
 *
 */
public class FetchServersState {
    /**
     * Plain int codes passed to onServersFetchingStateChanged. DONE is always followed by IDLE.
     */
    public static final int IDLE = 0;
    public static final int FETCHING = 1;
    public static final int RETRACING_CDN = 2;
    public static final int PING = 3;
    public static final int DONE = 4;
}
