/*
 * Deprecated LogFactory subclass whose public constructor always throws a RuntimeException; both
 * Class array fields start null.
 */
package org.apache.commons.logging.impl;

@java.lang.Deprecated
public class LogFactoryImpl extends org.apache.commons.logging.LogFactory {

    public LogFactoryImpl() { throw new RuntimeException("Stub!"); }

    protected java.lang.Class[] a = null;

    protected java.lang.Class[] b = null;
}
