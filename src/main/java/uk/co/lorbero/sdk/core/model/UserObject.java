package uk.co.lorbero.sdk.core.model;

import com.google.api.client.util.Key;

/**
 * Wrapper of the user in the format required by the WebService
 *
 */
public class UserObject {

    @Key("User")
    private User user;

    public UserObject(User user) {
        this.user = user;
    }
}
