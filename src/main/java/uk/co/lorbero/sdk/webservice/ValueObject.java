package uk.co.lorbero.sdk.webservice;

import com.google.api.client.util.Key;

/**
 * Wrapper for an object the WebService can understand fully
 */
public class ValueObject {

    /**
     * Serialized as a JSON object with a single "value" field.
     */
    @Key("value")
    private Object value;

    public ValueObject() {
    }

    public ValueObject(Object value) {
        this.value = value;
    }
}
