package uk.co.lorbero.sdk.webservice;

import com.google.api.client.util.Key;

import uk.co.lorbero.sdk.core.model.Server;

/**
 * Speed test result object that contains a reference to the server,
 * and download/upload speeds and ping time in the format required for
 * the WebService
 */
public class TakenTest {

    @Key("Server")
    private Server server;

    @Key("Ping")
    private PingResult pingResult;

    @Key("Download")
    private Speed downloadSpeed;

    @Key("Upload")
    private Speed uploadSpeed;

    public TakenTest() {
    }

    public TakenTest(Server server, SpeedTestResult result) {
        this.server = server;

        // Throws NullPointerException if the result has no ping or no download or upload speed.
        pingResult = new PingResult(result.getPing().intValue());
        // Multiplies by 1024 and truncates toward zero to fill speedInKbps, so 2.5 becomes 2560.
        // The upload speed below uses the same rule.
        downloadSpeed = new Speed((int) (result.getDownloadSpeed().floatValue() * 1024));
        uploadSpeed = new Speed((int) (result.getUploadSpeed().floatValue() * 1024));
    }

    /**
     * Ping object that contains the ping time from
     * the server in the format required by the WebService
     */
    public static class PingResult {

        @Key("time")
        private Integer time;

        public PingResult() {
        }

        public PingResult(int time) {
            this.time = time;
        }
    }

    /**
     * Object that contains the up/download speeds from
     * test in the format required by the WebService
     */
    public static class Speed {

        @Key("speedInKbps")
        private Integer speedInKbps;

        public Speed() {
        }

        public Speed(int speedInKbps) {
            this.speedInKbps = speedInKbps;
        }
    }
}
