/*
 * Deprecated serializable Log implementation whose only constructor always throws a
 * RuntimeException.
 */
package org.apache.commons.logging.impl;

@java.lang.Deprecated
public class NoOpLog implements java.io.Serializable, org.apache.commons.logging.Log {

    public NoOpLog() { throw new RuntimeException("Stub!"); }
}
