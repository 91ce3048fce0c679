/*
 * RoboSpice request that sends the user's details to the backend's GetServers method and returns
 * the servers as a ServerArray. One class serves both the closest-only and the all-servers fetch.
 * The flag decides both the body built by getContent and the value loadDataFromNetwork applies to
 * the returned servers.
 */
package uk.co.lorbero.sdk.webservice;

import android.content.Context;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.core.model.ServerArray;
import uk.co.lorbero.sdk.core.model.User;
import uk.co.lorbero.sdk.core.model.UserInfo;
import uk.co.lorbero.sdk.core.model.UserObject;

/**
 * Spice request to fetch servers
 *
 */
public class GetServersRequest extends JsonPostRequest<ServerArray> {

    private static final String TAG = GetServersRequest.class.getSimpleName();

    /**
     * BackendApiRequest.getFullUrl appends this path to the base URL after a "/".
     */
    private static final String URL = "Servers.svc/json/GetServers";

    private static final int RETRY_COUNT = 10;
    private static final long DELAY_BETWEEN_RETRY = 1000;

    private UserInfo mUserInfo;
    private boolean mFetchOnlyClosestServers;
    private String mPackageName;

    private int mClientId;

    public GetServersRequest(Context context, int clientId, UserInfo userInfo, boolean fetchOnlyClosestServers) {
        super(ServerArray.class);

        DebugLog.log(TAG, "GetServersRequest");

        mUserInfo = userInfo;
        mFetchOnlyClosestServers = fetchOnlyClosestServers;
        mPackageName = context.getPackageName();

        mClientId = clientId;

        // Allows up to RETRY_COUNT retries with a back-off multiplier of 1, so the wait between
        // tries stays at DELAY_BETWEEN_RETRY instead of growing.
        setRetryPolicy(new DefaultRetryPolicy(RETRY_COUNT, DELAY_BETWEEN_RETRY, 1));
    }

    @Override
    public ServerArray loadDataFromNetwork() throws Exception {
        DebugLog.log(TAG, "loadDataFromNetwork");

        ServerArray servers = super.loadDataFromNetwork();
        // The flag is applied only to a non-null, non-empty result; a null or empty array is
        // returned as it came.
        if(servers != null && !servers.isEmpty()){
            servers.setServersAsClosestOrNot(mFetchOnlyClosestServers);
        }
        return servers;
    }

    @Override
    protected String getMethodUrl() {
        return URL;
    }

    @Override
    protected Object getContent() {
        // The flag is inverted for the body: a closest-only request sends false, and an
        // all-servers request sends true.
        User user = new User(mPackageName, mClientId, mUserInfo, !mFetchOnlyClosestServers);
        return new UserObject(user);
    }
}
