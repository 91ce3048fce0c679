/*
 * Summary of one finished speed test with getters only; the private constructor leaves the nested
 * Builder as the only way to make one. The Builder fills a single instance field by field, and
 * build returns that same instance, so the Builder should not be reused after build.
 */
package uk.co.lorbero.sdk.webservice;

import android.content.Context;

import java.util.Date;

import uk.co.lorbero.sdk.core.model.Server;

/**
 * Result of a whole speed test: its date, server, ping, download and upload speed and length
 *
 */
public class SpeedTestResult {

    private Date date;
    private Server server;
    /**
     * Boxed types let a reading the Builder was never given stay null, which toString then prints
     * as null; the Builder's methods take primitives.
     */
    private Integer ping;
    private Float downloadSpeed;
    private Float uploadSpeed;
    private Long length;

    private SpeedTestResult() {
    }

    public Date getDate() {
        return date;
    }

    public Server getServer() {
        return server;
    }

    /**
     * @return ping time in ms.
     */
    public Integer getPing() {
        return ping;
    }

    /**
     * @return download speed in Mbit/s.
     */
    public Float getDownloadSpeed() {
        return downloadSpeed;
    }

    /**
     * @return upload speed in Mbit/s.
     */
    public Float getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * @return test duration in ms.
     */
    public Long getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "SpeedTestResult{date=" + date + ", server=" + server + ", ping=" + ping
                + ", downloadSpeed=" + downloadSpeed + ", uploadSpeed=" + uploadSpeed + ", length=" + length + "}";
    }

    public static class Builder {

        private final SpeedTestResult result = new SpeedTestResult();

        public Builder(Context context) {
        }

        public Builder date(Date date) {
            result.date = date;
            return this;
        }

        public Builder targetServer(Server server) {
            result.server = server;
            return this;
        }

        public Builder ping(int ping) {
            result.ping = ping;
            return this;
        }

        public Builder downloadSpeed(float downloadSpeed) {
            result.downloadSpeed = downloadSpeed;
            return this;
        }

        public Builder uploadSpeed(float uploadSpeed) {
            result.uploadSpeed = uploadSpeed;
            return this;
        }

        public Builder length(long length) {
            result.length = length;
            return this;
        }

        public SpeedTestResult build() {
            // Hands out the live instance, so a later Builder call changes the result already
            // returned.
            return result;
        }
    }
}
