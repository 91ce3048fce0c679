/*
 * Drives ConnectionUtils against Robolectric's shadow connectivity and Wi-Fi managers. Each test
 * puts a network state into the shadow of the very manager that
 * ConnectionUtils.getConnectivityManager or getWifiManager hands out. It then checks what the
 * connection, type, Wi-Fi, mobile, BSSID and scan-result queries report, so the state set up is
 * exactly what the code under test reads.
 */
package uk.co.lorbero.sdk.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a CONNECTED, available NetworkInfo of the given type with subtype 0 and makes it the
     * active one; for example TYPE_WIFI here makes getActiveNetworkType give TYPE_WIFI and
     * isConnectedToWifiNetwork give true.
     */
    private void setActiveNetwork(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(ConnectionUtils.getConnectivityManager(context)).setActiveNetworkInfo(info);
    }

    @Test
    public void wifiNetworkIsWifiAndNotMobile() {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);

        assertTrue(ConnectionUtils.isConnectedOrConnecting(context));
        assertEquals(ConnectivityManager.TYPE_WIFI, ConnectionUtils.getActiveNetworkType(context).intValue());
        assertTrue(ConnectionUtils.isConnectedToWifiNetwork(context));
        assertFalse(ConnectionUtils.isConnectedToMobileNetwork(context));
    }

    @Test
    public void mobileNetworkIsMobileAndNotWifi() {
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);

        assertTrue(ConnectionUtils.isConnectedToMobileNetwork(context));
        assertFalse(ConnectionUtils.isConnectedToWifiNetwork(context));
    }

    @Test
    public void noActiveNetworkIsOffline() {
        // A null active network means no connection: getActiveNetworkType then gives
        // NETWORK_TYPE_OFFLINE rather than a ConnectivityManager type, and both the Wi-Fi and the
        // mobile check are false.
        shadowOf(ConnectionUtils.getConnectivityManager(context)).setActiveNetworkInfo(null);

        assertFalse(ConnectionUtils.isConnectedOrConnecting(context));
        assertEquals(ConnectionUtils.NETWORK_TYPE_OFFLINE, ConnectionUtils.getActiveNetworkType(context).intValue());
        assertFalse(ConnectionUtils.isConnectedToWifiNetwork(context));
        assertFalse(ConnectionUtils.isConnectedToMobileNetwork(context));
    }

    @Test
    public void wifiConnectionMatchesItsOwnBssidOnlyAndScanResultsPassThrough() {
        WifiManager wifiManager = ConnectionUtils.getWifiManager(context);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setBSSID("00:11:22:33:44:55");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        List<ScanResult> scanResults = Collections.singletonList(new ScanResult());
        shadowOf(wifiManager).setScanResults(scanResults);

        // Only the exact BSSID of the current connection info matches; a different address and a
        // null one both give false.
        assertTrue(ConnectionUtils.isConnectedToWifiNetwork(context, "00:11:22:33:44:55"));
        assertFalse(ConnectionUtils.isConnectedToWifiNetwork(context, "66:77:88:99:aa:bb"));
        assertFalse(ConnectionUtils.isConnectedToWifiNetwork(context, null));
        // assertSame rather than assertEquals: the scan results come back as the same list object
        // the shadow Wi-Fi manager was given.
        assertSame(scanResults, ConnectionUtils.getScanNearbyNetworksResults(context));
    }
}
