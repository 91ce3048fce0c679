package uk.co.lorbero.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.BackendStandIn;
import uk.co.lorbero.sdk.webservice.BackendApiRequest;

/**
 * The parts the Android OS and the backend play for the SDK under Robolectric.
 */
public final class Host {

    private Host() {
    }

    /** Starts the stand-in on a free port and points the SDK's backend at it. */
    public static BackendStandIn startBackend() throws IOException {
        BackendStandIn backend = BackendStandIn.start(0);
        System.setProperty(BackendApiRequest.API_URL_PROPERTY, backend.getUrl());
        return backend;
    }

    /** Points the SDK's backend at a local port that nothing listens on. */
    public static void pointAtNoBackend() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(BackendApiRequest.API_URL_PROPERTY, "http://localhost:" + socket.getLocalPort());
        }
    }

    /** Binds robospice's SpiceService for the app, as the OS would. */
    public static void bindSpiceService(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Jackson2GoogleHttpClientSpiceService.class),
                Robolectric.buildService(Jackson2GoogleHttpClientSpiceService.class).create().get()
                        .onBind(new Intent(app, Jackson2GoogleHttpClientSpiceService.class)));
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
