/*
 * Runs FetchServersManager end to end against an HTTP backend started once for the class,
 * recording each state change, the fetched list and any failure through its listener. The manager
 * instance and the backend's GetServers counter carry over between tests, so each test's
 * expectations build on the earlier ones. Each test waits for the success or failure callback
 * before asserting.
 */
package uk.co.lorbero.sdk.webservice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.co.lorbero.sdk.webservice.FetchServersState.DONE;
import static uk.co.lorbero.sdk.webservice.FetchServersState.FETCHING;
import static uk.co.lorbero.sdk.webservice.FetchServersState.IDLE;
import static uk.co.lorbero.sdk.webservice.FetchServersState.PING;
import static uk.co.lorbero.sdk.webservice.FetchServersState.RETRACING_CDN;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStandIn;
import uk.co.lorbero.sdk.Host;
import uk.co.lorbero.sdk.core.model.Server;

/**
 * FetchServersManager is one per process, so these tests run in name order on the same instance:
 * the first fetch, a second one, forced ones, and last one with no backend.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FetchServersManagerTest {

    /**
     * Static so one server and its request counter last through every test method.
     */
    private static BackendStandIn backend;

    /**
     * JUnit makes a new instance for each test method, so these start empty or null in every test
     * while the manager and backend carry over.
     */
    private final List<Integer> states = new ArrayList<>();
    private List<Server> fetched;
    private Exception failure;
    private FetchServersManager manager;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.startBackend();
    }

    @Before
    public void listen() {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindSpiceService(app);
        manager = FetchServersManager.getInstance(app, 7);
        manager.setServersFetchListener(new FetchServersManager.ServersFetchListener() {
            public void onServersFetched(List<Server> servers) {
                fetched = servers;
            }

            public void onServersFetchFailure(Exception e) {
                failure = e;
            }

            public void onServersFetchingStateChanged(int state) {
                states.add(state);
            }
        });
    }

    private void awaitResult() throws InterruptedException {
        // Returns once either callback has fired; a test that waits twice must reset fetched in
        // between, as the force-fetch test does, or the second wait returns at once on the old
        // result.
        Host.idleUntil(() -> fetched != null || failure != null, 60000);
    }

    @Test
    public void a_fetchMergesClosestAndAllRetracesPingsClosestAndSortsByPing() throws Exception {
        manager.fetchServers();
        awaitResult();

        assertNull(failure);
        assertEquals(asList(FETCHING, FETCHING, RETRACING_CDN, PING, DONE, IDLE), states);
        assertEquals(2, backend.getServersRequestCount());
        // The stand-in answers the unpingable server nearest; the pinged localhost one sorts first.
        List<String> cities = new ArrayList<>();
        List<String> countries = new ArrayList<>();
        for (Server server : fetched) {
            cities.add(server.getCity());
            countries.add(server.getCountry());
        }
        // Cities and countries follow each server's trace colo code (lon traces LHR, so London,
        // GB) rather than the City and Country GetServers sends (Volgograd, RU); sto traces a code
        // CDNTrace doesn't know and keeps its listed Berlin, DE.
        assertEquals(asList("London", "Warsaw", "Frankfurt", "Berlin", "Singapore"), cities);
        assertEquals(asList("GB", "PL", "DE", "DE", "SG"), countries);
        assertTrue(fetched.get(0).isCloseServer() && fetched.get(1).isCloseServer());
        assertTrue(fetched.get(0).getResponseTime() < 10000);
        assertEquals(10000, fetched.get(1).getResponseTime());
        // Frankfurt is reachable on localhost, yet as the first server that is not close it is
        // expected above 10000, the value the unreachable close server gets.
        assertTrue(!fetched.get(2).isCloseServer() && fetched.get(2).getResponseTime() > 10000);
    }

    @Test
    public void b_secondFetchOnlyPingsAgain() throws Exception {
        manager.fetchServers();
        awaitResult();

        assertEquals(asList(PING, DONE, IDLE), states);
        // Still 2: a second plain fetch reuses the list already held and sends no GetServers
        // request.
        assertEquals(2, backend.getServersRequestCount());
        assertEquals(5, fetched.size());
    }

    @Test
    public void c_forceFetchFetchesAgainAndLeavesTheListHeldBefore() throws Exception {
        manager.fetchServers();
        awaitResult();
        List<Server> held = fetched;
        fetched = null;
        states.clear();

        manager.forceFetchServers();
        awaitResult();

        assertEquals(asList(FETCHING, FETCHING, RETRACING_CDN, PING, DONE, IDLE), states);
        // Two more requests on top of the 2 from earlier tests; the plain fetch at the start of
        // this test added none.
        assertEquals(4, backend.getServersRequestCount());
        assertEquals("London", fetched.get(0).getCity());
        assertEquals(5, held.size());
    }

    @Test
    public void d_forceFetchDuringAFetchReportsOnlyTheNewOne() throws Exception {
        manager.forceFetchServers();
        // The closest servers are in, and the request for all of them is on its way.
        Host.idleUntil(() -> states.size() == 2, 60000);

        manager.forceFetchServers();
        awaitResult();

        assertNull(failure);
        // Both forced fetches show their two FETCHING states, but only one retrace, ping and
        // result follow, and no failure is reported for the interrupted one.
        assertEquals(asList(FETCHING, FETCHING, FETCHING, FETCHING, RETRACING_CDN, PING, DONE, IDLE), states);
        assertEquals(5, fetched.size());
    }

    @Test
    public void e_noBackendFailsWithFetchingClosestServersException() throws Exception {
        Host.pointAtNoBackend();

        manager.forceFetchServers();
        awaitResult();

        // String.valueOf puts the actual failure, or "null", into the assertion message.
        assertTrue(String.valueOf(failure), failure instanceof FetchingClosestServersException);
        // The failure comes after a single FETCHING state, with no retrace or ping before DONE and
        // IDLE.
        assertEquals(asList(FETCHING, DONE, IDLE), states);
    }
}
