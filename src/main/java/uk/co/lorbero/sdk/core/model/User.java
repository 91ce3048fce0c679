package uk.co.lorbero.sdk.core.model;

import com.google.api.client.util.Key;

/**
 * The app and device that ask the backend for servers
 *
 */
public class User {

    @Key("PackageName")
    private String packageName;

    @Key("ClientId")
    private int clientId;

    @Key("UserInfo")
    private UserInfo userInfo;

    /**
     * True asks for all servers, false for the closest only.
     */
    @Key("AllServers")
    private boolean allServers;

    public User(String packageName, int clientId, UserInfo userInfo, boolean allServers) {
        this.packageName = packageName;
        this.clientId = clientId;
        this.userInfo = userInfo;
        this.allServers = allServers;
    }
}
