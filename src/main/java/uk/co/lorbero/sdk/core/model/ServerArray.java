/*
 * Carries a server list through the robospice requests as a concrete ArrayList type, and marks
 * every server in it as closest or not in one pass.
 */
package uk.co.lorbero.sdk.core.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of servers as the backend returns it
 *
 */
public class ServerArray extends ArrayList<Server> {

    private static final long serialVersionUID = 1L;

    public ServerArray() {
    }

    public ServerArray(Collection<Server> servers) {
        super(servers);
    }

    public void setServersAsClosestOrNot(boolean closest) {
        for (Server server : this) {
            server.setCloseServer(closest);
        }
    }
}
