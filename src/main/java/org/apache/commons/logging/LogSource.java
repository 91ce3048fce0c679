package org.apache.commons.logging;

/**
 * @deprecated  Apache Commons Logging is deprecated for Android.
 */
@java.lang.Deprecated
public class LogSource {

    /**
     * Package-private and always throws, so no LogSource can ever be created.
     */
    LogSource() { throw new RuntimeException("Stub!"); }
}
