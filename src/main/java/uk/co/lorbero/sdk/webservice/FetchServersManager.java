/*
 * Builds and refreshes a server list through a chain of RoboSpice requests, reporting state
 * changes and the outcome to one ServersFetchListener. A first fetch asks for the closest servers,
 * then for all servers, merged in without duplicates. It then retraces them through the CDN
 * request and pings the closest ones. Later calls that find a list already held skip straight to
 * the ping step. Each listener starts the next step, wrapped by ofCurrentFetch so a forced refetch
 * drops the callbacks of the chain it replaced. Success sorts the list and hands over a copy; any
 * failure reports DONE, IDLE and onServersFetchFailure.
 */
package uk.co.lorbero.sdk.webservice;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.lorbero.sdk.DebugLog;
import uk.co.lorbero.sdk.SCException;
import uk.co.lorbero.sdk.core.model.Server;
import uk.co.lorbero.sdk.core.model.ServerArray;
import uk.co.lorbero.sdk.core.model.UserInfo;

import static uk.co.lorbero.sdk.webservice.FetchServersState.DONE;
import static uk.co.lorbero.sdk.webservice.FetchServersState.FETCHING;
import static uk.co.lorbero.sdk.webservice.FetchServersState.IDLE;
import static uk.co.lorbero.sdk.webservice.FetchServersState.PING;
import static uk.co.lorbero.sdk.webservice.FetchServersState.RETRACING_CDN;

/**
 * Responsible for fetching, updating servers list
 *
 */
public class FetchServersManager {

    static final String TAG = FetchServersManager.class.getSimpleName();

    /**
     * Passed to PingCalculationRequest as its count of checks for each ping run.
     */
    private static final int PING_CHECKS = 5;

    private static volatile FetchServersManager sInstance = null;

    /**
     * Uses double-checked locking on the volatile field, so only the first call's context and
     * clientId are kept and later arguments are ignored.
     */
    public static FetchServersManager getInstance(Context context, int clientId) {
        DebugLog.log(TAG, "getInstance");

        if (sInstance == null) {
            synchronized (FetchServersManager.class) {
                if (sInstance == null) {
                    sInstance = new FetchServersManager(context, clientId);
                }
            }
        }

        return sInstance;
    }

    private Context mContext;
    private SpiceManager mSpiceManager;

    private int mClientId;

