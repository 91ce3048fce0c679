/*
 * For each server in the given list, fetches its URL plus cdn-cgi/trace as text, parses that into
 * a CDNTrace and copies city and country onto the server when a city came back. The Server objects
 * are changed in place, so the caller's list sees the new values, and the returned ServerArray
 * holds those same objects.
 */
package uk.co.lorbero.sdk.webservice;

import com.google.api.client.http.GenericUrl;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.List;

import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.core.model.Server;
import uk.co.lorbero.sdk.core.model.ServerArray;

/**
 * Spice request that sets each server's city and country from its CDN trace
 *
 */
public class RetraceCDNServersRequest extends GoogleHttpClientSpiceRequest<ServerArray> {

    private static final String TAG = RetraceCDNServersRequest.class.getSimpleName();

    /**
     * Appended straight to the server URL, so that URL needs its trailing slash for the path to be
     * right.
     */
    private static final String TRACE_PATH = "cdn-cgi/trace";

    private List<Server> mServers;

    public RetraceCDNServersRequest(List<Server> servers) {
        super(ServerArray.class);

        mServers = servers;
    }

    @Override
    public ServerArray loadDataFromNetwork() throws Exception {
        DebugLog.log(TAG, "loadDataFromNetwork");

        for (Server server : mServers) {
            try {
                CDNTrace trace = new CDNTrace(getHttpRequestFactory()
                        .buildGetRequest(new GenericUrl(server.getUrl() + TRACE_PATH)).execute().parseAsString());
                // An unknown code keeps the server's own city and country.
                if (!trace.getCity().isEmpty()) {
                    server.setCity(trace.getCity());
                    server.setCountry(trace.getCountry());
                }
            } catch (IOException e) {
                // Only this server is skipped; the loop goes on and the server keeps its backend
                // values.
                DebugLog.log(TAG, "loadDataFromNetwork - " + server + " - " + e);
            }
        }
        return new ServerArray(mServers);
    }
}
