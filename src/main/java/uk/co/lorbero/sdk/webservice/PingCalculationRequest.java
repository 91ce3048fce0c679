package uk.co.lorbero.sdk.webservice;

import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;

import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.core.PingTester;
import uk.co.lorbero.sdk.core.model.Server;
import uk.co.lorbero.sdk.core.model.ServerArray;

/**
 * Spice request that pings each server and sets the average as its response time
 *
 */
public class PingCalculationRequest extends SpiceRequest<ServerArray> {

    private static final String TAG = PingCalculationRequest.class.getSimpleName();

    private List<Server> mServers;
    private int mChecks;

    public PingCalculationRequest(List<Server> servers, int checks) {
        super(ServerArray.class);

        mServers = servers;
        mChecks = checks;
    }

    @Override
    public ServerArray loadDataFromNetwork() throws Exception {
        DebugLog.log(TAG, "loadDataFromNetwork");

        // The servers themselves are updated, so the caller's list sees the new times.
        for (Server server : mServers) {
            int total = 0;
            for (int i = 0; i < mChecks; i++) {
                total += PingTester.pingHost(server.getDomain());
            }
            server.setResponseTime(total / mChecks);
        }
        return new ServerArray(mServers);
    }
}
