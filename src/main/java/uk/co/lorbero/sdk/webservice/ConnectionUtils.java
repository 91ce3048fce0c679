/*
 * Static helpers that fetch Android system services from a Context and answer questions about the
 * current network. The connectivity checks all read ConnectivityManager.getActiveNetworkInfo,
 * which is null when no network is active. getActiveNetworkType maps that null to
 * NETWORK_TYPE_OFFLINE so the type checks compare plain values. The BSSID check and the scan
 * results go through WifiManager instead.
 */
package uk.co.lorbero.sdk.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Connection utility class
 *
 */
public class ConnectionUtils {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isConnectedOrConnecting(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Returned by getActiveNetworkType when there is no active network; callers must rule it out
     * before treating the result as a ConnectivityManager type.
     */
    public static final int NETWORK_TYPE_OFFLINE = -2;

    public static Integer getActiveNetworkType(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // The result is never null, because the offline case gets the constant instead of a
        // network type.
        return activeNetwork == null ? NETWORK_TYPE_OFFLINE : activeNetwork.getType();
    }

    public static boolean isConnectedToWifiNetwork(Context context) {
        Integer networkType = getActiveNetworkType(context);
        // networkType is an Integer compared with int constants, so it unboxes and the comparison
        // is by value, not by reference.
        return networkType != NETWORK_TYPE_OFFLINE && networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Compares the BSSID of the current Wi-Fi connection with the given one. It is false when
     * there is no connection info or no BSSID is reported, and false for a null networkBSSID,
     * since equals(null) is false.
     */
    public static boolean isConnectedToWifiNetwork(Context context, String networkBSSID) {
        WifiInfo wifiConnection = getWifiNetworkInfo(context);
        return (wifiConnection != null) && (wifiConnection.getBSSID() != null) && wifiConnection.getBSSID().equals(networkBSSID);
    }

    public static boolean isConnectedToMobileNetwork(Context context) {
        Integer networkType = getActiveNetworkType(context);
        return networkType != NETWORK_TYPE_OFFLINE && networkType == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Returns the results WifiManager already holds from its last scan; this call does not start a
     * new scan.
     */
    public static List<ScanResult> getScanNearbyNetworksResults(Context context) {
        return getWifiManager(context).getScanResults();
    }

    public static WifiInfo getWifiNetworkInfo(Context context) {
        return getWifiManager(context).getConnectionInfo();
    }
}
