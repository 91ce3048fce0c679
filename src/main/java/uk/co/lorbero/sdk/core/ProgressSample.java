package uk.co.lorbero.sdk.core;

/**
 * Progress sample used for download speed calculation.
 * 
 */
class ProgressSample {
    
    /**
     * Elapsed time in milliseconds since stage start.
     */
    long timestamp;

    /**
     * Number of bytes that have been transferred at given time.
     */
    long bytesTransferred;

    /**
     * Samples are appended in time order, so a rate can be taken between the oldest kept sample
     * and the newest read.
     */
    ProgressSample(long timestamp, long bytesTransferred) {
        this.timestamp = timestamp;
        this.bytesTransferred = bytesTransferred;
    }

}
