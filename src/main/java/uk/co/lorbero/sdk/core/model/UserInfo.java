package uk.co.lorbero.sdk.core.model;

import android.content.Context;
import android.location.Location;

import com.google.api.client.util.Key;

import uk.co.lorbero.sdk.webservice.ConnectionUtils;

/**
 * What the backend is told about the device: its location and its active network type
 *
 */
public class UserInfo {

    @Key("Latitude")
    private double latitude;

    @Key("Longitude")
    private double longitude;

    @Key("Accuracy")
    private float accuracy;

    @Key("NetworkType")
    private Integer networkType;

    public UserInfo(Context context, Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        networkType = ConnectionUtils.getActiveNetworkType(context);
    }
}