    private FetchServersManager(Context context, int clientId) {
        DebugLog.log(TAG, "FetchServersManager");

        mContext = context;
        mClientId = clientId;

        mSpiceManager = new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);
        // Started with the first caller's context; every request of every fetch chain runs through
        // this one SpiceManager.
        mSpiceManager.start(mContext);
    }

    /**
     * Null before the first fetch and after invalidateServers. Otherwise it is the list being
     * built, replaced outright after the closest fetch and again after the CDN retrace.
     */
    private List<Server> mServers;

    /**
     * Raised by every forced fetch. ofCurrentFetch drops the callbacks of requests from an older
     * chain, so that chain goes no further.
     */
    private int mFetchCount;

    /**
     * Passes on the listener's callbacks only while no forced fetch has begun since this call.
     */
    private <T> RequestListener<T> ofCurrentFetch(final RequestListener<T> listener) {
        // The count is captured when the wrapper is made. If forceFetchServers runs before the
        // response arrives, the counts differ and both callbacks are swallowed, so the old chain
        // neither advances nor reports.
        final int fetchCount = mFetchCount;
        return new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (fetchCount == mFetchCount) {
                    listener.onRequestFailure(spiceException);
                }
            }

            @Override
            public void onRequestSuccess(T result) {
                if (fetchCount == mFetchCount) {
                    listener.onRequestSuccess(result);
                }
            }
        };
    }

    public synchronized void fetchServers() {
        DebugLog.log(TAG, "fetchServers");

        // A held non-empty list needs only the ping step; a null or empty list restarts from the
        // closest-servers request.
        boolean hasFetchedServers = mServers != null && !mServers.isEmpty();
        if (hasFetchedServers) {
            pingClosestServers();
        } else {
            fetchClosestServers();
        }
    }

    public synchronized void forceFetchServers() {
        DebugLog.log(TAG, "forceFetchServers");

        // Invalidating first leaves mServers null, so fetchServers always takes the full fetch
        // path from the closest-servers request.
        invalidateServers();
        fetchServers();
    }

    private void invalidateServers() {
        DebugLog.log(TAG, "invalidateServers");

        // Bumping the count makes every wrapper handed out by ofCurrentFetch so far stale.
        mFetchCount++;
        if (mServers != null) {
            // Listeners were handed copies, so clearing empties only this manager's list.
            mServers.clear();
        }
        mServers = null;
    }

    private void fetchClosestServers() {
        DebugLog.log(TAG, "fetchClosestServers");

        updateState(FETCHING);
        startFetchClosestServersRequest();
    }

    private void startFetchClosestServersRequest() {
        DebugLog.log(TAG, "startFetchClosestServersRequest");

        // The closest-only flag is true here. UserInfo gets the fixed Location from
        // createMockLocation, not a fix from the device.
        mSpiceManager.execute(new GetServersRequest(mContext, mClientId, new UserInfo(mContext, createMockLocation()), true), ofCurrentFetch(getClosestServersRequestListener()));
    }

    private void startFetchAllServersRequest() {
        DebugLog.log(TAG, "startFetchAllServersRequest");

        // The same request with the flag false, issued only after the closest list is held in
        // mServers.
        mSpiceManager.execute(new GetServersRequest(mContext, mClientId, new UserInfo(mContext, createMockLocation()), false), ofCurrentFetch(getAllServersRequestListener()));
    }

    /**
     * Builds a Location under the network provider name with a fixed accuracy and fixed
     * coordinates; both GetServersRequest calls send it.
     */
    private Location createMockLocation() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setAccuracy(33.560001F);
        location.setLatitude(48.700725555419922d);
        location.setLongitude(44.519012451171875d);

        return location;
    }

    private RequestListener<ServerArray> getClosestServersRequestListener() {
        DebugLog.log(TAG, "getClosestServersRequestListener");

        return new RequestListener<ServerArray>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DebugLog.log(TAG, "getClosestServersRequestListener - onRequestFailure");

                onFetchFailure(new FetchingClosestServersException(spiceException));
            }

            @Override
            public void onRequestSuccess(ServerArray servers) {
                DebugLog.log(TAG, "getClosestServersRequestListener - onRequestSuccess");

                onClosestServersFetched(servers);
            }
        };
    }

    final void onClosestServersFetched(List<Server> servers) {
        DebugLog.log(TAG, "onClosestServersFetched");

        // The fetched list itself becomes mServers, so the all-servers step appends into it in
        // place.
        mServers = servers;
        fetchAllServers();
    }

    private void pingClosestServers() {
        DebugLog.log(TAG, "pingClosestServers");

        updateState(PING);
        startPingCalculationRequest();
    }

    private void startPingCalculationRequest() {
        DebugLog.log(TAG, "startPingCalculationRequest");

        mSpiceManager.execute(new PingCalculationRequest(getClosestServers(), PING_CHECKS), ofCurrentFetch(getPingCalculationRequestListener()));
    }

    private List<Server> getClosestServers() {
        DebugLog.log(TAG, "getClosestServers");

        List<Server> closestServers = new ArrayList<Server>();

        // Keeps only servers whose isCloseServer is true. This relies on mServers being non-null
        // when the ping step starts.
        for (Server server : mServers) {
            if (server.isCloseServer()) {
                closestServers.add(server);
            }
        }

        return closestServers;
    }

    private RequestListener<ServerArray> getPingCalculationRequestListener() {
        DebugLog.log(TAG, "getPingCalculationRequestListener");

        return new RequestListener<ServerArray>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DebugLog.log(TAG, "getPingCalculationRequestListener - onRequestFailure");

                onFetchFailure(new SCException(spiceException));
            }

            @Override
            public void onRequestSuccess(ServerArray servers) {
                DebugLog.log(TAG, "getPingCalculationRequestListener - onRequestSuccess");

                onPingFinished();
            }
        };
    }

    final void onPingFinished() {
        DebugLog.log(TAG, "onPingFinished");

        // A null or empty list after the ping counts as a failure with NoServersAfterPingException
        // rather than a success with nothing in it.
        if(mServers != null && !mServers.isEmpty()) {
            onFetchFinished();
        } else {
            onFetchFailure(new NoServersAfterPingException());
        }
    }

    private void fetchAllServers() {
        DebugLog.log(TAG, "fetchAllServers");

        updateState(FETCHING);
        startFetchAllServersRequest();
    }

    private RequestListener<ServerArray> getAllServersRequestListener() {
        DebugLog.log(TAG, "getAllServersRequestListener");

        return new RequestListener<ServerArray>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DebugLog.log(TAG, "getAllServersRequestListener - onRequestFailure");

                onFetchFailure(new FetchingAllServersException(spiceException));
            }

            @Override
            public void onRequestSuccess(ServerArray servers) {
                DebugLog.log(TAG, "getAllServersRequestListener - onRequestSuccess");

                onAllServersFetched(servers);
            }
        };
    }

    final void onAllServersFetched(List<Server> servers) {
        DebugLog.log(TAG, "onAllServersFetched");

        // The merge runs before the retrace so that the CDN request gets the closest and the other
        // servers in one list.
        addUniqueServers(servers);
        retraceCDNServers();
    }

    private void addUniqueServers(List<Server> servers) {
        DebugLog.log(TAG, "addUniqueServers");

        for (Server server : servers) {
            // contains uses Server.equals, so a server already held keeps its existing entry and
            // flags. For example, closest [A,B] plus all [B,C,D] gives [A,B,C,D].
            if (!mServers.contains(server)) {
                mServers.add(server);
            }
        }
    }

    private void retraceCDNServers() {
        DebugLog.log(TAG, "retraceCDNServers");

        updateState(RETRACING_CDN);
        startRetraceCDNServersRequest();
    }

    private void startRetraceCDNServersRequest() {
        DebugLog.log(TAG, "startRetraceCDNServersRequest");

        mSpiceManager.execute(new RetraceCDNServersRequest(mServers), ofCurrentFetch(getRetraceCDNServersRequestListener()));
    }

    private RequestListener<ServerArray> getRetraceCDNServersRequestListener() {
        DebugLog.log(TAG, "getRetraceCDNServersRequestListener");

        return new RequestListener<ServerArray>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DebugLog.log(TAG, "getRetraceCDNServersRequestListener - onRequestFailure");

                onFetchFailure(new SCException(spiceException));
            }

            @Override
            public void onRequestSuccess(ServerArray servers) {
                DebugLog.log(TAG, "getRetraceCDNServersRequestListener - onRequestSuccess");

                onRetraceCDNServersFinished(servers);
            }
        };
    }

    final void onRetraceCDNServersFinished(List<Server> servers) {
        DebugLog.log(TAG, "onRetraceCDNServersFinished");

        // The retraced list replaces mServers outright; nothing is merged, and the ping step then
        // reads this list.
        mServers = servers;
        pingClosestServers();
    }

    private ServersFetchListener mServersFetchListener;

    /**
     * Only notifies the listener. No current state is stored, so a listener set partway through a
     * fetch sees only later transitions.
     */
    private void updateState(int state){
        DebugLog.log(TAG, "updateState");

        if(mServersFetchListener != null) {
            mServersFetchListener.onServersFetchingStateChanged(state);
        }
    }

    private void onFetchFinished() {
        DebugLog.log(TAG, "onFetchFinished");

        sortServers();

        // DONE is followed straight away by IDLE, here and on failure alike, so a listener always
        // sees both.
        updateState(DONE);
        updateState(IDLE);

        if(mServersFetchListener != null){
            // From here on the listener's sorted list and mServers are separate list objects.
            mServersFetchListener.onServersFetched(new ArrayList<Server>(mServers));
        }
    }

    /**
     * Reached from every step's failure and from onPingFinished. The exception type shows the
     * step: FetchingClosestServersException, FetchingAllServersException,
     * NoServersAfterPingException, or a plain SCException from the ping or retrace.
     */
    final void onFetchFailure(Exception exception) {
        DebugLog.log(TAG, "onFetchFailure");

        updateState(DONE);
        updateState(IDLE);

        if(mServersFetchListener != null) {
            mServersFetchListener.onServersFetchFailure(exception);
        }
    }

    private void sortServers() {
        DebugLog.log(TAG, "sortServers");

        if(mServers != null && !mServers.isEmpty()) {
            // Sorts in place with the LOWEST_PING comparator, so the copy given to the listener
            // follows that comparator's order.
            Collections.sort(mServers, new Server.Comparator.LOWEST_PING());
        }
    }

    /**
     * Holds one listener at a time: a new one replaces the old one, and null silences every
     * callback.
     */
    public synchronized void setServersFetchListener(ServersFetchListener serversFetchListener) {
        DebugLog.log(TAG, "setServersFetchListener");
        mServersFetchListener = serversFetchListener;
    }

    /**
     * onServersFetchingStateChanged receives the int constants from FetchServersState.
     */
    public static interface ServersFetchListener {
        public void onServersFetched(List<Server> servers);
        public void onServersFetchFailure(Exception e);
        public void onServersFetchingStateChanged(int state);
    }

}
