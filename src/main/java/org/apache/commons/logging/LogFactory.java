/*
 * Deprecated abstract factory whose protected constructor always throws a RuntimeException.
 */
package org.apache.commons.logging;

@java.lang.Deprecated
public abstract class LogFactory {

    protected LogFactory() { throw new RuntimeException("Stub!"); }
}
